/*
 * Writes the fixed 18-byte metafile header, followed by any extra bytes, into a caller-supplied
 * buffer. getSize and getWordCount both grow with extraData, so writeTo advances ibuf by exactly
 * getSize bytes. WmfMetafile sets fileSize and maxRecordSize before calling writeTo.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Represents METAHEADER record
 Used only in WMF files

*/
public final class WmfHeader {
    short fileType;
    short fileVersion;
    int fileSize;
    short numberOfObjects;
    int maxRecordSize;
    
    /**
     * When null there are no extra bytes; otherwise they are copied verbatim after the fixed part
     * and count as length / 2 words, rounded down.
     */
    byte[] extraData;
    
    
    int getSize() {
        return 18 + (this.extraData != null ? this.extraData.length : 0);
    }
    
    int writeTo(byte[] buffer, int ibuf) {
        RecordWriter.writeShort(buffer, ibuf, fileType);
        ibuf += 2;
        // The header size in words, for example 9 words for 18 bytes with no extra data.
        RecordWriter.writeShort(buffer, ibuf, getWordCount());
        ibuf += 2;
        RecordWriter.writeShort(buffer, ibuf, fileVersion);
        ibuf += 2;
        RecordWriter.writeInt(buffer, ibuf, fileSize);
        ibuf += 4;
        RecordWriter.writeShort(buffer, ibuf, numberOfObjects);
        ibuf += 2;
        RecordWriter.writeInt(buffer, ibuf, maxRecordSize);
        ibuf += 4;
        // The last two bytes of the fixed part are always zero.
        RecordWriter.writeShort(buffer, ibuf, (short) 0);
        ibuf += 2;
        
        if (this.extraData != null) {
            System.arraycopy(this.extraData, 0, buffer, ibuf, this.extraData.length);
            ibuf += this.extraData.length;
        }
        return ibuf;
    }
    
    /** 
     Gets the size of the header plus extra data in WORDs (so not bytes!)
    
     @return 
     The size in WORDs.
    */
    public short getWordCount() {
        // For example, 4 extra bytes give 9 + 2 = 11 words, which matches getSize's 22 bytes.
        return (short) (9 + (this.extraData != null ? this.extraData.length / 2 : 0));
    }
}
