package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Record with x and y scale factors, each stored as a fraction over 100.

*/
public final class ScaleRecord extends QuadWordRecord {
    
    public ScaleRecord() {
    }
    
    public ScaleRecord(float xScale, float yScale) {
        // Scales become percentages and are truncated, e.g. 1.5 gives 150 / 100 and 0.333 gives 33
        // / 100; values above 327.67 wrap in 16 bits.
        super((short) (100 * xScale), (short) 100, (short) (100 * yScale), (short) 100);
    }

    @Override
    public int getId() {
        return 1042;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Passes the raw fractions; dividing them is left to the renderer.
        renderer.scale(this.xNumerator, this.xDenominator, this.yNumerator, this.yDenominator);
        super.play(renderer, Metafile, index);
    }
}
