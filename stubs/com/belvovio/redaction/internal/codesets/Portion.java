package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideText;
import org.apache.poi.sl.usermodel.TextRun;

/**
 * Stands in for the presentation engine's text portion: a POI text run, held with a snapshot of
 * its text and own format so that it can be put back after the paragraph's runs were removed.
 */
public class Portion
{
    private final TextRun run;
    private final Object format;
    private final boolean lineBreak;
    private final PortionFormat portionFormat;
    private String text;

    Portion(TextRun run)
    {
        this.run = run;
        this.text = SlideText.text(run);
        this.format = SlideText.formatOf(run);
        this.lineBreak = SlideText.isLineBreak(run);
        this.portionFormat = new PortionFormat(run);
    }

    Portion(Portion source)
    {
        this.run = source.run;
        this.text = source.text;
        this.format = source.format;
        this.lineBreak = source.lineBreak;
        this.portionFormat = new PortionFormat(source.portionFormat);
    }

    public String getText()
    {
        return text;
    }

    void setPortionText(String value)
    {
        text = value;
    }

    public PortionFormat getPortionFormat()
    {
        return portionFormat;
    }

    final Object getFormat()
    {
        return format;
    }

    final boolean isLineBreak()
    {
        return lineBreak;
    }
}
