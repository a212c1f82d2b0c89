/*
 * Writes images into a single PDF document through a begin, frame and end sequence of calls.
 * beginExport must run first: it checks the options, opens a PdfDocumentWriter over the output
 * stream and decides whether frames are drawn as raster pages. Each exportFrame either draws its
 * frame onto a page sized from the options and resolution or defers to the base exporter, while
 * exportDrawing passes vector drawings straight to the writer. endExport must come after all frame
 * calls, since it fills the document info, saves, and then releases the frames and the writer that
 * the earlier calls built up.
 */
package com.belvovio.redaction.internal.common.graphics.imaging.internal.codecs;

import com.belvovio.redaction.internal.imaging.AnimatedFrame;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.common.graphics.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.graphics.imaging.ResolutionSetting;
import com.belvovio.redaction.internal.imaging.Size;
import com.belvovio.redaction.internal.common.graphics.imaging.fileformats.pdf.PdfDocumentInfo;
import com.belvovio.redaction.internal.imageoptions.PdfImageOptions;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.buffers.DrawingOptions;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.buffers.FormatDetector;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.drawing.Drawing;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.helpers.TypeHelper;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.imageinfo.ImageInfo;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.pdfrendering.PdfImageDrawer;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.pdfrendering.PdfSettingsFactory;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.pdfstructure.PdfInfoDictionary;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.pdfwriter.PdfDocumentWriter;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.pdfwriter.PdfWriterSettings;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.runtime.Constants;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.runtime.DateTimeProvider;
import com.belvovio.redaction.internal.common.graphics.imaging.system.Disposable;
import com.belvovio.redaction.internal.common.graphics.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.common.graphics.imaging.system.io.Stream;

import java.util.Iterator;

public class PdfHandler extends FrameExporter {
    /**
     * Holds frame images pulled out of animated sources in exportFrame; this handler owns them and
     * disposes them in endExport.
     */
    private final GenericList<Disposable> disposables = new GenericList<>();
    /**
     * Gets one entry per raster page drawn; each entry is released only after the document has
     * been saved.
     */
    private final GenericList<PendingFrame> pendingFrames = new GenericList<>();
    private PdfImageOptions pdfOptions;
    private PdfDocumentWriter pdfWriter;
    private PdfImageDrawer drawer;
    /**
     * Set once in beginExport and read by every exportFrame call to choose between raster drawing
     * and the base export.
     */
    private boolean rasterFrames;

    @Override
    protected int getExportMode() {
        return 1;
    }

    @Override
    protected boolean supportsDirectExport(RasterImage rasterImage, ImageCodec imageCodec) {
        return false;
    }

    @Override
    protected boolean requiresRasterImage() {
        return false;
    }

    @Override
    protected void exportImage(RasterImage rasterImage, Stream stream, ImageCodec imageCodec, Rectangle2 rectangle2) {
        // Whole-image export is not supported for PDF and always throws; output comes only from
        // the begin, frame and end calls.
        throw new InvalidArgumentException();
    }

    @Override
    protected void beginExport(RasterImage rasterImage, Stream stream, ImageCodec imageCodec, ExportSession.Page page, Rectangle2 rectangle2, boolean flag) {
        // The codec is checked before any field is set, so a rejected call leaves the writer and
        // options null.
        if (!TypeHelper.is(imageCodec, PdfImageOptions.class)) {
            throw new IndexOutOfRangeException("optionsBase", "optionsBase is not PdfOptions");
        } else {
            this.pdfOptions = (PdfImageOptions)imageCodec;
            PdfWriterSettings settings = PdfSettingsFactory.createSettings(this.pdfOptions);
            this.pdfWriter = new PdfDocumentWriter(stream, settings);
            this.pdfWriter.setImageInfo(new ImageInfo(rasterImage.getSourceData(), rasterImage.getSourceFormat()));
            // Raster page drawing is used only for a RasterImage3 whose file format is not 64; any
            // other image falls back to the base frame export.
            this.rasterFrames = TypeHelper.is(rasterImage, RasterImage3.class) && rasterImage.getFileFormat() != 64L;
            this.drawer = new PdfImageDrawer();
        }
    }

    @Override
    protected void endExport(boolean flag, ExportSession.Page page) {
        // Document info is filled in before save so that it is written with the file. Company,
        // creation time and producer are fixed values, and author, keywords, subject and title
        // come from the options.
        PdfInfoDictionary info = this.pdfWriter.getDocument().getDocumentInfo();
        PdfDocumentInfo documentInfo = this.pdfOptions.getPdfDocumentInfo();
        info.setCompany("Example Software Inc.");
        info.setCreationDate(DateTimeProvider.getNow());
        info.setProducer(Constants.concat(new String[]{"Aspose.Imaging for Java", " ", FormatDetector.VERSION}));
        info.setAuthor(documentInfo.getAuthor());
        info.setKeywords(documentInfo.getKeywords());
        info.setSubject(documentInfo.getSubject());
        info.setTitle(documentInfo.getTitle());
        // Saving runs before any frame is released or disposed, so every image drawn into the
        // document is still alive when it is written.
        this.pdfWriter.save();
        Iterator iterator = this.pendingFrames.getEnumerator();

        PendingFrame frame;
        while(iterator.hasNext()) {
            frame = (PendingFrame)iterator.next();
            frame.release();
        }

        // Clearing the lists after release keeps a second pass from releasing or disposing the
        // same objects again.
        this.pendingFrames.clear();
        iterator = this.disposables.getEnumerator();

        while(iterator.hasNext()) {
            Disposable disposable = (Disposable)iterator.next();
            // Null entries are skipped rather than treated as errors.
            if (disposable != null) {
                // Each extracted frame added in exportFrame is a RasterImage3, so each one
                // triggers onRasterImageReleased before it is disposed.
                if (TypeHelper.is(disposable, RasterImage3.class)) {
                    this.onRasterImageReleased();
                }

                disposable.dispose();
            }
        }

        this.disposables.clear();
        // The writer is disposed last, after the save and after all frames are released.
        this.pdfWriter.dispose();
    }

    @Override
    protected void exportFrame(ExportSession.Page page, RasterImage rasterImage, Stream stream, ImageCodec imageCodec, Rectangle2 rectangle2, Rectangle2 otherRectangle) {
        if (this.rasterFrames) {
            RasterImage3 frameImage;
            // With a multi-page codec, an AnimatedFrame supplies its current frame; in every other
            // case the image itself is drawn.
            if (imageCodec.isMultiPage() && rasterImage instanceof AnimatedFrame) {
                frameImage = ((AnimatedFrame)rasterImage).getCurrentFrame();
            } else {
                frameImage = (RasterImage3)rasterImage;
            }

            RasterImage3 image = frameImage;
            PdfImageOptions currentOptions = this.pdfOptions;
            PdfImageOptions options = currentOptions;
            boolean useOriginalResolution = currentOptions.isUseOriginalImageResolution();
            ResolutionSetting resolution = options.getResolutionSettings();
            // With the original resolution requested, a missing or default 72 dpi value is taken from the image
            double horizontalResolution = resolution.getHorizontalResolution();
            // For example, with original resolution on, options at 72 dpi and an image at 300 dpi,
            // horizontalResolution becomes 300.
            if (useOriginalResolution && (horizontalResolution <= 0.0D || horizontalResolution == 72.0D)) {
                horizontalResolution = image.getHorizontalResolution();
            }

            double verticalResolution = resolution.getVerticalResolution();
            if (useOriginalResolution && (verticalResolution <= 0.0D || verticalResolution == 72.0D)) {
                verticalResolution = image.getVerticalResolution();
            }

            Size pageSize = options.getPageSize();
            // An empty page size in the options falls back to the image's pixel size.
            if (pageSize.isEmpty()) {
                Size imageSize = new Size((float)image.getWidth(), (float)image.getHeight());
                pageSize = imageSize;
            }

            // Scale the page size to points (72 per inch) unless the resolution is already 72 dpi
            float width;
            // For example, a 600-pixel width at 300 dpi gives 72 * 600 / 300 = 144 points. Because
            // of the round-half-up, 71.6 dpi counts as 72 and leaves the width unscaled, as does a
            // resolution of zero or less.
            if (!(horizontalResolution <= 0.0D) && TypeHelper.floor(horizontalResolution + 0.5D) != 72.0D) {
                width = (float)(72.0D * (double)pageSize.getWidth() / horizontalResolution);
            } else {
                width = pageSize.getWidth();
            }

            float height;
            // Height follows the same rule on its own axis, so unequal resolutions give
            // differently scaled sides.
            if (!(verticalResolution <= 0.0D) && TypeHelper.floor(verticalResolution + 0.5D) != 72.0D) {
                height = (float)(72.0D * (double)pageSize.getHeight() / verticalResolution);
            } else {
                height = pageSize.getHeight();
            }

            pageSize = new Size(width, height);
            PendingFrame pendingFrame = new PendingFrame();
            // The pending frame records the page index and the frame image so that endExport can
            // release them.
            pendingFrame.initialize(page.getIndex(), frameImage);
            // The page is drawn into the writer's document at the computed point size.
            this.drawer.drawImage(frameImage, this.pdfWriter.getDocument(), pageSize, this.pdfOptions, false);
            this.pendingFrames.addItem(pendingFrame);
            // Only a frame taken from an AnimatedFrame differs from the passed image; that frame
            // is owned here and disposed in endExport, while the caller's image is left alone.
            if (frameImage != rasterImage) {
                this.disposables.addItem(frameImage);
            }
        } else {
            super.exportFrame(page, rasterImage, stream, imageCodec, rectangle2, otherRectangle);
        }

    }

    @Override
    protected void exportDrawing(ExportSession.Page page, Drawing drawing, Stream stream, ImageCodec imageCodec, Rectangle2 rectangle2) {
        // A null drawing is ignored, and each drawing is written with fresh default
        // DrawingOptions.
        if (drawing != null) {
            DrawingOptions drawingOptions = new DrawingOptions();
            this.pdfWriter.writeDrawing(drawing, drawingOptions);
        }

    }
}
