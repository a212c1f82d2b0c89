/*
 * Deletes annotations whose text matches a regular expression, in formats that take annotations.
 * Every constructor leads into the package-private one. applyTo passes the Pattern to the format's
 * deleteAnnotations, and formats without annotation support are logged as skipped.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;
import com.belvovio.redaction.internal.c.a.ms.d.i.a.e;

import java.util.regex.Pattern;

public class DeleteAnnotationRedaction extends Redaction
{
    private e regex;
    public final Pattern getExpression()
    {
        return e.h(getRegex());
    }

    final e getRegex()
    {
        return this.regex;
    }
    private void setRegex(e value)
    {
        this.regex = value;
    }

    /**
     * The no-argument form uses "[.]*", which means zero or more literal dots, so it also matches
     * the empty string.
     */
    public DeleteAnnotationRedaction()
    {
        this(new e("[.]*"));
    }

    public DeleteAnnotationRedaction(String pattern)
    {
        this(new e(pattern));
    }

    public DeleteAnnotationRedaction(Pattern regex)
    {
        this(e.a(regex));
    }

    DeleteAnnotationRedaction(e regex)
    {
        setRegex(regex);
    }

    @Override
    public RedactionLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        IAnnotatedDocument document = c.as(formatInstance, IAnnotatedDocument.class);
        if (document != null)
        {
            return new RedactionLogEntry(this, document.deleteAnnotations(this.getExpression()));
        }
        else
        {
            return new RedactionLogEntry(this, RedactionResult.skipped("This format does not support annotations"));
        }

    }
}
