package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.el.ExpressionCompiler;
import com.calberia.themes.el.ExpressionLexerException;
import com.calberia.themes.el.ExpressionToken;
import com.calberia.themes.el.RpnCalculator;
import com.calberia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This class specifically represents a number as a String in the expression
 * language.
 * </p>
 * 
 * @see NumericExpression#evaluateToDouble(Map, ElementImpl, AbstractChart, Canvas)
 * 
 */
public class NumericExpression extends StringExpression {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    /**
     * Creates a <code>NumericExpression</code>.
     * 
     * @param expression The String from which to create. Can be any String of
     *            the expression language.
     * @return The <code>NumericExpression</code>; <code>null</code> if the
     *         expression is <code>null</code> or of length() == 0
     */
    public static NumericExpression create(final String expression) {
        if (expression != null && expression.length() > 0) {
            return new NumericExpression(expression);
        }
        return null;
    }

    /**
     * Compiled token lists are cached statically per expression string. Strings that fail to lex
     * are remembered and never compiled again.
     */
    private NumericExpression(final String expression) {
        super(expression);
        if (!uncacheableExpressions.contains(expression)) {
            rpnExpression = expressionCache.get(expression);
            if (rpnExpression == null) {
                try {
                    rpnExpression = ExpressionCompiler.compile(expression);
                    expressionCache.put(expression, rpnExpression);
                } catch (final ExpressionLexerException e) {
                    uncacheableExpressions.add(expression);
                }
            }
        }
        // Without a compiled form, spaces are removed and a leading minus gets a 0 prefix, e.g.
        // "-5" becomes "0-5".
        if (rpnExpression == null) {
            this.expression = this.expression.replaceAll(" ", "");

            // correct expressions like -5 so that they start with 0
            if (this.expression.startsWith("-")) {
                this.expression = "0" + this.expression;
            }
        }
    }

    /**
     * <p>
     * Returns the evaluated, numeric value.
     * </p>
     * <p>
     * This method will first assert that the given expression is not
     * <code>null</code> and use the compiled expression if there is one. If
     * there is none or its calculation fails, it will try the following
     * pattern on the expression to find the double value.
     * </p>
     * <ol>
     * <li>Parenthesized parts will be evaluated first and the expression will
     * be rerun with their results</li>
     * <li>The expression will be split at '+' and added up</li>
     * <li>The expression will be split at '-' and subtracted</li>
     * <li>The expression will be split at '*' and multiplied</li>
     * <li>The expression will be split at '/' and divided</li>
     * </ol>
     * <p>
     * All inner parts will be evaluated either according to one of the above
     * rules or via a RegEx for a numeric value, or will be passed to
     * <code>super.evaluate()</code> if the expression starts with '$' and
     * recursively go through steps 1. to 5. again.
     * </p>
     * 
     * @param variableValues The <code>Map</code> instance containing values for
     *            variables in the expression.
     * @param caller The <code>Element</code> calling this method, mainly to
     *            resolve references to <code>$ELEMENT</code>.
     * @param chart The <code>AbstractChart</code> of the <code>caller</code>.
     * @param context The <code>Canvas</code> to evaluate in.
     * @return The evaluated numeric value.
     */
    public double evaluateToDouble(final Map<String, String> variableValues, final ElementImpl caller, final AbstractChart chart, final Canvas context) {
        // Any exception from the compiled path falls back to the string evaluator. The stored
        // expression loses its spaces for good, but later calls still try the compiled form first.
        assert expression != null && expression.length() > 0;
        if (rpnExpression != null) {
            try {
                return RpnCalculator.calculate(rpnExpression, variableValues, caller, chart, context);
            } catch (final Exception e) {
                this.expression = this.expression.replaceAll(" ", "");
                return calculate(variableValues, caller, chart, context, this.expression);
            }
        }
        return calculate(variableValues, caller, chart, context, this.expression);
    }

    private double calculate(final Map<String, String> variableValues, final ElementImpl caller, final AbstractChart chart, final Canvas context, String expression) {

        // Blank input is 0. This also makes an empty term from a leading or doubled operator count
        // as 0.
        if (StringUtil.trim(expression).length() == 0) {
            return 0d;
        }
        // Pairs the last '(' with the first ')' after it. The inner result is spliced back in as
        // text, e.g. "2*(3+4)" becomes "2*7.0", which gives 14.
        int index = expression.lastIndexOf('(');
        if (index != -1) {
            int end = expression.indexOf(')', index);
            double innerResult = calculate(variableValues, caller, chart, context, expression.substring(index + 1, end));
            return calculate(variableValues, caller, chart, context, expression.substring(0, index) + innerResult + expression.substring(end + 1));
        }

        double innerResult = 0;
        // Splitting at '+' first, then '-', '*', '/', makes '*' and '/' bind tighter, e.g. "2*3+4"
        // is 6 + 4.
        if (expression.contains("+")) {
            String[] terms = StringUtil.split(expression, '+');
            if (terms.length > 1) {
                innerResult = calculate(variableValues, caller, chart, context, terms[0]);
                for (int i = 1; i < terms.length; i++) {
                    innerResult += calculate(variableValues, caller, chart, context, terms[i]);
                }
                return innerResult;
            }
        }

        if (expression.contains("-")) {
            String[] terms = StringUtil.split(expression, '-');
            if (terms.length > 1) {
                // A term ending in "E" means the '-' is an exponent sign, as in "1.5E-3". The
                // whole string is then parsed as one number.
                if (terms[0].endsWith("E") || terms[1].endsWith("E")) {
                    return Double.parseDouble(expression);
                }
                // A '-' right after '*' or '/' is the sign of the following operand.
                List<String> merged = new ArrayList<String>();
                for (String term : terms) {
                    int last = merged.size() - 1;
                    if (last >= 0 && (merged.get(last).endsWith("*") || merged.get(last).endsWith("/"))) {
                        merged.set(last, merged.get(last) + "-" + term);
                    } else {
                        merged.add(term);
                    }
                }
                if (merged.size() > 1) {
                    innerResult = calculate(variableValues, caller, chart, context, merged.get(0));
                    for (int i = 1; i < merged.size(); i++) {
                        innerResult -= calculate(variableValues, caller, chart, context, merged.get(i));
                    }
                    return innerResult;
                }
            }
        }

        if (expression.contains("*")) {
            String[] terms = StringUtil.split(expression, '*');
            if (terms.length > 1) {
                innerResult = calculate(variableValues, caller, chart, context, terms[0]);
                for (int i = 1; i < terms.length; i++) {
                    innerResult *= calculate(variableValues, caller, chart, context, terms[i]);
                }
                return innerResult;
            }
        }

        if (expression.contains("/")) {
            String[] terms = StringUtil.split(expression, '/');
            if (terms.length > 1) {
                innerResult = calculate(variableValues, caller, chart, context, terms[0]);
                for (int i = 1; i < terms.length; i++) {
                    innerResult /= calculate(variableValues, caller, chart, context, terms[i]);
                }
                return innerResult;
            }
        }

        // The first term that is a plain number is returned divided by 100, e.g. "50%" gives 0.5.
        // Other terms are ignored.
        if (expression.contains("%")) {
            String[] terms = StringUtil.split(expression, '%');
            for (String term : terms) {
                if (term.matches("\\-?[\\d\\.]+")) {
                    return Double.parseDouble(term) / 100;
                }
            }
        }

        // The variable's value is evaluated again, so a variable may hold another expression.
        if (expression.startsWith("$")) {
            // maybe a variable
            return calculate(variableValues, caller, chart, context, super.evaluate(variableValues, caller, chart, context, expression, false));
        } else {
            // maybe it is just a number
            try {
                // Anything else must parse as a double. A failure surfaces as
                // IllegalArgumentException.
                return Double.parseDouble(StringUtil.trim(expression));
            } catch (final NumberFormatException e) {
                // this should not be!
                throw new IllegalArgumentException("Expression '" + expression + "' did not resolve to a number but '" + expression + "' instead!");
            }
        }
    }

    private static Map<String, List<ExpressionToken>> expressionCache = new HashMap<String, List<ExpressionToken>>();

    private static Set<String> uncacheableExpressions = new HashSet<String>();

    private List<ExpressionToken> rpnExpression = null;
}
