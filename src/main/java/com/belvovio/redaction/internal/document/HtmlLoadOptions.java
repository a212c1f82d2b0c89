package com.belvovio.redaction.internal.document;

/**
 * Specifies the options in how HTML documents are opened.
 *
 */
public class HtmlLoadOptions extends LoadOptions {
    /**
     * Initializes a new instance of this class.
     */
    public HtmlLoadOptions() {
    } 

    /**
     * Copies every HTML-specific setting, including the timeout. Block import mode and font-face
     * support are copied through their setters.
     */
    private HtmlLoadOptions(HtmlLoadOptions htmlLoadOptions) {
        super(htmlLoadOptions);

        this.preferHtmlLayout = htmlLoadOptions.preferHtmlLayout;
        this.convertSvgToEmf = htmlLoadOptions.convertSvgToEmf;
        this.ignoreNoscriptElements = htmlLoadOptions.ignoreNoscriptElements;
        this.preferredControlType = htmlLoadOptions.preferredControlType;
        this.supportVml = htmlLoadOptions.supportVml;
        this.webRequestTimeout = htmlLoadOptions.webRequestTimeout;

        this.setBlockImportMode(htmlLoadOptions.getBlockImportMode());
        this.setSupportFontFaceRules(htmlLoadOptions.getSupportFontFaceRules());
    }

    /*Package*/ HtmlLoadOptions(LoadOptions loadOptions) {
        // Only the base settings are copied. HTML-specific fields keep their defaults: a timeout
        // of 100000 and false or 0 for the rest.
        super(loadOptions);
    }

    @Override
    final LoadOptions copy() {
        // Returns the same subclass, so the HTML settings survive copying.
        return new HtmlLoadOptions(this);
    }

    /**
     * The web request timeout is not carried into the flags; every other HTML option goes into one
     * fixed field.
     */
    final RunFormatFlags toInternalOptions() {
        RunFormatFlags opts = new RunFormatFlags();

        opts.italic = this.preferHtmlLayout;
        opts.strike = this.getConvertSvgToEmf();
        opts.underline = this.getIgnoreNoscriptElements();
        // This field holds the base class's getMswVersion value, not an HTML-specific option.
        opts.fontSize = this.getMswVersion();
        opts.fontIndex = this.getPreferredControlType();
        opts.bold = this.getSupportVml();
        // This flag is set when block import mode is 1 or preferHtmlLayout is on.
        opts.hidden = (this.getBlockImportMode() == 1) || this.preferHtmlLayout;
        opts.embossed = this.getSupportFontFaceRules();

        return opts;
    }

    /**
     * Determines if the VML attributes of the HTML document are preserved as shapes.
     */
    
    public boolean getSupportVml() {
        return this.supportVml;
    }

    /**
     * Gets the web request timeout used during loading. The default value is 100000.
     */
    
    public int getWebRequestTimeout() {
        return this.webRequestTimeout;
    }

    /**
     * Specifies the preferred control type.
     */
    
    public int getPreferredControlType() {
        return this.preferredControlType;
    }

    /**
     * Determines whether the HTML NOSCRIPT element contents are ignored. The default value is false.
     */
    
    public boolean getIgnoreNoscriptElements() {
        return this.ignoreNoscriptElements;
    }

    /**
     * Specifies if SVG images should be converted to EMF. The default value is false.
     */
    
    public boolean getConvertSvgToEmf() {
        return this.convertSvgToEmf;
    }

    /**
     * Specifies the mode of importing blocks level structured document tags.
     */
    
    public int getBlockImportMode() {
        return this.blockImportMode;
    }

    /**
     * Specifies the mode of importing blocks level structured document tags.
     */
    
    public void setBlockImportMode(int value) {
        this.blockImportMode = value;
    }

    /**
     * Gets a value indicating whether CSS @FONT-FACE font definition rules will be supported during document opening.
     * The default value is false.
     */
    
    public boolean getSupportFontFaceRules() {
        return this.supportFontFaceRules;
    }

    /**
     * Sets a value indicating whether CSS @FONT-FACE font definition rules will be supported during document opening.
     */
    
    public void setSupportFontFaceRules(boolean value) {
        this.supportFontFaceRules = value;
    }

    /*Package*/ final void enablePreferHtmlLayout(boolean preferHtmlLayout) {
        this.preferHtmlLayout = true;
    }

    private int blockImportMode;
    private boolean preferHtmlLayout;
    private boolean convertSvgToEmf;
    private boolean ignoreNoscriptElements;
    private int preferredControlType;
    private boolean supportVml;
    private boolean supportFontFaceRules;
    /**
     * The default timeout is 100000.
     */
    private int webRequestTimeout = 100000;
}
