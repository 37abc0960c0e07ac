/*
 * Defines the four arithmetic operators with their symbols and precedences. The lexer finds them
 * with lookup, the compiler orders them by precedence, and RpnCalculator applies them through
 * compute.
 */
package com.calberia.themes.el;

public enum Operator implements ExpressionToken
{
    /**
     * Precedence 0 is below the 1 of multiply and divide; because ExpressionCompiler pops while
     * the incoming precedence is less than or equal, "8-2-1" becomes 8 2 - 1 -, which is 5.
     */
    add('+', 0),
    subtract('-', 0),
    multiply('*', 1),
    divide('/', 1);

    private final char symbol;

    private final int precedence;

    Operator(final char symbol, final int precedence)
    {
        this.symbol = symbol;
        this.precedence = precedence;
    }

    public char getSymbol()
    {
        return symbol;
    }

    public int getPrecedence()
    {
        return precedence;
    }

    @Override
    public String toString()
    {
        return String.valueOf(symbol);
    }

    /**
     * operand1 is the left-hand value, so subtract with 7 and 2 gives 5; division is on doubles
     * and does not throw for a zero divisor.
     */
    public Value compute(Value operand1, Value operand2) throws ExpressionTokenException
    {
        switch (this)
        {
            case add:
                return new Value(operand1.getVal() + operand2.getVal());
            case subtract:
                return new Value(operand1.getVal() - operand2.getVal());
            case divide:
                return new Value(operand1.getVal() / operand2.getVal());
            case multiply:
                return new Value(operand1.getVal() * operand2.getVal());
            default:
                throw new ExpressionTokenException("Unknown Operation: '" + name() + "'");
        }
    }

    public static Operator lookup(char symbol)
    {
        for (Operator op : Operator.values())
            if (op.getSymbol() == symbol)
                return op;
        return null;
    }
}
