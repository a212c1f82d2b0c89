/*
 * Expression node that always yields the boolean fixed at construction, whatever the context,
 * prints as "true" or "false", and reports itself as not dynamic.
 */
package com.belvovio.redaction.internal.document;

/**
 Primitive class representing a bool constant.

 */
final class BooleanConstant extends BooleanExpression
{
    private boolean value;

    BooleanConstant(boolean v)
    {
        this.value = v;
    }

    @Override
    final boolean read(ExpressionContext provider)
    {
        return this.value;
    }

    @Override
    public final String toString()
    {
        return value ? "true" : "false";
    }

    @Override
    protected final boolean isDynamic()
    {
        return false;
    }
}
