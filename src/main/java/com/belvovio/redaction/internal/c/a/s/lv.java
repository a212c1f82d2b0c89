/*
 * Holds one path owned by an lr: string keys select its YJ and its gK through TM, and upw holds a
 * comma-separated expression of item values. Calling a(k) runs the whole chain: hVS spaces the
 * expression out, inw cuts it into rows of BQ items tagged with a numeric code, a(YJ) turns each
 * row into float positions using running state kept per column, and the first two positions of
 * each row are divided by Qa's coefficient and returned as points. The uyS table is rebuilt on
 * each call and keeps the divided values afterwards, where idE can read them. inM returns the
 * matrix of the resolved frame, which must be an lt.
 */
package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.codesets.Collections.Generic.o;

import java.util.Iterator;

public class lv {
    private String tUb;
    private int uiP;
    private int tUe;
    private String unf;
    private String uoL;
    private String uoM;
    private double uyQ = 0;
    private double uiT = 0;
    private String upw;
    /**
     * Owner handed to TM when the YJ and gK are resolved by key; set once in the constructor.
     */
    private lr uyR;
    /**
     * Rows of per-column positions; null until a(k) first runs, then replaced wholesale on each
     * run, so idE returns null before that.
     */
    private o<o<Float>> uyS;

    public final gK inI() {
        // Resolved through TM.b with the owner and the hWm key; inM casts the result to lt.
        return TM.b(uyR, hWm());
    }

    final o<o<Float>> idE() {
        return uyS;
    }

    final String hRS() {
        return tUb;
    }

    final void OT(String value) {
        tUb = value;
    }

    final int idX() {
        return uiP;
    }

    final void aen(int value) {
        uiP = value;
    }

    final int ibt() {
        return tUe;
    }

    final void aeo(int value) {
        tUe = value;
    }

    final String hNQ() {
        return unf;
    }

    final void Pe(String value) {
        unf = value;
    }

    final String hUO() {
        return uoL;
    }

    final void Pf(String value) {
        uoL = value;
    }

    final String hWm() {
        return uoM;
    }

    final void Pd(String value) {
        uoM = value;
    }

    final double inJ() {
        return uyQ;
    }

    final void hc(double value) {
        uyQ = value;
    }

    final double inK() {
        return uiT;
    }

    final void hd(double value) {
        uiT = value;
    }

    final String hVO() {
        return upw;
    }

    final void Pg(String value) {
        upw = value;
    }

    final YJ inL() {
        // Resolved again on every a(k) call, so a new hUO key takes effect at the next rebuild.
        return TM.a(uyR, hUO());
    }

    /**
     * @param owner Owning {@link lr}.
     */
    lv(lr owner) {
        uyR = owner;
        aeo(0);
        // initialize index with default value
        aen(1);
    }

    /**
     * Rebuilds the point table and returns its points divided by the unit coefficient.
     *
     * @param viewport Not used.
     * @return Collection of the converted points.
     */
    final o<com.belvovio.redaction.internal.c.a.s.internal.j2n.x> a(com.belvovio.redaction.internal.c.a.s.internal.j2n.k viewport) {
        // Rebuilds uyS from the expression first, so the division below always starts from fresh
        // values and repeated calls never divide twice.
        a(inL());
        o<com.belvovio.redaction.internal.c.a.s.internal.j2n.x> pointList = new o<com.belvovio.redaction.internal.c.a.s.internal.j2n.x>();
        // compute path area scale
        double scaleX = Qa("X");
        double scaleY = Qa("Y");
        Iterator enumerator = uyS.hYf();
        try {
            while (enumerator.hasNext()) {
                o<Float> p = (o<Float>) enumerator.next();
                // Overwrites the row's first two entries in place, so uyS keeps the divided
                // values; every row needs at least two entries here.
                p.m(0, p.oH(0) / (float) scaleX);
                p.m(1, p.oH(1) / (float) scaleY);
                pointList.addItem(new com.belvovio.redaction.internal.c.a.s.internal.j2n.x(p.oH(0), p.oH(1)));
            }
        } finally {
            if (com.belvovio.redaction.internal.c.a.s.internal.r5b.f.c(enumerator, com.belvovio.redaction.internal.c.a.s.ms.System.a.class)) ((com.belvovio.redaction.internal.c.a.s.ms.System.a) enumerator).dispose();
        }
        return pointList;
    }

    private void a(YJ tl) {
        // One running slot per column of tl.idE(): the last step, the last position and the code
        // of the last numeric item.
        o<Double> prevStepX = new o<Double>();
        o<Double> prevStepY = new o<Double>();
        o<Double> prevPositionX = new o<Double>();
        o<Integer> prevCoord = new o<Integer>();
        // base values for calculations
        for (int i = 0; i < tl.idE().size(); i++) {
            prevStepX.addItem((double) 0);
            prevStepY.addItem((double) 0);
            prevPositionX.addItem((double) 0);
            // Starting each column's last code at 2 makes a code-5 item in the first row take the
            // absolute branch.
            prevCoord.addItem(2);
        }
        // generate absolute timeline table.
        com.belvovio.redaction.internal.codesets.Collections.Generic.o<com.belvovio.redaction.internal.codesets.Collections.Generic.o<BQ>> table = inw();
        // Replaced rather than cleared, so a list returned earlier by idE keeps the values of the
        // previous build.
        uyS = new o<o<Float>>();
        Iterator enumerator = table.hYf();
        try {
            while (enumerator.hasNext()) {
                o<BQ> segment = (o<BQ>) enumerator.next();
                o<Float> segmentPos = new o<Float>();
                // Item j reads column j of tl.idE(), so no row may hold more items than tl.idE()
                // has entries.
                for (int j = 0; j < segment.size(); j++) {
                    double pos = 0;
                    // Columns whose wm kind is 1, 2 or 3 use the code branches below; kind 4 gives
                    // 1 or 0 from p.PH; any other kind leaves the position at 0.
                    if (((wm) tl.idE().oH(j)).hWh() == 1 || ((wm) tl.idE().oH(j)).hWh() == 2 || ((wm) tl.idE().oH(j)).hWh() == 3) {
                        // Because && binds tighter than ||, code 5 only joins this branch when the
                        // column's last code was 0. Code 0 adds the item's value to the last
                        // position and records that value as the step.
                        if (segment.oH(j).hTv() == 0 || segment.oH(j).hTv() == 5 && prevCoord.oH(j) == 0) {
                            pos = prevPositionX.oH(j) + com.belvovio.redaction.internal.c.a.s.ms.System.p.r(segment.oH(j).hUw(), com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN());
                            prevPositionX.m(j, pos);
                            prevStepX.m(j, com.belvovio.redaction.internal.c.a.s.ms.System.p.r(segment.oH(j).hUw(), com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN()));
                            prevCoord.m(j, 0);
                        } else if (segment.oH(j).hTv() == 1 || segment.oH(j).hTv() == 5 && prevCoord.oH(j) == 1) {
                            // Code 1 grows the previous step by the item's value and advances by
                            // the new step. For example, values 10 with code 0 and then 2 and 2
                            // with code 1 give positions 10, 22 and 36.
                            prevStepY.m(j, (double) prevStepX.oH(j) + com.belvovio.redaction.internal.c.a.s.ms.System.p.r(segment.oH(j).hUw(), com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN()));
                            prevStepX.m(j, prevStepY.oH(j));
                            pos = prevPositionX.oH(j) + prevStepY.oH(j);
                            prevPositionX.m(j, pos);
                            prevCoord.m(j, 1);
                        } else if (segment.oH(j).hTv() == 2 || segment.oH(j).hTv() == 5 && prevCoord.oH(j) == 2) {
                            // Code 2 sets the position to the item's value outright and leaves the
                            // step untouched, so a following code 1 builds on the step recorded
                            // before it.
                            prevCoord.m(j, 2);
                            pos = com.belvovio.redaction.internal.c.a.s.ms.System.p.r(segment.oH(j).hUw(), com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN());
                            prevPositionX.m(j, pos);
                        } else if (com.belvovio.redaction.internal.c.a.s.ms.System.av.a(HN.class, segment.oH(j).hTv(), HN.class, 4L)) {
                            pos = prevPositionX.oH(j);
                        }
                    } else if (((wm) tl.idE().oH(j)).hWh() == 4) {
                        pos = com.belvovio.redaction.internal.c.a.s.ms.System.p.PH(segment.oH(j).hUw()) ? 1 : 0;
                    }
                    // Each item yields exactly one float, so each row of uyS has the same length
                    // as its source row.
                    segmentPos.addItem((float) pos);
                }
                uyS.addItem(segmentPos);
            }
        } finally {
            if (com.belvovio.redaction.internal.c.a.s.internal.r5b.f.c(enumerator, com.belvovio.redaction.internal.c.a.s.ms.System.a.class)) ((com.belvovio.redaction.internal.c.a.s.ms.System.a) enumerator).dispose();
        }
    }

    private com.belvovio.redaction.internal.codesets.Collections.Generic.o<com.belvovio.redaction.internal.codesets.Collections.Generic.o<BQ>> inw() {
        // parse timeline expression
        String[] segments = com.belvovio.redaction.internal.c.a.s.ms.System.ay.C(hVS(), ',');
        com.belvovio.redaction.internal.codesets.Collections.Generic.o<com.belvovio.redaction.internal.codesets.Collections.Generic.o<BQ>> table = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<com.belvovio.redaction.internal.codesets.Collections.Generic.o<BQ>>();
        for (int i = 0; i <= segments.length - 1; i++) {
            String[] delim = new String[] { " ", "\r\n", "\t", "\r", "\n" };
            String[] items = com.belvovio.redaction.internal.c.a.s.ms.System.ay.n(segments[i], delim, 1);
            com.belvovio.redaction.internal.codesets.Collections.Generic.o<BQ> path = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<BQ>();
            for (int j = 0; j < items.length; j++) {
                BQ point = new BQ();
                // analyze point name
                if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.B(items[j], "T", (short) 5)
                        || com.belvovio.redaction.internal.c.a.s.ms.System.ay.B(items[j], "F", (short) 5)) {
                    // The text chosen in this chain stands unless one of the marker checks further
                    // down replaces it.
                    point.OT(items[j]);
                } else if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.gD(items[j], "#")) {
                    // For items that gD matches against '#', the text comes from dw, starting one
                    // past the index gw gives for '#'.
                    point.OT(com.belvovio.redaction.internal.c.a.s.ms.System.ay.dw(items[j], com.belvovio.redaction.internal.c.a.s.ms.System.ay.gw(items[j], "#") + 1));
                } else if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.gD(items[j], ".")) {
                    point.OT(items[j]);
                } else {
                    point.OT(items[j]);
                }
                // Marker codes: ' gives 0, " gives 1 and ! gives 2, each taking its text from
                // dw(item, 1). Items equal by gi to * or ? keep their text and get 4 or 3. These
                // codes choose the branches taken in a(YJ).
                if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.fg(items[j], "'")) {
                    point.OT(com.belvovio.redaction.internal.c.a.s.ms.System.ay.dw(items[j], 1));
                    point.aen(0);
                } else if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.fg(items[j], "\"")) {
                    point.OT(com.belvovio.redaction.internal.c.a.s.ms.System.ay.dw(items[j], 1));
                    point.aen(1);
                } else if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.fg(items[j], "!")) {
                    point.OT(com.belvovio.redaction.internal.c.a.s.ms.System.ay.dw(items[j], 1));
                    point.aen(2);
                } else if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.gi(items[j], "*")) {
                    point.OT(items[j]);
                    point.aen(4);
                } else if (com.belvovio.redaction.internal.c.a.s.ms.System.ay.gi(items[j], "?")) {
                    point.OT(items[j]);
                    point.aen(3);
                }
                path.addItem(point);
            }
            table.addItem(path);
        }
        return table;
    }

    /**
     * Inserts spaces into the expression so that its items can be split apart.
     */
    private String hVS() {
        // A leading '-' is judged against this initial space through ak.cz and ak.cB.
        char prevEl = ' ';
        com.belvovio.redaction.internal.c.a.s.internal.r1x.L expression = new com.belvovio.redaction.internal.c.a.s.internal.r1x.L();
        // upw must be set through Pg before a(k) runs, because a null text fails at the first
        // length() call.
        for (int i = 0; i < hVO().length(); i++) {
            // A space goes before each '+' and each quote so that they start separate items: "1+2"
            // becomes "1 +2".
            if (hVO().charAt(i) == '+') {
                expression.dm(' ');
            }
            if (hVO().charAt(i) == '\'' || hVO().charAt(i) == '"') {
                expression.dm(' ');
            }
            // A '-' gets a space only when ak.cz or ak.cB holds for the character before it. That
            // character is always taken from the source text, because prevEl never records an
            // inserted space.
            if (hVO().charAt(i) == '-' && (com.belvovio.redaction.internal.c.a.s.ms.System.ak.cz(prevEl) || com.belvovio.redaction.internal.c.a.s.ms.System.ak.cB(prevEl))) {
                expression.dm(' ');
            }
            expression.dm(hVO().charAt(i));
            prevEl = hVO().charAt(i);
        }
        return expression.toString();
    }

    final com.belvovio.redaction.internal.c.a.s.internal.j2n.p inM() {
        // The cast requires TM.b to return an lt for the hWm key; any other gK implementation
        // makes it throw ClassCastException.
        lt propFrame = (lt) inI();
        return propFrame.icd();
    }

    /**
     * Gets units convert coefficient.
     *
     * @param axis Axis name (X, Y); the coefficient is the same for both.
     * @return Coefficient value.
     */
    private double Qa(String axis) {
        return TM.m(2540.0, "1/in");
    }
}
