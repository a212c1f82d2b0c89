/*
 * Saves only metadata as HTML: bindSource remembers the source image so writeMetadata can hand it,
 * the metadata raster and the MetadataOptions to HtmlWriter, which writes into the stream. Frame
 * saving is declined, bitmap output is required, and saving an image directly throws
 * NotSupportedException.
 */
package com.belvovio.redaction.internal.imageformats.codecs;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.ext.lib.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imageoptions.MetadataOptions;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.html.HtmlWriter;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.rendering.RenderedContent;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.ext.lib.imaging.system.io.Stream;

public class HtmlSaver extends RasterSaverBase {
    /**
     * Null until bindSource runs, so writeMetadata depends on that call coming first.
     */
    private RasterImage sourceImage;

    @Override
    protected void bindSource(ImageExporter.Context context, RasterImage source) {
        super.bindSource(context, source);
        this.sourceImage = source;
    }

    @Override
    protected void writeMetadata(ImageExporter.Context context, RenderedContent metadataRaster, Stream stream, ImageCodec codec, Rectangle2 writeBounds) {
        // Nothing is written when there is no metadata raster or the codec is another options
        // type.
        if (metadataRaster != null && TypeHelper.isInstanceOf(codec, MetadataOptions.class)) {
            HtmlWriter.write(stream, metadataRaster, (MetadataOptions) codec, this.sourceImage);
        }
    }

    @Override
    protected boolean acceptsFrame(RasterImage image, ImageCodec codec) {
        return false;
    }

    @Override
    protected boolean requiresBitmapOutput() {
        return true;
    }

    @Override
    protected void saveImage(RasterImage image, Stream stream, ImageCodec codec, Rectangle2 writeBounds) {
        throw new NotSupportedException();
    }
}
