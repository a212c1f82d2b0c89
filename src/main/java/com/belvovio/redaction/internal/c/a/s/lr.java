package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.codesets.Collections.Generic.b;
import com.belvovio.redaction.internal.codesets.Collections.Generic.o;
import com.belvovio.redaction.internal.c.a.s.internal.y8h.zx;

public class lr extends cs implements gI {
    private ES uyF;
    private o<rX> tUa;
    private o<lv> uqk;
    private o<YK> usc;
    private o<zH> uuI;
    private o<xI> uyG;
    private o<Nr> uyH;
    private static b<Integer, gC> uyI;
    private zx uyJ;

    /**
     * Gets the map shared by all instances, keyed by integer.
     */
    public static b<Integer, gC> inr() {
        return uyI;
    }

    final o<lv> hYk() {
        return this.uqk;
    }

    final o<YK> ins() {
        return this.usc;
    }

    final zx int_() {
        return uyJ;
    }

    final void a(zx value) {
        uyJ = value;
    }

    /**
     * Creates the collections and attaches a new {@link acX} bound to this instance.
     *
     * @param owner
     *            Owner passed to the base class.
     */
    lr(oy owner) {
        super(owner);
        tUa = new o<rX>();
        this.uqk = new o<lv>();
        this.usc = new o<YK>();
        uuI = new o<zH>();
        uyG = new o<xI>();
        uyH = new o<Nr>();
        // Runs last, after every collection exists, so the acX receives this instance with all its
        // collections already non-null.
        a(new acX(this));
    }

    final o<rX> inu() {
        return tUa;
    }

    final ES inv() {
        return this.uyF;
    }

    final o<zH> inw() {
        return uuI;
    }

    final o<xI> inx() {
        return uyG;
    }

    final o<Nr> iny() {
        return uyH;
    }

    static {
        // Created once when the class loads; every instance shares this one map, and inr returns
        // that same object.
        uyI = new b<Integer, gC>();
    }
}
