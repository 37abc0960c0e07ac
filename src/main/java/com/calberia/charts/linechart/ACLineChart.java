/*
 * Wraps a LineChart2DImpl, held in the inherited impl field, behind the LineChart2D interface,
 * forwarding axis, value-set and display-option calls to it. createImplementation builds that
 * implementation from the given size, canvas adapter and resource repository, plus the rendering
 * platform detected at that moment. Methods that change value sets also mark the implementation
 * dirty after delegating, while axis and option setters do not. The draw-value-points option can
 * be unset in the implementation, so two methods here report its effective value and whether it
 * was set.
 */
package com.calberia.charts.linechart;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.canvas.GWTCanvasAdapter;
import com.calberia.charts.AbstractACChart;
import com.calberia.charts.ChartException;
import com.calberia.charts.LineChart2D;
import com.calberia.charts.RenderingPlatform;
import com.calberia.model.axis.Axis;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

public class ACLineChart extends AbstractACChart<LineChart2DImpl> implements LineChart2D {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static final Logger logger = AbstractLoggerFactory.get().create(ACLineChart.class);
	
	public ACLineChart(int _width, int _height) {
		super(_width, _height);
    }
    
    @Override
    public LineChart2DImpl createImplementation(int _width, int _height, GWTCanvasAdapter _gwtCanvas2d, ResourceRepository _resourceRepository) {
    	// The platform comes from getCurrentRenderingPlatform, so the implementation is tied to
    	// whatever identifyRenderingPlatform returns when it is built.
    	return new LineChart2DImpl(_width, _height, _gwtCanvas2d, this.getCurrentRenderingPlatform(), _resourceRepository);
    }

    @Override
    public void setPrimaryAxis(Axis axis, AxisOrientation orientation, AxisPosition position ) {
    	impl.setPrimaryAxis(axis,orientation, position);
    }
    
    @Override
    public Axis getPrimaryAxis(AxisOrientation orientation ) {
    	return impl.getPrimaryAxis(orientation);
    }
    
    @Override
    public void addSecondaryAxis(final Axis axis, final AxisOrientation orientation, AxisPosition position ) {
    	impl.addSecondaryAxis(axis,orientation, position);
    }
    
    @Override
    public Axis getSecondaryAxis(int _axisIndex, AxisOrientation orientation) {
    	return impl.getSecondaryAxis(_axisIndex, orientation);
    }
    
    @Override
    public void removeSecondaryAxis(Axis axis, AxisOrientation orientation, AxisPosition position ) {
    	impl.removeSecondaryAxis(axis,orientation, position);
    }
    
    @Override
    public void removeSecondaryAxisByIndexOrientation(int _axisIndex, AxisOrientation orientation) {
    	impl.removeSecondaryAxisByIndexOrientation(_axisIndex,orientation);
    }

    @Override
    public void addValueSet(final ValueSet _valueSet) {
    	impl.addValueSet(_valueSet);
    	// The dirty flag is raised only after the set is stored; addValueSetAxis, setValueSet and
    	// clearValueSets follow the same order.
    	impl.setDirty(true);
    }
    
    @Override
    public void addValueSetAxis(ValueSet _valueSet, final Axis descriptionAxis, final Axis valueAxis){
    	impl.addValueSetAxis(_valueSet, descriptionAxis, valueAxis);
    	impl.setDirty(true);
    }

    @Override
    public void setValueSet(int _index, final ValueSet _valueSet) {
    	impl.setValueSet(_index, _valueSet);
    	impl.setDirty(true);
    }

    @Override
    public void clearValueSets() {
    	impl.clearValueSets();
    	impl.setDirty(true);
    }
    
    @Override
    public void setDrawValuePoints(boolean  _drawValuePoints) {
    	impl.setDrawValuePoints(_drawValuePoints);
    }
    
    public boolean isDrawValuePoints() {
    	// A null Boolean means the option was never set, and true is the default reported then;
    	// for example, a fresh chart returns true here while isDrawValuePointsSet returns false.
    	Boolean _drawValuePoints = impl.isDrawValuePoints();
    	if (_drawValuePoints != null) {
    		return _drawValuePoints;
    	} else {
    		return true;
    	}
    }
    
    /**
     * Needed because isDrawValuePoints returns true both for an explicit true and for an unset
     * option.
     */
    public boolean isDrawValuePointsSet() {
    	Boolean _drawValuePoints = impl.isDrawValuePoints();
    	if (_drawValuePoints != null) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    @Override
    public void setAlignZeroLines(boolean  _alignZeroLines) {
    	impl.setAlignZeroLines(_alignZeroLines);
    }
    
    @Override
    public boolean isAlignZeroLines() {
    	return impl.isAlignZeroLines();
    }
        
    @Override
    public RenderingPlatform getCurrentRenderingPlatform() {
        // Detection is delegated to the inherited method on every call, not stored in a field
        // here.
        return identifyRenderingPlatform();
    }    
    
    @Override
    public void addToDom(String _id) throws ChartException {
    	// Only delegates to the inherited insertion under the given id, so any ChartException from
    	// it reaches the caller unchanged.
    	super.addToDom(_id);
    }
}
