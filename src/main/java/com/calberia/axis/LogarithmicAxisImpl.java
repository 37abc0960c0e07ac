/*
 * Lays out a base-10 logarithmic axis in decade units. determineTickConfiguration turns the
 * internal bounds into whole exponents with tick distance 1. The mapping and sub-tick methods
 * convert between values, exponents and positions inside a decade. The spacing and stepping hooks
 * do nothing, so the bounds are never shifted.
 */
package com.calberia.axis;

import com.calberia.model.axis.AxisConfiguration;
import com.calberia.model.axis.AxisScale;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;

import java.util.ArrayList;

/**
 * Provides axis specifications for logarithmic axes.
 */
public class LogarithmicAxisImpl extends AbstractAxisImpl {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	public LogarithmicAxisImpl(int axisIndex) {
		super(axisIndex);
	}

	@Override
	public void determineTickConfiguration(boolean roundMinimum, boolean roundMaximum, int numValues) {

		double tickStart = 0d;
		double tickEnd = 0d;
		int numTicks = 0;

		// The configuration is created here if absent, because the rest of this class reads it
		// directly.
		if (configuration == null) {
			configuration = new AxisConfiguration();
		}

		// The minimum is clamped to 1 because log10 is undefined at zero and below.
		double realMaximum = getInternalMaximum().getValue();
		double realMinimum = Math.max(1, getInternalMinimum().getValue());

		realMaximum -= Math.pow(10,-10); // make sure that 1000 will not be turned into 10000

		// Start is the floor exponent of the minimum, and end is one above the floor exponent of
		// the maximum: 5 to 1000 gives exponents 0 to 3.
		int axisStart = (int) Math.floor(Math.log10(realMinimum));
		int axisEnd = (int) Math.floor(Math.log10(realMaximum)) + 1;

		double realStartMagnitude = Math.pow(10, axisStart);
		double realEndMagnitude = Math.pow(10, axisEnd);

		tickStart = axisStart;
		tickEnd = axisEnd;

		// A span of one decade or less is widened on both sides, except at exponent 0, which the
		// clamp to 1 makes the lowest start: 20 to 80 becomes 0 to 3.
		if(tickEnd - tickStart <= 1) {
			if(tickStart == 0) {
				tickEnd++;
			} else {
				tickStart--;
				tickEnd++;
			}
		}

		numTicks = (int)(tickEnd-tickStart);

		configuration.setTickDistance(1);
		configuration.setTickStart(tickStart);
		configuration.setTickEnd(tickEnd);
		configuration.setNumTicks(numTicks);

		AbstractLoggerFactory.get().create(getClass()).debug("Axis configuration is " + configuration + ", spacingStart = " + spacingStart + ", spacingEnd = " + spacingEnd);
	}

	@Override
	public final double getCurrentSubTickmarkPosition(double majorTickWidth, int numMinorTickmarks, int currentMinorTickmark) {
		// Places minor tick k at the logarithm of its value within the decade. With 9 minor ticks
		// each k maps to k, so the second tick sits at log10(2), about 0.301 of the width.
		return majorTickWidth * Math.log10((10.0d/(numMinorTickmarks+1.0d)) * currentMinorTickmark);
	}

	@Override
	public final double getCurrentTickmarkValue(double value) {
		// Tick values are exponents, so 2 yields 100.
		return Math.pow(10, value);
	}

	@Override
	final public AxisScale getAxisScale() {
		return AxisScale.LOGARITHMIC;
	}

	public void setStepping() {
	}

	@Override
	public void optimizeStepping(ValueSet values) {
	}

	@Override
	public void applySpacing() {
	}

	@Override
	public double getRange() {
		return configuration.getTickEnd() - configuration.getTickStart();
	}

	@Override
	public void removeSpacing() {
	}

	public void determineDistances(ValueSet values, int startIndex) {
	}

	@Override
	public double mapValueOnAxis(int index, Value value) {
		double d = value.getAttribute(attribute).getValue();
		return mapValueOnAxis(d);
	}
	@Override
	public double mapValueOnAxis(double d) {
		// Values at or below 1 map to the position of 1; with tickStart 0, the value 100 maps to
		// 2.
		return Math.log10(Math.max(1, d)) - configuration.getTickStart();
	}

	@Override
	public boolean isFractionalTickmarks(ArrayList<ValueSet> stackedValues) {
		return false;
	}
}
