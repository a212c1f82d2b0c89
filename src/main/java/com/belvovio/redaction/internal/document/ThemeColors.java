/*
 * Holds a theme's color scheme as a 17-slot array of ColorChoice entries. Reads go through
 * getColorAt, which first maps indexes 12 to 15 onto slots 0 to 3, and getColorValue resolves the
 * stored choice against the owning theme into a Color. copy duplicates every slot, and setTheme
 * lets the copy resolve against a different theme.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontDefaults;

import java.awt.Color;

/// <summary>
/// Contains all of the <see cref="java.awt.Color"/> values that make up the current theme.
/// </summary>
public class ThemeColors implements Cloneable
{
    /*static*/ static int[] schemeIndexes = new int[]{
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            14,
            15,
            10,
            11,
            12,
            13,
    };

    private boolean modified;
    /**
     * Indexed by slot. Through mapSchemeIndex, indexes 12 to 15 land on slots 0 to 3.
     */
    private ColorChoice[] colorValues = new ColorChoice[17];
    private String name;
    private ThemeProvider theme;

    /*internal*/ ThemeColors(ThemeProvider theme)
    {
        this.theme = theme;
    }

    /// <summary>
    /// Gets the accent 3 theme color.
    /// </summary>
    public Color getAccent3()
    {
        return getColorValue(6);
    }

    /// <summary>
    /// Gets the dark 1 theme color.
    /// </summary>
    public Color getDark1()
    {
        return getColorValue(0);
    }

    /*internal*/ final ThemeColors copy()
    {
        // memberwiseClone copies fields shallowly, so a fresh array with copied choices keeps the
        // copy from sharing entries with this instance.
        ThemeColors result = (ThemeColors) this.memberwiseClone();

        result.colorValues = new ColorChoice[17];
        for (int i = 0; i < 17; i++)
            if (colorValues[i] != null)
                result.colorValues[i] = colorValues[i].copy();

        return result;
    }

    /// <summary>
    /// Sets the theme the colors are resolved against.
    /// </summary>
    /*internal*/
    final void setTheme(
            ThemeProvider value)
    {
        this.theme = value;
    }

    /*internal*/
    final void setColorAt(
            ColorChoice value, int n)
    {
        // n is used as the raw slot and is not passed through mapSchemeIndex.
        colorValues[n] = value;
    }

    /*internal*/
    final ColorChoice getColorAt(
            int schemeIndex)
    {
        schemeIndex = mapSchemeIndex(schemeIndex);
        return colorValues[schemeIndex];
    }

    /*internal*/ final ColorChoice getColorByName( String schemeName)
    {
        return this.getColorAt(ColorValueConverter2.toSchemeIndex(schemeName));
    }

    /*internal*/
    final String getName()
    {
        // Lazily replaces null with an empty string, so callers never get null.
        if (name == null)
            name = "";
        return name;
    }

    /*internal*/
    final void setName(
            String value)
    {
        this.name = value;
    }

    /**
     * Maps 12 to 0, 13 to 2, 14 to 1 and 15 to 3, and leaves every other index unchanged. For
     * example, index 14 reads the same slot as index 1.
     */
    private static int mapSchemeIndex(int n)
    {
        switch (n)
        {
            case 12:
                return 0;

            case 13:
                return 2;
            case 14:
                return 1;
            case 15:
                return 3;

            default:
                return n;
        }
    }

    final Color getColorValue(int index)
    {
        ColorChoice choice;
        // An empty slot yields FontDefaults.EMPTY_COLOR rather than null.
        if ((choice = this.getColorAt(index)) == null)
            return FontDefaults.EMPTY_COLOR;

        return choice.resolve(theme, null).toColor();
    }

    /*internal*/ final boolean isModified()
    {
        return modified;
    }

    /*internal*/ final boolean isComplete()
    {
        // After mapping, the sixteen schemeIndexes cover slots 0 to 11, so a null in any of those
        // slots makes the scheme incomplete.
        for (int index : ThemeColors.schemeIndexes)
        {
            if (this.getColorAt(index) == null)
                return false;
        }

        return true;
    }

    protected Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
