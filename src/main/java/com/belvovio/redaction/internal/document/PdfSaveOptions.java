package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ComplianceSpec;
import com.belvovio.redaction.internal.chart.axis.internal.PdfDocumentWriter;

/**
 * Controls how the Document Object Model is converted to PDF.
 */
public class PdfSaveOptions extends FixedPageSaveOptions implements Cloneable
{
	private int compliance = 0;
    private int textCompression = 1;
    private boolean preserveFormFields;
    private boolean generateFormFieldScripts;
    private boolean createNoteHyperlinks;
    private boolean embedFullFonts;
    private PdfEncryptionDetails encryptionDetails;
    private int fontEmbeddingMode = 0;
    private boolean useCoreFonts;
    private int customPropertiesExport = 0;
    private int zoomBehavior = 0;
    private int zoomFactor;
    private int imageCompression = 0;
    private boolean openHyperlinksInNewWindow;
    /**
     * Nested options are created eagerly, so their getters never return null and toInternalWriter
     * can convert them directly.
     */
    private OutlineOptions outlineOptions = new OutlineOptions();
    private boolean exportDocumentStructure;
    private boolean exportLanguageToSpanTag;
    private boolean exportParagraphGraphicsToArtifact;
    private boolean floatingShapesAsInlineTag;
    private boolean useBookFoldPrintingSettings;
    private DownsampleOptions downsampleOptions = new DownsampleOptions();
    private int pageLayout = 0;
    private int pageMode = 1;
    private int imageColorSpaceExportMode = 0;
    private boolean preblendImages;
    private boolean displayDocTitle;
    private int headerFooterBookmarksExportMode = 2;
    private boolean additionalTextPositioning;
    private boolean interpolateImages;
    /**
     * Background graphics caching and the choice-field border both default to on.
     */
    private boolean cacheBackgroundGraphics = true;
    private boolean useSdtTagAsFormFieldName;
    private boolean renderChoiceFormFieldBorder = true;
    private int attachmentsEmbeddingMode = 0;
    private PdfDigitalSignatureDetails digitalSignatureDetails;

    /**
     * Initializes a new instance of the PdfSaveOptions class.
     */
    public PdfSaveOptions()
    {
        // PDF output starts at JPEG quality 100. Callers who lower it trade image fidelity for
        // file size.
        setJpegQuality(100);
    }

    @Override
    public int getSaveFormat()
    {
        return 40;
    }

    /**
     * Gets options for outlines in the output PDF document.
     * @return options for outlines in the output PDF document.
     */
    public OutlineOptions getOutlineOptions()
    {
        return this.outlineOptions;
    }
    @Override
    final boolean getCreateOutlinesForHeadingsInTables()
    {
        return this.getOutlineOptions().getCreateOutlinesForHeadingsInTables();
    }

    @Override
    public int getJpegQuality()
    {
        return super.getJpegQuality();
    }
    @Override
    public void setJpegQuality(int value)
    {
        super.setJpegQuality(value);
    }

	/**
 	 * Gets a value which specifies whether form fields are exported to PDF.
 	 * default value is false.
 	 * @return flag value
 	 */
    public boolean getPreserveFormFields()
    {
        return this.preserveFormFields;
    }

	/**
 	 * Gets a value which specifies whether JavaScript code is generated for form fields.
 	 * @return flag value
 	 */
    public boolean getGenerateFormFieldScripts()
    {
        return this.generateFormFieldScripts;
    }

    /**
     * Gets a value indicating whether the TitleText will be used as the FormField Name or not.
     * default value is false.
     * @return flag value
     */
    public boolean getUseSdtTagAsFormFieldName()
    {
        return this.useSdtTagAsFormFieldName;
    }
    /**
     * Gets a value indicating whether border should be rendered for ComboBox and DropDownList form fields.
     * default value is true.
     * @return flag value
     */
    public boolean getRenderChoiceFormFieldBorder()
    {
        return this.renderChoiceFormFieldBorder;
    }

	/**
 	 * Gets a value which specifies whether fully functional hyperlinks should be generated for footnotes/endnotes.
 	 * default value is false.
 	 * @return true - functional hyperlinks would be generated for footnotes/endnotes
 	 * false - no hyperlinks for notes
 	 */
    public boolean getCreateNoteHyperlinks()
    {
        return this.createNoteHyperlinks;
    }

    /**
     * Gets the option of export the custom properties
     * @return custom properties export mode
     */
    public int getCustomPropertiesExport()
    {
        return this.customPropertiesExport;
    }
    /**
     * Gets how the zoom of output document is set.
     */
    public int getZoomBehavior()
    {
        return this.zoomBehavior;
    }

    /**
     * Gets zoom factor (zoom percentage) of output document.
     * @return the percentage factor
     */
    public int getZoomFactor()
    {
        return this.zoomFactor;
    }
    /**
     * Gets an image compression method for a file being saved.
     */
    public int getImageCompression()
    {
        return this.imageCompression;
    }

    /**
     * Gets a value indicating whether PDF document structure should be exported.
     */
    public boolean getExportDocumentStructure()
    {
        return this.exportDocumentStructure;
    }

    final boolean needsStructureTree()
    {
        // Compliance levels that require tagged structure force the tree even when
        // exportDocumentStructure is false. The caller's flag can add a tree but never remove one.
        return this.getComplianceSpec().requiresTaggedStructure() || this.exportDocumentStructure;
    }

    /**
     * Gets a value indicating whether PDF document structure should put word language as SPAN tag into the generated PDF file.
     */
    public boolean getExportLanguageToSpanTag()
    {
        return this.exportLanguageToSpanTag;
    }
    public boolean getExportParagraphGraphicsToArtifact()
    {
        return this.exportParagraphGraphicsToArtifact;
    }
    /**
     * Gets a value indicating whether floating shapes are to be exported in the logical order, directly after their anchor paragraphs.
     *  default value is false
     * @return <c>flag value</c>
     */
    public boolean getExportFloatingShapesAsInlineTag()
    {
        return this.floatingShapesAsInlineTag;
    }

    /**
     * Gets a value indicating whether the document should be printed on
     * both sides of the paper in such a way that the contents can be assembled into
     * a booklet by folding the printed pages in the middle.
     * @return <c>true</c>, if the document should be printed with the Book Fold option selected; otherwise, <c>false</c>.
     */
    public boolean getUseBookFoldPrintingSettings()
    {
        return this.useBookFoldPrintingSettings;
    }
    /**
     * Returns the options used to downsampling the images in a document.
     */
    public DownsampleOptions getDownsampleOptions()
    {
        return this.downsampleOptions;
    }
    /**
     * Gets a value that specifies how a document is displayed on a PDF reader
     */
    public int getPageLayout()
    {
        return this.pageLayout;
    }
    /**
     * Gets a value that specifies how the document should display outline,
     * full screen, xfa and bookmarks window inside a PDF reader
     */
    public int getPageMode()
    {
        return this.pageMode;
    }
    /**
     * Gets a value that specifies the color space export mode for images
     */
    public int getImageColorSpaceExportMode()
    {
        return this.imageColorSpaceExportMode;
    }

    /**
     * Gets a value that determines how DML effects should be rendered.
     * When the compliance does not support DML effects this setting always returns 1.
     */
    @Override
    public int getDmlEffectsRenderingMode()
    {
        // Under a compliance level without DML effects support this reports 1 whatever the base
        // class holds. The stored setting stays unchanged and applies again if compliance changes.
        return this.getComplianceSpec().supportsDmlEffects() ? super.getDmlEffectsRenderingMode()
            : 1;
    }
    /**
     * Gets a value determining how Bookmarks, PageRef and Bookmark fields in headers/footers should be exported into the output PDF file.
     * @return <c>the export mode</c>
     */
    public int getHeaderFooterBookmarksExportMode()
    {
        return this.headerFooterBookmarksExportMode;
    }

    /**
     * Gets the PDF standard used when converting to PDF.
     */
    public int getCompliance()
    {
        return this.compliance;
    }
    final ComplianceSpec getComplianceSpec()
    {
        // A new spec is built on every call. A bad compliance value therefore fails in each
        // caller, such as needsStructureTree, getDmlEffectsRenderingMode and toInternalWriter.
        return complianceFor(this.getCompliance());
    }

    /**
     * Accepts only codes 0 to 12; any other value throws here. The codes do not follow the spec
     * fields in order: code 2 gives (0, 2, 0) but code 3 gives (0, 1, 0).
     */
    private static ComplianceSpec complianceFor(int compliance)
    {
        switch (compliance)
        {
            case 0: return new ComplianceSpec(0, 0, 0);
            case 1: return new ComplianceSpec(1, 0, 0);
            case 2: return new ComplianceSpec(0, 2, 0);
            case 3: return new ComplianceSpec(0, 1, 0);
            case 4: return new ComplianceSpec(0, 4, 0);
            case 5: return new ComplianceSpec(0, 3, 0);
            case 6: return new ComplianceSpec(0, 6, 0);
            case 7: return new ComplianceSpec(0, 5, 0);
            case 8: return new ComplianceSpec(1, 7, 0);
            case 9: return new ComplianceSpec(1, 8, 0);
            case 10: return new ComplianceSpec(1, 7, 2);
            case 11: return new ComplianceSpec(0, 0, 1);
            case 12: return new ComplianceSpec(1, 0, 2);
            default: throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: compliance");
        }
    }

    @Override
    final boolean supportsFixedPageFeatures()
    {
        // Always true for PDF output.
        return true;
    }

    /**
     * Gets the file attachments embedding mode.
     */
    public int getAttachmentsEmbeddingMode()
    {
        return this.attachmentsEmbeddingMode;
    }
    final boolean hasAttachmentsEmbedding()
    {
        // Both conditions must hold. A nonzero mode is ignored under a compliance level that does
        // not support attachments.
        return this.getComplianceSpec().supportsAttachments()
            && this.getAttachmentsEmbeddingMode() != 0;
    }

    /**
     * Builds a new writer from the current settings on each call. Later changes to this object do
     * not reach a writer already returned.
     */
    final PdfDocumentWriter toInternalWriter(Document document)
    {
        PdfDocumentWriter writer = new PdfDocumentWriter(document.getSectionOptions());
        writer.setOutlineOptions(this.getOutlineOptions().toInternalOptions());
        writer.setTextCompression(PdfEnumConverter.toTextCompression(textCompression));
        writer.setComplianceSpec(this.getComplianceSpec());
        writer.setJpegQuality(this.getJpegQuality());
        writer.setDownsampleOptions(this.getDownsampleOptions().toInternalOptions());
        writer.setEmbedFullFonts(this.embedFullFonts);
        writer.setFontEmbeddingMode(PdfEnumConverter.toFontEmbeddingMode(fontEmbeddingMode));
        writer.setUseCoreFonts(this.useCoreFonts);
        writer.setCustomPropertiesExport(PdfEnumConverter.toCustomPropertiesExport(this.getCustomPropertiesExport()));
        // Metafile options depend on the document and on the optimize flag, so they are converted
        // for each document.
        writer.setMetafileRenderingOptions(this.getMetafileRenderingOptions().toInternalOptions(document,
            this.getOptimizeOutput()));
        writer.setOpenHyperlinksInNewWindow(this.openHyperlinksInNewWindow);
        writer.setPageMode(PdfEnumConverter.toPageMode(this.getPageMode()));
        writer.setPageLayout(PdfEnumConverter.toPageLayout(this.getPageLayout()));
        writer.setStructureTreeRequired(this.needsStructureTree());
        writer.setImageColorSpaceExportMode(PdfEnumConverter.toImageColorSpaceExportMode(this.getImageColorSpaceExportMode()));
        writer.setPreblendImages(this.preblendImages);
        writer.setDisplayDocTitle(this.displayDocTitle);
        writer.setAdditionalTextPositioning(this.additionalTextPositioning);
        writer.setInterpolateImages(this.interpolateImages);
        writer.setCacheBackgroundGraphics(this.cacheBackgroundGraphics);
        writer.setOptimizeOutput(this.getOptimizeOutput());
        writer.setRenderChoiceFormFieldBorder(this.getRenderChoiceFormFieldBorder());
        writer.setAttachmentsEmbeddingMode(PdfEnumConverter.toAttachmentsEmbeddingMode(this.getAttachmentsEmbeddingMode()));
        writer.setGenerateFormFieldScripts(this.getGenerateFormFieldScripts());

        // A null encryptionDetails or digitalSignatureDetails leaves the writer's own defaults in
        // place.
        if (this.encryptionDetails != null)
        {
            writer.setEncryptionDetails(this.encryptionDetails.toInternalDetails());
        }
        if(this.digitalSignatureDetails != null)
        {
            writer.setDigitalSignatureDetails(digitalSignatureDetails.toInternalDetails());
        }
        // Zoom behavior 0 leaves the writer's zoom untouched, and zoomFactor is then ignored.
        if (this.getZoomBehavior() != 0)
        {
            writer.setZoomEnabled(true);
            writer.setZoomBehavior(PdfEnumConverter.toZoomBehavior(this.zoomBehavior));
            // Percent becomes a scale factor: 150 gives 1.5f. A factor left at 0 gives 0.0f.
            writer.setZoomFactor(((float)this.getZoomFactor()) / 100f);
        }
        
        writer.setImageCompression(PdfEnumConverter.toImageCompression(this.getImageCompression()));
        writer.setWarningCallback(new WarningCallbackAdapter(document.getWarningCallback()));
        return writer;
    }
}
