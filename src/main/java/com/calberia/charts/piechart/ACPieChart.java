/*
 * Wraps a PieChart2DImpl behind the PieChart2D interface: createImplementation builds the impl,
 * and each getter and setter here forwards to it. Every forwarding setter marks the impl dirty
 * right after the change, and the plot and chart areas are always reported as visible.
 */
package com.calberia.charts.piechart;

import com.calberia.canvas.GWTCanvasAdapter;
import com.calberia.charts.AbstractACChart;
import com.calberia.charts.ChartException;
import com.calberia.charts.PieChart2D;
import com.calberia.charts.RenderingPlatform;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

public class ACPieChart 
extends AbstractACChart<PieChart2DImpl>
implements PieChart2D {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private static final Logger logger = AbstractLoggerFactory.get().create(ACPieChart.class);
	
	/**
	 * Creates a pie chart with the given size.
	 * 
	 * @param width
	 * @param height
	 */
	public ACPieChart(int width, int height) {
		super(width, height);
	}

	@Override
	public PieChart2DImpl createImplementation(int width, int height, GWTCanvasAdapter canvas, ResourceRepository repository) {
		return new PieChart2DImpl(width, height, canvas, getCurrentRenderingPlatform(), repository);
	}
	
	@Override
	public double getEndAngle() {
		return this.impl.getEndAngle();
	}
	
	@Override
	public double getStartAngle() {
		return this.impl.getStartAngle();
	}
	
	@Override
	public void setEndAngle(double endAngle) {
		// Each setter delegates first and then calls setDirty(true) on the impl, so the chart is
		// flagged for redraw even if the impl's setter does not flag itself.
		this.impl.setEndAngle(endAngle);
		impl.setDirty(true);
	}
	
	@Override
	public void setStartAngle(double startAngle) {
		this.impl.setStartAngle(startAngle);
		impl.setDirty(true);
	}
	
	@Override
	public void setDonutRadius(double radius) {
		this.impl.setDonutRadius(radius);
		impl.setDirty(true);
	}
	
	@Override
	public void setSummarizeThresholdAbsolute(Double threshold) {
		this.impl.setSummarizeThresholdAbsolute(threshold);
		impl.setDirty(true);
	}
	
	@Override
	public void setSummarizeThresholdPercent(Double threshold) {
		this.impl.setSummarizeThresholdPercent(threshold);
		impl.setDirty(true);
	}
	
	@Override
	public void setSummarizeLabel(String label) {
		this.impl.setSummarizeLabel(label);
		impl.setDirty(true);
	}
	
	@Override
	public void setLabelText(String label) {
		this.impl.setLabelText(label);
		impl.setDirty(true);
	}
	
	@Override
	public void setSliceLabelOffset(double offset) {
		this.impl.setSliceLabelOffset(offset);
		impl.setDirty(true);
	}
	
	@Override
	public void setSliceOffset(int sliceIdx, double offset) {
		// sliceIdx is passed through here without a range check.
		this.impl.setSliceOffset(sliceIdx, offset);
		impl.setDirty(true);
	}
	
	@Override
	public void setAllSliceOffsets(double offset) {
		this.impl.setAllSliceOffsets(offset);
		impl.setDirty(true);
	}
	
	@Override
	public void resetSliceOffsets() {
		this.impl.resetSliceOffsets();
		impl.setDirty(true);
	}
	
	@Override
	public void addValueSet(ValueSet valueSet) {
		// The value set goes straight to the impl and is not wrapped here.
		this.impl.addValueSet(valueSet);
		impl.setDirty(true);
	}
	
	@Override
	public void setValueSet(int index, ValueSet valueSet) {
		this.impl.setValueSet(index, valueSet);
		impl.setDirty(true);
	}
	
	@Override
	public void clearValueSets() {
		this.impl.clearValueSets();
		impl.setDirty(true);
	}
	
	@Override
	public RenderingPlatform getCurrentRenderingPlatform() {
		// Calls identifyRenderingPlatform on each request; nothing is cached in this class.
		return identifyRenderingPlatform();
	}
	
	@Override
	public void addToDom(String canvasElementId) throws ChartException {
		super.addToDom(canvasElementId);
	}
	
	@Override
	public boolean isPlotAreaVisible() {
		// Both areas are reported visible regardless of any setting.
		return true;
	}
	
	@Override
	public boolean isChartAreaVisible() {
		return true;
	}
	
}
