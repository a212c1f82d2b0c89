/*
 * Draws onto a raster image by turning Graphics calls into java.awt.Graphics2D operations on the
 * image's native buffer. A private world matrix, combined with the page unit and page scale in
 * getScaledTransform, maps most stroke, fill, image and clip geometry into device space. The
 * Graphics2D transform, stroke and clip are changed only for the length of one operation and are
 * put back in finally blocks. Strokes go from the public draw methods through strokeWithCaps or
 * drawPath into drawStrokeShape, which uses either renderStrokedShape or a fallback that builds
 * the stroke outline itself; fills go through fillShapeWithBrush into paintShape. The clip is kept
 * as device-space Areas in RenderState, and save/restore keep a linked stack of GraphicsState
 * objects, while text is measured with TextLayout, or word by word through layoutWord when tab
 * stops apply.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GradientBrush;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsState;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.LinearGradientBrush;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.MetafileImage;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Text.GlyphRun;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Text.TextLayout;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.DrawingMath;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GeometryMath;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.MatrixUtils;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.ShapeAdapter;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.awt.image.AffineImageFilter;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref2;

/**
 * Holds the state that Graphics2D has no slot for (world matrix, page unit and scale, clip
 * regions, mode codes) and keeps the Graphics2D rendering hints in step with the integer mode
 * codes the Graphics API uses.
 */
class ImageGraphics extends Graphics {
    /**
     * Context obtained from the target image's native raster; every pixel this class produces is
     * drawn through it.
     */
    Graphics2D graphics2D;
    /**
     * Stores the compositing mode code despite its name; requiresPixelAdjust treats codes 2 and 4
     * as turning pixel adjustment off, and the default 0 leaves it on.
     */
    private int smoothingMode = 0;
    /**
     * Cached pixel offset mode code; getPixelOffsetMode returns it only while it belongs to the
     * family of the current interpolation hint, otherwise it is rewritten from that hint.
     */
    private Integer interpolationMode = 3;
    /**
     * Smoothing mode code last accepted by setSmoothingMode, or -1 after an unknown code.
     */
    private Integer alphaInterpolationMode = 0;
    private int renderingQuality = 4;
    /**
     * Clip type code that also selects the text antialiasing and fractional metrics hints;
     * measureStringLayout switches it temporarily and restores it.
     */
    private int textRenderingMode;
    Image2 image;
    /**
     * World transform kept apart from the Graphics2D transform; getTransform4 hands out copies and
     * setTransform5 copies values into it, so this instance is never replaced after construction.
     */
    Matrix baseMatrix;
    /**
     * Page unit code, exposed through getTextContrast/setTextContrast and used with pageScale to
     * build the page transform and unit conversions.
     */
    private int unit = 1;
    private float pageScale = 1f;
    /**
     * Clip state in device space; created last in the constructor because it snapshots the
     * transform, unit and page scale.
     */
    private RenderState renderState;
    /**
     * Full image rectangle; applyClipRegion resets the Graphics2D clip to it before a region is
     * intersected in, and getClipShape returns it.
     */
    Rectangle clipBounds;
    /**
     * Point exposed by getClipBounds/setClipBounds; the stored reference is handed out as is.
     */
    private Point2 position = new Point2(0,0);
    /**
     * Head of a singly linked stack of saved states, linked through GraphicsState.setPrevious;
     * null means nothing is saved.
     */
    private GraphicsState stateStack = null;

    static int noLimit = 999999;

    /**
     * Binds to the image's first frame; the image must be non-null and must not have a format that
     * Image2.isAlphaPixelFormat flags, or construction throws.
     */
    public ImageGraphics(Image2 image)	{
        if (image == null) {
            throw new ArgumentException2("Value of 'image' cannot be null");
        }
        if (Image2.isAlphaPixelFormat(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // All later drawing goes to this context, so the image's own buffer is modified in place.
        graphics2D = (Graphics2D) image.getFrames().getImageData().getNativeImage().getGraphics();
        this.image = image;
        // The world transform must exist before RenderState is built, because its constructor
        // reads getTransform4.
        setBaseMatrix(new Matrix());
        getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Code 3 stores 3 in interpolationMode and sets bilinear interpolation as the starting
        // image quality.
        setPixelOffsetMode(3);
        // Clip type 0 turns text antialiasing on and fractional metrics off.
        setClipType(0);
        clipBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());

        // Created last so that the snapshot it takes of the transform, unit and page scale sees
        // the values set above.
        renderState = new RenderState(this);
    }

    private Matrix getBaseMatrix() {
        return baseMatrix;
    }

    private void setBaseMatrix(Matrix baseMatrix) {
        this.baseMatrix = baseMatrix;
    }

    /**
     * Divides a distance by the largest stretch of the transform: for transforms with general
     * scale or a general matrix it uses the square root of the determinant, otherwise the largest
     * singular value of the 2x2 linear part.
     */
    private float scaleDistance(AffineTransform transform, float distance) {
        double variance;
        // For a non-uniform scale of 2 by 3 this gives sqrt(6), about 2.449, so a distance of 1
        // becomes about 0.408.
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM | AffineTransform.TYPE_GENERAL_SCALE)) != 0) {
            variance = Math.sqrt(transform.getDeterminant());
        }
        else {
            double transformScaleX = transform.getScaleX();
            double transformShearing = transform.getShearX();
            double transformRotation = transform.getShearY();
            double transformScaleY = transform.getScaleY();

            // J, K and Z are the entries of the 2x2 matrix product used for the singular value;
            // for a uniform scale of 2, J = K = 4 and Z = 0, so variance = sqrt((4 + 4 + 0) / 2) =
            // 2.
            double eigenvJ = transformShearing * transformShearing + transformScaleY * transformScaleY;
            double eigenvK = transformScaleX * transformScaleX + transformRotation * transformRotation;
            double eigenvZ = 2 * (transformScaleX * transformShearing + transformRotation * transformScaleY);
            variance = Math.sqrt((eigenvJ + eigenvK + Math.sqrt(eigenvZ * eigenvZ + (eigenvJ - eigenvK) * (eigenvJ - eigenvK))) / 2);
        }
        // The identity transform gives a variance of 1 and leaves the distance unchanged; a zero
        // determinant in the first branch divides by zero.
        return (float) (distance / variance);
    }

    @Override
    public Graphics2D getGraphics2D() {
        return graphics2D;
    }

    /**
     * Pens with a custom start or end cap go through drawPath, which splits figures and builds cap
     * geometry; other pens are stroked directly. A null pen skips the cap check and is rejected by
     * drawStrokeShape.
     */
    private void strokeWithCaps(Pen pen, Shape shape) {
        if (pen != null) {
            CustomLineCap[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                // Converts the AWT shape into point and type arrays so the cap code can work on
                // figures.
                GraphicsPath2 path = new GraphicsPath2(ShapeAdapter.toCorePath(shape));
                drawPath(pen, new GraphicsPath(path.getPoints(), path.getTypes()));
                return;
            }
        }
        drawStrokeShape(pen, shape, null, false);
    }

    /**
     * Strokes without the singleton flag, so renderStrokedShape is handed the whole shape as its
     * primary shape.
     */
    private void drawStrokedShape(Pen pen, Shape shape, Shape wholeShape) {
        drawStrokeShape(pen, shape, wholeShape, false);
    }

    /**
     * Widens a modifiable pen so that, after the pen, world and page transforms, it still covers
     * about one device unit; pens that are not modifiable are left unchanged.
     */
    private void adjustPenWidth(Pen pen, AffineTransform trans, AffineTransform orig_trans) {
        if (pen.modifiable) {
            // The clones keep the caller's transform object unchanged when the pen and graphics
            // transforms are prepended.
            if (!pen.getTransform().isIdentity()) {
                orig_trans = (AffineTransform) orig_trans.clone();
                orig_trans.preConcatenate(pen.getTransform().getTransform());
            }
            if (!trans.isIdentity()) {
                orig_trans = (AffineTransform) orig_trans.clone();
                orig_trans.preConcatenate(trans);
            }

            // scaleDistance(t, 1) is the user-space length that maps to one device unit.
            final float distance = scaleDistance(orig_trans, 1f);
            final int fl = (int) distance;
            // Rounds down to a multiple of 0.5: a transform scale of 0.4 gives 2.5, which stays
            // 2.5; a scale of 0.3 gives 3.33, which becomes 3.
            float dst = distance - fl < 0.5 ? fl : fl + 0.5f;
            // The width is only ever raised here; callers put the old width back in their finally
            // blocks.
            if (dst > pen.getWidth()) {
                pen.setWidth(dst);
            }
        }
    }

    // originalShape is the primary shape to render, wholeShape is needed for caps
    private void renderStrokedShape(Pen pen, Shape originalShape, Shape wholeShape, boolean penIsSingleton) {
        // The pen width, pen transform, Graphics2D stroke and transform are saved here because the
        // steps below change all four, and the finally block puts them back.
        final float oldPenWidth = pen.getWidth();
        final Matrix oldPenTransform = pen.getTransform();
        final Stroke oldPenStroke = getGraphics2D().getStroke();
        final AffineTransform oldTransform = getGraphics2D().getTransform();
        // Hatch pens are painted through a pixel mask by renderShadowedPath first, and later steps
        // skip the hairline draw for them.
        final boolean hatchPen = pen.getBrush() instanceof HatchBrush;

        if (hatchPen) {
            // Draws the primary shape only when it exists and the call is a singleton; otherwise
            // the whole shape, which for capped paths also covers the cap geometry.
            Shape pathForShadow = originalShape == null || !penIsSingleton ? wholeShape : originalShape;
            renderShadowedPath(pen, ShapeAdapter.toGraphicsPath(pathForShadow));
        }

        try {
            // Page transform of the current world matrix, unit and page scale; later steps use it
            // to move geometry into device space.
            AffineTransform transform = getScaledTransform();

            Shape shape = ShapeAdapter.toShape(originalShape == null || !penIsSingleton ? wholeShape : originalShape);
            Shape wholeShapeShape = ShapeAdapter.toShape(wholeShape);
            // Deep copy so that transforming it does not alter the caller's path; a second
            // untransformed copy follows for the texture clip.
            com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath originalGraphics = (com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath) ShapeAdapter.toCorePath(shape).deepClone();

            // Kept in user space because clipToTexturedStroke strokes it again with the pen's own
            // stroke.
            Shape origGraphicsPathShape = ShapeAdapter.toShape((com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath) originalGraphics.deepClone());

            // A texture brush with a width-1 pen keeps the path in user space; that case later
            // sets the Graphics2D transform instead.
            if (!(pen.getBrush() instanceof TextureBrush) || pen.getWidth() != 1) {
                originalGraphics.transform(transform);
            }

            Shape gpShape = ShapeAdapter.toShape(originalGraphics);

            boolean renderPenAsFilled = true;
            // Only plain pens (no custom caps, identity pen transform, dash style 0) are tested
            // for hairline drawing; other pens always go to the filled-stroke path.
            if (pen.getCustomCaps()[0] == null && pen.getCustomCaps()[1] == null && pen.getTransform().isIdentity() && pen.getDashStyle() == 0)
            {
                Pen penButtCap = pen.getStrokeWithoutCaps();
                penButtCap.setStartCap(0);
                penButtCap.setEndCap(0);
                // Strokes a 10-unit horizontal probe line with butt caps and maps it to device
                // space; the bounds of the result show how thick this pen really renders.
                com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath buttStrokePath = (com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath) ShapeAdapter.toCorePath(penButtCap.createStrokeWithContext(null, 0, null)
                        .createStrokedShape(new GraphicsPath(new PointF[]{new PointF(0, 0), new PointF(10, 0)}, new byte[]{0, 1}))).deepClone();
                buttStrokePath.transform(transform);
                Shape buttGpShape = ShapeAdapter.toShape(buttStrokePath);
                // For a width-1 pen under an identity transform the probe outline is 10 by 1, so
                // heightRes is 1.
                float heightRes = (float) buttGpShape.getBounds2D().getHeight();
                float widthRes = (float) buttGpShape.getBounds2D().getWidth();

                // Per-axis scale of the world matrix; dividing the pen width by it gives the pen's
                // size relative to that scale.
                float[] ratios = MatrixUtils.getScaleFactors(getTransform4());
                float scaleX = penButtCap.getWidth() / ratios[0];
                float scaleY = penButtCap.getWidth() / ratios[1];

                boolean isNarrowerThan1_5 = heightRes < 1.5 || widthRes < 1.5;
                boolean isNarrowerThan1 = heightRes <= 1 || widthRes <= 1;
                // True only for pens of width at most 1 under an axis scale of 1, a device page
                // unit and a page scale of 1; such pens are drawn as hairlines.
                boolean scaleIsLessThan1 = (scaleY <= 1.0001 || scaleX <= 1.0001)
                        && (DrawingMath.compare(ratios[0], 1.0) == 0 || DrawingMath.compare(ratios[1], 1.0) == 0)
                        && penButtCap.getWidth() <= 1 && DrawingMath.isDeviceUnit(getTextContrast()) && DrawingMath.compare(getPageScale(), 1.0) == 0;
                // Width-1 pen, identity transform: heightRes 1 fails heightRes > 1, so the outline
                // is drawn with the current Graphics2D stroke; a width-3 pen gives heightRes 3 and
                // is filled as a stroke.
                renderPenAsFilled = (penButtCap.getWidth() >= heightRes || heightRes >= 1.5f)
                        && heightRes > 1 && !scaleIsLessThan1;
                if (!renderPenAsFilled)
                {
                    if (!hatchPen)
                    {
                        // Hairline case: draws the device-space outline with the brush paint and
                        // the current Graphics2D stroke, which the pen has not replaced yet.
                        Paint fillPaint = penButtCap.getBrush().createPaint();
                        if (pen.getBrush() instanceof TextureBrush && pen.getWidth() == 1) {
                            getGraphics2D().setTransform(transform);
                        }
                        getGraphics2D().setPaint(fillPaint);
                        getGraphics2D().draw(gpShape);
                    }
                }
            }

            if (renderPenAsFilled)
            {
                // Raises the pen width to about one device unit before the AWT stroke is built
                // from it.
                adjustPenWidth(pen, oldTransform, transform);

                // May multiply the inverse brush transform into the pen transform, so it must run
                // before createStrokeWithContext reads the pen.
                int wrapMode = resolveBrushType(pen);
                // The stroke is created after the width and transform adjustments, and stays set
                // only until the finally block.
                Stroke stroke = pen.createStrokeWithContext(null, 0, this);
                getGraphics2D().setStroke(stroke);
                Brush brush = pen.getBrush();
                Ref2<Shape> ref = new Ref2<>(shape);
                // The two brush helpers set the Graphics2D transform for gradient and texture
                // brushes and may replace the shape in the Ref2; other brushes just get the page
                // transform.
                if (applyBrushTransform(brush, ref, transform, wrapMode)) {
                    ;
                }
                else if (applyTileBrushTransform(brush, ref, transform, wrapMode)) {
                    ;
                }
                else getGraphics2D().transform(transform);

                // Takes the shape as the helpers left it, since they may have mapped it through an
                // inverse brush matrix.
                shape = ref.value;
                Paint paint = brush.createPaint();
                getGraphics2D().setPaint(paint);
                // The clip is saved locally because clipToTexturedStroke may narrow it for this
                // one draw.
                Shape save = getGraphics2D().getClip();
                try {
                    clipToTexturedStroke(pen, brush, paint, stroke, origGraphicsPathShape, transform);
                    getGraphics2D().draw(shape);
                } finally {
                    getGraphics2D().setClip(save);
                }
            }

            // For singletons the caps are drawn after the body, with the original transform and
            // width, around the whole shape.
            if (penIsSingleton) {
                getGraphics2D().setTransform(oldTransform);
                if (pen.modifiable) {
                    pen.setWidth(oldPenWidth);
                }

                CustomLineCap.drawCaps(this, pen, pen.customStartCap, pen.customEndCap, wholeShapeShape);
            }

        }
        finally {
            // Runs on every exit, including exceptions from the brush or cap code, so later
            // operations see the original transform, stroke and pen.
            getGraphics2D().setTransform(oldTransform);
            getGraphics2D().setStroke(oldPenStroke);
            if (pen.modifiable)
			{
                pen.setWidth(oldPenWidth);
                pen.setTransform(oldPenTransform);
            }
        }
    }

    /**
     * Returns the brush wrap mode used by the transform helpers. A modifiable pen with a brush
     * other than a gradient or texture returns 0 at once, leaving the pen transform alone.
     */
    private int resolveBrushType(Pen penSingleton) {
        Brush brush = penSingleton.getBrush();
        boolean condition1 = brush instanceof GradientBrush;
        boolean condition2 = brush instanceof LinearGradientBrush;
        boolean condition3 = brush instanceof TextureBrush;

        // Pens that are not modifiable reach the code below even with a solid brush; their wrap
        // mode is then 0.
        if (!condition1 && !condition2 && !condition3 && penSingleton.modifiable) {
            return 0;
        }

        int wrapMode = 0;
        if (condition1) {
            wrapMode = ((GradientBrush)brush).getWrapMode();
        }
        else if (condition2) {
            wrapMode = ((LinearGradientBrush)brush).getWrapMode();
        }
        else if (condition3) {
            wrapMode = ((TextureBrush)brush).getWrapMode();
        }

        // For every wrap mode except 4 the pen transform is multiplied by the inverse of the brush
        // transform; the brush's own matrix is duplicated first, so it is not inverted in place.
        if (wrapMode != 4) {
            Matrix pinv = brush.getTransform().duplicate();
            pinv.invert();
            penSingleton.multiplyTransform(pinv);
        }
        return wrapMode;
    }

    /**
     * Sets up the Graphics2D transform for gradient brushes and returns false for any other brush
     * so the texture helper can be tried next.
     */
    private boolean applyBrushTransform(Brush brush, Ref2<Shape> shape, AffineTransform transform, int wrapMode) {
        boolean condition1 = brush instanceof GradientBrush;
        boolean condition2 = brush instanceof LinearGradientBrush;
        if (!condition1 && !condition2) {
            return false;
        }

        // Wrap modes other than 4: the Graphics2D transform becomes the brush matrix followed by
        // the page transform, and the shape is mapped by the inverse brush matrix.
        if (wrapMode != 4) {
            if (condition1) {
                ((GradientBrush)brush).prepareTransform();
            }
            // Modes 1 to 3 move the brush origin to the corner of the gradient rectangle before
            // the matrix is read.
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                FloatRectangle rect = condition1 ? ((GradientBrush)brush).getRectangle()
                        : ((LinearGradientBrush)brush).getRectangle();
                brush.translateTransform(rect.getX(), rect.getY());
            }
            // A duplicate is inverted, so the brush's own matrix stays as it is.
            Matrix brushMatrix = brush.getTransform().duplicate();
            getGraphics2D().setTransform(brushMatrix.getTransform());
            brushMatrix.invert();
            shape.value = brushMatrix.getTransform().createTransformedShape(shape.value);
            getGraphics2D().transform(transform);
        }
        else {
            if (condition1) {
                ((GradientBrush)brush).prepareTransform();
            }
            // Wrap mode 4 combines the brush matrix with the page transform (order 1) and leaves
            // the shape as it is.
            Matrix brushMatrix = brush.getTransform().duplicate();
            brushMatrix.multiply(Matrix.fromTransform(transform), 1);
            getGraphics2D().setTransform(brushMatrix.getTransform());
            brushMatrix.invert();
        }
        return true;
    }

    /**
     * Same setup as applyBrushTransform for texture brushes, using the texture rectangle; returns
     * false for any other brush.
     */
    private boolean applyTileBrushTransform(Brush brush, Ref2<Shape> shape, AffineTransform overallTransform, int wrapMode) {
        if (!(brush instanceof TextureBrush)) {
            return false;
        }

        if (wrapMode != 4) {
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                FloatRectangle rect = ((TextureBrush)brush).getRectangle();
                brush.translateTransform(rect.getX(), rect.getY());
            }
            Matrix brushMatrix = brush.getTransform().duplicate();
            getGraphics2D().setTransform(brushMatrix.getTransform());
            brushMatrix.invert();
            shape.value = brushMatrix.getTransform().createTransformedShape(shape.value);
            getGraphics2D().transform(overallTransform);
        }
        else {
            Matrix brushMatrix = brush.getTransform().duplicate();
            brushMatrix.multiply(Matrix.fromTransform(overallTransform), 1);
            getGraphics2D().setTransform(brushMatrix.getTransform());
            brushMatrix.invert();
        }
        return true;
    }

    /**
     * Only when the paint is a TexturePaint and the brush uses wrap mode 4, narrows the clip to
     * the brush rectangle and to the stroke outline mapped by the inverse brush matrix; otherwise
     * does nothing.
     */
    private void clipToTexturedStroke(Pen pen, Brush brush, Paint brushPaint, Stroke stroke, Shape strokePath, AffineTransform overallTransform) {
        boolean condition1 = pen.getBrush() instanceof GradientBrush;
        boolean condition2 = pen.getBrush() instanceof LinearGradientBrush;
        boolean condition3 = pen.getBrush() instanceof TextureBrush;
        if (brushPaint instanceof TexturePaint && (condition1 && ((GradientBrush) pen.getBrush()).getWrapMode() == 4
                || condition2 && ((LinearGradientBrush) pen.getBrush()).getWrapMode() == 4
                || condition3 && ((TextureBrush) pen.getBrush()).getWrapMode() == 4)) {
            // Adds the rectangle of whichever brush type matched; at most one of the three tests
            // is true for a given brush.
            GraphicsPath bounds = new GraphicsPath();
            if (condition1) {
                bounds.addRectangle(((GradientBrush) brush).getRectangle());
            }
            if (condition2) {
                bounds.addRectangle(((LinearGradientBrush) brush).getRectangle());
            }
            if (condition3) {
                bounds.addRectangle(((TextureBrush) brush).getRectangle());
            }
            Matrix brushMatrix = brush.getTransform();
            brushMatrix.invert();
            Shape boundsShape = ShapeAdapter.toShape(bounds);
            // Strokes the untransformed path with the same stroke that will draw it, so the clip
            // matches the drawn outline.
            Shape strokedShape = stroke.createStrokedShape(strokePath);
            Shape transformedStroke = brushMatrix.getTransform().createTransformedShape(strokedShape);
            // Both clips intersect the current clip; renderStrokedShape restores the saved clip
            // after the draw.
            getGraphics2D().clip(boundsShape);
            getGraphics2D().clip(transformedStroke);
        }
    }

    /**
     * Paints the path with the pen's brush through a mask: the path is drawn in black onto one
     * image-sized bitmap, the brush fills another, and only pixels covered in the mask are copied
     * to the target.
     */
    private void renderShadowedPath(Pen pen, GraphicsPath path) {
        float minX = (float) path.getBounds2D().getMinX();
        float minY = (float) path.getBounds2D().getMinY();
        int width = image.getWidth();
        int height = image.getHeight();
        // Both helper bitmaps have the target's size, so the loop below visits each target pixel
        // once.
        Bitmap mask = new Bitmap(width, height);
        Graphics maskGraphics = Graphics.fromImage(mask);
        // Copies this graphics' state onto the helper so the path lands where it would on the
        // target.
        new GraphicsState(this, null, false).applyTo(maskGraphics);
        maskGraphics.drawPath(new Pen(Color.getBlack()), path);
        Bitmap fill = new Bitmap(width, height);
        Graphics fillGraphics = Graphics.fromImage(fill);
        new GraphicsState(this, null, false).applyTo(fillGraphics);
        // Fill rectangle starts at the rounded path corner and is image size plus one, so the
        // brush covers every mask pixel from there on; for a path corner at (10.4, 5.6) and a
        // 100x80 image it is (10, 6, 111, 87).
        fillGraphics.fillRectangle(pen.getBrush(), new IntRectangle(Math.round(minX), Math.round(minY),
                width + Math.round(minX) + 1, height + Math.round(minY) + 1));
        // Visits every pixel; cost grows with the image area whatever the path size.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (mask.getPixel(x, y).toArgb() != 0) {
                    // Bitmap targets get the pixel set directly; other targets get a one-pixel
                    // image draw per covered pixel.
                    if (image instanceof Bitmap) {
                        ((Bitmap) image).setPixel(x, y, fill.getPixel(x, y));
                    } else {
                        drawImageRectangle(fill, new FloatRectangle(x, y, 1.0F, 1.0F), new FloatRectangle(x, y, 1.0F, 1.0F), fillGraphics.getTextContrast());
                    }
                }
            }
        }
    }

    /**
     * Entry point for stroking: validates arguments, adjusts the clip for the resolution scale,
     * then picks renderStrokedShape or drawStrokeFallback; the world matrix and clip are restored
     * on every exit.
     */
    private void drawStrokeShape(Pen pen, Shape shape, Shape wholeShape, boolean penIsSingleton)
	{
        if (pen == null) {
            throw new ArgumentException2("Value of 'pen' cannot be null");
        }
        // The whole shape wins over the primary shape when given; a null pen or a null target both
        // throw.
        Shape target = wholeShape == null ? shape : wholeShape;
        if (target == null) {
            throw new ArgumentException2("Value of 'shape' cannot be null");
        }
        // Copy of the clip mapped back into page space, used at the end to put the clip back.
        Region savedRegion = getTransformedRegion().copy();
        // Appends a resolution scale when the page unit needs one and returns the prior matrix for
        // the finally block.
        Matrix savedMatrix = applyResolutionScale();
        try {
            int pixelUnit = 2;
            // Ratio between the pixel unit (code 2) and the current unit at the image DPI; both
            // are 1 when the page unit already matches it.
            float scaleX = DrawingMath.convertUnit(pixelUnit, getTextContrast(), getDpiX(), 1.0F);
            float scaleY = DrawingMath.convertUnit(pixelUnit, getTextContrast(), getDpiY(), 1.0F);
            // Scales the clip by that ratio, then shifts it so its corner matches the saved clip's
            // corner, keeping its origin in place.
            Region scaledRegion = getEffectiveRegion().copy();
            scaledRegion.transform2(new Matrix(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F));
            float dx = (float) (-scaledRegion.getBounds().getX() + savedRegion.getBounds2D().getX());
            float dy = (float) (-scaledRegion.getBounds().getY() + savedRegion.getBounds2D().getY());
            scaledRegion.translate(Math.round(dx), Math.round(dy));
            resetClipRegion(scaledRegion);
            float[] elements = pen.getTransform().getElements();
            // Fast path needs a pen transform whose linear part is the identity (translation is
            // not checked), a brush other than a hatch, and a target that is not a polygonal
            // GraphicsPath with more than two points.
            if (elements[0] == 1.0F && elements[1] == 0.0F && elements[2] == 0.0F && elements[3] == 1.0F
                    && !(pen.getBrush() instanceof HatchBrush)
                    && (!(target instanceof GraphicsPath)
                    || !((GraphicsPath) target).isPolygonal()
                    || ((GraphicsPath) target).getPointCount() <= 2)) {
                renderStrokedShape(pen, target, shape, true);
            } else {
                // Everything else goes through the fallback, which builds the stroke outline in
                // device space itself.
                drawStrokeFallback(pen, shape, wholeShape, penIsSingleton);
            }
        } finally {
            // Order matters: the matrix comes back before the clip, since resetClipRegion maps the
            // region through the current transform.
            setTransform5(savedMatrix);
            resetClipRegion(savedRegion);
        }
	}

    /**
     * Builds the stroke outline explicitly and fills it, or redraws very thin strokes as a narrow
     * pen, with the Graphics2D transform set to identity meanwhile.
     */
    private void drawStrokeFallback(Pen pen, Shape shape, Shape wholeShape, boolean penIsSingleton)
	{
        Shape target = wholeShape == null ? shape : wholeShape;
        Shape original = target;
        AffineTransform oldTransform = getGraphics2D().getTransform();
        Stroke oldStroke = getGraphics2D().getStroke();
        float oldPenWidth = pen.getWidth();
        try {
            // With an identity Graphics2D transform all geometry below must already be in device
            // space.
            getGraphics2D().setTransform(Matrix.identity.getTransform());
            // The saved Graphics2D transform is passed as the extra transform, so the minimum
            // width accounts for it too.
            adjustPenWidth(pen, oldTransform, getScaledTransform());
            // The page transform runs first and the saved Graphics2D transform is applied after
            // it, giving the full user-to-device mapping.
            AffineTransform transform = getScaledTransform();
            if (!oldTransform.isIdentity()) {
                transform = (AffineTransform) transform.clone();
                transform.preConcatenate(oldTransform);
            }
            // Pen width as it appears after the full transform, used to choose the stroke mode.
            double penWidth = pen.getTransformedWidth(transform);
            int antiAlias = getTextQuality() == 4 ? 1 : 0;
            // strokeMode is 0 for normal pens; for very thin pens it is 1, or 2 when antialiasing
            // is on. Without antialiasing a 0.5 pen gives 1; with it, 0.5 gives 0 and 0.03 gives
            // 2.
            int strokeMode = (penWidth <= (antiAlias != 0 ? 0.03999999538064003 : 1.000000001) ? 1 : 0) != 0 ? antiAlias != 0 ? 2 : 1 : 0;
            Matrix transformMatrix = Matrix.fromTransform(transform);
            AffineTransform identity = new Matrix().getTransform();
            boolean drawOutline = false;
            boolean fillOutline = true;
            Shape strokedShape;
            // Pixel-adjust mode strokes the untransformed shape and then maps the outline by the
            // full matrix, so the pen is stretched with the geometry.
            if (requiresPixelAdjust()) {
                int isThinPen = penWidth <= 2.25 ? 1 : 0;
                // An identity transform leaves the shape unmoved; the call mainly converts it into
                // an AWT shape.
                Shape untransformed = transformShape(target, identity);
                com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath strokePath = (com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath) ShapeAdapter.toCorePath(pen.createScaledStroke(identity,
                        null, strokeMode, penIsSingleton).createStrokedShape(untransformed)).createTransformedShape(transformMatrix.getTransform());
                strokedShape = ShapeAdapter.toShape(strokePath);
                // An empty outline skips the probe and keeps the default of filling it.
                if (!strokePath.getPathIterator(null).isDone()) {
                    GraphicsPath probe = new GraphicsPath();
                    // Probe: a large square stroked with a solid copy of the pen and scaled by the
                    // absolute axis scales, from which the stroke thickness along each axis is
                    // read.
                    probe.addIntRectangle(new IntRectangle(1000, 1000, 1000, 1000));
                    Shape probeShape = transformShape(probe, identity);
                    Pen solidPen = (Pen) pen.deepClone();
                    solidPen.setDashStyle(0);
                    Shape probeStroke = solidPen.createStroke(identity, null, strokeMode, penIsSingleton).createStrokedShape(probeShape);
                    float[] scales = MatrixUtils.getScaleFactors(transformMatrix);
                    float[] coords = ((com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath) ShapeAdapter.toCorePath(probeStroke)
                            .createTransformedShape(new Matrix(Math.abs(scales[0]),
                            0.0F, 0.0F, Math.abs(scales[1]), 0.0F, 0.0F).getTransform())).getCoordinates();
                    // Differences between fixed coordinate entries of the probe outline stand for
                    // the stroke's horizontal and vertical thickness.
                    float strokeWidthX = Math.abs(coords[4] - coords[6]);
                    float strokeWidthY = Math.abs(coords[3] - coords[1]);
                    // Singletons switch to outline drawing below 0.5 units on both axes; other
                    // calls below 0.75.
                    float limit = penIsSingleton ? 0.5F : 0.75F;
                    // Both thicknesses at or under the limit: redraw as a thin pen; only one
                    // under: fill the outline as before.
                    if (strokeWidthX <= limit && strokeWidthY <= limit) {
                        drawOutline = true;
                        fillOutline = false;
                    } else if (strokeWidthX <= limit || strokeWidthY <= limit) {
                        drawOutline = false;
                        fillOutline = true;
                    }
                }
            } else {
                // Without pixel adjustment the outline comes from a plain stroke of the shape,
                // which is not mapped through the page transform first.
                strokedShape = pen.createSimpleStroke(identity, strokeMode).createStrokedShape(target);
            }
            // The thin redraw uses a copy of the pen with an identity transform and a width capped
            // at 1, and goes through renderStrokedShape as a non-singleton.
            if (drawOutline && !fillOutline) {
                Pen thinPen = (Pen) pen.deepClone();
                thinPen.setTransform(new Matrix());
                if (thinPen.getWidth() > 1.0F) {
                    thinPen.setWidth(1.0F);
                }
                renderStrokedShape(thinPen, wholeShape == null ? original : wholeShape, original, false);
            } else {
                // Otherwise the outline is painted with the pen's brush, filled or drawn according
                // to the flags.
                paintShape(pen.getBrush(), strokedShape, drawOutline, fillOutline);
            }
            if (pen.modifiable) {
                pen.setWidth(oldPenWidth);
            }
            // Caps are drawn with the pen's original width and the caller's primary shape.
            CustomLineCap.drawCaps(this, pen, pen.customStartCap, pen.customEndCap, ShapeAdapter.toShape(shape));
        } finally {
            // Restores the transform, stroke and (for modifiable pens) width even if cap drawing
            // throws.
            getGraphics2D().setTransform(oldTransform);
            getGraphics2D().setStroke(oldStroke);
            if (pen.modifiable) {
                pen.setWidth(oldPenWidth);
            }
        }
	}

    /**
     * Fills a shape with a brush in device space; the clip, world matrix and brush transform are
     * each restored on the way out.
     */
    private void fillShapeWithBrush(Brush brush, Shape shape)
	{
        if (brush == null) {
            throw new ArgumentException2("Value of 'brush' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentException2("Value of 'shape' cannot be null");
        }
        // Saved to restore the clip, which the DPI branch below may replace.
        Region savedRegion = getEffectiveRegion().copy();
        Matrix brushMatrix = brush.getTransform();
        Shape target = ShapeAdapter.toShape(shape);
        // Copy of the world matrix taken before applyResolutionScale changes it.
        Matrix savedMatrix = getTransform4();
        applyResolutionScale();
        AffineTransform savedTransform = null;
        // Pixel-adjust mode maps the shape through the page transform and the current Graphics2D
        // transform, then fills with an identity Graphics2D transform.
        if (requiresPixelAdjust()) {
            savedTransform = getGraphics2D().getTransform();
            AffineTransform transform = getScaledTransform();
            if (!savedTransform.isIdentity()) {
                transform = (AffineTransform) transform.clone();
                transform.preConcatenate(savedTransform);
            }
            target = transformShape(target, transform);
        } else {
            // Otherwise only the page transform is applied and the Graphics2D transform stays in
            // force.
            AffineTransform transform = getScaledTransform();
            if (!transform.isIdentity()) {
                target = transform.createTransformedShape(target);
            }
        }
        // When a page transform applies and the image DPI differs from the screen DPI, the clip is
        // re-set from the saved copy so it goes through the current transform again.
        if (!getScaledTransform().isIdentity() && (DrawingMath.getScreenDpiX() != getDpiX()
                || DrawingMath.getScreenDpiY() != getDpiY())) {
            resetClipRegion(savedRegion.copy());
        }
        if (savedTransform != null) {
            getGraphics2D().setTransform(Matrix.identity.getTransform());
        }
        try {
            fillBrushShape(brush, target);
        } finally {
            if (savedTransform != null) {
                getGraphics2D().setTransform(savedTransform);
            }
            if (savedMatrix != null) {
                setTransform5(savedMatrix);
            }
            if (savedRegion != null) {
                resetClipRegion(savedRegion);
            }
            // paintShape may leave a page-scaled matrix on the brush; putting back the saved one
            // keeps the brush unchanged across calls.
            if (brushMatrix != null && !brushMatrix.equals(brush.getTransform())) {
                brush.setTransform(brushMatrix);
            }
        }
	}

    /**
     * True unless the compositing mode code is 2 or 4; with the default code 0 it is true.
     */
    private boolean requiresPixelAdjust()
	{
        return getCompositingMode() != 4
                && getCompositingMode() != 2;
    }

    /**
     * Returns the shape as an AWT shape, transformed only when a non-identity transform is given;
     * a null transform just converts it.
     */
    public static Shape transformShape(Shape shape, final AffineTransform transform)
	{
        Shape sh = ShapeAdapter.toShape(shape);
        if (transform != null && !transform.isIdentity()) {
            return transform.createTransformedShape(sh);
        }
        return sh;
    }

    /**
     * Fill-only case of paintShape.
     */
    private void fillBrushShape(Brush brush, Shape input) {
        paintShape(brush, input, false, true);
    }

    /**
     * Sets the brush as paint and draws and/or fills the shape; brush transform changes made here
     * are undone in the finally block when a saved matrix was taken.
     */
    private void paintShape(Brush brush, Shape shape, boolean stroke, boolean fill)
	{
        Matrix savedBrushMatrix = null;
        try {
            // Non-solid, non-hatch brushes follow the world matrix so their pattern moves with the
            // geometry.
            if (!(brush instanceof SolidBrush)
                    && !(brush instanceof HatchBrush)
                    && !getBaseMatrix().isIdentity()) {
                savedBrushMatrix = brush.getTransform();
                brush.multiplyTransform(getBaseMatrix());
            }
            // Gradient brushes with a wrap mode other than 4 have their saved matrix recorded so
            // the offset below can be undone.
            if (brush instanceof GradientBrush
                    && brush instanceof GradientBrush
                    && ((GradientBrush) brush).getWrapMode() != 4) {
                if (savedBrushMatrix == null) {
                    savedBrushMatrix = brush.getTransform();
                }
                int wrapMode = ((GradientBrush) brush).getWrapMode();
                // Modes 1 to 3 move the gradient origin to the corner of its rectangle; for a
                // rectangle at (20, 30) the transform is offset by (20, 30).
                if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                    ((GradientBrush) brush)
                            .offsetTransform(((GradientBrush) brush).getRectangle().getX(),
                            ((GradientBrush) brush).getRectangle().getY());
                }
            }
            // The page transform is applied to the brush transform too, but only when the result
            // can be inverted.
            if (!(brush instanceof SolidBrush)
                    && !(brush instanceof HatchBrush)) {
                Matrix pageMatrix = Matrix.fromTransform(DrawingMath.getPageTransform(brush.getTransform()
                        .getTransform(), getTextContrast(), getPageScale()));
                if (pageMatrix.isInvertible()) {
                    brush.setTransform(pageMatrix);
                }
            }
            // Solid brushes supply a Paint object; other brushes are passed to setPaint
            // themselves.
            if (brush instanceof SolidBrush) {
                getGraphics2D().setPaint(brush.createPaint());
            } else {
                getGraphics2D().setPaint(brush);
            }
            if (stroke) {
                getGraphics2D().draw(shape);
            }
            if (fill) {
                getGraphics2D().fill(shape);
            }
        } finally {
            // A matrix is only saved on the branches above; a brush changed only by the page
            // transform step is not restored here.
            if (savedBrushMatrix != null) {
                brush.setTransform(savedBrushMatrix);
            }
        }
	}

    /**
     * Releases the Graphics2D context; later calls on this instance keep using the released
     * context.
     */
    @Override
    public void dispose() {
        getGraphics2D().dispose();
    }

    /**
     * Builds a one-arc path and strokes it through drawPath, so pen caps and thin-pen handling
     * apply.
     */
    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath toDraw = new GraphicsPath();
        toDraw.addArc(x,y,width,height,startAngle,sweepAngle);

        drawPath(pen, toDraw);
    }

    /**
     * Passes the points to drawCurve with tension 0.5 rather than building Bezier segments.
     */
    @Override
    public void drawBeziers(Pen pen, Point2 points[]) {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, PointF[] points) {
        drawCurve(pen, points, 0.5f);
    }

    /**
     * Curve over all points: for 4 points the segment count passed on is 3.
     */
    public void drawCurve(Pen pen, PointF[] points, float tension) {
        if (points == null) {
            throw new ArgumentException2("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, Point2[] points, float tension) {
        if (points == null) {
            throw new ArgumentException2("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    /**
     * Adds a curve from offset over numberOfSegments segments and strokes it through drawPath.
     */
    public void drawCurve(Pen pen, Point2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath toDraw = new GraphicsPath();
        toDraw.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, toDraw);
    }

    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath toDraw = new GraphicsPath();
        toDraw.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, toDraw);
    }

    /**
     * Delegates to the point overload with the location's integer coordinates.
     */
    @Override
    public void drawImage3(Image2 image, Point2 location) {
        drawImageAtPoint(image, location.getX(), location.getY());
    }

    public void drawImageAtPoint(Image2 image, int x, int y) {
        drawImageAt(image, x, y);
    }

    /**
     * Draws at the image's own width and height with DPI correction enabled (flipXY true).
     */
    @Override
    public void drawImageAt(Image2 image, float x, float y)	{
        if (image == null) {
            throw new ArgumentException2("Value of 'image' cannot be null");
        }

        drawImageScaled(image, x, y, image.getWidth(), image.getHeight(), true);
    }

    /**
     * Draws the srcRect part of an image into destRect, where destRect is given in srcUnit; the
     * clip is limited to srcRect for the draw and then reset.
     */
    public void drawImageRectangle(Image2 image, FloatRectangle srcRect, FloatRectangle destRect, int srcUnit)	{
        if (image == null) {
            throw new ArgumentException2("Value of 'image' cannot be null");
        }

        // Converts each destination value from srcUnit into unit 2 before the mapping matrix is
        // built.
        FloatRectangle scaledDestRect = new FloatRectangle(
                DrawingMath.convert(srcUnit, 2, destRect.getX()),
                DrawingMath.convert(srcUnit, 2, destRect.getY()),
                DrawingMath.convert(srcUnit, 2, destRect.getWidth()),
                DrawingMath.convert(srcUnit, 2, destRect.getHeight())
        );

        // The mapping matrix is built from the converted rectangle and three corners of srcRect
        // (top-left, top-right, bottom-left).
        AffineTransform matrix = new Matrix(scaledDestRect, new PointF[]{
                new PointF(srcRect.getLeft(), srcRect.getTop()),
                new PointF(srcRect.getRight(), srcRect.getTop()),
                new PointF(srcRect.getLeft(), srcRect.getBottom()),
        }).getTransform();

        float srcUnitToPixelMultiplier = DrawingMath.convert(1, srcUnit, 1);
        // Resolution rounded to one decimal, so 95.98 becomes 96.0.
        float dpiX = Math.round(image.getHorizontalResolution() * 10) / 10f;
        float dpiY = Math.round(image.getVerticalResolution() * 10) / 10f;
        // Screen-to-image DPI ratio: a screen of 96 and an image of 300 give 0.32.
        float stretchRatioX = DrawingMath.getScreenDpiX() / dpiX;
        float stretchRatioY = DrawingMath.getScreenDpiY() / dpiY;
        // The stretch applies only when srcUnit differs from unit 1 by a factor other than 1.
        if (srcUnitToPixelMultiplier != 1) {
            matrix.scale(stretchRatioX, stretchRatioY);
        }

        // A clip with no bounds is replaced by srcRect; otherwise srcRect is intersected into the
        // current clip.
        Region saveRegion = getEffectiveRegion();
        Region newRegion = new Region(srcRect);
        if (getEffectiveRegion().isInfiniteFor(this))
            resetClipRegion(newRegion);
        else
            intersectClip(newRegion);
        drawImageTransformed(image, Matrix.fromTransform(matrix));
        // Resets the clip to the region saved before the draw, whether or not it had bounds.
        resetClipRegion(saveRegion);
    }

    /**
     * Scales the image to width x height at (x, y), corrects for page unit and DPI, and for
     * downscaled Bitmaps resamples first so the transform only has to do the remaining scale.
     */
    private void drawImageScaled(Image2 image, float x, float y, float width, float height, boolean flipXY) {
        if (image == null) {
            throw new ArgumentException2("Value of 'image' cannot be null");
        }

        Matrix matrix = new Matrix();
        matrix.translate2(x, y);
        // Native pixel size, which may differ from width and height when a size is requested.
        int iWidth = image.getImageData().getNativeImage().getWidth(null);
        int iHeight = image.getImageData().getNativeImage().getHeight(null);
        // A 400-pixel-wide image drawn 200 wide gives scaleX 0.5.
        double scaleX = (double)width / iWidth;
        double scaleY = (double)height / iHeight;
        // -1, 0 or 1 as the scale is below, equal to or above 1; used to detect shrinking.
        int basisX = DrawingMath.compare(scaleX, 1.0);
        int basisY = DrawingMath.compare(scaleY, 1.0);

        // With page unit 1 no page factor applies; otherwise it is page scale times the unit's
        // scale factor.
        double pageLengthInv = 1;
        if (getTextContrast() != 1) {
            pageLengthInv = getPageScale() * DrawingMath.getUnitScales()[getTextContrast()];
        }

        double edS = 1.0;
        double eds = 1.0;

        // An unscaled axis uses the inverse page factor so the image keeps its pixel size; a
        // scaled axis keeps the requested ratio.
        if (basisX != 0)
            edS = scaleX;
        else
            edS = 1.0 / pageLengthInv;

        if (basisY != 0)
            eds = scaleY;
        else
            eds = 1.0 / pageLengthInv;

        // DPI correction: a graphics DPI of 96 and an image DPI of 72 multiply the scale by 1.333.
        if (flipXY || getTextContrast() != 1)
        {
            if (DrawingMath.compareFloats(getDpiX(), image.getHorizontalResolution()) != 0)
                edS *= getDpiX() / image.getHorizontalResolution();
            if (DrawingMath.compareFloats(getDpiY(), image.getVerticalResolution()) != 0)
                eds *= getDpiY() / image.getVerticalResolution();
        }

        double[] newScale = new double[] {
                Math.abs(edS),
                Math.abs(eds),
        };

        // Shrinking Bitmaps are resampled beforehand unless the pixel offset mode is 5 (nearest
        // neighbour).
        if ((basisX == -1 || basisY == -1) && newScale.length == 2 && image instanceof Bitmap && (newScale[0] < 1 || newScale[1] < 1) && getPixelOffsetMode() != 5) {
            float imgWidth = image.getImageData().getNativeImage().getWidth(null);
            float imgHeight = image.getImageData().getNativeImage().getHeight(null);

            int w = (int)(imgWidth * newScale[0]);
            int h = (int)(imgHeight * newScale[1]);

            // A 400x300 image at scale 0.5 is resampled to 200x150; a target size below one pixel
            // skips resampling.
            if (w > 0 && h > 0)
                image = new Bitmap(image, newScale[0] < 1 ? w : (int)imgWidth, newScale[1] < 1 ? h : (int)imgHeight);
            // An axis already reduced by resampling gets a scale of 1, so the matrix does not
            // shrink it twice.
            if (newScale[0] < 1)
                edS = 1;
            if (newScale[1] < 1)
                eds = 1;

            matrix.scale((float)edS, (float)eds);
            // Very strong reductions (below 0.02 after the page factor) are drawn without fitting
            // the matrix to the pixel grid.
            if (scaleX * pageLengthInv < 0.02 || scaleY * pageLengthInv < 0.02)
                drawImageMatrix(image, matrix, null, new boolean[]{ true, true }, true, false);
            else
                drawImageTransformed(image, matrix);
        }
        else
        {
            matrix.scale((float)edS, (float)eds);
            drawImageTransformed(image, matrix);
        }
    }

    /**
     * Convenience overload: no region and both border flags set.
     */
    void drawImageMatrix(Image2 image, Matrix matrix, boolean bugFixableMatrix) {
        drawImageMatrix(image, matrix, null, bugFixableMatrix, new boolean[]{ true, true });
    }

    @Override
    public void drawImageTransformed(Image2 image, Matrix matrix)  {
        drawImageMatrix(image, matrix, null, new boolean[]{ true, true });
    }

    /**
     * Overload chain: missing arguments default to bugFixableMatrix false,
     * clipRectInDISorLogicalMapping true and autoFitMatrixToRender true.
     */
    void drawImageMatrix(Image2 image, Matrix matrix, Region region, boolean[] borders) {
        drawImageMatrix(image, matrix, region, false, borders);
    }

    void drawImageMatrix(Image2 image, Matrix matrix, Region region, boolean bugFixableMatrix, boolean[] borders) {
        drawImageMatrix(image, matrix, region, bugFixableMatrix, borders, true);
    }

    void drawImageMatrix(Image2 image, Matrix matrix, Region region, boolean bugFixableMatrix, boolean[] borders, boolean clipRectInDISorLogicalMapping) {
        drawImageMatrix(image, matrix, region, bugFixableMatrix, borders, clipRectInDISorLogicalMapping, true);
    }

    /**
     * Same chain, for callers that pass the mapping and fit flags but not bugFixableMatrix.
     */
    void drawImageMatrix(Image2 image, Matrix matrix, Region region, boolean[] borders, boolean clipRectInDISorLogicalMapping, boolean autoFitMatrixToRender) {
        drawImageMatrix(image, matrix, region, false, borders, clipRectInDISorLogicalMapping, autoFitMatrixToRender);
    }

    /**
     * Draws an image through a matrix, clipped to a region (by default the image's physical bounds
     * mapped by the matrix); the Graphics2D clip is restored afterwards.
     */
    void drawImageMatrix(Image2 image, Matrix matrix, Region region, boolean bugFixableMatrix, boolean[] borders, boolean clipRectInDISorLogicalMapping, boolean autoFitMatrixToRender) {
        if (image == null) {
            throw new ArgumentException2("Value of 'image' cannot be null");
        }

        // Without a region the image's physical bounds are used, and a non-zero origin of those
        // bounds is first translated away.
        if (region == null) {
            FloatRectangle phys = image.getPhysicalBounds(new Ref2<>(0));
            if (phys.getX() != 0 || phys.getY() != 0) {
                matrix.translate2(-phys.getX(), -phys.getY());
            }
            region = new Region(phys);
        }

        // Page transform of the world matrix, added to the image matrix either before (mapping
        // flag true) or after it.
        AffineTransform transform = DrawingMath.getPageTransform(getBaseMatrix().getTransform(), getTextContrast(), getPageScale());

        if (!transform.isIdentity()) {
            if (clipRectInDISorLogicalMapping) {
                matrix.getTransform().preConcatenate(transform);
            } else {
                matrix.getTransform().concatenate(transform);
            }
        }

        // The clip region follows the image into device space.
        region.transform2(matrix);

        // In pixel-adjust mode the region is mapped once more by a matrix built from its own
        // bounds.
        if (requiresPixelAdjust() && autoFitMatrixToRender) {
            region.transform2(rectangleToMatrix(region.getBounds3(this)));
        }

        // save clip...
        Shape clip = getGraphics2D().getClip();

        // Clip is intersected here and restored in the finally block from the copy taken above.
        setClipShape(region);

        try {
            // Fits the matrix to whole pixels unless the caller asked to keep it as given.
            if (requiresPixelAdjust() && autoFitMatrixToRender && !bugFixableMatrix) {
                matrix = fitMatrixToImage(image, matrix, borders[0], borders[1]);
            }

            // Metafiles draw themselves as vector graphics with the final transform.
            if (image instanceof MetafileImage)
            {
                ((MetafileImage)image).draw(getGraphics2D(), matrix.getTransform());
            }
            else
            {
                // A NaN determinant falls back to the identity so drawing still happens.
                if (Double.isNaN(matrix.getTransform().getDeterminant())) {
                    matrix = new Matrix();
                }

                // Targets with an extended pixel format let Graphics2D transform the image; other
                // targets get a pre-filtered image drawn at (0, 0).
                if (Image2.isExtendedPixelFormat(this.image.getPixelFormat())) {
                    getGraphics2D().drawImage(image.getFrames().getImageData().getNativeImage(), matrix.getTransform(), null);
                } else {
                    // The filter with interpolation type 3 produces an already transformed image,
                    // so no transform is passed to drawImage; the source is cast to Bitmap here.
                    AffineTransform t = matrix.getTransform();
                    BufferedImage target = new AffineImageFilter(t, 3)
                            .filter(((Bitmap) image).getBufferedImage(), null);
                    getGraphics2D().drawImage(target, null, 0, 0);
                }
            }
        }
        finally {
            // ... and restore it to original
            getGraphics2D().setClip(clip);
        }

    }

    /**
     * Moves the matrix by half a scaled pixel when a border flag is set, then rebuilds it from the
     * image's three corners shifted by 0.5; an identity matrix is returned unchanged.
     */
    private static Matrix fitMatrixToImage(Image2 img, Matrix matrix, boolean l, boolean t) {
        if (matrix.isIdentity()) {
            return matrix;
        }
        // Shift is minus half the sum of scale and shear per axis; a pure scale of 2 gives -1 on
        // both axes.
        if (l || t) {
            matrix.translateInOrder(l ? -(float)(matrix.getTransform().getScaleX() + matrix.getTransform().getShearX()) / 2f : 0f, t ? -(float)(matrix.getTransform().getScaleY() + matrix.getTransform().getShearY()) / 2f : 0f, 1);
        }
        // Top-left, top-right and bottom-left corners define the affine mapping.
        PointF[] pa = new PointF[]{
                new PointF(0, 0),
                new PointF(img.getWidth(), 0),
                new PointF(0, img.getHeight())
        };
        matrix.transformPoints(pa);
        // The 0.5 added to each mapped corner moves the result onto pixel centres.
        for(int i = 0; i < pa.length; i++) {
            pa[i].setX(pa[i].getX() + 0.5f);
            pa[i].setY(pa[i].getY() + 0.5f);
        }
        // New matrix from the image rectangle to the three adjusted points; the input matrix has
        // been changed in place along the way.
        return new Matrix(FloatRectangle.fromIntRectangle(new IntRectangle(0, 0, img.getWidth(), img.getHeight())), pa);
    }

    /**
     * Builds a Matrix from a rectangle and its own top-left, top-right and bottom-left corners.
     */
    private static Matrix rectangleToMatrix(FloatRectangle rect) {
        PointF[] pts = new PointF[] {
                new PointF(rect.getX(), rect.getY()),
                new PointF(rect.getX() + rect.getWidth(), rect.getY()),
                new PointF(rect.getX(), rect.getY() + rect.getHeight())
        };

        return new Matrix(rect.copy(), pts);
    }

    /**
     * Rounds half up with Math.round and returns the result as a double.
     */
    private double roundValue(double value) {
        return Math.round(value);
    }

    /**
     * Draws the line from (x1, y1) to (x2, y2); a pen whose width is negative or NaN is drawn as
     * runs of unit segments instead of one stroke.
     */
    @Override
    public void drawRectangle(Pen pen, float x1, float y1, float x2, float y2) {
        // A zero-length segment draws nothing.
        if (x1 == x2 && y1 == y2) {
            return;
        }

        // !(width >= 0) is true for negative widths and for NaN.
        if (pen != null && !(pen.getWidth() >= 0)) {
            int swaps = 0;

            // After the swap y1 <= y2, so signY is never negative below.
            if (y2 < y1) {
                // lines are drawn from top to bottom
                float temp = y2;
                y2 = y1;
                y1 = temp;
                temp = x1;
                x1 = x2;
                x2 = temp;
                ++swaps;
            }

            // Differences smaller than 1e-4 count as zero.
            float eps = 1e-4f;
            float dx = (x2 - x1);
            float dy = (y2 - y1);
            float absDx = Math.abs(dx);
            float absDy = Math.abs(dy);
            float signX = Math.signum(dx);
            float signY = Math.signum(dy);

            // Horizontal and vertical lines get the main segment plus one-unit stubs beyond both
            // ends in the line's direction; slanted lines are built as staircases.
            if (absDy > eps || absDx > eps) {
                if (absDy < eps) { // horizontal line
                    // Endpoints are rounded to whole units before stroking.
                    strokeWithCaps(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1 + signX), Math.round(y1)));
                    strokeWithCaps(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                    strokeWithCaps(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2 + signX), Math.round(y2)));
                } else if (absDx < eps) { // vertical line
                    strokeWithCaps(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1), Math.round(y1 + signY)));
                    strokeWithCaps(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                    strokeWithCaps(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2), Math.round(y2 + signY)));
                } else if (absDx <= absDy) {
                    // Steep case: dx = 2, dy = 4 gives a ratio of 2, so deltaLength = 4 / (4 + 1)
                    // = 0.8.
                    double deltaLength = absDy / (absDy + (absDy / absDx > 1 ? absDy / absDx - 1 : 0));
                    // One column per unit of x, from 0 to round(|dx|) inclusive; dx = 2 gives
                    // three columns.
                    for (int runBegin = 0; runBegin <= roundValue(absDx); ++runBegin) {
                        double dashLeftPos = roundValue(y1 + runBegin * deltaLength * dy / absDx);
                        double x = roundValue(x1 + runBegin * signX);
                        int runEnd;
                        // Unit segments per column: floor(4 * 0.8 / 2) = 1 here.
                        for (runEnd = 0; runEnd < Math.floor(absDy * deltaLength / absDx); ++runEnd) {
                            double top = dashLeftPos + runEnd * signY;
                            double bottom = dashLeftPos + (runEnd + 1) * signY;
                            strokeWithCaps(pen, new Line2D.Double(x, top, x, bottom));
                        }
                        // With y1 = 0 the columns cover 0 to 2, 2 to 3 and 3 to 5: each column
                        // starts at round(1.6 * column) and its last segment ends at round(1.6 *
                        // (column + 1)).
                        double dashLength = dashLeftPos + runEnd * signY;
                        if (runBegin <= roundValue(absDx)) {
                            double bottom = roundValue(y1 + (runBegin + 1) * deltaLength * dy / absDx);
                            strokeWithCaps(pen, new Line2D.Double(x, dashLength, x, bottom));
                        }
                    }
                } else {
                    // Shallow case, the same as the steep case with x and y swapped: rows per unit
                    // of y, unit segments along x.
                    double deltaLength = absDx / (absDx + (absDx / absDy > 1 ? absDx / absDy - 1 : 0));
                    for (int runBegin = 0; runBegin <= roundValue(absDy); ++runBegin) {
                        double dashLeftPos = roundValue(x1 + runBegin * deltaLength * dx / absDy);
                        double y = roundValue(y1 + runBegin * signY);
                        int runEnd;
                        for (runEnd = 0; runEnd < Math.floor(absDx * deltaLength / absDy); ++runEnd) {
                            double left = dashLeftPos + runEnd * signX;
                            double right = dashLeftPos + (runEnd + 1) * signX;
                            strokeWithCaps(pen, new Line2D.Double(left, y, right, y));
                        }
                        double dashLength = dashLeftPos + runEnd * signX;
                        if (runBegin <= roundValue(absDy)) {
                            double runLength = roundValue(x1 + (runBegin + 1) * deltaLength * dx / absDy);
                            strokeWithCaps(pen, new Line2D.Double(dashLength, y, runLength, y));
                        }
                    }
                }
            }
        }
        else
        {
            // Width 0 or above (or a null pen) strokes the segment in one call.
            drawLineSegment(pen, x1, y1, x2, y2);
        }
    }

    /**
     * Strokes a single segment, skipping zero-length ones.
     */
    private void drawLineSegment(Pen pen, float x1, float y1, float x2, float y2)
	{
        if (x1 == x2 && y1 == y2) {
            return;
        }

        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);

        strokeWithCaps(pen, line);
    }

    /**
     * Polygons go through strokeWithCaps, so custom caps reach drawPath.
     */
    @Override
    public void drawPolygon(Pen pen, PointF[] points) {
        GraphicsPath polygon = new GraphicsPath();
        polygon.addPolygon(points);
        strokeWithCaps(pen, (Shape)polygon);
    }

    /**
     * Builds a three-segment path along the line P0-P1, extended at each end by the projections of
     * P2 and P3 onto that line, optionally closed.
     */
    private static GraphicsPath buildJoinPath(PointF P0, PointF P1, PointF P2, PointF P3, boolean closed)
    {
        // Direction perpendicular to P0-P1.
        double startAngle = GeometryMath.getAngle(P0, P1) + 0.5 * Math.PI;
        // Projects P2 by intersecting P0-P1 with a 10-unit perpendicular through P2; the same is
        // done for P3.
        PointF start0 = GeometryMath.intersect(P0, P1, P2, GeometryMath.offsetPoint(P2, startAngle, 10.0));
        PointF end0 = GeometryMath.intersect(P0, P1, P3, GeometryMath.offsetPoint(P3, startAngle, 10.0));
        GraphicsPath resultPath = new GraphicsPath();
        resultPath.addLine(start0, P0);
        resultPath.addLine(P0, P1);
        resultPath.addLine(P1, end0);
        // Keeps the closed state of the original figure.
        if (closed)
            resultPath.closeFigure();

        return resultPath;
    }

    /**
     * Replaces a thin figure that lies nearly horizontal or vertical, and renders under 1.5 units
     * thick, with a straight join path; the Ref2 receives the replacement.
     */
    private boolean tryStraightenPath(Ref2<GraphicsPath> path)
    {
        GraphicsPath gp = path.value;
        if (!gp.isThin())
            return false;

        // P0 and P1 are opposite corners of the figure's bounds (bottom-left and top-right), P2
        // and P3 its first and last points.
        PointF P0 = new PointF((float)gp.getBounds2D().getMinX(), (float)gp.getBounds2D().getMaxY());
        PointF P1 = new PointF((float)gp.getBounds2D().getMaxX(), (float)gp.getBounds2D().getMinY());
        PointF P2 = gp.getPathPoints()[0];
        PointF P3 = gp.getLastPoint();
        // A figure counts as closed when its last point type has flag 0x80.
        boolean closed = (gp.getPathTypes()[gp.getPathTypes().length - 1] & 0x80) != 0;
        GraphicsPath clone = (GraphicsPath)gp.deepClone();
        final double angle = GeometryMath.getAngle(P0, P1);
        // 0.0175 radians, about one degree, is the tolerance for horizontal or vertical.
        final double eps = 0.0175f;

        // Only a bounds diagonal within the tolerance of 0 or plus or minus 90 degrees continues.
        if (!(angle <= eps && angle >= -eps) && !(Math.abs(angle - Math.PI / 2) <= eps) && !(Math.abs(angle + Math.PI / 2) <= eps))
            return false;

        // Rotates the copy by the diagonal's negative angle, in degrees, so it lines up with the
        // axes.
        Matrix rotatem = new Matrix();
        rotatem.rotate2(-(float) Math.toDegrees(angle));

        clone.transform(rotatem);

        // Applies the world matrix so the thickness is measured in device units.
        clone.transform(getTransform4());

        FloatRectangle testCloneBounds = new FloatRectangle((float)clone.getBounds2D().getMinX(), (float)clone.getBounds2D().getMinY(), (float)clone.getBounds2D().getWidth(), (float)clone.getBounds2D().getHeight());
        // Under 1.5 units wide or high the figure is replaced; otherwise it stays as it was.
        if (testCloneBounds.getWidth() < 1.5f || testCloneBounds.getHeight() < 1.5f)
        {
            path.value = buildJoinPath(P0, P1, P2, P3, closed);
            return true;
        }

        return false;
    }

    /**
     * Straightens thin polygonal figures one by one and returns the original path when none
     * changed.
     */
    private GraphicsPath flattenPath(GraphicsPath path) {
        if (!path.isPolygonal() || !path.isThin())
            return path;

        boolean wasStraightened = false;
        // One path per figure; the false argument is passed through to splitFigures.
        GraphicsPath[] result = path.splitFigures(false);

        for (int i = 0; i < result.length; i++)
        {
            Ref2<GraphicsPath> gp = new Ref2<>(result[i]);
            if (tryStraightenPath(gp))
            {
                wasStraightened = true;
                result[i] = gp.value;
            }
        }

        // Returning the original object keeps callers from paying for a rebuild when nothing
        // changed.
        if (!wasStraightened)
            return path;

        // Rejoins the figures without connecting them (false), so each stays a separate figure.
        GraphicsPath resPath = new GraphicsPath();
        for (GraphicsPath gp : result)
            resPath.addPath(gp, false);

        return resPath;
    }

    /**
     * Offsets corner P1 along the bisector of the turn P0-P1-P2 so the new point lies half the
     * offset away from both edges; rightSide picks the side.
     */
    private static PointF computeOffsetPoint(PointF P0, PointF P1, PointF P2, float offset, boolean rightSide)
    {
        double phi0 = GeometryMath.getAngle(P0, P1);
        double phi1 = GeometryMath.getAngle(P1, P2);

        // Both angles are moved into 0 to 2 pi so their difference gives the turn.
        if (phi0 < 0) phi0 += Math.PI * 2;
        if (phi1 < 0) phi1 += Math.PI * 2;
        // alfa is the angle between the incoming and outgoing edges at P1.
        double alfa = Math.PI - phi1 + phi0;
        // Distance along the bisector is (offset / 2) / sin(alfa / 2); a right-angle corner with
        // offset 4 gives 2 / 0.707 = 2.83, which is 2 from each edge.
        double hyp = (offset / 2) / Math.cos(Math.PI / 2 - alfa / 2);
        if (rightSide) hyp = -hyp;
        // Bisector direction is the incoming angle minus half the corner angle.
        return GeometryMath.offsetPoint(P1, phi0 - alfa / 2, hyp);
    }

    /**
     * Treats the points as a closed polygon and reports whether any two non-adjacent edges cross;
     * the cost grows with the square of the point count.
     */
    private static boolean hasSelfIntersection(PointF[] points) {
        // Check every possible pair of two lines on the shape
        for (int lineOne = 0; lineOne < points.length; lineOne++) {
            for (int lineTwo = 0; lineTwo < points.length; lineTwo++) {
                // Skips an edge paired with itself or with its direct neighbour by index.
                if (lineOne == lineTwo || lineOne == lineTwo + 1 || lineOne == lineTwo - 1) {
                    continue;
                }

                // The last edge wraps round to point 0.
                int lineOneNext = (lineOne < (points.length - 1)) ? lineOne + 1 : 0;
                int lineTwoNext = (lineTwo < (points.length - 1)) ? lineTwo + 1 : 0;

                // Also skips pairs that touch through the wrap-around, such as the last edge and
                // edge 0.
                if (lineOne != lineTwoNext && lineTwo != lineOneNext) {
                    PointF intersection = GeometryMath.intersect(points[lineOne], points[lineOneNext], points[lineTwo], points[lineTwoNext]);
                    if (intersection != null) {
                        // The line intersection must lie on both segments, not just on their
                        // extensions.
                        if (GeometryMath.containsPoint(points[lineOne], points[lineOneNext], intersection) &&
                                GeometryMath.containsPoint(points[lineTwo], points[lineTwoNext], intersection))
                            return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Recreates path as if round joins were specified.
     */
    private static GraphicsPath roundPathCorners(GraphicsPath path, float penWidth)
    {
        // Paths with width at most 1, fewer than 3 points, curves, or a thin shape are returned
        // unchanged.
        if (penWidth <= 1 || path.getPointCount() < 3 || path.hasCurves() || path.isThin())
            return path;

        PointF[] narrowPath = path.getPathPoints();
        byte[] types = path.getPathTypes();

        // Self-crossing outlines are left alone, since offsetting them gives no useful polygon.
        if (hasSelfIntersection(narrowPath))
            return path;

        // Offsets every corner by half the pen width, first to the right side, keeping the point
        // types.
        PointF[] wideInvertedPath = new PointF[narrowPath.length];
        byte[] wideInvertedTypes = new byte[types.length];

        for (int i = 0; i < wideInvertedPath.length; i++)
        {
            int prevPt = i > 0 ? i - 1 : wideInvertedPath.length - 1;
            int nextPt = i < wideInvertedPath.length - 1 ? i + 1 : 0;

            wideInvertedPath[i] = computeOffsetPoint(narrowPath[prevPt], narrowPath[i], narrowPath[nextPt], penWidth, true);
            wideInvertedTypes[i] = types[i];
        }

        // Despite the names, wideInvertedLen is the perimeter of the original points and
        // narrowInvertedLen that of the offset points, each closed back to its start.
        float wideInvertedLen = GeometryMath.getPolylineLength(narrowPath, 0, narrowPath.length) + GeometryMath.getDistance(narrowPath[narrowPath.length - 1], narrowPath[0]);
        float narrowInvertedLen = GeometryMath.getPolylineLength(wideInvertedPath, 0, wideInvertedPath.length) + GeometryMath.getDistance(wideInvertedPath[wideInvertedPath.length - 1], wideInvertedPath[0]);

        GraphicsPath resultPath = null;

        // The offset with the shorter perimeter is kept, so for a convex polygon the result lies
        // inside the original by half the pen width.
        if (narrowInvertedLen < wideInvertedLen)
            resultPath = new GraphicsPath(wideInvertedPath, wideInvertedTypes);
        else
        {
            // Otherwise the corners are recomputed on the other side and that polygon is used.
            for (int i = 0; i < wideInvertedPath.length; i++)
            {
                int prevPt = i > 0 ? i - 1 : wideInvertedPath.length - 1;
                int nextPt = i < wideInvertedPath.length - 1 ? i + 1 : 0;
                wideInvertedPath[i] = computeOffsetPoint(narrowPath[prevPt], narrowPath[i], narrowPath[nextPt], penWidth, false);
            }

            resultPath = new GraphicsPath(wideInvertedPath, wideInvertedTypes);
        }

        return resultPath;
    }

    /**
     * Appends a uniform scale from the current unit to the pixel unit at the vertical DPI when it
     * differs from 1 by more than 0.001, and returns the previous matrix copy for setTransform5.
     */
    private Matrix applyResolutionScale() {
        Matrix origMatrix = getTransform4();
        float scale = DrawingMath.convertUnit(2, getTextContrast(), getDpiY(), 1);
        if (Math.abs(scale - 1f) > 0.001)
            applyTransform(new Matrix(scale, 0, 0, scale, 0, 0), 1);
        return origMatrix;
    }

    /**
     * Strokes a path: thin antialiased pens are widened and filled, near-flat figures
     * straightened, single closed figures inset, and custom caps drawn per figure; the world
     * matrix is restored at the end.
     */
    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        if (pen == null) {
            throw new ArgumentException2("Value of 'pen' cannot be null");
        }
        if (path == null) {
            throw new ArgumentException2("Value of 'path' cannot be null");
        }

        // Copy of the world matrix; the finally block restores it after resetTransform or the
        // scale changes below.
        Matrix origMatrix = getTransform4();
        try {
            // Pens under 1.5 with text quality 4 or 2 (antialiasing on): the path is moved into
            // device space, widened with a width-1 copy of the pen and filled with the pen's
            // brush.
            if (pen.getWidth() < 1.5f && (getTextQuality() == 4 || getTextQuality() == 2)) {
                resetTransform();
                GraphicsPath path2 = (GraphicsPath)path.deepClone();
                path2.transform(origMatrix);
                GraphicsPath gp = (GraphicsPath)path2.deepClone();
                Pen pen2 = (Pen)pen.deepClone();
                pen2.setWidth(1);
                gp.widen(pen2);
                fillPath(pen2.getBrush(), gp);
                return;
            }

            // Paths with fewer than two points skip all figure handling.
            if (path.getCorePath().getPointCount() < 2) {
                drawStrokedShape(pen, path, path);
                return;
            }

            // Only paths of three or more points can be straightened.
            if (path.getCorePath().getPointCount() >= 3)
                path = flattenPath(path);

            // Records where each figure starts (type 0) and counts closed figures (flag 0x80).
            byte[] types = path.getPathTypes();
            int[] newfigs = new int[types.length];
            int figCount = 0;
            int closedFigCount = 0;
            for (int i = 0; i < types.length; i++)
            {
                if (types[i] == 0)
                {
                    newfigs[figCount++] = i;
                }

                if ((types[i] & 0x80) != 0)
                    ++closedFigCount;
            }

            // Handle round joins.
            if (figCount == 1 && closedFigCount == 1 && pen.getAlignment() == 1)
                path = roundPathCorners(path, pen.getWidth());

            // With custom caps each figure gets its own cap geometry; without them the whole path
            // is stroked at once.
            CustomLineCap[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null)
            {
                if (figCount == 1)
                    drawPathWithCaps(pen, path);
                else
                {
                    PointF[] points = path.getPathPoints();
                    for (int i = 0; i < figCount; i++)
                    {
                        // Figure length runs to the next start index or the end: types [0, 1, 1,
                        // 0, 1] give starts [0, 3], so lengths 3 and 2.
                        byte[] newtypes = new byte[(i == figCount - 1 ? types.length : newfigs[i + 1]) - newfigs[i]];
                        PointF[] newpoints = new PointF[newtypes.length];
                        for (int j = 0; j < newtypes.length; j++)
                        {
                            newpoints[j] = points[newfigs[i] + j].copy();
                            newtypes[j] = types[newfigs[i] + j];
                        }

                        GraphicsPath newpath = new GraphicsPath(newpoints, newtypes);
                        drawPathWithCaps(pen, newpath);
                    }
                }
            }
            else
                drawStrokedShape(pen, path, path);
        }
        finally {
            // The thin-pen branch and resetTransform above depend on this restore of the world
            // matrix.
            setTransform5(origMatrix);
        }
    }

    /**
     * Builds start and end cap geometry for one figure and strokes it; closed figures and figures
     * under two points get no caps.
     */
    private void drawPathWithCaps(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentException2("Value of 'path' cannot be null");
        }

        com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath gp = path.getCorePath();
        // Caps apply only to open figures with at least two points.
        boolean hasCaps = !gp.isClosedFigure() && gp.getPointCount() >= 2;
        CustomLineCap[] caps = hasCaps ? pen.getCustomCaps() : new CustomLineCap[]{null, null};
        GraphicsPath pseudoIdentity = (GraphicsPath)path.deepClone();
        // Both slots start as one copy of the path; the cap builders replace them with the inner
        // shape and the outer whole shape.
        GraphicsPath[] boundInnerOuter = new GraphicsPath[] {pseudoIdentity,pseudoIdentity};

        // A cap is built when the pen has width or the cap has its own stroke path.
        if (caps[0] != null && (pen.getWidth() > 0 || caps[0].getStrokePath() != null))
            boundInnerOuter = CustomLineCap.buildCapPaths(pseudoIdentity, pen.getEffectiveWidth(), caps[0], true);
        // The end cap is built on the result of the start cap, so both caps end up in one shape.
        if (caps[1] != null && (pen.getWidth() > 0 || caps[1].getStrokePath() != null))
            boundInnerOuter = CustomLineCap.buildCapPaths(boundInnerOuter[1], pen.getEffectiveWidth(), caps[1], false);

        // Strokes the shape without caps as primary and the shape with caps as the whole shape.
        drawStrokedShape(pen, boundInnerOuter[0], boundInnerOuter[1]);
    }

    /**
     * Closes the path's current figure and strokes it as a singleton.
     */
    @Override
    public void drawPath2(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentException2("Value of 'path' cannot be null");
        }

        // closeFigure is called once per point; a path with no points is not changed.
        for (int i = 0; i < path.getPointCount(); i++)
        {
            path.getCorePath().closeFigure();
        }

        // Singleton means renderStrokedShape draws the caps itself after the body.
        drawStrokeShape(pen, path, null, true);
    }

    /**
     * Adds the next token of string (a space, a line break, or a word that may start with a tab)
     * to the last text line, wrapping as needed; returns the next tab index, 0 after a line break,
     * or -1 when the string is used up or no line fits.
     */
    private int layoutWord(String string, List<TextLine2> outTextLines, int tabStart, Font2 font, FloatRectangle layoutRect, StringFormat stringFormat)
    {
        // Works on a copy so the caller's rectangle is not changed.
        FloatRectangle rect = layoutRect.copy();
        if (outTextLines.isEmpty())
            outTextLines.add(new TextLine2());
        // New text continues on the last line, after its last segment.
        TextLine2 currentTextLine = outTextLines.get(outTextLines.size() - 1);
        TextSegment checkerSegment = null;
        // An empty line gets a zero-width seed segment at the rectangle corner, so the position
        // below is defined.
        if (currentTextLine.segments.isEmpty())
        {
            checkerSegment = new TextSegment();
            checkerSegment.x = rect.getX();
            checkerSegment.y = rect.getY();
            currentTextLine.segments.add(checkerSegment);
        }
        checkerSegment = currentTextLine.segments.get(currentTextLine.segments.size() - 1);
        // Next token starts right after the last segment's text; the caller's loop stops when this
        // reaches the end.
        int nextPosition = checkerSegment.startIndex + checkerSegment.text.length();
        if (nextPosition >= string.length())
            return -1;

        // A copy of the format with flag bit 2 cleared is used for all measuring here.
        StringFormat f = (StringFormat)stringFormat.deepClone();
        f.setFormatFlags(f.getFormatFlags() & ~2);

        String rest = string.substring(nextPosition);

        // Height of a space serves as the line height for every segment.
        float spaceHeight = measureString2(" ", font, noLimit, f).getHeight();

        TextSegment newSegment = new TextSegment();
        newSegment.startIndex = nextPosition;
        newSegment.x = checkerSegment.x;
        newSegment.y = checkerSegment.y;
        newSegment.height = spaceHeight;

        // A leading space becomes its own one-character segment right after the previous one.
        if (rest.startsWith(" "))
        {
            newSegment.text = rest.substring(0, 1);
            newSegment.x += checkerSegment.width;
        }
        // a leading "\n" starts a new line
        else if (rest.startsWith("\n"))
        {
            // Skips the line break itself; the new line's seed segment is empty, so the next call
            // continues after it.
            ++newSegment.startIndex;
            newSegment.x = rect.getX();
            newSegment.y += spaceHeight;
            TextLine2 textLine = new TextLine2();
            textLine.segments.add(newSegment);
            outTextLines.add(textLine);
            // Returning 0 restarts tab stops on the new line.
            return 0;
        }
        else
        {
            // Word ends at the first space, the first line break before it, or the first tab after
            // position 0; "ab\tc d" yields "ab", "\tab cd" yields "\tab".
            int nextSpaceStartIndex = rest.length();
            int spaceStartIndex = rest.indexOf(" ");
            if (spaceStartIndex > 0)
                nextSpaceStartIndex = spaceStartIndex;
            int thisNextLineStartIndex = rest.indexOf("\n");
            if (thisNextLineStartIndex > 0 && thisNextLineStartIndex < nextSpaceStartIndex)
                nextSpaceStartIndex = thisNextLineStartIndex;

            // a tab at the first position is skipped
            int nextTabStartIndex = rest.substring(1).indexOf("\t") + 1;
            if (nextTabStartIndex > 0 && nextTabStartIndex < nextSpaceStartIndex)
                nextSpaceStartIndex = nextTabStartIndex;
            newSegment.text = rest.substring(0, nextSpaceStartIndex);
            newSegment.x += checkerSegment.width;
        }

        // original tab index, restored when the word does not fit
        int tabIndex = tabStart;
        // getTabStops writes the first-stop offset into offset[0].
        float[] offset = new float[]{ 0 };
        float[] tabStops = stringFormat != null ? stringFormat.getTabStops(offset) : null;

        // A leading tab is dropped when tab stops exist and the segment jumps to the next stop;
        // without stops it is measured with the tab.
        if (newSegment.text.startsWith("\t"))
        {
            if (tabStops != null && tabStops.length > 0)
            {
                newSegment.text = newSegment.text.substring(1);
                ++newSegment.startIndex;
                newSegment.width = measureString(newSegment.text, font, f).getWidth();
                // Stops are measured from the last tabbed segment on this line, or from the left
                // edge; stops [40] with nothing tabbed yet give x = 40.
                float x = tabStops[tabIndex % tabStops.length] + (currentTextLine.lastTabbed == null ? rect.getX() : currentTextLine.lastTabbed.x);
                // apply tab offset for first tab stop
                if (tabIndex % tabStops.length == 0)
                    x += offset[0];
                // If the stop is to the right, the gap is recorded (stop 40, segment at 25: gap
                // 15) and the segment moves there.
                if (x > newSegment.x)
                {
                    currentTextLine.tabStops.add(x - newSegment.x);
                    newSegment.x = x;
                }
                else if (stringFormat.isVertical())
                {
                    x = tabStops[tabIndex % tabStops.length] + checkerSegment.x;
                    // apply tab offset for first tab stop
                    if (tabIndex % tabStops.length == 0)
                        x += offset[0];
                    currentTextLine.tabStops.add(x - newSegment.x);
                    newSegment.x = x;
                }
                else
                {
                    // A stop at or left of the current position records a zero gap and the segment
                    // stays put.
                    currentTextLine.tabStops.add(0f);
                }
                // Later stops on this line are measured from this segment.
                currentTextLine.lastTabbed = newSegment;
                ++tabIndex;
                newSegment.tabbed = true;
            }
            else
            {
                newSegment.width = measureString(newSegment.text, font, f).getWidth();
            }
        }
        else
            newSegment.width = measureString(newSegment.text, font, f).getWidth();

        // tabStops holds one running width per tab section; the last entry grows as segments are
        // added.
        if (currentTextLine.tabStops.isEmpty())
            currentTextLine.tabStops.add(0f);

        // NoWrap keeps the segment on the current line and handles overflow here instead of
        // wrapping.
        if (stringFormat.getNoWrap())
        {
            currentTextLine.segments.add(newSegment);
            if (newSegment.text.length() != 0)
            {
                // Overflow is handled only when clipping is on.
                if (!(newSegment.x + newSegment.width <= rect.getWidth() + rect.getX()) &&
                        !stringFormat.isNoClip())
                {
                    // Spare room kept at the right edge: 0 for generic typographic formats, else
                    // 0.463 times the font size.
                    float freeSpace = stringFormat.isGenericTypographic() ? 0 : 0.463f * font.getSize();
                    float firstChar = measureString(newSegment.text.substring(0, 1), font, f).getWidth();
                    // Vertical text whose first character fits is cut to the longest prefix that
                    // still leaves the spare room.
                    if (stringFormat.isVertical() &&
                            newSegment.x + firstChar + freeSpace < rect.getWidth() + rect.getX())
                    {
                        float lastChar = firstChar;
                        int i;
                        // Grows the prefix one character at a time; i ends one past the last
                        // prefix that fit.
                        for (i = 2; i < newSegment.text.length(); i++)
                        {
                            float charWidth = measureString(newSegment.text.substring(0, i), font, f).getWidth();
                            if (newSegment.x + charWidth + freeSpace < rect.getWidth() + rect.getX())
                                lastChar = charWidth;
                            else
                                break;
                        }
                        newSegment.width = lastChar;
                        newSegment.text = newSegment.text.substring(0, i - 1);
                        currentTextLine.width = newSegment.x + newSegment.width - currentTextLine.segments.get(0).x;
                        currentTextLine.tabStops.set(currentTextLine.tabStops.size() - 1, currentTextLine.tabStops.get(currentTextLine.tabStops.size() - 1) + newSegment.width);
                        return tabIndex;
                    }
                    else
                    {
                        // roll back the tab index
                        if (tabIndex > tabStart)
                            currentTextLine.tabStops.remove(currentTextLine.tabStops.size() - 1);
                        // Otherwise the segment stays in full but the tab it consumed is undone,
                        // removing its recorded gap.
                        newSegment.tabbed = false;
                        tabIndex = tabStart;
                    }
                }
                else
                {
                    currentTextLine.width = newSegment.x + newSegment.width - currentTextLine.segments.get(0).x;
                    currentTextLine.tabStops.set(currentTextLine.tabStops.size() - 1, currentTextLine.tabStops.get(currentTextLine.tabStops.size() - 1) + newSegment.width);
                }
            }
            return tabIndex;
        }

        // Wrapping mode: a segment that ends within the rectangle is added to the current line.
        if (newSegment.x + newSegment.width <= rect.getWidth() + rect.getX())
        {
            currentTextLine.segments.add(newSegment);
            currentTextLine.width = newSegment.x + newSegment.width - currentTextLine.segments.get(0).x;
            currentTextLine.tabStops.set(currentTextLine.tabStops.size() - 1, currentTextLine.tabStops.get(currentTextLine.tabStops.size() - 1) + newSegment.width);
            return tabIndex;
        }

        // A new line is started only if it also fits the rectangle's height.
        if (newSegment.y + newSegment.height + spaceHeight <= rect.getHeight() + rect.getY())
        {
            TextLine2 textLine = new TextLine2();
            // A tabbed word after an untabbed segment moves that segment to the new line instead;
            // the word is not added, so the next call lays it out again after the moved segment.
            if (newSegment.tabbed && checkerSegment != null && !checkerSegment.tabbed && currentTextLine.segments.size() > 1)
            {
                // move the previous segment to the new line
                currentTextLine.segments.remove(checkerSegment);
                currentTextLine.width -= checkerSegment.width;
                currentTextLine.tabStops.set(currentTextLine.tabStops.size() - 1, currentTextLine.tabStops.get(currentTextLine.tabStops.size() - 1) - checkerSegment.width);
                // Tab numbering restarts on the new line.
                tabIndex = 0;

                checkerSegment.x = tabStart < tabIndex ? rect.getX() + tabStops[0] : rect.getX();
                checkerSegment.y += spaceHeight;
                textLine.segments.add(checkerSegment);
                textLine.width = checkerSegment.x + checkerSegment.width - currentTextLine.segments.get(0).x;
                textLine.tabStops.add(checkerSegment.width + (tabStart < tabIndex ? tabStops[0] : 0f));
            }
            else
            {
                // Otherwise the word itself starts the new line at the left edge.
                newSegment.x = rect.getX();
                newSegment.y += spaceHeight;
                textLine.segments.add(newSegment);
                textLine.width = newSegment.x + newSegment.width - currentTextLine.segments.get(0).x;
                textLine.tabStops.add(newSegment.width + 0f);
            }
            outTextLines.add(textLine);
        }
        else
        {
            // No room for another line: the segment is cleared and -1 ends the layout.
            newSegment.text = "";
            newSegment.x = 0;
            newSegment.y = 0;
            newSegment.width = 0;
            newSegment.height = 0;
            return -1;
        }

        return tabIndex;
    }

    /**
     * Calculates the bounds of all text lines.
     */
    private FloatRectangle measureTextBounds(List<TextLine2> textLines, float maxLikelyAvailableWidth, float maxLikelyAvailableHeight)
    {
        // An empty list, or a first line without segments, yields an empty rectangle at (0, 0).
        FloatRectangle resultRect = new FloatRectangle(0, 0, 0, 0);
        if (textLines.isEmpty() || textLines.get(0).segments.isEmpty())
            return resultRect;

        // Heights are measured from the first segment's top.
        float startY = textLines.get(0).segments.get(0).y;

        for (TextLine2 textLine : textLines)
        {
            // Widths are measured from each line's first segment.
            float startX = textLine.segments.isEmpty() ? 0f : textLine.segments.get(0).x;
            for (TextSegment containerSegment : textLine.segments)
            {
                if (resultRect == null)
                    resultRect = new FloatRectangle(containerSegment.x, containerSegment.y, containerSegment.width, containerSegment.height);

                // Segments that end beyond the available width are ignored.
                if (containerSegment.x + containerSegment.width <= maxLikelyAvailableWidth)
                {
                    if (resultRect.getX() > containerSegment.x)
                        resultRect.setX(containerSegment.x);
                    if (resultRect.getY() > containerSegment.y)
                        resultRect.setY(containerSegment.y);
                    // Width and height only grow, so the result covers the widest line and the
                    // lowest segment.
                    if (resultRect.getWidth() < containerSegment.x + containerSegment.width - startX)
                        resultRect.setWidth(containerSegment.x + containerSegment.width - startX);
                    if (resultRect.getHeight() < containerSegment.y + containerSegment.height - startY)
                        resultRect.setHeight(containerSegment.y + containerSegment.height - startY);
                }
            }
        }

        return resultRect;
    }

    /**
     * Unconstrained measure of a string: the widest line advance and the layout's total height,
     * swapped for vertical text and divided by the scale of the page unit.
     */
    private FloatSize measureString(String string, Font2 font, StringFormat stringFormat)
    {
        float w = noLimit;
        float h = noLimit;
        // Null or empty strings return a copy of the empty size.
        if (string == null || string.isEmpty())
            return FloatSize.empty.copy();

        // Lays out against the noLimit bounds, so lines break only where the text itself breaks.
        TextLayout result = new TextLayout(this, string, font, getGraphics2D().getFontRenderContext(), stringFormat, w, h);
        float lineLen = 0;

        // Keeps the largest advance over all lines.
        for (GlyphRun glyphRun = result.nextLine(); glyphRun != null; glyphRun = result.nextLine())
        {
            float strgLen = glyphRun.getLayout().getAdvance();
            if (strgLen > lineLen)
            {
                lineLen = strgLen;
            }
        }

        float lineHeight = result.getTotalHeight();

        // Vertical text measures along the other axis, so width and height trade places.
        if (stringFormat != null && stringFormat.isVertical())
        {
            float tmp = lineHeight;
            lineHeight = lineLen;
            lineLen = tmp;
        }

        // Unless NoClip is set, both values are capped at noLimit.
        if (stringFormat == null || !stringFormat.isNoClip())
        {
            if (lineLen > w)
            {
                lineLen = w;
            }

            if (lineHeight > h)
            {
                lineHeight = h;
            }
        }

        // Converts from device values by the scale of the current page unit.
        return new FloatSize((float)(lineLen / DrawingMath.getUnitScales()[unit]), (float)(lineHeight / DrawingMath.getUnitScales()[unit]));
    }

    /**
     * True when a format is given, the string contains a tab and the stops are more than a single
     * 0: stops [0] give false, [0, 50] give true.
     */
    private static boolean hasTabStops(String string, StringFormat stringFormat)
    {
        if (stringFormat != null && string.contains("\t"))
        {
            float[] tabStops = stringFormat.getTabStops(new float[]{ 0 });
            if (tabStops.length != 0 && (tabStops.length != 1 || tabStops[0] != 0))
                return true;
            return false;
        }
        return false;
    }

    // Collapses repeated Cyrillic combining marks into a single one.
    private static String stripCombiningMarks(String string)
    {
        // Repeats each replacement until the length stops changing: a run of three equal marks
        // becomes two, then one.
        for (String mark : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"})
        {
            String previous;
            do
            {
                previous = string;
                string = previous.replaceAll(mark, mark.substring(1));
            } while (string.length() != previous.length());
        }
        return string;
    }

    /**
     * A font counts as fixed width when getFixedCharWidth finds a common width; a font whose
     * widths are all zero also counts, since that returns 0.
     */
    private static boolean isFixedWidthFont(Graphics graphics, Font2 font)
    {
        return getFixedCharWidth(graphics, font) != -1.0F;
    }

    // Returns the common character width of a monospaced font, or -1 when widths differ.
    private static float getFixedCharWidth(Graphics graphics, Font2 font)
    {
        // Width table and character widths come from AWT font metrics for the converted font.
        FontMetrics fontMetrics = Graphics.unwrap(graphics).getFontMetrics(Font2.toJavaFont(font));
        int[] widths = fontMetrics.getWidths();
        // Samples table indices 0, 1, 2, 5 and 8, but only when the table has more than eight
        // entries.
        int[] indices = widths.length > 8 ? new int[]{0, 1, 2, 5, 8} : new int[0];
        char[] sampleChars = {' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        int width = 0;
        for (int index : indices)
        {
            // Zero widths are skipped until the first non-zero width is found; after that any
            // other width, zero included, means proportional.
            if (width == 0 && widths[index] != 0)
                width = widths[index];
            if (width != 0 && widths[index] != width)
                return -1.0F;
        }
        // If the table gave no width, the sample characters decide, starting with the space.
        if (width == 0)
            width = fontMetrics.charWidth(sampleChars[0]);
        for (char c : sampleChars)
        {
            int charWidth = fontMetrics.charWidth(c);
            if (width == 0 && charWidth != 0)
                width = charWidth;
            if (width != 0 && charWidth != width)
                return -1.0F;
        }
        // Returns the shared width in integer metrics units.
        return width;
    }

    /**
     * Pushes a state on the linked stack.
     */
    private void pushState(GraphicsState state)
    {
        state.setPrevious(this.stateStack);
        this.stateStack = state;
    }

    /**
     * Pops the top state; the stack must not be empty.
     */
    private GraphicsState popState()
    {
        GraphicsState state = this.stateStack;
        this.stateStack = this.stateStack.getPrevious();
        return state;
    }

    /**
     * Reference comparison down the stack.
     */
    private boolean containsState(GraphicsState state)
    {
        GraphicsState current = this.stateStack;
        while (current != null)
        {
            if (current == state)
                return true;
            current = current.getPrevious();
        }
        return false;
    }

    /**
     * Creates a state from this graphics and pushes it.
     */
    private GraphicsState createState(Matrix matrix, boolean isContainer)
    {
        GraphicsState state = new GraphicsState(this, matrix, isContainer);
        pushState(state);
        return state;
    }

    /**
     * Saves with an identity matrix and as a non-container state.
     */
    @Override
    public GraphicsState save()
    {
        return createState(Matrix.identity, false);
    }

    /**
     * Pops every state above and including the given one, then applies it; a state not on the
     * stack is ignored.
     */
    @Override
    public void restore(GraphicsState state)
    {
        if (containsState(state))
        {
            // Stops right after the given state is popped, so states saved before it stay on the
            // stack.
            for (GraphicsState popped = popState(); popped != state; popped = popState()) {}
            state.applyTo(this);
        }
    }

    /**
     * All fills below go through fillShapeWithBrush.
     */
    @Override
    public void fillEllipse(Brush brush, float x, float y, float width, float height)
    {
        fillShapeWithBrush(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillPath(Brush brush, GraphicsPath path)
    {
        fillShapeWithBrush(brush, (Shape) path);
    }

    @Override
    public void fillPolygon(Brush brush, PointF[] points)
    {
        fillPolygon(brush, points, 0);
    }

    /**
     * fillMode is handed to the path; the public two-argument overload uses 0.
     */
    public void fillPolygon(Brush brush, PointF[] points, int fillMode)
    {
        GraphicsPath polygon = new GraphicsPath(fillMode);
        polygon.addLines(points);
        fillPath(brush, polygon);
    }

    /**
     * Integer rectangles are passed on to the float fill.
     */
    @Override
    public void fillRectangle(Brush brush, IntRectangle rect)
    {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, int x, int y, int width, int height)
    {
        fillRectangleF(brush, x, y, width, height);
    }

    @Override
    public void fillRectangleF(Brush brush, float x, float y, float width, float height)
    {
        // Texture brushes in wrap mode 4 get their texture transform restored after the fill, even
        // if it throws.
        if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4)
        {
            Matrix textureMatrix = ((TextureBrush) brush).getTextureTransform();
            try
            {
                fillShapeWithBrush(brush, new Rectangle2D.Float(x, y, width, height));
            }
            finally
            {
                ((TextureBrush) brush).setTextureTransform(textureMatrix);
            }
        }
        else
        {
            fillShapeWithBrush(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    /**
     * Intersects the clip region with an area given in page space, then reapplies the clip to
     * Graphics2D.
     */
    private void intersectClip(Area area)
    {
        AffineTransform transform = getScaledTransform();
        // The area is cloned before transforming so the caller's object is not changed.
        if (!transform.isIdentity())
        {
            area = (Area) area.clone();
            area.transform(transform);
        }
        // The stored region is in device space; the area was mapped into it above.
        renderState.getRenderRegion().getArea().intersect(area);
        // Resets Graphics2D to the base clip first, so the clip call below does not keep
        // intersecting an older clip.
        applyClipRegion();
        getGraphics2D().clip(renderState.getRenderRegion());
    }

    /**
     * Public form taking a Region; null throws.
     */
    public void intersectClip(Region region)
    {
        if (region == null)
        {
            throw new ArgumentException2("region");
        }
        intersectClip(region.getArea());
    }

    /**
     * Unbounded measure with no format.
     */
    @Override
    public FloatSize measureString(String string, Font2 font)
    {
        return measureString(string, font, null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Width bound only; height is unbounded (noLimit).
     */
    public FloatSize measureString2(String string, Font2 font, int width, StringFormat format) {
        return measureString(string, font, format, width, noLimit, null);
    }

    /**
     * Same layout with the flag set that skips font substitution, the per-unit DPI scaling and the
     * final unit conversion.
     */
    @Override
    public FloatSize getFormattedFont(String string, Font2 font, int width, StringFormat format){

        return measureStringLayout(string, font, format, width, noLimit, null, false, true, true);
    }

    /**
     * Trims trailing spaces, tabs and line breaks from a string.
     *
     * <param name="str">String to trim</param>
     * <returns>Trimmed string.</returns>
     */
    private static String trimTrailingWhitespace(String str)
    {
        // Null and empty strings come back unchanged; "ab \t\n" becomes "ab".
        if (str == null || str.length() == 0)
            return str;

        int pos = str.length();
        int end = pos;
        while (pos-- > 0 && (str.charAt(pos) == ' ' ||
                str.charAt(pos) == '\t' ||
                str.charAt(pos) == '\r' ||
                str.charAt(pos) == '\n'))
        {
            end = pos;
        }

        return str.substring(0, end);
    }

    /**
     * Default entry to measureStringLayout: no italic pairing, normal scaling, single-character
     * shortcut allowed.
     */
    private FloatSize measureString(String text, Font2 font, StringFormat stringFormat, float width, float height, int[] linesFilledArr){

        return measureStringLayout(text,font,stringFormat,width,height,linesFilledArr,false,false,true);

    }

    /**
     * Measures text with TextLayout and then adjusts the widest line for padding, italics and a
     * few font-specific cases; the text render mode and antialias hint are restored on exit.
     */
    private FloatSize measureStringLayout(String string, Font2 font, StringFormat stringFormat, float width, float height, int[] linesFilledArr, boolean fauxItalicCall, boolean deflicker, boolean allowIndic)
    {
        // Saved so the finally block can restore it.
        int currentTextRenderingMode = getClipType();
        Object savedAntialiasHint = getGraphics2D().getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        try
        {
            // Mode 0 resets text hints for measuring; setClipType in the finally block reapplies
            // the original mode's hints.
            if (currentTextRenderingMode == 0)
                resetTextHints();

            // linesFilledArr must have at least two slots: [0] gets the line count and [1] the
            // characters fitted.
            if (linesFilledArr != null)
                linesFilledArr[0] = linesFilledArr[1] = 0;

            if (string == null || string.isEmpty())
            {
                return FloatSize.empty.copy();
            }

            // Font substitution and string clean-up are skipped when deflicker is set.
            if (font != null && !deflicker)
            {
                // Order of steps: pick a font for the text, remove NUL characters and collapse
                // repeated marks, then symbol encoding and the trailing-space change.
                font = substituteFont(ScriptSupport.resolveFont(font, string));
                string = stripCombiningMarks(stripNulls(string));
                string = encodeGlyphs(font.getName(), string);
                string = adjustCalibriSuffix(font.getName(), string);
                Ref2<FloatSize> result = new Ref2<>(null);
                // Single characters in some scripts and fonts are measured through a substitute
                // character instead.
                if (allowIndic && tryMeasureIndic(string, font, stringFormat, width, height, linesFilledArr,
                        fauxItalicCall, deflicker, allowIndic, result))
                {
                    return result.value;
                }
            }

            // for GenericTypographic italic text, measure both italic and upright and pick one
            if (!fauxItalicCall && stringFormat != null && stringFormat.isGenericTypographic() && font.getStyle() == 2)
            {
                Font2 fauxItalicFont = new Font2(font, 0);

                // Trailing whitespace is dropped before the two measurements unless the format
                // measures it.
                if (!stringFormat.isMeasureTrailingSpaces())
                    string = trimTrailingWhitespace(string);

                // Measures once with the italic font and once with its upright copy (style 0);
                // both calls set fauxItalicCall so they do not recurse here.
                FloatSize sizeFaux1 = measureStringLayout(string, font, stringFormat, width, height, linesFilledArr, true, deflicker, true);
                FloatSize sizeFaux2 = measureStringLayout(string, fauxItalicFont, stringFormat, width, height, linesFilledArr, true, deflicker, true);

                // Horizontal case: size 12, italic 50 wide, upright 52 wide: 52 > 51, so 50 - 12 /
                // 4 = 47 is returned; with upright 50.5 the upright size is returned.
                if (!stringFormat.isVertical())
                {
                    if (sizeFaux2.getWidth() > sizeFaux1.getWidth() + 1)
                    {
                        sizeFaux1.setWidth(sizeFaux1.getWidth() - font.getSize() / 4f);
                        return sizeFaux1;
                    }
                    return sizeFaux2;
                }
                //For vertical text
                else
                {
                    // Vertical case compares heights the same way, using the AWT font size.
                    if (sizeFaux2.getHeight() > sizeFaux1.getHeight() + 1)
                    {
                        sizeFaux1.setHeight(sizeFaux1.getHeight() - font.getJavaFont().getSize() / 4f);
                        return sizeFaux1;
                    }
                    return sizeFaux2;
                }
            }

            // The trimming above can leave an empty string.
            if (string == null || string.isEmpty())
            {
                return FloatSize.empty.copy();
            }

            // Tabbed text is laid out word by word until layoutWord returns -1, then measured from
            // the segment bounds.
            if (hasTabStops(string, stringFormat))
            {
                ArrayList<TextLine2> outTextLines = new ArrayList<TextLine2>();
                FloatRectangle bounds = new FloatRectangle(0, 0, width, height);
                for (int tabPos = 0; tabPos >= 0; tabPos = layoutWord(string, outTextLines, tabPos, font, bounds, stringFormat)) {}
                FloatRectangle measuredBounds = measureTextBounds(outTextLines, width, height);
                // Vertical formats swap the measured sides.
                return stringFormat.isVertical() ? new FloatSize(measuredBounds.getHeight(), measuredBounds.getWidth()) : new FloatSize(measuredBounds.getWidth(), measuredBounds.getHeight());
            }

            // A width of 0 or less counts as unbounded, about the largest int as a float.
            if (width <= 0)
            {
                width = 2.1474836E09F;
            }

            // Bold italic is measured as bold only, with the italic bit (2) cleared: style 3
            // becomes 1.
            if (font != null && font.getItalic() && font.getBold())
            {
                font = new Font2(font, font.getStyle() & ~2);
            }

            float widthScale = 1f;
            FloatSize measureScale = new FloatSize(1f, 1f);

            // When the font's unit differs from the page unit, each bounded side is divided by
            // DrawingMath.mulDiv(1, screen DPI, image DPI); sides at noLimit or above keep 1.
            if (!deflicker && font != null && font.getUnit() != getTextContrast())
            {
                measureScale = new FloatSize(width >= noLimit ? 1f : widthScale /
                        DrawingMath.mulDiv(1f, DrawingMath.getScreenDpiX(), getDpiX()),
                        height >= noLimit ? 1f : widthScale /
                                DrawingMath.mulDiv(1f, DrawingMath.getScreenDpiY(), getDpiY())
                );
            }

            // The last argument is 0 when deflicker is set and 1 otherwise.
            TextLayout result = new TextLayout(this,
                    string, font, getGraphics2D().getFontRenderContext(), stringFormat,
                    width * measureScale.getWidth(), height * measureScale.getHeight(),
                    deflicker ? 0 : 1);
            float maxLineWidth = 0f;
            int strRows = 0;
            char lastChar = '\0';
            // Counts lines and keeps the widest one, along with its last character for the
            // trailing padding.
            for (GlyphRun glyphRun = result.nextLine(); glyphRun != null; glyphRun = result.nextLine())
            {
                ++strRows;
                float widthAttempt = glyphRun.getWidth();
                if (widthAttempt > maxLineWidth)
                {
                    lastChar = glyphRun.getText().charAt(glyphRun.getText().length() - 1);
                    maxLineWidth = widthAttempt;
                }
            }
            final float rawLineWidth = maxLineWidth;

            // The widest line width is then adjusted by padding depending on the format and the
            // clip type.
            if ((stringFormat != null) && stringFormat.isGenericTypographic())
            {
                maxLineWidth -= TextLayout.getLeadingPadding(stringFormat,
                        getGraphics2D().getFontRenderContext(), font, maxLineWidth);
                // Clip type 3 adds trailing padding after the widest line's last character.
                if (getClipType() == 3)
                    maxLineWidth += TextLayout.getTrailingPadding(
                            stringFormat, lastChar,
                            getGraphics2D().getFontRenderContext(), font, maxLineWidth);
                else if (!deflicker && width >= noLimit && !font.getItalic() && font.getStyle() != 2 && !fauxItalicCall)
                {
                    // Unbounded upright text wider than 0.77 times the font's widest character
                    // gets a small extra: widest char 20 and size 12 add 20 * 0.45 / (20 + 30) =
                    // 0.18.
                    float maxWidth = (float)Font2.toJavaFont(font).getMaxCharBounds(getGraphics2D().getFontRenderContext()).getWidth();
                    if (string.length() > 1 && maxLineWidth > maxWidth * 0.77f)
                    {
                        maxLineWidth = (float)(maxLineWidth + (maxWidth * 0.45) / (maxWidth + (2.5 * font.getSize())));
                    }
                }
            }
            else if (getClipType() != 0)
            {
                // Other clip types take the leading padding off and add the trailing padding.
                maxLineWidth -= TextLayout.getLeadingPadding(stringFormat == null ? new StringFormat() : stringFormat,
                        getGraphics2D().getFontRenderContext(), font, maxLineWidth);
                maxLineWidth += TextLayout.getTrailingPadding(stringFormat == null ? new StringFormat() : stringFormat, lastChar,
                        getGraphics2D().getFontRenderContext(), font, maxLineWidth);
            }
            else
            {
                // Clip type 0 takes off only a third of the leading padding.
                maxLineWidth -= TextLayout.getLeadingPadding(stringFormat == null ? new StringFormat() : stringFormat,
                        getGraphics2D().getFontRenderContext(), font, maxLineWidth) / 3f;

                // Proportional fonts lose 1.5 times the average width of "1", "3" and space, minus
                // 0.83 times the font size, when that amount is positive.
                if (getClipType() == 0 && !isFixedWidthFont(this, font))
                {
                    float substractLateralOutline = 1.5f;
                    float substractInsetOutline = -0.83f;
                    float substractLateral = averageCharWidth(font, "13 ".toCharArray()) * substractLateralOutline;
                    float substractInset = font.getSize() * substractInsetOutline;
                    // Average 6, size 12: 9 - 9.96 is negative and nothing changes; average 8: 12
                    // - 9.96 = 2.04 is taken off.
                    if (substractLateral + substractInset > 0)
                        maxLineWidth -= substractLateral + substractInset;
                }
            }

            // When the plain-style font reports an italic angle, the slant offset (size times the
            // tangent of the angle) is taken off the width.
            if (font.getJavaFont().deriveFont(0).getItalicAngle() != 0)
            {
                double xOffset = font.getJavaFont().getSize2D() * Math.tan(font.getJavaFont().getItalicAngle());
                maxLineWidth = (float)(maxLineWidth - xOffset);
                // Bold slanted text is recomputed: from the plain-style bounds for generic
                // typographic formats, otherwise from the raw line width minus a multiple of the
                // slant offset that grows with length.
                if (font.getBold())
                {
                    double plainWidth = font.getJavaFont().deriveFont(0)
                            .getStringBounds(string, getGraphics2D().getFontRenderContext()).getWidth();
                    if ((stringFormat != null) && stringFormat.isGenericTypographic())
                    {
                        maxLineWidth = (float)(plainWidth + xOffset * string.length() / 9.0);
                    }
                    else
                        maxLineWidth = rawLineWidth - (float)(xOffset * 5.0 / 3.0 + xOffset * string.length() / 5.0);
                }
            }

            // No lines at all yields a synthetic size from the font's line metrics.
            if (strRows == 0)
            {
                FloatSize sizeEx = new FloatSize(0, 0);
                LineMetrics metrics = font.getJavaFont().getLineMetrics(string, getGraphics2D().getFontRenderContext());

                // Height is the font size plus descent and leading; width is derived from it with
                // fixed factors.
                sizeEx.setHeight(font.getSize() + metrics.getDescent() + metrics.getLeading());
                sizeEx.setWidth(sizeEx.getHeight() * 0.463f * 1.028f + 0.463f * font.getSize());

                if ((stringFormat != null) && stringFormat.isVertical())
                {
                    float tmp = sizeEx.getWidth();
                    sizeEx.setWidth(sizeEx.getHeight());
                    sizeEx.setHeight(tmp);
                }

                // A bounded width is returned as given, with the synthetic height.
                if (width < (2.1474836E9f))
                    return new FloatSize(width, sizeEx.getHeight());
                return sizeEx;

            }

            // Height is the layout's total height over all lines.
            float lineHeight = result.getTotalHeight();

            if (stringFormat != null && stringFormat.isVertical())
            {
                float tmp = lineHeight;
                lineHeight = maxLineWidth;
                maxLineWidth = tmp;
            }

            // For one specific font name with a generic typographic format the height is
            // multiplied by 1.22.
            if (stringFormat != null && font != null && stringFormat.isGenericTypographic() && font.getName().equalsIgnoreCase("Calibri"))
            {
                lineHeight = lineHeight * (float)(1.22);
            }
            else if (stringFormat != null && font != null && stringFormat.isGenericTypographic() && !deflicker)
            {
            }

            // Reports the line count and how many characters the layout fitted.
            if (linesFilledArr != null)
            {
                linesFilledArr[0] = strRows;
                linesFilledArr[1] = result.getCharactersFitted();
            }

            FloatSize sizeAfter = null;
            // Normal calls convert width and height into the page unit and rescale from screen DPI
            // to image DPI; deflicker calls return the layout values as they are.
            if (!deflicker)
                sizeAfter = DrawingMath
                        .scaleSize(new FloatSize(convertUnit(maxLineWidth, font), convertUnit(lineHeight, font)),
                                DrawingMath.getScreenDpiX(),
                                DrawingMath.getScreenDpiY(), getDpiX(), getDpiY());
            else
                sizeAfter = new FloatSize(maxLineWidth, lineHeight);

            float resultWidth;
            float resultHeight;
            // Unless NoClip is set, the result is capped at the requested bounds.
            if (stringFormat == null || !stringFormat.isNoClip())
            {
                resultWidth = sizeAfter.getWidth() > width ? width : sizeAfter.getWidth();
                resultHeight = sizeAfter.getHeight() > height ? height : sizeAfter.getHeight();

            }
            else
            {
                resultWidth = sizeAfter.getWidth();
                resultHeight = sizeAfter.getHeight();
            }
            return new FloatSize(resultWidth, resultHeight);
        }
        finally
        {
            // Restores the text render mode and its hints, then the antialias hint that was saved.
            setClipType(currentTextRenderingMode);
            if (savedAntialiasHint != null)
                getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialiasHint);
        }
    }

    /**
     * Mean AWT width of the given characters, in integer metrics units.
     */
    private float averageCharWidth(Font2 font, char[] chars) {
        FontMetrics m = Graphics.unwrap(this).getFontMetrics(Font2.toJavaFont(font));
        float result = 0;
        for (char c : chars) {
            result += m.charWidth(c);
        }
        return result / chars.length;
    }

    /**
     * Returns size unchanged when the page unit is 1 or 2 or the font unit is 0 or 2; otherwise
     * converts it from unit 2 into the page unit.
     */
    private float convertUnit(float size, Font2 font) {
        int contrast = getTextContrast();
        int fUnit = font.getUnit();
        if (contrast == 2 ||
                contrast == 1 ||
                fUnit == 2 ||
                fUnit == 0)
            return size;
        return DrawingMath.convert(2, contrast, size);
    }

    /**
     * Combines an invertible matrix into the world transform in the given order; null and
     * non-invertible matrices throw.
     */
    public void applyTransform(Matrix matrix, int append)
    {
        if (matrix == null) {
            throw new ArgumentException2("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        final AffineTransform value = matrix.getTransform();

        concatTransform(value, append);
    }

    /**
     * Resets the world matrix in place, so copies taken earlier with getTransform4 are unaffected.
     */
    @Override
    public void resetTransform() {
        getBaseMatrix().reset();
    }

    /**
     * Applies a rotation of sca degrees through rotateTransform with order 0.
     */
    @Override
    public void setScale(float sca) {
        rotateTransform(sca, 0);
    }

    /**
     * theta is in degrees and converted to radians for AWT.
     */
    public void rotateTransform(float theta, int order) {
        AffineTransform rotate = AffineTransform.getRotateInstance(Math.toRadians(theta));
        concatTransform(rotate, order);
    }

    /**
     * Returns a copy of the device-space clip region.
     */
    @Override
    public Region getPen()
    {
        return renderState.getRenderRegion().copy();
    }

    /**
     * Replaces the stored clip region with the given one and records it as the backup, without
     * clipping Graphics2D.
     */
    @Override
    public void setPen(Region value)
    {
        renderState.getRenderRegion().getArea().reset();
        renderState.getRenderRegion().getArea().add(value.getArea());
        setClipBackup(renderState.getRenderRegion().copy());
    }

    /**
     * Returns its argument unchanged.
     */
    private AffineTransform passThrough(AffineTransform s){
        return s; }

    /**
     * Applies the specified combining operation on the current clip region.
     */
    private void combineClip(Area region, int op, boolean recalcRegion)	{
        // Despite its name this is the forward page transform, taking the region from page space
        // into device space.
        AffineTransform inverseTransform = getScaledTransform();
        // With recalcRegion the untransformed region is saved as the backup and the transform,
        // unit and page scale at this moment are recorded.
        if (recalcRegion) {
            setClipBackup(region);
            renderState.setState(getTransform4(), getTextContrast(), getPageScale());
        }
        // The area passed in is transformed in place; resetClipRegion passes a clone for this
        // reason.
        if (!inverseTransform.isIdentity()) {
            region.transform(passThrough(inverseTransform));
        }

        // Operation codes: 0 replace, 1 intersect, 2 union, 3 exclusive or, 4 subtract the new
        // area, 5 as noted below; others throw.
        if (op == 0) { // Replace
            renderState.getRenderRegion().getArea().reset();
            renderState.getRenderRegion().getArea().add(region);
        }
        else {
            Area res = renderState.getRenderRegion().getArea();
            switch (op) {
                case 1:
                    res.intersect(region);
                    break;
                case 2:
                    res.add(region);
                    break;
                case 3:
                    res.exclusiveOr(region);
                    break;
                case 4:
                    res.subtract(region);
                    break;
                // tmp holds a copy of the old region, because res is cleared before the new area
                // is added.
                case 5: {
                    // complement of the current region with respect to the new one
                    Area tmp = new Area();
                    tmp.add(res);

                    res.reset();
                    res.add(region);

                    res.subtract(tmp);
                    break;
                }
                default:
                    throw new ArgumentException();

            }
        }
        // Resets Graphics2D to the base clip and then intersects the combined region, so the
        // device clip matches the stored region.
        applyClipRegion();
        getGraphics2D().clip(renderState.getRenderRegion());
    }

    /**
     * Intersects the Graphics2D clip directly, without touching the stored region.
     */
    @Override
    public void setClipShape(Shape shape)
    {
        getGraphics2D().clip(shape);
    }

    /**
     * Sets the clip of the graphics to the current region.
     */
    private void applyClipRegion()
    {
        // With no saved state the base clip is the full image; otherwise the top saved state
        // restores its own clip.
        if(stateStack == null)
        {
            getGraphics2D().setClip(clipBounds);
        }
        else
        {
            stateStack.restoreClip(this);
        }
    }

    @Override
    public void translateTransform(float x, float y) {
        translateTransform(x, y, 0);
    }

    /**
     * Order 0 is the default used by the two-argument overload.
     */
    public void translateTransform(float x, float y, int order) {
        AffineTransform translate = AffineTransform.getTranslateInstance(x, y);
        concatTransform(translate, order);
    }

    /**
     * Clones the region's area so later changes to the region do not reach the backup.
     */
    private void setClipBackup(Region value)
    {
        setClipBackup((Area)value.getArea().clone());
    }

    /**
     * Sets the clip region backup.
     *
     * <param name="region">The area to set as the backup.</param>
     */
    private void setClipBackup(Area region)
    {
        renderState.getSavedRegion().getArea().reset();
        renderState.getSavedRegion().getArea().add(region);
    }

    /**
     * Replaces the current clip region.
     *
     * <param name="region">The new clip <see cref="Region"/>.</param>
     */
    private void resetClipRegion(Region region)
    {
        // Replaces the clip with a clone of the region's area, which is then mapped by the page
        // transform.
        combineClip((Area)region.getArea().clone(), 0, false);
    }

    /**
     * Maps the device-space clip back into page space with the inverse page transform,
     * compensating for DPI when the unit has changed since the region was recorded.
     */
    private Region getTransformedRegion() {
        Region scaledClipRegion = renderState.getRenderRegion().copy();
        AffineTransform transform = getScaledTransform();
        if (!transform.isIdentity())
        {
            Matrix m = Matrix.fromTransform(transform);
            m.invert();
            // Moving to a non-device unit scales by screen DPI over image DPI; moving to a device
            // unit scales by the inverse ratio.
            if (renderState.getUnit() != getTextContrast() && !DrawingMath.isDeviceUnit(getTextContrast()))
                m.scale(DrawingMath.getScreenDpiX() / getDpiX(), DrawingMath.getScreenDpiY() / getDpiY());
            else if (renderState.getUnit() != getTextContrast() && DrawingMath.isDeviceUnit(getTextContrast()))
                m.scale(getDpiX() / DrawingMath.getScreenDpiX(), getDpiY() / DrawingMath.getScreenDpiY());

            scaledClipRegion.getArea().transform(m.getTransform());
        }
        return scaledClipRegion;
    }

    /**
     * A clip without bounds is reported as a copy of Region.infinite; any other is mapped back
     * into page space.
     */
    public Region getEffectiveRegion()
    {
        if (renderState.getRenderRegion().isInfiniteFor(this))
        {
            return Region.infinite.copy();
        }
        return getTransformedRegion();
    }

    /**
     * Compares by reference: 0 only for the AlphaComposite.SrcOver instance, 1 for any other
     * composite.
     */
    @Override
    public int getInterpolationMode() {
        return getGraphics2D().getComposite() == AlphaComposite.SrcOver ?  0 : 1;
    }

    /**
     * Code 0 selects source-over blending; any other code selects plain source copy.
     */
    @Override
    public void setInterpolationMode(int interpolationMode) {
        getGraphics2D().setComposite(interpolationMode == 0 ? AlphaComposite.SrcOver : AlphaComposite.Src);
    }

    @Override
    public int getSmoothingMode() {
        return alphaInterpolationMode;
    }

    /**
     * Codes 0, 3 and 4 map to the default alpha interpolation hint, 1 to speed and 2 to quality;
     * any other code stores -1 and leaves the hints unchanged.
     */
    @Override
    public void setSmoothingMode(int smoothingMode) {
        RenderingHints rh = getGraphics2D().getRenderingHints();

        switch(smoothingMode) {
            case 0:
            case 3:
            case 4:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
                alphaInterpolationMode = smoothingMode;
                break;
            case 1:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                alphaInterpolationMode = smoothingMode;
                break;
            case 2:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                alphaInterpolationMode = smoothingMode;
                break;

            default:
                alphaInterpolationMode = -1;
        }

        getGraphics2D().setRenderingHints(rh);
    }

    /**
     * Resolution comes from the target image, or the library default without one.
     */
    @Override
    public float getDpiX() {
        if(image != null) {
            return image.getHorizontalResolution();
        }
        return DrawingMath.getDefaultDpi();
    }

    @Override
    public float getDpiY() {
        if(image != null) {
            return image.getVerticalResolution();
        }
        return DrawingMath.getDefaultDpi();
    }

    /**
     * Keeps the cached code while it belongs to the current hint's family (bilinear: 3, 6, 2;
     * bicubic: 4, 7, 1); otherwise resets it to 3, 4, 5 (nearest neighbour) or 0.
     */
    @Override
    public int getPixelOffsetMode() {
        RenderingHints rh = getGraphics2D().getRenderingHints();
        if(rh.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object interpolationType = rh.get(RenderingHints.KEY_INTERPOLATION);

            if (interpolationType == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode == 3 || interpolationMode == 6 || interpolationMode == 2)
                    return interpolationMode;
                interpolationMode = 3;
            }
            else if (interpolationType == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode == 4 || interpolationMode == 7 || interpolationMode == 1)
                    return interpolationMode;
                interpolationMode = 4;
            }
            else if (interpolationType == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)
                interpolationMode = 5;
            else
                interpolationMode = 0;
        }
        else
            interpolationMode = 0;
        return interpolationMode;
    }

    /**
     * Maps codes to interpolation hints: 0, 1, 3, 6 to bilinear (0 and 1 stored as 3), 2, 4, 7 to
     * bicubic (2 stored as 7), 5 to nearest neighbour; -1 and unknown codes throw.
     */
    @Override
    public void setPixelOffsetMode(int pixelOffsetMode) {
        RenderingHints rh = getGraphics2D().getRenderingHints();

        switch(pixelOffsetMode) {
            case -1:
                throw new ArgumentException();
            case 0:
            case 1:
            case 3:
            case 6:
                interpolationMode = (pixelOffsetMode != 1 && pixelOffsetMode != 0) ? pixelOffsetMode : 3;

                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                interpolationMode = (pixelOffsetMode == 2) ? 7 : pixelOffsetMode;

                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                interpolationMode = pixelOffsetMode;
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;

            default:
                throw new ArgumentException();
        }

        getGraphics2D().setRenderingHints(rh);
    }

    @Override
    public float getPageScale()
    {
        return pageScale;
    }

    @Override
    public void setPageScale(float pageScale)
    {
        this.pageScale = pageScale;
    }

    @Override
    public int getTextContrast()
    {
        return unit;
    }

    /**
     * Page unit code; 0 is rejected.
     */
    @Override
    public void setTextContrast(int textRenderingHint)
    {
        if (textRenderingHint == 0)
            throw new ArgumentException("Bad argument", "value");
        unit = textRenderingHint;
    }

    /**
     * Page transform from a copy of the world matrix, the page unit and the page scale; most
     * geometry goes through it on its way to device space.
     */
    AffineTransform getScaledTransform()
    {
        return DrawingMath.getPageTransform(getTransform4().getTransform(),
                getTextContrast(), getPageScale());
    }

    /**
     * Compositing mode is stored in the field named smoothingMode.
     */
    @Override
    public int getCompositingMode() {
        return smoothingMode;
    }

    @Override
    public void setCompositingMode(int compositingMode) {
        smoothingMode = compositingMode;
    }

    /**
     * Returns the stored point itself, not a copy.
     */
    @Override
    public Point2 getClipBounds() {
        return position;
    }

    @Override
    public void setClipBounds(Point2 x) {
        if(x == null) {
            throw new ArgumentException2("Argument cannot be null");
        }
        position = x;
    }

    /**
     * Derives a code from the hints: antialiasing on gives 2 with quality rendering, 1 with speed
     * and 4 otherwise; antialiasing default gives 0; off or missing gives 3.
     */
    @Override
    public int getTextQuality() {
        RenderingHints rh = getGraphics2D().getRenderingHints();
        if(rh.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object interpolationType = rh.get(RenderingHints.KEY_ANTIALIASING);
            if(interpolationType == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (rh.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object renderingHintType = rh.get(RenderingHints.KEY_RENDERING);
                    if (renderingHintType == RenderingHints.VALUE_RENDER_QUALITY)
                        return 2;
                    if (renderingHintType == RenderingHints.VALUE_RENDER_SPEED)
                        return 1;
                }
                return 4;
            }
            if(interpolationType == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 0;
        }
        return 3;
    }

    /**
     * The first switch sets or removes the rendering hint, the second sets antialiasing off for 0
     * and on for 2 and 4; the hints are applied together at the end.
     */
    @Override
    public void setTextQuality(int textQuality) {
        RenderingHints rh = getGraphics2D().getRenderingHints();

        switch(textQuality)
        {
            case -1:
                throw new ArgumentException("Invalid parameter used.");
            case 0:
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
                break;
            case 1:
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            case 3:
                if (rh.containsKey(RenderingHints.KEY_ANTIALIASING))
                    rh.remove(RenderingHints.KEY_ANTIALIASING);
                if (rh.containsKey(RenderingHints.KEY_RENDERING))
                    rh.remove(RenderingHints.KEY_RENDERING);
                break;
            case 2:
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                break;
            default:
                break;
        }
        switch(textQuality)
        {
            case 0:
                rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                break;
        }

        getGraphics2D().setRenderingHints(rh);
    }

    @Override
    public int getRenderingQuality() {
        return renderingQuality;
    }

    @Override
    public void setRenderingQuality(int renderingQuality) {
        this.renderingQuality = renderingQuality;
    }

    @Override
    public int getClipType() {
        return textRenderingMode;
    }

    /**
     * Stores the code and sets the text antialiasing and fractional metrics hints it maps to;
     * unknown codes store the code but change no hints.
     */
    @Override
    public void setClipType(int clipType)
    {

        textRenderingMode = clipType;

        RenderingHints rh = getGraphics2D().getRenderingHints();
        switch (clipType)
        {
            case 0:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;
            case 2:
            case 5:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                break;
            case 4:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }

        getGraphics2D().setRenderingHints(rh);
    }

    /**
     * Sets mode 0 and default text and general antialiasing with fractional metrics on, without
     * going through setClipType.
     */
    private void resetTextHints()
    {
        textRenderingMode = 0;
        RenderingHints rh = getGraphics2D().getRenderingHints();
        rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        getGraphics2D().setRenderingHints(rh);
    }

    /**
     * Returns a copy, so callers can change it without moving the world transform.
     */
    @Override
    public Matrix getTransform4() {
        return getBaseMatrix().duplicate();
    }

    /**
     * Copies the values into the existing world matrix; null or non-invertible values throw.
     */
    @Override
    public void setTransform5(Matrix value) {
        if (value == null)
        {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible())
        {
            throw new ArgumentException("Value of 'value' is invalid");
        }

        value.copyTransformTo(getBaseMatrix());
    }

    /**
     * Returns the full image rectangle, not the current clip region.
     */
    @Override
    public Shape getClipShape() {
        return clipBounds;
    }

    /**
     * For fonts listed as symbol fonts (case-insensitive name match), sets bits 0xF000 on every
     * character: 'A' (0x41) becomes 0xF041.
     */
    private static String encodeGlyphs(String fontName, String string)
    {
        String[] symbolFontNames = ScriptSupport.getSymbolFontNames();

        for (String symbolFontName : symbolFontNames)
        {
            if (symbolFontName.equalsIgnoreCase(fontName))
            {
                char[] inChars = string.toCharArray();

                for (int i = 0; i < inChars.length; i++)
                    inChars[i] |= 0xf000;

                return new String(inChars);
            }
        }

        return string;
    }

    /**
     * Removes all NUL characters.
     */
    private static String stripNulls(String string)
    {
        return string.replaceAll("\0", "");
    }

    /**
     * Compares the runtime's java.version property with the argument, ignoring case; null is
     * returned only when reading the property throws.
     */
    private static Boolean matchesJavaVersion(String versionString)
    {
        try
        {
            String javaVersion = System.getProperty("java.version");
            return versionString.equalsIgnoreCase(javaVersion);
        }
        catch (Exception e)
        {  }

        return null;
    }

    /**
     * Replaces one specific font name with a serif font of the same size, style, unit, charset and
     * vertical flag, depending on the runtime version checks below.
     */
    private static Font2 substituteFont(Font2 originalFont)
    {
        String originalFontName = originalFont.getName();

        if (!"Calibri".equalsIgnoreCase(originalFontName))
            return originalFont;

        // Both checks return null only if reading the system property failed.
        Boolean java6 = matchesJavaVersion("1.6.0_45");
        Boolean java7 = matchesJavaVersion("1.7.0_21");
        // The original font is kept when the checks ran and neither version matched; a match, or
        // failed checks, leads to the substitute.
        if ((java6 != null || java7 != null) && !(java6 != null && java6) && !(java7 != null && java7))
            return originalFont;

        return new Font2("Times New Roman", originalFont.getSize(), originalFont.getStyle(), originalFont.getUnit(),
                originalFont.getGdiCharSet(), originalFont.getGdiVerticalFont());
    }

    /**
     * For one specific font name, a string longer than one character that ends in a space gets
     * that space replaced by "i": "ab " becomes "abi".
     */
    private static String adjustCalibriSuffix(String fontName, String string)
    {
        if (!"Calibri".equalsIgnoreCase(fontName) || string == null || string.length() <= 1)
            return string;

        if (string.endsWith(" "))
        {
            return string.substring(0, string.length() - 1) + "i";
        }

        return string;
    }

    /**
     * For a single character in certain scripts and fonts, measures a listed substitute character
     * and scales its width; returns false when no entry applies, so normal measuring continues.
     */
    private boolean tryMeasureIndic(String string, Font2 font, StringFormat stringFormat, float width, float height, int[] linesFilledArr, boolean fauxItalicCall, boolean deflicker, boolean allowIndic, Ref2<FloatSize> result)
    {
        if (result == null)
            return false;

        // Only one-character strings are handled; empty and longer strings return false.
        if (string.length() > 1)
            return false;

        if (string.length() <= 0)
            return false;

        char c = string.charAt(0);

        String origFontName = font.getName();
        // Per script, the position of the matched font in that script's font list, or -1.
        int matchIdx[] = { -1, -1, -1 };
        ScriptSupport.Script[] allScripts = {ScriptSupport.Script.HINDI, ScriptSupport.Script.TAMIL, ScriptSupport.Script.TELUGU};
        String indicFonts[][] = { { "Mangal", "Arial Unicode MS" },
                { "Latha", "Arial Unicode MS" },
                { "Gautami", "Arial Unicode MS" },
        };

        // Per script and font: triples of (code point, substitute code point, width multiplier).
        double[][][] codePointMap = {
                { { 2366, 2346, 0.427, 2367, 2346, 0.509, 2381,      0,     0, 2375,      0,     0, 2306,      0,     0, 2368, 2346, 0.427, },
                        { 2366, 2346, 0.565, 2367, 2346, 0.565, 2381,      0,     0, 2375,      0,     0, 2306,      0,     0, 2368, 2346, 0.565, }
                },

                { { 3021,    0,     0, 3007, 2975,   0.2, 3006, 2994, 0.555, 3014, 2970,  1.15, 3015, 3015,   0.5, 3016, 3016, 0.605, },
                        { 3021,    0,     0, 3016, 2985, 0.944, 3015, 2986,  0.98, 3007, 2975,  0.23, 3006, 2994, 0.666, 3014, 2970,  1.27, }
                },

                { { 3149,    0,     0, 3147,    0,     0, 3135,    0,     0,            },
                        { 3149, 3114,  1.09, 3147, 3114,  1.39, 3135, 3114,  0.49, }
                }
        };

        // Character as a double so it can be compared with the table entries.
        double[] cc = new double[] { c };

        boolean fontMatched = false;
        // break ends only the inner loop, so a font name listed for several scripts is matched for
        // each of them.
        for (int fontIdx = 0; fontIdx < indicFonts.length; fontIdx++)
            for (int i = 0; i < indicFonts[fontIdx].length; i++)
                if (indicFonts[fontIdx][i].equalsIgnoreCase(origFontName))
                {
                    fontMatched = true;
                    matchIdx[fontIdx] = i;
                    break;
                }

        // Fonts not in any list skip the script checks.
        if (!fontMatched)
            return false;

        // Only scripts whose font list matched are checked.
        for (int scriptIdx = 0; scriptIdx < allScripts.length; scriptIdx++)
        {
            if (matchIdx[scriptIdx] == -1)
                continue;

            // Ranges of code points belonging to the script, as [low, high] pairs.
            int[][] scriptRanges = ScriptSupport.getScriptRanges(allScripts[scriptIdx]);

            for (int i = 0; i < string.length(); i++)
            {
                char subC = string.charAt(i);

                for (int x = 0; x < scriptRanges.length; x++)
                {
                    if (subC >= scriptRanges[x][0] && subC <= scriptRanges[x][1])
                    {
                        if (indicFonts[scriptIdx][matchIdx[scriptIdx]].equalsIgnoreCase(origFontName))
                        {
                            // Entries come in steps of three: character, substitute, width
                            // multiplier.
                            for (int j = 0; j < codePointMap[scriptIdx][matchIdx[scriptIdx]].length; j += 3)
                            {
                                if (codePointMap[scriptIdx][matchIdx[scriptIdx]][j] == cc[0])
                                {
                                    double sub1 = codePointMap[scriptIdx][matchIdx[scriptIdx]][j + 1];
                                    double mult = codePointMap[scriptIdx][matchIdx[scriptIdx]][j + 2];
                                    // Measures the substitute with allowIndic false, so this
                                    // lookup cannot call itself again.
                                    FloatSize v = measureStringLayout("" + (char) (int) sub1, font, stringFormat, width, height, linesFilledArr, fauxItalicCall, deflicker, false);
                                    // A multiplier of 0 gives zero width but keeps the measured
                                    // height.
                                    if (mult == 0)
                                        result.value = new FloatSize(0, v.getHeight());
                                    else
                                        result.value = new FloatSize((float)(v.getWidth() * mult), v.getHeight());

                                    return true;
                                }
                            }
                        }
                        // A character inside the script's range but missing from the table ends
                        // the lookup with false.
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Combines the transform into the transform object of the world matrix, in the given order.
     */
    private void concatTransform(final AffineTransform transform, int order)
    {
        Matrix.combine(getBaseMatrix().getTransform(), transform, order);
    }

    /**
     * One laid-out line: its segments in order, the running widths per tab section, the last
     * tabbed segment and the line width from its first segment.
     */
    class TextLine2
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        /**
         * The last entry grows as segments are added; a tab starts a new entry with the gap it
         * skipped.
         */
        List<Float> tabStops = new ArrayList<Float>();
        /**
         * Tab stop positions on this line are measured from this segment's x.
         */
        TextSegment lastTabbed = null;
        float width = 0f;

        @Override
        public String toString()
        {
            String res = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabStops.size(); i++)
                res += i + "-" + tabStops.get(i) + " ";
            return res;
        }
    }

    /**
     * One laid-out run of text with its position, measured size, start index in the source string
     * and whether it was placed at a tab stop.
     */
    class TextSegment
    {
        float x = 0f;
        float y = 0f;
        float width = 0f;
        float height = 0f;
        String text = "";
        /**
         * layoutWord resumes at startIndex plus the text length, so both must stay in step when a
         * segment is changed.
         */
        int startIndex = 0;
        boolean tabbed = false;
        boolean wrapped = false;

        @Override
        public String toString()
        {
            return "("+x+", "+y+", "+width+", "+height+"), pos="+startIndex+", text=["+text+"], tabbed="+tabbed;
        }
    }

    /**
     * Device-space clip state: the active region, a backup region, and the transform, unit and
     * page scale recorded when the clip was last recalculated.
     */
    private static final class RenderState
    {
        /**
         * Backup of the last clip set through setPen or combineClip with recalcRegion.
         */
        Region savedRegion;
        /**
         * Active clip in device space; combineClip and intersectClip change its area in place.
         */
        Region renderRegion;
        Matrix transform;
        /**
         * getTransformedRegion compares this with the current unit to decide whether a DPI
         * correction is needed.
         */
        int unit;
        float pageScale;

        public RenderState(Graphics graphics)
        {
            this(new Region(), new Region(), graphics);
        }

        /**
         * Creates fresh empty regions for both slots and takes the transform, unit and page scale
         * from the graphics.
         */
        public RenderState(Region savedRegion, Region renderRegion, Graphics graphics)
        {
            this(new Region(), new Region(), graphics.getTransform4(), graphics.getTextContrast(), graphics.getPageScale());
        }

        public RenderState(Region savedRegion, Region renderRegion, Matrix transform, int unit, float pageScale)
        {
            this.savedRegion = savedRegion;
            this.renderRegion = renderRegion;
            setState(transform, unit, pageScale);
        }

        /**
         * Records the transform, unit and page scale that the stored region refers to.
         */
        public void setState(Matrix transform, int unit, float pageScale)
        {
            this.transform = transform;
            this.unit = unit;
            this.pageScale = pageScale;
        }

        public Region getRenderRegion()
        {
            return renderRegion;
        }

        public int getUnit()
        {
            return unit;
        }

        public Region getSavedRegion()
        {
            return savedRegion;
        }
    }
}
