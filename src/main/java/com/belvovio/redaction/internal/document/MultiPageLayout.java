/*
 * Describes how several pages are laid out in one output, set by a mode code, a column count,
 * gaps, a border and a back color. The two factory methods make mode 4 (tiffFrames) and mode 0
 * (singlePage), both with zero columns and zero gaps. The constructor rejects negative gaps, sets
 * the border width to 0 and sets both colors to FontDefaults.DEFAULT_COLOR. Only the colors and
 * the border width can be changed afterwards, and the renderer reads the rest through
 * package-private getters.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.FontDefaults;

import java.awt.Color;

public final class MultiPageLayout
{
    private float borderWidth;
    private ColorValue borderColor;
    private ColorValue backColor;
    private float verticalGap;
    private float horizontalGap;

    private int columns;

    /**
     * The factories here use 4 for TIFF frames and 0 for a single page.
     */
    private int mode;

    private MultiPageLayout(int mode, int columns, float horizontalGap, float verticalGap)
    {
        // The gaps are checked before any field is assigned, so a rejected call leaves no partly
        // built object.
        if (horizontalGap < 0)
        {
            throw new IllegalArgumentException("Horizontal gap must be non-negative.\r\nParameter name: horizontalGap");
        }
        if (verticalGap < 0)
        {
            throw new IllegalArgumentException("Vertical gap must be non-negative.\r\nParameter name: verticalGap");
        }

        this.mode = mode;
        this.columns = columns;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        // Going through the setter applies its non-negative check. A width of 0 means hasBorder is
        // false until a positive width is set.
        this.setBorderWidth(0.0F); // Default border width is 0 - no borders
        this.setBorderColor(FontDefaults.DEFAULT_COLOR);
        this.setBackColor(FontDefaults.DEFAULT_COLOR);
    }

    public static MultiPageLayout tiffFrames()
    {
        return new MultiPageLayout(4, 0, 0.0F, 0.0F);
    }

    public static MultiPageLayout singlePage()
    {
        return new MultiPageLayout(0, 0, 0.0F, 0.0F);
    }

    public final void setBackColor(Color value)
    {
        // The AWT color is stored as a ColorValue, which is the form that hasBorder compares
        // against ColorValue.EMPTY.
        this.backColor = ColorValue.fromColor(value);
    }

    public final void setBorderColor(Color value)
    {
        this.borderColor = ColorValue.fromColor(value);
    }

    public final float getBorderWidth()
    {
        return this.borderWidth;
    }

    public final void setBorderWidth(float value)
    {
        // Zero is accepted and only negative widths throw.
        if (value < 0.0F)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + "Border width must be non-negative.");

        this.borderWidth = value;
    }

    final int getMode()
    {
        return mode;
    }

    final int getColumns()
    {
        return columns;
    }

    final float getHorizontalGap()
    {
        return horizontalGap;
    }

    final float getVerticalGap()
    {
        return verticalGap;
    }

    final ColorValue getBackColor()
    {
        return backColor;
    }

    final ColorValue getBorderColor()
    {
        return borderColor;
    }

    final boolean hasBorder()
    {
        // Both conditions must hold. For example, a width of 2 with a color equal to
        // ColorValue.EMPTY gives false, and so does the default width of 0 with any color.
        return !ColorValue.areEqual(borderColor, ColorValue.EMPTY) &&
                borderWidth > 0;
    }
}
