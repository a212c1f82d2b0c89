/*
 * Renders a single document page as an image into a caller's stream for the preview generator. The
 * image format code is chosen once in the constructor from the preview format, and each render
 * sizes the output by scaling the save resolution rather than the page.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.ImageSaveOptions;
import com.belvovio.redaction.internal.document.PageSet;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;

import java.awt.Dimension;
import java.io.OutputStream;

class DocumentPreview extends PreviewGenerator
{
    private final Document document;
    private int imageFormat;

    public DocumentPreview(PreviewOptions options, Document document)
    {
        super(options);
        this.document = document;
        // Code 102 is kept for Bmp; Png selects 101 and any other format selects 104.
        this.imageFormat = 102;

        if (options.getPreviewFormat() != PreviewFormats.Bmp)
        {
            this.imageFormat = options.getPreviewFormat() == PreviewFormats.Png ? 101 : 104;
        }
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream stream) throws Exception
    {
        // Page numbers arrive one-based while page info and page sets are zero-based; the page is
        // measured at scale 1 and 300 dpi.
        Dimension size = this.document.getPageInfo(pageNumber - 1).getSizeInPixels(1.0F, 300.0F);
        ImageSaveOptions options = new ImageSaveOptions(this.imageFormat);
        options.setScale(1.0F);
        // Example: a page 2480 pixels wide at 300 dpi with a requested width of 620 gives 300 *
        // 620 / 2480 = 75 dpi, so the saved image is about 620 pixels wide.
        options.setHorizontalResolution(300.0F * this.getOptions().getWidth() / (float) size.getWidth());
        options.setVerticalResolution(300.0F * this.getOptions().getHeight() / (float) size.getHeight());
        options.setPageSet(new PageSet(pageNumber - 1));

        this.document.save(stream, options);
    }
}
