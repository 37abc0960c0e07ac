package com.calberia.axis;

import com.calberia.model.axis.Axis;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.formatters.FloatDataTypeFormatter;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

/**
 * Provides axis specifications for percentage axes.
 */
public class PercentageAxisImpl extends LinearAxisImpl {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private static final Logger logger = AbstractLoggerFactory.get().create(PercentageAxisImpl.class);
	private boolean autoFormatting = true;


	public PercentageAxisImpl(int axisIndex) {
		super(axisIndex);
		// Values are fractions where 1 means 100%, as the caps below assume.
		labelFormatter = new FloatDataTypeFormatter("#0 %");
		// by default, first and last value should be displayed for percentage axes
		setDisplayFirstTick(true);
		setDisplayLastTick(true);
	}



	/**
	 * Calculates sensible tickmark values for the axis depending on minimum and maximum values.
	 * @param roundMaximum if true, the maximum is rounded up to a multiple of the tick distance
	 * @param roundMinimum if true, the minimum is rounded down to a multiple of the tick distance
	 * @param numValues unused
	 */

	@Override
	public void determineTickConfiguration(boolean roundMinimum, boolean roundMaximum, int numValues) {
		double magnitude, tickDistance, tickStart = 0.0f, tickEnd = 0.0f, tempMinimum, tempMaximum, range, temp;

		double internalMin = internalMinimum.getValue();
		// The axis always includes zero, because a positive minimum is lowered to 0.
		if(internalMin > 0) {
			internalMin = 0;
			setInternalMinimum(getInternalMinimum().fromDouble(internalMin));
		}
		double internalMax = internalMaximum.getValue();

		tempMinimum = Util.round(internalMin, 10);
		tempMaximum = Util.round(internalMax, 10);

		range = tempMaximum - tempMinimum;

		// Unlike the linear axis, the number of values is ignored. At least one tick is used.
		tickDistance = range / (Math.max(1.,desiredTickmarks));
		magnitude = Math.pow(10, Math.floor(Math.log10(tickDistance)));
		temp = tickDistance / magnitude;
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
			if (tempMinimum < tickStart) {
				temp = tickDistance + tempMinimum % tickDistance;
			} else {
				temp = tempMinimum % tickDistance;
			}
			if (temp == 0.0f) {temp = tickDistance;}
			tempMinimum -= temp;
			setInternalMinimum(getInternalMinimum().fromDouble(tempMinimum));
		}
		tickStart = Util.round(tempMinimum, 5, Util.RoundingMode.TO_SIGNIFICANT_DIGITS);
		// Only the tick bounds are capped; the internal minimum set above keeps its value. For
		// example, a start of -1.3 becomes -1, shown as -100%.
		if(tickStart < -1) {
			logger.error("Minimum of percentage axis is " + (tickStart*100) + "%! Capped at -100%.");
			tickStart = -1;
		}

		// test whether maximum must be changed to be a multiple of tickDistance
		if (tempMaximum != 0f && (tempMaximum % tickDistance != 0.0f) && roundMaximum) {
			tempMaximum = roundUpToTick(tempMaximum, tickDistance);
			if (roundMaximum) {
				setInternalMaximum(getInternalMaximum().fromDouble(tempMaximum));
			}	
		}
		tickEnd = Util.round(tempMaximum, 5, Util.RoundingMode.TO_SIGNIFICANT_DIGITS);
		if(tickEnd > 1) {
			logger.error("Maximum of percentage axis is " + (tickEnd*100) + "%! Capped at +100%.");
			tickEnd = 1;
		}

		range = tickEnd - tickStart;

		configuration.setTickDistance(tickDistance);
		configuration.setTickStart(tickStart);
		configuration.setTickEnd(tickEnd);
		// Rounded here, whereas the linear axis truncates.
		configuration.setNumTicks((int) Math.round((range / tickDistance)));
		logger.debug("Axis configuration is " + configuration);
	}

	public boolean isAutoFormatting() {
		return autoFormatting;
	}
	public void setAutoFormatting(boolean autoFormatting) {
		this.autoFormatting = autoFormatting;
	}


	@Override
	public boolean isInRange(DataType d, int valueIndex)
	{
		// Missing bounds default to 0..1, that is 0% to 100%, before the range check.
		if(internalMinimum==null)
			setInternalMinimum(new FloatDataType(0f));
		if(internalMaximum==null)
			setInternalMaximum(new FloatDataType(1f));
		return super.isInRange(d, valueIndex);
	}

	@Override
	public boolean isArrowSupported()
	{
		return false;
	}

	public void copyProperties(Axis source)
	{
		// copy the configurable properties of the source axis
		setBaseLineValue(source.getBaseLineValue());
		setCheckForCollisions(source.isCheckForCollisions());
		setDesiredTickmarks(source.getDesiredTickmarks());

		// Tick display flags are copied only when the source set them explicitly. Otherwise the
		// constructor's true defaults remain.
		if(!source.isNullDisplayFirstTick())
			setDisplayFirstTick(source.isDisplayFirstTick());
		if(!source.isNullDisplayLastTick())
			setDisplayLastTick(source.isDisplayLastTick());

		setJustZoomed(source.isJustZoomed());
		setLabelText(source.getLabelText());
		setScrollingEnabled(source.isScrollingEnabled());
		setZoomingEnabled(source.isZoomingEnabled());
		setSecondary(source.isSecondary());
	}


}
