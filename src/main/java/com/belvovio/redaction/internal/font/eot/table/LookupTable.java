/*
 * Reads a lookup table at its offset. It takes a name-table offset and a list of sub-table offsets
 * from the stream, then loads a NameTable and one LookupSubTable per offset, each placed relative
 * to this table's offset. Sub-tables are kept in file order and fetched by index.
 */
package com.belvovio.redaction.internal.font.eot.table;

public class LookupTable extends LookupTableBase
{
    private com.belvovio.redaction.internal.core.api.support.Collections.Generic.List<LookupSubTable> subTables = new com.belvovio.redaction.internal.core.api.support.Collections.Generic.List<LookupSubTable>();
    private NameTable nameTable;

    public final NameTable getNameTable() {
        return nameTable;
    }

    public final LookupSubTable getSubTable(int index) {
        // An index at or past the end yields null instead of an exception, while negative indexes
        // reach the list unchecked.
        if (subTables.size() > index) {
            return subTables.get(index);
        }
        return null;
    }

    public LookupTable(long offset, int mask) {
        super(offset, mask);
    }

    @Override
    public void read(FontStream stream)
    {
        //Read name table
        if (stream.getPosition() != ((offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)) {
            stream.seek((offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL);
        }
        int nameTableOffset = stream.readUInt16() & 0xFFFF;
        // Both offset values are read before any child table is loaded, so they come from
        // consecutive positions in the stream.
        com.belvovio.redaction.internal.core.api.support.Collections.Generic.List<Integer> subTableOffsets = readOffsets(stream);

        nameTable = load(new NameTable(offset & 0xFFFFFFFFL, nameTableOffset), stream);

        //Read all sub-tables
        for (int i = 0; i < subTableOffsets.size(); i++) {
            // Offsets are masked to unsigned 16 bits and paired with this table's offset, in the
            // same way as the name table.
            subTables.addItem(load(new LookupSubTable(offset & 0xFFFFFFFFL, subTableOffsets.get(i) & 0xFFFF), stream));
        }

    }
}
