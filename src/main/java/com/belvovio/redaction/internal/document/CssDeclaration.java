/*
 * Holds one CSS declaration's value list and !important flag, writes it as property, colon, values
 * and an optional " !important" suffix, and compares declarations by concrete class, flag and
 * values; subclasses supply only the property name.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

abstract class CssDeclaration {

    private CssValueList value;
    private boolean important;

    protected CssDeclaration(CssValueList value, boolean important) {
        this.value = value;
        this.important = important;
    }

    final void appendTo(StringBuilder buffer) {
        ObjectUtils.append(buffer,getProperty());
        buffer.append(':');
        value.appendTo(buffer);
        if (important)
            ObjectUtils.append(buffer," !important");
    }

    abstract String getProperty();

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // Different subclasses never compare equal even with equal values, since the property name
        // is fixed by the subclass.
        return (obj.getClass() == this.getClass()) && this.equalsDeclaration((CssDeclaration)obj);
    }

    protected final boolean equalsDeclaration(CssDeclaration other)
    {
        if (other == null)
        {
            return false;
        }

        if (((this.important == other.important) && this.value.isEqualTo(other.value)))
        {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the flag and the values, which stays consistent with equals.
        return BooleanHasher.hash(this.important) * 397 ^ this.value.hashCode();
    }

    final CssValueList getValue() {
        return value;
    }

    final boolean isImportant() {
        return important;
    }

    /**
     * An empty list gives false before getFirst is reached.
     */
    final boolean hasSingleValueOfType(int type) {
        return getValue().getCount() == 1 && getValue().getFirst().getValueType() == type;
    }
}
