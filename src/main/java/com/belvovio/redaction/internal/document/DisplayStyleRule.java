/*
 * Sets a display keyword declaration, replacing any existing one and resetting its priority to 0.
 */
package com.belvovio.redaction.internal.document;

final class DisplayStyleRule extends StyleRule {
    @Override
    protected final void apply(ParagraphFlagsProvider paragraph, StyleCollection style) {
        style.replace(new KeywordDeclaration("display", CssValue.KEYWORD));
    }
}
