package com.belvovio.redaction.internal.document;

/**
 * Options for saving to formats 50 through 54. The constructor rejects any other format, so
 * saveFormat always holds one of these five values.
 */
public class HtmlSaveOptions extends SaveOptions implements Cloneable
{
    private ImageSaveSettings imageSettings = new ImageSaveSettings();

    private int saveFormat;
    private boolean exportInlineStyles = true;

    private boolean exportLanguageInformation = false;
    private boolean exportXhtmlTransitional;
    private String resourceFolder = "";
    private String resourceFolderAlias = "";
    private String imagesFolder = "";
    private String imagesFolderAlias = "";
    private String cssStyleSheetFileName = "";

    private ICssSavingCallback cssSavingCallback;

    private boolean exportTextInputFormFieldAsText = false;

    private boolean exportDropDownFormFieldAsText = false;

    private int exportHeadersFootersMode = 1;
    private boolean allowNegativeIndent = false;
    private boolean exportDocumentProperties = false;
    private boolean exportRoundtripInformation;
    private boolean exportOriginalUrlForLinkedImages = false;
    private boolean exportCidUrlsForMhtmlResources = false;
    private boolean resolveFontNames;
    private boolean replaceBackslashWithYenSign;
    private boolean removeJavaScriptFromLinks;
    private boolean preserveFontFamilies = false;

    private boolean sharedCssWritten = false;

    private boolean exportPageMargins = false;

    private boolean exportFontsAsBase64 = false;

    private String cssClassNamePrefix = "";

    private int cssStyleSheetType = 0;

    private int tableWidthOutputMode = 0;

    private int officeMathOutputMode = 0;

    private boolean exportPageSetup = false;

    private com.belvovio.redaction.internal.chart.axis.internal.Encoding fontSettings = new com.belvovio.redaction.internal.chart.axis.internal.FontSettingsImpl(false);

    private int exportTarget = 0;

    private boolean exportRelativeFontSize = false;

    private boolean exportFontResources = false;

    private int fontResourcesSubsettingSizeThreshold = 0;

    private String fontsFolder = "";

    private String fontsFolderAlias = "";

    private int documentSplitCriteria = 0;

    private int documentSplitHeadingLevel = 2;

    private int exportListLabels = 0;


    private IFontSavingCallback fontSavingCallback;

    private IDocumentPartSavingCallback documentPartSavingCallback;


    private String contentType = "text/html";

    private boolean exportTocPageNumbers;

    private boolean useNamedStyles = true;

    private int navigationMapLevel = 3;

    /*
     * Constructor
     */

    public HtmlSaveOptions()
    {
        // Format 50 is the default. It matches no case in the constructor's switch, so it keeps
        // round-trip information enabled.
        this(50);
    }

    public HtmlSaveOptions(final int saveFormat)
    {
        // These defaults are set before the format is validated. An invalid format still throws
        // afterwards, so the caller never receives the object.
        imageSettings.savingToHtml = true;
        exportRoundtripInformation = true;
        setUpdateAmbiguousTextFont(true);

        // This is where saveFormat gets stored. Without this call it stays 0, getExportTarget
        // returns 0 and isFlatPagesOutput is false.
        validateSaveFormat(saveFormat);
        switch (saveFormat)
        {
            // Formats 52 and 53 fall through into 51, so they also lose round-trip information.
            // Formats 50 and 54 keep it.
            case 52:
            case 53:
                setExportHeadersFootersMode(0);
                setCssStyleSheetType(2);
                setDocumentSplitCriteria(8);
                // fall through
            case 51:
                exportRoundtripInformation = false;
        }
    }

    /**
     * Builds a format-50 option set that embeds images as base64 and uses style sheet type 0. It
     * writes no font resources and no round-trip information.
     */
    final static HtmlSaveOptions createBase64Options()
    {
        HtmlSaveOptions options = new HtmlSaveOptions();
        options.setExportImagesAsBase64(true);
        options.setCssStyleSheetType(0);
        options.setExportFontResources(false);
        options.setExportRoundtripInformation(false);
        return options;
    }

    /*
     * Properties
     */

    @Override
    public int getSaveFormat()
    {
        return saveFormat;
    }

    @Override
    final boolean isFlatPagesOutput()
    {
        // True only for format 50 with a non-zero split criterion. Formats 52 and 53 get criterion
        // 8 in the constructor but still return false here.
        return getSaveFormat() == 50 && getDocumentSplitCriteria() != 0;
    }


    /**
     * The copy comes from memberwiseClone. Reference fields such as imageSettings and fontSettings
     * are shared with the copy unless a superclass clone override copies them.
     */
    final HtmlSaveOptions cloneOptions()
    {
        return (HtmlSaveOptions) memberwiseClone();
    }


    public boolean getAllowNegativeIndent()
    {
        return allowNegativeIndent;
    }

    /**
     * Specifies a name of external CSS style sheet e.g. "my-styles.css".
     */
    public String getCssStyleSheetFileName()
    {
        return cssStyleSheetFileName;
    }

    public void setCssStyleSheetFileName(String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "CssStyleSheetFileName");
        this.cssStyleSheetFileName = value;
    }

    /**
     * Specifies how the CSS style sheet is saved.
     */
    public int getCssStyleSheetType()
    {
        return cssStyleSheetType;
    }

    public void setCssStyleSheetType(int value)
    {
        cssStyleSheetType = value;
    }

    /**
     * Gets prefix which will be added to all CSS classes in HTML.
     */
    public String getCssClassNamePrefix()
    {
        return cssClassNamePrefix;
    }

    /**
     * Gets an object allowing to control the document part saving process.
     */
    public IDocumentPartSavingCallback getDocumentPartSavingCallback()
    {
        return documentPartSavingCallback;
    }

    /**
     * The callback object specified while saving to HTML.
     */
    public ICssSavingCallback getCssSavingCallback()
    {
        return cssSavingCallback;
    }

    /**
     * Specifies when to split the document into several files.
     */
    public int getDocumentSplitCriteria()
    {
        return documentSplitCriteria;
    }

    public void setDocumentSplitCriteria(int value)
    {
        documentSplitCriteria = value;
    }

    /**
     * Specifies heading paragraph level for document splitting.
     */
    public int getDocumentSplitHeadingLevel()
    {
        return documentSplitHeadingLevel;
    }

    /**
     * Never null here, because the field starts with a FontSettingsImpl instance and the setter
     * rejects null.
     */
    final com.belvovio.redaction.internal.chart.axis.internal.Encoding getFontSettings()
    {
        return fontSettings;
    }

    final void setFontSettings(final com.belvovio.redaction.internal.chart.axis.internal.Encoding value)
    {
        // Rejecting null keeps the getter's never-null guarantee, so callers need no null check.
        if (value == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");

        fontSettings = value;
    }

    /**
     * Specifies maximum level of headings included in the navigation map.
     */
    public int getNavigationMapLevel()
    {
        return navigationMapLevel;
    }

    /**
     * Specifies whether to export document properties or not.
     * Default is {@code false}.
     */
    public boolean getExportDocumentProperties()
    {
        return exportDocumentProperties;
    }

    /**
     * Specifies whether to export fonts as resource or not.
     * Default is {@code false}.
     */
    public boolean getExportFontResources()
    {
        return exportFontResources;
    }

    public void setExportFontResources(boolean value)
    {
        exportFontResources = value;
    }

    /**
     * Specifies whether to export fonts as base64 or not.
     * Default is {@code false}.
     */
    public boolean getExportFontsAsBase64()
    {
        return exportFontsAsBase64;
    }

    public void setExportFontsAsBase64(boolean value)
    {
        exportFontsAsBase64 = value;
    }

    /**
     * Specifies how headers and footers are exported to HTML.
     */
    public int getExportHeadersFootersMode()
    {
        return exportHeadersFootersMode;
    }

    public void setExportHeadersFootersMode(int value)
    {
        exportHeadersFootersMode = value;
    }

    /**
     * Allows to export images into HTML in base64 format.
     */
    public void setExportImagesAsBase64(boolean value)
    {
        // Writes into the imageSettings instance, which getImageSettings hands out as the same
        // object.
        imageSettings.exportImagesAsBase64 = value;
    }

    /**
     * Specify whether to export language information into HTML.
     */
    public boolean getExportLanguageInformation()
    {
        return exportLanguageInformation;
    }

    /**
     * Specifies how list labels are exported to HTML.
     */
    public int getExportListLabels()
    {
        return exportListLabels;
    }

    public void setExportListLabels(int value)
    {
        exportListLabels = value;
    }

    /**
     * Specifies whether to export page setup or not.
     * Default is {@code false}.
     */
    public boolean getExportPageSetup()
    {
        return exportPageSetup;
    }

    /**
     * Specifies whether to export page margins or not.
     * Default is {@code false}.
     */
    public boolean getExportPageMargins()
    {
        return exportPageMargins;
    }


    /**
     * Specifies whether to export font sizes as relative values.
     * Default is {@code false}.
     */
    public boolean getExportRelativeFontSize()
    {
        return exportRelativeFontSize;
    }

    public void setExportRelativeFontSize(boolean value)
    {
        exportRelativeFontSize = value;
    }

    /**
     * Specifies whether to export TextInput form fields' values as text or not.
     * Default is {@code false}.
     */
    public boolean getExportTextInputFormFieldAsText()
    {
        return exportTextInputFormFieldAsText;
    }


    public void setExportTextInputFormFieldAsText(boolean value)
    {
        exportTextInputFormFieldAsText = value;
    }

    /**
     * Specifies whether to export DropDown form fields' values as text or not.
     * Default is {@code false}.
     */
    public boolean getExportDropDownFormFieldAsText()
    {
        return exportDropDownFormFieldAsText;
    }

    public void setExportDropDownFormFieldAsText(boolean value)
    {
        exportDropDownFormFieldAsText = value;
    }

    /**
     * Gets a value which specifies whether page numbers are exported to page area of table of contents.
     */
    public boolean getExportTocPageNumbers()
    {
        return exportTocPageNumbers;
    }

    /**
     * Specifies whether to export XHTML transitional.
     */
    public void setExportXhtmlTransitional(boolean value)
    {
        // Only getExportTarget reads this, and only when the stored export target is 0 and the
        // format is not 52.
        exportXhtmlTransitional = value;
    }

    /**
     * Allows to specify whether to export extra information allowing to reconstruct the document from HTML.
     */
    public boolean getExportRoundtripInformation()
    {
        return exportRoundtripInformation;
    }

    public void setExportRoundtripInformation(boolean value)
    {
        exportRoundtripInformation = value;
    }

    /**
     * Specifies the folder for resources (images, fonts) used in HTML.
     */
    public String getResourceFolder()
    {
        return resourceFolder;
    }

    public void setResourceFolder(String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "ResourceFolder");
        resourceFolder = value;
    }


    /**
     * Specifies the alias name for resource folder.
     */
    public String getResourceFolderAlias()
    {
        return resourceFolderAlias;
    }

    public void setResourceFolderAlias(String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "ResourceFolderAlias");
        resourceFolderAlias = value;
    }

    /**
     * Specifies the folder for font resources.
     */
    public String getFontsFolder()
    {
        return fontsFolder;
    }

    public void setFontsFolder(String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "FontsFolder");
        fontsFolder = value;
    }

    /**
     * Specifies the alias name for font resources.
     */
    public String getFontsFolderAlias()
    {
        return fontsFolderAlias;
    }

    public void setFontsFolderAlias(String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "FontsFolderAlias");
        fontsFolderAlias = value;
    }

    /**
     * Gets minimal size for subsetting font resources.
     * Default is 0.
     */
    public int getFontResourcesSubsettingSizeThreshold()
    {
        return fontResourcesSubsettingSizeThreshold;
    }

    /**
     * Gets the callback responsible for font handling during document saving.
     */
    public IFontSavingCallback getFontSavingCallback()
    {
        return fontSavingCallback;
    }

    /**
     * Specifies a folder where all images will be saved.
     */
    public String getImagesFolder()
    {
        return imagesFolder;
    }

    public void setImagesFolder(String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "ImagesFolder");
        imagesFolder = value;
    }

    /**
     * Specifies the alias name for image folder.
     */
    public String getImagesFolderAlias()
    {
        return imagesFolderAlias;
    }

    public void setImagesFolderAlias(String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "ImagesFolderAlias");
        imagesFolderAlias = value;
    }

    /**
     * Specifies the image resolution for all document images.
     */
    public int getImageResolution()
    {
        return imageSettings.imageResolution;
    }

    /**
     * Allows to specify a callback to control image saving during saving to HTML.
     */
    public IImageSavingCallback getImageSavingCallback()
    {
        return imageSettings.imageSavingCallback;
    }

    /**
     * Defines if table width will be absolute or proportional.
     */
    public int getTableWidthOutputMode()
    {
        return tableWidthOutputMode;
    }

    public int getOfficeMathOutputMode()
    {
        return officeMathOutputMode;
    }

    /**
     * Defines how OfficeMath is exported.
     */
    public void setOfficeMathOutputMode(int value)
    {
        officeMathOutputMode = value;
    }

    /**
     * Specifies whether to use the original link of linked images.
     */
    public boolean getExportOriginalUrlForLinkedImages()
    {
        return exportOriginalUrlForLinkedImages;
    }

    /**
     * If true - use cid instead of file for MHTML resources.
     */
    public boolean getExportCidUrlsForMhtmlResources()
    {
        return exportCidUrlsForMhtmlResources;
    }

    /**
     * Specifies whether to resolve font names to the closest supported font.
     */
    public boolean getResolveFontNames()
    {
        return resolveFontNames;
    }

    /**
     * Specifies whether to replace backslash characters with yen signs.
     */
    public boolean getReplaceBackslashWithYenSign()
    {
        return replaceBackslashWithYenSign;
    }

    /**
     * Specifies whether to remove JavaScript code from links.
     */
    public boolean getRemoveJavaScriptFromLinks()
    {
        return removeJavaScriptFromLinks;
    }

    final boolean isPreserveFontFamilies()
    {
        return preserveFontFamilies;
    }

    final void setPreserveFontFamilies(final boolean value)
    {
        preserveFontFamilies = true;
    }


    /**
     * Formats 53 and 54 never need an XHTML doctype and 52 always does. Formats 50 and 51 need one
     * only in XHTML mode.
     */
    final boolean requiresXhtmlDoctype()
    {
        if (getSaveFormat() == 54 || getSaveFormat() == 53)
            return false;
        if (getSaveFormat() == 52)
            return true;

        return isXhtmlMode();
    }

    final boolean isSharedCssWritten()
    {
        return sharedCssWritten;
    }

    final void setSharedCssWritten(final boolean value)
    {
        sharedCssWritten = value;
    }

    final boolean getExportInlineStyles()
    {
        return exportInlineStyles;
    }

    final boolean getUseNamedStyles()
    {
        return useNamedStyles;
    }


    final String getContentType()
    {
        return contentType;
    }

    final void setContentType(final String value)
    {
        contentType = value;
    }

    /**
     * Effective target 2 arises only when the stored export target is 1 and the format is 50, 51,
     * 53 or 54.
     */
    final boolean isXhtmlMode()
    {
        return getExportTarget() == 2;
    }


    /*
     * Helpers
     */

    private void validateSaveFormat(final int saveFormat)
    {
        // saveFormat is assigned nowhere else. An out-of-range value throws
        // IllegalArgumentException before anything is stored.
        switch (saveFormat)
        {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            {
                this.saveFormat = saveFormat;
                break;
            }
            default:
            {
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
            }
        }
    }

    final ImageSaveSettings getImageSettings()
    {
        // The current anti-aliasing flag is copied on every call, so the result reflects later
        // changes. Callers receive the live instance, not a copy.
        imageSettings.useAntiAliasing = getUseAntiAliasing();
        return imageSettings;
    }

    final boolean isOfficeMathOutputNative()
    {
        // Mode 0, the field's default, counts as native output.
        return officeMathOutputMode == 0;
    }

    /**
     * Maps the stored export target and the format to the effective target. For format 50, a
     * stored 0 gives 1 when XHTML transitional is set and 0 otherwise, a stored 1 gives 2, and any
     * other stored value gives 0. Format 52 always gives 3.
     */
    final int getExportTarget()
    {
        switch (getSaveFormat())
        {
            case 50:
            case 51:
            case 53:
            case 54:
            {
                switch (exportTarget)
                {
                    case 0:
                        return exportXhtmlTransitional ? 1 : 0;

                    case 1:
                        return 2;

                    default:
                        return 0;
                }
            }

            case 52:
            {
                return 3;
            }
        }

        // Fallback for formats outside the switch, which validateSaveFormat never lets be stored.
        return 0;
    }

    /**
     * Because the class implements Cloneable, the default clone does not throw here. Any
     * CloneNotSupportedException is rethrown unchecked as IllegalStateException.
     */
    protected Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (final CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
