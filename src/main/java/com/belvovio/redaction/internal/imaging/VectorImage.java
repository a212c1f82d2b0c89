/*
 * Base for vector images whose geometric edits are recorded rather than applied at once. Each edit
 * stores a TransformAction in a locked list and immediately updates pageWidth and pageHeight, so
 * the reported size changes before anything is drawn. The recorded actions run in insertion order
 * only when renderPostponed or executePostponedActions receives a RenderGraphics. resize and
 * rotateFlip are built on crop, rotate and drawImage, so overriding those changes them too.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.imageoptions.ImageOptionsBase;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class VectorImage extends RasterImage {
    /**
     * Scale applied to the crop and flip rectangles in drawImage and to the shift added in rotate.
     * It starts equal to the factor the constructor puts on the renderer.
     */
    protected float lineScale = 0.75f;
    /**
     * Page size in the units drawImage and rotate use. It stays -1 until an edit assigns it, and
     * getWidth and getHeight derive from it.
     */
    protected float pageWidth = -1;
    protected float pageHeight = -1;
    /**
     * Recorded transforms, run in the order they were added. Adding and executing both lock this
     * list, so they never interleave across threads.
     */
    private final List<com.belvovio.redaction.internal.vendor.graphics.imaging.internal.postponed.PostponedAction> postponedActions = new LinkedList<>();
    private final com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.RasterPage renderer = new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.RasterPage();

    /**
     * Alignments 1 to 5 become a crop of the requested size, with x and y placing that window; any
     * other value scales instead. For a 400 by 300 page resized to 200 by 150 with alignment 5, x
     * = 200 - 100 = 100 and y = 150 - 75 = 75, so the crop is the centered window (100, 75, 200,
     * 150).
     */
    @Override
    public void resize(int width, int height, int alignment) {
        int x = 0;
        int y = 0;
        switch (alignment) {
            case 1: {
                this.crop(new Rectangle2(x, y, width, height));
                break;
            }
            case 2: {
                x = this.getWidth() - width;
                this.crop(new Rectangle2(x, y, width, height));
                break;
            }
            case 3: {
                x = this.getWidth() - width;
                y = this.getHeight() - height;
                this.crop(new Rectangle2(x, y, width, height));
                break;
            }
            case 4: {
                y = this.getHeight() - height;
                this.crop(new Rectangle2(x, y, width, height));
                break;
            }
            case 5: {
                x = this.getWidth() / 2 - width / 2;
                y = this.getHeight() / 2 - height / 2;
                this.crop(new Rectangle2(x, y, width, height));
                break;
            }
            default: {
                // The factors are the requested size over the current one, for example 200 / 400 =
                // 0.5. Passing 1 last keeps the rectangle unscaled, so the page size becomes
                // exactly width by height.
                float sx = (float) width * 1 / this.getWidth();
                float sy = (float) height * 1 / this.getHeight();
                this.drawImage(new ColorUtils(x, y, width, height), sx, sy, 1);
            }
        }
    }

    /**
     * Types 1 to 3 rotate by 90, 180 or 270. Types 4, 8 and 12 mirror horizontally, vertically or
     * both, and 5 to 7, 9 to 11 and 13 to 15 rotate by 90, 180 or 270 before that same mirror.
     * Type 0 does nothing, and any other value throws.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        // The bounds are read before any rotation. Every mirroring case except 4 then passes this
        // rectangle to updateBounds before moving its origin.
        Rectangle2 rect = this.getBoundsInfo().getBounds();
        switch (rotateFlipType) {
            case 1: {
                this.rotate(90);
                break;
            }
            case 2: {
                this.rotate(180);
                break;
            }
            case 3: {
                this.rotate(270);
                break;
            }
            case 4: {
                // A mirror combines a scale of -1 on that axis with an origin of minus the extent,
                // which drawImage negates into a positive shift that brings the flipped content
                // back.
                rect.setX(-rect.getWidth());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, 1, this.lineScale);
                break;
            }
            case 5: {
                this.rotate(90);
                this.getBoundsInfo().updateBounds(rect);
                rect.setX(-rect.getWidth());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, 1, this.lineScale);
                break;
            }
            case 6: {
                this.rotate(180);
                this.getBoundsInfo().updateBounds(rect);
                rect.setX(-rect.getWidth());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, 1, this.lineScale);
                break;
            }
            case 7: {
                this.rotate(270);
                this.getBoundsInfo().updateBounds(rect);
                rect.setX(-rect.getWidth());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, 1, this.lineScale);
                break;
            }
            case 8: {
                this.getBoundsInfo().updateBounds(rect);
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), 1, -1, this.lineScale);
                break;
            }
            case 9: {
                this.rotate(90);
                this.getBoundsInfo().updateBounds(rect);
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), 1, -1, this.lineScale);
                break;
            }
            case 10: {
                this.rotate(180);
                this.getBoundsInfo().updateBounds(rect);
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), 1, -1, this.lineScale);
                break;
            }
            case 11: {
                this.rotate(270);
                this.getBoundsInfo().updateBounds(rect);
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), 1, -1, this.lineScale);
                break;
            }
            case 12: {
                this.getBoundsInfo().updateBounds(rect);
                rect.setX(-rect.getWidth());
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, -1, this.lineScale);
                break;
            }
            case 13: {
                this.rotate(90);
                this.getBoundsInfo().updateBounds(rect);
                rect.setX(-rect.getWidth());
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, -1, this.lineScale);
                break;
            }
            case 14: {
                this.rotate(180);
                this.getBoundsInfo().updateBounds(rect);
                rect.setX(-rect.getWidth());
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, -1, this.lineScale);
                break;
            }
            case 15: {
                this.rotate(270);
                this.getBoundsInfo().updateBounds(rect);
                rect.setX(-rect.getWidth());
                rect.setY(-rect.getHeight());
                this.drawImage(ColorUtils.fromRectangle(rect), -1, -1, this.lineScale);
                break;
            }
            case 0: {
                break;
            }
            default:
                throw new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.Exceptions.IndexOutOfRangeException("rotateFlipType", Integer.valueOf(rotateFlipType), null);
        }
    }

    /**
     * A disposed image is refused; otherwise the rectangle's size becomes the page size and its
     * offset becomes the translation.
     */
    @Override
    public void crop(Rectangle2 rect) {
        this.verifyNotDisposed();
        this.drawImage(ColorUtils.fromRectangle(rect), 1, 1, this.lineScale);
    }

    /**
     * The four page corners are turned with the same matrix that is later recorded, and their
     * bounding box becomes the new page size. A 200 by 100 page turned by 90 gives 100 by 200. A
     * 100 by 100 page turned by 45 grows to about 141.4 by 141.4.
     */
    @Override
    public void rotate(float angle) {
        com.belvovio.redaction.internal.vendor.graphics.imaging.internal.geometry.Matrix matrix = new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.geometry.Matrix();
        matrix.rotate(angle);
        com.belvovio.redaction.internal.vendor.graphics.imaging.internal.drawing.PointF[] corners = new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.drawing.PointF[]
                {
                        new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.drawing.PointF(0, 0),
                        new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.drawing.PointF(0, getPageHeight()),
                        new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.drawing.PointF(getPageWidth(), getPageHeight()),
                        new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.drawing.PointF(getPageWidth(), 0)
                };
        matrix.transformPoints(corners);
        com.belvovio.redaction.internal.vendor.graphics.imaging.internal.layout.BoundsHelper.Bounds bounds = new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.layout.BoundsHelper.Bounds();
        for (com.belvovio.redaction.internal.vendor.graphics.imaging.internal.drawing.PointF point : corners) {
            bounds.min.setX(com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.MathUtils.min(bounds.min.getX(), point.getX()));
            bounds.min.setY(com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.MathUtils.min(bounds.min.getY(), point.getY()));
            bounds.max.setX(com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.MathUtils.max(bounds.max.getX(), point.getX()));
            bounds.max.setY(com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.MathUtils.max(bounds.max.getY(), point.getY()));
        }
        float newPageWidth = bounds.max.getX() - bounds.min.getX();
        float newPageHeigth = bounds.max.getY() - bounds.min.getY();
        // Whatever fell below zero is shifted back by this amount, scaled by lineScale, before the
        // shift is added to the recorded matrix.
        float deltaX = bounds.min.getX() < 0 ? -bounds.min.getX() : 0;
        float deltaY = bounds.min.getY() < 0 ? -bounds.min.getY() : 0;
        matrix.translate(deltaX * this.lineScale, deltaY * this.lineScale, 1);
        this.pageWidth = newPageWidth;
        this.pageHeight = newPageHeigth;
        this.addPostponedAction(new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.actions.TransformAction(matrix, new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Nullable<>()));
    }

    /**
     * Shared by crop, resize and the flips. The page size comes from the unscaled rectangle; when
     * colorIndex is not 1, the rectangle is then scaled by that factor. Its negated left and top
     * become the translation, with scaleX and scaleY on the matrix diagonal.
     */
    protected final void drawImage(ColorUtils colorUtils, float scaleX, float scaleY, float colorIndex) {
        this.pageWidth = colorUtils.getWidth();
        this.pageHeight = colorUtils.getHeight();
        // The offset test uses the unscaled rectangle, while the location attached when it is true
        // comes from the scaled one.
        boolean deltaZero = colorUtils.getX() != 0 || colorUtils.getY() != 0;
        if (colorIndex != 1) {
            colorUtils = ColorUtils.scale(colorUtils, colorIndex);
        }

        this.addPostponedAction(new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.actions.TransformAction(new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.geometry.Matrix(scaleX, 0, 0, scaleY, -colorUtils.getLeft(), -colorUtils.getTop()), deltaZero ? new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Nullable<>(colorUtils.getLocation()) : new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Nullable<>()));
    }

    public final Size getSize() {
        return new Size(this.getPageWidth(), this.getPageHeight());
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return this.pageHeight;
    }

    @Override
    public int getWidth() {
        return com.belvovio.redaction.internal.vendor.graphics.imaging.internal.helpers.TypeHelper.toInt(this.getPageWidth());
    }

    @Override
    public int getHeight() {
        return com.belvovio.redaction.internal.vendor.graphics.imaging.internal.helpers.TypeHelper.toInt(this.getPageHeight());
    }

    public final boolean hasPostponedActions() {
        return !this.postponedActions.isEmpty();
    }

    /**
     * Always returns new raster options with fresh image options. Only when objects holds exactly
     * three entries, a ColorIndexMap and then two values IntParser accepts, are the copied map,
     * index and offset stored. Null or any other length gives the plain defaults.
     */
    @Override
    public ImageCodec getDefaultOptions(Object[] objects) {
        ImageCodec rasterImagesSavingOptions = this.createRasterOptions();
        rasterImagesSavingOptions.setImageOptions(this.createImageOptions());
        ImageOptionsBase imageOptionsBase = rasterImagesSavingOptions.getImageOptions();
        if ((objects != null ? objects.length : 0) != 3) {
            return rasterImagesSavingOptions;
        } else {
            ColorIndexMap colorIndexMap = new ColorIndexMap();
            int index;
            int offset;
            // Any RuntimeException while converting abandons all three values, so the options
            // never carry a partial set.
            try {
                com.belvovio.redaction.internal.vendor.graphics.imaging.internal.helpers.TypeHelper.as(objects[0], ColorIndexMap.class).copyTo(colorIndexMap);
                index = com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.IntParser.parse(objects[1]);
                offset = com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.IntParser.parse(objects[2]);
            } catch (RuntimeException ignored) {
                return rasterImagesSavingOptions;
            }

            imageOptionsBase.setColorIndexMap(colorIndexMap);
            imageOptionsBase.setIndex(index);
            imageOptionsBase.setOffset(offset);
            return rasterImagesSavingOptions;
        }
    }

    @Override
    public RasterImage rasterize(ImageCodec options) {
        if (options == null) {
            throw new com.belvovio.redaction.internal.vendor.graphics.imaging.coreexceptions.InvalidStateException("Please specify the image options to rasterize vector image");
        } else {
            return com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rasterization.VectorRasterizer.rasterize(this, options, this.getBoundsInfo());
        }
    }

    public final com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.RasterPage getRenderer() {
        return this.renderer;
    }

    /**
     * The renderer starts with a 0.75 scale on both axes and no translation, the same factor
     * lineScale starts with.
     */
    protected VectorImage() {
        this.renderer.setTransform(new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.geometry.Matrix(0.75f, 0, 0, 0.75f, 0, 0));
    }

    public ImageCodec createRasterOptions() {
        return new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.buffers.DefaultRasterOptions();
    }

    public ImageOptionsBase createImageOptions() {
        return new ImageOptionsBase();
    }

    /**
     * Locks the same list as executePostponedActions, so an action added from another thread waits
     * for a running pass to finish.
     */
    protected void addPostponedAction(com.belvovio.redaction.internal.vendor.graphics.imaging.internal.postponed.PostponedAction action) {
        synchronized (this.postponedActions) {
            this.postponedActions.add(action);
        }
    }

    @Override
    public com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Color getBackgroundColor() {
        return com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Color.getEmpty();
    }

    public void renderPostponed(com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.RenderGraphics graphics, ColorUtils layout) {
        this.executePostponedActions(graphics, layout, new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.geometry.Matrix());
    }

    /**
     * Runs each action in insertion order under the list's lock, giving each the same graphics,
     * layout and matrix. An action that throws a RuntimeException is logged at FINEST, and the
     * rest still run.
     */
    public void executePostponedActions(com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.RenderGraphics graphics, ColorUtils layout, com.belvovio.redaction.internal.vendor.graphics.imaging.internal.geometry.Matrix matrix) {
        synchronized (this.postponedActions) {
            for (com.belvovio.redaction.internal.vendor.graphics.imaging.internal.postponed.PostponedAction action : this.postponedActions) {
                try {
                    action.execute(graphics, layout, matrix);
                } catch (RuntimeException ex) {
                    Logger.getAnonymousLogger().log(Level.FINEST, com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Constants.concat("RunPostponedActions Exception:\n ", ex.getMessage()));
                }
            }
        }
    }

    /**
     * The renderer is disposed before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        this.renderer.dispose();
        super.releaseManagedResources();
    }
}
