/*
 * Builds java.awt.Stroke objects from pen parameters through one factory chosen when the class is
 * initialized. If ExtendedStroke can be instantiated reflectively, the extended factory is used;
 * otherwise the basic factory is used, and it only builds BasicStroke. The public static methods
 * forward to the chosen factory. The extended factory uses a plain BasicStroke when nothing needs
 * ExtendedStroke. When building an ExtendedStroke throws, it logs the exception through Trace and
 * falls back to BasicStroke.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.Diagnostics.Trace;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.LineCap;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.LineJoin;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.stroke.ExtendedStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactories {

    /**
     * Both methods take caps and joins as integer codes, which the implementations map through
     * LineCap.mirrorCap and LineJoin.mirrorJoin before they reach AWT.
     */
    interface StrokeFactory {
        Stroke createStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, int flags, AffineTransform tr, AffineTransform img_transform, int interpolation, Graphics imageInterpolation);

        Stroke createSimpleStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, AffineTransform tr, AffineTransform img_transform, int interpolation);
    }

    /**
     * Set once by the static block below and never null afterwards, since both branches assign it.
     */
    static StrokeFactory factory;

    static {
        // The no-argument instantiation is only a probe and its result is discarded; any Exception
        // it throws, such as InstantiationException, selects BasicStrokeFactory for the whole run.
        try {
            ExtendedStroke.class.newInstance();
            factory = new ExtendedStrokeFactory();
        } catch (Exception ex) {
            factory = new BasicStrokeFactory();
        }
    }

    /**
     * Start or end cap codes in this set rule out the plain BasicStroke shortcut in
     * ExtendedStrokeFactory.createStroke.
     */
    private static boolean isComplexCap(int cap) {
        return (cap == 20 || cap == 19 || cap == 18 || cap == 17 || cap == 3 || cap == 1 || cap == 2);
    }

    public static Stroke createStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, int flags, AffineTransform tr, AffineTransform img_transform, int interpolation, Graphics imageInterpolation) {
        return factory.createStroke(width, startCap, endCap, join, miterlimit, dash, dash_phase, flags, tr, img_transform, interpolation, imageInterpolation);
    }

    public static Stroke createSimpleStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, AffineTransform tr, AffineTransform img_transform, int interpolation) {
        return factory.createSimpleStroke(width, startCap, endCap, join, miterlimit, dash, dash_phase, tr, img_transform, interpolation);
    }

    /**
     * BasicStroke has a single cap, so this factory applies endCap to both line ends and ignores
     * startCap, flags, both transforms, interpolation and the Graphics argument.
     */
    final static class BasicStrokeFactory implements StrokeFactory {

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, int flags, AffineTransform tr, AffineTransform img_transform, int interpolation, Graphics imageInterpolation) {
            return new BasicStroke(width, LineCap.mirrorCap(endCap), LineJoin.mirrorJoin(join), miterlimit, dash, dash_phase);
        }

        @Override
        public Stroke createSimpleStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, AffineTransform tr, AffineTransform img_transform, int interpolation) {
            // Sends flags 0 and a null Graphics to createStroke, which ignores both here anyway.
            return createStroke(width, startCap, endCap, join, miterlimit, dash, dash_phase, 0, tr, img_transform, interpolation, null);
        }
    }

    /**
     * Tries to avoid ExtendedStroke when a BasicStroke is enough, and falls back to BasicStroke
     * when ExtendedStroke fails.
     */
    final static class ExtendedStrokeFactory implements StrokeFactory {

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, int flags, AffineTransform tr, AffineTransform img_transform, int interpolation, Graphics imageInterpolation) {
            // The shortcut applies only when flags and interpolation are 0, the dash has fewer
            // than two entries, both transforms are null or identity, and neither cap is complex.
            // Its miter limit becomes miterlimit * 1.8 - 0.799, e.g. 10 becomes 17.201 and 1
            // becomes 1.001, which stays at or above the minimum of 1 that BasicStroke enforces
            // for miter joins.
            if (flags == 0
                    && (dash == null || dash.length < 2)
                    && interpolation == 0
                    && (img_transform == null || img_transform.isIdentity())
                    && (tr == null || tr.isIdentity())
                    && !isComplexCap(startCap) && !isComplexCap(endCap)) {
                /* Scales the miter limit before handing it to BasicStroke */
                return new BasicStroke(width, LineCap.mirrorCap(endCap), LineJoin.mirrorJoin(join), (miterlimit * 1.8f) - 0.799f, dash, dash_phase);
            } else {
                try {
                    // startCap and endCap go through as they are; only the join is mirrored for
                    // ExtendedStroke.
                    return new ExtendedStroke(width, startCap, endCap, LineJoin.mirrorJoin(join), miterlimit, dash, dash_phase, flags, tr, img_transform, interpolation, imageInterpolation);
                } catch (Exception ex) {
                    // Logged at the class-wide Trace level; the fallback below uses the unscaled
                    // miter limit and only endCap.
                    Trace.logException(ex);
                    return new BasicStroke(width, LineCap.mirrorCap(endCap), LineJoin.mirrorJoin(join), miterlimit, dash, dash_phase);
                }
            }
        }

        @Override
        public Stroke createSimpleStroke(float width, int startCap, int endCap, int join, float miterlimit, float[] dash, float dash_phase, AffineTransform tr, AffineTransform img_transform, int interpolation) {
            try {
                // Unlike createStroke, this always tries ExtendedStroke first and passes no flags
                // or Graphics.
                return new ExtendedStroke(width, startCap, endCap, LineJoin.mirrorJoin(join), miterlimit, dash, dash_phase, tr, img_transform, interpolation);
            } catch (Exception ex) {
                Trace.logException(ex);
                return new BasicStroke(width, LineCap.mirrorCap(endCap), LineJoin.mirrorJoin(join), miterlimit, dash, dash_phase);
            }
        }
    }
}
