/*
 * Drives a visitor across a width-by-height block, calling it once per pixel with the image-side
 * and byte-side buffers and moving both to their next row after each row.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.lockbits.v2.buffer;

public class BufferWalker
{
    private int x;
    private int y;
    private int width;
    private int height;
    private ImageBuffer imageBuffer;
    private ByteBuffer byteBuffer;

    public BufferWalker(int x, int y, int width, int height, ImageBuffer imageBuffer, ByteBuffer byteBuffer)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imageBuffer = imageBuffer;
        this.byteBuffer = byteBuffer;
    }

    public void walk(Visitor visitor)
    {
        for (int h = 0; h < height; h++)
        {
            for (int w = 0; w < width; w++)
            {
                // Each call must consume one pixel's worth from both buffers, since nextRow only
                // adds padding.
                visitor.visit(imageBuffer, byteBuffer);
            }
            imageBuffer.nextRow();
            byteBuffer.nextRow();
        }
    }

    public interface Visitor
    {
        void visit(ImageBuffer srcBuffer, ByteBuffer dstBuffer);
    }
}
