/*
 * Walks the items of a PlcfBase through a cursor and passes each one, by index, to the subclass's
 * processItem; start must run first, since it sets the context and cursor the other methods use.
 */
package com.belvovio.redaction.internal.document;

abstract class SequenceReader2
{
	private ReaderContext context;
	private com.belvovio.redaction.internal.chart.axis.internal.Cursor cursor;

	final void start(ReaderContext context, com.belvovio.redaction.internal.chart.axis.internal.PlcfBase plcf, int position)
	{
		this.context = context;
		cursor = plcf.createCursor(position);
	}

	final int getPosition()
	{
		return cursor.getPosition();
	}
	
	final void processUntil(int endPosition) throws Exception
	{
		// Items are handled while their position equals endPosition; the last item is processed
		// without advancing past it.
		while (cursor.getPosition() == endPosition)
		{
			processItem(context, cursor.getIndex());

			if (cursor.isAtEnd())
			{
				break;
			}

			cursor.advance();
		}
	}
	
	protected abstract void processItem(ReaderContext context, int index) throws Exception;
}
