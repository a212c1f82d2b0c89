/*
 * Pairs a name with a DateTime; getBuffer returns buffer.cloneValue() rather than the stored
 * field, while name is returned as is.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.engine.metered.billing.resources;

import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.DateTime;

public class Resource {
    public String name;
    public DateTime buffer = new DateTime();

    public final String getName() {
        return name;
    }

    public final DateTime getBuffer() {
        return buffer.cloneValue();
    }
}
