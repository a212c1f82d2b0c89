/*
 * Renders spreadsheet pages as preview images through one workbook renderer. The renderer is
 * configured once in the constructor with the requested width and height and an image type chosen
 * from the preview format.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.chart.series.PageImageOptions;
import com.belvovio.redaction.internal.chart.series.SpreadsheetWorkbook;
import com.belvovio.redaction.internal.chart.series.WorkbookRenderer;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;

import java.io.OutputStream;

class RasterPreview extends PreviewGenerator
{
    private final WorkbookRenderer renderer;

    public RasterPreview(PreviewOptions options, SpreadsheetWorkbook context) throws Exception
    {
        super(options);

        PageImageOptions layout = new PageImageOptions();
        layout.cJ(0);
        // Type 7 stays for Bmp; Png switches to 6 and any other format to 5.
        layout.setImageType(7);
        layout.setDesiredSize(options.getWidth(), options.getHeight());

        if (options.getPreviewFormat() != PreviewFormats.Bmp)
        {
            layout.setImageType(options.getPreviewFormat() == PreviewFormats.Png ? 6 : 5);
        }

        this.renderer = new WorkbookRenderer(context, layout);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream stream) throws Exception
    {
        // Callers pass one-based page numbers; the renderer takes zero-based ones.
        renderer.renderPage(pageNumber - 1, stream);
    }
}
