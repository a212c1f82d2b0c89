package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Implementation of the MOVETO record.

*/
public final class MoveToRecord extends PointRecord {
    /**
     * Leaves point null; set it before play or writeTo.
     */
    public MoveToRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link MoveToRecord} class from the
     specified two integers.
    
     @param x
     The x coordinate of the point specified by the record.
     @param y
     The y coordinate of the point specified by the record.
    */
    public MoveToRecord(int x, int y) {
        super(x, y);
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 532;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Sets the start of the next line without drawing.
        renderer.moveTo(this.point.x, this.point.y);
        super.play(renderer, Metafile, index);
    }
}
