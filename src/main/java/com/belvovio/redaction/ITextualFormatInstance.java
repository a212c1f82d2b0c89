/*
 * Implemented by formats whose text can be replaced by pattern under replacement options.
 */
package com.belvovio.redaction;

import java.util.regex.Pattern;

public interface ITextualFormatInstance
{
    RedactionResult replaceText(Pattern pattern, ReplacementOptions options);
}
