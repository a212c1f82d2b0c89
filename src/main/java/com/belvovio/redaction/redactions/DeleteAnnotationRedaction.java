package com.belvovio.redaction.redactions;

import com.belvovio.redaction.Redaction;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IAnnotatedDocument;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

import java.util.regex.Pattern;

/**
 * Represents operation of removing annotations from document.
 */
public class DeleteAnnotationRedaction extends Redaction
{
    private Regex regex;

    /**
     * Regex the annotation text should match.
     */
    public final Pattern getExpression()
    {
        // Builds a new Pattern from the stored regex on each call.
        return Regex.toPattern(getRegex());
    }

    final Regex getRegex()
    {
        return this.regex;
    }

    private void setRegex(Regex value)
    {
        this.regex = value;
    }

    @Override
    public String getDescription()
    {
        return StringExtensions.format("{0} (matching \"{1}\")", super.getDescription(), getRegex());
    }

    /**
     * Initializes a new instance of the {@link DeleteAnnotationRedaction} class.
     * Removes all annotations in document.
     */
    public DeleteAnnotationRedaction()
    {
        // [.] is a literal dot, not any character. The pattern can match zero characters, so when
        // searched anywhere in a text it finds a match in every annotation.
        this(new Regex("[.]*"));
    }

    /**
     * Initializes a new instance of the {@link DeleteAnnotationRedaction} class.
     * @param expression Regex the annotation text should match.
     */
    public DeleteAnnotationRedaction(String expression)
    {
        this(new Regex(expression));
    }

    /**
     * Initializes a new instance of the {@link DeleteAnnotationRedaction} class.
     * @param expression Regex the annotation text should match.
     */
    public DeleteAnnotationRedaction(Pattern expression)
    {
        this(Regex.fromPattern(expression));
    }

    /**
     * Every public constructor ends here. The regex is compiled once at construction.
     */
    DeleteAnnotationRedaction(Regex regex)
    {
        this.setRegex(regex);
    }

    @Override
    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        // Formats without IAnnotatedDocument produce a skipped entry rather than an error.
        final IAnnotatedDocument annotatedFormat = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(formatInstance, IAnnotatedDocument.class);
        if (annotatedFormat != null)
        {
            return new RedactorLogEntry(this, annotatedFormat.deleteAnnotations(this.getExpression()));
        }
        else
        {
            return new RedactorLogEntry(this,
                RedactionResult.skipped("This format does not support annotations"));
        }
    }
}
