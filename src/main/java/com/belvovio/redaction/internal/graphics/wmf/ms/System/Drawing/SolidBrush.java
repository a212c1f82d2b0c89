/*
 * Paints with a single color. The brush holds its own Color2, filled through the given color's
 * copyTo, and createPaint turns that color into a java.awt Paint. copy and deepClone both throw
 * once the brush is disposed, and both build a new brush around a copy of the color; deepClone
 * also renames that copy after its ARGB value in hexadecimal.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.StringFormatter;

import java.awt.Paint;

public final class SolidBrush extends Brush {
    
    /**
     * When false, disposing with the disposing flag set throws instead of marking the brush
     * disposed.
     */
    boolean modifiable = true;
    
    private final Color2 brushData = new Color2();

    @Override
    protected Paint createPaint() {
        return brushData.toPaint();
    }

    public SolidBrush(Color2 color) {
        color.copyTo(brushData);
    }

    public Color2 getBrushData()
    {
        // Returns the live color, so changes made through it alter the color this brush reads in
        // createPaint.
        return brushData;
    }

    @Override
    public Object deepClone() {
        if (isDisposed()) {
            throw new ArgumentException("Parameter is invalid.");
        }

        // The clone's color is named by its hexadecimal value.
        Color2 color = brushData.copy();
        color.name = StringFormatter.format("{0:x}", color.toArgb());
        return new SolidBrush(color);
    }

    public SolidBrush copy() {
        if (isDisposed()) {
            throw new ArgumentException("Parameter is invalid.");
        }

        return new SolidBrush(brushData.copy());
    }

    @Override
    protected void onDispose(boolean disposing) {
        // With disposing false, even an unmodifiable brush is marked disposed.
        if (!modifiable && disposing) {
            throw new ArgumentException("This SolidBrush object can't be modified.");
        }

        markDisposed();
    }
}
