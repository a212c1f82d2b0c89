package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.SvgRenderer;

/// <summary>
/// Provides options that control how a document is rendered in SVG format when saving, rendering or converting.
/// Inherits FixedPageSaveOptions and has those options too.
/// </summary>
public class SvgSaveOptions extends FixedPageSaveOptions {
    /**
     * The page border is shown unless turned off. textOutputMode defaults to 1.
     */
    private boolean showPageBorder = true;
    private boolean fitToViewPort;
    private boolean exportEmbeddedImages;
    private int maxImageResolution;
    private int textOutputMode = 1;
    private String resourcesFolder;
    private String resourcesFolderAlias;
    private IResourceSavingCallback resourceSavingCallback;
    private String idPrefix;
    private boolean removeJavaScriptFromLinks;

    /// <summary>
    /// Gets a value of a SaveFormat enumeration that represents the export format for a saving operation.
    /// </summary>
    @Override
    public int getSaveFormat() {
        return 44;
    }

    /**
     * Builds a new renderer on each call from the option values at that moment. Later option
     * changes do not reach a renderer already built.
     */
    final SvgRenderer createSvgRenderer(Document document) {
        SvgRenderer svgRenderer = new SvgRenderer(document.getSectionOptions());

        svgRenderer.setPrettyFormat(super.getPrettyFormat());
        svgRenderer.setExportEmbeddedImages(exportEmbeddedImages);
        svgRenderer.setJpegQuality(getJpegQuality());
        svgRenderer.setShowPageBorder(showPageBorder);
        // Metafile options are built for this document using the optimize-output setting.
        svgRenderer.setMetafileRenderingOptions(this.getMetafileRenderingOptions().createRenderingOptions(document, this.getOptimizeOutput()));
        svgRenderer.setResourcesFolder(resourcesFolder);
        svgRenderer.setResourcesFolderAlias(resourcesFolderAlias);
        svgRenderer.setWarningCallback(new WarningCallbackAdapter(document.getWarningCallback()));
        svgRenderer.setResourceSavingCallback(new ResourceSavingAdapter(document, this.getResourceSavingCallback()));
        svgRenderer.setTextOutputMode(toTextOutputMode(textOutputMode));
        svgRenderer.setFitToViewPort(fitToViewPort);
        // Always standalone, whatever the other options say.
        svgRenderer.setStandalone(true);
        svgRenderer.setMaxImageResolution(this.getMaxImageResolution());
        svgRenderer.setIdPrefix(idPrefix);
        svgRenderer.setRemoveJavaScriptFromLinks(this.getRemoveJavaScriptFromLinks());


        return svgRenderer;
    }

    // Unknown modes fall back to 1.
    private static int toTextOutputMode(int textOutputMode) {
        switch (textOutputMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public int getMaxImageResolution() {
        return maxImageResolution;
    }

    /// <summary>
    /// Gets an instance of IResourceSavingCallback interface implementation to
    /// allow handling of individual resource data (images, etc) saving.
    /// </summary>
    public IResourceSavingCallback getResourceSavingCallback() {
        return resourceSavingCallback;
    }

    public boolean getRemoveJavaScriptFromLinks() {
        return removeJavaScriptFromLinks;
    }

    @Override
    final boolean requiresPageLayout() {
        // Rendering through these options always needs page layout first.
        return true;
    }
}
