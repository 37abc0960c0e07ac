package com.calberia.model.datatypes.formatters;

import com.calberia.model.datatypes.DataType;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

/**
 * Implementation for formatting StringDataType and its instances.
 * 
 * ## - Truncating
 * 
 * This formatter makes use of the special characters &lt; and &gt; in the
 * formatting pattern for truncation of a string. The number of characters
 * kept is the pattern length minus one. The following syntax applies:
 * <p>
 * 1) "*": The default case. Leave the string unmodified.
 * <p>
 * 2) A pattern starting with "&lt;", e.g. "&lt;####": Keep the start of the
 * string and truncate its end.
 * <p>
 * 3) A pattern ending with "&gt;", e.g. "####&gt;": Keep the end of the
 * string and truncate its start.
 * <p>
 * A pattern both starting with "&lt;" and ending with "&gt;" is rejected.
 * Other patterns are ignored.
 * 
 */
public class StringDataTypeFormatter extends AbstractDataTypeFormatter {

	/** 
	 * The version of this binary.
	 */
	public static final String Version = "1.0.5" + "-null";
	
	/**
	 * The date when this binary was built. 
	 */
	public static final String BuildDate = "28.02.2013";
	
	public static final String DO_NOT_MODIFY_MARKER = "*";

	public static final String START_MARKER = "<";

	public static final String END_MARKER = ">";

	public static final String PLACEHOLDER = "#";

	private static final Logger logger = AbstractLoggerFactory.get().create(StringDataTypeFormatter.class);
	
	// Default case: Truncation is disabled
	private boolean doNotModify = true;
	
	// Whether the end is cut off, and the amount of allowed characters
	private boolean truncateEnd;
	private int allowedCharacters;

	@Override
	public void setFormattingPattern(String pattern) {
		if(pattern == null)
			throw new NullPointerException("The String format pattern cannot be set to null.");

		// Trimmed first, so surrounding spaces affect neither marker detection nor the character
		// count.
		pattern = pattern.trim();

		// Not modify the string
		if(pattern.equals(DO_NOT_MODIFY_MARKER)) {
			// The truncation fields keep their old values but are ignored while doNotModify is
			// set.
			doNotModify = true;
			return;
		}

		boolean startMarker = pattern.startsWith(START_MARKER);
		boolean endMarker = pattern.endsWith(END_MARKER);

		if(startMarker && endMarker)
			throw new IllegalArgumentException("Can't truncate start AND end.");

		if(startMarker || endMarker) {
			// The marker is not counted: "<####" keeps 4 characters, and a lone "<" or ">" keeps
			// none.
			int pLength = pattern.length() - 1;
			if(pLength <= 0) {
				pLength = 0;
				logger.debug("Truncating all characters with the pattern "+pattern);
			}
			
			this.allowedCharacters = pLength;
			// A start marker means the start is kept and the end is cut off.
			this.truncateEnd = startMarker;
			this.doNotModify = false;
		}
		else {
			// Patterns made only of marker characters but fitting no rule, such as "##", are
			// logged as errors; others are assumed meant for a sibling formatter. Either way the
			// previous settings stay.
			if(pattern.matches("^[<>*#]+$")) {
				logger.error("Illegal formatting pattern \"" + pattern + "\"!");
			}
			else
				logger.trace("Ignoring formatting \"" + pattern + "\" for StringDataTypeFormatter, assuming this pattern was set on a DelegatingDataTypeFormatter");
		}
	}

	@Override
	public String getDefaultFormattingPattern() {
		return DO_NOT_MODIFY_MARKER;
	}

	
	@Override
	public String format(DataType value) throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
		// The value must not be null, since toString on null throws NullPointerException.
		String content = value.toString();

		// Consider short or unformatted strings
		if(this.doNotModify || this.allowedCharacters > content.length())
			return content;

		// With 3 allowed characters, "abcdef" becomes "abc" here or "def" below.
		if(this.truncateEnd)
			return content.substring(0, this.allowedCharacters);

		return content.substring(content.length() - this.allowedCharacters);
	}
}
