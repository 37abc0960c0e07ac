/*
 * Feeds CSV text through CSVDataAdapter, using the property map that an AbstractChartBuilder
 * subclass fills through its public setters, and flattens the resulting value sets to one text
 * line each for comparison. A recording logger captures info and error messages per test, so tests
 * can check the type chosen for each series and the fallback reported when a forced type does not
 * fit.
 */
package com.calberia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calberia.charts.AbstractChartBuilder;
import com.calberia.model.adapter.DataOrder;
import com.calberia.model.datatypes.DataModel;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The CSV adapter's rules, with its properties set through a builder as an application sets them.
 */
public class CSVDataAdapterTest {

	private final StringBuilder infoLog = new StringBuilder();
	private final StringBuilder errorLog = new StringBuilder();
	private Builder builder;

	@Before
	public void setUp() {
		AbstractLoggerFactory.setFactory(new AbstractLoggerFactory() {
			@Override
			public Logger create(Class clazz) {
				// Each class gets a new recording logger, but all of them append to this test
				// instance's two logs.
				return new RecordingLogger();
			}
		});
		// A fresh builder per test, so settings made in one test never reach another.
		builder = new Builder();
	}

	/** Converts the text with the builder's settings, each set as "title: x=y x=y". */
	private String convert(String csv) {
		StringBuilder text = new StringBuilder();
		for (ValueSet set : new CSVDataAdapter(builder.properties()).convert(csv)) {
			text.append(set.getTitle()).append(':');
			for (Value value : set) {
				// Attribute 0 is the x value and attribute 1 the parsed value: a FLOAT prints as
				// 1.0, a STRING as written, a missing cell as null.
				text.append(' ').append(value.getAttribute(0)).append('=').append(value.getAttribute(1));
			}
			text.append('\n');
		}
		return text.toString();
	}

	@Test
	public void separatorIsTakenAsGivenOrDetected() {
		String expected = "A: Q1=1.0 Q2=2.0\nB: Q1=3.0 Q2=4.0\n";
		// No separator is set, so the semicolon is found from the text; the first column holds the
		// x values and each other column becomes a set.
		assertEquals("semicolon detected", expected, convert("Quarter;A;B\nQ1;1;3\nQ2;2;4"));
		// The quoted title keeps its comma, and CRLF line ends, including a trailing one, are
		// accepted.
		assertEquals("comma inside quotes", "Sales, net: Q1=1.0 Q2=2.0\n", convert("Quarter,\"Sales, net\"\r\nQ1,1\r\nQ2,2\r\n"));
		builder.setCSVSeparator("\t");
		assertEquals("tab as given", expected, convert("Quarter\tA\tB\nQ1\t1\t3\nQ2\t2\t4\n"));
	}

	@Test
	public void orderAndIndexesPickTitlesAndXValues() {
		String expected = "A: Q1=1.0 Q2=2.0\nB: Q1=3.0 Q2=4.0\n";
		builder.setCSVXValuesIndex(2);
		// Index 2 puts the x values in the third column; columns A and B become the sets in their
		// order.
		assertEquals("x values in the last column", expected, convert("A,B,Quarter\n1,3,Q1\n2,4,Q2\n"));
		builder.setCSVDataOrder(DataOrder.ROW);
		builder.setCSVXValuesIndex(1);
		builder.setCSVTitleIndex(2);
		// With ROW order, row 1 holds the x values and field 2 of each row its title, so "1,2,A"
		// becomes A with Q1=1 and Q2=2.
		assertEquals("rows with titles last", expected, convert("1,2,A\nQ1,Q2,Quarter\n3,4,B\n"));
	}

	@Test
	public void decimalSeparatorAndGroupingMarks() {
		// Inside quotes the comma is a grouping mark, so "1,234.5" reads as 1234.5.
		assertEquals("A: Q1=1234.5 Q2=-0.25\n", convert("Quarter,A\nQ1,\"1,234.5\"\nQ2,-0.25\n"));
		builder.setDecimalSeparator(",");
		// With "," as decimal separator the dot groups thousands, the euro sign is ignored and the
		// semicolon is detected.
		assertEquals("A: Q1=1234.5 Q2=-0.25\n", convert("Quarter;A\nQ1;1.234,5 €\nQ2;-0,25\n"));
	}

	@Test
	public void aNonNumberCellTurnsItsSeriesIntoTextAndLeavesTheOthers() {
		String csv = "Quarter,A,B\nQ1,1,3\nQ2,,n/a\nQ3,2,5\n";
		// The empty cell keeps A a FLOAT series with a null value, while n/a turns all of B to
		// STRING, so 3 and 5 print without ".0".
		assertEquals("A: Q1=1.0 Q2=null Q3=2.0\nB: Q1=3 Q2=n/a Q3=5\n", convert(csv));
		assertTrue(infoLog.toString(), infoLog.indexOf("Using FLOAT for 'A'") >= 0);
		assertTrue(infoLog.toString(), infoLog.indexOf("Using STRING for 'B'") >= 0);
		assertEquals("", errorLog.toString());

		// Forcing FLOAT on B makes n/a an error, and B falls back to STRING as the message states.
		builder.setCSVDataSeriesConfig("B", DataModel.FLOAT, null);
		convert(csv);
		assertEquals("Can not parse 'n/a' with type FLOAT for 'B', type STRING will be used instead.\n", errorLog.toString());
	}

	@Test
	public void aBlankLastFieldKeepsTheFollowingValuesOnTheirRows() {
		// The trailing comma gives B a null for Q1 rather than pulling 5 forward onto Q1.
		assertEquals("A: Q1=1.0 Q2=2.0\nB: Q1=null Q2=5.0\n", convert("Quarter,A,B\nQ1,1,\nQ2,2,5\n"));
	}

	/** A builder that hands over the adapter properties its setters collect. */
	private static class Builder extends AbstractChartBuilder {
		Map<String, Object> properties() {
			// Exposes the map the builder's CSV setters fill, so the adapter can be built from it
			// without building a chart.
			return dataAdapterProps;
		}
	}

	private class RecordingLogger implements Logger {
		/**
		 * Only info and error are recorded, one message per line; throwables are dropped and the
		 * other levels discard everything.
		 */
		private void log(StringBuilder log, Object message) {
			log.append(message).append('\n');
		}

		public void info(Object message) {
			log(infoLog, message);
		}

		public void info(Object message, Throwable throwable) {
			log(infoLog, message);
		}

		public void error(Object message) {
			log(errorLog, message);
		}

		public void error(Object message, Throwable throwable) {
			log(errorLog, message);
		}

		public void debug(Object message) {
		}

		public void debug(Object message, Throwable throwable) {
		}

		public void timing(Object message) {
		}

		public void timing(Object message, Throwable throwable) {
		}

		public void trace(Object message) {
		}

		public void trace(Object message, Throwable throwable) {
		}

		public void warn(Object message) {
		}

		public void warn(Object message, Throwable throwable) {
		}
	}
}
