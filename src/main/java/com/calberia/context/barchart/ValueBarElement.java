/*
 * Represents one bar of a bar chart as a value point that also carries its share as a fraction,
 * the direction the bars run in, the bar subtype, a depth offset and flags for the first or last
 * value set and axis inversion, all set by the layout code. getProperty answers this class's extra
 * keys only when the parent class returns null for them. isAtPoint decides mouse hits in
 * coordinates relative to the canvas, and the hit rule depends on the subtype and the number of
 * value sets.
 */
package com.calberia.context.barchart;

import com.calberia.axis.AxisOrientation;
import com.calberia.charts.BarSubtype;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractNumberFormatterFactory;

public class ValueBarElement extends ValuePointElement {

	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";

	private double percent;
	private final AxisOrientation orientation;
	private boolean firstValueSetIndex;
	private boolean lastValueSetIndex;
	private boolean axisInverted;
	private BarSubtype barSubtype;
	private double zOffset=0;

	public ValueBarElement(int valueSetIndex, int valueIndex, int colorIndex, int maxValueSetIndex, int maxValueIndex,
							ValueSet valueSet,
							String valueX,  String valueY, double percent,
							AxisOrientation orientation, BarSubtype barSubtype) {
		super(valueSetIndex,valueIndex,colorIndex, maxValueSetIndex,maxValueIndex, valueSet, valueX, valueY);

		this.percent = percent;
		this.orientation = orientation;
		this.barSubtype = barSubtype;
	}

	@Override
	public String getProperty(String name) {
		String value = super.getProperty(name);
		if(null == value) {
			// Unlike the other elements' properties, these keys are matched ignoring case, so
			// "Orientation" or "PERCENT" also resolve here.
			if( "orientation".equalsIgnoreCase(name) ) {
				value = getOrientation().name();
			} else if( "percent".equalsIgnoreCase(name) ) {
				// The stored fraction is formatted with the pattern "#0.00%", which gives two
				// decimals and a percent sign.
				value = AbstractNumberFormatterFactory.get().createLocalizedFormatter().format(percent,"#0.00%");
			}
		}
		return value;
	}

	@Override
	public double getPopupAnchorX() {
		// The popup is anchored at the bar's horizontal centre, for example bar x 0.2 and width
		// 0.1 give 0.25.
		return getAbsoluteX() + getWidth()/2;
	}

	@Override
	public boolean isAtPoint(double x, double y, double canvasWidth, double canvasHeight) 	{
		// The pixel size is turned into a fraction of the canvas, so x, y and the bar bounds
		// are all relative coordinates; the hit box is shifted back by this amount.
		double dx = size/canvasWidth;
		double dy = size/canvasHeight;
		double bx = getAbsoluteX();
		double by = getAbsoluteY();
		// A non-clustered bar with more than one value set (maxValueSetIndex is not 0) is hit only
		// inside its full box. Otherwise only one axis is tested: a vertical bar hits anywhere in
		// its column, so with bx 0.2, width 0.1 and dx 0.005 any x from 0.195 to 0.295 matches at
		// any y.
		if (!BarSubtype.CLUSTERED.equals(barSubtype) && getMaxValueSetIndex() != 0 ) {
			return ( x >= bx-dx && y >= by-dy && x <= bx+getWidth()-dx && y <= by+getHeight()-dy );
		}
		else {
			if ( AxisOrientation.VERTICAL.equals(getOrientation()) )
				return (x >= bx-dx && x <= bx+getWidth()-dx);
			else
				return (y >= by-dy && y <= by+getHeight()-dy);
		}
	}

	public AxisOrientation getOrientation() {
		return orientation;
	}

	public void setFirstValueSetIndex(boolean firstValueSetIndex) {
		this.firstValueSetIndex = firstValueSetIndex;
	}

	public boolean isFirstValueSetIndex() {
		return firstValueSetIndex;
	}

	public void setLastValueSetIndex(boolean lastValueSetIndex) {
		this.lastValueSetIndex = lastValueSetIndex;
	}

	public boolean isLastValueSetIndex() {
		return lastValueSetIndex;
	}

	/**
	 * Für x-Achse wahr, wenn invertiert.
	 * Für y-Achse wahr, wenn nicht invertiert.
	 * @param axisInverted
	 */
	public void setAxisInverted(boolean axisInverted) {
		this.axisInverted = axisInverted;
	}

	/**
	 * Für x-Achse wahr, wenn invertiert.
	 * Für y-Achse wahr, wenn nicht invertiert.
	 */
	public boolean isAxisInverted() {
		return axisInverted;
	}

	@Override
	public int getColorIndex() {
		// Returns the inherited colorIndex field directly, which setColorIndex may change after
		// construction.
		return colorIndex;
	}
	
	public void setColorIndex(int colorIndex) {
		this.colorIndex=colorIndex;
	}

	@Override
	public String toString() {
		// Builds the text from the valueX and valueY properties, so it shows whatever getProperty
		// resolves for those keys.
		return "[ValueBarElement " + getProperty("valueX") + ", " + getProperty("valueY")	+ ", index " + valueIndex + " of set " + valueSetIndex + "]";
	}

	/**
	 * The depth offset starts at 0 and keeps that value until this setter is called.
	 */
	public void setZOffset(double zOffset) {
		this.zOffset=zOffset;
	}
	@Override
	public double getZOffset() {
		return zOffset;
	}

}
