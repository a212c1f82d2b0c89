package com.belvovio.redaction.internal.c.a.i.internal.k;

/**
 * Marker interface extending {@link k}.
 */
public interface m extends k {
}
