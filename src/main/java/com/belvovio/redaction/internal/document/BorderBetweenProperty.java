/*
 * Registers the mso-border-between CSS property with its width, style and color parts for
 * CssBorderProperty.
 */
package com.belvovio.redaction.internal.document;

final class BorderBetweenProperty extends CssBorderProperty
{
	BorderBetweenProperty()
	{
		super("mso-border-between", "mso-border-between-width", "mso-border-between-style", "mso-border-between-color");
	}
}
