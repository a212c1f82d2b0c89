/*
 * Binds the CSS property name mso-border-insideh-style to a NamedCssProperty.
 */
package com.belvovio.redaction.internal.document;

final class BorderInsideHStyle extends NamedCssProperty
{
	BorderInsideHStyle()
	{
		super("mso-border-insideh-style");
	}
}
