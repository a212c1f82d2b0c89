/*
 * Holds two doubles that start as NaN, a third that starts at Double.MAX_VALUE, and a zzWvS
 * object, each with a getter and setter, plus zzZV1 for copying.
 */
package com.belvovio.redaction.internal.c.a.w;

final class zzYLt implements Cloneable {
    private double zzZEb;
    private double zzWg4;
    private double zzYoX;
    private zzWvS zzY8z;

    zzYLt() {
        this.zzZEb = Double.NaN;
        this.zzWg4 = Double.NaN;
        this.zzYoX = Double.MAX_VALUE;
        this.zzY8z = new zzWvS();
    }

    final zzWvS zzY8B() {
        return this.zzY8z;
    }

    final void zzls(zzWvS value) {
        this.zzY8z = value;
    }

    final double getValue() {
        return this.zzZEb;
    }

    final void setValue(double value) {
        this.zzZEb = value;
    }

    final double zzZXi() {
        return this.zzWg4;
    }

    final void zzYKq(double value) {
        this.zzWg4 = value;
    }

    final double zzZqN() {
        return this.zzYoX;
    }

    final void zzWMR(double value) {
        this.zzYoX = value;
    }

    /**
     * Object.clone copies fields only, so the copy shares the same zzWvS object; call zzls on the
     * copy with a new one to keep changes apart.
     */
    final zzYLt zzZV1() {
        return (zzYLt) memberwiseClone();
    }
    
    /**
     * The class implements Cloneable, so the catch branch cannot be reached by clone itself.
     */
    private Object memberwiseClone()
    {
        try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
    }    
}
