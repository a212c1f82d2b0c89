/*
 * Defines the mso-border-top-style-alt CSS property as a simple property given only its name.
 */
package com.belvovio.redaction.internal.document;

final class BorderTopStyleAltProperty
extends SimpleCssProperty {
    BorderTopStyleAltProperty() {
        super("mso-border-top-style-alt");
    }
}
