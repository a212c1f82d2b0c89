/*
 * Warning about a requested font family that was replaced by another; it records why the font was
 * replaced and which physical font was chosen. The message is formatted in the super call, before
 * any field is set, from the resolved font's family name. The requested style bit mask is then
 * split into separate bold and italic flags.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public class FontSubstitutionWarningInfo extends WarningInfo {
	private int reason;
	private String requestedFamilyName;
	private boolean requestedBold;
	private boolean requestedItalic;
	private PhysicalFontInfo resolvedFont;

	FontSubstitutionWarningInfo(int reason, String requestedFamilyName, int requestedStyle,
			PhysicalFontInfo resolvedFont) {
		super(131072, 1, buildMessage(reason, requestedFamilyName, resolvedFont.getFontFamilyName()));

		this.reason = reason;
		this.requestedFamilyName = requestedFamilyName;
		// Bit value 1 marks bold and bit value 2 marks italic, so a style of 3 sets both flags and
		// a style of 0 sets neither.
		this.requestedBold = (requestedStyle & 1) != 0;
		this.requestedItalic = (requestedStyle & 2) != 0;
		this.resolvedFont = resolvedFont;
	}

	private static String buildMessage(int reason, String requestedFamilyName, String resolvedFamilyName) {
		return StringFormatter.format("Font '{0}' has not been found. Using '{1}' font instead. Reason: {2}.",
				requestedFamilyName, resolvedFamilyName, describeReason(reason));
	}

	/**
	 * Turns reason codes 0 to 6 into readable text and gives Unknown for any other value; for
	 * example, reason 3 makes the message end with "Reason: table substitution.".
	 */
	private static String describeReason(int reason) {
		switch (reason) {
		case 0:
			return "alternative name from document";
		case 1:
			return "font name substitution";
		case 2:
			return "fontconfig substitution";
		case 3:
			return "table substitution";
		case 4:
			return "font info substitution";
		case 5:
			return "default font substitution";
		case 6:
			return "first available font";
		default:
			return "Unknown";
		}
	}
}
