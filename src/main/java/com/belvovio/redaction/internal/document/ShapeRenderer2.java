/*
 * Renders a shape into a Drawing and records a ShapeInfo for it, and for each child returned by
 * the lookup, in a shared ShapeBase-to-ShapeInfo map. renderShape first lets the document's
 * updater refresh the top shape, then builds a renderer over the document's map and 3D effects
 * mode. renderShapeWithFlag returns a cached drawing when renderCached gives one. Otherwise it
 * looks up the shape's drawing, stores each child's info and then the shape's own info, and asks
 * renderCached again. The shape's point series comes from transformed outline points, text bounds,
 * box corners, or a fill builder.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsCalculator;
import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.LinkedHashMap;
import java.util.Map;

final class ShapeRenderer2 extends ShapeRendererBase {
    private int dmlEffectsMode;
    private PositionedElement theme;
    private BoundsCalculator layoutEngine;
    private int dml3DEffectsMode;

    ShapeRenderer2(IWarningCallback callback, int dmlEffectsMode, int dml3DEffectsMode, PositionedElement theme, Map<ShapeBase, ShapeInfo> map) {
        super(callback, map);
        this.dmlEffectsMode = dmlEffectsMode;
        this.dml3DEffectsMode = dml3DEffectsMode;
        this.theme = theme;
    }

    static Drawing renderShape(ShapeRequest request) throws Exception {
        ShapeBase shapeBase = request.getShape();
        // When the shape does not belong to a Document, an empty map and 3D mode 0 are used.
        Map map = new LinkedHashMap<>();
        int dml3DMode = 0;
        Document document;
        if ((document = ObjectUtils.cast(shapeBase.getDocument(), Document.class)) != null) {
            ShapeUpdater updater;
            if ((updater = document.zzQI(shapeBase.zzXas())) != null) {
                ShapeBase topShape = shapeBase.zzYOZ();
                boolean wasUpdating = document.zzEV().isUpdating();
                // the update runs with the flag raised, then the previous state comes back
                document.zzEV().setUpdating(true);
                updater.update(topShape);
                document.zzEV().setUpdating(wasUpdating);
            }
            map = document.zzYD8();
            dml3DMode = document.zzEV().getDml3DEffectsRenderingMode();
        }
        ShapeRenderer2 renderer;
        // The effects mode is always 0 and the theme always null here. Passing true skips
        // releaseShape, so the stored info stays in the map.
        return (renderer = new ShapeRenderer2(shapeBase.getDocument().getWarningCallback(), 0, dml3DMode, null, map)).renderShapeWithFlag(request, true);
    }

    final Drawing renderShapeWithFlag(ShapeRequest request, boolean releaseAfter) throws Exception {
        ShapeBase shapeBase;
        if ((shapeBase = request.getShape()) == null) {
            throw new IllegalArgumentException("DmlShape");
        }
        Drawing drawing;
        if ((drawing = this.renderCached(request, true)) != null) {
            return drawing;
        }
        // Stores the info for the shape and its children, so the second renderCached call can find
        // them.
        this.renderChildren(shapeBase, request);
        Drawing result = this.renderCached(request, true);
        if (!releaseAfter) {
            this.releaseShape(shapeBase);
        }
        return result;
    }

    private void renderChildren(ShapeBase shapeBase, ShapeRequest request) throws Exception {
        RenderOptions options = this.createRenderOptions();
        ShapeInfo info;
        // A failed lookup still stores an info with an empty Drawing and no point series.
        if ((info = ShapeLookup.lookup(shapeBase, options)) == null) {
            info = new ShapeInfo(new Drawing());
        } else {
            DrawingOps.prepare(info.getDrawing());
            info.setPointSeries(this.createFillBrush(request, shapeBase, info));
        }
        // Each child drawing gets its own info before the parent's info is stored.
        for (Map.Entry entry : options.getChildren().entrySet()) {
            this.renderGroupItem((ShapeBase) entry.getKey(), (Drawable) entry.getValue());
        }
        this.storeInfo(shapeBase, info);
    }

    private RenderOptions createRenderOptions() {
        DefaultRenderOptions options;
        (options = new DefaultRenderOptions()).setWarningCallback(new WarningCallbackAdapter(this.warningCallback));
        options.setDmlEffectsRenderingMode(this.dmlEffectsMode);
        options.setDml3DEffectsRenderingMode(this.dml3DEffectsMode);
        options.setTheme(this.theme);
        return options;
    }

    private void renderGroupItem(ShapeBase shapeBase, Drawable drawable) throws Exception {
        Drawing drawing;
        (drawing = new Drawing()).addItem(drawable);
        // The bounds calculator is created once per renderer and reused for every group item. The
        // same bounds serve as bounds, fill bounds and point series.
        BoundsRect bounds = this.getPathBuilder().computeBounds((Drawable)drawing);
        ShapeInfo info;
        (info = new ShapeInfo(drawing)).setBounds(bounds);
        info.setFillBounds(bounds);
        info.setPointSeries(new PointSeries(bounds));
        this.storeInfo(shapeBase, info);
    }

    private PointSeries createFillBrush(ShapeRequest request, ShapeBase shapeBase, ShapeInfo info) throws Exception {
        PointSeries pointSeries = null;
        long[] points;
        ShapeFillBuilder builder;
        // A fill builder is used only when there are no outline points and the request has a fill.
        // With points, they become the series. With neither, the result is null.
        if ((builder = (points = computeOutlinePoints(request, shapeBase, info)) == null && request.hasFill() ? new ShapeFillBuilder(this.warningCallback) : null) != null) {
            builder.configure(info.getDrawing(), info.getBounds());
            pointSeries = builder.build();
        }
        else if (points != null) {
            pointSeries = new PointSeries(points);
        }
        return pointSeries;
    }

    private static long[] computeOutlinePoints(ShapeRequest request, ShapeBase shapeBase, ShapeInfo info) throws Exception {
        long[] points;
        // With no outline, the result is null. An empty outline falls back to the four corners of
        // the info bounds.
        if (shapeBase.zzMX() == null) {
            return null;
        }
        if (ObjectUtils.wrap(points = shapeBase.zzMX()).isEmpty()) {
            return ObjectUtils.toPoints(info.getBounds());
        }
        if (shapeBase.zzWxD() && shapeBase.getRotation() == 0.0) {
            BoundsRect bounds = new BoundsCalculator(false, true).computeBounds((Drawable) info.getDrawing());
            Shape shape = ObjectUtils.cast(shapeBase, Shape.class);
            // An unrotated shape that is neither filled nor stroked, in a request that has a fill,
            // uses the bounds of its text area instead of its outline.
            if (request.hasFill() && shape != null && shape.zzWxD() && !shape.getFilled() && !shape.getStroked()) {
                return ObjectUtils.toPoints(computeTextBounds(shape, bounds));
            }
        }
        // the low 32 bits hold the width as float bits, the high ones the height
        float shapeWidth = Float.intBitsToFloat((int) shapeBase.zzX1q());
        float shapeHeight = ChartNumbers.highFloat(shapeBase.zzX1q());
        TextFrame textFrame;
        if ((textFrame = shapeBase.zzXWi()) != null) {
            if (textFrame.hasTopOffset()) {
                // A text frame offset, when present, replaces the shape's height or width in the
                // scaling below.
                shapeHeight = textFrame.getOffset().getPoint().getY();
            }
            if (textFrame.hasLeftOffset()) {
                shapeWidth = textFrame.getOffset().getPoint().getX();
            }
        }
        IdentityTransform identityTransform = new IdentityTransform();
        // Maps outline points from a 0..21600 coordinate space onto the shape size and rotates
        // them about the centre, where 10800 is half of 21600. For example, with width 100, x =
        // 21600 becomes 10800 after the shift, 50 after scaling by 100/21600, and 100 after moving
        // back by 50.
        float widthPt = shapeWidth / 21600.0f;
        float heightPt = shapeHeight / 21600.0f;
        identityTransform.translate(-10800.0f, -10800.0f, 1);
        identityTransform.scale(widthPt, heightPt, 1);
        identityTransform.rotate((float) shapeBase.getRotation(), 1);
        identityTransform.translate(widthPt * 10800.0f, heightPt * 10800.0f, 1);
        identityTransform.transformPoints(points);
        return points;
    }

    private static BoundsRect computeTextBounds(Shape shape, BoundsRect bounds) {
        // Text bounds apply only to shape type 202 or 1, and only when the margins fit. For
        // example, with width 100, a left margin of 10 and a right margin of 10, the check is
        // 10*2+10 = 30 < 100. Otherwise the rect is built from zzX7V's coordinate size and the
        // shape's size.
        int textShape = ((shape.getShapeType() == 202 || shape.getShapeType() == 1) ? 1 : 0);
        float marginLeft = (float)shape.getTextBox().getInternalMarginLeft();
        float marginTop = (float)shape.getTextBox().getInternalMarginTop();
        float marginRight = (float)shape.getTextBox().getInternalMarginRight();
        float marginBottom = (float)shape.getTextBox().getInternalMarginBottom();
        int fits = ((marginTop + marginBottom < shape.getHeight()) && (marginLeft * 2.0f + marginRight < shape.getWidth()) ? 1 : 0);
        if ((textShape == 0) || (fits == 0)) return new BoundsRect(shape.zzX7V().getCoordWidth(), shape.zzX7V().getCoordHeight(), (float)shape.getWidth(), (float)shape.getHeight());
        float spaceBefore;
        float spaceAfter;
        float textWidth;
        float textHeightLimit;
        spaceBefore = ((shape.getFirstParagraph() == null) ? 0.0f : (float) shape.getFirstParagraph().getParagraphFormat().getSpaceBefore());
        spaceAfter = ((shape.getLastParagraph() == null) ? 0.0f : (float) shape.getLastParagraph().getParagraphFormat().getSpaceAfter());
        // Despite its name, textWidth is a height: the measured height plus the spacing before the
        // first paragraph and after the last. It is limited by MathUtil.clamp against the height
        // left inside the top and bottom margins.
        textWidth = bounds.getHeight() + spaceBefore + spaceAfter;
        textHeightLimit = (float) (shape.getHeight() - marginTop - marginBottom);
        return new BoundsRect(shape.zzX7V().getCoordWidth() + marginLeft, bounds.getTop() - marginTop - spaceBefore, (float)(shape.getWidth() - marginRight - marginLeft * 2.0f), MathUtil.clamp(textWidth, textHeightLimit));
    }

    private BoundsCalculator getPathBuilder() {
        if (this.layoutEngine == null) {
            this.layoutEngine = new BoundsCalculator();
        }
        return this.layoutEngine;
    }
}
