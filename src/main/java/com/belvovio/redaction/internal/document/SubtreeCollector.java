/*
 * Gathers column items by calling the inherited read from level 0 on the tree, then passes the
 * result and the tree root to ListUtil.read before returning the list.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;

final class SubtreeCollector extends NodeCollector {

    public SubtreeCollector(CollectorOptions options, boolean includeSeparators) {
        super(options, includeSeparators);
    }

    @Override
    public final ArrayList<ColumnItem> collect(ColumnItem tree) {
        ArrayList<ColumnItem> result = read(0, tree);
        ListUtil.read(result, tree);
        return result;
    }
}
