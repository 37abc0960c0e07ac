/*
 * Keeps a chart's theme: properties merged from palettes, color schemes and theme partials, and
 * render-instruction lists stored by element name. addDisplaySettings merges incoming settings,
 * and addMissingDefaultOptions fills in registered default options and base colors. onLoad sends
 * the preferred color scheme to a callback. At draw time, sortElements picks the elements with
 * instructions on the requested layers and orders them by z, then render runs their lists on the
 * chart canvas. Property lookups use the chart's type, so they need the chart given to the
 * constructor.
 */
package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Chart;
import com.calberia.charts.ColorScheme;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.Palette;
import com.calberia.charts.Theme;
import com.calberia.charts.ThemePartial;
import com.calberia.charts.styles.ChartType;
import com.calberia.context.Context;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.context.RootElement;
import com.calberia.layout.ResourceCallback;
import com.calberia.themes.builtin.BuiltInDisplaySettingsFactory;
import com.calberia.themes.chartoptions.ChartOption;
import com.calberia.themes.chartoptions.LegendSymbolOption;
import com.calberia.themes.chartoptions.ValuePointOption;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractThemeFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeImpl extends AbstractThemeImpl implements Theme {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private static final Logger logger = AbstractLoggerFactory.get().create(ThemeImpl.class);

	/**
	 * Holds a map of chart options for each element class name. getOptionsRenderInstruction
	 * creates each map empty on first request, and applyValueSetImages removes replaced options
	 * from it.
	 */
	private Map<String, Map<Integer, ChartOption>> optionsRenderInstruction = new HashMap<String, Map<Integer, ChartOption>>();
	private Chart chart;

	public ThemeImpl(Chart chart) {
		this.chart = chart;
	}

	@Override
	public Chart getChart() {
		return chart;
	}

	public Map<String, List<RenderInstructionList>> getRenderInstructions() {
		return renderInstructions;
	}

	/**
	 * Returns a new list of the lists stored under the element's name whose layer is in layers, in
	 * stored order. An unknown name gives an empty list.
	 */
	public List<RenderInstructionList> getMatchingRenderInstructionListsFor(Element element, EnumSet<Layer> layers) {
		List<RenderInstructionList> result = new ArrayList<RenderInstructionList>();
		List<RenderInstructionList> list = renderInstructions.get(element.getName());
		if (list != null) {
			for (RenderInstructionList renderInstruction : list) {
				if (layers.contains(renderInstruction.getLayer())) {
					result.add(renderInstruction);
				}
			}
		}
		return result;
	}

	public List<Element> sortElements(final AbstractChart chart, Context context, EnumSet<Layer> layers) {
		// The full descendant list plus the root is kept in sortedElements, which
		// getSortedElements returns. The method itself returns only the filtered, sorted list.
		sortedElements = context.getRoot().getAllDescendants();
		sortedElements.add(context.getRoot());

		createSpawns(sortedElements);

		List<Element> list = null;
		// A set takes each element once, even when several of its lists match, e.g. lists on
		// layers A and B with layers {A, B}. Elements with no list on those layers are left out.
		Set<Element> collectedElements = new HashSet<Element>();
		for (Element element : sortedElements) {
			List<RenderInstructionList> instructionLists = renderInstructions.get(element.getName());
			if (instructionLists != null) {
				for (RenderInstructionList instructionList : instructionLists) {
					if (layers.contains(instructionList.getLayer())) {
						collectedElements.add(element);
					}
				}
			}
		}
		list = new ArrayList<Element>(collectedElements);

		try {
			// Every collected element has lists, so the comparator orders by the z of the first
			// list under each name, whatever its layer, plus the element's z offset. E.g. z 50
			// with offset 2 (52) sorts after z 40 with offset 5 (45).
			Collections.sort((list != null ? list : sortedElements), new Comparator<Element>() {
				@Override
				public int compare(Element element1, Element element2) {

					List<RenderInstructionList> renderInstructions1 = renderInstructions.get(element1.getName());
					List<RenderInstructionList> renderInstructions2 = renderInstructions.get(element2.getName());

					RenderInstructionList rilist1 = null;
					RenderInstructionList rilist2 = null;

					if (renderInstructions1 != null && renderInstructions1.size() > 0) {
						rilist1 = renderInstructions1.get(0);
					}
					if (renderInstructions2 != null && renderInstructions2.size() > 0) {
						rilist2 = renderInstructions2.get(0);
					}

					if (rilist1 != null && rilist2 != null) {
						// initializeFor runs with the chart and the element before getZ is read,
						// because one list is shared by all elements of that name.
						rilist1.initializeFor(chart, (ElementImpl) element1);
						rilist2.initializeFor(chart, (ElementImpl) element2);
						return Double.compare(rilist1.getZ() + element1.getZOffset(), rilist2.getZ() + element2.getZOffset());
					} else if (rilist1 == null){
						return -1;
					} else {
						return 1;
					}

				}
			});
		} catch (IllegalArgumentException e) {
			// If the sort throws IllegalArgumentException, a warning is logged and the list is
			// returned without a guaranteed order.
			logger.warn("Elements could not be sorted for layer(s) " + layers + "! The error is: " + e.getMessage());
		}

		((RootElement) context.getRoot()).clearDirtyFlag();
		return (list != null ? list : sortedElements);
	}

	public void render(AbstractChart chart, ElementImpl element, EnumSet<Layer> layers) {

		// An invisible element draws nothing. Otherwise each matching list runs in stored order on
		// the chart's canvas.
		if (!element.isVisible()) {
			return;
		}

		Canvas canvas = chart.getCanvas();
		for (RenderInstructionList instructionList : getMatchingRenderInstructionListsFor(element, layers)) {
			instructionList.executeOn(element, chart, canvas);
		}
	}

	public List<Element> getSortedElements() {
		return sortedElements;
	}

	/**
	 * Palettes and color schemes without properties are logged and dropped. A partial is dropped
	 * only when it has neither properties nor render instructions. Other settings types are
	 * ignored, and the first matching instanceof branch wins. A ThemePartial must be a
	 * ThemePartialImpl for the casts. A NullPointerException during the merge is logged with its
	 * stack trace instead of propagating.
	 */
	@Override
	public void addDisplaySettings(DisplaySettings settings) {

		try {

			if (settings instanceof Palette) {
				if (!settings.hasProperties()) {
					logger.error("Palette " + settings.getName() + " is empty.");
					return;
				}
				copyProperties(settings);
			} else if (settings instanceof ColorScheme) {
				if (!settings.hasProperties()) {
					logger.error("Color scheme " + settings.getName() + " is empty.");
					return;
				}
				copyProperties(settings);
			} else if (settings instanceof ThemePartial) {
				if (!settings.hasProperties() && ((ThemePartialImpl) settings).getRenderInstructions().size() == 0) {
					logger.error("Theme partial " + settings.getName() + " is empty.");
					return;
				}
				this.addPartial(settings);
			}

		} catch (NullPointerException e) {

			logger.error("NullPointerException on ThemeImpl.addDisplaySettings() while adding " + settings);
			e.printStackTrace();

		}


	}

	/**
	 * The first source wins: a key is copied only when it is absent, in the general map and in
	 * each chart type's map. E.g. theme {X} and scheme {X, Y} adds only Y. The property objects
	 * are stored as they are, so both settings hold the same instances.
	 */
	private void copyProperties(DisplaySettings settings) {
		for (String key : settings.getGeneralProperties().keySet()) {
			if (!this.getGeneralProperties().containsKey(key)) {
				ThemeProperty property = settings.getGeneralProperties().get(key);
				getGeneralProperties().put(key, property);
				logger.trace("Set theme property " + key + " to " + getGeneralProperties().get(key).getValue() + " in general properties from " + settings.getName());
			}
		}
		for (ChartType chartType : ChartType.values()) {
			for (String key : settings.getChartSpecificProperties(chartType).keySet()) {
				if (!this.getChartSpecificProperties(chartType).containsKey(key)) {
					ThemeProperty property = settings.getChartSpecificProperties(chartType).get(key);
					this.getChartSpecificProperties(chartType).put(key, property);
					logger.trace("Set theme property " + key + " to " + property.getValue() + " for chart type " + chartType + " from " + settings.getName());
				}
			}
		}
	}

	/**
	 * The partial's properties replace this theme's of the same name. The partial's map becomes
	 * this theme's map, and this theme's lists replace the partial's for shared names. E.g. theme
	 * {A}, partial {A, B} gives A from the theme and B from the partial. The map object is now
	 * shared with the partial.
	 */
	private void addPartial(DisplaySettings settings) {
		for (ThemeProperty property : ((ThemePartialImpl) settings).getProperties().values()) {
			addProperty(property);
		}
		Map<String, List<RenderInstructionList>> instructions = ((ThemePartialImpl) settings).getRenderInstructions();
		for (String key : this.renderInstructions.keySet()) {
			instructions.put(key, this.renderInstructions.get(key));
		}
		this.renderInstructions = instructions;
	}

	/**
	 * A default is created only for a registered name that has no lists yet. A null result, or an
	 * option not applicable to the chart, adds nothing for that name.
	 */
	@Override
	public void addMissingDefaultOptions() {
		for (String key : ChartOption.getRegisteredOptions().keySet()) {
			if (!renderInstructions.containsKey(key)) {
				ChartOption option = ChartOption.create(this, ChartOption.getRegisteredOptions().get(key), null);
				if (option == null) {
					logger.error("Could not instantiate default ChartOption for " + '"' + key + '"' + "!");
					continue;
				}
				if (!option.applicableForChart()) {
					continue;
				}
				List<RenderInstructionList> list = new ArrayList<RenderInstructionList>();
				list.add(option);
				renderInstructions.put(key, list);
				logger.trace("Added default option " + option.getClass().getName() + " for " + key);
			}
		}
		{
			// put default RenderInstruction into popup to allow z-sorting
			List list = new ArrayList();
			// sortElements only orders elements that have a list under their name, so this bare
			// list gives the popup element z 50. put replaces any lists already stored under that
			// name.
			RenderInstructionList ril = new RenderInstructionList();
			ril.setZ(50);
			list.add(ril);
			renderInstructions.put("com.calberia.context.linechart.LinePopupElement", list);
		}
		// Each base color is added only when the chart-type lookup finds nothing, so values from
		// earlier settings stay. BLACK and DEFAULT_TEXT_COLOR get the same RGB.
		if (!hasProperty("BLACK")) {
			addProperty("BLACK", new ColorThemeProperty(new ThemeColorImpl(0, 0, 0)));
		}
		if (!hasProperty("WHITE")) {
			addProperty("WHITE", new ColorThemeProperty(new ThemeColorImpl(255, 255, 255)));
		}
		if (!hasProperty("TRANSPARENT")) {
			addProperty("TRANSPARENT", new ColorThemeProperty(new ThemeColorImpl(0, 0, 0, 0.0)));
		}
		if (!hasProperty("DEFAULT_TEXT_COLOR")) {
			addProperty("DEFAULT_TEXT_COLOR", new ColorThemeProperty(new ThemeColorImpl(0, 0, 0)));
		}
	}

	@Override
	public boolean hasProperty(String key) {
		return getProperty(chart.getType(), key) != null;
	}

	/**
	 * Returns the live map for the class name, creating and storing an empty one on first use, so
	 * changes made by callers persist.
	 */
	public Map<Integer, ChartOption> getOptionsRenderInstruction(String className) {
		Map<Integer, ChartOption> map = optionsRenderInstruction.get(className);
		if(map == null) {
			map = new HashMap<Integer, ChartOption>();
			optionsRenderInstruction.put(className, map);
		}
		return map;
	}

	@Override
	protected boolean hasThemePropertyPrecedence() {
		return true;
	}

	@Override
	public void onLoad(ResourceCallback<DisplaySettings> callback) {

		// A user-defined PREFERRED_COLOR_SCHEME on the chart beats the theme's own. Either must be
		// a StringThemeProperty or the cast throws. Without both, the green scheme file name is
		// used.
		StringThemeProperty scheme = (StringThemeProperty) chart.getUserDefinedThemeProperty("PREFERRED_COLOR_SCHEME");
		if (scheme == null) {
			scheme = (StringThemeProperty) getProperty(chart.getType(), "PREFERRED_COLOR_SCHEME");
		}

		String schemeName = "color_scheme_green.xml";
		if (scheme != null) {
			schemeName = scheme.getValue();
		}

		// color scheme: try built-in
		try {
			// The try covers both the built-in lookup and callback.onReceive, so an exception from
			// either leads to an external request with the same name and callback.
			callback.onReceive(BuiltInDisplaySettingsFactory.create(schemeName));
		} catch (Exception e) {
			logger.info("Could not load built-in color scheme " + schemeName + ", trying external... (" + e.getMessage() + ')');
			// color scheme: create request for external resource
			AbstractThemeFactory.get().create((AbstractChart) chart, schemeName, callback);
		}

	}

	@Override
	public ThemeColor getValueSetColor(int valueSetIndex, int valueSetCount) {
		return getValueSetColor(valueSetIndex, valueSetCount, false);
	}

	@Override
	public ThemeColor getValueSetColor(int valueSetIndex, int valueSetCount, boolean section) {
		// The mode defaults to OFF and is parsed only from a STRING property. valueOf throws for a
		// name that is not a ColorGenerationMode constant.
		ColorGenerationMode colorGenerationMode = ColorGenerationMode.OFF;
		ThemeProperty property = getProperty(chart.getType(), "COLOR_GENERATION_MODE");
		boolean hasStringProperty = (property != null && ThemePropertyType.STRING.equals(property.getType()));
		if (hasStringProperty) {
			colorGenerationMode = ColorGenerationMode.valueOf(((StringThemeProperty) property).getValue());
		}


		ThemeColor baseColor = ColorGenerator.getBaseColor(this, chart.isPlotAreaVisible(), chart.isChartAreaVisible());
		ThemeColor valueSetColor = ColorExpression.create("$VALUE_SET_COLOR_" + valueSetIndex).evaluateToColor(this);

		// Passed to the generator as true while the chart's resources are still loading.
		boolean resourcesLoading = !AbstractThemeFactory.get().isAllResourcesLoaded((AbstractChart) chart);

		// Generation runs when a mode other than OFF is set, or when there is no string mode and
		// the variable is undefined; the variable is then read again. E.g. with no mode property
		// and $VALUE_SET_COLOR_2 undefined, colors are generated for valueSetCount sets. An
		// explicit OFF leaves the variable undefined, so it falls back to BLACK.
		if (!ColorGenerationMode.OFF.equals(colorGenerationMode) || (!hasStringProperty && valueSetColor == null)) {
			ColorGenerator.generateColors(this, baseColor, colorGenerationMode, valueSetCount, resourcesLoading);
			valueSetColor = ColorExpression.create("$VALUE_SET_COLOR_" + valueSetIndex).evaluateToColor(this);
		}
		if (valueSetColor == null) {
			logger.error("Could not evaluate " + "$VALUE_SET_COLOR_" + valueSetIndex + " to color. Variable is undefined. Defaulting to $BLACK.");
			valueSetColor = ColorExpression.BLACK.evaluateToColor(this);
		}

		return valueSetColor;

	}

	/**
	 * For each index-to-path entry, removes the value point and legend symbol options bound to
	 * that index and adds image options for it. Both lists must exist under their names, or the
	 * loops throw NullPointerException.
	 */
	public void applyValueSetImages(HashMap<Integer, String> images) {

		for (Integer valueSetIndex : images.keySet()) {

			String index = valueSetIndex + "";
			String path = images.get(valueSetIndex);

			List<RenderInstructionList> valuePointInstructions = getRenderInstructions().get("com.calberia.context.linechart.ValuePointElement");
			// remove pattern from value points
			List<RenderInstructionList> removeList = new ArrayList<RenderInstructionList>();
			for (RenderInstructionList ril : valuePointInstructions) {
				if (ril instanceof ValuePointOption) {
					HashMap<String, String> options = ((ValuePointOption) ril).getOptions();
					boolean remove = index.equals(options.get("valuesetindex"));
					// For index 0 the test also removes options whose type is not image, whatever
					// their index, and options with no valuesetindex. E.g. {type: circle,
					// valuesetindex: 2} is removed for index 0 but kept for index 1.
					if (valueSetIndex == 0 && !remove) {
						remove = (options.containsKey("type") && !"image".equals(options.get("type")) || !options.containsKey("valuesetindex"));
					}
					if (remove) {
						// Removes one entry whose value is this option from the class's options
						// map, keeping that map in step with the list.
						getOptionsRenderInstruction("com.calberia.context.linechart.ValuePointElement").values().remove(ril);
						removeList.add(ril);
					}
				}
			}
			if (!removeList.isEmpty()) {
				valuePointInstructions.removeAll(removeList);
			}

			List<RenderInstructionList> legendSymbolInstructions = getRenderInstructions().get("com.calberia.context.LegendSymbolElement");
			// remove pattern from legend symbols
			for (RenderInstructionList ril : legendSymbolInstructions) {
				if (ril instanceof LegendSymbolOption) {
					HashMap<String, String> options = ((LegendSymbolOption) ril).getOptions();
					boolean remove = index.equals(options.get("valuesetindex"));
					if (valueSetIndex == 0 && !remove) {
						remove = (options.containsKey("type") && !"image".equals(options.get("type")) || !options.containsKey("valuesetindex"));
					}
					if (remove) {
						getOptionsRenderInstruction("com.calberia.context.LegendSymbolElement").values().remove(ril);
						removeList.add(ril);
					}
				}
			}
			if (!removeList.isEmpty()) {
				legendSymbolInstructions.removeAll(removeList);
			}

			// add pattern to value point
			ValuePointOption vpo = new ValuePointOption(this);
			// Each value set gets a value point option and a legend symbol option with the same
			// index, image type and URL, added through the inherited addRenderInstruction.
			vpo.setOptions(Util.createHashMap(
				new String[][] {
					{"valuesetindex", index},
					{"type", "image"},
					{"imageurl", path},
				}
			));
			addRenderInstruction("com.calberia.context.linechart.ValuePointElement", vpo);

			// add pattern to legend symbol
			LegendSymbolOption lso = new LegendSymbolOption(this);
			lso.setOptions(Util.createHashMap(
				new String[][] {
					{"valuesetindex", index},
					{"type", "image"},
					{"imageurl", path},
				}
			));
			addRenderInstruction("com.calberia.context.LegendSymbolElement", lso);

			logger.debug("Applied image " + path + " to value set index " + valueSetIndex);

		}

	}

	/**
	 * Passes the chart's type to the inherited lookup.
	 */
	@Override
	public ThemeProperty getProperty(String key) {
		return super.getProperty(chart.getType(), key);
	}

	@Override
	public List<ThemeProperty> getAllPropertiesOfType(ThemePropertyType type) {
		return super.getAllPropertiesOfType(chart.getType(), type);
	}

	@Override
	public DisplaySettings.Type getType() {
		return DisplaySettings.Type.THEME;
	}

}
