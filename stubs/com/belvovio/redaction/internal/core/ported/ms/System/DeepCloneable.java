// Stands in for the ported System interface DeepCloneable; its callers dispose through it.
package com.belvovio.redaction.internal.core.ported.ms.System;

public interface DeepCloneable {

    void dispose();
}
