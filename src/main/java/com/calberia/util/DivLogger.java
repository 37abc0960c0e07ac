/*
 * Writes log messages as coloured HTML lines into one panel attached to the page root. Static
 * flags per level decide which calls reach log, and addLevel/removeLevel switch them for every
 * instance at once. Identical consecutive lines are collapsed: a repeat only raises a counter, and
 * the count is written out when a different line arrives. The panel, the flags and the repeat
 * tracking are all static, so every instance shares them, whatever class it was created for.
 */
package com.calberia.util;

import com.calberia.LogLevel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * Logger class that writes messages into a panel on the page.
 * 
 */
public class DivLogger implements Logger {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private String className;
	/**
	 * A single panel shared by all instances; each accepted line becomes an HTML child of it.
	 */
	public static Panel errorDiv = new VerticalPanel();
	/**
	 * Is error level logging enabled?
	 */
	private static boolean isError = true;
	/**
	 * Is warn level logging enabled?
	 */
	private static boolean isWarn = true;
	/**
	 * Is info level logging enabled?
	 */
	private static boolean isInfo = false;
	/**
	 * Is debug level logging enabled?
	 */
	private static boolean isDebug = false;
	/**
	 * Is timing level logging enabled?
	 */
	private static boolean isTiming = false;
	/**
	 *  Is trace level logging enabled?
	 */
	private static boolean isTrace = false;
	
	/**
	 * Repeat-tracking state: the last line written, its level, and how many identical lines
	 * followed it without being shown.
	 */
	private static int lastErrorCount = 0;
	private static String lastErrorMessage = null;
	private static LogLevel lastLogLevel = null;

	static {
		// Runs once when the class is initialised, so the panel is on the page before any message
		// can be added.
		errorDiv.setStyleName("CalbeRiaLog");
		RootPanel.get().add(errorDiv);
	}

	/**
	 * Only the class name is kept; it is written into every line to show where the message came
	 * from.
	 */
	public DivLogger(@SuppressWarnings("rawtypes") Class type) {
		className = type.getName();
	}
	
	/**
	 * Creates the log message for the log panel.
	 * @param level
	 * @param message
	 * @param error
	 */
	private void log(LogLevel level, Object message, Throwable error) {
		// The line reads "[LEVEL]  - className - message", and a null message becomes the text
		// "null".
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append("[").append(level.toString()).append("] ").append(" - ");
		if (className == null) {
			logBuilder.append("[className null!]");
		} else {
			logBuilder.append(className);
		}
		logBuilder.append(" - ").append(String.valueOf(message));
		// Stack frames are joined with "<br />" because the line is rendered by an HTML widget.
		if (error != null) {
			logBuilder.append("<br />");
			logBuilder.append(error.getClass().getName() + " " + error.getMessage());
			for (StackTraceElement trace : error.getStackTrace()) {
				logBuilder.append(" &nbsp; at ").append(trace.getMethodName()).append(" (").append(trace.getFileName());
				logBuilder.append(":").append(trace.getLineNumber()).append(")<br />");
			}
		}
		
		String logLine = logBuilder.toString();
		
		// same message? increase counter
		if (logLine.equals(lastErrorMessage)) { 
			lastErrorCount++;
			return;
		}
		
		// write last message and/or message repeat counter to the log panel
		// before new message
		if (lastErrorMessage != null && lastErrorCount > 0) {
			if (lastErrorCount > 1) {
				StringBuilder repeatBuilder = new StringBuilder();
				repeatBuilder.append("[").append(lastLogLevel).append("] ").append(" - ");
				repeatBuilder.append("Last message repeated ").append(lastErrorCount).append(" times");
				printLogMessage(lastLogLevel, repeatBuilder.toString());
			} else {
				printLogMessage(lastLogLevel, lastErrorMessage);
			}
			lastErrorCount = 0;
			lastLogLevel = null;
		}
		
		// The new line becomes the reference for later repeat checks, and its count starts at
		// zero.
		lastErrorMessage = logLine;
		lastLogLevel = level;
		printLogMessage(level,logLine);
	}

	private void printLogMessage(LogLevel level, String logLine) {
		HTML text = new HTML(logLine);
		// DEBUG and TRACE fall through to the default case and keep the panel's own text colour.
		switch (level) {
			case ERROR :
				text.getElement().getStyle().setProperty("color", "red");
				break;
			case WARN :
				text.getElement().getStyle().setProperty("color", "#FFA500");
				break;
			case INFO :
				text.getElement().getStyle().setProperty("color", "green");
				break;
			case TIMING : 
				text.getElement().getStyle().setProperty("color", "blue");
				break;
			default :
				break;
		}
		errorDiv.add(text);		
	}

	@Override
	public void debug(Object message) {
		// Each public method checks its level flag first, so a disabled level never builds a
		// string or touches the panel.
		if (isDebug) {
			log(LogLevel.DEBUG, message, null);
		}
	}

	@Override
	public void debug(Object message, Throwable error) {
		if (isDebug) {
			log(LogLevel.DEBUG, message, error);
		}
	}

	@Override
	public void error(Object message) {
		if (isError) {
			log(LogLevel.ERROR, message, null);
		}
	}

	@Override
	public void error(Object message, Throwable error) {
		if (isError) {
			log(LogLevel.ERROR, message, error);
		}

	}

	@Override
	public void info(Object message) {
		if (isInfo) {
			log(LogLevel.INFO, message, null);
		}
	}

	@Override
	public void info(Object message, Throwable error) {
		if (isInfo) {
			log(LogLevel.INFO, message, error);
		}
	}

	@Override
	public void trace(Object message) {
		if (isTrace) {
			log(LogLevel.TRACE, message, null);
		}
	}

	@Override
	public void trace(Object message, Throwable error) {
		if (isTrace) {
			log(LogLevel.TRACE, message, error);
		}
	}

	@Override
	public void warn(Object message) {
		if (isWarn) {
			log(LogLevel.WARN, message, null);
		}
	}

	@Override
	public void warn(Object message, Throwable error) {
		if (isWarn) {
			log(LogLevel.WARN, message, error);
		}
	}

	@Override
	public void timing(Object message) {
		if (isTiming) {
			log(LogLevel.TIMING, message, null);
		}
	}

	@Override
	public void timing(Object message, Throwable error) {
		if (isTiming) {
			log(LogLevel.TIMING, message, error);
		}
	}

	public static void addLevel(LogLevel level) {
		setLevel(level, true);		
	}
	
	public static void removeLevel(LogLevel level) {
		setLevel(level, false);
	}
	
	private static void setLevel(LogLevel level, boolean isOn) {
		// Switching DEBUG also switches TIMING, while switching TIMING leaves DEBUG unchanged.
		switch (level) {
			case DEBUG :
				isDebug = isOn;
				isTiming = isOn;
				break;
			case ERROR : 
				isError = isOn;
				break;
			case INFO : 
				isInfo = isOn;
				break;
			case TRACE : 
				isTrace = isOn;
				break;
			case WARN : 
				isWarn = isOn;
				break;
			case TIMING : 
				isTiming = isOn;
				break;
			default : 
				break;
		}		
	}
}
