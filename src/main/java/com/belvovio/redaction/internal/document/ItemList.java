/*
 * Holds MailMergeRegion items in an ArrayList, adding through ListUtil and reading back by count,
 * index or the list's own iterator.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

final class ItemList implements Iterable<MailMergeRegion> {
    private ArrayList<MailMergeRegion> items = new ArrayList<MailMergeRegion>();

    final void addItem(MailMergeRegion node) {
        ListUtil.add(items, node);
    }

    @Override
    public final Iterator<MailMergeRegion> iterator() {
        return items.iterator();
    }

    final int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getCount() minus 1.
     */
    final MailMergeRegion getItem(int index) {
        return items.get(index);
    }
}
