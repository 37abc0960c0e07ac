package com.calberia.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads JSON text into maps in plain Java, so that it runs both in the browser and on the JVM.
 * Objects become JsonObjects, arrays Lists, numbers Doubles, and true, false and null their Java
 * values.
 */
public class JSONSimpleReader {

	private final String text;
	private int pos;

	private JSONSimpleReader(String text) {
		this.text = text;
	}

	/**
	 * Reads the JSON object in the text. A wrapper around it, such as a script call, is skipped:
	 * the object runs from the first '{' to the last '}'.
	 */
	public static JsonObject jsonToMaps(String json) throws IOException {
		if (json == null) {
			throw new IOException("No JSON text");
		}
		int start = json.indexOf('{');
		int end = json.lastIndexOf('}');
		if (start < 0 || end < start) {
			throw new IOException("No JSON object found");
		}
		JSONSimpleReader reader = new JSONSimpleReader(json.substring(start, end + 1));
		Object value = reader.readValue();
		reader.skipWhitespace();
		if (reader.pos != reader.text.length()) {
			throw reader.error("Unexpected text after the object");
		}
		return (JsonObject) value;
	}

	private Object readValue() throws IOException {
		skipWhitespace();
		if (pos >= text.length()) {
			throw error("Unexpected end");
		}
		char c = text.charAt(pos);
		switch (c) {
		case '{':
			return readObject();
		case '[':
			return readArray();
		case '"':
			return readString();
		default:
			if (text.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			}
			if (text.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			}
			if (text.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			return readNumber();
		}
	}

	private JsonObject readObject() throws IOException {
		JsonObject result = new JsonObject();
		pos++;
		skipWhitespace();
		if (peek() == '}') {
			pos++;
			return result;
		}
		while (true) {
			skipWhitespace();
			if (peek() != '"') {
				throw error("Expected a key");
			}
			String key = readString();
			skipWhitespace();
			expect(':');
			result.values.put(key, readValue());
			skipWhitespace();
			char c = next();
			if (c == '}') {
				return result;
			}
			if (c != ',') {
				throw error("Expected ',' or '}'");
			}
		}
	}

	private List<Object> readArray() throws IOException {
		List<Object> result = new ArrayList<Object>();
		pos++;
		skipWhitespace();
		if (peek() == ']') {
			pos++;
			return result;
		}
		while (true) {
			result.add(readValue());
			skipWhitespace();
			char c = next();
			if (c == ']') {
				return result;
			}
			if (c != ',') {
				throw error("Expected ',' or ']'");
			}
		}
	}

	private String readString() throws IOException {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			char c = next();
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = next();
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				if (pos + 4 > text.length()) {
					throw error("Short unicode escape");
				}
				try {
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException nfe) {
					throw error("Bad unicode escape");
				}
				pos += 4;
				break;
			default:
				sb.append(e);
			}
		}
	}

	private Double readNumber() throws IOException {
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		try {
			return Double.valueOf(text.substring(start, pos));
		} catch (NumberFormatException nfe) {
			throw error("Bad value");
		}
	}

	private void skipWhitespace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private char peek() throws IOException {
		if (pos >= text.length()) {
			throw error("Unexpected end");
		}
		return text.charAt(pos);
	}

	private char next() throws IOException {
		char c = peek();
		pos++;
		return c;
	}

	private void expect(char c) throws IOException {
		if (next() != c) {
			throw error("Expected '" + c + "'");
		}
	}

	private IOException error(String message) {
		return new IOException(message + " at position " + pos);
	}

	/**
	 * A JSON object: its keys in the order of the text.
	 */
	public static class JsonObject {

		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public Set<String> keySet() {
			return values.keySet();
		}

		/**
		 * @return the value as text, or null if the key is absent or null.
		 */
		public String getString(String key) {
			Object value = values.get(key);
			return value == null ? null : value.toString();
		}

		/**
		 * @return the number, or a string that holds one; 0 if the key is absent.
		 */
		public double getDouble(String key) {
			Object value = values.get(key);
			if (value instanceof Double) {
				return (Double) value;
			}
			return value == null ? 0 : Double.parseDouble(value.toString());
		}

		public JsonObject getJsonObject(String key) {
			return (JsonObject) values.get(key);
		}
	}
}
