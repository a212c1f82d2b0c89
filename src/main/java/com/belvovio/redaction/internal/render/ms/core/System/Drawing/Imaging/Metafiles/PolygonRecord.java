package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Point;

/** 
 Implementation of the POLYGON record.

*/
public final class PolygonRecord extends PointsRecord {
    
    public PolygonRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link PolygonRecord} class from the
     specified array of points.
    
     @param points
     An array of points for the record.
    */
    public PolygonRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getId() {
        return 804;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // The renderer closes the shape from the point array as given.
        renderer.polygon(points);
        super.play(renderer, Metafile, index);
    }
}
