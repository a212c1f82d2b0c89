package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/** 
 Implementation of the ELLIPSE record.

*/
public final class EllipseRecord extends RectangleBaseRecord {
    /** 
     Initializes a new instance of the {@link EllipseRecord} class from the
     specified rectangle. This object describes the bounding rectangle of the ellipse.
    
     @param rt
     The rectangle that specifies the size and position of the ellipse.
    */
    public EllipseRecord(Rectangle rt) {
        // The rectangle is stored by reference, so later changes to it alter what this record
        // draws and writes.
        super(rt);
    }
    
    /** 
     Initializes a new instance of the {@link EllipseRecord} class with
     default values.
    
    */
    public EllipseRecord() {
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 1048;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // The stored rectangle serves as the bounding box, so a square gives a circle.
        Ellipse2D.Float shape = new Ellipse2D.Float(this.rectangle.x, this.rectangle.y, this.rectangle.width, this.rectangle.height);
        // Fill first, then outline, so the stroke lies on top of the fill edge.
        renderer.fillShape(shape);
        if (renderer.isStroked()) {
            renderer.drawShape(shape);
        }
        
        super.play(renderer, Metafile, index);
    }
}
