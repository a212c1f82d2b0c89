/*
 * Pairs an in-memory BufferStream with a StreamWriter over it, so data written through getWriter
 * can be measured and then copied into another holder or writer.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.StreamWriter;

/**
 Helper class with a stream and a writer writing to the stream.

 */
final class StreamHolder
{
    private StreamWriter writer;
    private BufferStream stream;

    StreamHolder()
    {
        try
        {
            this.stream = new BufferStream();
            this.writer = new StreamWriter(this.stream);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the current byte count into this same stream, so the prefix counts only content
     * written before it.
     */
    final void writeLengthPrefix() throws Exception
    {
        CharUtils.writeInt(this.writer, this.getLength());
    }

    final StreamWriter getWriter()
    {
        return this.writer;
    }

    /**
     * Copies only the first getLength bytes of the backing buffer, through the target holder's
     * writer.
     */
    final void copyTo(StreamHolder buffer) throws Exception
    {
        buffer.writer.write(this.stream.getBuffer(), 0, getLength());
    }

    final void writeTo(StreamWriter writer) throws Exception
    {
        writer.write(this.stream.getBuffer(), 0, this.getLength());
    }

    /**
     * Narrows the stream's long length to int.
     */
    final int getLength() throws Exception
    {
        return (int)this.stream.getLength();
    }
}
