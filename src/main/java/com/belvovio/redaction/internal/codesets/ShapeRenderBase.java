/*
 * Renders three-dimensional shape items into raster images and draws those images onto a
 * ChartOptions drawing context. drawShape drives the main path: computeTransformState builds the
 * world, view and projection matrices, the connectors are moved by the shape transform, each
 * item's meshes are rendered into a RenderTarget, and createCanvas copies that target's pixel
 * buffer into a RasterImage that drawCanvas draws centred on the location under a rotation. Other
 * helpers build flat grid meshes, draw contour outlines, render two-dimensional shape images and
 * effect bitmaps, and size shadow offsets. The scale field and the clipped flag are shared by
 * these paths; clipped switches which rotation and pivot they use.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.common.api.shapes.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.common.api.shapes.internal.bitmaps.BitmapUtil;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.Brush;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.EffectNode;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.Graphics;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.ImageBase;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.IntRectangle;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.IntSize;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.Pen;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.PointF;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.RasterImage;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.RectF;
import com.belvovio.redaction.internal.common.api.shapes.internal.drawing.ScalableEffect;
import com.belvovio.redaction.internal.common.api.shapes.internal.imaging.BitmapData;
import com.belvovio.redaction.internal.common.api.shapes.internal.memory.BufferUtil;
import com.belvovio.redaction.internal.common.api.shapes.internal.paths.FloatMatrix;
import com.belvovio.redaction.internal.common.api.shapes.internal.paths.GraphicsPath;
import com.belvovio.redaction.internal.common.api.shapes.internal.paths.ScaledEffect;
import com.belvovio.redaction.internal.common.api.shapes.internal.paths.TransformEffect;
import com.belvovio.redaction.internal.c.a.s.internal.polygon.Geometry;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.Matrix3D;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.Mesh;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.MeshGroup;
import com.belvovio.redaction.internal.c.a.s.internal.polygon.Point2;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.Polygon;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.ProjectedPoint;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.RenderFilter;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.RenderTarget;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.ShapeConnector;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.SizeF;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.TransformState;
import com.belvovio.redaction.internal.common.api.shapes.internal.polygon.Vector3;
import com.belvovio.redaction.internal.common.api.shapes.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.common.api.shapes.internal.transforms.Transform2D;
import com.belvovio.redaction.internal.common.api.shapes.ms.System.IDisposable;
import com.belvovio.redaction.internal.common.api.shapes.ms.System.SystemArray;
import com.belvovio.redaction.internal.common.api.shapes.ms.System.SystemMath;

import java.util.Iterator;

/**
 * Subclasses can supply a RenderFilter by overriding createFilter; every other method here except
 * that one, the constructor and the static helpers is final.
 */
abstract class ShapeRenderBase {
    /**
     * Multiplied by the first element of the drawing context's graphics transform to turn shape
     * units into bitmap pixels in computeCanvasSize and renderShapeEffects.
     */
    protected float scale;
    /**
     * Set only by the constructor; renderShapeImage declares a local of the same name, so that
     * method never reads this field.
     */
    protected float margin;
    /**
     * When true, rotations use the parent shape's rotation and a pivot taken from the location
     * argument instead of the shape's own box.
     */
    private boolean clipped;

    protected ShapeRenderBase(float scale, float margin) {
        this.scale = scale;
        this.margin = margin;
        // Instances start unclipped until setClipped is called.
        this.setClipped(false);
    }

    /**
     * The connector objects in shapeConnectors are changed in place: their positions are replaced
     * by transformed positions before any item is rendered.
     */
    protected final void drawShape(ChartOptions dc, Shape2 shape,
                                   GenericList<ShapeItem> shapes,
                                   Matrix3D transform,
                                   Point2 location,
                                   Vector3 extrusion,
                                   int fillType, float[] rotation,
                                   GenericList<ShapeConnector> shapeConnectors) {
        SizeF transformedSize = new SizeF();
        // Single-element array acting as an out parameter; computeTransformState may replace the
        // element, so the result is read back from the array, not from transformedSize.
        SizeF[] sizeRef = new SizeF[]{transformedSize};
        TransformState state = this.computeTransformState(dc, rotation, extrusion.copy(), transform.copy(), sizeRef);
        // Copies the projected size back into the local so later steps use the size computed by
        // MatrixHelper.computeProjection.
        sizeRef[0].copyTo(transformedSize);
        // Connectors are moved before the shape loop, which hands the same list to
        // ShapeLayoutHelper.getAdjacentPolygons.
        Iterator connectorEnumerator = shapeConnectors.getEnumerator();
        try {
            while (connectorEnumerator.hasNext()) {
                ShapeConnector connector = (ShapeConnector) connectorEnumerator.next();
                connector.setPosition(transform.transform(connector.getPosition().copy()).toVector3().copy());
            }
        } finally {
            // Enumerators are disposed in finally only when they implement IDisposable, so a
            // failure in the loop still releases them.
            if (NumericHelper.canCastTo(connectorEnumerator, IDisposable.class)) {
                ((IDisposable) connectorEnumerator).dispose();
            }
        }

        // The projected size serves three purposes: it sets the rotation pivot, it gives the
        // render-target dimensions after scaling, and it is the size the image is drawn at.
        SizeF size = new SizeF(transformedSize.getWidth(), transformedSize.getHeight());
        Transform2D canvasTransform = this.buildShapeTransform(shape, location.copy(), size.copy());
        RenderTarget context = this.createRenderTarget(dc, SizeF.toPoint2(size).copy(), fillType);
        // These two carry over between iterations: each call to getAdjacentPolygons receives the
        // values left by the previous item and may replace them.
        Polygon lastPrimitive = null;
        Polygon nextPrimitive = null;

        Iterator shapeEnumerator = shapes.getEnumerator();
        try {
            while (shapeEnumerator.hasNext()) {
                ShapeItem item = (ShapeItem) shapeEnumerator.next();
                // Out-parameter arrays seeded with the current neighbours, read back right after
                // the call.
                Polygon[] useTail = new Polygon[]{lastPrimitive};
                Polygon[] useHead = new Polygon[]{nextPrimitive};
                ShapeLayoutHelper.getAdjacentPolygons(item, state, shapeConnectors, useTail, useHead);
                lastPrimitive = useTail[0];
                nextPrimitive = useHead[0];
                // Each item is rendered into the same target, so later items draw over the result
                // of earlier ones in list order.
                context.render(item.getMeshes(), lastPrimitive, nextPrimitive);
            }
        } finally {
            if (NumericHelper.canCastTo(shapeEnumerator, IDisposable.class)) {
                ((IDisposable) shapeEnumerator).dispose();
            }
        }

        // Only after all items are rendered is the target's buffer turned into an image and drawn.
        this.drawRenderTarget(dc, context, canvasTransform, location.copy(), size.copy());
    }

    /**
     * Base implementation renders with no filter; RenderTarget receives whatever a subclass
     * returns here.
     */
    protected RenderFilter createFilter() {
        return null;
    }

    /**
     * Pixel size comes from computeCanvasSize, so the target matches the device scale rather than
     * the raw shape size.
     */
    protected final RenderTarget createRenderTarget(ChartOptions dc, Point2 canvasSize, int fillType) {
        IntSize size = this.computeCanvasSize(canvasSize.copy(), dc).copy();
        RenderTarget context = new RenderTarget(size.getWidth(), size.getHeight(), isFilledType(fillType));
        // Background is set to the value 0 before any mesh is rendered.
        context.setBackgroundColor(0L);
        context.setFilter(this.createFilter());
        return context;
    }

    protected final void drawRenderTarget(ChartOptions dc, RenderTarget context,
                                          Transform2D transform,
                                          Point2 location, SizeF size) {
        // The canvas is disposed in finally, even if drawing fails.
        ImageBase canvas = this.createCanvas(context);

        try {
            this.drawCanvas(dc, canvas, transform, location.copy(), size.copy());
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }

    }

    /**
     * Builds a RasterImage of the same size as the render target and copies the target's raw pixel
     * buffer straight into its locked bits; the buffer must hold at least height times the stride
     * in bytes.
     */
    protected final ImageBase createCanvas(RenderTarget context) {
        RasterImage canvas = new RasterImage(context.getSize().getWidth(), context.getSize().getHeight());
        BitmapData bitmapData = canvas.lockBits(new IntRectangle(0, 0, canvas.getWidth(), canvas.getHeight()), 2, 2498570);
        // The absolute stride keeps the byte count positive even if the locked data reports a
        // negative stride.
        int strideBuffer = canvas.getHeight() * SystemMath.abs(bitmapData.getStride());
        BufferUtil.copy(context.getBuffer(), 0, bitmapData.getScan0(), strideBuffer);
        // Bits are unlocked before the image is returned, so callers get an image they can draw.
        canvas.unlockBits(bitmapData);
        return canvas;
    }

    /**
     * Draws the image with its centre at location; the optional transform is pushed only around
     * this one draw.
     */
    protected final void drawCanvas(ChartOptions dc, ImageBase canvas,
                                    Transform2D transform,
                                    Point2 location, SizeF size) {
        if (transform != null) {
            dc.pushTransform(transform);
        }

        // The top-left corner is the location minus half the size; for example, location (50, 30)
        // and size 20 by 10 give a corner at (40, 25).
        dc.drawImage(canvas, NumericHelper.castTo(Float.valueOf(location.getX()), 13) - size.getWidth() / 2.0F,
                NumericHelper.castTo(Float.valueOf(location.getY() - size.getHeight() / 2.0F), 13), size.getWidth(), size.getHeight());
        if (transform != null) {
            dc.popTransform();
        }

    }

    /**
     * Releases the brushes held by each item; the items and their meshes are left alone.
     */
    protected final void disposeShapes(GenericList<ShapeItem> shapes) {
        Iterator listItem = shapes.getEnumerator();

        try {
            while (listItem.hasNext()) {
                ShapeItem item = (ShapeItem) listItem.next();
                // Computed before disposing, so a brush shared by front and side is disposed once,
                // not twice.
                boolean isSameBrush = item.getFrontBrush() == item.getSideBrush();
                if (item.getFrontBrush() != null) {
                    item.getFrontBrush().dispose();
                }

                if (item.getSideBrush() != null && !isSameBrush) {
                    item.getSideBrush().dispose();
                }
            }
        } finally {
            if (NumericHelper.canCastTo(listItem, IDisposable.class)) {
                ((IDisposable) listItem).dispose();
            }
        }

    }

    /**
     * Returns true for fill type codes 2 through 6 and false for all others; the result selects
     * the filled mode of a new RenderTarget.
     */
    static boolean isFilledType(int fillType) {
        switch (fillType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Converts a canvas size in shape units into whole pixels by multiplying by scale and by the
     * horizontal scale of the context's graphics transform, or by 1 when there are no graphics.
     */
    protected final IntSize computeCanvasSize(Point2 canvasSize, ChartOptions dc) {
        float ty = 1.0F;
        if (dc.getGraphics() != null) {
            // Element 0 of the transform is used for both width and height, so any vertical scale
            // in the graphics transform is ignored here.
            ty = dc.getGraphics().getTransform().getElements()[0];
        }

        // For example, scale 2, element 1.5 and a canvas of 100 by 50 give a drawScale of 3 and an
        // image of 300 by 150.
        float drawScale = this.scale * ty;
        int imageWidth = NumericHelper.castTo(canvasSize.getX() * drawScale, 13);
        int imageHeight = NumericHelper.castTo(canvasSize.getY() * drawScale, 13);
        return new IntSize(imageWidth, imageHeight);
    }

    /**
     * Builds the rotation applied when the rendered image is drawn; it rotates only and never
     * translates or scales.
     */
    private Transform2D buildShapeTransform(Shape2 shape,
                                            Point2 location,
                                            SizeF size) {
        Transform2D transformMatrix = new Transform2D();
        // Clipped and special shapes pivot on the location; the x offset of half the width is
        // subtracted, passed through castTo, then added back.
        if (this.getClipped()) {
            transformMatrix.rotateAt(shape.getParent().getRotation(),
                    new PointF(NumericHelper.castTo(Float.valueOf(
                            location.getX() - size.getWidth() / 2.0F), 13) + size.getWidth() / 2.0F,
                            NumericHelper.castTo(Float.valueOf(location.getY() - size.getHeight() / 2.0F + size.getHeight() / 2.0F), 13)));
        } else if (this.isSpecialShape(shape)) {
            transformMatrix.rotateAt(shape.getRotation(),
                    new PointF(NumericHelper.castTo(Float.valueOf(
                            location.getX() - size.getWidth() / 2.0F), 13) + size.getWidth() / 2.0F,
                            NumericHelper.castTo(Float.valueOf(location.getY() - size.getHeight() / 2.0F + size.getHeight() / 2.0F), 13)));
        } else {
            // Otherwise the pivot is the centre of the shape's own box; for example, x 10, y 20,
            // width 40, height 60 gives a pivot at (30, 50).
            transformMatrix.rotateAt(shape.getRotation(), new PointF(shape.getX() + shape.getWidth() / 2.0F, shape.getY() + shape.getHeight() / 2.0F));
        }

        return transformMatrix;
    }

    /**
     * Combines MatrixHelper's rotation and projection with a camera placed at the nearest z the
     * projection reports; transformedSize is an out parameter filled by computeProjection.
     */
    protected final TransformState computeTransformState(ChartOptions dc, float[] rotation,
                                                         Vector3 position,
                                                         Matrix3D transformMatrix,
                                                         SizeF[] transformedSize) {
        Matrix3D rotationMatrix = MatrixHelper.createRotation(rotation).copy();
        float[] minZPoint = new float[]{0.0F};
        // minZPoint is an out parameter through which computeProjection returns the nearest depth,
        // used as the camera distance below.
        Matrix3D target = MatrixHelper.computeProjection(rotation, rotationMatrix.copy(), position.copy(), new SizeF(dc.getWidth(), dc.getHeight()), minZPoint, transformedSize).copy();
        float minimumZ = minZPoint[0];
        // Camera at (0, 0, minimumZ) looking at the origin with y as up.
        Matrix3D depthMatrix = Matrix3D.lookAt(new Vector3(0.0F, 0.0F, minimumZ), new Vector3(0.0F), new Vector3(0.0F, 1.0F, 0.0F)).copy();
        TransformState transformState = new TransformState();
        Matrix3D rotatedTransform = transformMatrix.copy();
        transformState.setWorldMatrix(rotatedTransform);
        // The view applies the rotation before the camera, so the scene is rotated in place and
        // then viewed from the fixed camera.
        transformState.setViewMatrix(Matrix3D.multiply(rotationMatrix, depthMatrix).copy());
        transformState.setProjectionMatrix(target.copy());
        transformState.setRenderMode(1);
        return transformState;
    }

    /**
     * Draws an outline of the triangles in flagged meshes onto the context. It uses the same
     * projection steps as computeTransformState but folds light, rotation, camera and projection
     * into one matrix, so each vertex needs a single project call.
     */
    protected final void renderShapeEffects(ChartOptions dc, Shape2 shape,
                                            GenericList<ShapeItem> items,
                                            Matrix3D lightMatrix,
                                            Point2 location, Vector3 position, float[] bodyRotation) {
        SizeF size = new SizeF();
        Matrix3D originTransform = MatrixHelper.createRotation(bodyRotation).copy();
        float[] dz = new float[]{0.0F};
        SizeF[] sizeRef = new SizeF[]{size};
        Matrix3D targetMatrix = MatrixHelper.computeProjection(bodyRotation, originTransform.copy(), position.copy(), new SizeF(dc.getWidth(), dc.getHeight()), dz, sizeRef).copy();
        float z = dz[0];
        sizeRef[0].copyTo(size);
        // Order is light, then the rotation with camera, then projection; each vertex is projected
        // through this product.
        Matrix3D transformMatrix = Matrix3D.multiply(Matrix3D.multiply(lightMatrix, Matrix3D.multiply(originTransform, Matrix3D.lookAt(new Vector3(0.0F, 0.0F, z), new Vector3(0.0F), new Vector3(0.0F, 1.0F, 0.0F)).copy())), targetMatrix).copy();
        Pen pen = new Pen(Brush.getBlack().copy(), 1.0F);
        Shape3DSettings effect = ShapeFormatHelper.getShape3DSettings(shape);
        // The default black 1-unit pen is replaced only when a contour width is non-zero and its
        // colour is visible.
        if (effect != null && effect.getContourWidth() != 0.0F && effect.getContourColor().isVisible()) {
            pen = new Pen(((Brush) effect.getContourColor().getValue()).copy(), effect.getContourWidth());
        }

        float gt = 1.0F;
        if (dc.getGraphics() != null) {
            gt = dc.getGraphics().getTransform().getElements()[0];
        }

        // Same sizing rule as computeCanvasSize, applied to the projected size.
        float ez = this.scale * gt;
        int biWidth = NumericHelper.castTo(size.getWidth() * ez, 13);
        int biHeight = NumericHelper.castTo(size.getHeight() * ez, 13);
        RasterImage bitmap32 = new RasterImage(biWidth, biHeight);
        Graphics g = Graphics.fromImage(bitmap32);
        // Cleared to ARGB 0 so pixels without outlines stay clear when drawn over the chart.
        g.clear(Brush.fromArgb(0).copy());
        Iterator shapeEnumerator = items.getEnumerator();

        try {
            while (true) {
                if (!shapeEnumerator.hasNext()) {
                    break;
                }

                ShapeItem shapeItem = (ShapeItem) shapeEnumerator.next();
                Iterator groupEnumerator = shapeItem.getMeshes().enumerate();

                try {
                    while (groupEnumerator.hasNext()) {
                        Mesh mesh = (Mesh) groupEnumerator.next();
                        // Only meshes with the 4 bit of their flags set are outlined; all others
                        // are skipped.
                        if ((mesh.getFlags() & 4) != 0) {
                            Iterator triangleEnumerator = mesh.enumerate();

                            try {
                                while (triangleEnumerator.hasNext()) {
                                    Polygon.Triangle triangle = (Polygon.Triangle) triangleEnumerator.next();
                                    ProjectedPoint dot1 = transformMatrix.project(triangle.vertexA.position.copy()).copy();
                                    ProjectedPoint dot2 = transformMatrix.project(triangle.vertexB.position.copy()).copy();
                                    ProjectedPoint dot3 = transformMatrix.project(triangle.vertexC.position.copy()).copy();
                                    // only triangles fully in front of the viewer are outlined
                                    if (!(dot1.getZ() < 0.0F) && !(dot2.getZ() < 0.0F) && !(dot3.getZ() < 0.0F)) {
                                        // Perspective divide by w gives normalised device
                                        // coordinates before mapping to the viewport.
                                        ProjectedPoint lnA = ProjectedPoint.divide(dot1, dot1.getW());
                                        ProjectedPoint lnB = ProjectedPoint.divide(dot2, dot2.getW());
                                        ProjectedPoint lnC = ProjectedPoint.divide(dot3, dot3.getW());
                                        // Geometry.toViewport maps each divided point into pixel
                                        // coordinates of the biWidth by biHeight bitmap; the
                                        // result is held in a SizeF whose width and height are x
                                        // and y.
                                        SizeF qA = Geometry.toViewport(lnA.copy(), biWidth, biHeight).copy();
                                        SizeF qB = Geometry.toViewport(lnB.copy(), biWidth, biHeight).copy();
                                        SizeF qC = Geometry.toViewport(lnC.copy(), biWidth, biHeight).copy();
                                        GraphicsPath triPath = new GraphicsPath();

                                        try {
                                            // Both segments start at the first vertex and are
                                            // drawn with the contour pen; each path is disposed
                                            // after drawing.
                                            triPath.addLine(qA.getWidth(), qA.getHeight(), qB.getWidth(), qB.getHeight());
                                            triPath.addLine(qA.getWidth(), qA.getHeight(), qC.getWidth(), qC.getHeight());
                                            g.drawPath(pen, triPath);
                                        } finally {
                                            if (triPath != null) {
                                                triPath.dispose();
                                            }

                                        }
                                    }
                                }
                            } finally {
                                if (NumericHelper.canCastTo(triangleEnumerator, IDisposable.class)) {
                                    ((IDisposable) triangleEnumerator).dispose();
                                }

                            }
                        }
                    }
                } finally {
                    if (NumericHelper.canCastTo(groupEnumerator, IDisposable.class)) {
                        ((IDisposable) groupEnumerator).dispose();
                    }

                }
            }
        } finally {
            if (NumericHelper.canCastTo(shapeEnumerator, IDisposable.class)) {
                ((IDisposable) shapeEnumerator).dispose();
            }

        }

        // Unlike buildShapeTransform, there is no special-shape branch here; unclipped shapes
        // always pivot on their own box centre.
        Transform2D t2d = new Transform2D();
        if (this.getClipped()) {
            t2d.rotateAt(shape.getParent().getRotation(),
                    new PointF(NumericHelper.castTo(Float.valueOf(
                            location.getX() - size.getWidth() / 2.0F), 13) + size.getWidth() / 2.0F,
                            NumericHelper.castTo(Float.valueOf(location.getY() - size.getHeight() / 2.0F + size.getHeight() / 2.0F), 13)));
        } else {
            t2d.rotateAt(shape.getRotation(), new PointF(shape.getX() + shape.getWidth() / 2.0F, shape.getY() + shape.getHeight() / 2.0F));
        }

        dc.pushTransform(t2d);
        // The outline bitmap is drawn centred on location at the projected size, so its pixels are
        // scaled back down from the device-scaled bitmap.
        dc.drawImage(bitmap32, NumericHelper.castTo(Float.valueOf(location.getX() - size.getWidth() / 2.0F), 13),
                NumericHelper.castTo(Float.valueOf(location.getY() - size.getHeight() / 2.0F), 13),
                size.getWidth(), size.getHeight());
        dc.popTransform();
        g.dispose();
        bitmap32.dispose();
    }

    /**
     * True only for shape type 89; buildShapeTransform uses it to pivot on the location instead of
     * the shape's box.
     */
    protected final boolean isSpecialShape(Shape2 shape) {
        return shape.getShapeType() == 89;
    }

    /**
     * Renders the shape's two-dimensional form into a transparent image with a margin all round;
     * rect is an out parameter that receives the area in shape units that the image covers.
     */
    protected final RasterImage renderShapeImage(ChartOptions dc, AxisOptions axisOptions, Shape2 shape,
                                                 ShapeOutline[] outlines, ShapeLocation location, float scale,
                                                 byte quality, RectF[] rect) {
        float x = shape.getX();
        float y = shape.getY();
        Transform2D locationMatrix = new Transform2D();
        // When clipped, the area is anchored at the location and the shape is rotated by its
        // rotation relative to its parent, around the location's centre.
        if (this.getClipped()) {
            x = location.getX();
            y = location.getY();
            locationMatrix.rotateAt(shape.getRotation() - shape.getParent().getRotation(), new PointF(location.getCenterX(), location.getCenterY()));
        }

        // Margin is the larger of scale and the shorter side; for example, 80 by 40 with scale 2
        // gives 40, so rect is (x − 40, y − 40, 160, 120).
        float margin = SystemMath.max(scale, SystemMath.min(shape.getWidth(), shape.getHeight()));
        rect[0] = new RectF(x - margin, y - margin, shape.getWidth() + 2.0F * margin, shape.getHeight() + 2.0F * margin);
        Graphics dcScale = dc.getGraphics();
        // Unlike computeCanvasSize, separate horizontal (element 0) and vertical (element 3)
        // scales are used for the pixel size.
        float scaleX = dcScale != null ? dcScale.getTransform().getElements()[0] : 1.0F;
        float scaleY = dcScale != null ? dcScale.getTransform().getElements()[3] : 1.0F;
        int imageWidth = NumericHelper.castTo(rect[0].getWidth() * scaleX + 0.5F, 13);
        int imageHeight = NumericHelper.castTo(rect[0].getHeight() * scaleY + 0.5F, 13);
        // Resolution is fixed at 96 so the image's pixel size is what later drawing measures.
        RasterImage borderImage = new RasterImage(imageWidth, imageHeight, 2498570);
        borderImage.setResolution(96.0F, 96.0F);
        Graphics graphics = Graphics.fromImage(borderImage);

        // This Graphics only clears the image to transparent and is disposed before GraphicsCanvas
        // draws on the same image.
        try {
            graphics.clear(Brush.getTransparent().copy());
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }

        GraphicsCanvas gc = new GraphicsCanvas(borderImage, rect[0].getWidth(), rect[0].getHeight());

        try {
            // Moves the top-left of rect to the image origin, then combines the clipped rotation,
            // which is the identity when unclipped.
            Transform2D translationMatrix = new Transform2D(1.0F, 0.0F, 0.0F, 1.0F, -rect[0].getX(), -rect[0].getY());
            translationMatrix.multiply(locationMatrix, 0);
            gc.setTransform(translationMatrix);
            // The shape's renderer draws through the canvas using this transform, so the shape
            // lands inside the margin.
            shape.getRenderer().render(gc, axisOptions, outlines, location, shape.getStyle().getFormat(), quality);
        } finally {
            if (gc != null) {
                gc.dispose();
            }

        }

        return borderImage;
    }

    /**
     * Same as buildGridMeshWithTransform with no transform applied to the vertices.
     */
    protected final MeshGroup buildGridMesh(Point2 size, float z, RectF bounds, boolean doubleSided, float gridResolution) {
        return this.buildGridMeshWithTransform(size, z, bounds, doubleSided, gridResolution, null);
    }

    /**
     * Builds a flat rectangle at depth z split into a grid of cells, each cut into two triangles.
     * Vertices are stored row by row, so vertex (row i, column j) is at index j + i·gridCountX.
     */
    protected final MeshGroup buildGridMeshWithTransform(Point2 size, float z, RectF bounds, boolean doubleSided, float gridResolution, Transform2D transform) {
        Vector3 normal = new Vector3(0.0F, 0.0F, 1.0F);
        Vector3 backNormal = new Vector3(0.0F, 0.0F, -1.0F);
        // Positions are relative to size: x runs right from bounds.x − size.x, and y is flipped so
        // it starts at size.y − bounds.y and decreases by the height.
        float left = bounds.getX() - size.getX();
        float top = size.getY() - bounds.getY();
        float right = left + bounds.getWidth();
        float bottom = top - bounds.getHeight();
        // Steps per axis are the extent divided by gridResolution, adding 0.5 before the int
        // conversion, and never fewer than 1; for example, a width of 10 at resolution 4 gives
        // 10/4 + 0.5 = 3 steps and 4 vertex columns.
        int gridStepsX = SystemMath.max(1, NumericHelper.castTo(bounds.getWidth() / gridResolution + 0.5F, 13));
        int gridStepsY = SystemMath.max(1, NumericHelper.castTo(bounds.getHeight() / gridResolution + 0.5F, 13));
        int gridCountX = gridStepsX + 1;
        int gridCountY = gridStepsY + 1;
        Vector3[] vertices = (Vector3[]) SystemArray.unwrap(SystemArray.createInstance(NumericHelper.typeOf(Vector3.class), gridCountX * gridCountY));
        Vector3[] normals = (Vector3[]) SystemArray.unwrap(SystemArray.createInstance(NumericHelper.typeOf(Vector3.class), gridCountX * gridCountY));
        Vector3[] backNormals = (Vector3[]) SystemArray.unwrap(SystemArray.createInstance(NumericHelper.typeOf(Vector3.class), gridCountX * gridCountY));
        Point2[] texCoords = (Point2[]) SystemArray.unwrap(SystemArray.createInstance(NumericHelper.typeOf(Point2.class), gridCountX * gridCountY));
        int indexCount = gridStepsX * gridStepsY * 6;
        int index = 0;
        PointF vertex = new PointF();

        for (int i = 0; i < gridCountY; ++i) {
            // Because at least one step exists, gridCountY − 1 is never zero, so v runs from 0 on
            // the first row to 1 on the last.
            float v = (float) i / (float) (gridCountY - 1);
            vertex.setY(top + (bottom - top) * v);

            for (int j = 0; j < gridCountX; ++j) {
                float u = (float) j / (float) (gridCountX - 1);
                vertex.setX(left + (right - left) * u);
                // The optional 2D transform moves x and y only; z stays the same for every vertex.
                if (transform != null) {
                    PointF tv = transform.transformPoint(vertex.copy()).copy();
                    vertices[index] = new Vector3(tv.getX(), tv.getY(), z);
                } else {
                    vertices[index] = new Vector3(vertex.getX(), vertex.getY(), z);
                }

                // Texture coordinates match the grid fraction, so u and v span 0 to 1 across the
                // rectangle.
                texCoords[index] = new Point2(u, v);
                normal.copyTo(normals[index]);
                backNormal.copyTo(backNormals[index]);
                ++index;
            }
        }

        MeshGroup group = new MeshGroup();
        int[] indices = new int[indexCount];
        index = 0;

        // two triangles per grid cell
        for (int row = 0; row < gridStepsY; ++row) {
            for (int column = 0; column < gridStepsX; ++column) {
                // With gridCountX 4, cell (0, 0) yields triangles 0, 4, 5 and 5, 1, 0.
                int vertexIndex = column + row * gridCountX;
                indices[index + 0] = vertexIndex;
                indices[index + 1] = vertexIndex + gridCountX;
                indices[index + 2] = vertexIndex + gridCountX + 1;
                indices[index + 3] = vertexIndex + gridCountX + 1;
                indices[index + 4] = vertexIndex + 1;
                indices[index + 5] = vertexIndex;
                index += 6;
            }
        }

        Mesh front = new Mesh(2);
        front.setVertices(vertices);
        front.setNormals(normals);
        front.setTextureCoordinates(texCoords);
        front.setIndices(indices);
        group.addMesh(front);
        // The back mesh passes the same vertex and texture-coordinate arrays, with normals
        // pointing along −z and each cell's six indices reversed.
        if (doubleSided) {
            int[] backIndices = new int[indexCount];

            // reversed winding order for the back face
            for (index = 0; index < indexCount; index += 6) {
                // Reversal turns 0, 4, 5, 5, 1, 0 into 0, 1, 5, 5, 4, 0, flipping each triangle's
                // winding.
                backIndices[index + 5] = indices[index + 0];
                backIndices[index + 4] = indices[index + 1];
                backIndices[index + 3] = indices[index + 2];
                backIndices[index + 2] = indices[index + 3];
                backIndices[index + 1] = indices[index + 4];
                backIndices[index + 0] = indices[index + 5];
            }

            Mesh back = new Mesh(2);
            back.setVertices(vertices);
            back.setNormals(backNormals);
            back.setTextureCoordinates(texCoords);
            back.setIndices(backIndices);
            group.addMesh(back);
        }

        return group;
    }

    /**
     * Returns a fresh Point2 when there is no path; otherwise sizes the offset from the path's
     * bounds by shadow type and clamps each axis to padding.
     */
    protected static Point2 computeShadowOffset(GraphicsPath effectiveBounds, byte shadowType, Point2 padding) {
        Point2 offset = new Point2();
        if (effectiveBounds == null) {
            return offset;
        } else {
            RectF expandedBounds = effectiveBounds.getBounds().copy();
            // For bounds 100 by 40: types 3 and 4 give 25 (a quarter of the larger side), type 5
            // gives 20, types 1 and 2 give 40·0.4 + 100·0.1 = 26, and other types keep the initial
            // value.
            if (shadowType != 3 && shadowType != 4) {
                if (shadowType == 5) {
                    offset.setX(expandedBounds.getHeight() * 0.5F);
                    offset.setY(expandedBounds.getHeight() * 0.5F);
                } else if (shadowType == 1 || shadowType == 2) {
                    offset.setX(expandedBounds.getHeight() * 0.4F + expandedBounds.getWidth() * 0.1F);
                    offset.setY(expandedBounds.getHeight() * 0.4F + expandedBounds.getWidth() * 0.1F);
                }
            } else {
                offset.setX(SystemMath.max(expandedBounds.getWidth(), expandedBounds.getHeight()) * 0.25F);
                offset.setY(SystemMath.max(expandedBounds.getWidth(), expandedBounds.getHeight()) * 0.25F);
            }

            // Each axis is limited by the matching padding component, so the offset never exceeds
            // the space reserved for it.
            offset.setX(SystemMath.min(offset.getX(), padding.getX()));
            offset.setY(SystemMath.min(offset.getY(), padding.getY()));
            return offset;
        }
    }

    /**
     * Null settings give 1 when filled and 0 when not. Preset type 2 with material 13 gives 6
     * either way. Otherwise material 0 gives 4 or 2, material 13 gives 5 or 3, and other materials
     * keep 1 or 0.
     */
    static int getConnectorStyle(Shape3DSettings settings, boolean isFilled) {
        int connectorStyle = isFilled ? 1 : 0;
        if (settings != null) {
            if (settings.getPresetType() == 2 && settings.getMaterialType() == 13) {
                connectorStyle = 6;
            } else {
                switch (settings.getMaterialType()) {
                    case 0:
                        connectorStyle = isFilled ? 4 : 2;
                        break;
                    case 13:
                        connectorStyle = isFilled ? 5 : 3;
                }
            }
        }

        return connectorStyle;
    }

    /**
     * Returns the square root of 32 divided by the path's bounds width; for example, width 8 gives
     * √4 = 2 and width 128 gives √0.25 = 0.5.
     */
    static float computeBlurRadius(GraphicsPath bounds) {
        float blurExtent = 32.0F;
        RectF rectf = bounds.getBounds().copy();
        return (float) SystemMath.sqrt(SystemMath.max(blurExtent / rectf.getWidth(), blurExtent / rectf.getWidth()));
    }

    /**
     * Plain fill with no extra effect, no render transform and scale 1.
     */
    static RasterImage renderShapeBitmap(ChartOptions dc, GraphicsPath shapePath, ShadowStyle borderSettings) {
        return renderShapeBitmapWithEffects(dc, shapePath, borderSettings, null, null, 1.0F);
    }

    /**
     * Rasterises a path filled by the effect built from borderSettings, optionally enlarging it
     * first for sharper detail, and returns an image sized to the path bounds plus any margin the
     * bitmap effect asks for.
     */
    static RasterImage renderShapeBitmapWithEffects(ChartOptions dc, GraphicsPath shapePath,
                                                    ShadowStyle borderSettings, ShapeEffect bitmapEffect,
                                                    FloatMatrix renderTransform, float scale) {
        float blurRadius = computeBlurRadius(shapePath);
        // The factor is never below scale, so a caller's scale above 1 always enlarges the path
        // when the conditions below hold.
        blurRadius = SystemMath.max(scale, blurRadius);
        FloatMatrix blurTransform = new FloatMatrix();
        // The path is cloned before scaling, so the caller's path is never transformed; the
        // scaling keeps the bounds' top-left corner fixed.
        if (blurRadius > 1.0F && (borderSettings.getFillType() == 4 || borderSettings.getFillType() == 3 || bitmapEffect != null && bitmapEffect.isEnabled())) {
            // scale the path around its top-left corner
            shapePath = (GraphicsPath) shapePath.deepClone();
            RectF bounds = shapePath.getBounds().copy();
            blurTransform.translate(bounds.getX(), bounds.getY());
            blurTransform.scale(blurRadius, blurRadius);
            blurTransform.translate(-bounds.getX(), -bounds.getY());
            shapePath.transform(blurTransform);
        } else {
            // Without enlargement the factor is reset to 1 and blurTransform stays the identity,
            // so applying it below changes nothing.
            blurRadius = 1.0F;
        }

        // This clone is only measured: it goes through renderTransform and is flattened so its
        // bounds match where the drawn path will land.
        GraphicsPath canvasPath = (GraphicsPath) shapePath.deepClone();
        if (renderTransform != null) {
            canvasPath.transform(renderTransform);
        }

        canvasPath.flatten();
        RectF pathBounds = canvasPath.getBounds().copy();
        Graphics inputDc = dc.getGraphics();
        float sx = inputDc != null ? inputDc.getTransform().getElements()[0] : 1.0F;
        float sy = inputDc != null ? inputDc.getTransform().getElements()[3] : 1.0F;
        float effectMargin = bitmapEffect != null ? bitmapEffect.getMargin(blurRadius) : 0.0F;
        // For bounds 50 by 20, no margin and scales of 2, the image is 100 by 40, after 0.5 is
        // added before the int conversion; sizes are kept at least 1 pixel.
        int imageWidth = NumericHelper.castTo((pathBounds.getWidth() + effectMargin) * sx + 0.5F, 13);
        int imageHeight = NumericHelper.castTo((pathBounds.getHeight() + effectMargin) * sy + 0.5F, 13);
        imageWidth = SystemMath.max(imageWidth, 1);
        imageHeight = SystemMath.max(imageHeight, 1);
        RasterImage bitmap32 = new RasterImage(imageWidth, imageHeight, 2498570);
        bitmap32.setResolution(96.0F, 96.0F);
        Graphics g = Graphics.fromImage(bitmap32);

        try {
            // Device scale first, then a shift so the bounds' top-left sits at half the margin,
            // then renderTransform; this matches how canvasPath was measured.
            g.setTransform(new FloatMatrix(sx, 0.0F, 0.0F, sy, 0.0F, 0.0F));
            g.translateTransform(-pathBounds.getX() + effectMargin * 0.5F, -pathBounds.getY() + effectMargin * 0.5F);
            if (renderTransform != null) {
                g.multiplyTransform(renderTransform, 0);
            }

            // The effect is adjusted to follow the enlarged path; scalable effects are divided by
            // the device scale, so only the enlargement remains.
            EffectNode shapeEffect = EffectFactory.create(borderSettings);
            if (NumericHelper.isInstanceOf(shapeEffect, ScalableEffect.class)) {
                // A fill type 3 setting must be an ArrowShape here, or the cast fails.
                if (borderSettings.getFillType() == 3 && ((ArrowShape) borderSettings).getWrapMode() != -1) {
                    ((ScalableEffect) shapeEffect).scaleTransform(blurRadius / sx, blurRadius / sy);
                }

                if (borderSettings.getFillType() == 4) {
                    ((ScalableEffect) shapeEffect).multiplyTransform(blurTransform, 1);
                }
            } else if (NumericHelper.isInstanceOf(shapeEffect, TransformEffect.class)) {
                shapeEffect.applyTransform(blurTransform);
            }

            if (NumericHelper.isInstanceOf(shapeEffect, ScaledEffect.class)) {
                ((ScaledEffect) shapeEffect).multiplyTransform(blurTransform, 1);
            }

            // Fills first, then draws the effect's fill pen and outline pen over it, each only if
            // the effect returns one.
            g.fillPath(shapeEffect, shapePath);
            if (bitmapEffect != null) {
                Pen fillPen = bitmapEffect.getFillPen(blurRadius);
                if (fillPen != null) {
                    g.drawPath(fillPen, shapePath);
                }

                Pen outlinePen = bitmapEffect.getOutlinePen(blurRadius);
                if (outlinePen != null) {
                    g.drawPath(outlinePen, shapePath);
                }
            }
        } finally {
            if (g != null) {
                g.dispose();
            }

        }

        // The image passes through BitmapUtil.convertFormat with code 4 before it is returned.
        BitmapUtil.convertFormat(bitmap32, 4);
        return bitmap32;
    }

    /**
     * A 1 by 1 image whose only pixel is set from the brush.
     */
    static RasterImage createPaintBitmap(Brush brush) {
        RasterImage image = new RasterImage(1, 1, 2498570);
        image.setPixel(0, 0, brush.copy());
        return image;
    }

    /**
     * Read by buildShapeTransform, renderShapeEffects and renderShapeImage to choose the pivot and
     * rotation.
     */
    public final boolean getClipped() {
        return this.clipped;
    }

    public final void setClipped(boolean value) {
        this.clipped = value;
    }
}
