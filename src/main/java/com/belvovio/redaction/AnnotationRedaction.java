/*
 * Replaces annotation text that matches a regular expression, in formats that take annotations.
 * The pattern is stored and handed out as a Pattern. applyTo passes that Pattern and the
 * replacement to the format instance and records the outcome in one log entry. When the format
 * takes no annotations, that entry is a skip instead.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;
import com.belvovio.redaction.internal.c.a.ms.d.i.a.e;

import java.util.regex.Pattern;

public class AnnotationRedaction extends Redaction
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

    private String replacement;
    public final String getReplacement()
    {
        return this.replacement;
    }
    private void setReplacement(String value)
    {
        this.replacement = value;
    }

    /**
     * A string pattern and a Pattern both go through the package-private constructor, so every
     * instance stores its regex in the same form.
     */
    public AnnotationRedaction(String pattern, String replacement)
    {
        this(new e(pattern), replacement);
    }

    public AnnotationRedaction(Pattern regex, String replacement)
    {
        this(e.a(regex), replacement);
    }

    AnnotationRedaction(e regex, String replacement)
    {
        setRegex(regex);
        setReplacement(replacement);
    }

    @Override
    public RedactionLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        IAnnotatedDocument document = c.as(formatInstance, IAnnotatedDocument.class);
        if (document != null)
        {
            return new RedactionLogEntry(this, document.redactAnnotation(this.getExpression(), this.getReplacement()));
        }
        else
        {
            return new RedactionLogEntry(this, RedactionResult.skipped("This format does not support annotations"));
        }

    }
}
