/*
 * Read-only view over a LineFormatData: the line counts as visible for any fill type except 1, and
 * color, weight and effective weight come straight from the wrapped data.
 */
package com.belvovio.redaction.internal.chart.series;

public class LineFormatView
{
    private LineFormatData format;

    LineFormatView(LineFormatData format)
    {
        this.format = format;
    }

    /// Visible.
    public boolean isVisible()
    {
        return format.getFillType() != 1;
    }

    /// Fill Color.
    public Color2 getFillColor()
    {
        return format.getColor();
    }

    double getEffectiveWeight()
    {
        return format.getActualWeight();
    }

    /// Weight
    public double getWeight()
    {
        return format.getWeight();
    }
}
