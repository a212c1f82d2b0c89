/*
 * Turns a shape's caption paths into textured mesh layers and passes them to the inherited
 * drawShape for painting. drawRedaction first checks that the page has a name and that a shape or
 * page group exists, trims undersized profiles from the page settings, and builds the outline
 * vertices and base transform. It then collects the paths and their parallel captions, builds one
 * RenderLayer per non-empty path plus an optional caption layer, grows a shared extent from each
 * mesh, draws, and disposes the layers. renderCaptionBitmap rasterises the captions for that extra
 * layer. Helpers return values through one-element arrays that are copied back after each call.
 */
package com.belvovio.redaction.internal.codesets;

import java.util.Iterator;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.Color;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.Graphics;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.redaction.internal.c.a.s.internal.geometry.ClipRegion;
import com.belvovio.redaction.internal.c.a.s.internal.geometry.GeometryMath;
import com.belvovio.redaction.internal.c.a.s.internal.geometry.PathMesh;
import com.belvovio.redaction.internal.c.a.s.internal.geometry.TransformMatrix;
import com.belvovio.redaction.internal.c.a.s.internal.geometry.Vector2;
import com.belvovio.redaction.internal.c.a.s.internal.geometry.Vector3;
import com.belvovio.redaction.internal.c.a.s.internal.paths.PathData;
import com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.redaction.internal.c.a.s.internal.transforms.AffineMatrix;
import com.belvovio.redaction.internal.c.a.s.ms.System.Disposable;
import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.redaction.internal.c.a.s.ms.System.Nullable;
import com.belvovio.redaction.internal.c.a.s.ms.System.StringHelper;

class RedactionPainter extends ShapeRenderBase
{
    /**
     * Profile size threshold: a top or bottom profile whose width or height is at most 1 is
     * dropped.
     */
    private static final Vector2 MinSize = new Vector2(1.0f, 1.0f);
    /**
     * Shape size threshold: a shape under 8 in both width and height loses both profiles.
     */
    private static final Vector2 SmallSize = new Vector2(8.0f, 8.0f);

    /**
     * Constructs a new redaction painter.
     * @param scale
     */
    public RedactionPainter(float scale) {
        // Passes the caller's scale on unchanged; the second argument is a fixed value.
        super(scale, 100.0f);
    }

    /**
     * Draws the redaction effect of the given shape on the page.
     * @param chart
     * @param settings
     * @param shape
     * @param page
     * @return True if the effect has been handled; false if there is nothing to draw it from.
     */
    public final boolean drawRedaction(DrawingContext chart, RenderSettings settings, Shape2 shape, Page page) {
        // A null or empty page name ends the call with false before any settings are read or
        // changed.
        boolean disposeAll = StringHelper.isNullOrEmpty(page.getName());
        if (disposeAll) {
            return false;
        }

        ShapeGroup shapeGroup = GroupHelper.findShapeGroup(shape);
        ShapeGroup pageGroup = GroupHelper.findPageGroup(page);
        // At least one group must exist, so the outline call below always has a group to read.
        if (pageGroup == null && shapeGroup == null) {
            return false;
        }

        Shape3DSettings shapeRedactionSettings = ShapeFormatHelper.getShapeSettings(shape);
        Shape3DSettings pageRedactionSettings = ShapeFormatHelper.getPageSettings(page);

        boolean isLocked;
        if (pageRedactionSettings != null) {
            // Both dimensions must be under 8; a shape of 5 by 20 keeps its profiles and goes on
            // to the per-profile size checks.
            if (shape.getWidth() < SmallSize.getX() && shape.getHeight() < SmallSize.getY()) {
                // This changes the settings object that getPageSettings returned, so later reads
                // in this method see the cleared profiles.
                pageRedactionSettings.setTopProfile(null);
                pageRedactionSettings.setBottomProfile(null);
            } else {
                // The width and height checks are joined by "or", so a profile of 50 by 1 is still
                // removed.
                if (pageRedactionSettings.getTopProfile() != null && (pageRedactionSettings.getTopProfile().getWidth() <= MinSize.getX() || pageRedactionSettings.getTopProfile().getHeight() <= MinSize.getY())) {
                    pageRedactionSettings.setTopProfile(null);
                }

                if (pageRedactionSettings.getBottomProfile() != null && (pageRedactionSettings.getBottomProfile().getWidth() <= MinSize.getX() || pageRedactionSettings.getBottomProfile().getHeight() <= MinSize.getY())) {
                    pageRedactionSettings.setBottomProfile(null);
                }
            }
            // Here isLocked means only that no top profile is left, which selects the outline
            // variant. It is not the page protection that the static isLocked reads.
            isLocked = pageRedactionSettings.getTopProfile() == null;
        } else {
            isLocked = true;
        }
        float[] groupVertices = null;

        if (shapeGroup != null) {
            // The shape's group takes priority. The page group is used only when the shape has
            // none.
            groupVertices = GroupHelper.buildOutline(shapeGroup.getPreset(), shapeGroup.getWidth(), shapeGroup.getHeight(), isLocked);
        } else {
            groupVertices = GroupHelper.buildOutline(pageGroup.getPreset(), pageGroup.getWidth(), pageGroup.getHeight(), isLocked);
        }

        if (groupVertices == null) {
            return false;
        }

        // Without page settings the outline width is 0, so it adds nothing to depth or bounds.
        float outlineWidth = pageRedactionSettings != null ? pageRedactionSettings.getOutlineWidth() : 0;
        float groupWidth = 0;
        // groupWidth is nonzero only when the shape has both settings and its own group. For
        // example, depth 4 and outline width 2 give 6.
        if (shapeRedactionSettings != null && shapeGroup != null) {
            groupWidth = shapeRedactionSettings.getDepth() + outlineWidth;
        }

        // When there are no page settings, an empty Nullable stands in, so the notEquals checks
        // below are false.
        Nullable pageLineFill = (pageRedactionSettings != null ? pageRedactionSettings.getOutlineColor() : new Nullable()).copy();
        int connectorStyle = getConnectorStyle(pageRedactionSettings, false);

        // Clipping needs both an outline colour and connector style 2 or 3.
        boolean clipped = Nullable.notEquals(pageLineFill, null) && (connectorStyle == 2 || connectorStyle == 3);
        TransformMatrix shapeTransform = MatrixHelper.createMatrix(groupVertices).copy();

        RectangleF pathBounds = new RectangleF();
        // These one-element arrays act as out-parameters; their results are copied into loc and
        // pathBounds below.
        ShapeLocation[] locationArray = {null};
        RectangleF[] clipBoundsArray = {pathBounds};
        PageHelper.locate(page.layout, locationArray, clipBoundsArray, null);

        ShapeLocation loc = locationArray[0];
        clipBoundsArray[0].copyTo(pathBounds);

        AffineMatrix matrix = PageHelper.createTransform(page.layout, settings);

        RectangleF captionsBounds = new RectangleF();
        ItemList[] captionsArray = {null};
        RectangleF[] captionsBoundsArr = {captionsBounds};
        // buildPaths returns the paths and fills captionsArray and captionsBoundsArr. Caption i
        // belongs to path i, and the loop below relies on that index pairing.
        PathData[] paths = PathHelper.buildPaths(chart, settings, shape, page, loc, matrix, captionsArray, captionsBoundsArr);
        ItemList captions = captionsArray[0];
        captionsBoundsArr[0].copyTo(captionsBounds);

        // With no paths, nothing is drawn and the call returns false.
        if (paths == null || paths.length == 0) {
            return false;
        }

        Vector2 pathOrigin = new Vector2();
        RectangleF pathsBounds = new RectangleF();
        // An attached page measures from the shape position plus placement offset and section
        // origin. A detached page uses the captions bounds instead.
        if (!page.isDetached())
        {
            LayoutContext ctx = page.layout;
            BoundsRect sectionBounds = ctx.getBounds().copy();
            PlacementOffset offset = page.getPlacement().getOffset();

            Vector2 shapeOrigin = new Vector2(shape.getX() + offset.tx + sectionBounds.x,
                    shape.getY() + offset.ty + sectionBounds.y);
            float pageHeight = PageHelper.getHeight(ctx);
            Vector2 pageSize = new Vector2(ctx.getPageBounds().x, pageHeight);

            // With a shape group, the origin is the shape's centre. For example, x 10 and width 20
            // give origin x 20. Otherwise it is the shape origin offset by half the page size.
            Vector2 originRef = shapeGroup == null
                    ? new Vector2(shapeOrigin.getX() + pageSize.getX() / 2, shapeOrigin.getY() + pageSize.getY() / 2)
                    : new Vector2(shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2);

            originRef.copyTo(pathOrigin);
            pathsBounds = new RectangleF(shapeOrigin.getX(), shapeOrigin.getY(), pageSize.getX(), pageSize.getY());
        } else
        {
            Vector2 originRef = shapeGroup == null
                    ? new Vector2(captionsBounds.getX() + captionsBounds.getWidth() / 2, captionsBounds.getY() + captionsBounds.getHeight() / 2)
                    : new Vector2(shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2);

            originRef.copyTo(pathOrigin);
            captionsBounds.copyTo(pathsBounds);
        }

        // When getClipped is true, the frame pivot replaces whichever origin was computed above.
        if (getClipped()) {
            pathOrigin = new Vector2(shape.getFrame().getPivot().getX(), shape.getFrame().getPivot().getY());
        }

        // The extent starts at half the captions size in x and y, and at the outline width in z.
        // It only grows as meshes are measured.
        Vector3 shapeBounds = new Vector3(captionsBounds.getWidth() / 2.0f, captionsBounds.getHeight() / 2.0f, outlineWidth);
        Nullable lineFill = (pageRedactionSettings != null ? pageRedactionSettings.getLineColor() : new Nullable()).copy();

        float lineWidth = (pageRedactionSettings != null) ? pageRedactionSettings.getLineWidth() : 0.0f;
        // A line effect is created only when a line colour is set and the line width is positive.
        boolean hasShadow = lineFill.hasValue() && lineWidth > 0.0f;

        ItemList<RenderLayer> shapes = new ItemList<RenderLayer>();
        boolean hasClip = false;

        for (int i = 0; i < paths.length; i++) {
            PathData connectedPath = paths[i];
            // Empty paths are skipped, but i still indexes captions, so the pairing with paths
            // stays aligned.
            if (connectedPath.getPointCount() == 0)
                continue;

            Caption caption = (Caption) captions.get(i);
            RenderLayer connectorShape = new RenderLayer();

            connectorShape.setStyle(connectorStyle);

            // Bounded fills on the caption fill and on the line fill both get a copy of
            // pathsBounds, so every path's fills are sized against the same rectangle.
            if (com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators.isInstance(caption.getFill(), BoundedFill.class)) {
                com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators.cast(caption.getFill(), BoundedFill.class).setBounds(pathsBounds.copy());
            }

            if (com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators.isInstance(caption.getLine().fill, BoundedFill.class)) {
                com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators.cast(caption.getLine().fill, BoundedFill.class).setBounds(pathsBounds.copy());
            }

            // The caption's line is copied into a fresh, non-inherited style, so setting the
            // effect below does not touch the caption itself.
            OutlineStyle vl = new OutlineStyle();
            vl.setInherited(false);
            vl.copyFrom(caption.getLine());

            LineEffect reflection;
            if (hasShadow) {
                reflection = new LineEffect(((Color) lineFill.getValue()).copy(), lineWidth);
            } else {
                reflection = null;
            }
            vl.setEffect(reflection);

            FillFormat fillFormat = caption.getFill();

            if (fillFormat != null && fillFormat.isVisible()) {
                boolean hasReflection = vl != null && vl.hasEffect();
                // A fill of type 1 with no line effect becomes a plain colour bitmap. Any other
                // fill, or any effect, is rendered from the path with the outline style.
                connectorShape.setFrontImage(fillFormat.getFillType() == 1 && !hasReflection
                        ? createPaintBitmap(fillFormat.getColor().copy())
                        : renderShapeBitmapWithEffects(chart, connectedPath, fillFormat, vl, null, this.scale));
            }

            LineEffect fillEffects = vl.getEffect();

            // The back image has a fixed priority: the page outline colour first, then an enabled
            // line effect's fill, then the caption fill. Fill type 1 in the last two yields a
            // plain colour bitmap.
            if (Nullable.notEquals(pageLineFill, null)) {
                connectorShape.setBackImage(createPaintBitmap(((Color) pageLineFill.getValue()).copy()));
            } else if (fillEffects != null && fillEffects.isEnabled()) {
                if (fillEffects.getFillFormat().getFillType() != 1) {
                    connectorShape.setBackImage(renderShapeBitmapWithEffects(chart, connectedPath, fillEffects.getFillFormat(), null, null, this.scale));
                } else {
                    connectorShape.setBackImage(createPaintBitmap(fillEffects.getColor().copy()));
                }
            } else if (fillFormat != null) {
                if (fillFormat.getFillType() != 1) {
                    connectorShape.setBackImage(renderShapeBitmapWithEffects(chart, connectedPath, fillFormat, null, null, this.scale));
                } else {
                    connectorShape.setBackImage(createPaintBitmap(fillFormat.getColor().copy()));
                }
            }

            // When the front is still empty, it reuses the back image, so both faces share one
            // bitmap.
            if (connectorShape.getFrontImage() == null) {
                connectorShape.setFrontImage(connectorShape.getBackImage());
            }

            // A path that produced neither image gets no layer and does not affect the extent.
            if (connectorShape.getFrontImage() != null || connectorShape.getBackImage() != null) {
                ClipRegion visualTransform = null;
                Caption actualCaption = (Caption) captions.get(i);

                // Only captions of size 40 or more get a clip region built from the page settings.
                if (actualCaption.getSize() >= 40.0f) {
                    visualTransform = ClipHelper.createClip(pageRedactionSettings);
                }

                // hasClip is overwritten for each layer added, so it ends up reflecting the last
                // path that produced images.
                hasClip = visualTransform != null;
                connectorShape.setFilterMode(6);
                connectorShape.setWrapMode(0);
                // The mesh extrudes the path by groupWidth with outlineWidth, using the layer's
                // two textures, the optional clip, and a copy of the shared origin.
                connectorShape.setMesh(new PathMesh(connectedPath, groupWidth, outlineWidth,
                        connectorShape.getFrontTexture(), connectorShape.getBackTexture(),
                        visualTransform, clipped, false, new Nullable<Vector2>(pathOrigin.copy())));

                shapes.addItem(connectorShape);

                Vector3 visualBounds = new Vector3();
                Vector3 shadowBounds = new Vector3();

                Vector3[] refs = {visualBounds};
                Vector3[] refs2 = {shadowBounds};
                // computeExtents writes the front and shadow extents through the arrays, and they
                // are copied back before use.
                connectorShape.getMesh().computeExtents(shapeTransform.copy(), refs, refs2);
                refs[0].copyTo(visualBounds);
                refs2[0].copyTo(shadowBounds);

                // Each axis keeps the largest absolute value seen so far. For example, x values of
                // 10, -14 and 12 leave x at 14.
                shapeBounds.setX(GeometryMath.max(shapeBounds.getX(), MathHelper.abs(visualBounds.getX()), MathHelper.abs(shadowBounds.getX())));
                shapeBounds.setY(GeometryMath.max(shapeBounds.getY(), MathHelper.abs(visualBounds.getY()), MathHelper.abs(shadowBounds.getY())));
                shapeBounds.setZ(GeometryMath.max(shapeBounds.getZ(), MathHelper.abs(visualBounds.getZ()), MathHelper.abs(shadowBounds.getZ())));
            }
        }

        // The caption layer is added only when some element on the page has a non-empty fill
        // colour.
        if (hasVisibleContent(page)) {
            RectangleF captionBounds = new RectangleF();
            RectangleF[] captionBoundsArr = {captionBounds};
            // The bitmap covers enlarged bounds, and captionBounds receives that enlarged
            // rectangle for the grid mesh.
            Bitmap captionBitmap = renderCaptionBitmap(paths, captions, captionsBounds.copy(), captionBoundsArr);
            captionBoundsArr[0].copyTo(captionBounds);

            RenderLayer connectorShape = new RenderLayer();
            // Style 0 is set directly here, not taken from connectorStyle, and the same bitmap is
            // used for both faces.
            connectorShape.setStyle(0);
            connectorShape.setFrontImage(captionBitmap);
            connectorShape.setBackImage(captionBitmap);

            AffineMatrix visualTransform = new AffineMatrix();
            // Without a top profile the offset is the depth, or -outlineWidth when groupWidth is
            // 0. For example, groupWidth 6, outline 2 and top profile height 1.5 give 2.5.
            float captionVerticalOffset = groupWidth - outlineWidth;
            if (pageRedactionSettings != null && pageRedactionSettings.getTopProfile() != null) {
                captionVerticalOffset -= (float) pageRedactionSettings.getTopProfile().getHeight();
            }

            connectorShape.setMesh(buildGridMeshWithTransform(pathOrigin.copy(),
                    captionVerticalOffset, captionBounds.copy(), false, gridOffset,
                    visualTransform));

            Vector3 visualBounds = new Vector3();
            Vector3 shadowBounds = new Vector3();

            Vector3[] refs = {visualBounds};
            Vector3[] refs2 = {shadowBounds};
            // The caption mesh is measured against the same transform, so the extent also covers
            // the caption layer.
            connectorShape.getMesh().computeExtents(shapeTransform.copy(), refs, refs2);
            refs[0].copyTo(visualBounds);
            refs2[0].copyTo(shadowBounds);

            shapeBounds.setX(GeometryMath.max(shapeBounds.getX(), MathHelper.abs(visualBounds.getX()), MathHelper.abs(shadowBounds.getX())));
            shapeBounds.setY(GeometryMath.max(shapeBounds.getY(), MathHelper.abs(visualBounds.getY()), MathHelper.abs(shadowBounds.getY())));
            shapeBounds.setZ(GeometryMath.max(shapeBounds.getZ(), MathHelper.abs(visualBounds.getZ()), MathHelper.abs(shadowBounds.getZ())));

            shapes.addItem(connectorShape);
        }

        if (shapes.size() == 0) {
            // Nothing to draw, but the effect counts as handled.
            return true;
        }

        // Page settings decide the layers when present; otherwise the shape settings are used.
        ItemList painters = LayerHelper.buildLayers(pageRedactionSettings == null ? shapeRedactionSettings : pageRedactionSettings, hasClip);
        // The transform, origin and extent are passed as copies, so drawShape cannot change the
        // values held here.
        drawShape(chart, shape, shapes, shapeTransform.copy(), pathOrigin.copy(), shapeBounds.copy(), connectorStyle, groupVertices, painters);

        // Layers are disposed only after drawShape returns, because their bitmaps are used while
        // drawing.
        disposeShapes(shapes);
        return true;
    }

    /**
     * Renders the captions into a 96 dpi bitmap that covers the given bounds plus a margin
     * on every side; the enlarged bounds are returned through {@code clipBounds}.
     */
    private static Bitmap renderCaptionBitmap(PathData[] paths, ItemList<Caption> captions, RectangleF bounds, RectangleF[] clipBounds) {
        // The margin on each side equals the larger side. For example, bounds of 100 by 50 grow to
        // 300 by 250.
        float spread = MathHelper.max(bounds.getWidth(), bounds.getHeight());
        clipBounds[0] = new RectangleF(bounds.getX() - spread, bounds.getY() - spread,
                bounds.getWidth() + 2.0f * spread, bounds.getHeight() + 2.0f * spread);
        // Sizes are scaled by 96/72 and rounded by adding 0.5. So 300 by 250 gives about 400 by
        // 333 pixels.
        int width = Operators.floatToInt(clipBounds[0].getWidth() * 96.0f / 72.0f + .5f, 13);
        int height = Operators.doubleToInt(clipBounds[0].getHeight() * 96.0f / 72.0f + .5, 14);
        Bitmap result = new Bitmap(width, height, 2498570);
        result.setResolution(96.0f, 96.0f);

        // The bitmap is cleared to the default colour through a short-lived Graphics, which is
        // disposed even if clear throws.
        Graphics g = Graphics.fromImage(result);
        try {
            g.clear(Color.getDefault().copy());
        } finally {
            if (g != null) g.dispose();
        }

        GraphicsCanvas canvas = new GraphicsCanvas(result, clipBounds[0].getWidth(), clipBounds[0].getHeight());
        try {
            // The translation moves the enlarged bounds' corner to the canvas origin, so paths
            // keep their own coordinates.
            canvas.setTransform(new AffineMatrix(1, 0, 0, 1,
                    -clipBounds[0].getX(),
                    -clipBounds[0].getY()));

            {
                // The original, unenlarged bounds are passed to the path drawing, not the clip
                // rectangle.
                PathHelper.drawPaths(canvas, captions, paths, bounds.copy(), true);
            }
        } finally {
            if (canvas != null)
                canvas.dispose();
        }

        return result;
    }

    /**
     * Determines whether the page has any visible contents.
     *
     * @param page the page to examine
     * @return <c>true</c> if the page has any visible contents; otherwise,
     * <c>false</c>
     */
    public static boolean hasVisibleContent(Page page) {
        // A null page counts as having no visible content.
        if (page == null)
            return false;

        // The search stops at the first element whose fill colour is not empty. Empty sections and
        // elements simply fall through to false.
        Iterator sit = page.getSections().getEnumerator();
        try {
            while (sit.hasNext()) {
                Section section = (Section) sit.next();
                Iterator eit = section.getElements().getEnumerator();
                try {
                    while (eit.hasNext()) {
                        Element element = (Element) eit.next();
                        if (!element.getFormat().getFill().getColor().isEmpty())
                            return true;
                    }
                } finally {
                    // Each iterator is disposed only when it implements Disposable. The finally
                    // block runs even on the early return above.
                    if (com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators.isOfType(eit, Disposable.class))
                        ((Disposable) eit).dispose();
                }
            }
        } finally {
            if (com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators.isOfType(sit, Disposable.class))
                ((Disposable) sit).dispose();
        }

        return false;
    }

    /**
     * Determines whether the page's 3D settings have a top profile.
     *
     * @param page the page to examine
     * @return <c>true</c> if the page has a top profile; otherwise, <c>false</c>
     */
    public static boolean hasCaption(Page page) {
        // Missing page settings mean there is no top profile, so the answer is false.
        Shape3DSettings settings = ShapeFormatHelper.getPageSettings(page);
        if (settings != null)
            return settings.getTopProfile() != null;
        return false;
    }

    /**
     * Determines whether the page is currently locked.
     *
     * @param page the page to examine
     * @return <c>true</c> if the page is currently locked; otherwise,
     * <c>false</c>
     */
    public static boolean isLocked(Page page) {
        // The lock state comes from the page protection alone and does not depend on the profiles.
        return page.getProtection().isLocked();
    }

}
