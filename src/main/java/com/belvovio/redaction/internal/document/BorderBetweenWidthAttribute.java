/*
 * String property bound to the mso-border-between-width style name.
 */
package com.belvovio.redaction.internal.document;

final class BorderBetweenWidthAttribute extends StringPropertyBase
{
	BorderBetweenWidthAttribute()
	{
		super("mso-border-between-width");
	}
}
