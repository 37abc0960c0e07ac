package com.calberia.model.datatypes.formatters;

import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DateDataType;
import com.calberia.util.AbstractDateTimeFormatterFactory;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.DateTimeFormatter;

import java.util.Date;

/**
 * Implementation specific for formatting DateDataTypes.
 * The pattern used depends on the current level (minute, hour, day, month or year).
 */
public class DateDataTypeFormatter extends AbstractDataTypeFormatter {

	/** 
	 * The version of this binary.
	 */
	public static final String Version = "1.0.5" + "-null";
	
	/**
	 * The date when this binary was built. 
	 */
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Indexed by level: 1 minute, 2 hour, 3 day, 4 month, 5 year. Index 0 is an unused placeholder
	 * so levels map directly to indexes.
	 */
	public static final String[] DEFAULT_PATTERNS = {"", "mm:ss", "HH:mm", "dd.MM.yyyy", "MMM yy", "yyyy"};
	
	private DateTimeFormatter formatter;
	
	/**
	 * Cloned so the per-level setters below never write into the shared static defaults.
	 */
	private String[] patterns = java.util.Arrays.copyOf(DEFAULT_PATTERNS, DEFAULT_PATTERNS.length);
	
	/**
	 * Level 3 selects the day pattern until setCurrentLevel is called.
	 */
	private int currentLevel = 3;//day
	
	public DateDataTypeFormatter() {}

	public DateDataTypeFormatter(int level) {
		setCurrentLevel(level);
	}
	
	@Override
	public String getDefaultFormattingPattern() {
		// Reads the current day entry, which after setFormattingPatterns or
		// setFormattingDayPattern may differ from the default.
		return patterns[3];
	}

	@Override
	@Deprecated
	public void setFormattingPattern(String pattern) {
		// The pattern is dropped and only an error is logged, since one pattern cannot serve every
		// level. DelegatingDataTypeFormatter uses setFormattingPatterns instead.
		AbstractLoggerFactory.get().create(DateDataTypeFormatter.class)
				.error("The label formatter for a date axis has more than one pattern, please use setFormattingPatterns!");
	}
	
	/**
	 * @return The formatting patterns, indexed by level (index 0 is unused).
	 */
	public String[] getFormattingPatterns() {
		// Returns the live array, so writing into it changes this formatter's output.
		return patterns;
	}
	
	/**
	 * @return The current level, used as index into the formatting patterns.
	 */
	public int getCurrentLevel() {
		return this.currentLevel;
	}
	
	/**
	 * @param level The level used as index into the formatting patterns.
	 * 
	 * @throws ArrayIndexOutOfBoundsException If the given level is invalid.
	 */
	public void setCurrentLevel(int level) {
		if (level >= patterns.length)
			throw new ArrayIndexOutOfBoundsException("Invalid level " + level);
		this.currentLevel = level;
	}

	/**
	 * @param mm A valid SimpleDateFormat pattern for the date value of a bar in minute level.
	 * @param hh A valid SimpleDateFormat pattern for the date value of a bar in hour level.
	 * @param dd A valid SimpleDateFormat pattern for the date value of a bar in day level.
	 * @param MM A valid SimpleDateFormat pattern for the date value of a bar in month level.
	 * @param yyyy A valid SimpleDateFormat pattern for the date value of a bar in year level.
	 */
	public void setFormattingPatterns(String mm, String hh, String dd, String MM, String yyyy) {
		// Replaces the array instead of writing into it, so an array earlier returned by
		// getFormattingPatterns no longer reflects later changes.
		patterns = new String[]{"", mm, hh, dd, MM, yyyy};
	}
	
	/**
	 * @return The formatting pattern of the date values in minute level.
	 */
	public String getFormattingMinutePattern() {
		return patterns[1];
	}
	
	/**
	 * @param minutePattern A valid SimpleDateFormat pattern for the date value of a bar in minute level.
	 * @see DateDataTypeFormatter#setFormattingPatterns(String, String, String, String, String)
	 */
	public void setFormattingMinutePattern(String minutePattern) {
		patterns[1] = minutePattern;
	}
	
	/**
	 * @return The formatting pattern of the date values in hour level.
	 */
	public String getFormattingHourPattern() {
		return patterns[2];
	}

	/**
	 * @param hourPattern A valid SimpleDateFormat pattern for the date value of a bar in hour level.
	 * @see DateDataTypeFormatter#setFormattingPatterns(String, String, String, String, String)
	 */
	public void setFormattingHourPattern(String hourPattern) {
		patterns[2] = hourPattern;
	}
	
	/**
	 * @return The formatting pattern of the date values in day level.
	 */
	public String getFormattingDayPattern() {
		return patterns[3];
	}

	/**
	 * @param dayPattern A valid SimpleDateFormat pattern for the date value of a bar in day level.
	 * @see DateDataTypeFormatter#setFormattingPatterns(String, String, String, String, String)
	 */
	public void setFormattingDayPattern(String dayPattern) {
		patterns[3] = dayPattern;
	}
	
	/**
	 * @return The formatting pattern of the date values in month level.
	 */
	public String getFormattingMonthPattern() {
		return patterns[4];
	}

	/**
	 * @param monthPattern A valid SimpleDateFormat pattern for the date value of a bar in month level.
	 * @see DateDataTypeFormatter#setFormattingPatterns(String, String, String, String, String)
	 */
	public void setFormattingMonthPattern(String monthPattern) {
		patterns[4] = monthPattern;
	}
	
	/**
	 * @return The formatting pattern of the date values in year level.
	 */
	public String getFormattingYearPattern() {
		return patterns[5];
	}

	/**
	 * @param yearPattern A valid SimpleDateFormat pattern for the date value of a bar in year level.
	 * @see DateDataTypeFormatter#setFormattingPatterns(String, String, String, String, String)
	 */
	public void setFormattingYearPattern(String yearPattern) {
		patterns[5] = yearPattern;
	}
	
	@Override
	public String format(DataType value) throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
		if (value instanceof DateDataType) {
			if (currentLevel >= patterns.length)
				throw new ArrayIndexOutOfBoundsException("Invalid level " + currentLevel);
			// A new formatter is created on each call, so level and pattern changes apply to the
			// next label.
			formatter = AbstractDateTimeFormatterFactory.get().create(patterns[currentLevel]);
			Date date = ((DateDataType) value).getDate();
			return formatter.format(date);
		} 
		
		throw new IllegalArgumentException("value " + value + " is not of type DateDataType");
	}
}
