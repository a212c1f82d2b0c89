/*
 * Named property bound to the "-aw-border-left-width" key, with no added behavior.
 */
package com.belvovio.redaction.internal.document;

final class BorderLeftWidthProperty extends NamedProperty
{        
	BorderLeftWidthProperty()
	{
		super("-aw-border-left-width");
	}
}
