package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.MathExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.licensing.LicenseValidation;

/**
 * Splits a text run into plain pieces and replacement pieces, one per regex match, and can size
 * each replacement as a row of block characters.
 */
class RedactionTextHelper {

    /// <summary>
    /// Builds a string of block characters wide enough to cover the specified text size when rendered with the given font.
    /// </summary>
    /// <param name="font">Font used to measure the block character.</param>
    /// <param name="imageSize">Measured size of the text to cover.</param>
    /// <returns>A string of block characters.</returns>
    private static String buildRedactionBlock(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font, com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size imageSize) {
        // size of a single block character rendered with the given font
        final com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size blockSize = getCachedBlockFont(font).copy();

        // number of block characters needed to cover the text width
        int repeatCount = com.belvovio.redaction.internal.c.a.ms.System.Convert.toInt32(MathExtensions.ceiling(com.belvovio.redaction.internal.c.a.ms.System.Decimal.divide(com.belvovio.redaction.internal.c.a.ms.System.Decimal.multiply(com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToDecimal(Integer.valueOf(imageSize.getWidth()), 9), new com.belvovio.redaction.internal.c.a.ms.System.Decimal("1.0")), com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToDecimal(Integer.valueOf(blockSize.getWidth()), 9)).copy().copy()).copy());

        // repeatCount is the text width divided by one block's width. For example, text 50 wide
        // and blocks 10 wide give 5 characters.
        return StringExtensions.repeat(BLOCK_CHAR, repeatCount);
    }

    private final static char BLOCK_CHAR = '\u2588';

    /// <summary>
    /// Performs a redaction of the <paramref name="rawText"/> specified with <paramref name="rx"/> Regex mask.
    /// System font <paramref name="font"/> is used to determine redaction block size required to fill the matched area.
    /// </summary>
    /// <param name="rawText">Original text.</param>
    /// <param name="font">Font to use for preformatting the replacement string.</param>
    /// <param name="rx">The Regex mask.</param>
    public static ReplacementBuilder redactText(String rawText, com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font, com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex rx, LicenseValidation licenseValidation, int usageType) {
        // With a font supplied, resolveReplacement builds block characters whenever StringExtensions.isNullOrEmpty holds
        // for the manual replacement, which here is StringExtensions.EMPTY.
        return redactTextCore(rawText, font, rx, licenseValidation, usageType, StringExtensions.EMPTY);
    }

    public static ReplacementBuilder redactTextWithReplacement(String rawText, com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex rx, String replacement, LicenseValidation licenseValidation, int usageType) {
        // A null font means resolveReplacement never builds block characters, so licensed matches
        // get the given replacement string.
        return redactTextCore(rawText, null, rx, licenseValidation, usageType, replacement);
    }

    /**
     * With no match in rawText, the builder holds rawText as one plain piece. Otherwise each pass
     * consumes the prefix and the match of the remaining text, then loops on the tail until no
     * match is found or StringExtensions.isNullOrEmpty holds for the tail.
     */
    private static ReplacementBuilder redactTextCore(String rawText, com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font, com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex rx, LicenseValidation licenseValidation, int usageType, String manualReplacement) {
        final ReplacementBuilder replacementBuilder = new ReplacementBuilder();

        // Check if masked text exists in the current text run
        if (rx.isMatch(rawText)) {
            String text = rawText;
            com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match match = null;
            int matchCount = 0;
            do {
                // matchCount lets replaceMatch tell a failed first search apart from running out
                // of matches later.
                ++matchCount;
                if (!StringExtensions.isNullOrEmpty(text)) {
                    match = rx.match(text);
                    text = replaceMatch(replacementBuilder, match, text, font, licenseValidation, usageType, manualReplacement, matchCount);
                }
            } while (match != null && match.isSuccess() && !StringExtensions.isNullOrEmpty(text));
        } else {
            replacementBuilder.addText(rawText);
        }

        return replacementBuilder;
    }

    private static String replaceMatch(ReplacementBuilder replacementBuilder, com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match match, String text, com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font, LicenseValidation licenseValidation, int usageType, String manualReplacement, int matchCount) {
        String result = text;
        if (match != null && match.isSuccess()) {
            String replacement = resolveReplacement(licenseValidation, usageType, match.getValue(), manualReplacement, font);
            // Text before the match stays plain. The returned tail starts right after the match,
            // so the next search sees only unprocessed text.
            replacementBuilder.addText(StringExtensions.substring(result, 0, match.getIndex()));
            replacementBuilder.addReplacement(match.getValue(), replacement);
            result = StringExtensions.substring(result, match.getIndex() + match.getLength());
        } else {
            // After at least one match, the leftover tail is kept as plain text. On the first
            // pass, a failed match turns the whole text into a replacement.
            if (matchCount > 1) {
                replacementBuilder.addText(result);
            } else {
                String replacement = resolveReplacement(licenseValidation, usageType, result, manualReplacement, font);
                replacementBuilder.addReplacement(result, replacement);
            }
        }

        return result;
    }

    private static String resolveReplacement(LicenseValidation licenseValidation, int usageType, String text, String manualReplacement, com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font) {
        String replacement = text;
        // Without a hit on the license check, the matched text comes back unchanged, so the output
        // keeps the original.
        if (licenseValidation.hit(usageType)) {
            if (StringExtensions.isNullOrEmpty(manualReplacement) && font != null) {
                // When a font is present and StringExtensions.isNullOrEmpty is true for the manual replacement, block
                // characters cover the rendered width of the text.
                replacement = buildRedactionBlock(font, RedactionUtils.renderText(text, font).copy().copy());
            } else {
                replacement = manualReplacement;
            }
        }
        return replacement;
    }

    private static Object lockObject = new Object();
    private static com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size> fontCache = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<>();

    private static com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size getCachedBlockFont(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font) {
        String fontKey = fontKey(font);

        // Double-checked: the outer test skips locking once a font key is cached. The inner test
        // stops two threads that both missed from measuring and inserting the same key twice.
        if (!fontCache.containsKey(fontKey)) {
            synchronized (lockObject) {
                if (!fontCache.containsKey(fontKey)) {
                    // Caches the rendered size of a single block character per font key.
                    fontCache.add(fontKey, RedactionUtils.renderText(StringExtensions.repeat(BLOCK_CHAR, 1), font).copy());
                }
            }
        }

        return fontCache.getItem(fontKey);
    }

    private static String fontKey(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font) {
        // Name, size and style are joined by semicolons, so fonts equal in those three share one
        // cached measurement.
        return StringExtensions.format("{0};{1};{2}", font.getFontFamily().getName(), font.getSize(), font.getStyle());
    }
}
