/*
 * Counts how many columns the collected column items cover, from the lowest to the highest index.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

final class SpanCounter extends SpanCalculatorBase
{
    public SpanCounter(CollectorOptions options, ColumnItem item, RangeContext systemContext) 
    {
    	super(options, item, systemContext);
	}

	/**
	 * Number of columns covered by the collected items.
	 */
	@Override
    public final int getSpan()
    {
        ArrayList<ColumnItem> columnItems = this.getColumnItems();
        // No items still counts as one column.
        if (columnItems.size() == 0)
            return 1;

        int first = Integer.MAX_VALUE;
        int last = 0;
        
        for (ColumnItem column : columnItems)
        {
            int columnIndex = SpanUtil.read(column);
            first = Math.min(first, columnIndex);
            last = Math.max(last, columnIndex);
        }

        // Gaps inside the range count, so indices 2 and 4 give a span of 3.
        return (last - first) + 1;
    }
}
