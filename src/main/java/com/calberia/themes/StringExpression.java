/*
 * Substitutes $-variables and $evali[...] or $evald[...] numeric blocks in a text and returns the
 * resulting string. create returns null for null or empty text, so every instance holds a
 * non-empty expression, which evaluateToString asserts. evaluate works recursively: it first
 * replaces the leftmost eval block with its number, then takes the last $, isolates the name after
 * it, resolves that name alone, and evaluates the text again with the value spliced in. A lone
 * name is tried against built-in geometry and size names, then $pi, then the context map, element
 * properties and theme properties. The logErrors flag decides whether an unresolved lone variable
 * gives null or its text with "$" escaped as "&#36;".
 */
package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.Map;

/**
 * StringExpression represents any string which can be evaluated with method
 * evaluateToString.
 */
public class StringExpression {
	
    public static final String Version = "1.0.5-"+null;
    public static final String BuildDate = "28.02.2013";

	private final static Logger logger = AbstractLoggerFactory.get()
			.create(StringExpression.class);

	protected String expression;

	public String getExpression() {
		return expression;
	}

	/**
	 * @param expression
	 * @return null for a null or empty expression
	 */
	public static StringExpression create(String expression) {
		// Rejecting empty text here is what lets evaluateToString assert a non-empty expression.
		if (expression == null || expression.length() <= 0)
			return null;
		else
			return new StringExpression(expression);
	}

	protected StringExpression(String expression) {
		this.expression = expression;
	}

	public String evaluateToString(Map<String, String> context,
			ElementImpl element, AbstractChart chart, Canvas canvas,
			boolean logErrors) {
		assert (expression != null && expression.length() > 0);
		return evaluate(context, element, chart, canvas, expression, logErrors);
	}

	/**
	 * e.g. value{0} - gets the first value
	 */
	private String getElementProperty(Map<String, String> context,
			ElementImpl element, AbstractChart chart, Canvas canvas,
			String property, boolean logErrors) {
		// Index form: for "value{0}", start is 5 and end is 7, the inner "0" is evaluated
		// numerically, and the name is the text before '{' joined to the text after '}', giving
		// element.getProperty("value", 0).
		int start = property.indexOf('{');
		int end = property.indexOf('}', start + 1);
		String result;
		if (start != -1 && end > start) {
			double indexDouble = NumericExpression
					.create(property.substring(start + 1, end)).evaluateToDouble(context, element,
							chart, canvas);
			// The cast truncates toward zero, so an index expression giving 1.9 selects index 1.
			int index = (int) indexDouble;
			result = element.getProperty(property.substring(0, start)
					+ property.substring(end + 1), index);
		} else {
			result = element.getProperty(property);
			// A plain property whose value starts with "$" is evaluated in turn, so element
			// properties can refer to variables.
			if (result != null && result.startsWith("$")) {
				result = StringExpression.create(result).evaluateToString(context,
						element, chart, canvas, logErrors);
			}
		}
		return result;
	}

	/**
	 * Gives the last character that is neither a space nor a tab, or null for null, empty or
	 * blank-only text.
	 */
	private Character lastNonWhiteSpaceCharacter(String str) {
		Character ch = null;
		if (str != null && str.length() > 0)
			for (int i = str.length() - 1; i >= 0; i--) {
				char c = str.charAt(i);
				if (c != ' ' && c != '\t') {
					ch = c;
					break;
				}
			}
		return ch;
	}

	/**
	 * Operand can be string, number (not containing any multiplication or
	 * division sign), variable name (starting with $), or any name (accepting
	 * coordinates, theme variables etc.)
	 */
	protected String evaluate(Map<String, String> context,
			ElementImpl element, AbstractChart chart, Canvas canvas,
			String expression, boolean logErrors) {
		// A lone "$" is returned as is. The operand check below relies on this to stop.
		if ("$".equals(expression)) {
			return expression; // this is needed for $/$
		}

		// The leftmost of the two block kinds is handled first; the other stays for a later
		// recursive pass.
		int evaliStart = expression.indexOf("$evali[");
		int evaldStart = expression.indexOf("$evald[");
		int evalStart = -1;
		if (evaliStart == -1) {
			evalStart = evaldStart;
		} else if (evaldStart == -1) {
			evalStart = evaliStart;
		} else {
			evalStart = Math.min(evaldStart, evaliStart);
		}
		if (evalStart != -1) {
			// The block ends at the first "]" after its start, and +7 skips the seven characters
			// of "$evali[" or "$evald[". For "w=$evali[2.6]", evalStart is 2, the inner text is
			// "2.6", and the text becomes "w=3" and is evaluated again.
			int evalEnd = expression.indexOf("]", evalStart);
			String evalExpression = expression.substring(evalStart + 7,
					evalEnd);
			double evalResult = NumericExpression.create(evalExpression).evaluateToDouble(
					context, element, chart, canvas);
			String evalResultString;
			if (evalStart == evaliStart) {
				// Rounds with (int)(x + 0.5), which truncates toward zero: 2.5 gives 3, but -2.6
				// gives -2, unlike getInt's floor.
				evalResultString = String.valueOf(((int) (evalResult + 0.5)));
			} else {
				evalResultString = String.valueOf(evalResult);
			}
			return evaluate(context, element, chart, canvas,
					expression.substring(0, evalStart) + evalResultString
							+ expression.substring(evalEnd + 1), logErrors);
		}

		// Working from the last $ resolves inner variables first. For "$value{$i}" with i = 2,
		// "$i" at 7 is resolved, and the text before it ends in '{', so it is left alone. The
		// result "$value{2}" is then one whole name, looked up through getElementProperty as index
		// 2.
		int dollarIndex = expression.lastIndexOf("$");
		if (dollarIndex != -1) {
			int nameEnd = dollarIndex + 1;
			int length = expression.length();
			// Inside {...} or [...], any character is taken into the name, so an index like
			// "{2+1}" stays part of it.
			int levelCurly = 0;
			int levelBracket = 0;
			while (nameEnd < length) {
				char ch = expression.charAt(nameEnd);
				if (levelCurly == 0 && levelBracket == 0) {
					if (!Character.isLetter(ch) && !Character.isDigit(ch)
							&& ch != '.' && ch != '_' && ch != '{' && ch != '[') {
						break;
					}
				}
				if (ch == '{') {
					levelCurly = 1;
				} else if (ch == '}') {
					levelCurly = 0;
				} else if (ch == '[') {
					levelBracket = 1;
				} else if (ch == ']') {
					levelBracket = 0;
				}
				nameEnd++;
			} // nameEnd now points either to a space ("$x y"), or to operator
				// ("$x+y"), or to opening bracket ("$x(1)"), etc.
			if (dollarIndex <= 0 && nameEnd >= length) {
				// this fragment already should be processed (the whole
				// expression is a single fragment).

				if (element != null) {
					// Coordinates are fractions scaled by canvas size; value bars keep the double,
					// others are cut to int. With absolute X 0.25 and width 400, a bar gives
					// "100.0" and any other element gives "100".
					if (element instanceof ValueBarElement) {
						if ("$x".equals(expression)) {
							return "" + element.getAbsoluteX()
									* canvas.getWidth();
						} else if ("$y".equals(expression)) {
							return "" + element.getAbsoluteY()
									* canvas.getHeight();
						} else if ("$w".equals(expression)) {
							return "" + element.getClientWidth()
									* canvas.getWidth();
						} else if ("$h".equals(expression)) {
							return "" + element.getClientHeight()
									* canvas.getHeight();
						}
					} else {
						if ("$x".equals(expression)) {
							return "" + (int) (element.getAbsoluteX() * canvas.getWidth());
						} else if ("$y".equals(expression)) {
							return "" + (int) (element.getAbsoluteY() * canvas.getHeight());
						} else if ("$w".equals(expression)) {
							return "" + (int) (element.getClientWidth() * canvas.getWidth());
						} else if ("$h".equals(expression)) {
							return "" + (int) (element.getClientHeight() * canvas.getHeight());
						}
					}
				}

				if (canvas != null) {
					if ("$canvasWidth".equals(expression)) {
						return "" + canvas.getWidth();
					} else if ("$canvasHeight".equals(expression)) {
						return "" + canvas.getHeight();
					} else if ("$px".equals(expression)) {
						// $px and $py give one pixel as a fraction of the canvas, for example
						// 0.0025 for a width of 400.
						return String.valueOf(1.0 / canvas.getWidth());
					} else if ("$py".equals(expression)) {
						return String.valueOf(1.0 / canvas.getHeight());
					}
				}

				if (chart != null) {
					if ("$chartWidth".equals(expression)) {
						return "" + chart.getWidth();
					} else if ("$chartHeight".equals(expression)) {
						return "" + chart.getHeight();
					} else if ("$chartShorterSide".equals(expression)) {
						return "" + Math.min(chart.getWidth(), chart.getHeight());
					} else if ("$chartLongerSide".equals(expression)) {
						return "" + Math.max(chart.getWidth(), chart.getHeight());
					} else if ("$currentRenderingPlatform".equals(expression)) {
						return chart.getCurrentRenderingPlatform().toString();
					} else if ("$radius".equals(expression)) {
						return "0";
					}
				}

				if ("$pi".equals(expression)) {
					return "" + Math.PI;
				}

				// otherwise it is a context variable or theme variable
				// like $debugMode or $displayDeterminant
				String result = null;
				// The lookup order is context map, then element property, then theme property; the
				// first non-null value wins.
				String name = expression.substring(1); // we remove the
														// dollar sign

				if (result == null && context != null)
					result = context.get(name);

				if (result == null && element != null) {
					result = getElementProperty(context, element, chart,
							canvas, name, logErrors);
				}

				if (result == null && chart != null
						&& chart.getTheme() != null) {
					ThemeProperty p = chart.getTheme().getProperty(
							name);
					if (p != null) {
						if (ThemePropertyType.STRING.equals(p.getType())) {
							result = (String) p.getValue();
						} else {
							// Any theme property not of STRING type is cast to ColorThemeProperty.
							// If it has no internal value but names a late-inheritance source of
							// COLOR type, a new property built from that source supplies the
							// value.
							ColorThemeProperty cp = (ColorThemeProperty) p;
							if (cp.getInternalValue() == null
									&& cp.getLateInheritanceFrom() != null) {
								ThemeProperty tp = chart.getTheme()
										.getProperty(
												cp.getLateInheritanceFrom());
								if (tp != null
										&& ThemePropertyType.COLOR.equals(tp.getType())) {
									cp = new ColorThemeProperty(
											name, tp);
								}
							}
							result = cp.getValue();
						}
					}
				}

				// With logErrors false, an unknown variable is returned with "$" replaced by
				// "&#36;", so later passes do not scan it again. With logErrors true, null is
				// returned instead.
				if (result == null && !logErrors) {
					logger.info("Unrecognized variable: " + expression);
					return (expression.replaceAll("\\$", "&#36;"));
				}
				return result;
			}

			// A trailing '.' is dropped from the name, so in "at $x. Next" the name "$x" is
			// resolved and the dot stays in the text.
			if (expression.charAt(nameEnd - 1) == '.')
				nameEnd -= 1;

			String operand = evaluate(context, element, chart, canvas,
					expression.substring(dollarIndex, nameEnd), logErrors);
			// A $ with no name character after it stops evaluation, and the whole text is returned
			// as it is, including any variables to its left.
			if ("$".equals(operand))
				return expression;
			// Inside a longer text, an unknown variable stays as its escaped name, not "null".
			if (operand == null)
				operand = expression.substring(dollarIndex, nameEnd).replaceAll("\\$", "&#36;");
			String before = expression.substring(0, dollarIndex);
			String after = expression.substring(nameEnd);
			Character lastChar = lastNonWhiteSpaceCharacter(before);
			// The text before the variable is evaluated on its own unless it ends in '$' or '{'.
			// Text ending in '{' belongs to an indexed name and must stay joined so the next pass
			// resolves it whole; a null result keeps the original text with "$" escaped.
			if (lastChar != null && lastChar != '$'
					&& lastChar.charValue() != '{') {
				before = evaluate(context, element, chart, canvas, before,
						logErrors);
				if (before == null)
					before = expression.substring(0, dollarIndex).replaceAll("\\$", "&#36;");
			}
			// Escaped names contain no "$", so each pass leaves one variable fewer unless a
			// substituted value itself starts new ones.
			return evaluate(context, element, chart, canvas, before + operand
					+ after, logErrors);

		}
		return expression;

	}

}
