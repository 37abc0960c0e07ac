/*
 * Implements a two-dimensional line chart that keeps one primary axis per AxisOrientation plus any
 * number of secondary axes, and records which value sets, by their index in valueSets, each axis
 * serves. Value sets added together with axes are linked through putAxisValueSetAssociation. Links
 * to axes that are not yet registered wait in pendingAxesValueMap until setPrimaryAxis or
 * addSecondaryAxis moves them over. Every structural change calls setDirty(true), and callers read
 * the result through the wrapper getters and getAxesValueMap. The constructor installs linear
 * numeric primary axes, vertical on the left and horizontal at the bottom, before creating the
 * default layouter.
 */
package com.calberia.charts.linechart;

import com.calberia.axis.AbstractAxisImpl;
import com.calberia.axis.AxisFactory;
import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.LineChart2D;
import com.calberia.charts.RenderingPlatform;
import com.calberia.charts.styles.ChartType;
import com.calberia.layout.linechart.DefaultLineChart2DLayouter;
import com.calberia.model.axis.Axis;
import com.calberia.model.axis.AxisScale;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LineChart2DImpl extends AbstractChart implements LineChart2D {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private static final Logger logger = AbstractLoggerFactory.get().create(LineChart2DImpl.class);
	
	/**
	 * Indexed by the {@link AxisOrientation} 
	 * element ordinals respectively. 
	 */
	protected final List<AxisWrapper> primaryAxes;
	/**
	 * Indexed by the {@link AxisOrientation} 
	 * element ordinals respectively. 
	 */
	protected final List<List<AxisWrapper>> secondaryAxes;
	
	/**
	 * Maps each axis wrapper to the indices of the value sets plotted against it;
	 * removeSecondaryAxis looks entries up with a newly built wrapper, so lookups rest on
	 * AxisWrapper's equals and hashCode.
	 */
	protected final Map<AxisWrapper, Set<Integer>> axesValueMap = new HashMap<AxisWrapper, Set<Integer>>();
	/**
	 * Holds value-set indices assigned to an Axis that is not yet wrapped as a primary or
	 * secondary axis; the entry moves into axesValueMap and is removed once that axis is
	 * registered.
	 */
	protected final Map<Axis, Set<Integer>> pendingAxesValueMap = new HashMap<Axis, Set<Integer>>();
	
	/**
	 * Flag which influence value point drawing 
	 * for line graphs.
	 */
	private Boolean drawValuePoints = null;
	/**
	 * Defaults to true and is only stored and returned by this class.
	 */
	private boolean alignZeroLines = true;
	
	/**
	 * Creates a line chart with default numeric primary axes.
	 * 
	 * @param width
	 * @param height
	 * @param canvas the container where the chart will be rendered into
	 * @param currentRenderingPlatform
	 * @param repository
	 */
	public LineChart2DImpl(int width, int height, Canvas canvas, RenderingPlatform currentRenderingPlatform, ResourceRepository repository) {
		super(width, height, canvas, currentRenderingPlatform, repository);
		
		// Both lists get one slot per orientation up front, so set(ordinal, ...) and get(ordinal)
		// work before any axis is assigned; primary slots start as null and secondary slots as
		// empty lists.
		primaryAxes = new ArrayList<AxisWrapper>(AxisOrientation.values().length);
		secondaryAxes = new ArrayList<List<AxisWrapper>>(AxisOrientation.values().length);
		
		for (@SuppressWarnings("unused") AxisOrientation o : AxisOrientation.values()) {
			primaryAxes.add(null);
			
			secondaryAxes.add(new ArrayList<AxisWrapper>());
		}
		
		// Create default numeric primary axes.
		setPrimaryAxis(AxisFactory.createNumericAxis(AxisScale.LINEAR, 1),
			AxisOrientation.VERTICAL, AxisPosition.LEFT);
		setPrimaryAxis(AxisFactory.createNumericAxis(AxisScale.LINEAR, 0),
			AxisOrientation.HORIZONTAL, AxisPosition.BOTTOM);
		
		layouter = new DefaultLineChart2DLayouter<LineChart2DImpl>();
	}
	
	@Override
	public ChartType getType() {
		return ChartType.LINE;
	}
	
	@Override
	public void setPrimaryAxis(Axis axis, AxisOrientation orientation, AxisPosition position) {
		// Drops the index set of the wrapper being replaced, so the old axis no longer counts as
		// serving any value set; on the first call for an orientation the slot is still null and
		// the removal does nothing.
		axesValueMap.remove(primaryAxes.get(orientation.ordinal()));
		
		// The cast below throws ClassCastException for any axis that is not an AbstractAxisImpl;
		// the flag marks the axis as primary.
		AxisWrapper wrapper = new AxisWrapper(axis, orientation, position);
		((AbstractAxisImpl)axis).setSecondary(false);
		primaryAxes.set(orientation.ordinal(), wrapper);
		
		// Value sets linked to this axis before it was registered are merged into the new
		// wrapper's index set, and their pending entry is cleared.
		Set<Integer> pendingValueSets = this.pendingAxesValueMap.get(axis);
		if (pendingValueSets != null) {
			this.getOrCreateValueSetsForAxis(wrapper).addAll(pendingValueSets);
			this.pendingAxesValueMap.remove(axis);
		}
		
		setDirty(true);
	}
	
	@Override
	public Axis getPrimaryAxis(AxisOrientation axisOrientation) {
	    // Throws NullPointerException if no primary axis was ever set for the orientation, because
	    // the slot then holds null.
	    return getPrimaryAxisWrapper(axisOrientation).getAxis();
    }
	
	@Override
	public void addSecondaryAxis(Axis axis, AxisOrientation orientation, AxisPosition alignment) {
		List<AxisWrapper> wrappers = secondaryAxes.get(orientation.ordinal());

		AxisWrapper wrapper = new AxisWrapper(axis, orientation, alignment);
		((AbstractAxisImpl)axis).setSecondary(true);
		// An axis whose wrapper equals one already in the list replaces it in place and keeps its
		// position, so indices used by getSecondaryAxis stay stable; otherwise it is appended at
		// the end.
		int idx = wrappers.indexOf(wrapper);
		int sortIdx;
		if (idx == -1) {
			sortIdx = wrappers.size();
			wrappers.add(wrapper);
		} else {
			sortIdx = idx;
			wrappers.set(sortIdx, wrapper);
		}
		
		Set<Integer> pendingValueSets = this.pendingAxesValueMap.get(axis);
		if (pendingValueSets != null) {
			this.getOrCreateValueSetsForAxis(wrapper).addAll(pendingValueSets);
			this.pendingAxesValueMap.remove(axis);
		}
		
		setDirty(true);
	}
	
	@Override
	public Axis getSecondaryAxis(int axisIndex, AxisOrientation axisOrientation) {
		List<AxisWrapper> wrappers = secondaryAxes.get(axisOrientation.ordinal());
		// Out-of-range indices, negatives included, return null instead of throwing.
		if (axisIndex >= 0 && axisIndex < wrappers.size()) {
			return wrappers.get(axisIndex).getAxis();
		} else {
			return null;
		}
	}
	
	@Override
	public void removeSecondaryAxis(Axis axis, AxisOrientation orientation, AxisPosition alignment) {
		List<AxisWrapper> wrappers = secondaryAxes.get(orientation.ordinal());
		AxisWrapper wrapper = new AxisWrapper(axis, orientation, alignment);
		// setDirty is only called when a matching wrapper was actually removed, but the index-map
		// entry is dropped either way.
		if (wrappers.remove(wrapper)) setDirty(true);
		axesValueMap.remove(wrapper);
	}
	
	@Override
    public void removeSecondaryAxisByIndexOrientation(int axisIndex, AxisOrientation axisOrientation) {
		List<AxisWrapper> wrappers = secondaryAxes.get(axisOrientation.ordinal());
		if (axisIndex >= 0 && axisIndex < wrappers.size()) {
			// The index-map entry is removed first, while the wrapper can still be fetched by its
			// index.
			axesValueMap.remove(wrappers.get(axisIndex));
			wrappers.remove(axisIndex);
			setDirty(true);
		}
    }
	
	public AxisWrapper getSecondaryAxisWrapper(int axisIndex, AxisOrientation axisOrientation) {
		List<AxisWrapper> wrappers = secondaryAxes.get(axisOrientation.ordinal());
		if (axisIndex >= 0 && axisIndex < wrappers.size()) {
			return wrappers.get(axisIndex);
		} else {
			return null;
		}
	}
	
    /**
     * Returns the live list, so changes made by the caller alter the chart's secondary axes
     * without marking it dirty.
     */
    public List<AxisWrapper> getSecondaryAxisWrappers(AxisOrientation axisOrientation) {
    	return secondaryAxes.get(axisOrientation.ordinal());
    }

    public AxisWrapper getPrimaryAxisWrapper(AxisOrientation axisOrientation) {
	    return primaryAxes.get(axisOrientation.ordinal());
    }
	
    public AxisWrapper getAxisWrapperForDataSet(int dataSetIdx, AxisOrientation axisOrientation) {
    	// Returns the first wrapper of the given orientation whose index set contains dataSetIdx;
    	// HashMap iteration order is unspecified, so when several axes of one orientation share an
    	// index, which one is returned is not fixed. With no match it logs an error and returns
    	// null.
    	for (Map.Entry<AxisWrapper, Set<Integer>> entry : axesValueMap.entrySet()) {
            if (axisOrientation.equals(entry.getKey().getOrientation()) && entry.getValue().contains(dataSetIdx)) {
                return entry.getKey();
            }
        }
    	
    	logger.error("Fatal error: No axis for " + axisOrientation + " and value set " + dataSetIdx);
    	
    	return null;
    }
    
    public AxisWrapper getDescriptionAxisWrapper() {
	    final AxisOrientation descriptionOrientation = AxisOrientation.HORIZONTAL;
	    final AxisOrientation labelOrientation = AxisOrientation.VERTICAL;
	    // When the horizontal primary axis reports isValueAxisType() as true, the vertical primary
	    // axis is returned as the description axis; otherwise the horizontal one is returned.
	    AxisWrapper firstWrapper = getPrimaryAxisWrapper(descriptionOrientation);
	    AxisWrapper secondWrapper = getPrimaryAxisWrapper(labelOrientation);
	    // It depends on the axis types which one is the description axis.
	    Axis firstAxis = firstWrapper.getAxis();
	    return firstAxis.isValueAxisType()
			    ? secondWrapper
			    : firstWrapper;
    }
    
    @Override
    public void addValueSetAxis(ValueSet valueSet, Axis descriptionAxis, Axis valueAxis) {
		this.propagateGeneralPopupProperties(valueSet);
		
		// The new set's index is the list size taken before adding, so with two sets present it
		// gets index 2; both axes are then linked to that index, or it is queued as pending for an
		// axis that is not registered yet.
		Integer index = valueSets.size();
		
		this.valueSets.add(valueSet);
		setDirty(true);
		
		this.putAxisValueSetAssociation(descriptionAxis, index);
		this.putAxisValueSetAssociation(valueAxis, index);
    }
    
    @Override
	public void addValueSet(ValueSet valueSet) {
		this.propagateGeneralPopupProperties(valueSet);
		
		Integer index = valueSets.size();
		
		this.valueSets.add(valueSet);
		setDirty(true);
		
		// Without explicit axes, the new index is linked to every primary axis; a third value set,
		// for example, adds index 2 to the index set of each primary wrapper.
		for (AxisWrapper axis : this.primaryAxes) {
			this.getOrCreateValueSetsForAxis(axis).add(index);
		}
	}
    
    @Override
    public void setValueSet(int valueSetIdx, ValueSet valueSet) {
    	// After the superclass replaces the set at valueSetIdx, the index is linked again to every
    	// primary axis; adding to a HashSet does nothing when the index is already there.
    	super.setValueSet(valueSetIdx, valueSet);
    	
    	for (AxisWrapper axisWrapper : primaryAxes) {
	        Set<Integer> valueSetsForAxis = getOrCreateValueSetsForAxis(axisWrapper);
	        valueSetsForAxis.add(valueSetIdx);
        }
    }
    
    public Map<AxisWrapper, Set<ValueSet>> getAxesValueMap() {
    	// Translates the index map into ValueSet objects in three passes: explicit links first,
    	// then every primary axis without an entry gets all value sets, then secondary axes
    	// without an entry get one set each.
    	Map<AxisWrapper, Set<ValueSet>> returnValue = new HashMap<AxisWrapper, Set<ValueSet>>();
    	
    	for (Map.Entry<AxisWrapper, Set<Integer>> entry : this.axesValueMap.entrySet()) {
    		Set<ValueSet> valueSetSet = new HashSet<ValueSet>();
    		
    		for (Integer index : entry.getValue()) {
		        valueSetSet.add(this.valueSets.get(index));
	        }
    		
    		returnValue.put(entry.getKey(), valueSetSet);
    	}
    	
    	for (AxisWrapper axis : this.primaryAxes) {
            if (!returnValue.containsKey(axis)) {
            	if (this.valueSets.size() > 0) {
	            	Set<ValueSet> valueSetsToAdd = new HashSet<ValueSet>();
	            	valueSetsToAdd.addAll(valueSets);
	            	returnValue.put(axis, valueSetsToAdd);
            	}
            }
        }
    	
    	// i starts at 1 and only advances when a set is assigned, so secondary axes without an
    	// entry receive sets 1, 2 and so on in list order; with three value sets and three such
    	// axes, the first two get sets 1 and 2 and the third gets nothing, since 3 > 3 fails.
    	int i = 1;
    	for (List<AxisWrapper> secondaryAxisList : this.secondaryAxes) {
    		for (AxisWrapper axisWrapper : secondaryAxisList) {
    			if (!returnValue.containsKey(axisWrapper)) {
	    			if (this.valueSets.size() > i) {
	    				Set<ValueSet> valueSetsToAdd = new HashSet<ValueSet>();
	    				valueSetsToAdd.add(this.valueSets.get(i++));
	    				returnValue.put(axisWrapper, valueSetsToAdd);
	    			}
    			}
    		}
    	}
    	
    	return returnValue;
    }
    
    /**
     * Searches the primary axes first, then the secondary axes in orientation order, stopping at
     * the first wrapper holding this axis; an axis found nowhere has the index queued in
     * pendingAxesValueMap instead.
     */
    private void putAxisValueSetAssociation(Axis axis, Integer index) {
    	AxisWrapper axisToUse = null;
    	for (AxisWrapper wrapper : this.primaryAxes) {
	        if (wrapper.getAxis().equals(axis)) {
	            axisToUse = wrapper;
	            break;
	        }
        }
    	
    	if (axisToUse == null) {
    		for (List<AxisWrapper> wrappers :  this.secondaryAxes) {
    			for (AxisWrapper wrapper : wrappers) {
    				if (wrapper.getAxis().equals(axis)) {
    					axisToUse = wrapper;
    					break;
    				}
    			}
    			
    			if (axisToUse != null) {
    				break;
    			}
    		}
    	}
    	
    	if (axisToUse != null) {
    		Set<Integer> valueSetsForAxis = getOrCreateValueSetsForAxis(axisToUse);
	        valueSetsForAxis.add(index);
    	} else {
    		Set<Integer> pendingValueSets = this.pendingAxesValueMap.get(axis);
    		if (pendingValueSets == null) {
    			pendingValueSets = new HashSet<Integer>();
    			this.pendingAxesValueMap.put(axis, pendingValueSets);
    		}
    		
    		pendingValueSets.add(index);
    	}
    }
    
    /**
     * Creates and stores an empty set on first use, so the returned set is the one held in the map
     * and adding to it updates the chart's associations directly.
     */
    private Set<Integer> getOrCreateValueSetsForAxis(AxisWrapper axis) {
    	Set<Integer> valueSetsForAxis = this.axesValueMap.get(axis);
    	if (valueSetsForAxis == null) {
    		valueSetsForAxis = new HashSet<Integer>();
    		this.axesValueMap.put(axis, valueSetsForAxis);
    	}
    	
    	return valueSetsForAxis;
    }
	
	/**
	 * Returns null until setDrawValuePoints has been called, which lets callers tell an unset flag
	 * from an explicit false.
	 */
	public Boolean isDrawValuePoints() {
		return drawValuePoints;
	}
	
	@Override
	public void setDrawValuePoints(boolean drawValuePoints) {
		this.drawValuePoints = drawValuePoints;
	}
	
	@Override
	public boolean isAlignZeroLines() {
		return this.alignZeroLines;
	}
	
	@Override
	public void setAlignZeroLines(boolean alignZeroLines) {
		this.alignZeroLines = alignZeroLines;
	}
	
	public void addValueSet(ValueSet valueSet, Axis descriptionAxis, Axis valueAxis) {}
	
	public void removeSecondaryAxis(int axisIndex, AxisOrientation axisOrientation) {}
	
	/**
	 * The source entry is removed before the checks; when the target has no entry, the source's
	 * indices become the target's entry, and when the source had none, nothing is moved.
	 */
	public void moveValueSets(AxisWrapper source, AxisWrapper target) {
		Set<Integer> valueSets = this.axesValueMap.remove(source);
		Set<Integer> targetValueSets = this.axesValueMap.get(target);
		if (targetValueSets == null && valueSets != null) {
			this.axesValueMap.put(target, valueSets);
		} else if (targetValueSets == null) {
			logger.error("Could not move value sets from " + source.getPosition() + " to " + target.getPosition() + " axis! List of value sets not found!");
		} else if (valueSets == null) {
			logger.error("No value sets to move from " + source.getPosition() + " to " + target.getPosition() + " axis!");
		} else {
			// When both entries exist, the source indices are merged into the target's existing
			// set and the source set object is discarded.
			targetValueSets.addAll(valueSets);
		}
	}
	
}
