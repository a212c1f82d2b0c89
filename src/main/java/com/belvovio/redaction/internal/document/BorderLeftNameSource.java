/*
 * Passes the left-border shorthand name and its width, style and color names to the parent
 * constructor.
 */
package com.belvovio.redaction.internal.document;

final class BorderLeftNameSource extends CompositeNameSource
{
	BorderLeftNameSource()
	{
        super("-aw-border-left",
				"-aw-border-left-width",
				"-aw-border-left-style",
				"-aw-border-left-color");
		
	}
}
