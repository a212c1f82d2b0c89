/*
 * Draws an image built from two op images for an op of type U. It loads the op's jLh() rectangle
 * into the context's path and stops early when clipPath.d(graphics) returns true. Otherwise it
 * reads two rectangles that share their last two values, builds the image with the static p4.h.a,
 * and pushes the first rectangle through the op's transform. The region bgFgBounds of that image
 * is drawn into the area given by origBounds, with graphics state saved before and restored after.
 */
package com.belvovio.redaction.internal.c.a.s.internal.m3;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.G;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.j;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.q;
import com.belvovio.redaction.internal.c.a.s.internal.n3.U;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.n;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.z;

public class f extends com.belvovio.redaction.internal.c.a.s.internal.p4.e {
    public f(com.belvovio.redaction.internal.c.a.s.internal.p4.i renderer) {
        super(renderer);
    }

    @Override
    protected void a(U op, com.belvovio.redaction.internal.c.a.s.internal.f9.f ctx) {
        q graphics = (q) ctx.hUm();
        G clip = op.jLh().iOI().jvI();
        com.belvovio.redaction.internal.c.a.s.internal.j2n.d clipPath = ctx.jbM().iNu();
        clipPath.b(clip.jvI());

        // Returning here skips building the image as well as drawing it.
        if (clipPath.d(graphics))
            return;

        G origBounds = new G(op.hOP(), op.hTp(), op.idX(), op.hTK());
        G bgFgBounds = new G(op.hTv(), op.hWh(), op.idX(), op.hTK());

        // The two op images are combined with the op's iEv() and iGf() values into the image that
        // is drawn below.
        com.belvovio.redaction.internal.c.a.s.internal.j2n.c sourceImage = com.belvovio.redaction.internal.c.a.s.internal.p4.h.a(op.jLH()
                .b(ctx.jbq()), op.jLI().b(ctx.jbq()), new j(op.iEv(), op.iGf()));

        op.jLE();

        n transform = op.jLF().iUl();
        op.jLG().iwk().jvp();

        com.belvovio.redaction.internal.c.a.s.internal.j2n.d path = new com.belvovio.redaction.internal.c.a.s.internal.j2n.d(origBounds.jvI());
        path.e(transform);
        G.v(path.c(graphics).ifk()).h(origBounds);

        // The state is saved before ctx.jbQ() and ctx.jbM() are applied and restored after the
        // draw, so those settings do not leak to later operations.
        z oldState = graphics.jvr();
        graphics.a(ctx.jbQ(), 0);
        graphics.a(ctx.jbM(), 0);

        com.belvovio.redaction.internal.c.a.s.internal.l3.b.a(origBounds.jvI(), new G(0, 0, sourceImage.iGe(), sourceImage.hOO())).h(origBounds);

        com.belvovio.redaction.internal.c.a.s.internal.v1p.b v = new com.belvovio.redaction.internal.c.a.s.internal.v1p.b();
        try {
            v.aeo(3);
            graphics.agk(2);
            graphics.afM(7);

            // The source region is bgFgBounds while the destination is given by four separate
            // values read from origBounds after it was transformed and adjusted above.
            graphics.a(sourceImage, bgFgBounds.jvI(),
                    origBounds.hRg(), origBounds.iqx(),
                    origBounds.hTp(), origBounds.hTv(),
                    2, v);
        } finally {
            // Disposal sits in finally so that v is released even when the draw fails.
            if (v != null)
                (v).dispose();
        }

        graphics.a(oldState);
    }
}
