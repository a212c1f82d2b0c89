/*
 * Wraps a POI text shape; each Paragraph built from it gets the frame's parent and shape.
 */
package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the presentation engine's text frame: a POI text shape and its paragraphs.
 */
public class TextFrame
{
    private final Object parent;
    private final TextShape<?, ?> shape;

    TextFrame(Object parent, TextShape<?, ?> shape)
    {
        this.parent = parent;
        this.shape = shape;
    }

    public Paragraphs getParagraphs()
    {
        return new Paragraphs();
    }

    public class Paragraphs
    {
        public Iterator<Paragraph> iterator()
        {
            List<Paragraph> paragraphs = new ArrayList<>();
            for (TextParagraph<?, ?, ?> paragraph : shape.getTextParagraphs())
                paragraphs.add(new Paragraph(parent, shape, paragraph));
            return paragraphs.iterator();
        }
    }
}
