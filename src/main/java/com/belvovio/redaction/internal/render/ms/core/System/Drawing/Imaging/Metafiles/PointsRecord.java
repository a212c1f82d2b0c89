package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Point;

/** 
 Base class for records which draw multiple points (e.g., POLYGON, POLYLINE).

*/
abstract class PointsRecord extends MetafileRecord {
    /** 
     Points, specified by the record.
    */
    Point[] points;
    
    PointsRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link PointsRecord} class from the
     specified array of points.
    
     @param points
     An array of points for the record.
    */
    PointsRecord(Point[] points) {
        this.points = points;
    }
    
    /** 
     The size of parameters in bytes.
    
     @return 
     The record parameters size.
    */
    @Override
    public int getParamSize() {
        // Two bytes of count plus four per point, e.g. 3 points give 14.
        return 2 + this.points.length * 4;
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
        // Write number of points
        RecordWriter.writeShort(buffer, ibuf, (short) this.points.length);
        ibuf += 2;
        
        // Write each point
        for (int j = 0; j < this.points.length; j++) {
            RecordWriter.writePoint(buffer, ibuf, this.points[j]);
            // Each point takes exactly 4 bytes, matching getParamSize.
            ibuf += 4;
        }
        return ibuf;
    }
}
