/*
 * List of IntPair entries, each an offset and an alignment, kept in the order they were added.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.core.series.runtime.base.collections.CollectionUtil;

public class TabStopList extends ObjectList {
    int addEntry(int offset, int alignment)
    {
        IntPair entry = new IntPair(offset, alignment) ;
        CollectionUtil.add(items, entry);
        // The returned position is the list size minus one after the append.
        return items.size() - 1;
    }

    public IntPair getEntry(int index)
    {
        return (IntPair)items.get(index) ;
    }

    @Override
    public Object get(int index)
    {
        return getEntry(index) ;
    }
}
