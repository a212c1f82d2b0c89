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
 * Represents redaction that changes alternate text of annotation depending on regex.
 */
public class AnnotationRedaction extends Redaction
{
    private Regex regex;

    /**
     * Regex the text should match.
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

    /**
     * Replacement string for matching text and for all capture groups, represented as "$groupIndex".
     */
    public final String getReplacement()
    {
        return replacement;
    }

    private void setReplacement(String value)
    {
        replacement = value;
    }

    private String replacement;

    @Override
    public String getDescription()
    {
        // The description carries both regex and replacement, so log entries show what was matched
        // and what it became.
        return StringExtensions.format("{0} (replacing \"{1}\" with \"{2}\")", super.getDescription(), getRegex(), getReplacement());
    }

    /**
     * Initializes a new instance of the {@link AnnotationRedaction} class.
     *
     * @param expression  Regex the text should match.
     * @param replacement Replacement string for matching text and for all capture groups, represented as "$groupIndex".
     *                    Pass an empty string to delete annotation at all.
     */
    public AnnotationRedaction(String expression, String replacement)
    {
        // Both public constructors funnel into the package-private one. The regex is compiled once
        // at construction.
        this(new Regex(expression), replacement);
    }

    /**
     * Initializes a new instance of the {@link AnnotationRedaction} class.
     *
     * @param expression  Regex the text should match.
     * @param replacement Replacement string for matching text and for all capture groups, represented as "$groupIndex".
     *                    Pass an empty string to delete annotation at all.
     */
    public AnnotationRedaction(Pattern expression, String replacement)
    {
        this(Regex.fromPattern(expression), replacement);
    }

    AnnotationRedaction(Regex regex, String replacement)
    {
        this.setRegex(regex);
        this.setReplacement(replacement);
    }

    @Override
    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        // Only formats implementing IAnnotatedDocument are redacted. Any other format yields a
        // skipped result instead of an exception.
        final IAnnotatedDocument annotatedFormat = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(formatInstance, IAnnotatedDocument.class);
        if (annotatedFormat != null)
        {
            // The replacement is passed on unchanged.
            return new RedactorLogEntry(this,
                    annotatedFormat.redactAnnotation(this.getExpression(), getReplacement()));
        }
        else
        {
            return new RedactorLogEntry(this,
                    RedactionResult.skipped("This format does not support annotations"));
        }
    }
}
