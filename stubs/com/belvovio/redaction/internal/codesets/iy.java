package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideText;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the presentation engine's paragraph: a POI text paragraph, its runs as
 * portions (nz), and the text shape's anchor as its bounds.
 */
public class iy
{
    private final Object parent;
    private final TextShape<?, ?> shape;
    private final TextParagraph<?, ?, ?> paragraph;

    iy(Object parent, TextShape<?, ?> shape, TextParagraph<?, ?, ?> paragraph)
    {
        this.parent = parent;
        this.shape = shape;
        this.paragraph = paragraph;
    }

    /** The slide (jP), or the master or layout sheet holding the paragraph. */
    public Object hPV()
    {
        return parent;
    }

    public String getText()
    {
        return SlideText.text(paragraph);
    }

    /** Replaces the text with one run in the format of the first run. */
    public void setText(String text)
    {
        SlideText.setText(paragraph, text);
    }

    public Portions ijq()
    {
        return new Portions();
    }

    /** The bounds of the paragraph's text shape, in points. */
    public Rectangle2D ijs()
    {
        return shape.getAnchor();
    }

    /** The runs of the paragraph. */
    public class Portions
    {
        /** Removes every run; portions taken before keep their text and format. */
        public void clear()
        {
            SlideText.removeRuns(paragraph);
        }

        /** Appends a run with the portion's text and format, coloured when it has a solid fill. */
        public void a(iP portion)
        {
            TextRun run = SlideText.appendRun(paragraph, portion.getFormat(), portion.isLineBreak(), portion.getText());
            PortionFormat.TextFill fill = portion.ijZ().hQi();
            if (fill.isSolid() && fill.idH().getColor() != null)
                run.setFontColor(fill.idH().getColor());
        }

        public Iterator<nz> hNU()
        {
            List<nz> portions = new ArrayList<>();
            for (TextRun run : paragraph.getTextRuns())
                portions.add(new nz(run));
            return portions.iterator();
        }
    }
}
