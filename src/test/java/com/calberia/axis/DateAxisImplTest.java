package com.calberia.axis;

import static org.junit.Assert.assertEquals;

import com.calberia.model.datatypes.DateDataType;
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
 * The date axis steps its ticks by the calendar unit that fits the range.
 */
public class DateAxisImplTest {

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
}
