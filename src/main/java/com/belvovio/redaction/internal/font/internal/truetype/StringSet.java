/*
 * A dictionary used as a set of strings, with each name stored as its own value; seal and unseal
 * only toggle a flag.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary;

class StringSet extends Dictionary<String, String> {

    public void addName(String name) {
        super.add(name, name);
    }

    public StringSet() {
    }

    private boolean sealed;

    void unseal() {
        sealed = false;
    }

    void seal() {
        sealed = true;
    }
}
