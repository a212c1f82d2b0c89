/*
 * Reads and writes the binary property block of a forms control. Two 32-bit flag words say which
 * properties are present, and each property has a fixed byte size and a numeric attribute id in
 * shapeAttributes. read tests the bits in a fixed order and stores what it finds. write works out
 * the same bits from the attributes that are present, writes the values, and then calls
 * writeHeader with the start position and the finished flags. Both methods end with the story
 * data, and they walk the same bits in the same order, so a change to one must be mirrored in the
 * other.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;
import com.belvovio.redaction.internal.chart.axis.internal.BinaryWriter;

public abstract class MorphDataControl extends Forms2OleControl
{
    protected MorphDataControl(String typeName)
    {
        super(typeName, new DefaultStyleSettings());
    }

    @Override
    final void read(BinaryReader reader) throws Exception {
        // Two leading 32-bit values are skipped and not kept.
        reader.skipInt();
        reader.skipInt();

        // readUInt32 returns a long, and the cast keeps its low 32 bits, so tests with int masks
        // such as 0x80000000 still work.
        int flags = (int) reader.readUInt32();
        int flags2 = (int) reader.readUInt32();

        // Each property is read only when its bit is set in the current flag word.
        OleShapeReader shapeReader = new OleShapeReader(reader, shapeAttributes);
        shapeReader.flags = flags;
        shapeReader.addFlagProperty(1, 4, 31010);
        shapeReader.addFlagProperty(2, 4, 31005);
        shapeReader.addFlagProperty(4, 4, 31000);
        shapeReader.addFlagProperty(8, 4, 31075);
        shapeReader.addFlagProperty(16, 1, 31020);
        shapeReader.addFlagProperty(32, 1, 31080);
        shapeReader.addFlagProperty(64, 1, 31085);
        shapeReader.addFlagProperty(128, 1, 31045);
        shapeReader.addFlagProperty(512, 2, 31090);
        shapeReader.addFlagProperty(1024, 4, 31095);
        shapeReader.addFlagProperty(2048, 2, 31100);
        shapeReader.addFlagProperty(4096, 2, 31105);
        shapeReader.addFlagProperty(8192, 2, 31110);
        shapeReader.addFlagProperty(16384, 2, 31115);
        shapeReader.addFlagProperty(32768, 2, 31120);
        shapeReader.addFlagProperty(65536, 1, 31125);
        shapeReader.addFlagProperty(131072, 1, 31130);
        shapeReader.addFlagProperty(262144, 1, 31135);
        shapeReader.addFlagProperty(1048576, 1, 31140);
        shapeReader.addFlagProperty(2097152, 1, 31145);

        // The 4-byte values at bits 4194304 and 8388608 are held here and stored only later
        // through addPropertyValue, after the 8-byte property at bit 256. This matches write,
        // which handles 31025 before the value and caption bytes.
        int flag2 = shapeReader.readProperty(4194304, 4);

        int flag3 = shapeReader.readProperty(8388608, 4);

        shapeReader.addFlagProperty(16777216, 4, 31040);
        shapeReader.addFlagProperty(33554432, 4, 31050);
        shapeReader.addFlagProperty(67108864, 4, 31055);
        shapeReader.addFlagProperty(134217728, 2, 31070);
        shapeReader.addFlagProperty(268435456, 2, 31060);
        shapeReader.addFlagProperty(536870912, 2, 31065);

        // The bit tests use whichever word is currently in shapeReader.flags, so this switch reads
        // bit 1 of the second word, and the word is switched back before the remaining first-word
        // bits are tested.
        shapeReader.flags = flags2;

        int value = shapeReader.readProperty(1, 4);

        shapeReader.flags = flags;
        shapeReader.addProperty(256, 8, 31025);
        shapeReader.addPropertyValue(4194304, flag2, 31030);
        shapeReader.addPropertyValue(8388608, flag3, 31015);
        shapeReader.flags = flags2;
        shapeReader.addPropertyValue(1, value, 31155);
        // Four bytes are skipped after the second-word value before the optional data is read.
        shapeReader.skip(4);
        // Bits 0x8000000 and 0x10000000 already carried the 2-byte properties 31070 and 31060.
        // When set, they also add the optional data that write emits with getPrimaryData and
        // getSecondaryData.
        if ((flags & 0x8000000) != 0)
            shapeReader.addOptionalProperty(31070);
        if ((flags & 0x10000000) != 0)
            shapeReader.addOptionalProperty(31060);

        StoryTypes.readStories(reader, shapeAttributes);
    }

    @Override
    final int write(BinaryWriter writer) throws Exception
    {
        // The start position is kept for writeHeader and for working out the returned size.
        int startPosition = (int) writer.getStream().getPosition();
        // A short of 512 and ten fill bytes open the record. The flag words are not known yet at
        // this point, so they are handed to writeHeader only after all properties are written.
        writer.writeShort((short) 512);
        writer.writeFill(2, 1);
        writer.writeFill(4, 1);
        writer.writeFill(4, 1);
        OleShapeWriter shapeWriter = new OleShapeWriter(writer, shapeAttributes);

        // The high bit of the first flag word is always set.
        int flags = 0x80000000;
        // Each bit is set only when hasProperty reports the attribute at the given size. The masks
        // and sizes match those in read.
        flags |= (shapeWriter.hasProperty(31010, 4) ? 1 : 0);
        flags |= (shapeWriter.hasProperty(31005, 4) ? 2 : 0);
        flags |= (shapeWriter.hasProperty(31000, 4) ? 4 : 0);
        flags |= (shapeWriter.hasProperty(31075, 4) ? 8 : 0);
        flags |= (shapeWriter.hasProperty(31020, 1) ? 16 : 0);
        flags |= (shapeWriter.hasProperty(31080, 1) ? 32 : 0);
        flags |= (shapeWriter.hasProperty(31085, 1) ? 64 : 0);
        flags |= (shapeWriter.hasProperty(31045, 1) ? 128 : 0);
        flags |= (shapeWriter.hasProperty(31090, 2) ? 512 : 0);
        flags |= (shapeWriter.hasProperty(31095, 4) ? 1024 : 0);
        flags |= (shapeWriter.hasProperty(31100, 2) ? 2048 : 0);
        flags |= (shapeWriter.hasProperty(31105, 2) ? 4096 : 0);
        flags |= (shapeWriter.hasProperty(31110, 2) ? 8192 : 0);
        flags |= (shapeWriter.hasProperty(31115, 2) ? 16384 : 0);
        flags |= (shapeWriter.hasProperty(31120, 2) ? 32768 : 0);
        flags |= (shapeWriter.hasProperty(31125, 1) ? 65536 : 0);
        flags |= (shapeWriter.hasProperty(31130, 1) ? 131072 : 0);
        flags |= (shapeWriter.hasProperty(31135, 1) ? 262144 : 0);
        flags |= (shapeWriter.hasProperty(31140, 1) ? 1048576 : 0);
        flags |= (shapeWriter.hasProperty(31145, 1) ? 2097152 : 0);

        // The value, caption and group name are encoded in advance. Their writeBytes results later
        // decide bits 4194304 and 8388608 of the first word and bit 1 of the second word.
        byte[] textBytes = shapeWriter.encodeString(getValue());
        byte[] alternateTextBytes = shapeWriter.encodeString(getCaption());

        flags |= (shapeWriter.hasProperty(31040, 4) ? 16777216 : 0);
        flags |= (shapeWriter.hasProperty(31050, 4) ? 33554432 : 0);
        flags |= (shapeWriter.hasProperty(31055, 4) ? 67108864 : 0);
        flags |= (shapeWriter.hasProperty(31070, 2) ? 134217728 : 0);
        flags |= (shapeWriter.hasProperty(31060, 2) ? 268435456 : 0);
        flags |= (shapeWriter.hasProperty(31065, 2) ? 536870912 : 0);

        byte[] valueBytes = shapeWriter.encodeString(getGroupName());

        shapeWriter.writePadding(4);

        flags |= (shapeWriter.hasProperty(31025, 8) ? 256 : 0);
        flags |= (shapeWriter.writeBytes(textBytes, 4) ? 4194304 : 0);
        flags |= (shapeWriter.writeBytes(alternateTextBytes, 4) ? 8388608 : 0);

        // This result becomes the only bit written into the second flag word, which read stores
        // under 31155.
        boolean hasActiveControl = shapeWriter.writeBytes(valueBytes, 4);

        shapeWriter.writePadding(4);
        shapeWriter.writeHeader(startPosition, flags, hasActiveControl ? 1 : 0);

        // These tests use the first-word bits set earlier from 31070 and 31060, so the optional
        // data appears only when those properties exist.
        if ((flags & 0x8000000) != 0)
            shapeWriter.writeData(getPrimaryData());
        if ((flags & 0x10000000) != 0)
            shapeWriter.writeData(getSecondaryData());
        StoryTypes.writeStories(writer, shapeAttributes);

        // Returns the record length. For example, a start at 100 and an end at 164 gives 64.
        return (int) (writer.getStream().getPosition() - startPosition);
    }

    /**
     * Stores the flag under 31085, the 1-byte property tied to bit 64 in read and write.
     */
    final void setBitmapFlag(int flag)
    {
        shapeAttributes.setProperty(31085, flag);
    }

}
