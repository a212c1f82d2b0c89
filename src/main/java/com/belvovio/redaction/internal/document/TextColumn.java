package com.belvovio.redaction.internal.document;

/// <summary>
/// Specifies the width and spacing of a single text column in the section.
/// </summary>
public class TextColumn implements Cloneable
{
    /**
     * Both values are stored as whole twips (1/20 point), so precision finer than a twip cannot be
     * kept. For example, 1440 twips reads back as 72 points.
     */
    private int widthTwips;
    private int spaceAfterTwips;

    // This instance is held by TextColumnCollection.
    TextColumn()
    {
    }

    /// <summary>
    /// Specifies the width of this text column in points.
    /// </summary>
    /// <returns>The width in points.</returns>
    public double getWidth()
    {
        // Twips to points. For example, 720 twips / 20.0 = 36.0 points.
        return this.widthTwips / 20.0;
    }

    /// <summary>
    /// Specifies the width of this text column in points.
    /// </summary>
    /// <param name="value">The width in points.</param>
    public void setWidth(double value)
    {
        // Negative widths are rejected. Zero is accepted and leaves the column counted as unset by
        // isSet when the spacing is also zero.
        if (0 > value)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");

        this.widthTwips = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.pointsToTwips(value);
    }

    /// <summary>
    /// Specifies the spacing after this column in points.
    /// </summary>
    /// <returns>The spacing in points.</returns>
    public double getSpaceAfter()
    {
        return this.spaceAfterTwips / 20.0;
    }

    /// <summary>
    /// Specifies the spacing after this column in points.
    /// </summary>
    /// <param name="value">The spacing in points.</param>
    public void setSpaceAfter(double value)
    {
        // Same range rule as setWidth: negative spacing throws and zero is allowed.
        if (0 > value)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");

        this.spaceAfterTwips = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.pointsToTwips(value);
    }

    /// <summary>
    /// Clones this object.
    /// </summary>
    /*internal*/
    final TextColumn copy()
    {
        // Every field is a primitive int, so the shallow clone shares nothing with the source.
        return (TextColumn) this.memberwiseClone();
    }

    /*internal*/
    final int getWidthTwips()
    {
        return this.widthTwips;
    }

    /*internal*/
    final void setWidthTwips(int value)
    {
        // Takes raw twips with no range check, unlike setWidth.
        this.widthTwips = value;
    }

    /*internal*/
    final int getSpaceAfterTwips()
    {
        return this.spaceAfterTwips;
    }

    /*internal*/
    final void setSpaceAfterTwips(int value)
    {
        this.spaceAfterTwips = value;
    }

    /*internal*/
    final boolean isSet()
    {
        // A column with zero width and zero spacing counts as not set.
        return (this.widthTwips > 0 || this.spaceAfterTwips > 0);
    }

    /**
     * The class implements Cloneable, so clone() does not throw here. The catch only satisfies the
     * checked exception.
     */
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
