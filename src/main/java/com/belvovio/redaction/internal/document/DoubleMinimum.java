/*
 * Returns the smaller of two doubles. If they are equal or either is NaN, b is returned.
 */
package com.belvovio.redaction.internal.document;

final class DoubleMinimum implements DoubleReducer
{
    @Override
    public final double min(double a, double b)
    {
        if (a < b)
        {
            return a;
        }
        return b;
    }
}
