package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Implementation of the DELETEOBJECT record.

*/
public final class DeleteObjectRecord extends SingleValueRecord {
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 496;
    }
    
    /** 
     Initializes a new instance of the {@link DeleteObjectRecord} class with
     default values.
    */
    public DeleteObjectRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link DeleteObjectRecord} class with
     specified metafile object index.
    
     @param objectIndex
     The metafile object index.
    */
    public DeleteObjectRecord(int objectIndex) {
        // The index is narrowed to 16 bits by the base class, so indices above 32767 wrap.
        super(objectIndex);
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Removes the renderer's object at this index; later records that select it must not come
        // after this one.
        renderer.deleteObject(value);
        super.play(renderer, Metafile, index);
    }
}
