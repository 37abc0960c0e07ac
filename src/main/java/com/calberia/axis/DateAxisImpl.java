/*
 * Lays out a time axis whose values are millisecond timestamps. determineTickConfiguration checks
 * that the bounds are dates. optimizeTicks then picks a calendar unit through getCurrentLevel and
 * walks a java.util.Date forward one step at a time, recording the length of each tick interval.
 * The same unit level is then set on the date label formatter. Because months and years differ in
 * length, the configuration stores a list of tick distances rather than one fixed distance, and
 * isDisplayLastTick later compares the last of those distances with the first.
 */
package com.calberia.axis;

import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.formatters.AbstractDataTypeFormatter;
import com.calberia.model.datatypes.formatters.DateDataTypeFormatter;
import com.calberia.model.datatypes.formatters.DelegatingDataTypeFormatter;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.Date;

public class DateAxisImpl extends LinearAxisImpl {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static final Logger logger = AbstractLoggerFactory.get().create(DateAxisImpl.class);
	/**
	 * Fraction of the first tick distance that the last interval must reach for isDisplayLastTick
	 * to show the last tick.
	 */
	private static final double MAX_DIFFERENCE_BETWEEN_FIRST_AND_LAST_TICK = 0.9;
	/**
	 * When true, determineTickConfiguration replaces the label and marker formatters with the date
	 * formatter set to the current unit level.
	 */
	private boolean autoFormatting = true;


	public DateAxisImpl(int axisIndex) {
		super(axisIndex);
	}


	@Override
	public void determineTickConfiguration(boolean optimizeMinimum, boolean optimizeMaximum, int numValues) {

		// A wrong bound type is only logged: tick layout still runs on the numeric values, while
		// the auto formatting below is skipped.
		if((getMinimum() != null && !(getMinimum() instanceof DateDataType)) || (getMaximum() != null && !(getMaximum() instanceof DateDataType)))
		{
			String minimumType = (getMinimum() == null) ? "null" : getMinimum().getClass().toString();
			String maximumType = (getMaximum() == null) ? "null" : getMaximum().getClass().toString();
			logger.error("Data in ValueSet incompatible with DateAxis! Needs DateDataType, got " + minimumType + " for minimum and " + maximumType + " for maximum!");
		}

		optimizeTicks(getInternalMinimum().getValue(), getInternalMaximum().getValue(), optimizeMinimum, optimizeMaximum, numValues);
		if(isAutoFormatting() && getMinimum() instanceof DateDataType && getMaximum() instanceof DateDataType)
		{
			// Both formatters get the same object, so the level set on it applies to labels and
			// markers alike.
			AbstractDataTypeFormatter dateFormatter = getDateAxisFormat(optimizeMinimum, optimizeMaximum);
			setLabelFormatter(dateFormatter);
			setMarkerFormatter(dateFormatter);
		}
	}


	@Override
	public DateDataTypeFormatter getLabelFormatter(){
		if (labelFormatter instanceof DateDataTypeFormatter) {
			return (DateDataTypeFormatter) labelFormatter;
		}
		// The delegating formatter is replaced by its date formatter in the field itself, so later
		// calls take the first branch.
		if (labelFormatter instanceof DelegatingDataTypeFormatter) {
			labelFormatter = ((DelegatingDataTypeFormatter) labelFormatter).getDateDataTypeFormatter();
			return (DateDataTypeFormatter) labelFormatter;
		}
		logger.error("Could not retrieve date formatter, instantiating a new one.");
		// This new instance is not stored, so each call in this case returns a separate formatter.
		return new DateDataTypeFormatter();
	}

	private AbstractDataTypeFormatter getDateAxisFormat(boolean optimizeMinimum, boolean optimizeMaximum) {
		// The level comes from the internal range, as in optimizeTicks; the two flags are not used
		// here.
		DateAxisLevel currentLevel = getCurrentLevel(getInternalMaximum().getValue() - getInternalMinimum().getValue());

		getLabelFormatter().setCurrentLevel(currentLevel.getCurrentLevel());
		return getLabelFormatter();
	}

	/**
	 * @param duration Time duration given in milliseconds
	 * @return A string containing the given time in the most appropriate unit
	 */
	public static String formatDate(double duration) {
		double[] limits =					{		 60,			60,		24,			30,			12};
		String[] units =				{" second", " minute", " hour"," day"," month"," year"};

		// Works in seconds, then divides by 60, 60, 24, 30 and 12 while the quotient stays above
		// 1, so a month counts as 30 days and a year as 12 such months. For 7,200,000 ms this
		// gives 7200 s, then 120 minutes, then 2 hours; 2/24 stops the loop, giving "2.0 hours".
		double max = duration / 1000;
		double actualMax = 1000;
		int unitIndex = 0;

		while (unitIndex < limits.length) {
			if(max/limits[unitIndex] <= 1) {
				break;
			}
			actualMax *= limits[unitIndex];
			max /= limits[unitIndex];
			unitIndex++;
		}

		// unitIndex can reach 5 because units has one more entry than limits; the plural s is
		// added only for values above 1.
		return "" + max + units[unitIndex] + (max > 1 ? "s" : "");
	}

	@Override
	protected void optimizeTicks(double minimum, double maximum, boolean optimizeMinimum, boolean optimizeMaximum, int numValues) {
		double range = maximum - minimum;

		DateAxisLevel currentLevel = getCurrentLevel(range);
		int currentLevelValue = currentLevel.getCurrentLevel();
		// Stepping is how many units each tick spans. With more values than desired ticks, it is
		// the unit count over desiredTickmarks plus 0.25, rounded: 25 units for 10 desired ticks
		// give 2.75, so 3.
		int stepping = Math.max(1, (int) (currentLevel.getTickmarks() / numValues));
		if (numValues > desiredTickmarks) {
			stepping = Math.max(1, (int) Math.round((currentLevel.getTickmarks() / desiredTickmarks) + 0.25));
		}
		double stepSize = currentLevel.getDistance() * stepping;
		// This count is stored as numTicks even if the loop below stops earlier on reaching the
		// end.
		int numTickmarks = (int) Math.ceil(range / stepSize);

		// The end grows by the spacing in whole steps, and the walk stops once the date reaches
		// that end.
		double currentMaximum = maximum + (stepSize * (getSpacingStart() + getSpacingEnd()));
		ArrayList<Double> timeDistances = new ArrayList<Double>();

		Date d = new Date((long) minimum);
		long before = 0;

		for (int i = 0; i < numTickmarks; i++) {
			before = d.getTime();
			// Years and months snap to the first day of the period, so a minimum in the middle of
			// a period yields a shorter first interval. The day is set to 1 before the month
			// changes, which keeps 31 January plus one month from rolling into March;
			// java.util.Date normalizes overflowing fields in the local time zone.
			if (currentLevelValue == 5) 		{d.setDate(1); d.setMonth(0); d.setYear(d.getYear() + stepping);}
			else if (currentLevelValue == 4) 	{d.setDate(1); d.setMonth(d.getMonth() + stepping);}
			else if (currentLevelValue == 3) 	{d.setDate(d.getDate() + stepping);}
			else if (currentLevelValue == 2) 	{d.setHours(d.getHours() + stepping);}
			else if (currentLevelValue == 1) 	{d.setMinutes(d.getMinutes() + stepping);}
			else if (currentLevelValue == 0) 	{d.setSeconds(d.getSeconds() + stepping);}

			// Each entry is the real length of one step in milliseconds, so 31-day and 28-day
			// months or clock shifts give unequal distances.
			timeDistances.add((double)d.getTime() - before);
			if (d.getTime() >= currentMaximum) {break;}
		}

		configuration.setTickDistances(timeDistances);
		configuration.setTickStart(minimum);
		configuration.setTickEnd(currentMaximum);
		configuration.setNumTicks(numTickmarks);
		logger.debug("Axis configuration is " + configuration + ", maximum = " + currentMaximum + " vs. " + d.getTime() + ", spacingStart = " + spacingStart + ", spacingEnd = " + spacingEnd + ", dist " + timeDistances);
	}

	/**
	 * Starting from seconds, this moves to the next coarser unit while the tick count is at or
	 * above desiredTickmarks and the coarser count is at least as close to it. For seven days with
	 * 10 desired ticks it goes 604800 s, 10080 minutes, 168 hours, 7 days; 7 < 10 stops it at
	 * level 3 with a distance of 86,400,000 ms. When no break occurs the result is level 5, years.
	 */
	private DateAxisLevel getCurrentLevel(double difference) {
		DateAxisLevel level = new DateAxisLevel ();
		int[] conversion =			{	60,		60,		24,		30,		12};
		double distance = 1;
		double maxTickmarks = difference/1000;
		int i = 0;

		for (i=0; i < conversion.length; i++) {
			double max = (Math.ceil(maxTickmarks / conversion[i]));
			if (maxTickmarks < getDesiredTickmarks()
					||
					(Math.abs(maxTickmarks - getDesiredTickmarks()) < Math.abs(max - getDesiredTickmarks()))) {
				break;
			}
			distance *= conversion[i];
			maxTickmarks = Math.ceil(maxTickmarks / conversion[i]);
		}
		level.setCurrentLevel(i);
		level.setDistance(distance * 1000);
		level.setTickmarks(maxTickmarks);

		return level;
	}


	public boolean isAutoFormatting() {
		return autoFormatting;
	}
	public void setAutoFormatting(boolean autoFormatting) {
		this.autoFormatting = autoFormatting;
	}



	@Override
	public boolean isZeroLineSupported() {
		return false;
	}


	@Override
	public double mapValueOnAxis(int index, Value value) {
		// Unlike mapValueOnAxis(double), this form adds spacingStart tick distances to the offset
		// from the internal minimum.
		return value.getAttribute(attribute).getValue() - getInternalMinimum().getValue() + (getSpacingStart()*getAxisConfiguration().getTickDistance());
	}
	@Override
	public double mapValueOnAxis(double d) {
		return d - getInternalMinimum().getValue();
	}

	@Override
	public boolean isDisplayLastTick()
	{
		// Decides only when no explicit value is set: the last tick shows if its interval is at
		// least 0.9 of the first, so a 3-day last interval after a 31-day first one hides it. The
		// result is stored via setDisplayLastTick.
		if(isNullDisplayLastTick())
		{
			ArrayList<Double> distances;
			distances = configuration.getTickDistances();

			// With fewer than two intervals there is nothing to compare, and the result is not
			// stored.
			if(distances.size() < 2)
				return true;
			else
			{
				double distance = distances.get(0);
				boolean newValue = (distances.get(distances.size() - 1) >= distance * MAX_DIFFERENCE_BETWEEN_FIRST_AND_LAST_TICK);

				setDisplayLastTick(newValue);
				return newValue;
			}

		}
		else
			return super.isDisplayLastTick();
	}


	@Override
	public void setSpacingStart(Double spacing)
	{
		// The value is ignored; only an error is logged.
		logger.error("spacingStart is currently not supported for date axis!");
	}
	@Override
	public void setSpacingEnd(Double spacing)
	{
		logger.error("spacingEnd is currently not supported for date axis!");
	}
	@Override
	public boolean isFractionalTickmarks(ArrayList<ValueSet> stackedValues) {
		return false;
	}

	@Override
	public Boolean isDisplayFirstTickByDefault()
	{
		return true;
	}

	@Override
	public Boolean isDisplayLastTickByDefault()
	{
		return true;
	}

	@Override
	public boolean isValueAxisType()
	{
		return false;
	}



	/**
	 * Result of getCurrentLevel: the unit index from 0 (seconds) to 5 (years), the length of one
	 * unit in milliseconds with months as 30 days, and the tick count in that unit.
	 */
	public class DateAxisLevel
	{
		public static final String Version = "1.0.5-null";
		public static final String BuildDate = "28.02.2013";
		private int currentLevel;
		private double distance;
		private double tickmarks;

		public void setCurrentLevel(int level){
			this.currentLevel = level;
		}
		public int getCurrentLevel(){
			return currentLevel;
		}
		public void setDistance(double distance){
			this.distance = distance;
		}
		public double getDistance(){
			return distance;
		}
		public void setTickmarks(double tickmarks){
			this.tickmarks = tickmarks;
		}
		public double getTickmarks(){
			return tickmarks;
		}

	}
}
