package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Rectangle;

/**
 * WMF placeable header of 22 bytes that comes before the main header; it is counted in no record
 * size.
 */
final class PlaceableHeader {
    /** 
     The metafile frame size.
    */
    Rectangle frame;
    
    /** 
     Number of units per inch.
    */
    short inch;
    
    /** 
     The size of the header.
    */
    int getSize() {
        // 4 key + 2 handle + 8 frame + 2 inch + 4 reserved + 2 checksum bytes.
        return 22;
    }
    
    /** 
     Writes the complete object state as MetaFileRecord struct to byte array
    
     @param buffer The buffer to be filled in.
     @param ibuf The offset in the buffer.
     @return 
     The next byte position to write to.
    */
    int writeTo(byte[] buffer, int ibuf) {
        // XOR of the two words of the key
        short checksum = (short) 0x5711;
        
        // Key
        RecordWriter.writeInt(buffer, ibuf, 0x9AC6CDD7);
        ibuf += 4;
        
        // Handle, always zero
        RecordWriter.writeShort(buffer, ibuf, (short) 0);
        ibuf += 2;
        
        // Frame rectangle
        short left = (short) this.frame.x;
        // The checksum XORs every word written before it; the zero handle and zero reserved words
        // leave it unchanged.
        checksum ^= left;
        RecordWriter.writeShort(buffer, ibuf, left);
        ibuf += 2;
        short top = (short) this.frame.y;
        checksum ^= top;
        RecordWriter.writeShort(buffer, ibuf, top);
        ibuf += 2;
        // Right and bottom are stored as edges, not sizes, and wrap when above 32767.
        short right = (short) (this.frame.x + this.frame.width);
        checksum ^= right;
        RecordWriter.writeShort(buffer, ibuf, right);
        ibuf += 2;
        short bottom = (short) (this.frame.y + this.frame.height);
        checksum ^= bottom;
        RecordWriter.writeShort(buffer, ibuf, bottom);
        ibuf += 2;
        
        // Inch
        checksum ^= this.inch;
        RecordWriter.writeShort(buffer, ibuf, this.inch);
        ibuf += 2;
        
        // occupies 4 bytes. Reserved
        RecordWriter.writeInt(buffer, ibuf, 0);
        ibuf += 4;
        
        // Checksum
        RecordWriter.writeShort(buffer, ibuf, checksum);
        ibuf += 2;
        // Returns ibuf + 22, which writeRecords checks against getSize.
        return ibuf;
    }
}
