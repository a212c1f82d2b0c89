/*
 * Holds two strings, an rX reference and a list of FB items for an element owned by an IX. The
 * constructor hands the owner to the base class, then passes a new XR built around this instance
 * to a(...).
 */
package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.codesets.Collections.Generic.o;

public class ls extends cs implements gJ {
    private String ukL;
    private String unf;
    private rX uyK;
    private final o<FB> ukH = new o<FB>();

    final String hUw() {
        return ukL;
    }

    final void OT(String value) {
        ukL = value;
    }

    final String hRS() {
        return unf;
    }

    final void Pe(String value) {
        unf = value;
    }

    final rX inz() {
        return uyK;
    }

    final void a(rX value) {
        uyK = value;
    }

    final o<FB> inu() {
        return ukH;
    }

    ls(IX owner) {
        super(owner);
        a(new XR(this));
    }
}
