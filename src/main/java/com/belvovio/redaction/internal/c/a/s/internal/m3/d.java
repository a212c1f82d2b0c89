/*
 * Applies an operation of type bo to the context's target image. It reads two rectangles from the
 * op and pushes the first through the op's transform by way of a path. It then asks the op for an
 * image and picks one of two routes by that image's hRg() value. On the pixel route it copies both
 * images into int arrays, walks paired target and source coordinates, and, at each point the
 * context path contains, puts the source pixel's top byte over the target pixel, then writes the
 * array back. On the other route it draws the image through graphics, with the graphics state
 * saved before and restored after.
 */
package com.belvovio.redaction.internal.c.a.s.internal.m3;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.G;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.M;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.j;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.p;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.q;
import com.belvovio.redaction.internal.c.a.s.internal.n3.bo;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.n;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.z;
import com.belvovio.redaction.internal.c.a.s.internal.v1p.t;
import com.belvovio.redaction.internal.c.a.s.ms.System.ab;
import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class d extends com.belvovio.redaction.internal.c.a.s.internal.p4.b {
    public d(com.belvovio.redaction.internal.c.a.s.internal.p4.i renderer) {
        super(renderer);
    }

    @Override
    protected void a(bo op, com.belvovio.redaction.internal.c.a.s.internal.f9.f ctx) {
        q graphics = (q) ctx.hUm();
        op.jLh().iOI().jvI();
        G origBounds = new G(op.hOP(), op.hTp(), op.iEv(), op.iGf());
        G pixelBounds = new G(op.hTv(), op.hWh(), op.idX(), op.hTK());
        p sourceP = op.jMe().iwk().jvp();
        n transform = op.jLF().iUl();

        com.belvovio.redaction.internal.c.a.s.internal.j2n.d path = new com.belvovio.redaction.internal.c.a.s.internal.j2n.d(origBounds.jvI());
        path.e(transform);
        G.v(path.c(graphics).ifk()).h(origBounds);

        op.jLG().iwk().jvp();

        com.belvovio.redaction.internal.c.a.s.internal.j2n.c sourceImage = op.jLK().b(ctx.jbq());

        // Only this value takes the per-pixel route; any other value draws the image through
        // graphics in the else branch.
        if (sourceImage.hRg() == 2498570) {
            // The path from ctx.jbM() is moved by ctx.jbQ() so that its containment test at the
            // inner loop is made in the same space as the target coordinates computed below.
            com.belvovio.redaction.internal.c.a.s.internal.j2n.d srcPath = ctx.jbM().iNu();
            srcPath.e(ctx.jbQ());

            M srcRect = zgU.b(pixelBounds.jvI(), ctx).ifk();

            // Both images are read through t objects, and their buffers are copied into plain int
            // arrays so each pixel can be read and set by index; row-major size is hTv() times
            // hUt().
            t srcRect1 = ctx.jbG().a(new G(0, 0, ctx.jbG().iGe(), ctx.jbG().hOO()), 3, 2498570);
            t dstRect = sourceImage.a(new G(0, 0, sourceImage.iGe(), sourceImage.hOO()), 1, 2498570);

            ab targetBuffer = srcRect1.kiQ();
            ab sourceBuffer = dstRect.kiQ();
            int[] targetPixels = new int[srcRect1.hTv() * srcRect1.hUt()];
            int[] sourcePixels = new int[dstRect.hTv() * dstRect.hUt()];
            com.belvovio.redaction.internal.c.a.s.internal.j6s.a.a(targetBuffer, targetPixels, 0, targetPixels.length);
            com.belvovio.redaction.internal.c.a.s.internal.j6s.a.a(sourceBuffer, sourcePixels, 0, sourcePixels.length);

            // m1 maps a source pixel coordinate to a target coordinate: each scale is srcRect
            // extent over dstRect pixel count, and the offsets come from srcRect.iNy(). For
            // example, srcRect width 200 over a 100-pixel dstRect gives x scale 2, so source
            // column 10 lands near target column 20 before the offset is added.
            n m1 = new n(srcRect.iGD() / dstRect.hTv(), 0.0F, 0.0F, srcRect.hWA() / dstRect.hUt(),
                    srcRect.iNy().hNF(), srcRect.iNy().hWA());

            // m2 comes from m1 through jHr() and hSQ() and is used only when the loop starts from
            // a target coordinate and needs the matching source one.
            n m2 = m1.jHr();
            m2.hSQ();

            // Copy the alpha channel of the source image into the target pixels inside the clip path
            for (int row = 0; row < ar.bf(srcRect.hWA(), dstRect.hUt()); row++) {
                int targetY;
                int sourceY;
                // When srcRect is taller than the source pixel rows, row counts target rows
                // (shifted by srcRect.iaH()) and the source row is found through m2; otherwise row
                // is the source row itself and the target row comes from m1. Rows past the target
                // height or the source height are skipped in the matching branch.
                if (srcRect.hWA() > dstRect.hUt()) {
                    if (row >= ctx.jbG().hOO()) {
                        continue;
                    }
                    targetY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(row + srcRect.iaH()), 14);
                    sourceY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(a(j.d(new j(0, targetY)).iqd(), m2)
                            .hWA()), 14);
                } else {
                    if (row >= sourceImage.hOO()) {
                        continue;
                    }
                    sourceY = row;
                    targetY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(a(j.d(new j(0, sourceY)).iqd(), m1)
                            .hWA()), 14);
                }
                for (int col = 0; col < ar.bf(srcRect.iGD(), dstRect.hTv()); col++) {
                    int targetX;
                    int sourceX;
                    // Columns follow the same rule as rows: srcRect.iGD() against dstRect.hTv()
                    // decides which side the column counter walks and which matrix gives the other
                    // side.
                    if (srcRect.iGD() > dstRect.hTv()) {
                        if (col >= ctx.jbG().iGe()) {
                            continue;
                        }
                        targetX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(col + srcRect.ivc()), 14);
                        sourceX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(a(j.d(new j(targetX, 0)).iqd(),
                                m2).hNF()), 14);
                    } else {
                        if (col >= sourceImage.iGe()) {
                            continue;
                        }
                        sourceX = col;
                        targetX = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.iW(a(j.d(new j(sourceX, 0)).iqd(),
                                m1).hNF()), 14);
                    }

                    // Pixels are touched only where the path contains the target point, so
                    // everything outside it keeps its original value.
                    if (srcPath.bm(targetX, targetY)) {
                        int t = ar.it(sourceX, dstRect.hTv() - 1);
                        sourceY = ar.it(sourceY, dstRect.hUt() - 1);
                        int s = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.bg(targetX, srcRect.iaC() - 1.0F),
                                13);
                        targetY = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(ar.bg(targetY, srcRect.hNF() - 1.0F), 13);

                        // Both indexes are row-major: with a source width of 100, t = 5 and
                        // sourceY = 3 give idx = 305.
                        int idx = sourceY * dstRect.hTv() + t;
                        int idx1 = targetY * srcRect1.hTv() + s;

                        // A target index outside the array is skipped rather than written.
                        if (idx1 < targetPixels.length && idx1 >= 0) {
                            // The low 24 bits of the target are kept and the top 8 bits come from
                            // the source. For example, target 0x11223344 and source 0xAABBCCDD
                            // give 0xAA223344.
                            targetPixels[idx1] = (int) (targetPixels[idx1] & 0xffffff | sourcePixels[idx] & 0xff000000L);
                        }
                    }
                }
            }
            // The edited array must be copied into targetBuffer before srcRect1 is handed back to
            // ctx.jbG(); dstRect then goes back to sourceImage.
            com.belvovio.redaction.internal.c.a.s.internal.j6s.a.a(targetPixels, 0, targetBuffer, targetPixels.length);
            ctx.jbG().a(srcRect1);
            sourceImage.a(dstRect);
        } else {
            sourceImage.a(sourceP.jvp());

            // The state taken here is restored at the end of the branch, so the settings from
            // ctx.jbQ() and ctx.jbM() and the modes set below do not carry over to later drawing.
            z oldState = graphics.jvr();
            graphics.a(ctx.jbQ(), 0);
            graphics.a(ctx.jbM(), 0);

            com.belvovio.redaction.internal.c.a.s.internal.l3.b.a(origBounds.jvI(), new G(0, 0, sourceImage.iGe(), sourceImage.hOO())).h(origBounds);

            com.belvovio.redaction.internal.c.a.s.internal.v1p.b v = new com.belvovio.redaction.internal.c.a.s.internal.v1p.b();
            // The finally block disposes v even when the draw call throws.
            try {
                v.aeo(3);
                graphics.agk(2);
                graphics.afM(7);

                graphics.a(sourceImage, pixelBounds.jvI(), origBounds.hRg(),
                        origBounds.iqx(), origBounds.hTp(), origBounds.hTv(),
                        2, v);
            } finally {
                if (v != null)
                    (v).dispose();
            }

            graphics.a(oldState);
        }
    }
}
