/*
 * Abstract record handler whose subclasses decide, record by record, whether processing should go
 * ahead.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.filtering;

import com.belvovio.redaction.internal.c.a.pd.internal.core.RecordHandler;
import com.belvovio.redaction.internal.c.a.pd.internal.records.RecordContext;
import com.belvovio.redaction.internal.c.a.pd.internal.records.RecordSink;

public abstract class RecordFilter extends RecordHandler {
    /**
     * Implementations get the record's context, sink and an integer of flags to decide with.
     */
    public abstract boolean shouldProcess(Object record, RecordContext recordContext, RecordSink recordSink, int flags);
}
