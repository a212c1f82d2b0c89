/*
 * A value object that groups a stream, an object buffer and a hash number, which are copied and
 * compared as a unit through the ValueBase clone and copy hooks.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.core.engine.imaging.internal.runtime.ValueBase;
import com.belvovio.redaction.internal.core.engine.imaging.system.collections.Generic.GenericList;

public class FilterState extends ValueBase {
    private int hash;
    private com.belvovio.redaction.internal.core.engine.imaging.system.io.Stream stream;
    private GenericList<Object> buffer;

    public FilterState() {
    }

    public FilterState(GenericList<Object> buffer, com.belvovio.redaction.internal.core.engine.imaging.system.io.Stream stream, int hash) {
        this.buffer = buffer;
        this.stream = stream;
        this.hash = hash;
    }

    public final com.belvovio.redaction.internal.core.engine.imaging.system.io.Stream getStream() {
        return this.stream;
    }

    public final GenericList<Object> getBuffer() {
        return this.buffer;
    }

    /**
     * This is a shallow copy: the target receives the same stream and buffer references, so both
     * states share them.
     */
    public void copyTo(FilterState stateDst) {
        stateDst.hash = this.hash;
        stateDst.stream = this.stream;
        stateDst.buffer = this.buffer;
    }

    public FilterState copy() {
        FilterState state1 = new FilterState();
        copyTo(state1);

        return (FilterState) state1;
    }

    @Override
    public boolean equals(Object arg) {
        if (this == arg)
            return true;

        if (!(arg instanceof FilterState))
            return false;

        FilterState dst1 = (FilterState) arg;
        FilterState dst2 = this;

        // Equality uses reference identity for stream and buffer, so two states built over equal
        // but distinct buffers are not equal.
        return dst2.stream == dst1.stream && dst2.buffer == dst1.buffer && dst2.hash == dst1.hash;
    }

    @Override
    public int hashCode() {
        // The result combines hash with the stream and buffer hash codes, so both must be
        // non-null. States that are equal under equals share the same references and therefore get
        // the same code.
        int hash = this.hash;
        hash = hash * 31 + this.stream.hashCode();
        hash = hash * 31 + this.buffer.hashCode();
        return hash;
    }

    @Override
    public Object cloneValue() {
        return (Object) copy();
    }

    @Override
    public void copyValueTo(Object arg) {
        copyTo((FilterState) arg);
    }
}
