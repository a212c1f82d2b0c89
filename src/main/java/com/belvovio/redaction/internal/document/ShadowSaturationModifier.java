/*
 * Adjusts a color by decomposing it with ArcGeometry, multiplying only the middle (radius)
 * component by the modifier value, and rebuilding it in the original color space; it serializes
 * itself under the name satMod.
 */
package com.belvovio.redaction.internal.document;

// Color modifier written as "satMod": scales the decomposed color's middle component by the modifier value.
final class ShadowSaturationModifier extends CssValueModifier
{
    @Override
    public final com.belvovio.redaction.internal.chart.axis.internal.ColorValue apply(com.belvovio.redaction.internal.chart.axis.internal.ColorValue color)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ArcGeometry decomposed = new com.belvovio.redaction.internal.chart.axis.internal.ArcGeometry(color);
        // Start and end are reused unchanged; for example radius 0.4 with value 1.5 becomes 0.6.
        double radius = decomposed.getRadius() * getValue();
        return new com.belvovio.redaction.internal.chart.axis.internal.ColorValue(color.getColorSpace(), com.belvovio.redaction.internal.chart.axis.internal.ArcGeometry.create(decomposed.getStart(), radius, decomposed.getEnd()));
    }

    @Override
    public final int getOperationCode()
    {
        return 24;
    }

    @Override
    protected final CssValueModifier createCopy()
    {
        return new ShadowSaturationModifier();
    }

    @Override
    public final void writeTo(String defaultValue, RenderContext2 context)
    {
        // Hands the satMod name, the default value and this modifier's value to read with the
        // context.
        read("satMod", defaultValue, getValue(), context);
    }
}
