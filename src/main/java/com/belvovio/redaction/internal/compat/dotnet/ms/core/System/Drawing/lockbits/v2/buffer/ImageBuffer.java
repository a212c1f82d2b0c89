/*
 * Walks a rectangle of a BufferedImage's raster data element by element, starting at its top-left
 * corner and jumping over the pixels outside the rectangle at each row end.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.lockbits.v2.buffer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class ImageBuffer
{
    private int x;
    private int y;
    private int width;
    private int height;
    private BufferedImage image;

    private Raster raster;
    private DataBuffer dataBuffer;

    private int index;
    private int skip;

    public ImageBuffer(int x, int y, int width, int height, BufferedImage image)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.image = image;

        this.raster = this.image.getRaster();
        this.dataBuffer = raster.getDataBuffer();
        this.index = computeStart();
        this.skip = computeSkip();
    }

    private int computeStart()
    {
        // Counts each pixel as numDataElements consecutive elements in rows of the image's width;
        // e.g. x 2, y 3, image width 10 and 3 elements give (2 + 30) * 3 = 96.
        return (x + y * this.image.getWidth()) * raster.getNumDataElements();
    }

    private int computeSkip()
    {
        // Width 4 of 10 gives 18, which with the 12 elements read makes one 30-element row.
        return (image.getWidth() - width) * raster.getNumDataElements();
    }

    public void put(int i)
    {
        dataBuffer.setElem(index++, i);
    }

    public int get()
    {
        return dataBuffer.getElem(index++);
    }

    public void nextRow()
    {
        index += skip;
    }
}
