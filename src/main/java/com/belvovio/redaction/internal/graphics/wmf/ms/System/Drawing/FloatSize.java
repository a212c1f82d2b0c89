/*
 * Wraps a width and height in a float Dimension2D and exposes them as floats, with value-style
 * copy, equality, hashing and conversion to IntSize. The getters narrow the stored doubles to
 * float, and each setter rewrites both dimensions through setSize, reusing the current value of
 * the dimension it does not change. copy builds a fresh instance and fills it through copyTo, and
 * equals compares the two floats exactly.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.FloatFormatter;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Globalization.CultureInfo2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ReferenceEquality;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.StringFormatter;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.Dimension2DFloat;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.ValueType;

import java.awt.geom.Dimension2D;

public class FloatSize extends ValueType {
    
    /**
     * Starts at zero by zero, so the no-argument constructor and copy have a valid target to fill.
     */
    private Dimension2D size = new Dimension2DFloat(0.0f, 0.0f);
    
    public static FloatSize empty = new FloatSize();

    public FloatSize() {
    }

    public FloatSize(float width, float height) {
        size.setSize(width, height);
    }

    public float getWidth() {
        return (float) size.getWidth();
    }

    public void setWidth(float value) {
        size.setSize(value, size.getHeight());
    }

    public float getHeight() {
        return (float) size.getHeight();
    }

    public void setHeight(float value) {
        size.setSize(size.getWidth(), value);
    }

    public int hashCode() {
        // Each dimension is truncated to int before the XOR: 2.7 by 3.9 gives 2 ^ 3 = 1, and any
        // size whose two whole parts are equal hashes to 0.
        return ((int) getWidth()) ^ ((int) getHeight());
    }

    public IntSize toSize() {
        // Casting truncates toward zero, so 2.9 by -1.5 becomes 2 by -1 rather than being rounded.
        int w = (int) getWidth();
        int h = (int) getHeight();
        return new IntSize(w, h);
    }

    public String toString()
    {
        // Both numbers are formatted with the culture from CultureInfo2.getFormatCulture, so the
        // decimal separator follows that setting.
        return StringFormatter.format("{{Width={0}, Height={1}}}", FloatFormatter.toString(getWidth(), CultureInfo2.getFormatCulture()), FloatFormatter.toString(getHeight(), CultureInfo2.getFormatCulture()));
    }

    public void copyTo(FloatSize sz) {
        sz.setWidth(getWidth());
        sz.setHeight(getHeight());
    }

    public FloatSize copy() {
        FloatSize copy = new FloatSize();
        copyTo(copy);
        return copy;
    }

    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(FloatSize size) {
        return size.getWidth() == getWidth() && size.getHeight() == getHeight();
    }

    public boolean equals(Object obj) {
        // With assertions disabled, a null argument reaches the check below and returns false.
        assert obj != null;
        if (ReferenceEquality.referenceEquals(null, obj)) {
            return false;
        }

        if (ReferenceEquality.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof FloatSize)) {
            return false;
        }

        return isEqualTo((FloatSize) obj);
    }

    @Override
    public Object cloneValue() {
        return this.copy();
    }
}
