package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Rectangle;

/** 
 Implementation of the RECTANGLE record.

*/
public final class RectangleRecord extends RectangleBaseRecord {
    /** 
     Initializes a new instance of the {@link RectangleRecord} class with
     default values.
    */
    public RectangleRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link RectangleRecord} class from the
     specified rectangle.
    
     @param rt
     The rectangle defined by the record.
    */
    public RectangleRecord(Rectangle rt) {
        super(rt);
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 1051;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Fill, then outline only when a pen is active, so the stroke sits on top.
        renderer.fillShape(this.rectangle);
        if (renderer.isStroked()) {
            renderer.drawShape(this.rectangle);
        }
        
        super.play(renderer, Metafile, index);
    }
}
