package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.chart.series.cM;
import com.belvovio.redaction.internal.chart.series.hM;
import com.belvovio.redaction.internal.chart.series.hN;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;

import java.io.OutputStream;

class RasterPreview extends PreviewGenerator
{
    private final hN renderer;

    public RasterPreview(PreviewOptions options, hM context) throws Exception
    {
        super(options);

        cM layout = new cM();
        layout.cJ(0);
        layout.cL(7);
        layout.E(options.getWidth(), options.getHeight());

        // Bmp keeps the value set above; Png and every other format each set their own.
        if (options.getPreviewFormat() != PreviewFormats.Bmp)
        {
            layout.cL(options.getPreviewFormat() == PreviewFormats.Png ? 6 : 5);
        }

        this.renderer = new hN(context, layout);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream stream) throws Exception
    {
        // Page numbers arrive 1-based and the renderer takes 0-based ones, so page 1 renders index
        // 0.
        renderer.b(pageNumber - 1, stream);
    }
}
