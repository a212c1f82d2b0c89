package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Implementation of the LINETO record.

*/
public final class LineToRecord extends PointRecord {
    /**
     * Leaves point null; set it before play or writeTo, which both read it.
     */
    public LineToRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link LineToRecord} class from the
     specified two integers.
    
     @param x
     The x coordinate of the point specified by the record.
     @param y
     The y coordinate of the point specified by the record.
    */
    public LineToRecord(int x, int y) {
        super(x, y);
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 531;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Draws from the renderer's current position to this point; a preceding move record sets
        // that start.
        renderer.lineTo(this.point.x, this.point.y);
        super.play(renderer, Metafile, index);
    }
}
