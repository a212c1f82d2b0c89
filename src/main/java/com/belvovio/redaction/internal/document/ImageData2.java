/*
 * Holds a byte array and a length passed in separately. Neither is checked against the other, and
 * the array is returned as stored.
 */
package com.belvovio.redaction.internal.document;

final class ImageData2 {
    private byte[] bytes;
    private int length;

    ImageData2(byte[] bytes, int length)
    {
        this.bytes = bytes;
        this.length = length;
    }

    final byte[] getBytes() {
        return bytes;
    }

    final int getLength() {
        return length;
    }
}
