package com.calberia.themes;

import com.calberia.context.Element;
import com.calberia.context.ElementImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds render instructions keyed by XPath and spawn definitions keyed by element name, shared by
 * all charts using the theme.
 */
public abstract class AbstractThemeImpl extends AbstractDisplaySettings {

	/**
	 * The library version.
	 */
	public static final String Version = "1.0.5-null";
	
	/**
	 * The library build date.
	 */
	public static final String BuildDate = "28.02.2013";

	/**
	 * Map of render instructions, shared version.
	 */
	protected Map<String, List<RenderInstructionList>> renderInstructions;
	
	/**
	 * Map of element spawn instructions.
	 */
	protected Map<String, List<String>> spawns;
	
	/**
	 * List of elements sorted for z-index
	 */
	protected List<Element> sortedElements;

	public AbstractThemeImpl() {
		renderInstructions = new HashMap<String, List<RenderInstructionList>>();
		spawns = new HashMap<String, List<String>>();
	}

	/**
	 * Add a entry to the list of render instruction (shared between all charts using this theme).
	 * @param xPath			the XPath of the paint elements which should use the render instructions
	 * @param instruction	the render instruction list
	 */
	public void addRenderInstruction(String xPath, RenderInstructionList instruction) {
		// Lists for the same XPath accumulate in insertion order; duplicates are kept.
		List<RenderInstructionList> instructionCollection = renderInstructions.get(xPath);
		if (instructionCollection == null) {
			instructionCollection = new ArrayList<RenderInstructionList>();
			renderInstructions.put(xPath, instructionCollection);
		}
		instructionCollection.add(instruction);
	}

	/**
	 * Add a spawn definition to the definition map (shared between all charts using this theme)
	 * @param	nodeName	The name of the parent element which should spawn additional elements
	 * @param	spawnName	The name of the element whose instances need to be created
	 */
	public void addSpawn(String nodeName, String spawnName) {
		// Spawn names for a node accumulate in insertion order; duplicates are kept and spawned
		// once per entry.
		List<String> spawnCollection = spawns.get(nodeName);
		if (spawnCollection == null) {
			spawnCollection = new ArrayList<String>();
			spawns.put(nodeName, spawnCollection);
		}
		spawnCollection.add(spawnName);
	}
	
	/**
	 * Create spawned elements for the specified element list.
	 * @param	elements all existing elements
	 */
	protected void createSpawns(List<Element> elements) {
		// New elements are collected separately and appended after the loop, which avoids
		// ConcurrentModificationException and keeps spawned elements from spawning again in the
		// same call.
		List<Element> newElements = new ArrayList<Element>();
		for (Element element : elements) {
			List<String> spawnForThisElement = spawns.get(element.getName());
			if (spawnForThisElement != null) {
				for (String spawnName : spawnForThisElement) {
					// Any element whose name has spawn entries must be an ElementImpl, or the cast
					// throws ClassCastException.
					newElements.add(((ElementImpl)element).spawn(spawnName));
				}
			}
		}
		elements.addAll(newElements);
	}
}
