/*
 * Reads run attributes by type key, directly, at a depth or inherited, and sets, removes or clears
 * them.
 */
package com.belvovio.redaction.internal.document;

interface RunAttributeStore {
    Object getDirectRunAttr(int type);

    Object getDirectRunAttr(int type, int depth);

    Object fetchInheritedRunAttr(int type);

    void setRunAttr(int type, Object value);

    void removeRunAttr(int type);

    void clearRunAttrs();
}
