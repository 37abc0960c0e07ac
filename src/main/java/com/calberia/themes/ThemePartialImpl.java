/*
 * Holds a theme partial's own properties, render-instruction lists and spawn names, each in a map
 * keyed by name. Properties keep insertion order; a later property with the same name replaces the
 * earlier value in its old position. ThemeImpl.addPartial adopts the render-instruction map
 * itself, so the partial and the theme share it.
 */
package com.calberia.themes;

import com.calberia.charts.DisplaySettings;
import com.calberia.charts.ThemePartial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThemePartialImpl extends AbstractThemeImpl implements ThemePartial {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private Map<String, ThemeProperty> properties = new LinkedHashMap<String, ThemeProperty>();
	private Map<String, List<RenderInstructionList>> renderInstructions = new HashMap<String, List<RenderInstructionList>>();
	private Map<String, List<String>> spawns = new HashMap<String, List<String>>();

	/**
	 * Looks only in this partial's own map, with no chart type, and gives null for an absent name.
	 */
	public ThemeProperty getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Matches types by identity and returns them in insertion order.
	 */
	public List<ThemeProperty> getAllPropertiesOfType(ThemePropertyType type) {
		List<ThemeProperty> list = new ArrayList<ThemeProperty>();
		for (ThemeProperty property : properties.values()) {
			if (property.getType() == type) {
				list.add(property);
			}
		}
		return list;
	}

	public Map<String, ThemeProperty> getProperties() {
		return properties;
	}

	public Map<String, List<RenderInstructionList>> getRenderInstructions() {
		return renderInstructions;
	}

	/**
	 * Appends to the list under the name, creating the list on first use. Duplicates are kept.
	 */
	@Override
	public void addRenderInstruction(String name, RenderInstructionList renderInstruction) {
		List<RenderInstructionList> list = renderInstructions.get(name);
		if (list == null) {
			list = new ArrayList<RenderInstructionList>();
			renderInstructions.put(name, list);
		}
		list.add(renderInstruction);
	}

	@Override
	public void addProperty(ThemeProperty property) {
		properties.put(property.getName(), property);
	}

	/**
	 * Sub-names build up per name in the order they are added, duplicates included.
	 */
	@Override
	public void addSpawn(String name, String subName) {
		List<String> list = spawns.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			spawns.put(name, list);
		}
		list.add(subName);
	}

	/**
	 * A partial keeps its properties in its own map.
	 */
	@Override
	public boolean hasProperties() {
		return !properties.isEmpty();
	}

	@Override
	public DisplaySettings.Type getType() {
		return DisplaySettings.Type.PARTIAL_THEME;
	}

}
