/*
 * Reads and writes the binary record of a command button control and keeps its values in
 * shapeAttributes under numeric keys. writeData reads a 32-bit mask whose bits say which
 * fixed-size properties follow, then reads aligned caption text, a long value, optional pictures
 * and the common shape properties. readData writes the same layout in the same order and builds
 * the mask from the properties it wrote, so both must keep the same order and bit assignments.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;
import com.belvovio.redaction.internal.chart.axis.internal.BinaryWriter;

public class CommandButtonControl extends Forms2OleControl {

    // Default size of the control.
    private ControlSize controlSize = ControlSize.create(72.0, 24.0);

    public CommandButtonControl() {
        this("CommandButton");
        setFlags(3);
    }

    CommandButtonControl(String name) {
        super(name);
        setControlSize(controlSize);
    }

    /// <summary>
    /// Reads control content.
    /// </summary>
    @Override
    final void writeData(BinaryReader writer) throws Exception {
        // Skip reserved bytes
        writer.readByte();
        writer.readByte();

        // Each set bit marks a property that is present in the stream. For example, flags 0x281
        // (bits 1, 128 and 512) reads keys 31000 and 31060, stores false under 31500, and later
        // reads a picture into 31060.
        int flags = (int) writer.readUInt32();
        OleControlWriter controlWriter = new OleControlWriter(writer, shapeAttributes);
        controlWriter.flags = flags;

        controlWriter.readProperty(1, 4, 31000);
        controlWriter.readProperty(2, 4, 31005);
        controlWriter.readProperty(4, 4, 31010);
        // Only the caption length is read here; the text itself is read after the 4-byte alignment
        // below, using this value.
        int buttonTextOffs = controlWriter.readTextLength(8, 4);
        controlWriter.readProperty(16, 4, 31040);
        controlWriter.readProperty(64, 1, 31045);
        controlWriter.readProperty(128, 2, 31060);
        controlWriter.readProperty(256, 2, 31065);
        controlWriter.readProperty(1024, 2, 31070);

        // Bit 0x200 is inverted: a clear bit stores true.
        shapeAttributes.setBool(31500, (flags & 0x200) == 0);

        controlWriter.align(4);
        controlWriter.readText(8, buttonTextOffs, 31015);
        controlWriter.readLongProperty(32, 8, 31025);

        controlWriter.align(4);

        // Read picture
        if ((flags & 0x80) != 0) {
            controlWriter.readPicture(31060);
        }

        // Read mouse icon
        if ((flags & 0x400) != 0) {
            controlWriter.readPicture(31070);
        }

        // Read common shape properties.
        StoryTypes.readCommonProperties(writer, shapeAttributes);
    }

    /// <summary>
    /// Writes control content and returns the number of bytes written.
    /// </summary>
    @Override
    final int readData(BinaryWriter writer) throws Exception {
        int startPos = (int) writer.getBaseStream().getPosition();
        writer.writeInt16((short) 512);
        // Write reserved bytes
        writer.writeFill(2, 1);
        writer.writeFill(4, 1);

        OleControlReader controlReader = new OleControlReader(writer, shapeAttributes);
        // The mask is built from the writeProperty calls that return true, and each call uses the
        // same bit it has in writeData.
        int init = 0;
        init |= controlReader.writeProperty(31000, 4) ? 1 : 0;
        init |= controlReader.writeProperty(31005, 4) ? 2 : 0;
        init |= controlReader.writeProperty(31010, 4) ? 4 : 0;
        // The caption is encoded at the point where writeData reads its length, and its bytes are
        // written after alignment under bit 8.
        byte[] btnText = controlReader.encodeText(getCaption());
        init |= controlReader.writeProperty(31040, 4) ? 16 : 0;
        init |= controlReader.writeProperty(31045, 1) ? 64 : 0;
        init |= controlReader.writeProperty(31060, 2) ? 128 : 0;
        init |= controlReader.writeProperty(31065, 2) ? 256 : 0;
        init |= controlReader.writeProperty(31070, 2) ? 1024 : 0;
        init |= !shapeAttributes.getBool(31500) ? 512 : 0;

        controlReader.align(4);

        init |= controlReader.writeText(btnText, 4) ? 8 : 0;
        init |= controlReader.writeProperty(31025, 8) ? 32 : 0;

        // Reserved bytes
        controlReader.align(4);

        // writeHeader receives the start position and the final mask, which is only complete once
        // every property has been tried.
        controlReader.writeHeader(startPos, init, -1);

        // Write picture
        if ((init & 0x80) != 0) {
            controlReader.writePicture(getPictureBytes());
        }

        // Write mouse icon
        if ((init & 0x400) != 0) {
            controlReader.writePicture(getMouseIconBytes());
        }

        // Write common shape properties.
        StoryTypes.writeCommonProperties(writer, shapeAttributes);

        // The size counts from startPos and includes the common shape properties.
        return (int) (writer.getBaseStream().getPosition() - startPos);
    }

    /// <summary>
    /// Class id of the command button control.
    /// </summary>
    @Override
    protected String getClsidVirtual() {
        return "d7053240-ce69-11cd-a777-00dd01143c57";
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    final int getPersistenceId() {
        return 17;
    }

    /// <summary>
    /// Gets the font name.
    /// </summary>
    final String getFontName() {
        return (String) shapeAttributes.getValue(31600);
    }

    /// <summary>
    /// Gets the foreground color.
    /// </summary>
    final int getForeColor() {
        return (Integer) shapeAttributes.getValue(31610);
    }

    /// <summary>
    /// Gets the background color.
    /// </summary>
    final int getBackColor() {
        return (Integer) shapeAttributes.getValue(31605);
    }

    private void setFlags(int value) {
        shapeAttributes.setValue(31625, 3);
    }
}
