/*
 * Draws a three-point-mapped image for an op of type n3.b. It loads the op's jLh() rectangle into
 * the context's path and stops at once when clipPath.d(graphics) returns true. Otherwise it takes
 * three j points from the op, pushes its rectangle through the op's transform, and builds the
 * image from two op images and a j point via the inherited a. The image is drawn onto the three
 * points with graphics state saved and restored around the draw.
 */
package com.belvovio.redaction.internal.c.a.s.internal.m3;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.G;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.j;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.q;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.n;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.z;

public class e extends com.belvovio.redaction.internal.c.a.s.internal.p4.h {
    public e(com.belvovio.redaction.internal.c.a.s.internal.p4.i renderer) {
        super(renderer);
    }

    @Override
    protected void a(com.belvovio.redaction.internal.c.a.s.internal.n3.b op,
            com.belvovio.redaction.internal.c.a.s.internal.f9.f ctx) {
        q graphics = (q) ctx.hUm();
        G clip = op.jLh().iOI().jvI();
        com.belvovio.redaction.internal.c.a.s.internal.j2n.d clipPath = ctx.jbM().iNu();
        clipPath.b(clip.jvI());

        // On this early return nothing is drawn and the graphics state is never saved or changed.
        if (clipPath.d(graphics))
            return;

        // Only the first three entries of jLi() are read, so that array must hold at least three
        // elements or an ArrayIndexOutOfBoundsException is thrown.
        j[] mask = new j[]{
                op.jLi()[0].iOG(),
                op.jLi()[1].iOG(),
                op.jLi()[2].iOG()
        };

        G origBounds = new G(op.hWh(), op.idX(), op.hTK(), op.hOO());
        n transform = op.jLj().iUl();

        com.belvovio.redaction.internal.c.a.s.internal.j2n.d path = new com.belvovio.redaction.internal.c.a.s.internal.j2n.d(origBounds.jvI());
        path.e(transform);
        G.v(path.c(graphics).ifk()).h(origBounds);

        op.jLk().iwk().jvp();

        com.belvovio.redaction.internal.c.a.s.internal.j2n.c sourceImage = a(op.jLm().b(ctx.jbq()), op.jLn().b(ctx.jbq()),
                new j(op.iyW(), op.iyX()));

        // The saved state is put back after the draw, so the settings from ctx.jbQ() and ctx.jbM()
        // apply to this draw alone.
        z oldState = graphics.jvr();
        graphics.a(ctx.jbQ(), 0);
        graphics.a(ctx.jbM(), 0);

        com.belvovio.redaction.internal.c.a.s.internal.l3.b.a(origBounds.jvI(), new G(0, 0, sourceImage.iGe(), sourceImage.hOO())).h(origBounds);

        // v is disposed in finally, so it is released even if the draw throws.
        com.belvovio.redaction.internal.c.a.s.internal.v1p.b v = new com.belvovio.redaction.internal.c.a.s.internal.v1p.b();
        try {
            v.aeo(3);
            graphics.agk(2);
            graphics.afM(7);

            graphics.a(sourceImage, mask, origBounds.jvI(), 2, v);
        } finally {
            if (v != null)
                (v).dispose();
        }

        graphics.a(oldState);
    }
}
