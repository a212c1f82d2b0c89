package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/** 
 Base class for records with four 16-bit int parameters (representing two fractional numbers).

*/
abstract class QuadWordRecord extends MetafileRecord {
    /** 
     The first value numerator.
    */
    short xNumerator;
    
    /** 
     The first value denominator.
    */
    short xDenominator;
    
    /** 
     The second value. Numerator.
    */
    short yNumerator;
    
    /** 
     The second value. Denominator.
    */
    short yDenominator;
    
    protected QuadWordRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link QuadWordRecord} class with the specified dividing values.
    
     @param xf The first value numerator.
     @param xg The first value denominator.
     @param yf The second value numerator.
     @param yg The second value denominator.
    */
    protected QuadWordRecord(short xf, short xg, short yf, short yg) {
        // Denominators are kept as given; this class does not check them for zero.
        this.xNumerator = xf;
        this.xDenominator = xg;
        this.yNumerator = yf;
        this.yDenominator = yg;
    }
    
    /** 
     The size of parameters in bytes.
    
     @return 
     The record parameters size.
    */
    @Override
    public int getParamSize() {
        return 8;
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
        RecordWriter.writeShort(buffer, ibuf, this.yDenominator);
        ibuf += 2;
        RecordWriter.writeShort(buffer, ibuf, this.yNumerator);
        ibuf += 2;
        RecordWriter.writeShort(buffer, ibuf, this.xDenominator);
        ibuf += 2;
        RecordWriter.writeShort(buffer, ibuf, this.xNumerator);
        ibuf += 2;
        // Returns ibuf + 8, matching getParamSize.
        return ibuf;
    }
}
