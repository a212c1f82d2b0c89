/*
 * Visits each position of a width-by-height block in one byte buffer, passing block-relative and
 * bitmap coordinates, offset by x and y, and advancing the buffer's row after each row.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.lockbits.v2.buffer;

public class PlaneWalker
{
    private int x;
    private int y;
    private int width;
    private int height;
    private ByteBuffer byteBuffer;

    public PlaneWalker(int x, int y, int width, int height, ByteBuffer byteBuffer)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.byteBuffer = byteBuffer;
    }

    public void walk(Callback callback)
    {
        for (int h = 0; h < height; h++)
        {
            for (int w = 0; w < width; w++)
            {
                // The callback must consume each position's items, as nextRow only adds padding.
                callback.visit(w, h, w + x, h + y, byteBuffer);
            }
            byteBuffer.nextRow();
        }
    }

    public interface Callback
    {
        void visit(int x, int y, int bmpX, int bmpY, ByteBuffer byteBuffer);
    }
}
