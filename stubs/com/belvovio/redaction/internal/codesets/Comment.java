package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideComments;

import java.awt.geom.Point2D;

/**
 * Stands in for the presentation engine's comment: a POI slide comment.
 */
public class Comment
{
    private final Presentation presentation;
    private final SlideComments.Entry entry;

    Comment(Presentation presentation, SlideComments.Entry entry)
    {
        this.presentation = presentation;
        this.entry = entry;
    }

    final SlideComments.Entry getEntry()
    {
        return entry;
    }

    public String getText()
    {
        return entry.getText();
    }

    public void setText(String text)
    {
        entry.setText(text);
    }

    /** The slide the comment is on. */
    public PresentationSlide getSlide()
    {
        return new PresentationSlide(presentation, entry.slide);
    }

    /** The comment's position on the slide. */
    public Point2D getPosition()
    {
        return entry.getOffset();
    }
}
