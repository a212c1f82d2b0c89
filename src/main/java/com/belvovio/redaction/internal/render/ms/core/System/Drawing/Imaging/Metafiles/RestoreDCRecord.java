package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Record that restores a device context state given by its value.

*/
public final class RestoreDCRecord extends SingleValueRecord {
    
    public RestoreDCRecord() { }
    
    /** 
     Initializes a new instance of the {@link RestoreDCRecord} class.
    
     @param value
     The record data.
    */
    public RestoreDCRecord(int value) {
        // Narrowed to 16 bits by the base class.
        super(value);
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 295;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // The value says which saved state to restore; it is passed on unchanged.
        renderer.restoreDC(this.value);
        super.play(renderer, Metafile, index);
    }
}
