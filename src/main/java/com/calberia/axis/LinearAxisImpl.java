/*
 * Computes a linear numeric axis. optimizeTicks rounds the raw tick distance to 1, 2, 5 or 10
 * times a power of ten, optionally widens the internal minimum and maximum to multiples of it, and
 * writes start, end, distance and count into the shared configuration. Values map to positions as
 * their offset from the internal minimum, shifted by spacingStart tick distances. applySpacing and
 * removeSpacing move the internal bounds by those same amounts and rely on the tick distance from
 * an earlier tick configuration. isFractionalTickmarks runs this whole sequence on stacked data,
 * changing the axis state as it goes.
 */
package com.calberia.axis;

import com.calberia.model.axis.AxisScale;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.ArrayList;

/**
 * Provides axis specifications for linear charts such as line and bar charts.
 */
public class LinearAxisImpl extends AbstractAxisImpl {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static final Logger logger = AbstractLoggerFactory.get().create(LinearAxisImpl.class);

	private Double zerolineFixedPosition;

	public LinearAxisImpl(int axisIndex) {
		super(axisIndex);
	}

	@Override
	public void determineTickConfiguration(boolean roundMinimum, boolean roundMaximum, int numValues) {

		// Without both bounds, the configuration is left as it was.
		if (getInternalMinimum() == null || getInternalMaximum() == null) {
			return;
		}

		optimizeTicks(getInternalMinimum().getValue(), getInternalMaximum().getValue(), roundMinimum, roundMaximum, numValues);
	}

	/**
	 * Rounds the maximum up to the next multiple of the tick distance. Zero and exact multiples
	 * are excluded by the callers, so the maximum gains no extra step. A negative remainder
	 * already moves a negative maximum up to the next multiple, so -13 with distance 5 gives -10.
	 */
	protected static double roundUpToTick(double maximum, double tickDistance) {
		double remainder = maximum % tickDistance;
		// make sure that the last value is at least visible due to rounding
		return remainder > 0 ? maximum - remainder + tickDistance : maximum - remainder;
	}

	protected void optimizeTicks(double minimum, double maximum, boolean roundMinimum, boolean roundMaximum, int numValues) {
		double magnitude, tickDistance, tickStart = 0.0f, tickEnd = 0.0f, tempMinimum, tempMaximum, range, temp;
		int numTickmarks = 0;
		double additionalDistance = 0;

		tempMinimum = Util.round(minimum, 10);
		tempMaximum = Util.round(maximum, 10);

		// An inverted range collapses to a single value and is then handled by the zero-range
		// case.
		if (tempMinimum > tempMaximum) {
			tempMaximum = tempMinimum;
		}

		range = tempMaximum - tempMinimum;

		// A zero range is widened so that a tick distance exists: 0 becomes -1 to 1, 4 becomes 2
		// to 6, and -4 becomes -6 to -2. The new bounds are stored.
		if (range == 0.0) {
			if (tempMinimum == 0.0f) {
				tempMinimum -= 1.0f;
				tempMaximum += 1.0f;
			} else {
				tempMinimum -= Math.abs(tempMinimum) / 2;
				tempMaximum += Math.abs(tempMaximum) / 2;
			}
			range = tempMaximum - tempMinimum;
			setInternalMinimum(getInternalMinimum().fromDouble(tempMinimum));
			setInternalMaximum(getInternalMaximum().fromDouble(tempMaximum));
		}

		// The number of intervals is numValues capped at desiredTickmarks, with a minimum of 1.
		numTickmarks = Math.max(1, Math.min(numValues, desiredTickmarks));
		// wanted range: tempMinimum < y < tempMaximum
		tickDistance = range / numTickmarks;

		if (desiredTickmarksSet && numValues < desiredTickmarks) {
			logger.warn("Ignoring desiredTickmarks value (" + desiredTickmarks + ") as the number of values is less (" + numValues + "). Please use the function setAxisNumberOfSubticks if you want to present more tickmarks than values available.");
		}

		// The distance is split into a power of ten and a mantissa from 1 up to 10, and the
		// mantissa is raised to 2, 5 or 10. Range 23 over 5 ticks gives 4.6, so 5; range 37 gives
		// 7.4, so 10. The zero check keeps temp defined if the magnitude is zero.
		magnitude = Math.pow(10, Math.floor(Math.log10(tickDistance)));
		temp = (magnitude == 0) ? 1 : tickDistance / magnitude;

		if(temp > 5) {
			temp = 10;
		} else if (temp > 2) {
			temp = 5;
		} else if (temp > 1) {
			temp = 2;
		}
		tickDistance = temp * magnitude;

		// test onto which value minimum must be changed to be a multiple of tickDistance
		if (tempMinimum != 0f && roundMinimum) {
			// tickStart is still 0 here, so this tests for a negative minimum. Java's % keeps the
			// sign of the dividend, hence the added distance: -13 with distance 5 gives 2, so -15,
			// while 13 gives 3, so 10.
			if (tempMinimum < tickStart) {
				temp = tickDistance + tempMinimum % tickDistance;
			} else {
				temp = tempMinimum % tickDistance;
			}
			// An exact multiple still moves down one full step, so 10 becomes 5 and -10 becomes
			// -15.
			if (temp == 0.0f) {temp = tickDistance;}
			tempMinimum -= temp;
			setInternalMinimum(getInternalMinimum().fromDouble(tempMinimum));
		}
		tickStart = Util.round(tempMinimum, 5, Util.RoundingMode.TO_SIGNIFICANT_DIGITS);

		// test whether maximum must be changed to be a multiple of tickDistance
		if (tempMaximum != 0f && (tempMaximum % tickDistance != 0.0f) && roundMaximum) {
			// Zero maxima, exact multiples and calls with roundMaximum false skip this.
			tempMaximum = roundUpToTick(tempMaximum, tickDistance);
			if (roundMaximum) {
				setInternalMaximum(getInternalMaximum().fromDouble(tempMaximum));
			}	
		}
		tickEnd = Util.round(tempMaximum, 5, Util.RoundingMode.TO_SIGNIFICANT_DIGITS);

		range = tickEnd - tickStart;
		int initialNumTickmarks = numTickmarks;
		// The count is recomputed from the rounded bounds and can differ from the requested count:
		// 0 to 23 with distance 5 becomes 0 to 25, giving 5 ticks.
		numTickmarks = (int) Util.round(range / tickDistance, 10);

		configuration.setTickDistance(tickDistance);
		configuration.setTickStart(tickStart);
		configuration.setTickEnd(tickEnd);
		configuration.setNumTicks(numTickmarks);

		if (desiredTickmarksSet && numTickmarks != desiredTickmarks) {
			logger.info("Number of tickmarks was changed from " + initialNumTickmarks + " to " + numTickmarks + " to achieve a decent tickmark distance (" + tickDistance + "). If you would like to extend the value range presented at the axis please use the functions setAxisMaximumAsNumber and setAxisMinimumAsNumber.");
		}
		logger.debug("Axis configuration is " + configuration + ", range = " + range + ", spacingStart = " + spacingStart + ", spacingEnd = " + spacingEnd + ", zeroline fixed at " + zerolineFixedPosition);
	}

	@Override
	final public double getCurrentSubTickmarkPosition(double majorTickWidth, int numMinorTickmarks, int currentMinorTickmark) {
		// Minor ticks split the major width evenly: width 100 with 4 minor ticks puts the third at
		// 60.
		return (majorTickWidth / (numMinorTickmarks + 1)) * currentMinorTickmark;
	}

	@Override
	public double getCurrentTickmarkValue(double value) {
		return value;
	}

	@Override
	final public AxisScale getAxisScale() {
		return AxisScale.LINEAR;
	}

	@Override
	public double mapValueOnAxis(int index, Value value) {
		return mapValueOnAxis(index, value.getAttribute(attribute));
	}
	public double mapValueOnAxis(int index, DataType value) {
		// A missing attribute value is logged and mapped as 0.0.
		if (value == null) {
			logger.error("Null value for index " + index);
			return mapValueOnAxis(0.0);
		} else {
			return mapValueOnAxis(value.getValue());
		}
	}
	@Override
	public double mapValueOnAxis(double d) {
		// With minimum 10, tick distance 5 and spacingStart 1, the value 10 maps to 5.
		return d - getInternalMinimum().getValue() + (getSpacingStart() * getAxisConfiguration().getTickDistance());
	}

	@Override
	public void applySpacing() {
		// The tick distance is read from the current configuration, so a tick configuration must
		// exist first; spacing is counted in ticks.
		double distance = getAxisConfiguration().getTickDistance();

		if (getInternalMinimum() == null || getInternalMaximum() == null) {
			return;
		}

		// Each call moves the bounds again, so applySpacing and removeSpacing must be paired under
		// the same tick distance to restore the bounds.
		if (spacingStart != null && spacingStart != 0.0) {
			setInternalMinimum(getInternalMinimum().fromDouble((getInternalMinimum().getValue() - (spacingStart * distance))));
		}

		if (spacingEnd != null && spacingEnd != 0.0) {
			setInternalMaximum(getInternalMaximum().fromDouble((getInternalMaximum().getValue() + (spacingEnd * distance))));
		}
	}

	@Override
	public void removeSpacing() {
		double distance = getAxisConfiguration().getTickDistance();

		if (getInternalMinimum() == null || getInternalMaximum() == null) {
			return;
		}
		setInternalMinimum(getInternalMinimum().fromDouble((getInternalMinimum().getValue() + (getSpacingStart() * distance))));
		setInternalMaximum(getInternalMaximum().fromDouble((getInternalMaximum().getValue() - (getSpacingEnd() * distance))));                                       
	}


	@Override
	public void setSpacingStart(Double spacing)
	{
		// Ignored for linear axes; only an error is logged.
		logger.error("spacingStart is currently only supported for category axis!");
	}

	/**
	 * Computes the tick configuration for the combined data of all given value sets and checks whether
	 * the resulting tick distance, tick start or tick end is not an integer.
	 * @return <i>true</i> if the tick distance, start or end has a fractional part.
	 */
	@Override
	public boolean isFractionalTickmarks(ArrayList<ValueSet> stackedDataSets) {

		// Computes bounds and ticks from all sets merged, which overwrites this axis's internal
		// bounds and configuration and applies spacing. Only the first entry of the tick-distance
		// list is checked, and an empty list gives false.
		ValueSet stackedData = new ValueSetImpl();
		for (ValueSet data : stackedDataSets) {
			stackedData.addAll(data);
		}
		determineMinimum(stackedData, getAttribute());
		determineMaximum(stackedData, getAttribute());
		determineTickConfiguration(true, true, stackedData.size());
		applySpacing();

		if (getAxisConfiguration().getTickDistances().size() > 0) {

			boolean nonIntegerTickDistances = getAxisConfiguration().getTickDistances().get(0) % 1 != 0;
			boolean nonIntegerTickStart = getAxisConfiguration().getTickStart() % 1 != 0;
			boolean nonIntegerTickEnd = getAxisConfiguration().getTickEnd() % 1 != 0;

			if (nonIntegerTickDistances || nonIntegerTickStart || nonIntegerTickEnd) {
				return true;
			}
		}
		return false;
	}
}
