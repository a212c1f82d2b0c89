/*
 * Holds one shape's state: two Gh values, an alpha value, three flags, two strings, two ints, two
 * lists and a list of named sm properties. PZ finds a property by a linear scan over the names,
 * and inB, hSj and inC turn the anchor, scale and ink-effect entries into numbers, using defaults
 * when an entry is missing. A matrix built up through a(p) is combined with the alpha value by icd
 * on each call.
 */
package com.belvovio.redaction.internal.c.a.s;

import java.util.Iterator;

public class lt implements gK {
    
    private com.belvovio.redaction.internal.codesets.Collections.Generic.o<xI> uqk;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.o<Nr> usc;
    /**
     * Accumulated matrix: it starts default-constructed, a(p) folds each argument into it in call
     * order, and icd reads it through jvp.
     */
    private com.belvovio.redaction.internal.c.a.s.internal.j2n.p uyN = new com.belvovio.redaction.internal.c.a.s.internal.j2n.p();
    private Gh uyL;
    private Gh uyM;
    private int ura;
    private boolean uiM;
    private boolean uiN;
    private boolean uiW;
    private String tUb;
    private String tUc;
    private int ukk;
    private int uqg;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.o<sm> uyO;

    /**
     * Calculates transformation matrix.
     *
     * @return Transformation matrix.
     */
    com.belvovio.redaction.internal.c.a.s.internal.j2n.p icd() {
        // Combines the current alpha from hUT with the matrix jvp returns, so a later afM call
        // changes the result without touching uyN.
        return com.belvovio.redaction.internal.c.a.s.internal.j2n.p.b(hUT(), this.uyN.jvp());
    }

    /**
     * Concatenates given matrix with been built matrix.
     *
     * @param matrix Transformation matrix.
     */
    void a(com.belvovio.redaction.internal.c.a.s.internal.j2n.p matrix) {
        // uyN is the receiver here and the caller's matrix is only the argument.
        this.uyN.a(matrix);
    }

    com.belvovio.redaction.internal.c.a.s.internal.j2n.k inA() {
        // Each coordinate is TM.m of one Gh's icZ and hSS, the first Gh from inF and the second
        // from inG. Both must be set through a(Gh) and b(Gh) first, because these fields start
        // null.
        com.belvovio.redaction.internal.c.a.s.internal.j2n.k k = new com.belvovio.redaction.internal.c.a.s.internal.j2n.k((float) TM.m(inF().icZ(), inF().hSS()), (float) TM.m(inG().icZ(), inG().hSS()));
        return k;
    }

    /**
     * Gets shape anchor value.
     */
    final com.belvovio.redaction.internal.c.a.s.internal.j2n.k inB() {
        // A missing anchorX or anchorY property leaves that coordinate at 0.
        double left = 0.0f;
        double top = 0.0f;
        sm prop = PZ("anchorX");
        if (prop != null) {
            left = com.belvovio.redaction.internal.c.a.s.ms.System.R.a(prop.hSS(), com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN());
        }
        prop = PZ("anchorY");
        if (prop != null) {
            top = com.belvovio.redaction.internal.c.a.s.ms.System.R.a(prop.hSS(), com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN());
        }
        return new com.belvovio.redaction.internal.c.a.s.internal.j2n.k((float) left, (float) top);
    }

    /**
     * Gets shape scale.
     */
    final float hSj() {
        // Starts at 100 and multiplies by what R.a returns for the scaleFactor text, so a return
        // of 0.5 gives 50 and a missing property gives 100.
        double result = 100;
        sm prop = PZ("scaleFactor");
        if (prop != null) {
            result *= com.belvovio.redaction.internal.c.a.s.ms.System.R.a(prop.hSS(), com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN());
        }
        return (float) result;
    }

    /**
     * Ink-effect names; inC relays the index PI gives for a name when that index lies in 0 to 7.
     */
    private static final com.belvovio.redaction.internal.c.a.s.internal.r5b.g uyP = new com.belvovio.redaction.internal.c.a.s.internal.r5b.g("bronze",
            "galaxy", "gold", "lava", "ocean", "rainbowglitter", "rosegold", "silver");

    /**
     * Gets shape ink effect.
     */
    public final int inC() {
        // An absent property gives -1, as does any PI result outside 0 to 7; every case passes the
        // index through unchanged.
        sm prop = PZ("inkEffects");
        if (prop == null) {
            return -1;
        }
        switch (uyP.PI(prop.hSS())) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 4;
        case 5:
            return 5;
        case 6:
            return 6;
        case 7:
            return 7;
        default:
            return -1;
        }
    }

    final int ibt() {
        return uqg;
    }

    final void aen(int value) {
        uqg = value;
    }

    final int hTK() {
        return ukk;
    }

    final void aeo(int value) {
        ukk = value;
    }

    final String hUO() {
        return tUb;
    }

    final void OT(String value) {
        tUb = value;
    }

    final String hWm() {
        return tUc;
    }

    final void Pe(String value) {
        tUc = value;
    }

    /**
     * Looks up a shape property by its name.
     */
    private sm PZ(String name) {
        // Scans inH in order and returns the first match, so a later property with an equal name
        // is never reached.
        Iterator enumerator = inH().hYf();
        try {
            while (enumerator.hasNext()) {
                sm property = (sm) enumerator.next();
                // Both names pass through ay.Pq before ay.gi compares them.
                if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.gi(com.belvovio.redaction.internal.c.a.s.ms.System.ay.Pq(property.hUw()), com.belvovio.redaction.internal.c.a.s.ms.System.ay.Pq(name))) {
                    return property;
                }
            }
        } finally {
            // Runs whether the loop returned a match or ran out; the iterator is disposed only
            // when it is an ms.System.a.
            if (com.belvovio.redaction.internal.c.a.s.internal.r5b.f.c(enumerator, com.belvovio.redaction.internal.c.a.s.ms.System.a.class)) ((com.belvovio.redaction.internal.c.a.s.ms.System.a) enumerator).dispose();
        }
        return null;
    }

    final com.belvovio.redaction.internal.codesets.Collections.Generic.o<xI> inD() {
        return uqk;
    }

    final com.belvovio.redaction.internal.codesets.Collections.Generic.o<Nr> inE() {
        return usc;
    }

    final Gh inF() {
        return uyL;
    }

    final void a(Gh value) {
        uyL = value;
    }

    final Gh inG() {
        return uyM;
    }

    final void b(Gh value) {
        uyM = value;
    }

    /**
     * Gets alpha channel value.
     */
    final int hUT() {
        return ura;
    }

    final void afM(int value) {
        ura = value;
    }

    final boolean hXc() {
        return uiM;
    }

    final void pB(boolean value) {
        uiM = value;
    }

    final boolean hWo() {
        return uiN;
    }

    final void qd(boolean value) {
        uiN = value;
    }

    final boolean hXg() {
        return uiW;
    }

    final void qn(boolean value) {
        uiW = value;
    }

    /**
     * Gets collection of shape properties.
     */
    final com.belvovio.redaction.internal.codesets.Collections.Generic.o<sm> inH() {
        return uyO;
    }

    lt() {
        uqk = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<xI>();
        usc = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<Nr>();
        uyO = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<sm>();
        // create shape default parameters
        uqg = 0;
        ukk = 1;
        // Alpha starts at 255 and feeds icd until afM replaces it.
        ura = 255;
    }
}
