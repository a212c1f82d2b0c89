package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Base class implementation of the Metafile Records.

*/
public abstract class MetafileRecord implements RecordSink {
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    public abstract int getId();
    
    /** 
     The size of parameters in bytes.
    
     @return 
     The record parameters size.
    */
    public abstract int getParamSize();
    
    /** 
     The size of the record in bytes.
    
     @return 
     The record size.
    */
    
    public int getSize() {
        // 4 bytes of size plus 2 bytes of id, written by WmfMetafile.writeRecords ahead of the
        // parameters.
        return 6 + this.getParamSize();
    }
    
    /** 
     Writes the complete object state as MetaFileRecord struct to byte array
    
     @param buffer The buffer to be filled in.
     @param ibuf The offset in the buffer.
     @return 
     The next byte position to write to.
    */
    public abstract int writeTo(byte[] buffer, int ibuf);
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        // Do nothing
    }
    
    /** 
     Initializes a new instance of the MetafileRecord class.
    
    */
    protected MetafileRecord() {
    }

}
