/*
 * Places a chart widget into a page element, or into the body if none is found, and shows the
 * element's earlier HTML as an overlay loader until the chart reports that it has rendered.
 * attachChartToPanel runs positionLoader, adds the chart, then registers a render callback with
 * setLoaderRemoval that calls removeLoader. The static panels map carries each loader panel
 * between these steps, keyed by chart, so the loader built for a chart is the one later removed.
 */
package com.calberia.util;

import com.calberia.charts.AbstractACChart;
import com.calberia.layout.ResourceCallback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.HashMap;

/**
 * Helper that assists in placing charts, setting loaders and removing them.
 */
public class HtmlHelper {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static Logger logger;
	/**
	 * positionLoader puts entries and removeLoader takes them out; a panel with no content gets no
	 * entry, so removal then does nothing.
	 */
	private static HashMap<AbstractACChart<?>, VerticalPanel> panels = new HashMap<AbstractACChart<?>, VerticalPanel>();

	static {
		try {
			logger = AbstractLoggerFactory.get().create(HtmlHelper.class);
		} catch (Exception e) {
			GWT.log(
					"Could not instantiate logger in HtmlHelper!", e);
		}
	}

	public static void attachChartToDomId(AbstractACChart<?> chart, String domId) {
		RootPanel root = RootPanel.get(domId);
		// RootPanel.get returns null when no element has that id, so the chart goes to the body,
		// which has no loader.
		if (root == null) {
			logger.error("No element with DOM id \"" + domId + "\" found");
			attachChartToBody(chart);
		} else {
			attachChartToPanel(chart, root);
		}
	}

	public static void attachChartToBody(AbstractACChart<?> chart) {
		RootPanel body = RootPanel.get();
		// The chart is the deck's only widget, so index 0 shows it.
		DeckPanel deckPanel = new DeckPanel();
		deckPanel.add(chart);
		deckPanel.showWidget(0);

		// ensure correct position of error div
		body.remove(DivLogger.errorDiv);
		
		// Adding the deck and then re-adding the error div keeps the error div after the chart in
		// the body.
		body.add(deckPanel);
		body.add(DivLogger.errorDiv);
	}

	public static void attachChartToPanel(AbstractACChart<?> chart, ComplexPanel panel) {
		// Must run before the chart is added, because positionLoader clears the panel's inner
		// HTML, which would also wipe the chart's element.
		positionLoader(panel, chart);

		panel.add(chart);

		setLoaderRemoval(chart, panel);
	}

	public static void positionLoader(ComplexPanel panel, AbstractACChart<?> chart) {
		String contentBetweenTags = panel.getElement().getInnerHTML();
		// Empty or whitespace-only content means no loader and no map entry.
		if ("".equals(contentBetweenTags.trim())) {
			return;
		}
		// The match is greedy, so it runs from the first occurrence of this text through the
		// furthest "</a>" it can reach.
		String regex = "Interactive JavaScript Charts.*</a>";
		String content = contentBetweenTags.replaceFirst(regex, "");

		panel.getElement().setInnerHTML("");

		VerticalPanel loaderPanel = new VerticalPanel();
		// The overlay takes the chart's pixel size; absolute position and a z-index of 1000 lay it
		// over the chart.
		loaderPanel.setSize(chart.getWidth() + "px", chart.getHeight() + "px");
		Style style = loaderPanel.getElement().getStyle();
		style.setProperty("position", "absolute");
		style.setProperty("zIndex", "1000");

		HTML loader = new HTML(content);

		loaderPanel.add(loader);
		loaderPanel.setCellVerticalAlignment(loader, HasVerticalAlignment.ALIGN_MIDDLE);
		loaderPanel.setCellHorizontalAlignment(loader, HasHorizontalAlignment.ALIGN_CENTER);

		panels.put(chart, loaderPanel);

		panel.add(loaderPanel);
	}

	public static void removeLoader(ComplexPanel panel, AbstractACChart<?> chart) {
		// With a null panel the map entry is kept.
		if (panel == null) {
			logger.error("Element is null in HtmlHelper.removeLoader");
			return;
		}
		// Removing the entry means a second call for the same chart finds nothing.
		VerticalPanel loaderPanel = panels.remove(chart);
		if (loaderPanel != null) {
			panel.remove(loaderPanel);
		}
	}

	public static void setLoaderRemoval(final AbstractACChart<?> chart, final ComplexPanel panel) {
		// The rendered value is ignored. On error the loader is only logged and stays in place.
		chart.getImpl().addOnRender(new ResourceCallback<Boolean>() {
			@Override
			public void onReceive(Boolean resource) {
				removeLoader(panel, chart);
			}

			@Override
			public <M extends java.lang.Throwable> void onError(M throwable) {
				logger.error("Error calling HtmlHelper.removeLoader after chart is done drawing! "
						+ throwable.getMessage());
			}
		});
	}

}
