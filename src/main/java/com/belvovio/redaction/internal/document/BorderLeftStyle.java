/*
 * Registers the CSS property name "border-left-style" with its CssProperty3 base class.
 */
package com.belvovio.redaction.internal.document;

/**
 * CSS "border-left-style" property.
 */
final class BorderLeftStyle extends CssProperty3 {
    BorderLeftStyle() {
        super("border-left-style");
    }
}
