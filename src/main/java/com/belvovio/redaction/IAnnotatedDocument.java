/*
 * Implemented by formats whose annotations can be rewritten or deleted by pattern.
 */
package com.belvovio.redaction;

import java.util.regex.Pattern;

public interface IAnnotatedDocument
{
    RedactionResult redactAnnotation(Pattern expression, String replacement);

    RedactionResult deleteAnnotations(Pattern expression);
}
