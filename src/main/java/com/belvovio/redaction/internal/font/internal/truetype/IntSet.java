/*
 * A dictionary used as a set of ints, with each key stored as its own value; seal and unseal
 * toggle a flag that nothing here reads.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary;

class IntSet extends Dictionary<Integer, Integer> {

    public void addKey(int key) {
        super.add(key, key);
    }

    public boolean hasKey(int key) {
        return super.containsKey(key);
    }

    public IntSet() {
    }

    private boolean sealed;

    void unseal() {
        sealed = false;
    }

    void seal() {
        sealed = true;
    }
}
