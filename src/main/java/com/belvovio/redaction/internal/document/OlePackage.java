package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;
import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

public class OlePackage {

    /// <summary>
    /// Gets the file name of the OLE object.
    /// </summary>
    public String getFileName() {
        return fileName;
    }

    private String fileName;

    /// <summary>
    /// Gets the display name of the OLE object.
    /// </summary>
    public String getDisplayName() {
        return displayName;
    }

    private String displayName;

    private OleObjectData oleObject;

    OlePackage() {
    }

    OlePackage(OleObjectData oleObject) {
        this.oleObject = oleObject;
    }
    
    final void read(BinaryReader packageReader) throws Exception {
        int version = packageReader.readUInt16() & 0xFFFF;
        if (version != 2)
            return;
        var signature = packageReader.readUInt16() & 0xFFFF;
        packageReader.getBaseStream().seek(packageReader.getBaseStream().getPosition() - 2L);
        if (signature == 0x0101)
            return;
        displayName = readAnsiString(packageReader);
        fileName = readAnsiString(packageReader);
        packageReader.readUInt16();
        int linkType = packageReader.readUInt16() & 0xFFFF;
        switch (linkType) {
            case 0x0001:
                packageReader.readUInt16();
                sourcePath = readAnsiString(packageReader);
                nativeData = null;
                break;
            case 0x0003:
                packageReader.readInt32();
                sourcePath = readAnsiString(packageReader);
                int nativeDataSize = packageReader.readInt32();
                if (nativeDataSize < 0 || !ObjectUtils.canRead(packageReader, nativeDataSize))
                    throw new java.io.IOException("Invalid OLE package native data size.");
                nativeData = packageReader.readBytes(nativeDataSize);
                break;
            default:
                return;
        }
        readStrings(packageReader);
    }

    private void readStrings(BinaryReader reader) throws Exception {
        String temp = readOptionalString(reader);
        sourcePath = StringUtils.hasText(temp) ? temp : sourcePath;
        temp = readOptionalString(reader);
        displayName = StringUtils.hasText(temp) ? temp : displayName;
        temp = readOptionalString(reader);
        fileName = StringUtils.hasText(temp) ? temp : fileName;
    }

    private static String readOptionalString(BinaryReader br) throws Exception {
        if (ObjectUtils.canRead(br, 4))
        {
            int strLen = br.readInt32();
            if (strLen > 0)
                return readUnicodeString(br, strLen);
        }
        return "";
    }

    final boolean isLink() {
        return nativeData == null;
    }

    // Reads a zero-terminated single-byte string in code page 1251.
    private static String readAnsiString(BinaryReader rawReader) throws Exception {
        var chars = new StringBuilder();
        var value = new byte[1];
        for (; ; ) {
            if (rawReader.read(value, 0, 1) < 1)
                break;
            char[] charValue = Encoding.forCodePage(1251).getChars(value);
            if (charValue[0] == '\u0000')
                break;
            chars.append(charValue[0]);
        }
        return chars.toString();
    }

    private static String readUnicodeString(BinaryReader rawReader, int strLen) throws Exception {
        var bufferSize = Math.min(strLen, 0xFFFF) << 1;
        byte[] buffer = rawReader.readBytes(bufferSize);
        return Encoding.unicode().getString(buffer);
    }

    String sourcePath;
    byte[] nativeData;
}
