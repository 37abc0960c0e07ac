package com.calberia.themes.el;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class ExpressionCompiler
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Converts an infix expression to postfix (RPN) order with the shunting-yard method, and
     * parentheses never reach the output. For example, 2+3*$w becomes 2 3 $w * +.
     */
    public static List<ExpressionToken> compile(final String expression) throws ExpressionLexerException
    {
        final ExpressionLexer tokenizer = new ExpressionLexer(expression);
        final List<ExpressionToken> output = new ArrayList<ExpressionToken>();
        final Stack<ExpressionToken> stack = new Stack<ExpressionToken>();

        while (tokenizer.hasMoreTokens())
        {
            final ExpressionToken token = tokenizer.getNextToken();
            // If the token is a value or identifier
            if (token instanceof Value || token instanceof Variable  || token instanceof DynamicVariable || token instanceof IndexedProperty)
            {
                output.add(token);
            }
            // Otherwise, if the token is an operator
            else if (token instanceof Operator)
            {
                final Operator operator = (Operator) token;
                if (stack.size() > 0)
                {
                    ExpressionToken op2 = stack.lastElement();
                    // Pops while the stacked operator binds at least as tightly, so operators of
                    // equal precedence group to the left: 8-3-2 becomes 8 3 - 2 -, which is 3. A
                    // parenthesis on the stack is not an Operator, so it stops the loop.
                    while (stack.size() > 0 && op2 instanceof Operator && operator.getPrecedence() <= ((Operator) op2).getPrecedence())
                    {
                        op2 = stack.pop();
                        output.add(op2);
                        if (stack.size() > 0)
                        {
                            op2 = stack.lastElement();
                        }
                    }
                }
                stack.push(operator);
            }
            // If the token is a Left Parenthesis, then push it onto the stack.
            else if (token instanceof Parenthesis)
            {
                final Parenthesis c = (Parenthesis) token;
                if (Parenthesis.left.equals(c))
                {
                    stack.push(c);
                }
                else
                {
                    // Until the token at the top of the stack is a Left Parenthesis, pop operators off the stack onto the output queue.
                    ExpressionToken op2 = null;
                    if (stack.size() > 0)
                    {
                        op2 = null;
                        // op2 holds the last popped token, so the loop ends just after the
                        // matching left parenthesis has been popped and dropped.
                        while (stack.size() > 0 && !Parenthesis.left.equals(op2))
                        {
                            op2 = stack.pop();
                            if (!(op2 instanceof Parenthesis))
                            {
                                output.add(op2);
                            }
                        }
                    }
                }
            }
        }

        // while there are operators on the stack, pop them to the output queue
        while (stack.size() > 0)
            output.add(stack.pop());
        return output;
    }
}
