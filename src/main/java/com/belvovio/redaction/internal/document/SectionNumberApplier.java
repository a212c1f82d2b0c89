/*
 * For each item in the sequence, sets its page number to the number its section reports for that
 * item's index.
 */
package com.belvovio.redaction.internal.document;

final class SectionNumberApplier extends SequenceReader2
{
	@Override
	protected final void processItem(LayoutEntity item, int index)
	{
        SectionLayout section;
		section = item.getSection();
        item.getPage().setNumber(section.getPageNumber(index));
	}
}
