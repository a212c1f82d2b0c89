/*
 * Brightens a color by scaling each of red, green and blue by 1.2, capped at 255 (220 gives 255),
 * keeping alpha.
 */
package com.belvovio.redaction.internal.chart.series;

class ColorBrightener extends ColorTransform
{
    @Override
    public Color2 brighten(Color2 color)
    {
        int r = Math.min((int)((color.getR() & 0xFF) * 1.2), 255);
        int g = Math.min((int)((color.getG() & 0xFF) * 1.2), 255);
        int b = Math.min((int)((color.getB() & 0xFF) * 1.2), 255);
        return Color2.fromArgb(color.getA() & 0xFF, r, g, b);
    }
}
