package com.belvovio.redaction.internal.c.a.w;

import com.belvovio.redaction.internal.c.a.w.ref.RefBoolean;
import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.ExtensionList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class PageLayout extends CellContent2 {
    private Document document;
    private MainStory mainStory;
    private FootnoteStory footnoteStory;
    private EndnoteStory endnoteStory;
    private HeaderStory headerStory;
    private ConvertSettings outlineState;
    private ExtensionList<BookmarkItem> layoutTokens;
    private LinkedHashMap<FieldChar, FieldContext2> fieldContexts = new LinkedHashMap<FieldChar, FieldContext2>();
    private LinkedHashMap<PageSettings, ArrayList<FieldRef2>> mainRefMap = new LinkedHashMap<PageSettings, ArrayList<FieldRef2>>();
    private LinkedHashMap<PageSettings, ArrayList<FieldRef2>> alternateRefMap = new LinkedHashMap<PageSettings, ArrayList<FieldRef2>>();
    private LayoutCache layoutCache;
    private LinkedHashMap<Paragraph, OutlineTitles> paragraphOutlines = new LinkedHashMap<Paragraph, OutlineTitles>();
    private ChangeTracker<String> seenStrings = new ChangeTracker<String>();
    private FootnoteLayoutManager footnoteLayoutManager;
    private boolean outlinesBuilt;
    private LayoutContext2 layoutContext;
    private int layoutPass;
    private boolean refsCollected;
    private boolean hasFieldRefs;
    private boolean hasNonFieldRefs;
    private DeferredQueue layoutWalker;
    private boolean pendingLayoutFlag;
    private ChangeTracker<CellContent2> pendingLayouts = new ChangeTracker<CellContent2>();

    private LinkedHashMap<Footnote, FootnoteLayout> footnoteLayouts;
    private LinkedHashMap<FieldChar, FieldItem> fieldStates;

    @Override
    final int getNodeType() {
        return 64;
    }

    @Override
    final FieldStory getStory() {
        return null;
    }

    @Override
    final void sendAsync(Object param, AsyncSendContext directive) {
        throw new IllegalStateException("DocumentLayout.SendAsync");
    }

    @Override
    final PageLayout getDocumentLayout() {
        return this;
    }

    final MainStory getMainStory() {
        return (MainStory) this.getStoryByType(1, true);
    }

    final FootnoteStory getFootnoteStory() {
        return (FootnoteStory) this.getStoryByType(2, true);
    }

    final EndnoteStory getEndnoteStory() {
        return (EndnoteStory) this.getStoryByType(3, true);
    }

    final HeaderStory getHeaderStory() {
        return (HeaderStory) this.getStoryByType(4, true);
    }

    final Map<PageSettings, ArrayList<FieldRef2>> getMainRefMap() {
        this.collectRefs();
        return this.mainRefMap;
    }

    final Map<PageSettings, ArrayList<FieldRef2>> getAlternateRefMap() {
        this.collectRefs();
        return this.alternateRefMap;
    }

    @Override
    final void reset2() {
        this.resetRefMaps();
        super.reset2();
    }

    private void resetRefMaps() {
        this.mainRefMap = new LinkedHashMap<PageSettings, ArrayList<FieldRef2>>();
        this.alternateRefMap = new LinkedHashMap<PageSettings, ArrayList<FieldRef2>>();
        this.refsCollected = false;
    }

    PageLayout(Document document) {
        this.document = document;
    }

    final FieldStory getStoryByType(int type, boolean createIfNull) {
        switch (type) {
        case 1: {
            if (null == this.mainStory && createIfNull) {
                this.mainStory = new MainStory(this);
            }
            return this.mainStory;
        }
        case 2: {
            if (null == this.footnoteStory && createIfNull) {
                this.footnoteStory = new FootnoteStory(this);
            }
            return this.footnoteStory;
        }
        case 3: {
            if (null == this.endnoteStory && createIfNull) {
                this.endnoteStory = new EndnoteStory(this);
            }
            return this.endnoteStory;
        }
        case 4: {
            if (null == this.headerStory && createIfNull) {
                this.headerStory = new HeaderStory(this);
            }
            return this.headerStory;
        }
        default: {
            return null;
        }
        }
    }

    final DeferredQueue getLayoutWalker() {
        if (null == this.layoutWalker) {
            this.layoutWalker = new DeferredQueue(this);
        }
        return this.layoutWalker;
    }

    final MainStoryCursor getMainStoryCursor() {
        return (MainStoryCursor) this.getMainStory().getCursor();
    }

    @Override
    final LayoutListener2 getLayoutOptions() {
        return this.document.getLayoutOptionsState();
    }

    @Override
    final void setLayoutOptions(LayoutListener2 value) {
        this.document.setLayoutOptionsState(value);
    }

    final boolean isPendingLayout() {
        return this.pendingLayoutFlag;
    }

    final void setPendingLayout(boolean value) {
        this.pendingLayoutFlag = value;
    }

    final void notifyPageLayout(LayoutElement event, int param) throws Exception {
        if (null != this.document.getLayoutOptionsState() && null != this.document.getLayoutOptionsState().getCallback()) {
            PageLayoutCallbackArgs args = new PageLayoutCallbackArgs(this.document, this, ObjectUtils.safeCast(event, DocumentPart.class), param);
            // These events are only reported for sections.
            if (!(event instanceof PageSettings)) {
                switch (args.getEvent()) {
                case 8:
                case 9:
                case 10:
                case 11: {
                    return;
                }
                default:
                    break;
                }
            }
            this.document.getLayoutOptionsState().getCallback().notify(args);
        }
    }

    final RenderOptions3 getRenderOptions() {
        return this.document.getRenderOptions();
    }

    final ConvertSettings getOutlineState() {
        if (null == this.outlineState) {
            this.outlineState = new ConvertSettings();
        }
        return this.outlineState;
    }

    final ExtensionList<BookmarkItem> getLayoutTokens() {
        if (null == this.layoutTokens) {
            this.layoutTokens = new ExtensionList<BookmarkItem>(false);
        }
        return this.layoutTokens;
    }

    final Map<FieldChar, FieldItem> getFieldStates() {
        if (null == this.fieldStates) {
            this.fieldStates = new LinkedHashMap<FieldChar, FieldItem>();
        }
        return this.fieldStates;
    }

    final void registerFieldContext(Field field, FieldContext2 fieldContext) {
        this.fieldContexts.put(field.getStart(), fieldContext);
    }

    final FieldContext2 getFieldContext(Field field) {
        return ObjectUtils.getValue(this.fieldContexts, field.getStart());
    }

    final FootnoteLayout getFootnoteLayout(Footnote footnote) {
        if (null == this.footnoteLayouts) {
            this.footnoteLayouts = new LinkedHashMap<Footnote, FootnoteLayout>();
            if (null != this.getFootnoteStory() && !this.getFootnoteStory().getContent().isEmpty()) {
                this.registerFootnotes((BidiContext) this.getFootnoteStory().getFirstBlock());
            }
            if (null != this.getEndnoteStory() && !this.getEndnoteStory().getContent().isEmpty()) {
                this.registerFootnotes((BidiContext) this.getEndnoteStory().getFirstBlock());
            }
        }
        return ObjectUtils.getValue(this.footnoteLayouts, footnote);
    }

    final IWarningCallback getWarningCallback() {
        if (null == this.document) {
            return null;
        }
        return this.document.getWarningCallback();
    }

    final boolean addUniqueString(String value) {
        if (!this.seenStrings.contains(value)) {
            this.seenStrings.add(value);
            return false;
        }
        return true;
    }

    final void runLayout() throws Exception {
        this.raiseLayoutEvent(this, 6);
        this.getLayoutWalker().getPageLayout().getMainStory().prepareLayout();
        this.layoutContext = new LayoutContext2(this.document);
        this.getLayoutWalker().processSection(null);
        PageLayout.layoutAllSections(this.getLayoutWalker());
        this.fieldContexts.clear();
        this.raiseLayoutEvent(this, 7);
        this.layoutContext = null;
    }

    final LayoutContext2 getLayoutContext() {
        return this.layoutContext;
    }

    final LayoutCache getLayoutCache() {
        if (null == this.layoutCache) {
            this.layoutCache = new LayoutCache();
        }
        return this.layoutCache;
    }

    final void layoutFootnoteSeparators(Document document, DeferredQueue layoutWalker) throws Exception {
        if (null != this.footnoteStory) {
            this.layoutFootnoteSeparator(document, layoutWalker, 0, 12, '\u0003');
            this.layoutFootnoteSeparator(document, layoutWalker, 1, 13, '\u0004');
            this.layoutFootnoteSeparator(document, layoutWalker, 2, 14, '\u0000');
        }
        if (null != this.endnoteStory) {
            this.layoutFootnoteSeparator(document, layoutWalker, 3, 15, '\u0003');
            this.layoutFootnoteSeparator(document, layoutWalker, 4, 16, '\u0004');
            this.layoutFootnoteSeparator(document, layoutWalker, 5, 17, '\u0000');
        }
    }

    final FootnoteLayoutManager getFootnoteLayoutManager() {
        if (null == this.footnoteLayoutManager) {
            this.footnoteLayoutManager = this.createFootnoteLayout();
        }
        return this.footnoteLayoutManager;
    }

    final ArrayList<String> getOutlineTitles(FormattedNode seRun) throws Exception {
        OutlineTitles titles = this.findParagraphOutline(seRun);
        if (null == titles) {
            return new ArrayList<String>();
        }
        return titles.getTitles();
    }

    final int getOutlineIndex(FormattedNode seRun) throws Exception {
        OutlineTitles titles = this.findParagraphOutline(seRun);
        if (null == titles) {
            return -1;
        }
        return titles.getIndex();
    }

    private OutlineTitles findParagraphOutline(FormattedNode seRun) throws Exception {
        this.buildOutlines();
        ParagraphItem paragraphItem = (ParagraphItem) seRun.getItem();
        Paragraph paragraph = paragraphItem.getParagraph();
        paragraph.getDocument();
        return ObjectUtils.getValue(this.paragraphOutlines, paragraph);
    }

    private FootnoteLayoutManager createFootnoteLayout() {
        FootnoteLayoutManagerImpl layout = new FootnoteLayoutManagerImpl(this.document, this.createLayoutSettings());
        return layout;
    }

    private LayoutSettingsBase createLayoutSettings() {
        this.document.getLayoutOptionsState();
        LayoutSettings settings = new LayoutSettings();
        settings.setDmlEffectsRenderingMode(this.document.getLayoutOptionsState().getDmlEffectsRenderingMode());
        settings.setWarningHandler(new WarningCallbackAdapter(this.document.getWarningCallback()));
        return settings;
    }

    private void registerFootnotes(BidiContext footnotes) {
        for (BidiContext footnote1 = footnotes; null != footnote1; footnote1 = (BidiContext) footnote1.getNextBlock()) {
            FootnoteLayout layout = (FootnoteLayout) ((FootnoteBlock) footnote1).getLayout();
            this.footnoteLayouts.put(layout.getFootnote(), layout);
        }
    }

    private static void layoutAllSections(final DeferredQueue layoutWalker) throws Exception {
        LinkedHashMap<FieldStory, Boolean> field2Stories = new LinkedHashMap<FieldStory, Boolean>();
        PageLayout documentLayout = layoutWalker.getPageLayout();
        final MainStory mainStory = documentLayout.getMainStory();
        int locked = mainStory.updateLayoutState(1);
        PageLayout.layoutStoryRefs(layoutWalker, field2Stories);
        if (mainStory.updateLayoutState(1) != locked) {
            documentLayout.layoutPass = 1;
            PageLayout.layoutStoryRefs(layoutWalker, field2Stories);
        }
        mainStory.updateLayoutState(2);
        documentLayout.layoutPass = 0;
    }

    final int getLayoutPass() {
        return this.layoutPass;
    }

    private static void layoutStoryRefs(DeferredQueue layoutWalker, Map<FieldStory, Boolean> dirtyMainFieldStories) throws Exception {
        PageLayout documentLayout = layoutWalker.getPageLayout();
        LayoutContext2 layoutContext = documentLayout.layoutContext;
        MainStory mainStory = layoutWalker.getPageLayout().getMainStory();
        for (PageSettings section = (PageSettings) mainStory.getFirst(); null != section; section = (PageSettings) section.getNext()) {
            if (MainStoryCursor.needsLayout(section)) {
                if (section.isEmpty()) {
                    final PageSettings nextSection = (PageSettings) section.getNext();
                    section.remove();
                    if (null == nextSection) {
                        return;
                    }
                    section = nextSection;
                    nextSection.isEmpty();
                }
                HeaderFooterStory.prepareForSection(section, true);
                HeaderFooterStory.prepareForSection(section, false);
                PageLayout.layoutRefStory(section.getHeaderPart(), dirtyMainFieldStories, layoutContext);
                PageLayout.layoutRefStory(section.getFooterPart(), dirtyMainFieldStories, layoutContext);
                layoutWalker.processSection(section);
            }
        }
    }

    private static void layoutRefStory(DocumentPart refStory, Map<FieldStory, Boolean> dirtyMainFieldStories, LayoutContext2 layoutContext) throws Exception {
        if (null == refStory) {
            return;
        }
        BreakItem breakItem = (BreakItem) refStory.getSection().getParent();
        FieldStory source = refStory.getStory();
        HeaderFooterStory key = ListLevelMatcher.find(breakItem, source.getStoryType(), false);
        RefBoolean hadKey = new RefBoolean(false);
        boolean dirty = !ObjectUtils.tryGetValue(dirtyMainFieldStories, key, hadKey);
        boolean hadKeyValue = hadKey.get();
        if (dirty) {
            dirtyMainFieldStories.put(key, !PageLayout.layoutField(source, layoutContext));
        } else if (!hadKeyValue) {
            PageLayout.layoutField(source, layoutContext);
        }
    }

    private static boolean layoutField(FieldStory field, LayoutContext2 layoutContext) throws Exception {
        if (null == field || field.isLayoutSkipped() || field.getContent().isEmpty()) {
            return false;
        }
        ArrayList<ArrayList<FieldItem>> runs = PageLayout.collectFieldRuns(field);
        for (int i = 0; i < runs.size(); ++i) {
            ArrayList<FieldItem> run = (ArrayList<FieldItem>) runs.get(i);
            ((FieldItem) run.get(run.size() - 1)).layout(layoutContext);
        }
        if (runs.size() > 0) {
            return true;
        }
        return false;
    }

    static ArrayList<ArrayList<FieldItem>> collectFieldRuns(FieldStory field) {
        ArrayList<ArrayList<FieldItem>> list = new ArrayList<ArrayList<FieldItem>>();
        PageLayout.collectRuns(list, field);
        return list;
    }

    private static void collectRuns(ArrayList<ArrayList<FieldItem>> list, FieldStory field) {
        ItemEnumerator e = field.getContent().createEnumerator();
        e.reset();
        ArrayList<FieldItem> run = null;
        NodeStateTracker ps = new NodeStateTracker();
        int level = 0;
        while (e.moveNext()) {
            ContentNode node = (ContentNode) e.getCurrent();
            ps.track(node);
            if (node instanceof ContentControlNode && node.hasNestedStory() && !ps.isSuppressed()) {
                NestedStory cc = node.getNestedStory(false);
                if (null != cc) {
                    PageLayout.collectRuns(list, cc);
                }
            } else {
                if (!(node instanceof FieldItem)) continue;
                FieldItem fieldItem = (FieldItem) node;
                switch (fieldItem.getCharType()) {
                case 2: {
                    if (level == 0) {
                        run = new ArrayList<FieldItem>();
                    }
                    ++level;
                    if (!FieldTypes.isLayoutDependent(fieldItem.getField().getFieldType())) break;
                    ListUtil.add(run, fieldItem);
                    break;
                }
                case 3: {
                    if (--level != 0 || fieldItem.isIgnored()) break;
                    if (run.size() <= 0 || run.get(run.size() - 1) != fieldItem.getStartItem()) {
                        ListUtil.add(run, fieldItem.getStartItem());
                    }
                    ListUtil.add(list, run);
                }
                }
            }
        }
    }

    private void layoutFootnoteSeparator(Document document, DeferredQueue layoutWalker, int separatorIndex, int notifyCode, char specialChar) throws Exception {
        FootnoteSeparator separator = document.getFootnoteSeparators().getByFootnoteSeparatorType(separatorIndex);
        if (null == separator) {
            if (separatorIndex == 2 || separatorIndex == 5) {
                return;
            }
            separator = PageLayout.createFootnoteSeparator(document, separatorIndex, specialChar);
        }
        if (!separator.hasChildNodes()) {
            PageLayout.appendSeparatorParagraph(document, separator);
        }
        if (null != separator) {
            separator.hasChildNodes();
        }
        this.getLayoutCache().update(this, notifyCode);
        DocumentWalker walker = new DocumentWalker(separator, this.document.getLayoutOptionsState(), this.getOutlineState(), notifyCode);
        while (walker.hasNext()) {
            layoutWalker.enqueue(walker.next());
        }
    }

    private void collectRefs() {
        if (this.refsCollected) {
            return;
        }
        FieldStory headers = this.getStoryByType(4, false);
        if (null != headers && !headers.getContent().isEmpty()) {
            for (BidiContext s = (StoryRefEntry) this.getHeaderStory().getFirstBlock(); null != s; s = (BidiContext) s.getNextBlock()) {
                FieldRef2 ref = (FieldRef2) s.getFirst();
                PageSettings mainRefSection = (PageSettings) ref.getContainer();
                CommentItem refMark = ((StoryRefEntry) s).getRefMark();
                ContentNode node = refMark.getAnchorNode();
                if (null != mainRefSection || !refMark.isInField() || !refMark.getParent().getStory().isAuxiliary() && refMark.getParent().getStory().getStoryType() != 5) {
                    for (PageSettings refSection = (null != node) ? node.getSection() : mainRefSection; null != refSection; refSection = (PageSettings) refSection.getNext()) {
                        LinkedHashMap<PageSettings, ArrayList<FieldRef2>> refMap;
                        if (refSection == mainRefSection) {
                            refMap = this.mainRefMap;
                        } else {
                            refMap = this.alternateRefMap;
                        }
                        ArrayList<FieldRef2> refs = ObjectUtils.getValue(refMap, refSection);
                        if (null == refs) {
                            refs = new ArrayList<FieldRef2>();
                            ObjectUtils.addEntry(refMap, refSection, refs);
                        }
                        ListUtil.add(refs, ref);
                        if (refSection == mainRefSection) {
                            break;
                        }
                    }
                    if (!this.hasFieldRefs && refMark.isInField()) {
                        this.hasFieldRefs = true;
                    }
                    if (!this.hasNonFieldRefs && !refMark.isInField()) {
                        this.hasNonFieldRefs = true;
                    }
                }
            }
            this.refsCollected = true;
        }
    }

    final boolean hasFieldRefsCollected() {
        this.collectRefs();
        return this.hasFieldRefs;
    }

    final void invalidateLayouts(ContainerFormat section) {
        ArrayList<CellContent2> invalidatedLayouts = new ArrayList<CellContent2>();
        LayoutInvalidator invalidator = new LayoutInvalidator(section);
        for (CellContent2 layout : this.pendingLayouts) {
            boolean reference = section.getParent() == PageLayout.getLayoutOwner(layout);
            if (!reference) continue;
            boolean def = invalidator.isCompatible(layout.getInvalidator());
            if (def) continue;
            ListUtil.add(invalidatedLayouts, layout);
        }
        if (invalidatedLayouts.size() > 0) {
            this.removeLayouts(invalidatedLayouts);
        }
    }

    private static CellContent2 getLayoutOwner(CellContent2 layout) {
        switch (layout.getNodeType()) {
        case 8: {
            return layout.getParent().getParent();
        }
        case 32: {
            return layout.getParent();
        }
        default: {
            return null;
        }
        }
    }

    private void removeLayouts(ArrayList<CellContent2> invalidatedLayouts) {
        for (CellContent2 layout : invalidatedLayouts) {
            this.pendingLayouts.remove(layout);
            layout.setInvalidator(LayoutInvalidator.INVALIDATED);
        }
    }

    final void onStoryChanged(Frame textBox) {
        ContainerFormat section = (ContainerFormat) CharUtils.getOuterFrame((DocumentPart) textBox).getContainer();
        if (section.getContainerType() != 2) {
            return;
        }
        ArrayList<CellContent2> invalidatedLayouts = new ArrayList<CellContent2>();
        LayoutInvalidator invalidator = new LayoutInvalidator(section);
        for (CellContent2 layout : this.pendingLayouts) {
            if (layout.getParent() == null) {
                ListUtil.add(invalidatedLayouts, layout);
                continue;
            }
            if (PageLayout.getLayoutOwner(layout).getNodeType() != 2 || layout != textBox.getParent() && invalidator.isCompatible(layout.getInvalidator())) continue;
            ListUtil.add(invalidatedLayouts, layout);
        }
        this.removeLayouts(invalidatedLayouts);
    }

    final void addLayout(CellContent2 layout, LayoutInvalidator policy, LayoutListener callback) {
        layout.setInvalidator(policy);
        this.pendingLayouts.add(layout);
    }

    final boolean hasNonFieldRefsCollected() {
        this.collectRefs();
        return this.hasNonFieldRefs;
    }

    @Override
    final ContentNode getStoryStart() {
        return this.getMainStory().getStoryStart();
    }

    final void buildOutlines() throws Exception {
        if (this.outlinesBuilt) {
            return;
        }
        this.outlinesBuilt = true;
        ArrayList<DocumentOutlineEntry> outlines = OutlineCollector.collect(this.document, this.document.getLayoutOptionsState().getOutlineOptions().getCreateOutlinesForHeadingsInTables());
        ArrayList<OutlineEntry> fieldCodeOutlines = new ArrayList<OutlineEntry>();
        for (int index = 0; index < outlines.size(); ++index) {
            DocumentOutlineEntry outline = (DocumentOutlineEntry) outlines.get(index);
            String title = outline.getDocumentOutlineTitle();
            Paragraph paragraph = outline.getParagraph();
            if (null == title || null == paragraph) continue;
            boolean fromSdt = CharUtils.hasNodeType(paragraph.getContainerNode(), 130);
            if (outline.isInFieldCode() || fromSdt) {
                ListUtil.add(fieldCodeOutlines, new OutlineEntry(outline, index));
                continue;
            }
            this.addParagraphOutline(paragraph, title, index);
        }
        this.assignOutlineNumbers(fieldCodeOutlines);
    }

    private void assignOutlineNumbers(Collection<OutlineEntry> fieldCodeOutlines) throws Exception {
        if (fieldCodeOutlines.size() == 0) {
            return;
        }
        ItemEnumerator contentFound = this.getMainStory().getContent().createEnumerator();
        contentFound.reset();
        for (final OutlineEntry outlineEntry : fieldCodeOutlines) {
            Paragraph paragraph = outlineEntry.getOutline().getParagraph();
            boolean found = false;
            ContentNode child = null;
            while (contentFound.moveNext()) {
                ContentNode node = (ContentNode) contentFound.getCurrent();
                if (!CharClass.isTextItem(node.getItemType()) || CharClass.isHiddenItem(node.getItemType())) continue;
                ParagraphItem runItem = (ParagraphItem) node;
                if (runItem.getParagraph() == paragraph) {
                    found = true;
                    child = node;
                }
                if (!found || runItem.isBlank()) continue;
                runItem.getOutlineInfo();
                runItem.getOutlineInfo().getLevels().add((Integer) paragraph.fetchParaAttr(1280));
                this.addParagraphOutline(runItem.getParagraph(), outlineEntry.getOutline().getDocumentOutlineTitle(), outlineEntry.getIndex());
                break;
            }
            if (null == child) continue;
            contentFound.resetTo(child);
        }
    }

    private void addParagraphOutline(Paragraph paragraph, String title, int index) {
        OutlineTitles titles = ObjectUtils.getValue(this.paragraphOutlines, paragraph);
        if (null == titles) {
            titles = new OutlineTitles(index);
            ObjectUtils.addEntry(this.paragraphOutlines, paragraph, titles);
        }
        titles.getTitles().add(title);
    }

    private static FootnoteSeparator createFootnoteSeparator(Document document, int separatorIndex, char specialChar) {
        FootnoteSeparator separator = new FootnoteSeparator(document, separatorIndex);
        PageLayout.appendSeparatorParagraph(document, separator);
        SpecialChar specialChar2 = new SpecialChar(document, specialChar, new RunProperties());
        Paragraph paragraph;
        (paragraph = (Paragraph) separator.getFirstContentChild()).appendChild(specialChar2);
        return separator;
    }

    private static void appendSeparatorParagraph(Document document, FootnoteSeparator separator) {
        separator.hasChildNodes();
        Paragraph paragraph = new Paragraph(document, new PropertyBag(), new RunProperties());
        paragraph.getParaAttrs().setAttr(1220, Integer.valueOf(0));
        separator.appendChild(paragraph);
    }

    static final class OutlineEntry {
        private DocumentOutlineEntry outline;
        private int index;

        public OutlineEntry(DocumentOutlineEntry outline, int index) {
            this.outline = outline;
            this.index = index;
        }

        public final DocumentOutlineEntry getOutline() {
            return this.outline;
        }

        public final int getIndex() {
            return this.index;
        }
    }

    static final class OutlineTitles {
        private ArrayList<String> titles;
        private int index;

        public OutlineTitles(int index) {
            this.index = index;
            this.titles = new ArrayList<String>();
        }

        public final ArrayList<String> getTitles() {
            return this.titles;
        }

        public final int getIndex() {
            return this.index;
        }
    }
}
