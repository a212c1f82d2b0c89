/*
 * Gathers two rectangles, a long code, a brush and a matrix from an op of type ae and passes them
 * all to the inherited b. When op.jLK() is null it passes null as the image instead of calling
 * b(ctx.jbq()) on it, so b must accept a missing image.
 */
package com.belvovio.redaction.internal.c.a.s.internal.m3;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.G;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.p;
import com.belvovio.redaction.internal.c.a.s.internal.n3.ae;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.n;

public class g extends com.belvovio.redaction.internal.c.a.s.internal.p4.c {
    public g(com.belvovio.redaction.internal.c.a.s.internal.p4.i renderer) {
        super(renderer);
    }

    @Override
    protected void a(ae op, com.belvovio.redaction.internal.c.a.s.internal.f9.f ctx) {
        G origBounds = new G(op.hOP(), op.hTp(), op.iEv(), op.iGf());
        G shapeBounds = new G(op.hTv(), op.hWh(), op.idX(), op.hTK());
        long code = op.iCX();
        p brush = op.jLG().iwk().jvp();
        n matrix = op.jLF().iUl();

        // Each rectangle is passed as its jvI() result, and the brush as brush.jvp(), not as the
        // objects built above.
        b(code, op.jLK() != null ? op.jLK().b(ctx.jbq()) : null, origBounds.jvI(), shapeBounds.jvI(), brush.jvp(), matrix, ctx);
    }
}
