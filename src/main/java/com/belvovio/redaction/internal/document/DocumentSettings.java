/*
 * Stores per-document option values as plain fields with fixed defaults, and makes independent
 * copies of them. A copy starts as a field-by-field clone from Object.clone, then each nested
 * member named in cloneSettings is replaced by its own deep copy, so changing the copy's lists,
 * styles, section properties or other named members leaves the original as it was. Small helpers
 * read or set groups of related flags together: the font embedding trio, the five spacing flags
 * and the layout mode check.
 */
package com.belvovio.redaction.internal.document;

final class DocumentSettings implements Cloneable {

    /**
     * Primitive and string fields are carried over by the shallow clone alone; only the nested
     * objects reassigned below get new instances.
     */
    final DocumentSettings cloneSettings() {
        var s = (DocumentSettings) memberwiseClone();
        s.lists = lists.deepClone();
        s.mailMerge = mailMerge.deepClone();
        s.zoom = zoom.deepClone();
        s.writeProtection = writeProtection.deepClone();
        s.sectionProperties = (SectionProperties) sectionProperties.deepCopy();
        s.compatibility = compatibility.deepClone();
        s.viewOptions = viewOptions.deepClone();
        s.hyphenation = hyphenation.cloneOptions();
        // The font table is rebuilt as a new FontTable over the fonts the original returns,
        // instead of through a clone method like the members around it.
        s.fontTable = new FontTable(fontTable.getFonts());
        s.pageSize = pageSize.copy();
        s.styles = styles.deepClone();
        s.frames = frames.deepClone();
        s.bookmarks = bookmarks.deepClone();
        return s;
    }

    /**
     * Overwrites the three embedding flags with the collection's values, whatever was set before.
     */
    final void setFontEmbedding(FontInfoCollection fontInfo) {
        embedTrueTypeFonts = fontInfo.getEmbedTrueTypeFonts();
        embedSystemFonts = fontInfo.getEmbedSystemFonts();
        saveSubsetFonts = fontInfo.getSaveSubsetFonts();
    }

    final boolean usesPrintLayout() {
        // With the default layoutMode of 0 this returns false; only modes 3 and 4 count.
        return layoutMode == 3 || layoutMode == 4;
    }

    final boolean hasAnySpacing() {
        // True when at least one of the five spacing flags is set. All five default to true, so a
        // new instance reports true until setSpacingEnabled(false) is called.
        return useFontSpacing || useTypographicSpacing || useGridSpacing || useCharSpacing || useLineSpacing;
    }

    /**
     * Sets all five flags to the same value, so afterwards hasAnySpacing returns exactly that
     * value.
     */
    final void setSpacingEnabled(boolean value) {
        useFontSpacing = value;
        useTypographicSpacing = value;
        useGridSpacing = value;
        useCharSpacing = value;
        useLineSpacing = value;
    }

    int revisionMode;
    boolean trackChanges;
    boolean allowSpaceCompression;
    boolean suppressSpacing;
    boolean widowControl;
    boolean embedTrueTypeFonts;
    boolean embedSystemFonts;
    boolean saveSubsetFonts;
    boolean autoSpaceDE;
    boolean showHiddenText;
    boolean autoHyphenation;
    boolean adjustLineHeight;
    boolean doNotExpand;
    /**
     * Private, unlike most fields here, and replaced with a deep clone in cloneSettings.
     */
    private ListTable lists = new ListTable();
    int nextListId = 0;
    int defaultTableWidth = 0;
    String lang = "";
    boolean printHiddenText;
    boolean shouldUpdateFields;
    boolean hasHeaderFooter;
    FontTable fontTable = new FontTable();
    int viewType = 2;
    int layoutMode = 0;
    boolean hasDocVars;
    boolean useDefaultSettings = false;
    int revisionAuthorCount = 0;
    MailMergeSettings mailMerge = new MailMergeSettings();
    boolean hasMacros;
    boolean useFontSpacing = true;
    boolean useTypographicSpacing = true;
    boolean useGridSpacing = true;
    boolean useCharSpacing = true;
    boolean useLineSpacing = true;
    ZoomSettings zoom = new ZoomSettings();
    WriteProtection writeProtection = new WriteProtection();
    int defaultTabStop = 720;
    HyphenationOptions hyphenation = new HyphenationOptions();
    boolean hasGutter;
    boolean mirrorMargins;
    boolean evenAndOddHeaders;
    int pageNumberStart = 0;
    int defaultLanguageId = 12287;
    boolean trackFormatting;
    int schemaVersion;
    int headerDistance = 180;
    int footerDistance = 180;
    int columnCount = 1;
    int copiesToPrint = 1;
    boolean useSmartQuotes = true;
    int leftRightMargin = 1800;
    int topBottomMargin = 1440;
    boolean gutterAtTop;
    boolean rtlGutter;
    int nextRsid = 0;
    boolean removePersonalInfo;
    int maxHyphens;
    String templatePath;
    String attachedTemplate;
    String defaultStyleName;
    boolean hasPassword;
    int drawingScale = 0;
    boolean useFieldCodes;
    boolean updateOnOpen;
    boolean showParagraphMarks;
    boolean showDrawings;
    boolean showPictures;
    boolean showObjects;
    int dpi = 96;
    int defaultPrintCopies = 3;
    boolean pagination = true;
    boolean autoTableResize;
    boolean useCustomTabs;
    boolean hasEmptyFrames;
    boolean breakOnPage;
    boolean breakOnColumn;
    boolean isDraft;
    boolean isTemplate;
    String revisionLabel;
    boolean useTextBox;
    boolean hasMacroProject;
    boolean isReadOnly;
    int scaleFactor;
    TableSettings tables = new TableSettings();
    int defaultPageHeight;
    SectionProperties sectionProperties = new SectionProperties();
    CompatibilityOptions compatibility = new CompatibilityOptions();
    ViewOptions viewOptions = new ViewOptions();
    CloneableSize pageSize = new CloneableSize();
    StyleSettings styles = new StyleSettings();
    FrameCollection frames = new FrameCollection();
    BookmarkTable bookmarks = new BookmarkTable();
    boolean hasTitlePage;
    boolean showDocProps;
    boolean hasHeaderBorder;
    boolean showFieldShading;
    boolean useHalfWidth;
    boolean useFullWidth;
    boolean isAllowed;
    String authorName;
    boolean showAuthor;
    int revisionId;
    String subject;
    int minorVersion;
    int defaultOutlineLevel = 9;
    boolean hasSpacing;
    boolean isEmbedded;
    boolean hasCustomXml;
    boolean showRuler;
    boolean autoFit = true;
    boolean isPrinting;
    boolean showGridlines;
    boolean showFormFields;
    int bookmarkDepth;
    boolean isTrackedOnly;

    /**
     * Object.clone copies every field reference as it is. The class implements Cloneable, so the
     * checked exception cannot occur here and is rethrown unchecked only to satisfy the compiler.
     */
    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
