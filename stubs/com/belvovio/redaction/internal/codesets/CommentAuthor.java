package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideComments;

import java.util.List;

/**
 * Stands in for the presentation engine's comment author: the comments of one author across
 * the slides.
 */
public class CommentAuthor
{
    private final Presentation presentation;
    private final List<SlideComments.Entry> comments;

    CommentAuthor(Presentation presentation, List<SlideComments.Entry> comments)
    {
        this.presentation = presentation;
        this.comments = comments;
    }

    public CommentCollection getComments()
    {
        return new CommentCollection(presentation, comments);
    }
}
