/*
 * Read-only access to bold, italic, underline, strike, hidden and caps flags.
 */
package com.belvovio.redaction.internal.document;

interface ParagraphFlagsProvider extends ChartElement2
{
	boolean isBold();

	boolean isItalic();

	boolean isUnderline();

	boolean isStrike();

	boolean isHidden();

	boolean isCaps();
}
