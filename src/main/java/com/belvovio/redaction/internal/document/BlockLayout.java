/*
 * Marks this layout block with section type 4.
 */
package com.belvovio.redaction.internal.document;

final class BlockLayout extends LayoutBlock {
	@Override
	final int getSectionType()
	{
		return 4;
	}
}
