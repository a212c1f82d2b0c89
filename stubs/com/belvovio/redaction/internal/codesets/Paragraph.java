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
 * portions (EditablePortion), and the text shape's anchor as its bounds.
 */
public class Paragraph
{
    private final Object parent;
    private final TextShape<?, ?> shape;
    private final TextParagraph<?, ?, ?> paragraph;

    Paragraph(Object parent, TextShape<?, ?> shape, TextParagraph<?, ?, ?> paragraph)
    {
        this.parent = parent;
        this.shape = shape;
        this.paragraph = paragraph;
    }

    /** The slide (PresentationSlide), or the master or layout sheet holding the paragraph. */
    public Object getParent()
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

    public Portions getPortions()
    {
        return new Portions();
    }

    /** The bounds of the paragraph's text shape, in points. */
    public Rectangle2D getBounds()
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
        public void add(Portion portion)
        {
            TextRun run = SlideText.appendRun(paragraph, portion.getFormat(), portion.isLineBreak(), portion.getText());
            PortionFormat.TextFill fill = portion.getPortionFormat().getFillFormat();
            if (fill.isSolid() && fill.getSolidFillColor().getColor() != null)
                run.setFontColor(fill.getSolidFillColor().getColor());
        }

        public Iterator<EditablePortion> iterator()
        {
            List<EditablePortion> portions = new ArrayList<>();
            for (TextRun run : paragraph.getTextRuns())
                portions.add(new EditablePortion(run));
            return portions.iterator();
        }
    }
}
