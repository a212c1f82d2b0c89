/*
 * Holds one public enabled switch, read through isEnabled; it starts false.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.engine.metered.billing.resources;

public class Flag {
    public boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }
}
