/*
 * Builds a j from an i context's bFs().bFt() value and keeps that context.
 */
package com.belvovio.redaction.internal.c.a.i.internal.g;

class e extends j {
	private i erz;

    public e(i context) {
        super(context.bFs().bFt());
        this.erz = context;
    }

}
