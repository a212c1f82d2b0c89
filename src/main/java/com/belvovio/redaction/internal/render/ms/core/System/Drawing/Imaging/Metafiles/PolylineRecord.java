package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Point;

/** 
 Implementation of the POLYLINE record.

*/
public final class PolylineRecord extends PointsRecord {
    
    public PolylineRecord() {
    }
    
    /** 
     Initializes a new instance of the PolylineRecord class from the
     specified array of points.
    
     @param points
     An array of points for the record.
    */
    public PolylineRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getId() {
        return 805;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Points are joined in order without closing the shape.
        renderer.polyline(points);
        super.play(renderer, Metafile, index);
    }
}
