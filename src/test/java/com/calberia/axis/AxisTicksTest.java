package com.calberia.axis;

import static org.junit.Assert.assertEquals;

import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Axes find their bounds in the values and step their ticks: a date axis by the calendar unit
 * that fits the range, a linear axis by a round distance.
 */
public class AxisTicksTest {

	@BeforeClass
	public static void quietLogger() {
		AbstractLoggerFactory.setFactory(new AbstractLoggerFactory() {
			@Override
			public Logger create(Class clazz) {
				return (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class},
						new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) {
								return null;
							}
						});
			}
		});
	}

	/** The tick dates of an axis over the range, from its start and tick distances. */
	@SuppressWarnings("deprecation")
	private static ArrayList<Date> ticks(Date min, Date max, int values) {
		DateAxisImpl axis = new DateAxisImpl(0);
		axis.setInternalMinimum(new DateDataType(min));
		axis.setInternalMaximum(new DateDataType(max));
		axis.determineTickConfiguration(true, true, values);
		ArrayList<Date> ticks = new ArrayList<Date>();
		double at = axis.getAxisConfiguration().getTickStart();
		ticks.add(new Date((long) at));
		for (double distance : axis.getAxisConfiguration().getTickDistances()) {
			at += distance;
			ticks.add(new Date((long) at));
		}
		return ticks;
	}

	@Test
	@SuppressWarnings("deprecation")
	public void yearTicksFallOnNewYear() {
		// Twelve years with five values: a tick every second year, each on the first of January.
		ArrayList<Date> ticks = ticks(new Date(100, 0, 1), new Date(112, 0, 1), 5);
		assertEquals(7, ticks.size());
		for (int i = 0; i < ticks.size(); i++) {
			assertEquals(new Date(100 + 2 * i, 0, 1), ticks.get(i));
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void secondTicksStepBySeconds() {
		// Five seconds with five values: below a minute, so a tick every second.
		ArrayList<Date> ticks = ticks(new Date(100, 0, 1, 0, 0, 0), new Date(100, 0, 1, 0, 0, 5), 5);
		assertEquals(6, ticks.size());
		for (int i = 0; i < ticks.size(); i++) {
			assertEquals(new Date(100, 0, 1, 0, 0, i), ticks.get(i));
		}
	}

	private static LinearAxisImpl linear(double min, double max, int values) {
		LinearAxisImpl axis = new LinearAxisImpl(1);
		axis.setInternalMinimum(new FloatDataType((float) min));
		axis.setInternalMaximum(new FloatDataType((float) max));
		axis.determineTickConfiguration(true, true, values);
		return axis;
	}

	@Test
	public void linearTicksRoundTheMaximumToTheNextStepAndCountEveryStep() {
		assertEquals(15, linear(0, 13, 5).getInternalMaximum().getValue(), 1e-9);
		assertEquals("a remainder just below the step", 1, linear(0, 1, 10).getInternalMaximum().getValue(), 1e-9);
		assertEquals("a negative maximum rounds up, not past the next step", -10,
				linear(-30, -13, 5).getInternalMaximum().getValue(), 1e-9);
		assertEquals("0.1 steps from 0 to 0.7", 7, linear(0, 0.7, 7).getAxisConfiguration().getNumTicks());
	}

	@Test
	public void boundsSkipValuesWithoutTheAttribute() {
		ValueSetImpl set = new ValueSetImpl();
		set.add(new Value2D(new FloatDataType(0), null));
		set.add(new Value2D(new FloatDataType(1), new FloatDataType(5)));
		set.add(new Value2D(new FloatDataType(2), new FloatDataType(3)));
		LinearAxisImpl axis = new LinearAxisImpl(1);
		axis.determineMinimum(set, 1);
		axis.determineMaximum(set, 1);
		assertEquals(3, axis.getInternalMinimum().getValue(), 1e-9);
		assertEquals(5, axis.getInternalMaximum().getValue(), 1e-9);
	}
}
