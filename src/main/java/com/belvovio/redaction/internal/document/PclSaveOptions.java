/*
 * Holds the PCL save settings and turns them into a configured PclRenderer for a given document.
 * Rasterizing transformed elements defaults to true, and fonts come from a FontSettings created
 * with these options, with Arial as the fallback name.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontSettings;
import com.belvovio.redaction.internal.chart.axis.internal.PclRenderer;

/**
 * Allows to configure saving document into PCL format.
 */
public class PclSaveOptions extends FixedPageSaveOptions {

    @Override
    public int getSaveFormat(){
        return 48;
    }


    private boolean rasterizeTransformedElements = true;

    public boolean getRasterizeTransformedElements(){
        return rasterizeTransformedElements;
    }

    private FontSettings fontSettings = new FontSettings();
    private String fallbackFontName = "Arial";

    /**
     * Builds a new renderer on each call from the document's section options. It then copies on
     * the rendering options derived from the metafile settings and the optimise-output flag, plus
     * the rasterization flag, font settings and fallback font.
     */
    final PclRenderer createRenderer(Document document){
        PclRenderer renderer = new PclRenderer(document.getSectionOptions());

        renderer.setRenderingOptions(getMetafileRenderingOptions().getRenderingOptions(document, getOptimizeOutput()));
        renderer.setRasterizeTransformedElements(getRasterizeTransformedElements());
        renderer.setFontSettings(fontSettings);
        renderer.setFallbackFontName(fallbackFontName);

        return renderer;
    }
}
