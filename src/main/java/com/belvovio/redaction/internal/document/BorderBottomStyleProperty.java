package com.belvovio.redaction.internal.document;

/**
 * Handles the border-bottom-style css property.
 */
final class BorderBottomStyleProperty extends CssProperty3 {
    /**
     * Supplies only the property name; all value handling comes from CssProperty3.
     */
    BorderBottomStyleProperty() {
        super("border-bottom-style");
    }
}
