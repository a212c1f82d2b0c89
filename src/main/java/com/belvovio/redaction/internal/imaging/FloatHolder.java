/*
 * Wraps one float; equality is decided by FloatComparer, while the hash code is taken from the
 * value's exact bit pattern.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.numerics.FloatComparer;

@com.belvovio.redaction.internal.vendor.graphics.imaging.system.TypeAttribute
public class FloatHolder {

    private float value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FloatHolder)) return false;
        final FloatHolder other = (FloatHolder) o;
        return FloatComparer.areEqual(other.value, value);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(value);
    }
}
