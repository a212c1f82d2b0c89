package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Base class for records with a single value parameter.

*/
abstract class SingleValueRecord extends MetafileRecord {
    /** 
     The value.
    */
    short value;
    
    /**
     * The value stays zero until set.
     */
    SingleValueRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link SingleValueRecord} class with the specified value.
    
     @param value The value.
    */
    SingleValueRecord(int value) {
        // Narrowed to 16 bits, e.g. 70000 is stored as 4464.
        this.value = (short) value;
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        // Subclasses override this with their own id.
        return 0;
    }
    
    /** 
     The size of parameters in bytes.
    
     @return 
     The record parameters size.
    */
    @Override
    public int getParamSize() {
        // Must match writeTo, which advances by exactly 2.
        return 2;
    }
    
    /** 
     Writes the complete object state as MetaFileRecord struct to byte array
    
     @param buffer The buffer to be filled in.
     @param ibuf The offset in the buffer.
     @return 
     The next byte position to write to.
    */
    @Override
    public int writeTo(byte[] buffer, int ibuf) {
        // Write record content
        RecordWriter.writeShort(buffer, ibuf, this.value);
        return ibuf + 2;
    }
}
