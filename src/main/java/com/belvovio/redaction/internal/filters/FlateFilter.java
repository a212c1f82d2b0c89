/*
 * Reads the whole input through a hex-decoding stream and attaches the result; on empty input it
 * returns false and leaves the output untouched.
 */
package com.belvovio.redaction.internal.filters;

public class FlateFilter extends Filter {
    @Override
    public boolean decode(com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput output) {
        byte[] bytes = new AsciiHexStream(this.getStream(), true).readToEnd();
        boolean value = bytes != null && bytes.length > 0;

        if (value)
            output.attach(bytes);

        return value;
    }
}
