package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import com.belvovio.redaction.internal.render.engine.ms.System.Drawing.Color2;
import com.belvovio.redaction.internal.render.engine.ms.System.Drawing.Pen;
import java.awt.Color;

/** 
 Implementation of the CREATEPENINDIRECT record.

*/
public final class CreatePenRecord extends MetafileRecord {
    /**
     * Pen style bits: the dash style OR'd with one join flag and one end-cap flag; zero when built
     * from a color alone.
     */
    short penStyle;
    /**
     * Written twice by writeTo, so the one width fills two 16-bit fields.
     */
    short penWidth;
    Color penColor;
    
    CreatePenRecord() {
    }
    
    /** 
     Initializes a new instance of the {@link CreatePenRecord} class with the
     specified color.
    
     @param c The pen color.
    */
    public CreatePenRecord(Color c) {
        // Style and width stay zero, so this pen has the default style and zero width.
        penColor = c;
    }
    
    /** 
     Initializes a new instance of the {@link CreatePenRecord} class with the
     specified pen object.
    
     @param pen The pen object.
    */
    public CreatePenRecord(Pen pen) {
        // Parse the line join style
        int lineJointStyle = 0;
        // Join values other than 0 and 1 add no join flag to the style.
        switch (pen.getLineJoin()) {
        case 0:
            lineJointStyle = 8192;
            break;
        case 1:
            lineJointStyle = 4096;
            break;
        default:
            break;
        }
        
        // Parse the line end cap style
        int lineEndCapStyle = 0;
        // End caps other than 0 and 1 add no cap flag, leaving the default.
        switch (pen.getEndCap()) {
        case 0:
            lineEndCapStyle = 512;
            break;
        case 1:
            lineEndCapStyle = 256;
            break;
        default:
            break;
        }
        
        // The flags occupy separate bits, so OR combines them losslessly; e.g. dash 0, join 0, cap
        // 1 gives 8192 | 256 = 8448.
        this.penStyle = (short) ((int) pen.getDashStyle() | (lineJointStyle | lineEndCapStyle));
        this.penColor = Color2.toAwtColor(pen.getColor());
        // Narrowed to 16 bits, so any fraction is dropped and widths above 32767 wrap.
        this.penWidth = (short) pen.getWidth();
    }
    
    /** 
     The record id.
    
     @return 
     The record id.
    */
    @Override
    public int getId() {
        return 762;
    }
    
    /** 
     The size of parameters in bytes.
    
     @return 
     The record parameters size.
    */
    @Override
    public int getParamSize() {
        // 2 style + 2 width + 2 width + 4 color bytes; must stay equal to what writeTo advances.
        return 10;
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
        RecordWriter.writeShort(buffer, ibuf, penStyle);
        ibuf += 2;
        RecordWriter.writeShort(buffer, ibuf, penWidth);
        ibuf += 2;
        RecordWriter.writeShort(buffer, ibuf, penWidth);
        ibuf += 2;
        RecordWriter.writeColor(buffer, ibuf, penColor);
        return ibuf + 4;
    }
    
    /** 
     Plays the record on the specified renderer.
    
     @param renderer The rendering target
     @param Metafile The metafile to render.
     @param index zero-based record index in the metafile
    */
    @Override
    public void play(GraphicsRenderer renderer, MetafileImage Metafile, int index) throws MetafileException {
        renderer.selectObject(new PenStyle(PenStyle.createPen(penStyle, penWidth), penColor));
        super.play(renderer, Metafile, index);
    }
}
