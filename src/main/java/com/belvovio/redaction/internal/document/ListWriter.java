/*
 * Serializes a ListCollection into three binary tables (list definitions, list overrides and list
 * names) through a BinaryWriter, and records each table's start offset and byte length in the
 * ReaderOptions tables. The public write call must come first, because it stores the writer that
 * every private method uses. The definition and override tables each write a fixed-size entry for
 * every item first, then the variable-length level records after all entries. Level formatting
 * bytes come from the LevelEncoder and LabelEncoder built in the constructor.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryWriter;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;

final class ListWriter
{
    private ListCollection lists;
    private LevelEncoder levelEncoder;
    private LabelEncoder labelEncoder;

    private BinaryWriter writer;

    ListWriter(DocumentContext context, ListCollection lists) throws Exception
    {
        this.lists = lists;

        levelEncoder = new LevelEncoder(context);
        labelEncoder = new LabelEncoder(context);
    }

    final void write(ReaderOptions options, BinaryWriter writer) throws Exception
    {
        this.writer = writer;

        // Each offset is the stream position after the previous table, so the order of these three
        // calls fixes the layout.
        options.tables.listDefinitions.offset = (int)this.writer.getStream().getPosition();
        options.tables.listDefinitions.length = writeListDefinitions();

        options.tables.listOverrides.offset = (int)this.writer.getStream().getPosition();
        options.tables.listOverrides.length = writeListOverrides();

        options.tables.listNames.offset = (int)this.writer.getStream().getPosition();
        options.tables.listNames.length = writeListNames();
    }

    private int writeListDefinitions() throws Exception
    {
        int pos;
        int length;

        // With no definitions the table is empty: not even the count is written, and the length is
        // 0.
        if (lists.getDefinitionCount() == 0)
            return 0;

        pos = (int)writer.getStream().getPosition();

        writer.writeShort((short)lists.getDefinitionCount());

        for (int i = 0; i < lists.getDefinitionCount(); i++)
        {
            writeListDefinition(lists.getDefinition(i));
        }

        // The length counts only the count and the fixed entries; the level records written next
        // still follow in the stream, before the override table's offset is taken.
        length = (int)writer.getStream().getPosition() - pos;

        // Write list level definitions

        for (int i = 0; i < lists.getDefinitionCount(); i++)
        {
            writeListLevels(lists.getDefinition(i));
        }

        return length;
    }

    private void writeListDefinition(ListDefinition list) throws Exception
    {
        ListLevelCollection levels;
        int level;

        writer.writeInt(list.getListId());
        writer.writeInt(list.getTemplateId());

        levels = list.getListLevels();

        // Every definition always gets nine level slots; slots past its level count are filled
        // with 12287 before encoding.
        for (int i = 0; i < 9; i++)
        {
            level = 12287;

            if (i < list.getLevelCollection().getCount())
            {
                level = levels.getLevelOrNull(i).getLevelCode();
            }

            writer.writeShort((short)CellLayoutHelper.encodeLevel(level));
        }

        // List type flags
        int flags = 0;

        // Type 0 sets flag 1, type 1 sets nothing and type 2 sets 16; any other type throws.
        // Restarting at each section adds 2, so type 2 with restart writes 18.
        switch (list.getListType())
        {
            case 0:
                flags = 1;
                break;

            case 1:
                break;

            case 2:
                flags = 16;
                break;

            default:
                throw new IllegalStateException("Unknown list type.");
        }

        if (list.isRestartAtEachSection())
        {
            flags |= 2;
        }

        writer.writeFlags((short)flags);
    }

    private void writeListLevels(ListDefinition list) throws Exception
    {
        ListLevelCollection levels;

        levels = list.getListLevels();

        for (int i = 0; i < levels.getCount(); i++)
        {
            writeListLevel(levels.get(i));
        }
    }

    private void writeListLevel(ListLevel level) throws Exception
    {
        writer.writeInt(level.getStartAt());
        writer.writeByte((byte)level.getNumberStyle());

        // Alignment in the low bits, level flags above it
        int flags;

        flags = 0;
        // The level flags start at bit value 4, so only alignment values 0 to 3 stay separate from
        // them.
        flags |= ((byte)level.getAlignment() & 0xFF);

        if (level.isLegal())
            flags |= 4;

        if (level.hasRestartAfterLevel())
            flags |= 8;

        if (level.isIndentSaved())
            flags |= 16;

        if (level.isConverted())
            flags |= 32;

        if (level.hasReservedFlag())
            flags |= 64;

        if (level.extended)
            flags |= 128;

        writer.writeByte((byte)flags);

        byte[] placeholders;

        placeholders = getPlaceholderPositions(level.getNumberFormat());
        writer.writeBytes(placeholders);

        writer.writeByte((byte)level.getTrailingCharacter());
        writer.writeInt(level.getNumberPosition());
        writer.writeInt(level.getTextPosition());

        // This must run before labelEncoder.encode, because it sets the font properties on the
        // same run properties object that gets encoded.
        writeLevelProperties(level);

        LabelData labelData;

        labelData = labelEncoder.encode(level.getRunPr(), null, false);
        // Both lengths are written before the data, label length first, but the data itself
        // follows in the opposite order: paragraph bytes, then run bytes.
        writer.writeByte((byte)labelData.getData().length);

        LevelData levelData;

        levelData = levelEncoder.encode(level.getParagraphPr(), null, level.getParagraphPr().getBidi());

        writer.writeByte((byte)levelData.getData().length);

        int restartAfter;

        restartAfter = 0;

        if (level.hasRestartAfterLevel())
        {
            // The stored value is the level plus one, so 0 means no restart; restarting after
            // level 2 stores 3.
            restartAfter = level.getRestartAfterLevel() + 1;
        }

        writer.writeShort((short)restartAfter);
        writer.writeBytes(levelData.getData());
        writer.writeBytes(labelData.getData());

        // The number format text closes the level record.
        CharUtils.writeText(level.getNumberFormat(), Integer.MAX_VALUE, writer, true, false);
    }

    private static void writeLevelProperties(ListLevel level)
    {
        RunProperties p;

        p = level.getRunPr();

        // Properties 480 and 490 carry the level's font index, or are cleared
        if (level.hasFontIndex())
        {
            p.setProperty(480, level.getFontIndex());
            p.setProperty(490, 1);
        }
        else
        {
            p.setProperty(480, 0);
            p.setProperty(490, 0);
        }
    }

    private static byte[] getPlaceholderPositions(String format)
    {
        byte[] placeholders;
        int count;

        // Each of the nine bytes holds the 1-based position of a placeholder. For example,
        // placeholders at indices 0 and 3 give 1, 4, then zeros. Slots left unused stay 0, and
        // scanning stops after nine hits.
        placeholders = new byte[9];
        count = 0;

        for (int i = 0; i < format.length(); i++)
        {
            char ch;

            ch = format.charAt(i);

            if (ListLevel.isPlaceholder(ch))
            {
                // Placeholder offsets start at 1
                placeholders[count] = (byte)(i + 1);

                count++;

                if (count >= 9)
                    return placeholders;
            }
        }

        return placeholders;
    }

    private int writeListOverrides() throws Exception
    {
        int pos;
        int length;

        pos = (int)writer.getStream().getPosition();

        // Unlike the definition table, the count is written even when it is zero, and the override
        // level sequences written below are included in the returned length.
        writer.writeInt(lists.getCount());

        // Write list entries

        for (int i = 0; i < lists.getCount(); i++)
        {
            writeListEntry(lists.get(i));
        }

        // Write list level sequences

        for (int i = 0; i < lists.getCount(); i++)
        {
            writeListOverrideLevels(lists.get(i));
        }

        length = (int)writer.getStream().getPosition() - pos;

        return length;
    }

    private void writeListEntry(List list) throws Exception
    {
        writer.writeInt(list.getListId());

        // Apart from the id and the override count, the entry's fields are written as zeros.
        writer.writeInt(0);
        writer.writeInt(0);

        writer.writeByte((byte)list.getOverrides().getCount());

        writer.writeByte((byte)0);
        writer.writeShort((short)0);
    }

    private void writeListOverrideLevels(List list) throws Exception
    {
        // Every list's override sequence starts with a -1 end marker, even when it has no
        // overrides.
        writer.writeEndMarker(-1);

        for (ListLevelContext level : list.getOverrides())
        {
            writeOverrideLevel(level);
        }
    }

    private void writeOverrideLevel(ListLevelContext level) throws Exception
    {
        writer.writeInt(level.id);

        int flags;

        flags = 0;
        // The level index takes the low bits; indexes 0 to 8 fit below the flag values 16 and 32.
        flags |= level.getListLevel().getLevelIndex();

        if (level.hasFormatting)
            flags |= 16;

        if (level.hasLevel)
            flags |= 32;

        writer.writeByte((byte)flags);
        writer.writeShort((short)level.startAt);
        writer.writeByte((byte)level.reserved);

        // A full level record follows only when flag 32 was set, so a reader can tell from the
        // flags whether one is present.
        if (level.hasLevel)
            writeListLevel(level.getListLevel());
    }

    private int writeListNames() throws Exception
    {
        ArrayList<java.lang.Object> names;

        names = new ArrayList<>();

        // Names are gathered in definition order, so each name's position matches its definition's
        // index in the first table.
        for (int i = 0; i < lists.getDefinitionCount(); i++)
        {
            ListUtil.add(names, lists.getDefinition(i).getName());
        }

        return ListNameWriter.write(writer, names);
    }
}
