/*
 * Maps each key to an inner dictionary of glyphs keyed by glyph id, so one key can hold many
 * glyphs. The first glyph stored under an id is kept, and later glyphs with that id are ignored.
 * putAll merges another map in through putEntry.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.c.a.s.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class GlyphMultiMap extends Dictionary<Long, Dictionary<Long, Glyph>> {
    public final void putEntry(long key, Glyph value) {
        if (!super.containsKey(key)) {
            super.setItem(key, new Dictionary<Long, Glyph>());
        }
        Dictionary<Long, Glyph> entry = super.getItem(key);
        if (!entry.containsKey(value.getId())) {
            entry.addItem(value.getId(), value);
        }
    }

    /**
     * A null argument is ignored. A key new to this map takes the other map's inner dictionary
     * object itself, so later putEntry calls on that key change both maps. Keys already present
     * are merged glyph by glyph.
     */
    public final void putAll(GlyphMultiMap glyphs) {
        if (glyphs == null) {
            return;
        }

        for (KeyValuePair<Long, Dictionary<Long, Glyph>> pair : glyphs) {
            if (!super.containsKey(pair.getKey())) {
                super.addItem(pair.getKey(), pair.getValue());
                continue;
            }

            Iterator iterator = pair.getValue().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair path = (KeyValuePair) iterator.next();
                    this.putEntry(pair.getKey(), (Glyph) path.getValue());
                }
            } finally {
                if (NumericHelper.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }
}
