package com.belvovio.redaction.internal.document;

final class BorderTopAlt extends BorderAltProperty
{
	/// <summary>
	/// Initializes a new instance.
	/// </summary>
	BorderTopAlt()
	{
		// The four property names are given in shorthand, width, style, color order.
		super("mso-border-top-alt", "mso-border-top-width-alt", "mso-border-top-style-alt", "mso-border-top-color-alt");
	}
}
