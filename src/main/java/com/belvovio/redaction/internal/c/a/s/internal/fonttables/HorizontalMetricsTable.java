/*
 * Reads the horizontal metric records and trailing side bearings for a font's glyphs, and returns
 * a metric for any glyph index. Glyphs past the explicit records share the last record's advance
 * width and take their side bearing from the trailing array.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.support.ByteReader;
import com.belvovio.redaction.internal.core.lib.common.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.core.lib.common.internal.runtime.ObjectFactory;
import com.belvovio.redaction.internal.core.lib.common.ms.System.Array;

public class HorizontalMetricsTable
{
    /**
     * Registers a factory, once when the class loads, that NumericHelper can use to create
     * HorizontalMetric instances.
     */
    static
    {
        NumericHelper.registerFactory(HorizontalMetric.class, new ObjectFactory()
        {
            public HorizontalMetric newInstance()
            {
                return new HorizontalMetric();
            }

            @Override
            public Object createInstance()
            {
                return newInstance();
            }
        });
    }

    public HorizontalMetric[] advanceRecords;
    public short[] leftSideBearings;

    /**
     * Reads numberOfHMetrics records, then numGlyphs minus that many shorts; a difference of zero
     * or less gives an empty bearing array rather than a negative size.
     */
    public HorizontalMetricsTable(ByteReader reader, int numberOfHMetrics, int numGlyphs)
    {
        this.advanceRecords = (HorizontalMetric[]) Array.toJavaArray(Array.createInstance(NumericHelper.typeOf(HorizontalMetric.class), numberOfHMetrics));
        for (int i = 0; i < this.advanceRecords.length; i++)
        {
            this.advanceRecords[i] = new HorizontalMetric(reader);
        }

        this.leftSideBearings = new short[Math.max(0, numGlyphs - numberOfHMetrics)];
        for (int i = 0; i < this.leftSideBearings.length; i++)
        {
            this.leftSideBearings[i] = reader.readShort();
        }
    }

    public final HorizontalMetric getMetric(int glyphIndex)
    {
        if (glyphIndex < this.advanceRecords.length)
        {
            return this.advanceRecords[glyphIndex];
        }
        else
        {
            // Needs at least one advance record. Example: with 3 records and 2 bearings, glyph 4
            // uses bearing index 1 and the advance width from the last record; glyph 7 is past the
            // bearings and gets 0.
            HorizontalMetric metric = this.advanceRecords[this.advanceRecords.length - 1].newInstance();
            short lsb = 0;
            if (glyphIndex - this.advanceRecords.length < this.leftSideBearings.length)
            {
                lsb = this.leftSideBearings[glyphIndex - this.advanceRecords.length];
            }
            return new HorizontalMetric(metric.advanceWidth, lsb);
        }
    }
}
