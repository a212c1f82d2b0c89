/*
 * Applies a collection of render effects to an image region: it draws the region's pixels into a
 * reusable ARGB surface, runs transform and pixel effects on it through a GraphicsContext, and
 * writes the result back. render writes back through a CachedRenderer for indexed images above 1
 * bit per pixel, and through a DirectRenderer otherwise. In the DirectRenderer case, an empty
 * image or a cached direct or operation source goes through a tiled pass that fills the surface
 * from the source and copies it back into the source's operation. Every other case lets
 * PartialPixelLoader feed pixels to the nested RenderTarget. The shared RenderContext carries
 * region, transform and clip between calls, and the target keeps its surface across calls on the
 * same image.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.extensions.ImageConverter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.InsufficientMemoryException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.collections.ArrayConstants;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.GraphicsContext;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.ImageSurface;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.Region;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.effects.TransformEffect;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.effects.UnitConverter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.geometry.Matrix;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.interop.SurfacePixels;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.operations.DirectPixelSource;
import com.belvovio.redaction.internal.c.a.i.internal.pixels.Int32PixelProcessor;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.operations.IntPixelOperation;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.operations.OperationPixelSource;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.operations.PixelOperation;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.resources.ManagedResource;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.resources.MemoryManager;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.tiles.PixelTile;
import com.belvovio.redaction.internal.core.graphics.imaging.system.Disposable;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.Collection;

public class EffectRenderer extends ManagedResource implements RenderStep, Disposable
{
    private RasterImage3 image;
    private Collection<RenderEffect> effects;
    private final RenderContext context;
    /**
     * Null until the first render.
     */
    private RenderTarget target;

    public EffectRenderer(RasterImage3 image, Collection<RenderEffect> effects, RenderContext context)
    {
        if (image == null)
        {
            throw new ArgumentNullException("image");
        }
        if (effects == null)
        {
            throw new ArgumentNullException("effects");
        }
        this.image = image;
        this.effects = effects;
        this.context = context;
    }

    @Override
    public void render(Rectangle2 region)
    {
        // Indexed images other than 1 bit per pixel take the palette-mapping CachedRenderer; all
        // others, 1-bit indexed included, take DirectRenderer and may use the direct tiled path.
        boolean opaque = ImageFormatChecks.isIndexed(this.image);
        if(opaque)
        {
            opaque = this.image.getBitsPerPixel() != 1;
        }
        BufferedRenderer renderer;
        boolean isIndexer = false;
        if(opaque)
        {
            renderer = new CachedRenderer(this.image);
        }
        else
        {
            renderer = new DirectRenderer(this.image);
            isIndexer = true;
        }

        // writeTile compares each tile against this region to decide whether ClipEffects need
        // bounds relative to it, so it must be set before any tile runs.
        this.context.setRegion(region);
        // The target is kept between calls on the same image so its surface buffer can be reused;
        // those calls only swap the effects. A different image gets a new target.
        if (this.target == null || this.target.image != this.image)
        {
            if (this.target != null)
            {
                this.target.dispose();
            }
            this.target = new RenderTarget(this.image, this.effects, renderer, this);
        }
        else
        {
            this.target.setSource(this.image, this.effects);
        }
        // Every tile of this region starts from the transform and clip held before it.
        this.target.startTransform = this.context.getTransform().copy();
        this.target.startClip = this.context.getClip().copy();
        // The direct path needs both the non-palette renderer and a source that canRenderDirect
        // accepts; applyEffects then fills the surface per tile from that source, so no pixel
        // array is loaded.
        if (isIndexer)
        {
            if(this.target.canRenderDirect())
            {
                TileProcessor.processTiles(region, new DelegatingRenderer(this, this.target));
                return;
            }
        }

        // The loader is prepared with a key mixing its own and the image's hash codes, then loads
        // the region's pixels with the target as the row writer.
        PartialPixelLoader pool = PartialPixelLoader.getInstance();
        int key = pool.hashCode() ^ this.image.hashCode();
        pool.prepare(this.image, key);
        pool.load(this.image, region, this.target);
    }

    @Override
    public long estimateRowMemory(Rectangle2 region)
    {
        // Two 4-byte ints per pixel of one row, so a width of 1000 gives 8000 bytes;
        // estimateMemory and getBytesPerPixel use the same 8 bytes per pixel.
        return 4L * (long)region.getWidth() * 2L;
    }

    @Override
    public long estimateMemory(Rectangle2 region)
    {
        // Counterpart for the whole region: 100 by 50 pixels gives 100*50*4*2 = 40000 bytes.
        return region.getWidth() * region.getHeight() * 4L * 2L;
    }

    @Override
    public long getBytesPerPixel()
    {
        return 2L * 4;
    }

    @Override
    public void dispose()
    {
        // The target is disposed but kept, so a later render on the same image reuses it, and
        // ensureBuffer creates a new surface.
        if(this.target != null)
        {
            this.target.dispose();
        }
    }

    /**
     * Only swaps the fields; the next render compares this image with the target's to keep or
     * replace the target.
     */
    public void updateSource(RasterImage3 image, Collection<RenderEffect> effects)
    {
        this.image = image;
        this.effects = effects;
    }

    /**
     * RenderStep for the direct tiled path; memory figures and the memory manager come from the
     * owning EffectRenderer, so tiling sizes tiles by the same estimates.
     */
    private static class DelegatingRenderer implements RenderStep
    {
        private final EffectRenderer owner;
        private final RenderTarget target;

        DelegatingRenderer(EffectRenderer renderer, RenderTarget target)
        {
            this.owner = renderer;
            this.target = target;
        }

        @Override
        public long estimateRowMemory(Rectangle2 region)
        {
            return this.owner.estimateRowMemory(region);
        }

        @Override
        public long estimateMemory(Rectangle2 region)
        {
            return this.owner.estimateMemory(region);
        }

        @Override
        public long getBytesPerPixel()
        {
            return this.owner.getBytesPerPixel();
        }

        @Override
        public void render(Rectangle2 region)
        {
            // Because canRenderDirect passed, applyEffects always creates and fills the surface,
            // so the empty array makes writeTile skip its pixel upload and write back through
            // applyImageOperation instead of the pixel renderer.
            this.target.applyEffects(region);
            this.target.writeTile(region, ArrayConstants.EMPTY_INTS, region.getLocation(), region.getEndPoint());
        }

        @Override
        public MemoryManager getMemoryManager()
        {
            return this.owner.getMemoryManager();
        }

        @Override
        public void setMemoryManager(MemoryManager manager)
        {
            this.owner.setMemoryManager(manager);
        }
    }

    /**
     * Per-image drawing state: the reusable surface, the effects, and the transform and clip each
     * tile starts from. render assigns startTransform and startClip before any tile, and writeTile
     * copies them, so they must be set first.
     */
    private static class RenderTarget implements PixelRowWriter, Disposable
    {
        private RasterImage3 image;
        private Collection<RenderEffect> effects;
        private final BufferedRenderer pixelRenderer;
        private final EffectRenderer owner;
        private ImageSurface buffer;
        private Matrix startTransform;
        private Region startClip;

        public RenderTarget(RasterImage3 image, Collection<RenderEffect> effects, BufferedRenderer renderer, EffectRenderer layer)
        {
            this.image = image;
            this.effects = effects;
            this.pixelRenderer = renderer;
            this.owner = layer;
        }

        /**
         * Accepts exactly the cases applyEffects can fill from: an empty-state image, or a cached
         * image whose frame source is a DirectPixelSource or an OperationPixelSource; an uncached
         * image is refused.
         */
        public boolean canRenderDirect()
        {
            boolean flag = false;
            if(this.image.isEmptyState())
            {
                flag = true;
            }
            else if(this.image.isCached())
            {
                ImageContainer node = this.image.getFrameSourceNode();
                if (node.source instanceof DirectPixelSource)
                {
                    flag = true;
                }
                else if (node.source instanceof OperationPixelSource)
                {
                    flag = true;
                }
            }
            return flag;
        }

        public void applyEffects(Rectangle2 region)
        {
            // For an empty-state image the surface is only prepared, so the tile starts from
            // zeroed pixels.
            if (this.image.isEmptyState())
            {
                this.ensureBuffer(region.getWidth(), region.getHeight());
            }
            else if (this.image.isCached())
            {
                ImageContainer container = this.image.getFrameSourceNode();
                if(container.source instanceof DirectPixelSource)
                {
                    this.ensureBuffer(region.getWidth(), region.getHeight());
                    ((DirectPixelSource)container.source).drawTo(this.buffer, region);
                }
                else if(container.source instanceof OperationPixelSource)
                {
                    this.ensureBuffer(region.getWidth(), region.getHeight());
                    final PixelOperation bitmapOp = ((OperationPixelSource)container.source).getOperation();
                    fillBuffer(this.buffer, this.image, bitmapOp, region);
                }
            }
        }

        @Override
        public void dispose()
        {
            if(this.buffer != null)
            {
                this.buffer.getImage().flush();
                this.buffer.dispose();
                this.buffer = null;
            }
            // The release also happens when ensureBuffer disposes a surface too small to reuse
            // before creating a larger one.
            this.image.getImageMemoryManager().release(this);
        }

        private void ensureBuffer(int width, int height)
        {
            if(this.buffer != null)
            {
                // A surface at least as large in both dimensions is reused after its whole backing
                // array is zero-filled; it may be wider than the tile, so its rows are indexed by
                // the image width, not the tile width.
                if (this.buffer.getWidth() >= width && this.buffer.getHeight() >= height)
                {
                    this.buffer.getImage().flush();
                    Arrays.fill(((DataBufferInt)this.buffer.getImage().getRaster().getDataBuffer()).getData(), 0);
                    return;
                }
                this.dispose();
            }
            // Size is checked only when a new surface is needed; a reused surface skips this.
            if (width <= 0 || height <= 0)
            {
                throw new ArgumentException("width or height <= 0");
            }
            MemoryManager memoryPool = this.image.getImageMemoryManager();
            // The budget check runs only with a positive limit and a height above one row. A
            // non-positive int product is refused, such as 30000*20000*4, which wraps negative. A
            // request above 851968 bytes is refused when free memory is positive but smaller,
            // while smaller requests go on; 500*400*4 = 800000 bytes proceeds even with 100000
            // bytes free.
            if(memoryPool.getMemoryLimit() > 0)
            {
                final long minCapacity = 851968L;
                if (height > 1L)
                {
                    int bytesRequired = width * height * 4;
                    if (bytesRequired <= 0)
                    {
                        throw new InsufficientMemoryException();
                    }
                    long freeBytes = memoryPool.getAvailableMemory(this);
                    if (freeBytes > 0 && freeBytes < bytesRequired)
                    {
                        if (bytesRequired > minCapacity)
                        {
                            throw new InsufficientMemoryException();
                        }
                    }
                }
            }

            try
            {
                // TYPE_INT_ARGB is required because the reuse path casts the raster to
                // DataBufferInt; the 96 dpi matches the dpi used when converting tile shifts, and
                // an ArgumentException here is reported as OutOfMemoryError.
                this.buffer = ImageSurface.fromImage(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
                this.buffer.setResolution(96.0f, 96.0f);
            }
            catch(ArgumentException aex)
            {
                throw new OutOfMemoryError();
            }
        }

        @Override
        public void writeTile(Rectangle2 rect, int[] pixels, Point2 gridSize, Point2 position)
        {
            if (rect.getWidth() <= 0 || rect.getHeight() <= 0 || pixels == null)
            {
                throw new ArgumentException("Can not be null!", "pixelsRectangle");
            }
            final float frameX = rect.getX();
            final float frameY = rect.getY();
            //Проверяем, используются ли эффекты, зависимые от координат
            boolean updateDependentEffects = Rectangle2.notEquals(rect, this.owner.context.getRegion());
            // False only on the direct path: an empty array with an existing surface means
            // applyEffects already filled it, so the upload and the pixel renderer are both
            // skipped.
            boolean checkPixels = !(pixels.length == 0 && this.buffer != null);
            if(checkPixels)
            {
                this.ensureBuffer(rect.getWidth(), rect.getHeight());
                //Рисуем исходное состояние
                SurfacePixels.writePixels(this.buffer, pixels, new Rectangle2(0, 0, rect.getWidth(), rect.getHeight()), this.image.getPixelFormat());
            }

            //Применяем эффекты
            ImageSurface result = this.buffer;
            // True when the tile sits away from the origin and pixel effects need their drawing
            // shifted; clipWarned records whether the renderer currently carries that shift or
            // needs none.
            boolean clipApplied = frameX != 0f || frameY != 0f;
            boolean clipWarned = false;
            GraphicsContext renderer = GraphicsContext.fromSurface(result);
            try
            {
                // Working copies leave startTransform and startClip intact for the next tile;
                // lTransform and cTransform hold the unshifted state accumulated by transform
                // effects.
                Matrix lTransform = this.startTransform.copy();
                Region cTransform = this.startClip.copy();

                renderer.setPageUnit(this.owner.context.getPageUnit());
                renderer.setTransform(lTransform.copy());
                renderer.setClip(cTransform.copy());
                for(RenderEffect renderEffect : this.effects)
                {
                    if(renderEffect instanceof TransformEffect)
                    {
                        //Эффекты 2D трансформации
                        TransformEffect shapeEffect = (TransformEffect)renderEffect;
                        // A shift installed by an earlier pixel effect is removed first, so the
                        // transform effect composes with the unshifted state.
                        if (clipWarned && clipApplied)
                        {
                            renderer.setTransform(lTransform.copy());
                            renderer.setClip(cTransform.copy());
                        }
                        shapeEffect.apply(renderer);

                        lTransform = renderer.getTransform();
                        // For an offset tile this clears the flag so the next pixel effect
                        // reinstalls the shift on the new transform; a tile at the origin never
                        // needs one.
                        clipWarned = !clipApplied;
                        cTransform = renderer.getClip();
                    }
                    else
                    {
                        //Эффекты обработки пикселей
                        PixelEffect pixelEffect = (PixelEffect)renderEffect;
                        //Настраиваем параметры отрисовки
                        int encoding = pixelEffect.getPageUnit();
                        renderer.setPageUnit(encoding);
                        renderer.setSmoothingMode(pixelEffect.getSmoothingMode());
                        renderer.setInterpolationMode(pixelEffect.getInterpolationMode());
                        renderer.setCompositingQuality(pixelEffect.getCompositingQuality());
                        renderer.setPixelOffsetMode(pixelEffect.getPixelOffsetMode());

                        // On an offset tile, the first pixel effect after the start or after a
                        // transform effect installs a shift. The tile is drawn at the surface's
                        // (0,0), so the shift is minus the tile position, converted into the
                        // effect's page unit at 96 dpi and combined with lTransform. A finite clip
                        // is set again as a copy. Example: a tile at (0,256) shifts by -256 in y.
                        if (!clipWarned && clipApplied)
                        {
                            float shiftX = (float)UnitConverter.convert(2, encoding, -frameX, 96.0f, 96.0f);
                            float shiftY = (float)UnitConverter.convert(2, encoding, -frameY, 96.0f, 96.0f);
                            Matrix shiftMatrix = new Matrix();
                            shiftMatrix.translate(shiftX, shiftY);
                            Region shiftTransform = null;
                            if (!cTransform.isInfinite(renderer))
                            {
                                shiftTransform = cTransform.copy();
                            }
                            shiftMatrix.multiply(lTransform);
                            renderer.setTransform(shiftMatrix);
                            if (shiftTransform != null)
                            {
                                renderer.setClip(shiftTransform);
                            }

                            clipWarned = true;
                        }
                        // Example: a region at (100,50) and a tile at (100,114) give ClipEffect
                        // bounds at (0,64) with the tile's size.
                        if(updateDependentEffects && pixelEffect instanceof ClipEffect)
                        {
                            //Трансформируем Clip до текущей позиции
                            ClipEffect clipEffect = (ClipEffect)pixelEffect;
                            Rectangle2 rtx = rect.copy();
                            Rectangle2 gridRect = this.owner.context.getRegion();
                            rtx.offset(-gridRect.getX(), -gridRect.getY());
                            clipEffect.setBounds(rtx);
                            clipEffect.setBoundsEnabled(true);
                        }
                        pixelEffect.apply(this.image, result, renderer);
                    }
                }
                // The accumulated transform and clip go back into the shared context, and the next
                // render call copies them as its start state.
                this.owner.context.setTransform(lTransform);
                this.owner.context.setClip(cTransform);
            }
            finally
            {
                renderer.dispose();
            }
            if (checkPixels)
            {
                // Pixel path: the renderer reads the surface back into the pixel array and writes
                // the region into the image.
                this.pixelRenderer.renderRegion(rect, result, pixels);
            }
            else
            {
                // Direct path: the surface is copied back into the source's pixel operation.
                applyImageOperation(this.buffer, rect, this.image);
            }
        }

        private static void applyImageOperation(ImageSurface builder, Rectangle2 area, RasterImage3 image)
        {
            // The image is cached first so its frame source node exists; the operation is taken
            // from either source type, and any other source is rejected.
            if (!image.isCached())
            {
                image.cacheData();
            }
            PixelOperation op = null;
            ImageContainer node = image.getFrameSourceNode();
            if (node.source instanceof OperationPixelSource)
            {
                op = ((OperationPixelSource)node.source).getOperation();
            }
            if (node.source instanceof DirectPixelSource)
            {
                op = ((DirectPixelSource)node.source).getOperation();
            }
            if (op == null)
            {
                throw new IllegalArgumentException("Incorrect pixel operation!");
            }
            applyOperation(builder, area, op);
        }

        //Копирует пиксели операции в буфер; без плоского массива пиксели загружаются из изображения
        private static void fillBuffer(ImageSurface surface, RasterImage3 source, PixelOperation operation, Rectangle2 region)
        {
            PixelTile tile = operation.getTile();
            BufferedImage image = surface.getImage();
            int stride = operation.getStride();
            // Start index of the region inside the operation's flat array, with rows stride apart:
            // stride 1000, left 10 and top 5 give 5010. Target rows advance by the surface width,
            // which can exceed the region width when the surface is reused.
            int offset = region.getLeft() + region.getTop() * stride;
            if (tile != null && tile.hasArray())
            {
                int targetOffset = 0;
                int[] pixels = (int[])tile.getArray();
                if (image.getType() == BufferedImage.TYPE_INT_ARGB)
                {
                    int[] data = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
                    int h = region.getHeight();
                    int w = region.getWidth();
                    int imageWidth = image.getWidth();
                    for (int i = 0; i < h; i++)
                    {
                        System.arraycopy(pixels, offset, data, targetOffset, w);
                        offset += stride;
                        targetOffset += imageWidth;
                    }
                }
                else
                {
                    // Other image types go through setRGB, reading rows stride apart from the same
                    // offset.
                    image.setRGB(0, 0, region.getWidth(), region.getHeight(), pixels, offset, stride);
                }
            }
            else
            {
                try (RasterImage3 target = ImageConverter.toRasterImage(image))
                {
                    // The image loads its own pixels into the surface through a writer offset by
                    // minus the region origin, so the region's top-left pixel lands at (0,0); the
                    // wrapping raster is closed afterwards.
                    source.loadPixels(region, new OffsetPixelWriter(target, new Point2(-region.getX(), -region.getY())));
                }
            }
        }

        /**
         * Copies the buffer back into the operation's tile array, the reverse of fillBuffer.
         * Without an array-backed tile, each buffer row is run through the operation.
         */
        public static void applyOperation(ImageSurface builder, Rectangle2 area, PixelOperation<Integer> op)
        {
            PixelTile memRegion = op.getTile();
            //Применяем простые пиксельные операции напрямую
            BufferedImage image = builder.getImage();
            int scanLine = op.getStride();
            int baseX = area.getLeft();
            int baseY = area.getTop();
            // Same offset arithmetic as fillBuffer, but the surface is the source and the tile
            // array the destination, with surface rows read at the surface width.
            int offset = baseX + baseY * scanLine;
            if (memRegion != null && memRegion.hasArray())
            {
                //Tile позволяет нам работать немного быстрее - напрямую
                //Direct call
                int pixelStride = image.getWidth();
                int sOffset = 0;
                int[] pixels = (int[])memRegion.getArray();
                if (image.getType() != BufferedImage.TYPE_INT_ARGB)
                {
                    image.getRGB(0, 0, area.getWidth(), area.getHeight(), pixels, offset, scanLine);
                }
                else
                {
                    int[] buffer = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
                    int h = area.getHeight();
                    int w = area.getWidth();
                    for (int i = 0; i < h; i++)
                    {
                        System.arraycopy(buffer, sOffset, pixels, offset, w);
                        offset += scanLine;
                        sOffset += pixelStride;
                    }
                }
            }
            else
            {
                // Without an array-backed tile, the operation must be an IntPixelOperation or this cast fails.
                Int32PixelProcessor processor = new Int32PixelProcessor(false, (IntPixelOperation)op);
                //Иначе копируем данные построчно и обрабатываем.
                int w = area.getWidth();
                // Each surface row is read into a one-row array and processed with a
                // one-pixel-high rectangle that moves down one row per step from the area's top.
                int[] data = new int[w];
                Rectangle2 currentLine = area.copy();
                currentLine.setHeight(1);
                int l = area.getHeight();
                for (int i = 0; i < l; i++)
                {
                    image.getRGB(0, i, w, 1, data, 0, w);
                    processor.process(currentLine, data);
                    currentLine.offset(0, 1);
                }
            }
        }

        /**
         * Keeps the surface and the pixel renderer chosen when the target was created; only the
         * image and the effects change.
         */
        public void setSource(RasterImage3 image, Collection<RenderEffect> effects)
        {
            this.image = image;
            this.effects = effects;
        }
    }
}
