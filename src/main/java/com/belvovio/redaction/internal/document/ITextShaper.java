/*
 * Adds to a base shaping interface one method that turns text strings, a bidi level and
 * variation-axis coordinates into Cluster arrays.
 */
package com.belvovio.redaction.internal.document;

public interface ITextShaper extends com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase
{
    Cluster[][] shapeText(String[] text, int bidiLevel, int modeFlags, int[] ticksPerInch, VariationAxisCoordinate[] varAxisCoordinate);
}
