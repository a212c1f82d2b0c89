/*
 * Declares two methods: wf, which returns a string, and bN, which returns an int.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

public interface l {
    String wf();

    int bN();
}
