/*
 * Final class with no members; its only code is an empty public constructor.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.helpers;

public final class StaticHelpers {
    public StaticHelpers() {
    }
}
