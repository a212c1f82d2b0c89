/*
 * Base class for stream-decoding filters: a subclass reads its encoded input from the lexer stream
 * set by setStream, writes the decoded bytes into the FilterOutput passed to decode and returns
 * whether it produced data.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.imaging.PixelFormat;

public abstract class Filter {
    private com.belvovio.redaction.internal.c.a.i.internal.postscript.PostScriptLexer stream;
    protected com.belvovio.redaction.internal.core.engine.imaging.internal.model.DecodeParms parms;
    private PixelFormat output;

    public final com.belvovio.redaction.internal.c.a.i.internal.postscript.PostScriptLexer getStream() {
        return stream;
    }

    public final void setStream(com.belvovio.redaction.internal.c.a.i.internal.postscript.PostScriptLexer value) {
        stream = value;
    }

    public final void setOutput(PixelFormat value) {
        output = value;
    }

    public abstract boolean decode(com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput output);

    /**
     * The default leaves the context untouched; subclasses that use decode parameters pop them
     * here into parms.
     */
    public void attachParms(com.belvovio.redaction.internal.core.engine.imaging.internal.operands.FilterContext context) {

    }
}
