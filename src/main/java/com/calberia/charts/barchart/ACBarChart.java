/*
 * Presents a bar chart through the BarChart2D interface by forwarding nearly every call to a
 * BarChart2DImpl held in the inherited impl field. createImplementation builds that implementation
 * from the given size, canvas and resource repository, plus the rendering platform reported at
 * that moment. Calls that change value sets also mark the implementation dirty afterwards, while
 * axis, bar type, subtype and zero-line settings are only forwarded. setDrawValuePoints accepts
 * its argument but has no effect.
 */
package com.calberia.charts.barchart;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.canvas.GWTCanvasAdapter;
import com.calberia.charts.AbstractACChart;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.BarType;
import com.calberia.charts.ChartException;
import com.calberia.charts.RenderingPlatform;
import com.calberia.model.axis.Axis;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

public class ACBarChart extends AbstractACChart<BarChart2DImpl> implements
		BarChart2D {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private static final Logger logger = AbstractLoggerFactory.get().create(ACBarChart.class);

	public ACBarChart(final int width, final int height) {
		super(width, height);
	}

	/**
	 * Passes the platform from getCurrentRenderingPlatform into the new implementation, so the
	 * implementation is given whichever platform is reported when it is built.
	 */
	@Override
	public BarChart2DImpl createImplementation(final int width,
			final int height,
			final GWTCanvasAdapter canvas,
			final ResourceRepository resourceRepository) {
		return new BarChart2DImpl(width, height, canvas, getCurrentRenderingPlatform(), resourceRepository);
	}

	@Override
	public void setPrimaryAxis(final Axis innerAxis,
			final AxisOrientation orientation, final AxisPosition position) {
		// Axis calls are forwarded unchanged and do not set the dirty flag, unlike the value-set
		// methods below.
		impl.setPrimaryAxis(innerAxis, orientation, position);
	}

	@Override
	public Axis getPrimaryAxis(final AxisOrientation orientation) {
		return impl.getPrimaryAxis(orientation);
	}

	@Override
	public void addSecondaryAxis(final Axis axis,
			final AxisOrientation orientation, final AxisPosition position) {
		impl.addSecondaryAxis(axis, orientation, position);
	}

	@Override
	public Axis getSecondaryAxis(final int index,
			final AxisOrientation orientation) {
		return impl.getSecondaryAxis(index, orientation);
	}
	
	@Override
	public void removeSecondaryAxis(final Axis axis, final AxisOrientation orientation, final AxisPosition position) {
		impl.removeSecondaryAxis(axis, orientation, position);
	}
	
	@Override
	public void removeSecondaryAxisByIndexOrientation(final int index, final AxisOrientation orientation) {
		impl.removeSecondaryAxisByIndexOrientation(index, orientation);
	}

	@Override
	public void addValueSet(final ValueSet valueSet) {
		impl.addValueSet(valueSet);
		// The dirty flag is set only after the value set has been added, so it follows the change;
		// the other value-set methods keep this same order.
		impl.setDirty(true);
	}

	@Override
	public void addValueSetAxis(final ValueSet valueSet, final Axis horizontal,
			final Axis vertical) {
		impl.addValueSetAxis(valueSet, horizontal, vertical);
		impl.setDirty(true);
	}

	@Override
	public void setValueSet(final int index, final ValueSet valueSet) {
		impl.setValueSet(index, valueSet);
		impl.setDirty(true);
	}

	@Override
	public void clearValueSets() {
		// Clearing counts as a data change too, so even clearing an already empty list marks the
		// chart dirty.
		impl.clearValueSets();
		impl.setDirty(true);
	}
	
	@Override
	public BarType getBarType() {
		return impl.getBarType();
	}
	
	@Override
	public void setBarType(final BarType barType) {
		// Bar type and subtype changes are forwarded without marking the implementation dirty.
		impl.setBarType(barType);
	}
	
	@Override
	public BarSubtype getSubType() {
		return impl.getSubType();
	}
	
	@Override
	public void setSubType(final BarSubtype subType) {
		impl.setSubType(subType);
	}

	// Intentionally does nothing for bar charts
	@Override
	public void setDrawValuePoints(final boolean drawValuePoints) {
	}

	@Override
	public RenderingPlatform getCurrentRenderingPlatform() {
		// Nothing is stored here; each call returns whatever identifyRenderingPlatform reports.
		return identifyRenderingPlatform();
	}

	@Override
	public void setAlignZeroLines(final boolean alignZeroLines) {
		impl.setAlignZeroLines(alignZeroLines);
	}

	@Override
	public boolean isAlignZeroLines() {
		return impl.isAlignZeroLines();
	}

	@Override
	public void addToDom(final String elementId) throws ChartException {
		// Adds no behaviour of its own; any ChartException from the base class passes straight to
		// the caller.
		super.addToDom(elementId);
	}
}
