/*
 * Declares letter-spacing as a length-typed CSS property whose default combines the standard
 * length default with zero.
 */
package com.belvovio.redaction.internal.document;

/** CSS {@code letter-spacing} property. */
final class LetterSpacingStyle extends CssProperty {

    LetterSpacingStyle() {
        super("letter-spacing",
                true,
                CssValueType.LENGTH,
                CssConstants.combine(
                        CssConstants.defaultOf(CssValueType.LENGTH),
                        CssConstants.zeroValue));
    }
}
