package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.redactions.RedactionFilter;
import com.belvovio.redaction.redactions.ReplacementOptions;

import java.util.regex.Pattern;

/**
 * Describes some specific operations that may be performed with fixed-layout,
 * such as PDF or XPS, documents.
 */
public interface IFixedFormatDocument
{
    /**
     * Gets document's pages as array of image objects
     * @param pageNumbers The redaction filters to apply.
     * @return Array of image objects.
     */
    IImageFormatInstance[] loadImages(RedactionFilter[] pageNumbers) throws Exception;

    /**
     * Removes occurrences of regular expression in document's annotations.
     * @param expression Regular expression.
     * @param replacementText The replacement options.
     */
    RedactionResult redactAnnotation(Pattern expression, ReplacementOptions replacementText);
}
