/*
 * A file object that wraps an input stream and its reader under a path. Both are transient, so
 * they come back null after deserialization. Equality is by stream reference, and clone shares the
 * same stream and reader.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.InputStream;
import java.io.Serializable;

public class PsXmpStream extends PsAbstractFile implements Serializable {
    protected transient InputStream stream = null;
    protected transient PsStreamReader reader = null;
    private long startOffset = -1L;
    private long endOffset = -1L;
    private transient ReadState readState = ReadState.None;
    private String endMarker = "end XMP packet";

    protected PsXmpStream(String path, boolean indirect, InputStream stream, PsStreamReader reader) {
        super(path, indirect);
        this.stream = stream;
        this.reader = reader;
    }

    /**
     * Unchecked cast: the caller's chosen type is only checked where the result is used, throwing
     * ClassCastException there.
     */
    public <T extends InputStream> T getStream() {
        return (T)this.stream;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the stream is null, as after deserialization.
        return this.stream.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsXmpStream) {
            return this.stream == ((PsXmpStream)obj).stream;
        }
        return false;
    }

    @Override
    public Object clone() {
        return new PsXmpStream(this.path, this.indirect, this.stream, this.reader);
    }
}
