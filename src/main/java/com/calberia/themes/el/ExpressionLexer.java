/*
 * Splits a formula string into tokens one at a time: numbers become Value, the four arithmetic
 * signs become Operator, brackets become Parenthesis, and '$' names become Variable,
 * DynamicVariable or IndexedProperty. A single cursor, pos, walks the character array, so callers
 * alternate hasMoreTokens and getNextToken, as ExpressionCompiler.compile does. Characters it does
 * not recognise raise ExpressionLexerException.
 */
package com.calberia.themes.el;

import com.calberia.util.StringUtil;
import com.calberia.util.Util;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class ExpressionLexer
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private final char[] expression;

    /**
     * Index of the next unread character; each branch of getNextToken moves it past whatever it
     * consumed.
     */
    private int pos = 0;

    private int length;
    private static final char VAR_DELIM = '$';

    public ExpressionLexer(String exp)
    {
        expression = StringUtil.trim(exp).toCharArray();
        length = expression.length;                
    }

    public ExpressionToken getNextToken() throws ExpressionLexerException
    {
        // Once the cursor reaches the end there is nothing left to read, so null is returned
        // instead of a token.
        if (pos == length)
            return null;
        final char c1 = expression[ pos ];
        final char c = skipWhitespaces();
        // Digits and dots are collected greedily, e.g. "12.5*" yields "12.5" and stops at '*';
        // "1.2.3" is also collected, and then Value throws NumberFormatException.
        if (Character.isDigit(c))
        {
            final StringBuilder sb = new StringBuilder();
            do
            {
                sb.append(expression[pos++]);
            } while (pos < length && (Character.isDigit(expression[pos]) || expression[pos] == '.'));
            return new Value(sb.toString());
        }
        else
        {
            final Operator op = Operator.lookup(c);
            if (op != null)
            {
                pos++;
                return op;
            }

            final Parenthesis par = Parenthesis.lookup(c);
            if (par != null)
            {
                pos++;
                return par;
            }
            // A '$' starts a name only if another character follows and that character is not a
            // second '$'; a lone trailing '$' or "$$" falls through to the unknown-symbol
            // exception.
            if (VAR_DELIM == c && pos + 1 < length && VAR_DELIM != expression[pos + 1])
            {
                pos++;                

                // var found
                final StringBuilder sb = new StringBuilder();
                // Names are letters only, so "$w2" yields the name "w" and leaves "2" as the next
                // token.
                while(pos < length && Character.isLetter(expression[pos]))
                {
                    sb.append(expression[pos++]);
                }
                final String name = sb.toString();
                if(pos < length && expression[pos] == '{')
                {
                    pos++;
                    if(pos == length)
                        throw new ExpressionLexerException("Missing '}' in formula");
                    skipWhitespaces();
                    final StringBuilder i = new StringBuilder();
                    // The index is either a '$' name, e.g. "$data{$i}" gives index "i", or a run
                    // of digits, e.g. "$data{3}" gives "3"; the '$' itself is not stored.
                    if(expression[pos] == VAR_DELIM)
                    {
                        pos++;
                        while(pos < length && Character.isLetter(expression[pos]))
                        {
                            i.append(expression[pos++]);
                        }
                    }
                    else if(Character.isDigit(expression[pos]))
                    {
                        while(pos < length && Character.isDigit(expression[pos]))
                        {
                            i.append(expression[pos++]);
                        }
                    }
                    if(pos == length)
                        throw new ExpressionLexerException("Missing '}' in formula");
                    skipWhitespaces();
                    if(expression[pos] == '}')
                    {
                        pos++;
                    }
                    return new IndexedProperty(name, i.toString());
                }
                
                // Known symbols such as "w" map to Variable constants; any other name becomes a
                // DynamicVariable that is resolved at evaluation time.
                Variable v = Variable.lookup(name);
                if (v != null)
                    return v;
                else
                    return new DynamicVariable(name);
            }
        }

        throw new ExpressionLexerException("Unknown symbol in formula: '" + c + "'");
    }

    public boolean hasMoreTokens()
    {
        return pos < length;
    }

    private char skipWhitespaces()
    {
        char c = expression[pos];
        while (Util.isWhitespace(c))
        {
            c = expression[++pos];
        }
        return c;
    }
}
