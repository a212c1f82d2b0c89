/*
 * Passes the single property name mso-border-insideh-color to its base class.
 */
package com.belvovio.redaction.internal.document;

final class BorderInsideHorizontalColorProperty extends CssProperty2
{
	BorderInsideHorizontalColorProperty()
	{
		super("mso-border-insideh-color");
	}
}
