/*
 * Compiles theme expressions to reverse Polish notation and evaluates them, checking operator
 * precedence, brackets, left-to-right grouping, "$" variables read from a property map, and which
 * exception each stage throws on bad input.
 */
package com.calberia.themes.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The theme expression language: lexer, compiler to RPN and calculator.
 */
public class ExpressionLanguageTest {

	private static double eval(String expression, Map<String, String> properties) throws Exception {
		// The three trailing arguments are null; only the properties map supplies variables in
		// these tests.
		return RpnCalculator.calculate(ExpressionCompiler.compile(expression), properties, null, null, null);
	}

	private static double eval(String expression) throws Exception {
		return eval(expression, Collections.<String, String>emptyMap());
	}

	@Test
	public void precedenceBracketsAndLeftGrouping() throws Exception {
		assertEquals(11, eval("2+3*(4-1)"), 0);
		assertEquals(20, eval("(2 + 3) * 4"), 0);
		// Left grouping: (8-3)-2 = 3, whereas 8-(3-2) would give 7; likewise (8/2)/2 = 2.
		assertEquals(3, eval("8-3-2"), 0);
		assertEquals(2, eval("8/2/2"), 0);
		assertEquals(14, eval("((1+1)*(3+4))"), 0);
		assertEquals(7.5, eval("1.5*5"), 0);
	}

	@Test
	public void dynamicVariablesComeFromTheProperties() throws Exception {
		// $size reads "5" from the map, so 5*2+3 = 13.
		assertEquals(13, eval("$size*2+3", Collections.singletonMap("size", "5")), 0);
	}

	@Test
	public void errorsAreReported() throws Exception {
		try {
			eval("2 # 3");
			fail("unknown symbol accepted");
		} catch (ExpressionLexerException expected) {
		}
		try {
			// "2 3" gets past the lexer and is rejected with an RpnException instead.
			eval("2 3");
			fail("two values without an operator accepted");
		} catch (RpnException expected) {
		}
	}
}
