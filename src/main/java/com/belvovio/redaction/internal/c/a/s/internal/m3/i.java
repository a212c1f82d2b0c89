/*
 * Blends the op's overlay pixels into the context's target image. The target is read into an int
 * array, and a scale-and-offset matrix and its inverse link overlay coordinates to destination
 * coordinates. A double loop pairs target and overlay coordinates, tests each target point against
 * the current graphics path, and merges the two pixels with the inherited a and the op's blend
 * mode. The merged array is then written back and handed to ctx.jbG().
 */
package com.belvovio.redaction.internal.c.a.s.internal.m3;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.G;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.M;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.q;
import com.belvovio.redaction.internal.c.a.s.internal.n3.W;
import com.belvovio.redaction.internal.c.a.s.internal.n3.bD;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.n;
import com.belvovio.redaction.internal.c.a.s.internal.v1p.t;
import com.belvovio.redaction.internal.c.a.s.ms.System.ab;
import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class i extends com.belvovio.redaction.internal.c.a.s.internal.p4.a {
    public i(com.belvovio.redaction.internal.c.a.s.internal.p4.i renderer) {
        super(renderer);
    }

    @Override
    protected void a(bD op, com.belvovio.redaction.internal.c.a.s.internal.f9.f ctx) {
        q graphics = (q) ctx.hUm();
        op.jLh().iOI().jvI();
        G origBounds = new G(op.hOP(), op.hTp(), op.iEv(), op.iGf());
        G bmpBounds = new G(op.hTv(), op.hWh(), op.idX(), op.hTK());
        W blendMode = op.jMj();

        n transform = op.jLF().iUl();

        com.belvovio.redaction.internal.c.a.s.internal.j2n.d path = new com.belvovio.redaction.internal.c.a.s.internal.j2n.d(origBounds.jvI());
        path.e(transform);
        G.v(path.c(graphics).ifk()).h(origBounds);

        op.jLG().iwk().jvp();
        int[] overlay = op.jLK().c(ctx.jbq());

        // The path taken from graphics is moved by graphics.jvu() and then by geomMatrix, and the
        // test in the loop scales target points by the same geomMatrix entries so both sit in one
        // space.
        com.belvovio.redaction.internal.c.a.s.internal.j2n.d clipPath = graphics.jvs();
        clipPath.e(graphics.jvu());

        n geomMatrix = com.belvovio.redaction.internal.c.a.s.internal.d9y.i.a(clipPath, graphics);
        clipPath.e(geomMatrix);

        M dstRect = zgU.b(bmpBounds.jvI(), ctx).ifk();
        // sRect is dstRect combined by M.b with the full target extent, and its sizes and offsets
        // drive the loop bounds below.
        M sRect = M.b(dstRect.ifk(), new M(0.0F, 0.0F, ctx.jbG().iGe(), ctx.jbG().hOO())).ifk();

        t srcRect = ctx.jbG().a(new G(0, 0, ctx.jbG().iGe(), ctx.jbG().hOO()), 3, 2498570);
        ab srcBuffer = srcRect.kiQ();
        int[] srcArr = new int[srcRect.hTv() * srcRect.hUt()];

        com.belvovio.redaction.internal.c.a.s.internal.j6s.a.a(srcBuffer, srcArr, 0, srcArr.length);

        // The x scale is dstRect width over origBounds.hTp(), and the y scale is dstRect height
        // over origBounds.hTv(); for example, 300 over 150 gives 2. The offsets are dstRect's
        // origin.
        n matrix = new n(dstRect.iGD() / origBounds.hTp(),
                0.0F, 0.0F, dstRect.hWA() / origBounds.hTv(),
                dstRect.iNy().hNF(),
                dstRect.iNy().hWA());

        // The inverse from jHr() and hSQ() gives mat31, used when a target coordinate must be
        // mapped back to an overlay coordinate; mat32 maps the other way.
        n inverse = matrix.jHr();
        inverse.hSQ();

        float[] mat32 = matrix.iEZ();
        float[] mat31 = inverse.iEZ();

        // Mapping sRect back through the inverse gives myRect, whose values bound and offset the
        // overlay side of the loops.
        com.belvovio.redaction.internal.c.a.s.internal.j2n.d vector = new com.belvovio.redaction.internal.c.a.s.internal.j2n.d(sRect.ifk());
        vector.e(inverse);
        M myRect = vector.c(graphics).ifk();

        float offsetX = sRect.iaH();
        float offsetY = sRect.ivc();

        float bH = myRect.hWA();
        float bW = myRect.iGD();
        float bX = myRect.iyl();
        float bY = myRect.hNF();
        float bOff1 = myRect.iaA();
        float bOff2 = myRect.iaC();

        float h = sRect.hWA();
        float w = sRect.iGD();

        float sourceOffsetY = sRect.iaC();
        float sourceOffsetX = sRect.hNF();

        int sHeight = ctx.jbG().hOO();
        int sWidth = ctx.jbG().iGe();

        // Overlay rows are indexed by this width, while target rows use sWidth.
        int ogWidth = op.jLK().hTv();

        // Blend the overlay pixels onto the target pixels inside the clip path
        for (int y = 0; y < ar.bf(h, bH); y++) {
            int targetY;
            int overlayY;

            // When sRect is taller than myRect, y walks target rows and the overlay row comes from
            // mat31; otherwise y walks overlay rows shifted by bX and the target row comes from
            // mat32.
            if (h > bH) {
                if (y >= sHeight)
                    continue;

                targetY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(y + offsetX), 14);
                overlayY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(f(0.0F, targetY, mat31)[1]), 14);
            } else {
                if (y >= bH)
                    continue;
                overlayY = y + com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(bX), 14);
                targetY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(f(0.0F, overlayY, mat32)[1]), 14);
            }

            for (int x = 0; x < ar.bf(w, bW); x++) {
                int targetX;
                int overlayX;

                // Columns follow the same split, comparing w to bW and using offsetY or bOff1 as
                // the shift.
                if (w > bW) {
                    if (x >= sWidth) {
                        continue;
                    }

                    targetX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(x + offsetY), 14);
                    overlayX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(f(targetX, 0.0F, mat31)[0]), 14);
                } else {
                    if (x >= bW)
                        continue;

                    overlayX = x + com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(bOff1), 14);
                    targetX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(f(overlayX, 0.0F, mat32)[0]), 14);
                }

                if (clipPath.bm(targetX * geomMatrix.iEZ()[0], targetY * geomMatrix.iEZ()[3])) {
                    int ovX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.bg(overlayX, bOff2 - 1.0F), 13);
                    overlayY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.bg(overlayY, bY - 1.0F), 13);

                    int srcX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.bg(targetX, sourceOffsetY - 1.0F), 13);
                    targetY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.bg(targetY, sourceOffsetX - 1.0F), 13);

                    // Both indexes are row-major: an overlay width of 50 with ovX = 4 and overlayY
                    // = 2 gives ovIndex 104.
                    int ovIndex = overlayY * ogWidth + ovX;
                    int srcIndex = targetY * sWidth + srcX;

                    // Masking with 0xffffffffL widens the pixel without sign extension, so -1
                    // becomes 4294967295.
                    long a = overlay[ovIndex] & 0xffffffffL;

                    // A target index outside srcArr is skipped, so that target pixel keeps its
                    // value.
                    if (srcIndex < srcArr.length && srcIndex >= 0) {
                        long b = srcArr[srcIndex] & 0xffffffffL & 0xffffffffL & 0xffffffffL;
                        srcArr[srcIndex] = (int) a(a, b, blendMode, true);
                    }
                }
            }
        }

        // The array must be written back into srcBuffer before srcRect is handed back to
        // ctx.jbG(), or the blended pixels are not stored.
        com.belvovio.redaction.internal.c.a.s.internal.j6s.a.a(srcArr, 0, srcBuffer, srcArr.length);

        ctx.jbG().a(srcRect);
    }
}
