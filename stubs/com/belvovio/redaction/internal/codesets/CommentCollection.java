package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideComments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the presentation engine's comment collection of an author; removing a comment
 * removes it from its slide.
 */
public class CommentCollection
{
    private final Presentation presentation;
    private final List<SlideComments.Entry> comments;

    CommentCollection(Presentation presentation, List<SlideComments.Entry> comments)
    {
        this.presentation = presentation;
        this.comments = comments;
    }

    public Iterator<Comment> iterator()
    {
        List<Comment> result = new ArrayList<>();
        for (SlideComments.Entry entry : comments)
            result.add(new Comment(presentation, entry));
        return result.iterator();
    }

    public void remove(Comment comment)
    {
        SlideComments.remove(comment.getEntry());
        comments.remove(comment.getEntry());
    }
}
