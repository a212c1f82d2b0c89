/*
 * Sets a default width and height at construction. Width, height and the byte array live in this
 * class's own fields, which the overriding accessors read and write in place of the inherited
 * ones.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

public final class WideMetrics extends ByteDataHolder {
    private int width;
    private int height;
    /**
     * Stays null until setData is called. getData returns the reference exactly as it was passed
     * in.
     */
    private byte[] data;

    public WideMetrics()
    {
        width = 195;
        height = 47;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int value) {
        width = value;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int value) {
        height = value;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void setData(byte[] value) {
        data = value;
    }

}
