/*
 * Wraps a byte array as binary data; load reads an Int32 length and then exactly that many bytes
 * from the reader.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;

/**
 Binary document.

 */
final class BinaryDocument extends BinaryData
{
    BinaryDocument(byte[] data)
    {
        super(data);
    }

    static BinaryDocument load(BinaryReader reader) throws Exception
    {
        byte[] data = reader.readBytes(reader.readInt32());
        return new BinaryDocument(data);
    }
}
