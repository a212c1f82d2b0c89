package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.codesets.Collections.Generic.b;
import com.belvovio.redaction.internal.codesets.Collections.Generic.o;
import com.belvovio.redaction.internal.c.a.s.internal.y8h.zx;

public class lr extends cs implements gI {
    private ES uyF;
    private SlideAutoShape<rX> tUa;
    private SlideAutoShape<lv> uqk;
    private SlideAutoShape<YK> usc;
    private SlideAutoShape<zH> uuI;
    private SlideAutoShape<xI> uyG;
    private SlideAutoShape<Nr> uyH;
    private static b<Integer, gC> uyI;
    private zx uyJ;

    /**
     * Gets the map shared by all instances, keyed by integer.
     */
    public static b<Integer, gC> inr() {
        return uyI;
    }

    final SlideAutoShape<lv> hYk() {
        return this.uqk;
    }

    final SlideAutoShape<YK> ins() {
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
        tUa = new SlideAutoShape<rX>();
        this.uqk = new SlideAutoShape<lv>();
        this.usc = new SlideAutoShape<YK>();
        uuI = new SlideAutoShape<zH>();
        uyG = new SlideAutoShape<xI>();
        uyH = new SlideAutoShape<Nr>();
        // Runs last, after every collection exists, so the acX receives this instance with all its
        // collections already non-null.
        a(new acX(this));
    }

    final SlideAutoShape<rX> inu() {
        return tUa;
    }

    final ES inv() {
        return this.uyF;
    }

    final SlideAutoShape<zH> inw() {
        return uuI;
    }

    final SlideAutoShape<xI> inx() {
        return uyG;
    }

    final SlideAutoShape<Nr> iny() {
        return uyH;
    }

    static {
        // Created once when the class loads; every instance shares this one map, and inr returns
        // that same object.
        uyI = new b<Integer, gC>();
    }
}
