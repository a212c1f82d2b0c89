/*
 * Package-private contract for objects that supply a RowSource.
 */
package com.belvovio.redaction.internal.c.a.i.internal.psd;

interface RowSourceProvider {

    RowSource createRowSource();
}
