package com.calberia.axis;

import com.calberia.charts.Theme;
import com.calberia.model.axis.Axis;
import com.calberia.model.axis.AxisConfiguration;
import com.calberia.model.axis.AxisScale;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DataTypeFormatter;
import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.formatters.AbstractDataTypeFormatter;
import com.calberia.model.datatypes.formatters.DelegatingDataTypeFormatter;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.Date;

/**
 * Abstract Axis Implementation
 * 
 * Provides basic functionalities for axes
 * 
 *
 */
public abstract class AbstractAxisImpl implements Axis {
	
	public static final String Version = "1.0.5-null"; //$NON-NLS-1$
	public static final String BuildDate = "28.02.2013"; //$NON-NLS-1$
	private Logger logger = AbstractLoggerFactory.get().create(AbstractAxisImpl.class);
	
	/**
	 * The maximum (or end value) of the Axis
	 */
	protected DataType maximum;	
	
	/**
	 * The minimum (or start value) of the Axis
	 */
	protected DataType minimum;
	
	/**
	 * The internal bounds, not minimum and maximum, drive isInRange, the range getters and label
	 * formatting. They are filled by determineMinimum/determineMaximum or their setters.
	 */
	protected DataType internalMinimum;	
	protected DataType internalMaximum;	
	/**
	 * Null means no spacing was set. The getters read null as 0, and the first/last tick defaults
	 * depend on it.
	 */
	protected Double spacingStart;	// begins with null
	protected Double spacingEnd;	// begins with null
	
	protected int desiredTickmarks = 10;
	protected boolean desiredTickmarksSet = false;
	protected double baseLineValue = 0;
	
	protected AxisConfiguration configuration = new AxisConfiguration();
	protected DataTypeFormatter labelFormatter;
	protected DataTypeFormatter markerFormatter;
	protected boolean secondary;
	
	/**
	 * Determines the attribute indices of points, which are mapped to this axis
	 */
	protected int attribute;

 	/**
	 * The stepping value for this axis.
	 */
	protected int stepping = 1;
	
	/**
	 * Determines if this axis is in "Stepping Mode", taking a value from each "stepping"th value in the ValueSet, beginning with the first.
	 */
	protected boolean usesStepping = false;
	
	private boolean scrollingEnabled;

	private boolean zoomingEnabled;

	private boolean checkForCollisions = true;

	private boolean justZoomed = false;

	private String labelText = null;

	/**
	 * Determines if the first tickmark should be displayed or not.
	 * 
	 * null -> will be automatically selected depending on axis spacing
	 */
	private Boolean displayFirstTick = null;
	
	/**
	 * Determines if the last tickmark should be displayed or not.
	 * 
	 * null -> will be automatically selected depending on axis spacing
	 */
	private Boolean displayLastTick = null;
	
	/**
	 * Every minimum and maximum setter marks the axis dirty; nothing in this class clears the
	 * flag.
	 */
	private boolean dirty;

	/**
	 * Creates a new axis for the given attribute.
	 * @param attribute the attribute of the values which is represented by this axis.
	 */
	protected AbstractAxisImpl(int attribute) {
		// The label formatter always starts non-null. The marker formatter stays null so that
		// getMarkerFormatter falls back to it.
		this.labelFormatter = new DelegatingDataTypeFormatter();
		this.attribute = attribute;
	}
	
	public DataType getMaximum() {
		return maximum;
	}
	
	public void setMaximumAs(DataType maximum) {
		this.maximum = maximum;
		setDirty(true);
	}
	
	public void setInternalMaximum(DataType maximum) {
		this.internalMaximum = maximum;
		setDirty(true);
	}
	
	public DataType getInternalMaximum() {
		return internalMaximum;
	} 
	
	public void setMaximumAsDataType(DataType maximum) {
		setMaximumAs(maximum);
	}
	
	public void setMaximumAsNumber(Number number) {
		// The number is narrowed to float, so large values round. For example, 16777217 is stored
		// as 16777216.
		setMaximumAsDataType(new FloatDataType(number.floatValue()));		
	}
	
	public void setMaximumAsDate(Date date) {
		setMaximumAsDataType(new DateDataType(date));
	}
	
	public DataType getMinimum() {
		return minimum;
	}
	
	public DataType getInternalMinimum() {
		return this.internalMinimum;
	}
	
	public void setMinimumAs(DataType minimum) {
		this.minimum = minimum;
		setDirty(true);
	}
	
	public void setInternalMinimum(DataType minimum) {
		this.internalMinimum = minimum;
		setDirty(true);
	}
	
	public void setMinimumAsDataType(DataType minimum) {
		setMinimumAs(minimum);
	}
	
	public void setMinimumAsNumber(Number number) {
		setMinimumAsDataType(new FloatDataType(number.floatValue()));		
	}

	public void setMinimumAsDate(Date date) {
		setMinimumAsDataType(new DateDataType(date));
	}
	
	/**
	 * Null input or a missing internal bound returns false with an error logged, never an
	 * exception. Both bounds are inclusive.
	 */
	public boolean isInRange(DataType dataType, int valueIndex) {
		if(dataType == null) {
			logger.error("Null value for index " + valueIndex); //$NON-NLS-1$
			return false;
		}
		if(this.internalMinimum == null) {
			logger.error("Cannot check if value is in range, because minimum is null!"); //$NON-NLS-1$
			return false;
		}
		if(this.internalMaximum == null) {
			logger.error("Cannot check if value is in range, because maximum is null!"); //$NON-NLS-1$
			return false;
		}
		// The value and both bounds must be the same concrete class. A float value checked against
		// date bounds is rejected as incompatible, even when numerically inside the range.
		if(dataType.getClass().getName().equals(this.internalMinimum.getClass().getName()) && dataType.getClass().getName().equals(this.internalMaximum.getClass().getName())) {
			double val = dataType.getValue();
			
			if(val < this.internalMinimum.getValue()) {
				logger.debug("Value " + val + " is smaller than axis minimum of " + this.internalMinimum.getValue() + " on axis " + getAttribute()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return false;
			}
			if(val > this.internalMaximum.getValue()) {
				logger.debug("Value " + val + " is bigger than axis maximum of " + this.internalMaximum.getValue() + " on axis " + getAttribute()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return false;
			}
			return true;
		}
		
		logger.error("Incompatible DataTypes in isInRange on axis " + getAttribute()); //$NON-NLS-1$
		return false;
	}

	public boolean isInRange(Value value, int valueIndex) {
		if(value == null) {
			logger.error("Value must not be null in axis.isInRange()!"); //$NON-NLS-1$
			return false;
		}
		// The value's attribute at this axis's index is the one checked.
		DataType dataType = value.getAttribute(getAttribute());
		return isInRange(dataType, valueIndex);
	}

	public double getBaseLineValue() {
		return baseLineValue;
	}

	
	public void setBaseLineValue(double baseLineValue) {
		this.baseLineValue = baseLineValue;
	}

	public void setScrollingEnabled(boolean scrollingEnabled) {
		this.scrollingEnabled = scrollingEnabled;
	}

	
	public boolean isScrollingEnabled() {
		return scrollingEnabled;
	}

	
	public boolean isZoomingEnabled() {
		return zoomingEnabled;
	}

	public void setZoomingEnabled(boolean zoomingEnabled) {
		this.zoomingEnabled = zoomingEnabled;
	}

	public void setSpacingStart(Double spacing) {
		// A negative value is logged and ignored, keeping the previous spacing. Null is accepted
		// and resets to "not set".
		if(spacing != null && spacing < 0) {
			logger.error("Negative spacing not supported!"); //$NON-NLS-1$
		} else {
			spacingStart = spacing;
		}
	}

	public void setSpacingEnd(Double spacing) {
		if(spacing != null && spacing < 0) {
			logger.error("Negative spacing not supported!"); //$NON-NLS-1$
		} else {
			spacingEnd = spacing;
		}
	}

	public double getSpacingStart() {
		return isSpacingStartNull() ? 0 : spacingStart;
	}
	
	public double getSpacingEnd() {
		return isSpacingEndNull() ? 0 : spacingEnd;
	}
	
	public boolean isSpacingStartNull() {
		return spacingStart == null;
	}
	
	public boolean isSpacingEndNull() {
		return spacingEnd == null;
	}
	
	abstract public void applySpacing();
	public abstract void removeSpacing();

	public void setDesiredTickmarks(int desiredTickmarks) {
		this.desiredTickmarks = desiredTickmarks;
	}

	public int getDesiredTickmarks() {
		return desiredTickmarks;
	}

	
	public boolean isDesiredTickmarksSet() {
		return desiredTickmarksSet;
	}

	
	public void setDesiredTickmarksSet(boolean desiredTickmarksSet) {
		this.desiredTickmarksSet = desiredTickmarksSet;
	}

	public int getAttribute() {
		return attribute;
	}

	public void setAttribute(int attribute) {
		this.attribute = attribute;
	}

	/**
	 * This is 0 while either internal bound is null. For example, a minimum of -5 and a maximum of
	 * 15 give 20.
	 */
	public double getRange() {
		double range = 0;
		if(internalMaximum != null && internalMinimum != null) {
			range = (internalMaximum.getValue() - internalMinimum.getValue());
		}
		return range;
	}

	/**
	 * This is the part of the range above zero. With -5..15 it gives 15; with a maximum of 0 or
	 * less it gives 0.
	 */
	public double getPositiveRange() {
		double range = 0;
		if(internalMaximum != null && internalMinimum != null) {
			if(internalMaximum.getValue() <= 0) {
				return 0;
			}
			range = (internalMaximum.getValue() - Math.max(0, internalMinimum.getValue()));
		}
		return range;
	}

	/**
	 * This is the part of the range below zero. With -5..15 it gives 5, so positive plus negative
	 * equals getRange when zero lies inside the range.
	 */
	public double getNegativeRange() {
		double range = 0;
		if(internalMaximum != null && internalMinimum != null) {
			if(internalMinimum.getValue() >= 0) {
				return 0;
			}
			range = Math.min(0, internalMaximum.getValue()) - internalMinimum.getValue();
		}
		return range;
	}
	
	abstract public double mapValueOnAxis(int index, Value value);
	abstract public double mapValueOnAxis(double value);
	
	public String getFormattedValue(int index, Value value) {
		// The internal minimum is added to the mapped value and the start spacing is removed, then
		// the result is converted back through the minimum's data type. internalMinimum must be
		// set before this is called.
		double val = mapValueOnAxis(index, value) + this.getInternalMinimum().getValue();
		DataType dt = this.getInternalMinimum().fromDouble(val-getSpacingStart());
		return getLabelFormatter().format(dt);
	}
	
	public String getFormattedMarkerValue(int index, Value value) {
		double val = mapValueOnAxis(index, value) + this.getInternalMinimum().getValue();
		DataType dt = this.getInternalMinimum().fromDouble(val-getSpacingStart());
		return getMarkerFormatter().format(dt);
	}
	
	/**
	 * Add Cluster/Sub Axis to this axis.
	 * 
	 * @param subAxis			a sub axis
	 */
	public void addSubAxis(Axis subAxis) {
		// empty by default		
	}

	public AxisConfiguration getAxisConfiguration() {
		return configuration;
	}

	public void setAxisConfiguration(AxisConfiguration configuration) {
		this.configuration = configuration;
	}
	
	abstract public AxisScale getAxisScale();
	
	public void setLabelFormatter(DataTypeFormatter labelFormatter) {
		this.labelFormatter = labelFormatter;
	}

	
	public void setTickmarkFormattingPattern(String tickmarkFormattingPattern) {
		this.labelFormatter = new DelegatingDataTypeFormatter(tickmarkFormattingPattern);
	}
	
	/**
	 * The cast requires any formatter set here to extend AbstractDataTypeFormatter; otherwise it
	 * throws ClassCastException.
	 */
	public AbstractDataTypeFormatter getLabelFormatter() {
		return (AbstractDataTypeFormatter) labelFormatter;
	}

	
	/**
	 * Without its own marker formatter, markers use the label formatter.
	 */
	public AbstractDataTypeFormatter getMarkerFormatter() {
		if(markerFormatter == null) {
			return (AbstractDataTypeFormatter) labelFormatter;
		}
		return (AbstractDataTypeFormatter) markerFormatter;
	}

	
	public void setMarkerFormatter(DataTypeFormatter markerFormatter) {
		this.markerFormatter = markerFormatter;
	}
	
	public void setMarkerFormattingPattern(String markerFormattingPattern) {
		this.markerFormatter = new DelegatingDataTypeFormatter(markerFormattingPattern);
	}
	
	/**
	 * An empty set leaves the current internal minimum untouched. The first non-null entry seeds the
	 * minimum; null entries are skipped. A failed comparison is logged and the loop goes on
	 * with the next entry.
	 */
	public void determineMinimum(ValueSet valueSet, int valueIndex) {
		if(valueSet.size() <= 0) {
			return;
		}
		setInternalMinimum(valueSet.get(0).getAttribute(valueIndex));
		for (int i = 1, anz = valueSet.size(); i < anz; i++) {
			DataType dt = valueSet.get(i).getAttribute(valueIndex);			
			try {
				if(dt != null && (getInternalMinimum() == null || getInternalMinimum().compareTo(dt) > 0)) {
					setInternalMinimum(dt);
				}
			} catch (IllegalArgumentException iae) {
				logger.error("determineMinimum: Illegal data type for " + dt + " of ValueSet \"" + valueSet.getTitle() + "\"! " + iae.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (Exception e) {
				logger.error("Could not determine minimum of ValueSet \"" + valueSet.getTitle() + "\"! " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * This mirrors determineMinimum: an empty set changes nothing, the first non-null entry seeds the
	 * maximum, null entries are skipped and comparison errors are logged.
	 */
	public void determineMaximum(ValueSet valueSet, int valueIndex) {
		if(valueSet.size() <= 0) {
			return;
		}

		setInternalMaximum(valueSet.get(0).getAttribute(valueIndex));
		for (int i = 1, anz = valueSet.size(); i < anz; i++) {
			DataType dt = valueSet.get(i).getAttribute(valueIndex);
			try {
				if(dt != null && (getInternalMaximum() == null || getInternalMaximum().compareTo(dt) < 0)) {
					setInternalMaximum(dt);
				} 
			} catch (IllegalArgumentException iae) {
				logger.error("determineMaximum: Illegal data type for " + dt + " of ValueSet \"" + valueSet.getTitle() + "\"! " + iae.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (Exception e) {
				logger.error("Could not determine maximum of valueSet " + valueSet.getTitle() + "! " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public abstract double getCurrentSubTickmarkPosition(final double majorTickWidth,
			final int nrOfSubTickmarks, final int tickmarkNr);

	public abstract double getCurrentTickmarkValue(final double region);

	public abstract void determineTickConfiguration(boolean roundMinimum, boolean roundMaximum, int numValues);

	/**
	 * Returns true if zero line should be drawn in this axis
	 * 
	 * @return	true if zero line should be drawn in this axis	
	 */
	public boolean isZeroLineSupported() {
		return true;
	}

	
	public boolean isSecondary() {
		return secondary;
	}

	
	public void setSecondary(boolean secondary) {
		this.secondary = secondary;
	}

	public boolean isArrowSupported() {
		return true;
	}

	public int getStepping() {
		return stepping;
	}

	public void setStepping(int stepping) {
		this.stepping = stepping;
	}
	
	public void optimizeStepping(ValueSet valueSet) {
		// do nothing
	}

	public boolean isUsesStepping() {
		return usesStepping;
	}

	public void setUsesStepping(boolean useStepping) {
		this.usesStepping = useStepping;
	}

	public boolean isDirty() {
		return dirty;
	}


	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Returns true if this axis should be checked for collisions within the
	 * axis per step.
	 * 
	 * @return		true if this axis should be checked for collisions within the axis per step.
	 * 				false if this can be safely ignored. 
	 */
	public boolean isCheckForCollisions() {
		return checkForCollisions;
	}

	public void setCheckForCollisions(boolean checkForCollisions) {
		this.checkForCollisions = checkForCollisions;
	}

	public boolean isJustZoomed() {
		return justZoomed;
	}

	public void setJustZoomed(boolean justZoomed) {
		this.justZoomed = justZoomed;
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	public boolean isDisplayFirstTick() {
		if(displayFirstTick == null) {
			// not set: display only if there is spacing at the start
			return getSpacingStart() > 0;
		}
		return displayFirstTick;
	}
	
	public boolean isNullDisplayFirstTick() {
		return displayFirstTick == null;
	}
	
	public void setDisplayFirstTick(Boolean displayFirstTick) {
		this.displayFirstTick = displayFirstTick;
	}

	public boolean isDisplayLastTick() {
		if(displayLastTick == null) {
			// not set: display only if there is spacing at the end
			return getSpacingEnd() > 0;
		}
		return displayLastTick;
	}
	
	public boolean isNullDisplayLastTick() {
		return displayLastTick == null;
	} 

	public void setDisplayLastTick(Boolean displayLastTick) {
		this.displayLastTick = displayLastTick;
	}

	public Boolean isDisplayFirstTickByDefault() {
		return null;
	}

	public Boolean isDisplayLastTickByDefault() {
		return null;
	}

	/**
	 * This ignores the theme and the value set and returns desiredTickmarks, which defaults to 10.
	 */
	public int getNumberOfFittingTickmarks(Theme theme, ValueSet valueSet) {
		return desiredTickmarks;
	}

	public double getZerolinePosition() {
		double range = getRange();
		
		// With a zero range this double division gives Infinity or NaN rather than throwing.
		return configuration.getTickStart() / range;
 	}

	/**
	 * Return whether this is an axis for value
	 * 
	 * True for y axis, otherwise false
	 * 
	 * @return 		true if this is a value axis.
	 */
	public boolean isValueAxisType() {
		return this.attribute == Axis2DBlueprint.Y_AXIS_ATTRIBUTE;
	}
}
