package com.calberia.charts;

import com.calberia.charts.barchart.BarChartGwtTest;
import com.calberia.charts.data.DataImportGwtTest;
import com.calberia.charts.linechart.LineChartAxesGwtTest;
import com.calberia.charts.piechart.PieChartGwtTest;
import com.calberia.themes.ThemesGwtTest;
import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.Test;

/**
 * The browser tests in one suite: GWT compiles each test module once, for all the test classes
 * that the suite holds, and runs them under HtmlUnit.
 */
public class AllGwtTests extends GWTTestSuite {

	public static Test suite() {
		GWTTestSuite suite = new GWTTestSuite("Chart tests in the browser");
		suite.addTestSuite(CanvasGwtTest.class);
		suite.addTestSuite(ChartRenderingGwtTest.class);
		suite.addTestSuite(ChartMouseGwtTest.class);
		suite.addTestSuite(FontsAndThemesGwtTest.class);
		suite.addTestSuite(DebugLogAndLicenceGwtTest.class);
		suite.addTestSuite(LicenceFileGwtTest.class);
		suite.addTestSuite(BarChartGwtTest.class);
		suite.addTestSuite(LineChartAxesGwtTest.class);
		suite.addTestSuite(PieChartGwtTest.class);
		suite.addTestSuite(DataImportGwtTest.class);
		suite.addTestSuite(ThemesGwtTest.class);
		suite.addTestSuite(DecorationsGwtTest.class);
		return suite;
	}
}
