/*
 * Stores text layout settings: alignment values, an int of format flags, tab stops and character
 * ranges, all guarded by a disposed flag. Getters that call checkNotDisposed throw
 * ArgumentException after dispose, and the flag helpers inherit that because they read through
 * getFormatFlags. deepClone starts from a shallow Object.clone and then clones the ranges and
 * tabStops arrays, so the copy shares neither array with the source.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.DeepCloneable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.EnumRegistry;

public final class StringFormat implements Disposable, DeepCloneable, Cloneable {
    
    private Dimensions[] ranges;
    
    private int alignment;
    
    private int trimming;
    
    private int digitSubstitution;
    
    private int _flags;
    
    private int hotkeyPrefixMode;
    
    private int lineAlignment;

    private int tabStopCount;
    
    private float firstTabOffset;
    
    private float[] tabStops;
    
    private boolean clipped = false;
    private boolean disposed = false;

    public StringFormat() {
        this(0, 0);
    }

    /**
     * The language argument is not stored; every setting starts at 0 except the given flags and a
     * tab stop count of 1.
     */
    public StringFormat(int formatFlags, int language) {
        this.alignment = 0;
        this.lineAlignment = 0;
        this.hotkeyPrefixMode = 0;
        this._flags = formatFlags;
        this.digitSubstitution = 0;
        this.trimming = 0;
        this.tabStopCount = 1;
    }
    private void checkNotDisposed()
    {
        if (disposed)
            throw new ArgumentException("Already disposed");
    }

    @Override
    public void dispose() {
        this.disposed = true;
    }

    public int getAlignment() {
        checkNotDisposed();
        return alignment;
    }

    public int getFormatFlags() {
        checkNotDisposed();
        return _flags;
    }

    public void setFormatFlags(int value) {
        checkNotDisposed();
        _flags = value;
    }
    public boolean getNoWrap() {
        // Each helper tests one flag bit: 0x1000 no wrap, 2 vertical, 0x800 trailing spaces,
        // 0x2000 line limit, 0x4000 no clip, 1 right to left; flags of 0x1001 make both getNoWrap
        // and isRightToLeft true.
        return (getFormatFlags() & 0x1000) != 0;
    }

    public boolean isVertical() {
        return (getFormatFlags() & 2) != 0;
    }

    public boolean isMeasureTrailingSpaces() {
        return (getFormatFlags() & 0x800) != 0;
    }

    public boolean isLineLimited() {
        return (getFormatFlags() & 0x2000) != 0;
    }

    public boolean isNoClip() {
        return (getFormatFlags() & 0x4000) != 0;
    }

    public boolean isRightToLeft() {
        return (getFormatFlags() & 1) != 0;
    }

    public boolean isClipped() {
        // Unlike the flag getters, this does not check for disposal.
        return clipped;
    }

    @Override
    public Object deepClone() {
        StringFormat format = (StringFormat) memberwiseClone();
        if (ranges != null) {
            format.ranges = (Dimensions[]) ranges.clone();
        }

        if (tabStops != null) {
            format.tabStops = (float[]) tabStops.clone();
        }

        return format;
    }

    public String toString()
    {
        String formatFlagsAsString = EnumRegistry.format(StringFormatFlags.class, getFormatFlags());
        return "[StringFormat, FormatFlags=" + formatFlagsAsString + "]";
    }

    public float[] getTabStops(float[] firstTabOffset) {
        // firstTabOffset is an out parameter whose element 0 receives the offset, so it needs at
        // least one element. With no tab stops set, the offset is 0 and a single stop of 0 is
        // returned; otherwise the result is a fresh copy the caller may change.
        if (firstTabOffset == null) {
            throw new ArgumentException2("Value of 'firstTabOffset' cannot be null");
        }

        if (tabStops == null) {
            firstTabOffset[0] = 0.0f;
            return new float[] {0.0f};
        }

        firstTabOffset[0] = this.firstTabOffset;
        float[] tabs = new float[tabStops.length];
        for (int i = 0; i < tabStops.length; i++) {
            tabs[i] = tabStops[i];
        }

        return tabs;
    }

    protected Object memberwiseClone()
    {
        // Object.clone copies every field as it is, arrays included, which is why deepClone
        // replaces the arrays afterwards. The checked exception cannot occur because the class
        // implements Cloneable, but clone declares it, so it is rethrown unchecked.
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
