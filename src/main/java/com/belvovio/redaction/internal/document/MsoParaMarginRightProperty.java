/*
 * CSS property bound to the name mso-para-margin-right, with all its behaviour inherited from
 * CssProperty.
 */
package com.belvovio.redaction.internal.document;

final class MsoParaMarginRightProperty extends CssProperty
{
	MsoParaMarginRightProperty()
	{
		super("mso-para-margin-right");
	}
}
