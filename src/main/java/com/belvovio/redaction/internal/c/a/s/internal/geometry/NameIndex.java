/*
 * Indexes the entries of an EntrySource by name once, at construction, and later looks them up,
 * converting each hit with EntryConverter.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.engine.common.Collections.Generic.GenericDictionary;
import com.belvovio.redaction.internal.core.engine.common.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.engine.common.internal.data.EntryConverter;
import com.belvovio.redaction.internal.core.engine.common.internal.data.EntrySource;
import com.belvovio.redaction.internal.core.engine.common.internal.data.NamedEntry;
import com.belvovio.redaction.internal.core.engine.common.internal.data.ResolvedEntry;

class NameIndex {

    private final GenericDictionary<String, NamedEntry> entries;

    public NameIndex(EntrySource source) {
        if (null == source) {
            throw new ArgumentNullException("source");
        }

        // The dictionary is filled only here, so entries added to the source afterwards are not
        // seen by find.
        this.entries = new GenericDictionary<>();

        // The first entry with a given name wins.
        for (NamedEntry entry : source.getEntries()) {
            if (!this.entries.containsKey(entry.getName())) {
                this.entries.putValue(entry.getName(), entry);
            }
        }
    }

    /**
     * Returns null when no entry has this name. Otherwise it converts the stored entry on every
     * call, so two finds for the same name each run EntryConverter.convert.
     */
    ResolvedEntry find(String name) {
        if (this.entries.containsKey(name))
            return EntryConverter.convert(this.entries.valueFor(name));

        return null;
    }
}
