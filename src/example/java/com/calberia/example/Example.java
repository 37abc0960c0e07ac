/*
 * Builds three demo charts when the GWT module loads: a vertical bar chart and a line chart with
 * two value sets each, and a pie chart with one. Each chart is made through its builder from value
 * sets produced by valueSet, then added to the page under the name passed to addToDom. All three
 * share one try block, so a ChartException from any chart skips the charts after it and is only
 * logged.
 */
package com.calberia.example;

import com.calberia.charts.BarType;
import com.calberia.charts.ChartException;
import com.calberia.charts.barchart.ACBarChartBuilder;
import com.calberia.charts.linechart.ACLineChartBuilder;
import com.calberia.charts.piechart.ACPieChartBuilder;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;

/**
 * The host's part: builds three charts from a few value sets and puts each in its place on the
 * page.
 */
public class Example implements EntryPoint {

	public void onModuleLoad() {
		try {
			// Both value sets use the same four labels, so each quarter shows one value per year.
			new ACBarChartBuilder(BarType.VERTICAL)
					.setTitle("Sales per quarter")
					.addValueSet(valueSet("2012", new String[] {"Q1", "Q2", "Q3", "Q4"}, new float[] {120, 150, 90, 180}))
					.addValueSet(valueSet("2013", new String[] {"Q1", "Q2", "Q3", "Q4"}, new float[] {140, 130, 110, 200}))
					.build().addToDom("bar");

			new ACLineChartBuilder()
					.setTitle("Visitors per day")
					.addValueSet(valueSet("Shop", new String[] {"Mon", "Tue", "Wed", "Thu", "Fri"}, new float[] {30, 45, 38, 60, 52}))
					.addValueSet(valueSet("Blog", new String[] {"Mon", "Tue", "Wed", "Thu", "Fri"}, new float[] {12, 18, 25, 20, 30}))
					.build().addToDom("line");

			// One value set only, since the pie layouter draws just the first set; its five values
			// sum to 100.
			new ACPieChartBuilder()
					.setTitle("Market share")
					.addValueSet(valueSet("Share", new String[] {"North", "South", "East", "West", "Centre"}, new float[] {35, 25, 20, 12, 8}))
					.build().addToDom("pie");
		} catch (ChartException e) {
			GWT.log("The example charts could not be built", e);
		}
	}

	/**
	 * Pairs labels[i] with values[i]; the label count drives the loop, so values needs at least
	 * that many entries and any extra values are ignored.
	 */
	private static ValueSet valueSet(String title, String[] labels, float[] values) {
		ValueSetImpl set = new ValueSetImpl();
		set.setTitle(title);
		for (int i = 0; i < labels.length; i++) {
			set.add(Value2D.createStrFloat(labels[i], values[i]));
		}
		return set;
	}
}
