/*
 * Draws the op's background image, loaded with ctx.jbq(), at the op's hTv() and hWh() position
 * with a rectangle made from four more op values, through graphics.a with mode 2.
 */
package com.belvovio.redaction.internal.c.a.s.internal.m3;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.G;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.q;
import com.belvovio.redaction.internal.c.a.s.internal.n3.bA;

public class h extends com.belvovio.redaction.internal.c.a.s.internal.p4.g {
    public h(com.belvovio.redaction.internal.c.a.s.internal.p4.i renderer) {
        super(renderer);
    }

    @Override
    protected void a(bA op, com.belvovio.redaction.internal.c.a.s.internal.f9.f ctx) {
        q graphics = (q) ctx.hUm();
        com.belvovio.redaction.internal.c.a.s.internal.b6.c background = op.jMi();
        G clip = new G(op.idX(), op.hTK(), op.hOO(), op.hOP());
        graphics.a(background.b(ctx.jbq()), op.hTv(), op.hWh(), clip.jvI(), 2);
    }
}
