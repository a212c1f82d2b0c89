/*
 * Holds the save settings shared by every output format and turns a numeric save format code, or a
 * file name, into the matching concrete options subclass. Each setting is a private field with a
 * default that is set once at construction. Only four of them (pretty format, anti-aliasing, the
 * last-printed property and the ambiguous text font flag) have public setters here. Two
 * package-private flags can only be switched off, through the clear methods. The file name
 * overload reduces to the numeric factory, so both creation routes share one table of codes and
 * one failure mode.
 */
package com.belvovio.redaction.internal.document;

import java.util.TimeZone;
import com.belvovio.redaction.internal.chart.axis.internal.FileNameUtil;
import com.belvovio.redaction.internal.chart.axis.internal.StreamHelper;
import com.belvovio.redaction.internal.chart.axis.internal.TimeZoneHelper;

public abstract class SaveOptions {
    private boolean preserveFormatting;
    private boolean exportGeneratorName = true;
    private String tempFolder;
    private boolean updateOleControlImages;
    private boolean prettyFormat;
    private boolean useAntiAliasing;
    private boolean useHighQualityRendering = false;
    private int dmlRenderingMode = 1;
    private int dmlEffectsRenderingMode = 0;
    private int imlRenderingMode = 1;
    /**
     * Starts as an empty string rather than null, and nothing in this class assigns it again.
     */
    private String defaultTemplate = "";
    private boolean updateFields = true;
    private boolean updateLastSavedTimeProperty;
    private boolean updateLastPrintedProperty;
    private boolean updateCreatedTimeProperty = false;
    private boolean memoryOptimization = false;
    private boolean updateAmbiguousTextFont = false;
    private int dml3DEffectsRenderingMode = 0;
    private IDocumentSavingCallback progressCallback;
    private boolean allowEmbeddingPostScriptFonts;
    /**
     * Evaluated once per instance when the object is constructed, not on each call to
     * getCustomTimeZoneInfo.
     */
    private TimeZone customTimeZoneInfo = TimeZoneHelper.getTimeZone();
    private boolean retainOriginalLayout = true;
    /**
     * Private and assigned only here, so isKeepRevisionMarks returns true for every instance; the
     * same holds for useLegacyLayout.
     */
    private boolean keepRevisionMarks = true;
    private boolean useLegacyLayout = true;
    private boolean allowTrackChanges = true;

    protected SaveOptions() {
    }

    final boolean isPreserveFormatting() {
        return this.preserveFormatting;
    }

    /**
     * Each subclass reports the code it was built for; for the classes that take the code in their
     * constructor this is how one class serves several codes.
     */
    public abstract int getSaveFormat();

    /**
     * Non-final package-private defaults; subclasses may override them to change paging and
     * section-break behaviour for their format.
     */
    boolean isFlatPagesOutput() {
        return false;
    }

    boolean isSectionBreakEnabled() {
        return true;
    }

    public boolean getExportGeneratorName() {
        return this.exportGeneratorName;
    }

    public String getTempFolder() {
        return this.tempFolder;
    }

    public boolean getUpdateOleControlImages() {
        return this.updateOleControlImages;
    }

    public boolean getPrettyFormat() {
        return this.prettyFormat;
    }

    public void setPrettyFormat(boolean value) {
        this.prettyFormat = value;
    }

    public boolean getUseAntiAliasing() {
        return this.useAntiAliasing;
    }

    public void setUseAntiAliasing(boolean value) {
        this.useAntiAliasing = value;
    }

    public boolean getUseHighQualityRendering() {
        return this.useHighQualityRendering;
    }

    public int getDmlRenderingMode() {
        return this.dmlRenderingMode;
    }

    public int getDmlEffectsRenderingMode() {
        return this.dmlEffectsRenderingMode;
    }

    public int getImlRenderingMode() {
        return this.imlRenderingMode;
    }

    public String getDefaultTemplate() {
        return this.defaultTemplate;
    }

    public boolean getUpdateFields() {
        return this.updateFields;
    }

    public boolean getUpdateLastSavedTimeProperty() {
        return this.updateLastSavedTimeProperty;
    }

    public boolean getUpdateLastPrintedProperty() {
        return this.updateLastPrintedProperty;
    }

    public void setUpdateLastPrintedProperty(boolean value) {
        this.updateLastPrintedProperty = value;
    }

    public boolean getUpdateCreatedTimeProperty() {
        return this.updateCreatedTimeProperty;
    }

    public boolean getMemoryOptimization() {
        return this.memoryOptimization;
    }

    public boolean getUpdateAmbiguousTextFont() {
        return this.updateAmbiguousTextFont;
    }

    public void setUpdateAmbiguousTextFont(boolean value) {
        this.updateAmbiguousTextFont = value;
    }

    /**
     * Codes are grouped by family, and one class can cover several codes. For example, 23 gives
     * new OoxmlSaveOptions(23), while 41 and 46 both give XpsSaveOptions with the code passed on.
     * 71 uses the no-argument XamlFlowSaveOptions constructor and 72 passes the code. Any code not
     * listed, such as 43 or 0, throws IllegalArgumentException instead of returning null.
     */
    public static SaveOptions createSaveOptions(int saveFormat) {
        switch(saveFormat) {
            case 10:
            case 11:
                return new DocSaveOptions(saveFormat);
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return new OoxmlSaveOptions(saveFormat);
            case 30:
                return new RtfSaveOptions();
            case 31:
                return new WordML2003SaveOptions();
            case 40:
                return new PdfSaveOptions();
            case 41:
                return new XpsSaveOptions(41);
            case 42:
                return new XamlFixedSaveOptions();
            case 44:
                return new SvgSaveOptions();
            case 45:
                return new HtmlFixedSaveOptions();
            case 46:
                return new XpsSaveOptions(46);
            case 47:
                return new PsSaveOptions();
            case 48:
                return new PclSaveOptions();
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                return new HtmlSaveOptions(saveFormat);
            case 60:
            case 61:
                return new OdtSaveOptions(saveFormat);
            case 70:
                return new TxtSaveOptions();
            case 71:
                return new XamlFlowSaveOptions();
            case 72:
                return new XamlFlowSaveOptions(saveFormat);
            case 73:
                return new MarkdownSaveOptions();
            case 80:
                return new XlsxSaveOptions();
            case 81:
                return new DoclingSaveOptions();
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
                return new ImageSaveOptions(saveFormat);
            default:
                throw new IllegalArgumentException("Invalid save format requested.");
        }
    }

    /**
     * Maps the extension to a load format and then to a save format, and passes that to the
     * numeric factory. An extension whose derived save code is not in the switch therefore ends in
     * the same IllegalArgumentException. Exceptions from the helper calls propagate unchanged.
     */
    public static SaveOptions createSaveOptions(String fileName) throws Exception {
        String extension = FileNameUtil.getExtension(fileName);
        int format = StreamHelper.extensionToFormat(extension);
        int saveFormat = FileFormatUtil.toSaveFormat(format);
        return createSaveOptions(saveFormat);
    }

    public int getDml3DEffectsRenderingMode() {
        return this.dml3DEffectsRenderingMode;
    }

    public IDocumentSavingCallback getProgressCallback() {
        return this.progressCallback;
    }

    public boolean getAllowEmbeddingPostScriptFonts() {
        return this.allowEmbeddingPostScriptFonts;
    }

    public TimeZone getCustomTimeZoneInfo() {
        return this.customTimeZoneInfo;
    }

    /**
     * Starts true and can only go from true to false, through clearRetainOriginalLayout;
     * allowTrackChanges follows the same one-way rule.
     */
    final boolean isRetainOriginalLayout() {
        return this.retainOriginalLayout;
    }

    // The argument is ignored; the flag can only be cleared.
    final void clearRetainOriginalLayout(boolean value) {
        this.retainOriginalLayout = false;
    }

    final boolean isKeepRevisionMarks() {
        return this.keepRevisionMarks;
    }

    final boolean isUseLegacyLayout() {
        return this.useLegacyLayout;
    }

    final boolean isAllowTrackChanges() {
        return this.allowTrackChanges;
    }

    // The argument is ignored; the flag can only be cleared.
    final void clearAllowTrackChanges(boolean value) {
        this.allowTrackChanges = false;
    }
}
