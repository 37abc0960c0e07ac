package com.calberia.util;

import com.calberia.model.adapter.DataAdapter;
import com.calberia.model.datatypes.DataModel;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.StringDataType;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * DataAdapter for JSON data.
 * </p>
 */
public class JSONDataAdapter implements DataAdapter {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static Logger logger = AbstractLoggerFactory.get().create(JSONDataAdapter.class);
	private static final String QUOTATION_MARK = "\"";
	private static final String DEFAULT_VALUE_SET_TITLE = "Untitled";

	/*
	 * maps to connect the shared identifier names between different value sets to the respective ValueSets: index 0 is a global one, other indexes are specific ones, for
	 * example to define non-homogenous ValueSets.
	 */
	private HashMap<Integer, String> xIdentifier = new HashMap<Integer, String>();
	private HashMap<Integer, String> yIdentifier = new HashMap<Integer, String>();
	/*
	 * mappings between id names and indexes: if there are a lot of groups with the same X values, look up their indexes for later use, this way X values can be inherited
	 * from other indexes
	 */
	private HashMap<String, HashSet<Integer>> xIndexMap = new HashMap<String, HashSet<Integer>>();
	private HashMap<String, HashSet<Integer>> yIndexMap = new HashMap<String, HashSet<Integer>>();

	// identifier for getting the ValueSet's name/title from the JSON data
	private String valueSetIdentifier = null;

	// dot-separated path to the sub-set of the JSON data to read
	private String jsonPath = null;

	// holds the resulting ValueSets:
	private HashMap<Integer, ValueSet> valueSetsMap = new HashMap<Integer, ValueSet>();

	// keeps the X values connected to indexes and outside the value sets
	private HashMap<Integer, DataType> xDataMap = new HashMap<Integer, DataType>();

	private DataModel x = DataModel.STRING;
	private DataModel y = DataModel.STRING;

	/**
	 * Constructor.
	 */
	public JSONDataAdapter(Map<String, Object> properties) {
		// Index 0 defaults to the keys "x" and "y". These are set before the properties are read,
		// so an "xident" or "yident" entry for index 0 replaces them.
		xIdentifier.put(0, "x");
		yIdentifier.put(0, "y");

		setProperties(properties);
	}

	// read basic properties
	@SuppressWarnings("unchecked")
	private void setProperties(Map<String, Object> properties) {
		// Expects a HashMap<Integer, String>; any other map type fails this cast and the
		// constructor throws.
		Object prop = properties.get("xident");
		if (prop != null) {
			xIdentifier.putAll((HashMap<Integer, String>) prop);
		}
		// set the reverse map of the indices
		for (Map.Entry<Integer, String> entry : xIdentifier.entrySet()) {
			HashSet<Integer> indices = null;
			// Several indexes may share one identifier name, and all of them collect under that
			// name. Example: {0:"x", 2:"x"} gives "x" -> {0, 2}.
			if (xIndexMap.containsKey(entry.getValue())) {
				indices = xIndexMap.get(entry.getValue());
			} else {
				indices = new HashSet<Integer>();
				xIndexMap.put(entry.getValue(), indices);
			}
			indices.add(entry.getKey());
		}
		prop = properties.get("yident");
		if (prop != null) {
			yIdentifier.putAll((HashMap<Integer, String>) prop);
		}
		// set the reverse map on the set matching the indices
		for (Map.Entry<Integer, String> entry : yIdentifier.entrySet()) {
			HashSet<Integer> indices = null;
			if (yIndexMap.containsKey(entry.getValue())) {
				indices = yIndexMap.get(entry.getValue());
			} else {
				indices = new HashSet<Integer>();
				yIndexMap.put(entry.getValue(), indices);
			}
			indices.add(entry.getKey());
		}

		prop = properties.get("title");
		if (prop != null) {
			valueSetIdentifier = String.valueOf(prop);
		}
		prop = properties.get("jsonPath");
		if (prop != null) {
			jsonPath = String.valueOf(prop);
		}

	}

	/**
	 * Returns an empty array when nothing was read, and null on any failure, including null or
	 * unsupported input.
	 */
	@Override
	public ValueSet[] convert(Object jsonData) {
		try {
			JSONObject jsonObject = null;
			if (jsonData instanceof String) {
				JavaScriptObject jsObj = getJS((String) jsonData);
				jsonObject = new JSONObject(jsObj);
			} else if (jsonData instanceof JavaScriptObject) {
				jsonObject = new JSONObject((JavaScriptObject) jsonData);
			} else if (jsonData instanceof JSONObject) {
				jsonObject = (JSONObject) jsonData;
			} else {
				throw new Exception("Unknown type " + jsonData.getClass() + " for value set data!");
			}

			JSONValue startingPoint = jsonObject;
			if (getJsonPath() != null) {
				startingPoint = evaluateJsonPath(jsonObject);
			}
			Integer valueSetIndex = null;

			// Cleared on each call so one adapter can convert several inputs without carrying sets
			// over.
			valueSetsMap.clear();

			// collect all index numbers used, including 0
			TreeSet<Integer> indexes = new TreeSet<Integer>();
			// Sorted, so the smallest positive index becomes the default set. Example: keys 0, 2
			// and 5 create sets 2 and 5 with default 2; with only index 0, set 1 is created.
			indexes.addAll(getxIdentifier().keySet());
			indexes.addAll(getyIdentifier().keySet());

			for (Integer index : indexes) {
				// create a new value set for each specific index
				if (index > 0) {
					valueSetsMap.put(index, new ValueSetImpl());
					if (valueSetIndex == null) {
						// pick one of the indexes as the default one
						valueSetIndex = index;
					}
				}
			}
			if (valueSetIndex == null) {
				valueSetIndex = 1;
				ValueSetImpl vs = new ValueSetImpl();
				valueSetsMap.put(valueSetIndex, vs);
			}

			xDataMap.clear();

			// if the starting point is an object, it is a JSONObject, so we go in and parse it
			if (startingPoint instanceof JSONObject) {
				process((JSONObject) startingPoint, valueSetIndex);
			} else {
				// Any starting point other than an object is cast to an array. A primitive or null
				// here ends in the catch below, and null is returned.
				processArray((JSONArray) startingPoint, valueSetIndex);
			}

			// single stays true only when every kept set holds exactly one value. Those are then
			// merged into one set, e.g. three one-point sets become one set of three points,
			// titled after the first.
			boolean single = true;

			ArrayList<ValueSet> valueSets = new ArrayList<ValueSet>();
			TreeSet<Integer> sortedIndexes = new TreeSet<Integer>(valueSetsMap.keySet());
			for (Integer index : sortedIndexes) {
				ValueSet valueSet = valueSetsMap.get(index);
				// Sets that received no values are left out even though they were created above.
				if (valueSet != null && valueSet.size() > 0 && valueSet.get(0) != null) {
					valueSets.add(valueSet);
					checkTitle(valueSet, index);
					if (single && valueSet.size() > 1) {
						single = false;
					}
				}
			}

			if (valueSets.size() == 0) {
				logger.error("No data from JSON, maybe you need to define X and Y identifiers with .setJsonXId() and .setJsonYId()? Or define .setJsonPath()? ");
				return new ValueSet[0];
			} else if (!single) {
				for (ValueSet valueSet : valueSets) {
					logger.trace("ValueSet " + valueSet.getTitle() + " converted from JSON: " + valueSet.toString());
				}
				return valueSets.toArray(new ValueSet[valueSets.size()]);
			} else {
				/*
				 * create a single ValueSet out of unconnected single values.
				 */
				ValueSet valueSet = new ValueSetImpl();
				if (valueSets.get(0).getTitle() != null && !"".equals(valueSets.get(0).getTitle())) {
					valueSet.setTitle(valueSets.get(0).getTitle());
				}
				for (ValueSet aSet : valueSets) {
					valueSet.add(aSet.get(0));
				}

				checkTitle(valueSet, 1);
				logger.trace("ValueSet " + valueSet.getTitle() + " converted from JSON: " + valueSet.toString());
				return new ValueSet[] { valueSet };
			}
		} catch (JavaScriptException e) {
			logger.error("JSON data incorrectly formatted! " + e.getMessage());
			return null;
		} catch (Exception e) {
			logger.error("Error while converting raw data to value sets: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/*
	 * Execute path commands in order to find a matching sub-set of the JSON data. Only follows the given path and ignores multiple results.
	 */
	private JSONValue evaluateJsonPath(JSONObject root) {
		// Each dot-separated step is an object key, or a numeric index when on an array, e.g.
		// "data.0.points". A missing key or a primitive before the last step returns the root. A
		// non-numeric array step, or a missing final key, returns null.
		JSONValue evaluated = root;
		String[] commands = jsonPath.split("\\.");
		for (String cmd : commands) {
			if (evaluated instanceof JSONObject) {
				JSONObject obj = (JSONObject) evaluated;
				evaluated = obj.get(cmd);
			} else if (evaluated instanceof JSONArray) {
				JSONArray arr = (JSONArray) evaluated;
				try {
					evaluated = arr.get(Integer.parseInt(cmd));
				} catch (NumberFormatException e) {
					logger.error("Error in jsonPath: Expected a numeric index, got \"" + cmd + "\"!");
					return null;
				}
			} else if (evaluated == null) {
				logger.error("JSON path invalid: \"" + jsonPath + "\" not found");
				return root;
			} else {
				logger.warn("JSON path evaluated to a " + evaluated.getClass().getName() + ": " + evaluated);
				return root;
			}
		}
		return evaluated;
	}

	// parse the JSON and push data into the value sets
	private Integer process(JSONObject jsonObject, Integer setIndex) {

		// Keys are visited as title, then X, then Y, then the rest. That way a title picks its
		// value set before the object's Y values are added, and X values are stored before the Y
		// values that pair with them. The returned index lets sibling keys and later objects
		// continue in the chosen set.
		ArrayList<String> order = new ArrayList<String>();

		// make sure value set title is processed first
		ArrayList<String> titleKeys = new ArrayList<String>();
		// keep X and Y values in the correct order, too
		ArrayList<String> xKeys = new ArrayList<String>();
		ArrayList<String> yKeys = new ArrayList<String>();
		// anything else
		ArrayList<String> otherKeys = new ArrayList<String>();

		for (String key : jsonObject.keySet()) {
			if (key.equals(getValueSetIdentifier())) {
				titleKeys.add(key);
			} else if (xIndexMap.containsKey(key)) {
				xKeys.add(key);
			} else if (yIndexMap.containsKey(key)) {
				yKeys.add(key);
			} else {
				otherKeys.add(key);
			}
		}

		order.addAll(titleKeys);
		order.addAll(xKeys);
		order.addAll(yKeys);
		order.addAll(otherKeys);

		DataType xType;
		DataType yType;

		for (String key : order) {

			logger.trace("Key = " + key);

			JSONValue value = jsonObject.get(key);

			JSONArray array = value.isArray();
			if (array != null) {
				setIndex = processArray(array, setIndex);
			} else {

				JSONObject anObject = value.isObject();

				if (anObject != null) {
					setIndex = process(anObject, setIndex);
				} else {
					if (xIndexMap.containsKey(key)) {

						// check for single X value, which is valid for X data:
						HashSet<Integer> indexes = xIndexMap.get(key);
						// An identifier bound to exactly one positive index switches the current
						// set to that index. Identifiers shared by several indexes keep the
						// current set.
						if (indexes.size() == 1) {
							for (Integer index : indexes) {
								if (index > 0) {
									setIndex = index;
								}
							}
						}
						xType = createStringDataType(value.toString());
						logger.trace("X value " + xType);
						// The X value is stored under every index that uses this key, so sets
						// without their own X inherit it.
						for (Integer index : indexes) {
							xDataMap.put(index, xType);
						}
					} else if (yIndexMap.containsKey(key)) {

						// check for single Y value, which is valid for Y data:
						HashSet<Integer> indexes = yIndexMap.get(key);
						if (indexes.size() == 1) {
							for (Integer index : indexes) {
								if (index > 0) {
									setIndex = index;
								}
							}
						}

						yType = createDataType(value.toString());
						logger.trace("Y value " + yType);

						// Pairs with the current set's X, or else the global X at index 0. A Y
						// seen before any X is dropped.
						if (xDataMap.containsKey(setIndex)) {
							// inherited X value(s)? get it
							xType = xDataMap.get(setIndex);
						} else {
							xType = xDataMap.get(0);
						}
						if (xType != null) {
							ValueSet dataVector = valueSetsMap.get(setIndex);
							dataVector.add(new Value2D(xType, yType));
							logger.trace("Added " + xType + " / " + yType + " to " + dataVector.getTitle() + ", index " + setIndex);
						} else {
							logger.trace("xData is null!");
						}
					} else if (key.equals(getValueSetIdentifier())) {
						// JSON strings keep their quotes in toString, and titles are matched
						// without them.
						String vsid = value.toString();
						// strip quotes from the id titles
						if (QUOTATION_MARK.equals(vsid.substring(0, 1))
								&& QUOTATION_MARK.equals(vsid.substring(vsid.length() - 1, vsid.length()))) {
							vsid = vsid.substring(1, vsid.length() - 1);
						}

						// check for existing value set:
						ValueSet vs = null;

						// A title already seen reuses its set, so objects with equal titles
						// accumulate into one set.
						for (Map.Entry<Integer, ValueSet> entry : valueSetsMap.entrySet()) {
							if (vsid.equals(entry.getValue().getTitle())) {
								vs = entry.getValue();
								setIndex = entry.getKey();
								break;
							}
						}

						if (vs == null) {
							// none existing? create a new one and add it to the
							// sets while setting the title
							vs = new ValueSetImpl();
							// A new set takes the next index after the highest one in use. Example:
							// with sets 1 and 2 present, the new one gets 3.
							setIndex = Collections.max(valueSetsMap.keySet()) + 1;
							valueSetsMap.put(setIndex, vs);
							System.out.println("Created new valueSet: " + valueSetsMap.size() + " with index " + setIndex);
							vs.setTitle(vsid);

							logger.trace("Set title on valueSet index " + setIndex + " to " + vs.getTitle());
							System.out.println("Set title on valueSet index" + setIndex + " to " + vs.getTitle());

						}

					} // if key of X or Y
				} // if object
			} // if array
		}
		return setIndex;
	}

	// check if the value set has a title, set it to the y value label if not
	// (for naming data sets based on the y axis), if that is not available, set
	// a generic title
	private void checkTitle(ValueSet valueSet, Integer setIndex) {
		// A blank title falls back to the Y identifier for that index, or else "Untitled".
		// Example: yident {2:"sales"} titles set 2 "sales".
		if (valueSet.getTitle() == null || "".equals(valueSet.getTitle().trim())) {
			valueSet.setTitle(setIndex != null && getyIdentifier().containsKey(setIndex) ? getyIdentifier().get(setIndex) : DEFAULT_VALUE_SET_TITLE);
			logger.info("Auto-set title on " + valueSet.getTitle() + ". You may define your own title by setting a title property in your JSON object and referencing it with .setTitleId().");
		}

	}

	// create a number or a string, depending on the type of data we have
	private DataType createDataType(String value) {
		// strip quotation marks
		if (QUOTATION_MARK.equals(value.substring(0, 1))
				&& QUOTATION_MARK.equals(value.substring(value.length() - 1, value.length()))) {
			value = value.substring(1, value.length() - 1);
		}

		DataType yData;
		float floatData;
		try {
			// Quoted numbers also become floats once stripped, e.g. "3.5" in quotes yields 3.5.
			// Anything Float.parseFloat rejects, such as true, stays a string.
			floatData = Float.parseFloat(value);

			yData = new FloatDataType(floatData);
		} catch (Exception e) {
			yData = new StringDataType(value);
		}
		return yData;
	}

	/*
	 * create a string data type for the X axis (always strings)
	 */
	private DataType createStringDataType(String value) {
		// strip quotation marks
		if (QUOTATION_MARK.equals(value.substring(0, 1))
				&& QUOTATION_MARK.equals(value.substring(value.length() - 1, value.length()))) {
			value = value.substring(1, value.length() - 1);
		}
		// X values stay strings even when numeric, e.g. 42 becomes the text "42".
		return new StringDataType(value);
	}

	// parses a JSONArray by iterating over it and called process() for objects
	private Integer processArray(JSONArray array, Integer setIndex) {
		// Only objects and nested arrays are read; primitive array elements are skipped.
		for (int i = 0; i < array.size(); i++) {
			JSONValue value = array.get(i);

			JSONObject anObject = value.isObject();
			if (anObject != null) {
				setIndex = process(anObject, setIndex);
			} else {
				JSONArray arr = value.isArray();

				if (arr != null) {
					setIndex = processArray(arr, setIndex);
				}
			}
		}
		return setIndex;
	}

	/**
	 * Uses the browser's JSON.parse. Malformed input raises a JavaScriptException, which convert
	 * logs and turns into null.
	 */
	public native JavaScriptObject getJS(String jsonData) /*-{
		return JSON.parse(jsonData);
	}-*/;

	// getters and setters

	public HashMap<Integer, String> getxIdentifier() {
		return xIdentifier;
	}

	/**
	 * Only replaces this map. xIndexMap, which process uses to classify keys, still reflects the
	 * identifiers read in the constructor.
	 */
	public void setxIdentifier(HashMap<Integer, String> xIdentifier) {
		this.xIdentifier = xIdentifier;
	}

	public HashMap<Integer, String> getyIdentifier() {
		return yIdentifier;
	}

	public void setyIdentifier(HashMap<Integer, String> yIdentifier) {
		this.yIdentifier = yIdentifier;
	}

	public void setValueSetIdentifier(String valueSetIdentifier) {
		this.valueSetIdentifier = valueSetIdentifier;
	}

	public String getValueSetIdentifier() {
		return valueSetIdentifier;
	}

	public String getJsonPath() {
		return jsonPath;
	}

	public void setJsonPath(String jsonPath) {
		this.jsonPath = jsonPath;
	}

}
