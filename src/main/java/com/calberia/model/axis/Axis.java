package com.calberia.model.axis;

import com.calberia.charts.Theme;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DataTypeFormatter;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;

import java.util.ArrayList;
import java.util.Date;

/**
 * An axis.
 */
public interface Axis {
	/**
	 * The displayed minimum and the internal one are read separately; the three public setters
	 * take the same bound as a DataType, a Number or a Date.
	 */
	public DataType getMinimum();
	public void setInternalMinimum(DataType min);
	public DataType getInternalMinimum();
	public void setMinimumAsDataType(DataType min);
	public void setMinimumAsNumber(Number min);
	public void setMinimumAsDate(Date min);
	
	/**
	 * The maximum mirrors the minimum: a displayed and an internal value, and setters for a
	 * DataType, a Number or a Date.
	 */
	public DataType getMaximum();
	public void setInternalMaximum(DataType max);
	public DataType getInternalMaximum();
	public void setMaximumAsDataType(DataType max);
	public void setMaximumAsNumber(Number max);
	public void setMaximumAsDate(Date max);

	
	/**
	 * checks whether a value is within the axis bounds
	 * @param val the value to be checked; must be Integer or Float
	 * @param pos position at which the checking should be done
	 * @return false if the value is not within the bounds, true else
	 */
	public boolean isInRange(DataType val, int pos);
	/**
	 * Same range check for a Value instead of a DataType; pos gives the position at which to
	 * check.
	 */
	public boolean isInRange(Value val, int pos);
	
	public void setScrollingEnabled(boolean scrollEnabled);
	public boolean isScrollingEnabled();
	
	public void setZoomingEnabled(boolean zoom);
	public boolean isZoomingEnabled();
	
	/**
	 * Spacing is set as a nullable Double but read as a primitive double, so isSpacingStartNull
	 * and isSpacingEndNull are the only way to see that no spacing was given.
	 */
	public void setSpacingStart(Double space);
	public void setSpacingEnd(Double space);
	public double getSpacingStart();
	public double getSpacingEnd();
	public boolean isSpacingStartNull();
	public boolean isSpacingEndNull();
	public void applySpacing();
	
	/** set the desired tickmarks */
	public void setDesiredTickmarks(int desired);
	public int getDesiredTickmarks();
	/**
	 * Lets callers tell an explicitly requested tickmark count from an unset one;
	 * setDesiredTickmarksSet can also clear that flag.
	 */
	public boolean isDesiredTickmarksSet();
	public void setDesiredTickmarksSet(boolean set);
	
	/** the name of the data attribute for which this axis will be used */
	public int getAttribute();
	public void setAttribute(int attribute);
	
	/**
	 * returns the size of the range of values displayed on the axis
	 * @return the range
	 */
	public double getRange();	
	
	/** maps the index of a value and the value to an abscissa value ValueSpacingFactor is used if the axis is not type category
	 *  ValueSpacingFactor is not used if the axis is type category! **/
	public double mapValueOnAxis(int valueIndex, Value val);
	
	/** maps the expected value on the axis */
	public double mapValueOnAxis(double val);
	
	/** the value on the baseline directly after the zero plotpoint */
	public double getBaseLineValue();	
	public void setBaseLineValue(double val);
	
	public String getFormattedValue(int index, Value val);
	
	/** the formatted value for data markers */
	public String getFormattedMarkerValue(int index, Value val);
	
	/** Linear, Logarithmic, ... **/
	public AxisScale getAxisScale();	
	
	public void addSubAxis(Axis subAxis);
	
	/**
	 * The configuration carries tick start, tick end, tick distances and tick counts.
	 */
	public void setAxisConfiguration(AxisConfiguration conf);
	public AxisConfiguration getAxisConfiguration();
	
	/** sets the labelFormatter (use only for subAxis!) **/
	public void setLabelFormatter(DataTypeFormatter labelFormatter);
	public void setTickmarkFormattingPattern(String formattingPattern);
	public DataTypeFormatter getLabelFormatter();
	
	/** sets the markerFormatter (use only for subAxis!) **/
	public void setMarkerFormatter(DataTypeFormatter markerFormatter);
	public void setMarkerFormattingPattern(String formattingPattern);
	public DataTypeFormatter getMarkerFormatter();
	
	/** Zooming: determine the minimum value to be displayed on new axis */
	public void determineMinimum(ValueSet seriesData, int attribute);
	
	/** Zooming: determine the maximum value to be displayed on new axis */
	public void determineMaximum(ValueSet seriesData, int attribute);
	
	/** returns the value of a given tick for the gradation */
	public double getCurrentTickmarkValue(double currentTick);
	
	public double getCurrentSubTickmarkPosition(double majorTickGap, int numSubTicks, int subTickIndex);
	
	/**
	 * calculate the tick configuration before drawing the chart
	 * @param roundMinimum if true, the minimum may be rounded down to a multiple of the tick distance
	 * @param roundMaximum if true, the maximum may be rounded up to a multiple of the tick distance
	 * @param numValues the number of values, which limits the number of tickmarks
	 */
	public void determineTickConfiguration(boolean roundMinimum, boolean roundMaximum, int numValues);
	
	/** checks whether a zero line makes sense for this axis (category axis has no zero line in between the categories) **/
	public boolean isZeroLineSupported();
	
	public boolean isSecondary(); 
	public void setSecondary(boolean isSecondary);
	
	public boolean isArrowSupported();
	
	public boolean isCheckForCollisions();
	public void setCheckForCollisions(boolean val);
	
	public boolean isJustZoomed();
	public void setJustZoomed(boolean val);
	
	/** the designator that will be drawn beside the axis; can be anything **/
	public String getLabelText();
	public void setLabelText(String labelText);
	
	/**
	 * Display flags are set as a nullable Boolean; the isNull getters report an unset flag, which
	 * the primitive getters cannot express.
	 */
	public boolean isDisplayFirstTick();
	public boolean isNullDisplayFirstTick(); 
	public void setDisplayFirstTick(Boolean displayFirstTick);
	
	public boolean isDisplayLastTick();
	public boolean isNullDisplayLastTick();
	public void setDisplayLastTick(Boolean displayLastTick);
	
	/** true or null**/
	public Boolean isDisplayFirstTickByDefault();
	/** true or null**/
	public Boolean isDisplayLastTickByDefault();
	
	/** checks if all tickmarks will have no fractional part */
	public boolean isFractionalTickmarks(ArrayList<ValueSet> seriesData);
	
	/** the positive part beyond the zerolinePosition**/
	public double getPositiveRange(); 
	
	/** the negative part beyond the zerolinePosition**/
	public double getNegativeRange(); 
	
	/** returns the number of tickmarks that fit across the axis in the current resolution **/
	public int getNumberOfFittingTickmarks(Theme theme, ValueSet seriesData); 
	
	public boolean isValueAxisType();
	
	/** the position where the zeroline intersect the axis; 0 for linear/log, 0.5 for category axis (only valid for charts with single axis) **/
	public double getZerolinePosition();
}
