package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ExtensionList;

import java.util.Iterator;

/// <summary>
/// A collection of named entries in a zip archive.
/// </summary>
final class NamedItemCollection implements Iterable<ZipEntry> {
    // An internal collection of entries.
    private ExtensionList<ZipEntry> mItems;

    /**
     * Initializes a new instance of NamedItemCollection.
     */
    public NamedItemCollection() {
        mItems = new ExtensionList<ZipEntry>(false);
	}

    final void add(ZipEntry entry) {
        // Entries are keyed by getName(), the same string findByName looks up; how a repeated name
        // is treated depends on ExtensionList.put.
        mItems.put(entry.getName(), entry);
    }

    final ZipEntry findByName(String entryName) {
        return mItems.get(entryName);
    }

    @Override
    public final Iterator<ZipEntry> iterator() {
        return mItems.values().iterator();
    }
}
