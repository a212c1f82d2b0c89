/*
 * Keeps a byte array next to what ImageBase holds. The getter returns the same reference that was
 * set.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

public class ByteDataHolder extends ImageBase {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
