/*
 * Evaluates a token list already in postfix order, as produced by ExpressionCompiler.compile, to
 * one double. Numbers are pushed unchanged. Variable tokens are first turned into Values through
 * VariableResolver, using the element, canvas, chart and client-property map. Each operator
 * replaces the top two Values with its result.
 */
package com.calberia.themes.el;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;

import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class RpnCalculator
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    public static double calculate(final List<ExpressionToken> rpn, final Map<String, String> elementClientProperties, final ElementImpl element, final AbstractChart chart, final Canvas canvas) throws RpnException, ExpressionTokenException
    {
        Stack<Value> stack = new Stack<Value>();
        for (ExpressionToken token : rpn)
        {
            // If the token is a value, then push it onto the stack.
            if (token instanceof Value)
            {
                stack.push((Value) token);
            }
            else if (token instanceof Variable)
            {
                stack.push(VariableResolver.resolveVariable((Variable) token, element, canvas, chart));
            }
            else if (token instanceof DynamicVariable)
            {
                stack.push(VariableResolver.resolveDynamicVariable((DynamicVariable) token, elementClientProperties, element));
            }
            else if (token instanceof IndexedProperty)
            {
                stack.push(VariableResolver.resolveIndexedProperty((IndexedProperty) token, elementClientProperties, element));
            }
            else
            {
                // Token is an operator: it takes its two operands from the stack
                final Operator operation = (Operator) token;
                // The right operand is on top, so for [$w, 2, -] with w at 100 this pops 2, then
                // 100, and pushes 98; fewer than two values makes Stack.pop throw
                // EmptyStackException.
                final Value operand2 = stack.pop();
                final Value operand1 = stack.pop();
                stack.push(operation.compute(operand1, operand2));
            }
        }
        // Exactly one value must remain, so an empty list, or [1, 2] with no operator, fails here.
        if(stack.size() != 1)
        {
            throw new RpnException("Invalid RPN input: " + rpn);
        }
        return stack.lastElement().getVal();
    }
}
