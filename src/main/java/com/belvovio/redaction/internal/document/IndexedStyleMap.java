/*
 * Maps integer indexes to ShapeProperties, wrapping each one in an IndexedStyle that also records
 * its index.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IndexMap;

final class IndexedStyleMap {
    private IndexMap<IndexedStyle> values;

    IndexedStyleMap() {
        this.values = new IndexMap<>();
    }

    /**
     * Each entry is copied with IndexedStyle.copy under the same key.
     */
    final IndexedStyleMap copy() {
        IndexedStyleMap list = new IndexedStyleMap();

        IndexMap.Enumerator e = values.enumerator();
        while (e.moveNext()) {
            IndexedStyle v = (IndexedStyle) e.value();
            list.values.set(e.key(), v.copy());
        }

        return list;
    }

    final void set(int index, ShapeProperties props) {
        values.set(index, new IndexedStyle(index, props));
    }

    /**
     * A missing index yields a fresh ShapeProperties that is not stored, so changes to it are lost
     * unless it is passed to set.
     */
    final ShapeProperties get(int index) {
        IndexedStyle v = values.get(index);
        if (v != null) {
            return v.getProperties();
        }

        return new ShapeProperties();
    }

    final Iterable<IndexedStyle> entries() {
        return values.iterable();
    }

    final int getCount() {
        return values.getCount();
    }
}
