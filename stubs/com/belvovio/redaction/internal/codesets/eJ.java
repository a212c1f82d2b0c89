package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideComments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the presentation engine's comment collection of an author; removing a comment
 * removes it from its slide.
 */
public class eJ
{
    private final nN presentation;
    private final List<SlideComments.Entry> comments;

    eJ(nN presentation, List<SlideComments.Entry> comments)
    {
        this.presentation = presentation;
        this.comments = comments;
    }

    public Iterator<eG> hNU()
    {
        List<eG> result = new ArrayList<>();
        for (SlideComments.Entry entry : comments)
            result.add(new eG(presentation, entry));
        return result.iterator();
    }

    public void c(eG comment)
    {
        SlideComments.remove(comment.getEntry());
        comments.remove(comment.getEntry());
    }
}
