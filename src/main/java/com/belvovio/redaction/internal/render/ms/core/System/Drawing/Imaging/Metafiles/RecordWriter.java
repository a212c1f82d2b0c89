/*
 * Static helpers that write little-endian values into a byte buffer at a given offset; the caller
 * sizes the buffer and advances its own offset. writeShort and writeInt put the low byte first, so
 * the short 0x1234 becomes bytes 34 12. Rectangles are written as bottom, right, top, left shorts,
 * points as x,y or y,x, and colours as red, green, blue plus a zero byte.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

class RecordWriter {
    public static int padToEven(int n) {
        return n + (n & 1); // round up to an even number
    }
    
    public static void writeShort(byte[] buf, int ofs, short n) {
        buf[ofs] = (byte)(n & 0xFF);
        buf[ofs+1] = (byte)(n >> 8);
    }
    
    public static void writeInt(byte[] buf, int ofs, int n) {
        buf[ofs] = (byte)(n & 0xFF);
        buf[ofs+1] = (byte)(n >> 8);
        buf[ofs+2] = (byte)(n >> 16);
        buf[ofs+3] = (byte)(n >> 24);
    }
    
    public static void writeRectangle(byte[] buf, int ofs, Rectangle r) {
        // Coordinates outside the short range keep only their low 16 bits.
        writeShort(buf, ofs, (short)(r.y + r.height)); ofs += 2;
        writeShort(buf, ofs, (short)(r.x + r.width)); ofs += 2;
        writeShort(buf, ofs, (short)r.y); ofs += 2;
        writeShort(buf, ofs, (short)r.x); ofs += 2;
    }
    
    public static void writePoint(byte[] buf, int ofs, Point p) {
        writeShort(buf, ofs, (short)p.x); ofs += 2;
        writeShort(buf, ofs, (short)p.y); ofs += 2;
    }
    
    public static void writePointYX(byte[] buf, int ofs, Point p) {
        writeShort(buf, ofs, (short)p.y); ofs += 2;
        writeShort(buf, ofs, (short)p.x); ofs += 2;
    }
    
    public static void writeColor(byte[] buf, int ofs, Color c) {
        buf[ofs++] = (byte)c.getRed();
        buf[ofs++] = (byte)c.getGreen();
        buf[ofs++] = (byte)c.getBlue();
        buf[ofs] = 0; // reserved
    }
}
