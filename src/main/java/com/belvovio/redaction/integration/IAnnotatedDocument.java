package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;

import java.util.regex.Pattern;

/**
 * Allows to work with document's annotations
 */
public interface IAnnotatedDocument
{
    /**
     * Replaces in annotations all matches of the regular expression with the text
     * @param expression Regular expression string.
     * @param text Replacement string.
     */
    RedactionResult redactAnnotation(Pattern expression, String text);

    /**
     * Deletes all annotations that contain match of the regular expression.
     * @param regex Regular expression
     */
    RedactionResult deleteAnnotations(Pattern regex);
}
