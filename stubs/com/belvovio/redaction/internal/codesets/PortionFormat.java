package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.TextRun;

import java.awt.Color;

/**
 * Stands in for the presentation engine's portion format: the effective format of the run (EffectivePortionFormat)
 * and the text fill set on the portion, applied as the run's font colour when the portion is
 * put into a paragraph.
 */
public class PortionFormat
{
    private final TextRun run;
    private final TextFill fill = new TextFill();

    PortionFormat(TextRun run)
    {
        this.run = run;
    }

    PortionFormat(PortionFormat source)
    {
        this.run = source.run;
        this.fill.type = source.fill.type;
        this.fill.color.color = source.fill.color.color;
    }

    public EffectivePortionFormat getEffective()
    {
        return new EffectivePortionFormat(run);
    }

    public TextFill getFillFormat()
    {
        return fill;
    }

    /** The fill of the portion's text. */
    public static class TextFill
    {
        /** The fill type that paints the text in one colour. */
        public static final byte SOLID = 1;

        private byte type = -1;
        private final ColorFormat color = new ColorFormat();

        public void setFillType(byte value)
        {
            type = value;
        }

        public ColorFormat getSolidFillColor()
        {
            return color;
        }

        boolean isSolid()
        {
            return type == SOLID;
        }
    }

    public static class ColorFormat
    {
        private Color color;

        public void setColor(Color value)
        {
            color = value;
        }

        Color getColor()
        {
            return color;
        }
    }
}
