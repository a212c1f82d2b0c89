/*
 * Renders an EPS image into a raster image. It wires a page source, a filter and a writer around
 * the image, gives the writer the image's document and bounding box, and lets the image draw onto
 * the filter's device. The finished raster is then taken from the filter, and the image's preview
 * is attached when it has any pages.
 */
package com.belvovio.redaction.internal.c.a.i.internal.postscript;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.ColorUtils;
import com.belvovio.redaction.internal.c.a.i.fileformats.eps.EpsImage;
import com.belvovio.redaction.internal.imageoptions.ImageOptionsBase;
import com.belvovio.redaction.internal.imageoptions.ImageFrameOptions;
import com.belvovio.redaction.internal.c.a.i.internal.rasterization.RasterizerBase;
import com.belvovio.redaction.internal.c.a.i.internal.raster.RasterPage;
import com.belvovio.redaction.internal.c.a.i.internal.raster.RasterImage;
import com.belvovio.redaction.internal.c.a.i.internal.pagesource.EpsPageSource;
import com.belvovio.redaction.internal.c.a.i.internal.pagefilter.EpsPageFilter;
import com.belvovio.redaction.internal.c.a.i.internal.pagewriter.EpsPageWriter;

public final class EpsRasterizer extends RasterizerBase {
    /**
     * Registers frame options as this rasterizer's option type, along with the image and
     * resolution.
     */
    public EpsRasterizer(EpsImage image, int resolution) {
        super(ImageFrameOptions.class, image, resolution);
    }

    /**
     * Fresh options carry the resolution this rasterizer was built with, so callers using defaults
     * render at that resolution.
     */
    protected ImageFrameOptions createDefaultOptions() {
        ImageFrameOptions options = new ImageFrameOptions();
        options.setResolution(getResolution());
        return options;
    }

    public RasterImage process(ImageFrameOptions options, Rectangle2 cropArea) {
        EpsImage image = (EpsImage) sourceImage;
        EpsPageSource pageSource = new EpsPageSource(image, options);
        EpsPageFilter pageFilter = new EpsPageFilter(pageSource);
        EpsPageWriter pageWriter = new EpsPageWriter(pageFilter);
        pageWriter.setDocument(image.getDocument());
        pageWriter.setBoundingBox(image.getBoundingBox());
        // The writer is set up before rendering, and the filter's result is read right after this
        // call. The background colour is passed as a packed ARGB value.
        image.render(pageFilter.getDevice(), ColorUtils.toArgb(image.getBackgroundColor()));

        RasterImage rasterImage = pageFilter.getResult();
        RasterPage preview = ((EpsImage) sourceImage).getPreview();
        // A preview with no pages leaves the raster without one.
        if (preview.getCount() > 0) {
            rasterImage.setPreview(preview);
        }
        return rasterImage;
    }

    @Override
    public RasterImage process(ImageOptionsBase options, Rectangle2 cropArea) {
        // Options of any type other than frame options fail at this cast.
        return this.process((ImageFrameOptions) options, cropArea);
    }

    @Override
    protected ImageOptionsBase getDefaultOptions() {
        return createDefaultOptions();
    }
}
