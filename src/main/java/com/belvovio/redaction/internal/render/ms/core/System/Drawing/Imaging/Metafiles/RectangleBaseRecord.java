package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Rectangle;

/** 
 Base class for records with a rectangle parameter.

*/
abstract class RectangleBaseRecord extends MetafileRecord {
    /** 
     Rectangle, specified by the record.
    */
    Rectangle rectangle;
    
    RectangleBaseRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link RectangleBaseRecord} class with the
     specified rectangle.
    
     @param rectangle
     The rectangle defined by the record.
    */
    public RectangleBaseRecord(Rectangle rectangle) {
        // Stored by reference, not copied.
        this.rectangle = rectangle;
    }

    @Override
    public int getParamSize() {
        return 8;
    }
    
    @Override
    public int writeTo(byte[] buffer, int ibuf) {
        // Write record content
        RecordWriter.writeRectangle(buffer, ibuf, this.rectangle);
        // Always 8 bytes, matching getParamSize.
        return ibuf + 8;
    }
}
