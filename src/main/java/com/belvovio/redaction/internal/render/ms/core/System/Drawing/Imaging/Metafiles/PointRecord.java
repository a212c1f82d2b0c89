package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Point;

/** 
 Base class for records with a point parameter.

*/
abstract class PointRecord extends MetafileRecord {
    /** 
     Point, specified by the record.
    */
    Point point;
    
    /**
     * Leaves point null; subclasses must set it before play or writeTo.
     */
    PointRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link PointRecord} class from the
     specified two integers.
    
     @param x
     The x coordinate of the point specified by the record.
     @param y
     The y coordinate of the point specified by the record.
    */
    public PointRecord(int x, int y) {
        this.point = new Point(x, y);
    }
    
    /** 
     The size of parameters in bytes.
    
     @return 
     The record parameters size.
    */
    @Override
    public int getParamSize() {
        return 4;
    }
    
    /** 
     Writes the complete object state as MetaFileRecord struct to byte array
    
     @param buffer The buffer to be filled in.
     @param ibuf The offset in the buffer.
     @return 
     The next byte position to write to.
    */
    @Override
    public int writeTo(byte[] buffer, int ibuf) {
        // Write record content
        RecordWriter.writeShort(buffer, ibuf, (short) this.point.y);
        ibuf += 2;
        RecordWriter.writeShort(buffer, ibuf, (short) this.point.x);
        ibuf += 2;
        return ibuf;
    }
}
