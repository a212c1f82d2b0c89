/*
 * Reads a script table: it seeks to its offset, then reads a 16-bit count and the records that map
 * tags to offsets. It then loads one LanguageTable per record at this table's offset plus the
 * record offset and keys it by tag. A lookup by tag returns null for tags that are not present.
 */
package com.belvovio.redaction.internal.font.eot.table;

import java.util.Iterator;

import com.belvovio.redaction.internal.core.api.support.Collections.Generic.KeyValuePair;

public class ScriptTable extends TableBase
{
    private com.belvovio.redaction.internal.core.api.support.Collections.Generic.Dictionary<String, LanguageTable> tables = new com.belvovio.redaction.internal.core.api.support.Collections.Generic.Dictionary<String, LanguageTable>();

    public ScriptTable(long offset) {
        super(offset);
    }

    public final LanguageTable getTable(String languageTag) {
        if (tables.containsKey(languageTag)) {
            return tables.get(languageTag);
        }

        return null;
    }

    @Override
    public void read(FontStream stream) {
        stream.seek(offset & 0xFFFFFFFFL);
        // The count is masked to 16 bits wherever it is used, so it ranges from 0 to 65535.
        int scriptCount = stream.readUInt16();

        com.belvovio.redaction.internal.core.api.support.Collections.Generic.Dictionary<String, Long> scriptOffsets = readRecords(scriptCount & 0xFFFF, stream);

        //Read tables
        Iterator<KeyValuePair<String, Long>> iterator = scriptOffsets.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Long> scriptRecord = iterator.next();
                // set replaces any earlier entry under the same tag.
                tables.set(scriptRecord.getKey(), load(new LanguageTable((offset & 0xFFFFFFFFL) + scriptRecord.getValue(), scriptRecord.getKey()), stream));
            }
        } finally {
            // The iterator is disposed in finally when it supports disposal, including when
            // loading a language table throws.
            if (com.belvovio.redaction.internal.core.api.support.internal.runtime.NumericHelper.isInstance(iterator, com.belvovio.redaction.internal.core.api.support.ms.System.IDisposable.class)) {
                ((com.belvovio.redaction.internal.core.api.support.ms.System.IDisposable) iterator).dispose();
            }
        }

        // The dictionary holds one entry per distinct tag. This check therefore fails whenever the
        // number of distinct tags loaded differs from the declared count, for example a count of 3
        // with only 2 tags.
        if (tables.size() != (scriptCount & 0xFFFF)) {
            throw new InvalidFontException("incorrect count of script tables");
        }
    }
}
