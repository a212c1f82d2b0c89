/*
 * On the first decode call the whole input passes through unchanged; every later call returns an
 * empty output and false to signal end of data. Any DecodeParms on top of the context is popped
 * and discarded.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.core.engine.imaging.internal.model.DecodeParms;

public class ChunkedFilter extends Filter {
    private boolean started;

    @Override
    public boolean decode(com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput output) {
        if (started)
            output.clear();
        else
            output.setBytes(com.belvovio.redaction.internal.core.engine.imaging.internal.readers.StreamData.readAll(getStream()));

        started = true;
        return output.getLength() > 0;
    }

    @Override
    public void attachParms(com.belvovio.redaction.internal.core.engine.imaging.internal.operands.FilterContext context) {
        if (com.belvovio.redaction.internal.core.engine.imaging.internal.runtime.TypeHelper.isInstanceOf(context.peek(), DecodeParms.class))
            context.pop();
    }
}
