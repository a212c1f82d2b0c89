/*
 * Applies one fixed, shared style sheet for preformatted text by replacing all base styles with
 * it; the local style argument is ignored.
 */
package com.belvovio.redaction.internal.document;

final class PreformattedTextStyle extends ElementStyle {
    private static CssStyleSheet styles = new CssStyleSheet(
            new CssProperty("display", ColorValue.PRE_DISPLAY),
            new CssProperty("font-family", new FontFamilyValue(ColorValue.PRE_FONT_FAMILY)),
            new CssProperty("white-space", ColorValue.PRE_WHITE_SPACE));

    @Override
    protected final void applyStyle(ParagraphFlagsProvider localStyle, StyleCollection baseStyles) {
        baseStyles.replaceAll(styles);
    }
}
