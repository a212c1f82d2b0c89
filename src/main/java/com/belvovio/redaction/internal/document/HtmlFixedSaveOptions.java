/*
 * Collects settings for saving a document as fixed page HTML and converts them into the internal
 * options object used for that save. toInternalOptions is the single conversion point: it copies
 * these fields, inherited values such as pretty format and JPEG quality, and the document's
 * section options into a new implementation object. Along the way it wraps the document's
 * callbacks in adapters and checks the page alignment.
 */
package com.belvovio.redaction.internal.document;

/**
 * Allows to specify additional options when saving a document into a fixed page HTML.
 *
 */
public class HtmlFixedSaveOptions extends FixedPageSaveOptions {
	@Override()
    public int getSaveFormat() {
        return 45;
    }

    /**
     * Builds a fresh internal options object on each call. If pageHorizontalAlignment is outside 0
     * to 2, it throws IllegalArgumentException partway through, and the partly filled object is
     * discarded.
     */
    final com.belvovio.redaction.internal.document.internal.HtmlFixedSaveOptionsImpl toInternalOptions(Document doc) {
        com.belvovio.redaction.internal.document.internal.HtmlFixedSaveOptionsImpl saveOptionsImpl = new com.belvovio.redaction.internal.document.internal.HtmlFixedSaveOptionsImpl(doc.getSectionOptions());

        saveOptionsImpl.setPrettyFormat(super.getPrettyFormat());
        saveOptionsImpl.setExportEmbeddedImages(this.exportEmbeddedImages);
        saveOptionsImpl.setExportEmbeddedFonts(this.exportEmbeddedFonts);
        saveOptionsImpl.setFontFormat(EmbedFontFormatConverter.toEmbedFontFormat(this.fontFormat));
        saveOptionsImpl.setExportEmbeddedCss(this.exportEmbeddedCss);
        saveOptionsImpl.setExportEmbeddedSvg(this.exportEmbeddedSvg);
        saveOptionsImpl.setJpegQuality(super.getJpegQuality());
        saveOptionsImpl.setShowPageBorder(this.showPageBorder);
        // Out-of-range alignment values are rejected here, at conversion, rather than when they
        // are stored; the default 1 passes through unchanged.
        saveOptionsImpl.setPageHorizontalAlignment(toPageHorizontalAlignment(pageHorizontalAlignment));
        saveOptionsImpl.setPageMargins(this.pageMargins);
        // Metafile rendering options depend on getOptimizeOutput, which is true by default, so
        // that flag also shapes this nested options object.
        saveOptionsImpl.setMetafileRenderingOptions(super.getMetafileRenderingOptions().createInternalOptions(doc, this.getOptimizeOutput()));
        saveOptionsImpl.setResourcesFolder(this.resourcesFolder);
        saveOptionsImpl.setResourcesFolderAlias(this.resourcesFolderAlias);
        // The prefix has '.' characters trimmed off before it reaches the internal options; the
        // default "aw" has none.
        saveOptionsImpl.setCssClassNamesPrefix(com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.trim(this.cssClassNamesPrefix, '.'));
        // Both callbacks are wrapped in adapters, and the resource saving adapter also receives
        // the document being saved.
        saveOptionsImpl.setWarningCallback(new WarningCallbackAdapter(doc.getWarningCallback()));
        saveOptionsImpl.setResourceSavingCallback(new ResourceSavingCallbackAdapter(doc, this.getResourceSavingCallback()));
        saveOptionsImpl.setFontSavingCallback(this.fontSavingCallback);
        saveOptionsImpl.setUseTargetMachineFonts(this.useTargetMachineFonts);
        saveOptionsImpl.setSaveFontFaceCssSeparately(this.saveFontFaceCssSeparately);
        saveOptionsImpl.setIdPrefix(this.idPrefix);
        saveOptionsImpl.setRemoveJavaScriptFromLinks(this.getRemoveJavaScriptFromLinks());

        return saveOptionsImpl;
    }

    /**
     * Maps the public alignment value to the internal one: 0, 1 and 2 map to themselves, and any
     * other value, such as 3, throws IllegalArgumentException.
     */
    private static int toPageHorizontalAlignment(int value) {
        switch (value) {
        case 0:
            return 0;

        case 1:
            return 1;

        case 2:
            return 2;

        default:
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
    }

    @Override
    final boolean isHtmlFixed() {
        return true;
    }

   /**
     * Gets optimization of document for to be rendered in web browsers.
     * The default value is true.
     */
    
	@Override
	public boolean getOptimizeOutput() {
        return this.optimizeOutput;
    }

    /**
     * Allows to specify a callback mechanism for saving of resources referenced by the output document.
     */
    
	public IResourceSavingCallback getResourceSavingCallback() {
        return this.resourceSavingCallback;
    }

    /**
     * [For internal use]. Gets whether form fields are exported.
     */
    
	public boolean getExportFormFields() {
        return this.exportFormFields;
    }

    /**
     * Specifies whether JavaScript should be removed from links in the saved HTML.
     */
    
   public boolean getRemoveJavaScriptFromLinks() {
        return removeJavaScriptFromLinks;
    }

    private boolean removeJavaScriptFromLinks;
    private IResourceSavingCallback resourceSavingCallback;
    private boolean showPageBorder = true;
    private int pageHorizontalAlignment = 1;
    private double pageMargins = 10.0D;
    private String resourcesFolder;
    private String resourcesFolderAlias;
    private boolean exportEmbeddedImages;
    private boolean exportEmbeddedFonts;
    private boolean exportEmbeddedCss;
    private boolean exportEmbeddedSvg = true;
    private int fontFormat = 0;
    private String cssClassNamesPrefix = "aw";
    private boolean exportFormFields;
    private boolean optimizeOutput = true;
    /**
     * Each options instance gets its own font settings object, which is passed unchanged to the
     * internal options as the font saving callback.
     */
    private com.belvovio.redaction.internal.document.internal.FontSavingCallback fontSavingCallback = new com.belvovio.redaction.internal.chart.axis.internal.FontSettingsImpl(true);
    private boolean useTargetMachineFonts = false;
    private boolean saveFontFaceCssSeparately;
    private String idPrefix = "";
}
