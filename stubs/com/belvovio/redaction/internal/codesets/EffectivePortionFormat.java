package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.TextRun;

/**
 * Stands in for the presentation engine's effective portion format: the run's resolved italic,
 * bold, underline, strike-through, font family and size (inherited from the paragraph's
 * defaults where the run sets none).
 */
public class EffectivePortionFormat
{
    /** POI's default font size in points when nothing in the style chain sets one. */
    private static final double DEFAULT_SIZE = 18.0;

    private final TextRun run;

    EffectivePortionFormat(TextRun run)
    {
        this.run = run;
    }

    public boolean isItalic()
    {
        return run.isItalic();
    }

    public boolean isBold()
    {
        return run.isBold();
    }

    /** 1 underlined, 0 not. */
    public int getUnderlineType()
    {
        return run.isUnderlined() ? 1 : 0;
    }

    /** 1 struck through, 0 not. */
    public int getStrikethroughType()
    {
        return run.isStrikethrough() ? 1 : 0;
    }

    public FontData getFont()
    {
        String family = run.getFontFamily();
        if (family == null)
            family = run.getParagraph().getDefaultFontFamily();
        return new FontData(family != null ? family : java.awt.Font.SANS_SERIF);
    }

    /** Font height in points. */
    public float getFontHeight()
    {
        Double size = run.getFontSize();
        if (size == null)
            size = run.getParagraph().getDefaultFontSize();
        return (float) (size != null ? size : DEFAULT_SIZE);
    }

    public static class FontData
    {
        private final String name;

        FontData(String name)
        {
            this.name = name;
        }

        public String getFontName()
        {
            return name;
        }
    }
}
