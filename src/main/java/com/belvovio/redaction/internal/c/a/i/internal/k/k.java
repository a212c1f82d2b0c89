/*
 * Declares one method, wf, returning a string; the interfaces j and m inherit it.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

public interface k {
    String wf();
}
