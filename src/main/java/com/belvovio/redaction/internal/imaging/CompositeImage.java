/*
 * Presents a set of RasterImage pages as one image. Size, color depth, caching, metadata and
 * rendering are answered from the first page, while crop, resize, rotate, rotateFlip, load
 * options, saving and disposal go to every page. After each geometric edit the inherited pageWidth
 * and pageHeight are rewritten, but getWidth and getHeight keep reading the first page directly.
 * The loops assume getPageCount is no larger than the array getPages returns.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.export.MultiPageWriter;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.loading.LoadOptions;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.PageBitmap;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.PageBitmapCollection;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.rendering.RenderGraphics;
import com.belvovio.redaction.internal.vendor.graphics.imaging.metadata.MetadataHelper;
import com.belvovio.redaction.internal.vendor.graphics.imaging.system.io.MemoryStream;
import com.belvovio.redaction.internal.vendor.graphics.imaging.system.io.Stream;

public abstract class CompositeImage extends VectorImage implements MultiPageImage {
    private PageLayout pageLayout;

    /**
     * The first page stands for the whole image. With a null or empty page array this answers
     * false, and the width, height and depth getters below answer 0 the same way.
     */
    @Override
    public boolean isCached() {
        RasterImage[] pages = this.getPages();
        return pages != null && pages.length > 0 ? pages[0].isCached() : false;
    }

    @Override
    public int getBitsPerPixel() {
        RasterImage[] pages = this.getPages();
        return pages != null && pages.length > 0 ? pages[0].getBitsPerPixel() : 0;
    }

    @Override
    public int getWidth() {
        RasterImage[] pages = this.getPages();
        return pages != null && pages.length > 0 ? pages[0].getWidth() : 0;
    }

    @Override
    public int getHeight() {
        RasterImage[] pages = this.getPages();
        return pages != null && pages.length > 0 ? pages[0].getHeight() : 0;
    }

    @Deprecated
    public abstract RasterImage getUnderlyingPage();

    @Override
    public PageLayout getPageLayout() {
        return this.pageLayout;
    }

    @Override
    public void setPageLayout(PageLayout value) {
        this.pageLayout = value;
    }

    /**
     * When the underlying page is this object, asking it would call straight back into this method
     * without end, so the inherited metadata is used. Otherwise the page's metadata wins, and the
     * inherited one fills in for a null page or a null result.
     */
    @Override
    public MetadataHelper getMetadata() {
        RasterImage img = this.getUnderlyingPage();
        if (this == img) {
            return super.getMetadata();
        } else {
            MetadataHelper helper = img != null ? img.getMetadata() : null;
            if (helper == null) {
                helper = super.getMetadata();
            }

            return helper;
        }
    }

    /**
     * An image with no pages is refused; otherwise the arguments are forwarded unchanged to the
     * underlying page.
     */
    @Override
    public PageBitmap renderBitmap(ImageCodec options, int pageNumber, Rectangle2 bounds) {
        if (this.getPageCount() == 0) {
            throw new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.Exceptions.NotFoundException("Page with index 0 not found");
        } else {
            return this.getUnderlyingPage().renderBitmap(options, pageNumber, bounds);
        }
    }

    @Override
    public void cacheData() {
        RasterImage[] pages = this.getPages();
        if (pages != null && pages.length > 0) {
            pages[0].cacheData();
        }

    }

    /**
     * Each page is cut with the same rectangle, then the page size becomes the rectangle's size.
     */
    @Override
    public void crop(Rectangle2 rect) {
        int pageCount = this.getPageCount();
        RasterImage[] pages = this.getPages();

        for (int i = 0; i < pageCount; ++i) {
            pages[i].crop(rect);
        }

        this.pageWidth = rect.getWidth();
        this.pageHeight = rect.getHeight();
    }

    @Override
    public void resize(int width, int height, int alignment) {
        int pageCount = this.getPageCount();
        RasterImage[] pages = this.getPages();

        for (int i = 0; i < pageCount; ++i) {
            pages[i].resize(width, height, alignment);
        }

        this.pageWidth = (float) width;
        this.pageHeight = (float) height;
    }

    /**
     * Every page turns by the same angle, and the page size becomes the largest width and the
     * largest height found among them. If pages of 100 by 200 and 300 by 50 each swap sides at 90,
     * they become 200 by 100 and 50 by 300, giving 200 by 300.
     */
    @Override
    public void rotate(float angle) {
        int newPageWidth = 0;
        int newPageHeight = 0;
        int pageCount = this.getPageCount();
        RasterImage[] pages = this.getPages();

        for (int i = 0; i < pageCount; ++i) {
            pages[i].rotate(angle);
            newPageWidth = Math.max(pages[i].getWidth(), newPageWidth);
            newPageHeight = Math.max(pages[i].getHeight(), newPageHeight);
        }

        this.pageWidth = (float) newPageWidth;
        this.pageHeight = (float) newPageHeight;
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        int newPageWidth = 0;
        int newPageHeight = 0;
        int pageCount = this.getPageCount();
        RasterImage[] pages = this.getPages();

        for (int i = 0; i < pageCount; ++i) {
            pages[i].rotateFlip(rotateFlipType);
            newPageWidth = Math.max(pages[i].getWidth(), newPageWidth);
            newPageHeight = Math.max(pages[i].getHeight(), newPageHeight);
        }

        this.pageWidth = (float) newPageWidth;
        this.pageHeight = (float) newPageHeight;
    }

    /**
     * The source is read back after super stores it, and that stored value rather than the
     * argument goes to each page. getPages must not return null here.
     */
    @Override
    public void setSource(Object options) {
        super.setSource(options);
        Object source = this.getSource();
        RasterImage[] pages = this.getPages();

        for (RasterImage page : pages) {
            page.setSource(source);
        }
    }

    /**
     * Returns false when the base class rejects the options or there is no page array. The pages'
     * own results are ignored, so one page refusing still yields true.
     */
    @Override
    public boolean applyLoadOptions(LoadOptions loadOptions) {
        if (!super.applyLoadOptions(loadOptions)) {
            return false;
        } else {
            RasterImage[] pages = this.getPages();
            if (pages == null) {
                return false;
            } else {
                for (RasterImage page : pages) {
                    page.applyLoadOptions(loadOptions);
                }

                return true;
            }
        }
    }

    @Override
    protected void saveData(Stream image) {
        int pageCount = this.getPageCount();
        RasterImage[] pages = this.getPages();

        for (int i = 0; i < pageCount; ++i) {
            pages[i].save(image);
        }

    }

    /**
     * Renders every page with page number 2 and the same bounds into one collection, then writes
     * it as a single multi-page stream in memory. callbackValues needs at least one slot, and that
     * slot is set to -1.
     */
    @Override
    public Stream exportToStream(ImageCodec options, Rectangle2 bounds, int[] callbackValues) {
        PageBitmapCollection collection = new PageBitmapCollection();
        RasterImage[] pages = this.getPages();

        for (RasterImage page : pages) {
            collection.add(page.renderBitmap(options, 2, bounds));
        }

        MultiPageWriter rawImage = new MultiPageWriter();
        MemoryStream bmp = new MemoryStream(8096);
        rawImage.write(bmp, collection);

        callbackValues[0] = -1;
        return bmp;
    }

    /**
     * The layout is cleared and each non-null page is disposed before the base class releases its
     * own resources.
     */
    @Override
    protected void releaseManagedResources() {
        this.pageLayout = null;
        RasterImage[] pages = this.getPages();
        if (pages != null) {
            for (RasterImage page : pages) {
                if (page != null) {
                    page.dispose();
                }
            }
        }

        super.releaseManagedResources();
    }

    /**
     * The first page must exist and be a VectorImage; its recorded actions run on the graphics
     * before this image's own.
     */
    @Override
    public void renderPostponed(RenderGraphics graphics, ColorUtils layout) {
        VectorImage image = (VectorImage) this.getPages()[0];
        image.renderPostponed(graphics, layout);
        super.renderPostponed(graphics, layout);
    }
}
