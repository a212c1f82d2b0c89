/*
 * Mutable pair of a DoubleValue and a PatternFill with plain accessors; both stay null until set.
 */
package com.belvovio.redaction.internal.document;

final class ReferenceHolder
{
    private DoubleValue primary;
    private PatternFill secondary;

    final DoubleValue getPrimary()
    {
        return this.primary;
    }
    final void setPrimary(DoubleValue value)
    {
        this.primary = value;
    }

    final PatternFill getSecondary()
    {
        return this.secondary;
    }
    final void setSecondary(PatternFill value)
    {
        this.secondary = value;
    }
}
