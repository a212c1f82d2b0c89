/*
 * Groups the bottom-border shorthand name with its width, style and color names.
 */
package com.belvovio.redaction.internal.document;

final class BorderBottomProperty extends CompositeNameSource
{
	BorderBottomProperty()
	{
		super("-aw-border-bottom", "-aw-border-bottom-width", "-aw-border-bottom-style", "-aw-border-bottom-color");
	}
}
