/*
 * Maps a Paint2 brush to a drawing-layer Brush by testing its runtime type in a fixed order and
 * copying the matching fields into a new object. TwoColorBrush is checked first, then
 * AngledGradientBrush (split into linear and two-point cases), then GradientBrushBase, ImageBrush
 * and SolidBrush, so a brush that is an instance of several of these takes the first matching
 * branch. Geometry, colors, paths and transforms go through the helper classes and through
 * PathConverter, PointConverter and FillConverter. Any brush matching none of these types yields
 * null.
 */
package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.brushes.AngledGradientBrush;
import com.belvovio.redaction.internal.brushes.GradientBrushBase;
import com.belvovio.redaction.internal.brushes.ImageBrush;
import com.belvovio.redaction.internal.brushes.InterpolatedGradientBrush;
import com.belvovio.redaction.internal.brushes.LinearGradientBrush;
import com.belvovio.redaction.internal.brushes.MultiColorGradientBrush;
import com.belvovio.redaction.internal.imaging.brushes.SolidBrush;
import com.belvovio.redaction.internal.brushes.TwoColorBrush;
import com.belvovio.redaction.internal.brushes.TwoPointGradientBrush;
import com.belvovio.redaction.internal.imaging.Blend;
import com.belvovio.redaction.internal.imaging.Paint2;
import com.belvovio.redaction.internal.imaging.internal.helpers.ColorHelper;
import com.belvovio.redaction.internal.imaging.internal.helpers.DashHelper;
import com.belvovio.redaction.internal.imaging.internal.helpers.MatrixHelper;
import com.belvovio.redaction.internal.imaging.internal.helpers.OpacityHelper;
import com.belvovio.redaction.internal.imaging.internal.helpers.PathHelper;
import com.belvovio.redaction.internal.imaging.internal.helpers.PointHelper;
import com.belvovio.redaction.internal.imaging.internal.helpers.SizeHelper;
import com.belvovio.redaction.internal.imaging.internal.drawing.Brush;
import com.belvovio.redaction.internal.imaging.internal.drawing.Matrix;
import com.belvovio.redaction.internal.imaging.internal.drawing.PathGradientBrush;
import com.belvovio.redaction.internal.imaging.internal.drawing.PointF;
import com.belvovio.redaction.internal.imaging.internal.rendering.GradientPathBrush;
import com.belvovio.redaction.internal.imaging.internal.rendering.SolidFill;
import com.belvovio.redaction.internal.imaging.internal.rendering.TextureBrush;
import com.belvovio.redaction.internal.imaging.internal.runtime.TypeHelper;

/**
 * The brushes converter.
 */
public final class BrushConverter {

    /**
     * Converts a brush.
     *
     * @param brush The brush.
     * @return The converted brush.
     */
    public static Brush convertBrush(final Paint2 brush) {

        // Stays null when no branch matches.
        Brush result = null;
        if (TypeHelper.isInstance(brush, TwoColorBrush.class)) {
            TwoColorBrush twoColor = TypeHelper.cast(brush, TwoColorBrush.class);
            // A two-color brush becomes a SolidFill built from its style and from its start and
            // end colors, each turned into a PointF.
            SolidFill s = new SolidFill
                    (
                            twoColor.getStyle(),
                            PointHelper.toPointF(twoColor.getStartColor()),
                            PointHelper.toPointF(twoColor.getEndColor())
                    );
            result = s;
        } else if (TypeHelper.isInstance(brush, AngledGradientBrush.class)) {
            AngledGradientBrush angled = TypeHelper.cast(brush, AngledGradientBrush.class);
            // Only the linear and two-point branches set this; an angled brush of any other kind
            // leaves it null, and the result then stays null.
            TextureBrush texture = null;
            if (TypeHelper.isInstance(brush, LinearGradientBrush.class)) {
                LinearGradientBrush linear = TypeHelper.cast(brush, LinearGradientBrush.class);
                Matrix matrix = MatrixHelper.fromBounds(linear.getBounds());
                // A scale of 0 on either axis is set to 1 before the matrix is used, so scales (0,
                // 2) become (1, 2).
                if (matrix.getScaleX() == 0) {
                    matrix.setScaleX(1);
                }
                if (matrix.getScaleY() == 0) {
                    matrix.setScaleY(1);
                }

                texture = new TextureBrush
                        (
                                matrix,
                                PointHelper.toPointF(linear.getStartColor()),
                                PointHelper.toPointF(linear.getEndColor()),
                                linear.getAngle(),
                                linear.isRotateWithShape()
                        );

                // The blend is optional; without one the texture keeps the blend TextureBrush was
                // built with.
                Blend blend = linear.getBlend();
                if (blend != null) {
                    texture.setBlend(ColorHelper.toBlend(blend));
                }
            } else if (TypeHelper.isInstance(brush, TwoPointGradientBrush.class)) {
                TwoPointGradientBrush twoPoint = TypeHelper.cast(brush, TwoPointGradientBrush.class);
                // The two-point kind passes PointF.empty() for both color points, and its
                // interpolator is converted into a path on the texture instead. This matrix gets
                // no zero-scale adjustment.
                texture = new TextureBrush
                        (
                                MatrixHelper.fromBounds(twoPoint.getBounds()),
                                PointF.empty(),
                                PointF.empty(),
                                twoPoint.getAngle(), twoPoint.isRotateWithShape()
                        );
                texture.setPath(PathConverter.convertPath(twoPoint.getInterpolator()));
            }

            // These settings are shared by both angled kinds: the scaling flag, the transform
            // (applied only when hasTransform is true) and the opacity.
            if (texture != null) {
                texture.setScaled(angled.isScaled());
                if (angled.hasTransform()) {
                    texture.setTransform(OpacityHelper.toMatrix(angled.getTransform()));
                }

                texture.setOpacity(angled.getOpacity());
                result = texture;
            }
        } else if (TypeHelper.isInstance(brush, GradientBrushBase.class)) {
            GradientBrushBase gradient = TypeHelper.cast(brush, GradientBrushBase.class);
            GradientPathBrush g;
            // An explicit path takes precedence; otherwise the brush's point list builds the
            // gradient shape.
            if (gradient.getPath() != null) {
                g = new GradientPathBrush(PathHelper.toGraphicsPath(gradient.getPath()));
            } else {
                g = new GradientPathBrush(SizeHelper.toPointFArray(gradient.getPoints()));
            }

            g.setStartPoint(SizeHelper.toPointF(gradient.getStartPoint()));
            g.setEndPoint(SizeHelper.toPointF(gradient.getEndPoint()));
            // Unlike the angled branch, the transform here is converted without a hasTransform
            // check.
            g.setTransform(OpacityHelper.toMatrix(gradient.getTransform()));
            g.setOpacity(gradient.getOpacity());

            // Multi-color brushes add a blend, a center color taken from the end color, and
            // surround colors from the color list. Interpolated brushes add a path instead, and
            // plain gradient brushes get neither.
            if (TypeHelper.isInstance(brush, MultiColorGradientBrush.class)) {
                MultiColorGradientBrush multiColor = TypeHelper.cast(brush, MultiColorGradientBrush.class);
                g.setBlend(ColorHelper.toBlend(multiColor.getBlend()));
                g.setCenterColor(PointHelper.toPointF(multiColor.getEndColor()));
                g.setSurroundColors(PointConverter.convertPoints(multiColor.getColors()));
            } else if (TypeHelper.isInstance(brush, InterpolatedGradientBrush.class)) {
                InterpolatedGradientBrush interpolated = TypeHelper.cast(brush, InterpolatedGradientBrush.class);
                g.setPath(PathConverter.convertPath(interpolated.getInterpolator()));
            }

            result = g;
        } else if (TypeHelper.isInstance(brush, ImageBrush.class)) {
            ImageBrush imageBrush = TypeHelper.cast(brush, ImageBrush.class);
            // The shape data comes from the image attributes, and FillConverter yields null when
            // those attributes are null.
            PathGradientBrush p = new PathGradientBrush
                    (
                            DashHelper.toImage(imageBrush.getImage()),
                            MatrixHelper.fromBounds(imageBrush.getBounds()),
                            FillConverter.convertFill(imageBrush.getImageAttributes())
                    );

            p.setTransform(OpacityHelper.toMatrix(imageBrush.getTransform()));
            p.setOpacity(imageBrush.getOpacity());
            result = p;
        } else if (TypeHelper.isInstance(brush, SolidBrush.class)) {
            SolidBrush solid = TypeHelper.cast(brush, SolidBrush.class);
            // The fully qualified name avoids a clash with the imported source SolidBrush; only
            // the start color is carried over.
            com.belvovio.redaction.internal.imaging.internal.drawing.SolidBrush s = new com.belvovio.redaction.internal.imaging.internal.drawing.SolidBrush
                    (
                            PointHelper.toPointF(solid.getStartColor())
                    );

            result = s;
        }

        return result;
    }
}
