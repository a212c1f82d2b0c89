/*
 * Defines the mso-border-between-themeshade CSS property, passing false, null and the shared
 * default value to the base class.
 */
package com.belvovio.redaction.internal.document;

final class BorderBetweenThemeShadeProperty
extends CssProperty {
    BorderBetweenThemeShadeProperty() {
        super("mso-border-between-themeshade", false, null, CssConstants.DEFAULT_VALUE);
    }
}
