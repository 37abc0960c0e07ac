package com.calberia.charts;

import com.calberia.charts.barchart.ACBarChart;
import com.calberia.charts.barchart.ACBarChartBuilder;

/**
 * The licensed version with a licence file that holds an invalid key. The file is served from
 * the test module's public folder, next to the host page.
 */
public class LicenceFileGwtTest extends ChartTestCase {

	@Override
	public String getModuleName() {
		return "com.calberia.charts.LicenceFile";
	}

	public void testInvalidKeyShowsTheFooterAndIsLogged() throws Exception {
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300).useLicensedVersion()
				.addValueSet(valueSet("A", new String[] {"Q1", "Q2", "Q3"}, 10, 20, 30))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertEquals("NOT-A-VALID-KEY-0123456789", chart.getLicenseKey().trim());
				assertTrue(log().contains("License key invalid"));
				DebugLogAndLicenceGwtTest.assertUnlicensedFooter(chart);
			}
		});
	}
}
