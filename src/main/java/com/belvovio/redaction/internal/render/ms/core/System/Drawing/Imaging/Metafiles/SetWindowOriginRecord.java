package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Record that sets the window origin to its point.

*/
public final class SetWindowOriginRecord extends PointRecord {
    /**
     * Leaves point null; set it before play or writeTo.
     */
    public SetWindowOriginRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link SetWindowOriginRecord} class from the
     specified two integers.
    
     @param x
     The x coordinate of the point specified by the record.
     @param y
     The y coordinate of the point specified by the record.
    */
    public SetWindowOriginRecord(int x, int y) {
        super(x, y);
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 523;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Moves the logical window origin; the coordinates of later records are read relative to
        // it.
        renderer.setWindowOrigin(this.point.x, this.point.y);
        super.play(renderer, Metafile, index);
    }
}
