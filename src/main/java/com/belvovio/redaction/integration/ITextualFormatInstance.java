package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.redactions.ReplacementOptions;

import java.util.regex.Pattern;

/**
 * Allows to change content of the textual or table documents;
 * defines additional group of operations.
 */
public interface ITextualFormatInstance
{

	/**
	 * Replaces occurrences of regular expression in the specified data source
	 *
	 * @param regex           The regular expression pattern to match.
	 * @param replacementText The replacement options.
	 */
	RedactionResult replaceText(Pattern regex, ReplacementOptions replacementText);
}
