/*
 * Holds rendering hints and a tile flip flag and builds a graphics context from them;
 * createGraphicsContext goes through the lazy hints getter, so the context is never handed null
 * hints.
 */
package com.belvovio.redaction.internal.document;

import java.awt.RenderingHints;

public class GraphicsQualityOptions {
    final com.belvovio.redaction.internal.chart.axis.internal.CssParser createGraphicsContext() {
        com.belvovio.redaction.internal.chart.axis.internal.CssParser graphics = new com.belvovio.redaction.internal.chart.axis.internal.CssParser();
        graphics.setRenderingHints(this.getRenderingHints());

        // Tile flip mode is read but not applied.
        this.getUseTileFlipMode();
        return graphics;
    }

    /**
     * The hints are created empty on the first call and cached in the field, so every later call
     * returns the same instance.
     */
    public RenderingHints getRenderingHints() {
        if (this.renderingHints == null) {
            this.renderingHints = new RenderingHints(null);
        }
        return this.renderingHints;
    }

    public boolean getUseTileFlipMode() {
        return this.useTileFlipMode;
    }

    private RenderingHints renderingHints;
    private boolean useTileFlipMode;
}
