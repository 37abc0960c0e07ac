package com.calberia.charts.data;

import com.calberia.charts.ChartTestCase;
import com.calberia.charts.linechart.ACLineChart;
import com.calberia.charts.linechart.ACLineChartBuilder;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.input.DataSource;
import com.calberia.input.HTMLTableDataSource;
import com.calberia.input.HTMLTableDataSource.ValueOrder;
import com.calberia.input.InputException;
import com.calberia.input.ValueSetDataSource;
import com.calberia.model.adapter.DataAdapterFactory.DataImportType;
import com.calberia.model.adapter.DataOrder;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Charts fed with CSV, JSON or a data URL instead of value sets, as an application does: the same
 * three series draw the same chart as the value sets themselves. An HTML table read through the
 * DataSource calls gives the values of the value set it shows.
 */
public class DataImportGwtTest extends ChartTestCase {

	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};

	/** Column and row order, the latter auto-detected; a non-number cell leaves its series undrawn. */
	public void testCsv() throws Exception {
		ACLineChart columns = builder().setDataImportType(DataImportType.CSV)
				.setData("Quarter,A,B,C\nQ1,10.5,30,15\nQ2,20,20,25\nQ3,30,10,5\n").build();
		ACLineChart rows = builder().setCSVDataOrder(DataOrder.ROW).setCSVSeparator(";").setDecimalSeparator(",")
				.setData("Quarter;Q1;Q2;Q3\nA;10,5;20;30\nB;30;20;10\nC;15;25;5\n").build();
		ACLineChart badCell = builder().setData("Quarter,A,B,C\nQ1,10.5,30,15\nQ2,20,none,25\nQ3,30,10,5\n").build();
		assertDrawnAsValueSets(new ACLineChart[] {columns, rows}, badCell, 1);
	}

	public void testJson() throws Exception {
		String json = "[{\"s\":\"A\",\"x\":\"Q1\",\"y\":10.5},{\"s\":\"A\",\"x\":\"Q2\",\"y\":20},{\"s\":\"A\",\"x\":\"Q3\",\"y\":30},"
				+ "{\"s\":\"B\",\"x\":\"Q1\",\"y\":30},{\"s\":\"B\",\"x\":\"Q2\",\"y\":20},{\"s\":\"B\",\"x\":\"Q3\",\"y\":10},"
				+ "{\"s\":\"C\",\"x\":\"Q1\",\"y\":15},{\"s\":\"C\",\"x\":\"Q2\",\"y\":25},{\"s\":\"C\",\"x\":\"Q3\",\"y\":5}]";
		ACLineChart chart = builder().setDataImportType(DataImportType.JSON).setJsonTitleId("s").setData(json).build();
		assertDrawnAsValueSets(new ACLineChart[] {chart}, null, -1);
	}

	/** A JSON file beside the page, requested by its full URL and auto-detected. */
	public void testJsonFromUrl() throws Exception {
		ACLineChart chart = builder().setDataUrl(GWT.getModuleBaseURL() + "quarters.json").setJsonPath("chart.rows")
				.setJsonXIdAll("quarter").setJsonYId(1, "A").setJsonYId(2, "B").setJsonYId(3, "C").build();
		assertDrawnAsValueSets(new ACLineChart[] {chart}, null, -1);
	}

	public void testHtmlTableReadRowWiseAndColumnWise() throws Exception {
		List<String> expected = fetchAll(new ValueSetDataSource(valueSet("A", QUARTERS, 10, 20.5, 30)));
		assertEquals(3, expected.size());
		Grid rows = grid(new String[][] {{"Q1", "10"}, {"Q2", "20.5"}, {"Q3", " 30 "}});
		assertEquals(expected, fetchAll(new HTMLTableDataSource(rows, ValueOrder.ROW_WISE)));
		Grid columns = grid(new String[][] {{"Q1", "Q2", "Q3"}, {"10", "20.5", "30"}});
		assertEquals(expected, fetchAll(new HTMLTableDataSource(columns, ValueOrder.COLUMN_WISE)));
	}

	/** All values, twice: a second startFetch starts again from the first value. */
	private static List<String> fetchAll(DataSource source) throws InputException {
		List<String> first = new ArrayList<String>();
		for (Value value = source.startFetch(); value != null; value = source.fetchNext()) {
			first.add(value.toString());
		}
		assertNull(source.fetchNext());
		source.endFetch();
		List<String> second = new ArrayList<String>();
		for (Value value = source.startFetch(); value != null; value = source.fetchNext()) {
			second.add(value.toString());
		}
		assertEquals(first, second);
		return first;
	}

	private static Grid grid(String[][] cells) {
		Grid grid = new Grid(cells.length, cells[0].length);
		for (int row = 0; row < cells.length; row++) {
			for (int column = 0; column < cells[row].length; column++) {
				grid.setText(row, column, cells[row][column]);
			}
		}
		return grid;
	}

	private static ACLineChartBuilder builder() {
		return new ACLineChartBuilder().setWidth(400).setHeight(300).setDrawValuePoints(true);
	}

	/**
	 * The charts hold the three series and lay out their points where a chart built from the
	 * value sets lays out its own. The partial chart, if any, draws all but the skipped series.
	 */
	private void assertDrawnAsValueSets(final ACLineChart[] charts, final ACLineChart partial, final int skipped)
			throws Exception {
		final ACLineChart reference = builder().addValueSet(valueSet("A", QUARTERS, 10.5, 20, 30))
				.addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).addValueSet(valueSet("C", QUARTERS, 15, 25, 5)).build();
		reference.addToDom();
		for (ACLineChart chart : charts) {
			chart.addToDom();
		}
		if (partial != null) {
			partial.addToDom();
		}
		whenDrawn(new Runnable() {
			public void run() {
				assertEquals(9, elements(reference, ValuePointElement.class).size());
				for (ACLineChart chart : charts) {
					assertEquals(describe(reference), describe(chart));
					assertSamePoints(reference, chart, 9);
				}
				if (partial != null) {
					assertSamePoints(reference, partial, 6);
					for (ValuePointElement point : elements(partial, ValuePointElement.class)) {
						assertTrue(point.getValueSetIndex() != skipped);
					}
				}
			}
		});
	}

	private static void assertSamePoints(ACLineChart reference, ACLineChart chart, int count) {
		List<ValuePointElement> points = elements(chart, ValuePointElement.class);
		assertEquals(count, points.size());
		for (ValuePointElement point : points) {
			for (ValuePointElement expected : elements(reference, ValuePointElement.class)) {
				if (expected.getValueSetIndex() == point.getValueSetIndex() && expected.getValueIndex() == point.getValueIndex()) {
					assertEquals(expected.getAbsoluteX(), point.getAbsoluteX(), 1e-9);
					assertEquals(expected.getAbsoluteY(), point.getAbsoluteY(), 1e-9);
				}
			}
		}
	}

	/** The chart's value sets, each as "title: x=y x=y". */
	private static String describe(ACLineChart chart) {
		StringBuilder text = new StringBuilder();
		for (ValueSet set : chart.getImpl().getValueSets()) {
			text.append(set.getTitle()).append(':');
			for (int i = 0; i < set.size(); i++) {
				text.append(' ').append(set.get(i).getAttribute(0)).append('=').append(set.get(i).getAttribute(1));
			}
			text.append('\n');
		}
		return text.toString();
	}
}
