/*
 * Lets an object expose its Handle and have it replaced.
 */
package com.belvovio.redaction.internal.c.a.i.internal.collections;

public interface HandleHolder {

    Handle getHandle();

    void setHandle(Handle handle);
}
