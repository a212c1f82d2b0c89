package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Color;

/** 
 Implementation of the SETBKCOLOR record.

*/
public final class BackgroundColorRecord extends ColorRecordBase {
    public BackgroundColorRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link BackgroundColorRecord} class from the
     specified color.
    
     @param value
     The specified color.
    */
    public BackgroundColorRecord(Color value) {
        // Stored by the base class, which play reads.
        super(value);
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 513;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Changes only the renderer's background color; drawing happens in later records.
        renderer.setBackgroundColor(this.color);
        super.play(renderer, Metafile, index);
    }
}
