/*
 * Keeps a cursor inside a Document tree and inserts content there: text, paragraphs, breaks,
 * fields, form fields, footnotes, images, HTML, tables and bookmarks. The cursor is a node plus a
 * pending character offset. A paragraph node as cursor means the end of that paragraph, and a
 * structured document tag with atSdtEnd set means the end of that tag. Movement resolves a
 * section, story and paragraph, walks characters forward or backward, and copies the nearest
 * inline's formatting into runProps. Insertions first split the run at the pending offset, then
 * place nodes through insertNode or the field helpers, stamped with a deep copy of runProps. Font,
 * run and paragraph property stacks and a stack of table builder states let callers save and
 * restore formatting and build nested tables.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.ExtensionList;
import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.ImageInfo;
import com.belvovio.redaction.internal.chart.axis.internal.ImageLinkEncoder;
import com.belvovio.redaction.internal.chart.axis.internal.ImageUtils;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.document.internal.TextRun;
import com.belvovio.redaction.internal.document.internal.ScriptClassifier;
import com.belvovio.redaction.internal.document.internal.ImageDecoder;

/**
 * Acts as the attribute source behind its own Font, ParagraphFormat and CellFormat views, which
 * are built with this builder as owner. The interface methods near the end route their reads and
 * writes to runProps, the current paragraph, or the row and cell properties chosen by the table
 * state.
 */
public class DocumentBuilder implements RowAttributeSource, RunAttributeSource, ParaAttributeHolder,
        CellAttributeHolder {
    private Document document;
    private DocumentBuilderOptions options;

    /**
     * Raw cursor node. Read it through getCursorNode, which swaps in fallbackNode once this node
     * is detached and maps a story to its first paragraph.
     */
    private Node currentNode;
    /**
     * Parent of currentNode, captured whenever the cursor is set, so the cursor stays inside the
     * tree if its node is removed later.
     */
    private Node fallbackNode;
    /**
     * Formatting given to new inline content. Inserted nodes receive a deep copy through
     * copyRunProps, so later changes here leave existing runs untouched.
     */
    private RunProperties runProps;
    private Font font;
    /**
     * Stacks for pushRunProps, pushParaProps and pushFont. The getters create them on first use,
     * so a null field just means nothing has been pushed yet.
     */
    private ObjectStack<RunProperties> runPropsStack;
    private ObjectStack<ParagraphFormat2> paraPropsStack;
    private ObjectStack<FontState> fontStack;
    /**
     * Row properties used while the table builder is in state 1 or the cursor is outside a cell.
     * See getRowProps.
     */
    private CellProperties rowProps;
    /**
     * Cell attributes used while the table builder is in any state other than 3 or the cursor is
     * outside a cell. See getCellAttributes.
     */
    private CellFormat3 cellAttributes;
    /**
     * Paragraph properties kept when the cursor has no enclosing paragraph, for example at the end
     * of a block-level structured document tag.
     */
    private ParagraphFormat2 fallbackParaProps;
    private CellFormat cellFormat;
    private ParagraphFormat paragraphFormat;
    /**
     * The top entry is the table currently being built. startTable pushes a new entry and endTable
     * pops it, which lets tables nest.
     */
    private ObjectStack<TableBuilderState> tableStack;
    /**
     * Decides how writeTextInternal handles each carriage return. 0 inserts a real paragraph, 1
     * writes a paragraph-break character run, and any other value throws.
     */
    private int breakMode;
    private int defaultBreakMode;
    /**
     * Number of characters into the current run where the cursor really sits. flushPendingOffset
     * applies it by splitting the run just before something is inserted.
     */
    private int pendingOffset;
    /**
     * Set only by read(StructuredDocumentTag). setCurrentNode clears it, and getCursorNode drops
     * it if the resolved node is not a structured document tag.
     */
    private boolean atSdtEnd;

    /**
     * Works on a fresh Document; setDocument also places the cursor at its start. The options
     * field is only assigned after that first cursor move.
     */
    public DocumentBuilder() throws Exception {
        rowProps = CellProperties.createDefault();
        cellAttributes = new CellFormat3();
        breakMode = 0;
        defaultBreakMode = -1;
        setDocument(new Document());
        options = new DocumentBuilderOptions();
    }

    /**
     * Passing null makes setDocument throw a NullPointerException before any cursor state is set.
     */
    public DocumentBuilder(Document doc) {
        rowProps = CellProperties.createDefault();
        cellAttributes = new CellFormat3();
        breakMode = 0;
        defaultBreakMode = -1;
        setDocument(doc);
        options = new DocumentBuilderOptions();
    }

    /**
     * Section 0, main story (type 1), paragraph 0, character 0.
     */
    public void moveToDocumentStart() {
        moveToSection(0, 1, 0, 0);
    }

    public void moveToDocumentEnd() {
        // Index -1 selects the last section and paragraph, and character -1 is counted backward
        // from the end of that paragraph.
        moveToSection(-1, 1, -1, -1);
        Footnote ancestor;
        // If the last paragraph lies inside a footnote (ancestor type 20), the cursor moves to the
        // paragraph that holds the footnote reference.
        if ((ancestor = (Footnote) getCurrentParagraph().getAncestor(20)) != null) {
            moveTo(ancestor.getParentParagraph());
        }
    }

    /**
     * Maps the header/footer type to a story type. read then creates the header or footer, plus an
     * empty paragraph, if it is missing, and places the cursor at character 0 of its first
     * paragraph.
     */
    public void moveToHeaderFooter(int headerFooterType) {
        read(getCurrentSection(), CellLayoutHelper.forHeaderFooter(headerFooterType), 0, 0);
    }

    private void moveToSection(int sectionIdx, int storyType, int paraIdx, int characterIndex) {
        document.ensureMinimum();
        Section child;
        // The section index goes straight to getChild. A null result, for example an index past
        // the last section, becomes an IllegalArgumentException.
        if ((child = (Section) document.getChild(2, sectionIdx, false)) == null) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: sectionIdx");
        }
        read(child, 1, paraIdx, characterIndex);
    }

    private void read(Section section, int storyType, int paraIdx, int characterIndex) {
        section.ensureMinimum();
        Story body;
        // Story type 1 is the section body. Every other value is converted to a header/footer
        // type.
        if (storyType == 1) {
            body = section.getBody();
        } else {
            int headerFooterType = CellLayoutHelper.toHeaderFooterType(storyType);
            if ((body = section.getHeadersFooters().getByHeaderFooterType(headerFooterType)) == null) {
                // Creates the requested header or footer on demand, so moving to it never fails
                // just because it does not exist yet.
                body = section.appendChild(new HeaderFooter(document, headerFooterType));
            }

            // Guarantees a first paragraph, so that paragraph index 0 resolves in read(Story,
            // ...).
            if (body.getFirstParagraph() == null) {
                body.appendChild(new Paragraph(document));
            }

        }

        read(body, paraIdx, characterIndex);
    }

    private void read(Story story, int paraIdx, int characterIndex) {
        Paragraph child;
        // A missing paragraph at paraIdx becomes an IllegalArgumentException naming paraIdx.
        if ((child = (Paragraph) story.getChild(8, paraIdx, true)) == null) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: paraIdx");
        }
        int index = characterIndex;
        Paragraph paragraph = child;
        DocumentBuilder builder = this;
        // Delegates to the composite overload, where the sign of characterIndex picks forward or
        // backward walking.
        read((CompositeNode) paragraph, index);
    }

    final void read(Paragraph paragraph, int characterIndex) {
        read((CompositeNode) paragraph, characterIndex);
    }

    /**
     * A characterIndex of 0 or more counts forward from the tag's start, and -1 means the tag's
     * end. Smaller values count backward after adding one: -3 becomes -2 and goes to moveBackward.
     */
    public void moveToStructuredDocumentTag(StructuredDocumentTag structuredDocumentTag, int characterIndex) {
        if (structuredDocumentTag == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: structuredDocumentTag");
        }
        if (characterIndex >= 0) {
            moveForward(structuredDocumentTag, characterIndex);
            return;
        }
        ++characterIndex;
        // After the increment, zero means the caller passed -1. The cursor then becomes the tag
        // itself with atSdtEnd set.
        if (characterIndex == 0) {
            read(structuredDocumentTag);
            return;
        }
        moveBackward(structuredDocumentTag, characterIndex);
    }

    public void moveTo(Node node) {
        if (node == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: node");
        if (node.getDocument() != getDocument())
            throw new IllegalArgumentException("The node belongs to a different document.");
        if (node.getParentNode() == null)
            throw new IllegalArgumentException("Parent cannot be null.");
        // Paragraph nodes (type 8) and nodes of kind 6 become the cursor unchanged. A paragraph
        // cursor means its end.
        if (node.getNodeType() == 8 || node.getNodeKind() == 6) {
            setCurrentNode(node);
        } else {
            Paragraph paragraph;
            Node node1 = node;
            // Block nodes such as tables are replaced by the paragraph CharUtils finds next to
            // them. The cursor takes that paragraph's first child, or the paragraph itself when it
            // is empty.
            if (CharUtils.isBlockNodeType(node.getNodeType())) {
                if ((paragraph = CharUtils.findParagraphNear(node)) == null)
                    throw new IllegalStateException("There is no paragraph next to the specified node.");
                setCurrentNode(paragraph.hasChildNodes() ? paragraph.getFirstChild() : paragraph);
            } else if (node.isComposite() && (node.getNodeKind() == 3 || node.getNodeKind() == 5)) {
                Node child;
                if ((child = ((CompositeNode) node).getChild(8, 0, true)) == null)
                    throw new IllegalStateException("The block level node doesn't contain paragraph.");
                setCurrentNode(child);
            } else {
                throw new IllegalStateException("The node must be a block or an inline.");
            }
        }
        // A fresh position always starts at offset zero of its node.
        pendingOffset = 0;
        // Refreshes runProps from where the cursor landed. Paragraph ends take the mark
        // formatting; otherwise the nearest inline gives it, and the mark is used when no inline
        // exists.
        if (isAtEndOfParagraph()) {
            moveToParagraphEnd();
        } else if (!moveToNearestInline()) {
            moveToParagraphEnd();
        }
    }

    /**
     * Moves to target when one is given, otherwise to the container. For a paragraph container
     * this puts the cursor at the paragraph end.
     */
    private void read(CompositeNode node, Node target) {
        if (target != null)
            moveTo(target);
        else
            moveTo(node);
    }

    /**
     * Searches backward from the cursor, the cursor itself included, for an Inline. If none is
     * found and the parent is a structured document tag, the tag's run properties are used.
     * Otherwise it searches forward. It returns false only when no inline exists on either side
     * and no tag supplies formatting. The cursor node never changes.
     */
    private boolean moveToNearestInline() {
        Node node;
        if (!((node = getCursorNode()) instanceof Inline))
            for (; node != null && !(node instanceof Inline); node = node.getPreviousSibling()) ;
        if (node == null && getCursorNode().getParentNode().getNodeType() == 28) {
            read(((StructuredDocumentTag) getCursorNode().getParentNode()).getRunProps(), true);
            return true;
        }
        if (node == null) {
            for (node = getCursorNode(); node != null && !(node instanceof Inline); node = node.getNextSibling()) ;
        }
        if (node != null) {
            read(((Inline) node).getRunPr(), true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only copies the paragraph mark formatting into runProps; the cursor itself does not move.
     */
    private void moveToParagraphEnd() {
        read(getCurrentParagraph().getMarkRunProps(), true);
    }

    /**
     * Writes text without ending the paragraph. Carriage returns inside the text still break
     * paragraphs according to breakMode.
     */
    public void write(String text) {
        writeTextInternal(text, false);
    }

    public void writeln(String text) {
        writeTextInternal(text, true);
    }

    /**
     * Same as insertParagraph but discards the returned paragraph.
     */
    public void writeln() {
        insertParagraph();
    }

    public Paragraph insertParagraph() {
        // Rejects a new paragraph when the cursor is an inline-level node (kind 6) at a tag end or
        // directly inside a structured document tag.
        if (getCursorNode() != null && getCursorNode().getNodeKind() == 6 && (isAtEndOfStructuredDocumentTag() || getCursorNode().getParentNode() instanceof StructuredDocumentTag))
            throw new IllegalStateException("Cannot insert a node of this type at this location.");
        flushPendingOffset();
        Paragraph currentParagraph = getCurrentParagraph();
        // The change scope is disposed in finally, so it closes even if building the paragraph
        // throws.
        ChangeScope scope = new ChangeScope(getDocument());
        Paragraph paragraph;
        try {
            // The new paragraph gets independent copies of the current paragraph and run
            // properties.
            paragraph = new Paragraph(document, copyParaProps(), copyRunProps());
            // This case applies when the cursor is at the end of a block structured document tag
            // with no enclosing paragraph. The new paragraph is appended to the tag. For level-2
            // tags whose last child is a paragraph, copyFrom first runs between the two
            // paragraphs' properties.
            if (currentParagraph == null && isAtEndOfStructuredDocumentTag()) {
                if (getCurrentStructuredDocumentTag() != null && getCurrentStructuredDocumentTag().getLevel() == 2) {
                    Paragraph paragraph1;
                    if ((paragraph1 = ObjectUtils.read(getCurrentStructuredDocumentTag().getLastChild(), Paragraph.class)) != null)
                        paragraph1.getParaProps().copyFrom(paragraph.getParaProps());
                }
                getCurrentStructuredDocumentTag().appendChild(paragraph);
            } else if (isInSdtLeafParagraph())
                getCurrentStructuredDocumentTag().appendNode(paragraph);
            else
                getCurrentParagraph().appendNode(paragraph);
            // In the middle of a paragraph, the nodes from the cursor to the end move into the new
            // paragraph, so the cursor node moves with them. At the paragraph end the cursor
            // simply moves to the new paragraph.
            if (!isAtEndOfParagraph() && currentParagraph != null)
                paragraph.insertRangeAfter(getCursorNode(), null, paragraph.getLastChild());
            else
                moveTo(paragraph);
        } finally {
            scope.dispose();
        }
        // With revisions enabled, the original paragraph is marked, or the new one when no
        // original existed.
        if (getDocument().isRevisionEnabled())
            CharUtils.markRevision(currentParagraph != null ? currentParagraph : paragraph, getDocument().getRevisionAuthor());
        // Both branches leave the cursor in the new paragraph, so this returns the paragraph just
        // created.
        return getCurrentParagraph();
    }

    /**
     * Creates a sibling paragraph and moves children starting at the first child into it, bounded
     * by the cursor node, or all children when at the paragraph end. The new paragraph's mark
     * takes a copy of the formatting of the run at the cursor.
     */
    final Paragraph splitParagraph() {
        flushPendingOffset();
        Node node = getCursorNode();
        Paragraph currentParagraph = getCurrentParagraph();
        Run run;
        if (isAtEndOfParagraph()) {
            Paragraph paragraph = currentParagraph;
            // At the paragraph end the trailing run supplies the formatting. ensureTrailingRun may
            // hand back null, which leads to the checks below.
            run = currentParagraph.ensureTrailingRun(false);
        } else
            run = (Run) node.findRun(21);
        Run run1 = run;
        // With no run found, the first run is reused when shouldReuseRun allows it. Otherwise the
        // current paragraph mark formatting is copied.
        if (run == null && ObjectUtils.shouldReuseRun(node, currentParagraph.getFirstRun()))
            run1 = currentParagraph.getFirstRun();
        RunProperties runProps1;
        RunProperties runProps2;
        RunProperties runProps3;
        if (run1 != null)
            runProps3 = runProps1 = (RunProperties) (runProps2 = run1.getRunPr()).deepCopy();
        else
            runProps3 = runProps1 = (RunProperties) (runProps2 = currentParagraph.getMarkRunProps()).deepCopy();
        // runProps3 is a deep copy, so the new paragraph does not share formatting objects with
        // the source run.
        Paragraph paragraph = new Paragraph(document, copyParaProps(), runProps3);
        currentParagraph.insertAtCursor(paragraph);
        ChangeScope scope = new ChangeScope(document);
        try {
            Node node2 = isAtEndOfParagraph() ? null : node;
            paragraph.insertRangeAfter(currentParagraph.getFirstChild(), node2, paragraph.getLastChild());
        } finally {
            scope.dispose();
        }
        return paragraph;
    }

    public void insertBreak(int breakType) {
        insertBreakInternal(breakType, true);
    }

    /**
     * When strict is true, breaks in invalid places or unknown types throw. When false they are
     * skipped silently. The loop exists only so a page break can go round again as a paragraph
     * break.
     */
    final void insertBreakInternal(int breakType, boolean strict) {
        do
            switch (breakType) {
                case 0:
                    insertParagraph();
                    return;

                case 1:
                    if (!canInsertBreak(strict))
                        return;
                    // Evaluated before writing, because once the page-break run is in place the
                    // cursor is no longer at the start of the paragraph.
                    boolean atParagraphStart = isAtStartOfParagraph() && !isAtEndOfParagraph();
                    writeRun(ControlChar.PAGE_BREAK);
                    CompatibilityOptions compatibilityOptions = getDocument().getCompatibilityOptions();
                    // A page break at the start of a paragraph may also need a paragraph break
                    if (atParagraphStart && (!compatibilityOptions.getSplitPgBreakAndParaMark() || compatibilityOptions.isCompatPageBreak())) {
                        // Going round again with type 0 inserts a paragraph right after the
                        // page-break run.
                        breakType = 0;
                        continue;
                    }
                    return;

                case 2:
                    if (canInsertBreak(strict))
                        writeRun(ControlChar.COLUMN_BREAK);
                    return;

                // Types 3 to 7 map in order to section starts 0 to 4 and are allowed only in the
                // main story outside tables.
                case 3:
                    if (canInsertBreak(strict))
                        insertSectionBreak(0);
                    return;

                case 4:
                    if (canInsertBreak(strict))
                        insertSectionBreak(1);
                    return;

                case 5:
                    if (canInsertBreak(strict))
                        insertSectionBreak(2);
                    return;

                case 6:
                    if (canInsertBreak(strict))
                        insertSectionBreak(3);
                    return;

                case 7:
                    if (canInsertBreak(strict))
                        insertSectionBreak(4);
                    return;

                case 8:
                    // Line breaks skip canInsertBreak, so they work in any story and inside
                    // tables.
                    writeRun(ControlChar.LINE_BREAK);
                    return;

                default:
                    if (strict)
                        throw new IllegalStateException("Unknown break type.");
                    return;
            }
        while (true);
    }

    /**
     * A null insert node means the cursor is at a paragraph or tag end. The field is then appended
     * to the insert parent rather than placed before a node.
     */
    public Field insertField(String fieldCode) throws Exception {
        flushPendingOffset();
        return CharUtils.read(fieldCode, copyRunProps(), getInsertParent(), getInsertNode(), getInsertNode() == null);
    }

    public Field insertField(String fieldCode, String fieldValue) {
        flushPendingOffset();
        return CharUtils.read(fieldCode, fieldValue, copyRunProps(), getInsertParent(), getInsertNode(), getInsertNode() == null);
    }

    public Field insertHyperlink(String displayText, String urlOrBookmark, boolean isBookmark) {
        // Only null is rejected. Empty display text gives a hyperlink field with an empty result.
        ObjectUtils.requireNotNull(displayText, "displayText");
        ObjectUtils.requireNotNull(urlOrBookmark, "hrefOrBookmark");
        HyperlinkField hyperlink = createHyperlinkField(urlOrBookmark, isBookmark, "", "");
        // Written between the separator from createHyperlinkField and the field end, so it becomes
        // the visible result.
        write(displayText);
        DocumentBuilder builder = this;
        // Closes the type-88 field with its separator flag set, giving the field object its end
        // marker.
        hyperlink.setEndMarker(endField(88, true));
        HyperlinkField hyperlink1 = hyperlink;
        return CharUtils.read(hyperlink);
    }

    /**
     * Builds, in order: field start, optional bookmark start, FORMTEXT code, separator, result
     * run, field end and optional bookmark end. Then it puts the form field node before the
     * separator and moves the cursor past the last inserted node.
     */
    public FormField insertTextInput(String name, int type, String format, String fieldValue, int maxLength) throws Exception {
        String s;
        if (name == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: name");
        if (format == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: format");
        if (fieldValue == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: fieldValue");
        if (maxLength < 0)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: maxLength");
        beginField(70);
        if (StringUtils.isNotEmpty(name))
            startBookmark(name);
        writeFieldCode(" FORMTEXT ");
        FieldSeparator separator = separateField(70);
        Node node;
        // An empty value shows FormField.blankMarker as the result run text, while setResult still
        // receives the empty string.
        if (StringUtils.isNotEmpty(fieldValue))
            s = fieldValue;
        else
            s = FormField.blankMarker;
        insertNode(new Run(document, s, copyRunProps()));
        node = endField(70, true);
        if (StringUtils.isNotEmpty(name))
            node = endBookmark(name);
        FormField field;
        (field = insertFormField(separator)).setName(name);
        field.setTextInputType(type);
        field.setTextInputFormat(format);
        field.setResult(fieldValue);
        field.setMaxLength(maxLength);
        // Moves to the sibling after the field end or bookmark end. If there is none, the null
        // target makes read move to the paragraph, which is its end.
        read((Paragraph) node.getParentParagraph(), node.getNextSibling());
        return field;
    }

    public FormField insertCheckBox(String name, boolean checkedValue, int size) throws Exception {
        // Uses checkedValue for both the default and the checked state.
        return insertCheckBox(name, checkedValue, checkedValue, size);
    }

    public FormField insertCheckBox(String name, boolean defaultValue, boolean checkedValue, int size) throws Exception {
        if (name == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: name");
        if (size < 0)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: size");
        beginField(71);
        if (StringUtils.isNotEmpty(name))
            startBookmark(name);
        writeFieldCode(" FORMCHECKBOX ");
        // Check boxes have no separator, so the form field node goes directly before the field
        // end.
        FieldEnd end = endField(71, false);
        if (StringUtils.isNotEmpty(name))
            endBookmark(name);
        FormField field;
        (field = insertFormField(end)).setName(name);
        field.setDefault(defaultValue);
        field.setChecked(checkedValue);
        // A size of 0 turns exact sizing off and stores 10.0; any positive size turns it on with
        // that value.
        if (size != 0) {
            field.isCheckBoxExactSize(true);
            field.setCheckBoxSize(size);
        } else {
            field.isCheckBoxExactSize(false);
            field.setCheckBoxSize(10.0D);
        }
        return field;
    }

    public FormField insertComboBox(String name, String[] items, int selectedIndex) throws Exception {
        if (name == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: name");
        if (items == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: items");
        // At most 25 items are allowed. Since selectedIndex must satisfy 0 <= index < length, an
        // empty array always fails: index 0 is not less than 0.
        if (items.length > 25)
            throw new IllegalArgumentException("items");
        if (selectedIndex < 0 || selectedIndex >= items.length)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: selectedIndex");
        beginField(83);
        if (StringUtils.isNotEmpty(name))
            startBookmark(name);
        writeFieldCode(" FORMDROPDOWN ");
        FieldEnd end = endField(83, false);
        if (StringUtils.isNotEmpty(name))
            endBookmark(name);
        FormField field;
        (field = insertFormField(end)).setName(name);
        field.setDropDownSelectedIndex(selectedIndex);
        // Items are appended in array order after the selected index is set.
        for (int i = 0; i < items.length; i++)
            field.getDropDownItems().add(items[i]);

        return field;
    }

    public Footnote insertFootnote(int footnoteType, String footnoteText, String referenceMark) {
        // A null or empty referenceMark makes the footnote auto-numbered, because the third
        // argument is the negation of isNotEmpty.
        Footnote footnote = new Footnote(document, footnoteType, !StringUtils.isNotEmpty(referenceMark), referenceMark, copyRunProps());
        Style style = getDocument().getStyles().getStyleByIdentifier(CharUtils.footnoteRefStyle(footnoteType));
        // Key 50 on the reference's run properties holds the footnote reference style id. The same
        // key is set on the mark inline below.
        footnote.getRunPr().set(50, style.getStyleId());
        insertNode(footnote);
        Paragraph paragraph = new Paragraph(document);
        Style style1 = getDocument().getStyles().getStyleByIdentifier(CharUtils.footnoteTextStyle(footnoteType));
        // Key 1000 on the footnote paragraph's properties holds the footnote text style id.
        paragraph.getParaProps().set(1000, style1.getStyleId());
        footnote.getParagraphs().add(paragraph);
        Inline inline;
        // Auto-numbered footnotes start the body with a special character. Others start with a run
        // carrying the custom mark.
        if (footnote.isAuto())
            inline = new SpecialChar(document, '\002', new RunProperties());
        else
            inline = new Run(document, footnote.getReferenceMark(), new RunProperties());
        inline.getRunPr().set(50, style.getStyleId());
        paragraph.appendChild(inline);
        // Text is written into the footnote paragraph after a single space, then the cursor node
        // is restored with setCurrentNode. No text means the cursor never enters the footnote.
        if (StringUtils.isNotEmpty(footnoteText)) {
            Node node = getCursorNode();
            moveTo(paragraph);
            write(" ");
            write(footnoteText);
            setCurrentNode(node);
        }
        return footnote;
    }

    private Shape read(FontStream stream, double width, double height) throws Exception {
        // Uses the same placement defaults as the byte-array overload: horizontal and vertical
        // position 2, offsets 0, wrap type 0.
        return read(stream, 2, 0.0D, 2, 0.0D, width, height, 0);
    }

    final Shape insertStreamImage(FontStream stream) throws Exception {
        return read(stream, -1D, -1D);
    }

    public Shape insertImage(byte[] imageBytes) throws Exception {
        // -1 for width and height is passed through to shape sizing in the full read overload.
        return insertImage(imageBytes, -1D, -1D);
    }

    public Shape insertImage(byte[] imageBytes, double width, double height) throws Exception {
        return insertImage(imageBytes, 2, 0.0D, 2, 0.0D, width, height, 0);
    }

    private Shape read(FontStream stream, int horzPos, double left, int vertPos, double top, double width, double height, int wrapType) throws Exception {
        if (stream == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        // Reads the whole stream into memory before the byte-array path runs.
        return insertImage(ObjectUtils.readAllBytes(stream), horzPos, left, vertPos, top, width, height, wrapType);
    }

    public Shape insertImage(byte[] imageBytes, int horzPos, double left, int vertPos, double top, double width, double height, int wrapType) throws Exception {
        return read(imageBytes, horzPos, left, vertPos, top, width, height, wrapType, true);
    }

    /**
     * Chooses between a drawing-based shape and a legacy picture shape, stores the bytes (resized
     * for bitmaps), sets placement and locked aspect ratio, inserts the shape, then sizes and
     * rotates it. applyOrientation lets internal callers skip orientation handling.
     */
    final Shape read(byte[] imageBytes, int horzPos, double left, int vertPos, double top, double width, double height, int wrapType, boolean applyOrientation) throws Exception {
        if (imageBytes == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");
        boolean drawable = false;
        // The decoder is only built to confirm the bytes decode as drawable; it is disposed at
        // once.
        if (ImageUtils.isDrawable(imageBytes)) {
            ImageDecoder decoder = new ImageDecoder(imageBytes);
            drawable = true;
            decoder.dispose();
        }
        TextSize pointSize = null;
        boolean useDrawing;
        // Compatibility versions 1..12 keep the legacy picture shape; others get a drawing shape
        if (document.getCompatibilityOptions().getMswVersion() <= 12 && document.getCompatibilityOptions().getMswVersion() != 0)
            useDrawing = false;
        else
            useDrawing = true;
        Shape shape;
        if (useDrawing) {
            // The drawing path builds a rect preset with picture fill and a style whose effect
            // reference takes a new document id, then sets shape type 75 on it.
            shape = new Shape(document, (byte) 0);
            ShapeDrawing drawing;
            (drawing = new ShapeDrawing()).read(PresetGeometry.ofPreset("rect"));
            drawing.read(new PictureFill());
            drawing.getProps().getBlipInfo().initialize(document);
            ShapeStyle style;
            (style = new ShapeStyle()).setEffectRef(new StyleReference(document.nextIdValue(), ""));
            style.read(new FillReference());
            drawing.read(style);
            shape.setShapeType(75);
            shape.setDrawing(drawing);
        } else {
            shape = new Shape(document, 75);
        }
        if (ImageUtils.isBitmap(imageBytes)) {
            // Resize mode is 2 for legacy shapes and 6 for drawing shapes. The page width and
            // height are passed as bounds next to the requested size.
            int resizeMode = 2;
            if (useDrawing)
                resizeMode = 6;
            byte[] resizedBytes = shape.getImageData().read(imageBytes, new TextSize(getPageSetup().getPageWidth(), getPageSetup().getPageHeight()), new TextSize(width, height), resizeMode);
            if (useDrawing) {
                ImageSize size = new ImageSize(ImageUtils.getImageSize(resizedBytes));
                // The original bytes, together with the size of the resized image, feed the blip
                // extension before the resized bytes replace imageBytes.
                read((ShapeDrawing) shape.getDrawing(), imageBytes, size);
            }
            imageBytes = resizedBytes;
        }
        // Drawable images on the drawing path keep their bytes in the blip, and their point size
        // feeds sizing. All other images go to the legacy image data.
        if (useDrawing && drawable) {
            ((ShapeDrawing) shape.getDrawing()).getProps().getBlipInfo().setImageBytes(imageBytes);
            ImageInfo info = ImageUtils.getImageInfo(imageBytes);
            pointSize = new TextSize(info.getWidthPoints(), info.getHeightPoints());
        } else {
            shape.getImageData().setImageBytes(imageBytes);
        }
        shape.setRunProps(copyRunProps());
        shape.setRelativeHorizontalPosition(horzPos);
        shape.setLeft(left);
        shape.setRelativeVerticalPosition(vertPos);
        shape.setTop(top);
        shape.setWrapType(wrapType);
        shape.setAspectRatioLocked(true);
        // The shape is inserted before sizing and rotation, so those steps run on a node that
        // already sits in the document.
        insertNode(shape);
        double rotation = 0.0D;
        // Rotation is read only for drawing shapes whose bytes report needing it. Legacy shapes
        // and applyOrientation false keep rotation 0.
        if (applyOrientation && useDrawing && ImageUtils.needsRotation(imageBytes))
            rotation = read(shape, imageBytes);
        shape.read(width, height, pointSize, rotation);
        // A rotation of 0 leaves the shape's rotation untouched.
        if (rotation > 0.0D)
            shape.setRotation(rotation);
        return shape;
    }

    /**
     * Orientation code 1 returns 0 with no flip. Other codes may set a flip on the shape and
     * return the rotation CharUtils gives for that code.
     */
    private static double read(Shape shape, byte[] imageBytes) throws Exception {
        int orientation = ImageUtils.getRotationCode(imageBytes);
        if (orientation == 1)
            return 0.0D;
        int flip;
        if ((flip = CharUtils.getFlip(orientation)) != 0)
            shape.setFlipOrientation(flip);
        double rotation;
        return rotation = CharUtils.getRotation(orientation);
    }

    /**
     * Uses an image editor to resize the original bytes to the given point size and serialize
     * them. It then replaces the blip's extension list with a new list holding the resulting
     * extension under its URI. The stream is closed even if editing throws.
     */
    private void read(ShapeDrawing drawing, byte[] imageBytes, ImageSize size) throws Exception {
        drawing.getProps().getBlipInfo().getExtensions();
        BufferStream stream = new BufferStream(imageBytes);
        byte[] extensionBytes;
        try {
            ImageEditor editor = CharUtils.read(stream, document);
            ImageEditor editor1 = editor;
            double widthPoints = size.getWidthPoints();
            double heightPoints = size.getHeightPoints();
            double d = widthPoints;
            ImageEditor editor2 = editor;
            editor.resize(d, heightPoints, false);
            editor1.applyChanges();
            extensionBytes = editor1.toBytes(true);
        } finally {
            stream.close();
        }
        drawing.getProps().getBlipInfo().setExtensions(new ExtensionList<>());
        ChartExtension extension = ChartExtension.read(extensionBytes, document);
        drawing.getProps().getBlipInfo().getExtensions().put(extension.getUri(), extension);
    }

    /**
     * createImageShape already inserts the shape at the cursor. Afterwards it gets type 201 and
     * the given property under key 4112.
     */
    final Shape read(ShapeProperty property, FontStream stream) throws Exception {
        Shape shape;
        (shape = createImageShape(stream)).setShapeType(201);
        shape.setShapeProperty(4112, property);
        return shape;
    }

    public void insertHtml(String html) throws Exception {
        insertHtml(html, 0);
    }

    public void insertHtml(String html, boolean useBuilderFormatting) throws Exception {
        // Maps the flag to insert option 1, or 0 when false.
        insertHtml(html, useBuilderFormatting ? 1 : 0);
    }

    public void insertHtml(String html, int options) throws Exception {
        read(html, options, null);
    }

    /**
     * Flushes the pending offset, then either applies the parsed HTML at the cursor or, for
     * text-only tags outside design mode, writes only the plain text of the HTML.
     */
    final void read(String html, int insertOptions, ChangeTracker<String> tracker) throws Exception {
        flushPendingOffset();
        // Plain-text content controls only take the text of the rendered HTML
        if (isInsertingIntoTextSdt() && !options.getDesignMode()) {
            DocumentBuilder builder;
            (builder = new DocumentBuilder()).insertHtml(html);
            write(stripLineBreaks(builder.getDocument().toString(70)));
            return;
        }
        HtmlInsertion insertion;
        (insertion = CharUtils.read(html, insertOptions, this, tracker)).apply();
    }

    public Shape insertShape(int shapeType, double width, double height) throws Exception {
        flushPendingOffset();
        return CharUtils.read(this, shapeType, width, height, 0);
    }

    public Shape insertHorizontalRule() throws Exception {
        Shape shape = Shape.createHorizontalRule(document);
        insertNode(shape);
        return shape;
    }

    /**
     * Returns true only when the cursor's parent is a structured document tag of type 5, 6 or 12.
     * Types 4 and 13 throw, and any other parent gives false.
     */
    private boolean isInsertingIntoTextSdt() {
        boolean textOnly = false;
        if (getCursorNode().getParentNode().getNodeType() == 28) {
            StructuredDocumentTag parentNode;
            switch ((parentNode = (StructuredDocumentTag) getCursorNode().getParentNode()).getSdtType()) {
                case 4:
                case 13:
                    throw new IllegalStateException("Can not insert text into this StructuredDocumentTag.");

                case 5:
                case 6:
                case 12:
                    textOnly = true;
                    break;
            }
        }
        return textOnly;
    }

    /**
     * Drops vertical tab, line feed, form feed and carriage return characters: "a\r\nb" becomes
     * "ab".
     */
    private static String stripLineBreaks(String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c;
            if ((c = s.charAt(i)) != '\013' && c != '\n' && c != '\f' && c != '\r' && c != '\f')
                builder.append(c);
        }

        return builder.toString();
    }

    /**
     * Starts a table if none is being built. State 1 closes the open row and state 3 opens a new
     * one; then a cell is added to the current row.
     */
    public Cell insertCell() {
        flushPendingOffset();
        if (getTableBuilder() == null)
            startTable();
        if (getTableBuilder().getState() == 1)
            getTableBuilder().closeOpenRow();
        if (getTableBuilder().getState() == 3)
            getTableBuilder().openNewRow();
        return getTableBuilder().addCell();
    }

    public Table startTable() {
        // Each table gets its own builder state, so a table started inside a cell nests on the
        // stack.
        tableStack.push(new TableBuilderState(this, options.getContextTableFormatting()));
        return getTableBuilder().startTable();
    }

    public Table endTable() {
        if (getTableBuilder() == null)
            throw new IllegalStateException("Cannot end a table while not building a table.");
        // The builder finishes the table before the stack pops it, so the outer table's builder
        // becomes current again.
        Table table = getTableBuilder().endTable();
        tableStack.pop();
        return table;
    }

    public Row endRow() {
        if (getTableBuilder() == null)
            throw new IllegalStateException("Cannot end a row while not building a table.");
        Row row = getTableBuilder().endRow();
        // A hidden font carries over as a hidden row. A font never created, so still null, leaves
        // the row unchanged.
        if (font != null && font.getHidden())
            row.getRowProps().setHidden(true);
        return row;
    }

    public BookmarkStart startBookmark(String bookmarkName) {
        // Goes through insertNode, so it splits at the pending offset and closes a table left in
        // builder state 1.
        BookmarkStart start = new BookmarkStart(document, bookmarkName, 0);
        insertNode(start);
        return start;
    }

    public BookmarkEnd endBookmark(String bookmarkName) {
        BookmarkEnd end = new BookmarkEnd(document, bookmarkName);
        insertNode(end);
        return end;
    }

    public Node insertDocument(Document srcDoc, int importFormatMode, ImportFormatOptions importFormatOptions) {
        // Only importFormatOptions is checked for null here.
        ObjectUtils.requireNotNull(importFormatOptions, "ImportFormatOptions");
        flushPendingOffset();
        return NodeImporter.read(this, srcDoc, importFormatMode, importFormatOptions);
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document value) {
        if (value == null)
            throw new NullPointerException();
        // Setting the same document again keeps the cursor and formatting. A different document
        // resets cursor, run properties, stacks and tables, and moves to its start.
        if (value == document) {
            return;
        } else {
            document = value;
            setCurrentNode(null);
            runProps = new RunProperties();
            runPropsStack = null;
            paraPropsStack = null;
            font = null;
            tableStack = new ObjectStack<TableBuilderState>();
            moveToDocumentStart();
            return;
        }
    }

    public Font getFont() {
        // Created on first use and bound to this builder, so its setters write through the
        // attribute methods below.
        if (font == null) {
            font = new Font(this, getDocument());
        }
        return font;
    }

    public void setBold(boolean value) {
        getFont().setBold(value);
    }

    public void setItalic(boolean value) {
        getFont().setItalic(value);
    }

    public ParagraphFormat getParagraphFormat() {
        if (paragraphFormat == null) {
            paragraphFormat = new ParagraphFormat(this, getDocument().getStyles());
        }
        return paragraphFormat;
    }

    public ListFormat getListFormat() {
        // Returns null when the cursor has no enclosing paragraph.
        if (getCurrentParagraph() != null)
            return getCurrentParagraph().getListFormat();
        else
            return null;
    }

    public PageSetup getPageSetup() {
        // Follows the cursor, so after a section break it reports the new section.
        return getCurrentSection().getPageSetup();
    }

    public CellFormat getCellFormat() {
        if (cellFormat == null) {
            cellFormat = new CellFormat(this);
        }
        return cellFormat;
    }

    final void attachNode(Node node) {
        // Inserts directly at the paragraph's cursor without flushing the pending offset or
        // checking the table state.
        getCurrentParagraph().insertAtCursor(node);
    }

    public void pushFont() {
        RunProperties runProps1;
        // Saves a copy of the builder's run formatting and a copy of the paragraph mark
        // formatting. With no paragraph, the run formatting is saved twice.
        RunProperties runProps2 = getCurrentParagraph() != null ? (RunProperties) (runProps1 = getCurrentParagraph().getMarkRunProps()).deepCopy() : copyRunProps();
        getFontStack().push(new FontState(copyRunProps(), runProps2));
    }

    public void popFont() {
        ObjectStack<FontState> stack;
        // Popping an empty stack does nothing. Otherwise the saved run formatting is adopted
        // without copying, and the saved mark formatting goes to the current paragraph if one
        // exists.
        if ((stack = getFontStack()).size() > 0) {
            FontState fontState = (FontState) getFontStack().pop();
            read(fontState.getRunProps(), false);
            if (getCurrentParagraph() != null) {
                getCurrentParagraph().applyParaPropsFrom(fontState.getParaMarkProps());
            }
        }
    }

    final void pushRunProps() {
        getRunPropsStack().push(copyRunProps());
    }

    final void popRunProps() {
        ObjectStack<RunProperties> stack;
        if ((stack = getRunPropsStack()).size() > 0) {
            // Adopts the popped object directly, which is safe because pushRunProps stored a
            // private copy.
            read((RunProperties) getRunPropsStack().pop(), false);
        }
    }

    final void pushParaProps() {
        getParaPropsStack().push(copyParaProps());
    }

    final void popParaProps() {
        ObjectStack<ParagraphFormat2> stack;
        if ((stack = getParaPropsStack()).size() > 0) {
            ParagraphFormat2 paraProps = (ParagraphFormat2) getParaPropsStack().pop();
            // Without a current paragraph the popped properties are dropped.
            if (getCurrentParagraph() != null)
                getCurrentParagraph().read(paraProps);
        }
    }

    final HyperlinkField hyperlinkFor(String link, String target, String screenTip) {
        // Bookmark links are reduced to their bookmark name. Other links pass through whole and
        // are split into address and sub-address in createHyperlinkField.
        boolean isBookmark = ImageLinkEncoder.isBookmarkLink(link);
        return createHyperlinkField(isBookmark ? ImageLinkEncoder.getBookmarkName(link) : link, isBookmark, target, screenTip);
    }

    /**
     * Writes the field start, code and separator only. The caller writes the result and finishes
     * with getHyperlinkEnd.
     */
    final HyperlinkField read(HyperlinkOptions hyperlinkOptions) {
        FieldStart start = beginField(88);
        writeFieldCode(hyperlinkOptions.toFieldCode());
        FieldSeparator separator = separateField(88);
        return new HyperlinkField(start, separator, null);
    }

    private HyperlinkField createHyperlinkField(String urlOrBookmark, boolean isBookmark, String target, String screenTip) {
        FieldStart start = beginField(88);
        HyperlinkOptions hyperlinkOptions;
        (hyperlinkOptions = new HyperlinkOptions()).setTarget(target);
        hyperlinkOptions.setScreenTip(screenTip);
        // Bookmark links set only the sub-address. URLs set the address plus any bookmark part
        // ImageLinkEncoder extracts.
        if (isBookmark) {
            hyperlinkOptions.setSubAddress(urlOrBookmark);
        } else {
            hyperlinkOptions.setAddress(ImageLinkEncoder.getAddress(urlOrBookmark));
            hyperlinkOptions.setSubAddress(ImageLinkEncoder.getBookmarkName(urlOrBookmark));
        }
        writeFieldCode(hyperlinkOptions.toFieldCode());
        FieldSeparator separator = separateField(88);
        return new HyperlinkField(start, separator, null);
    }

    final FieldEnd getHyperlinkEnd() {
        return endField(88, true);
    }

    final RunProperties copyRunProps() {
        RunProperties runProps1;
        return (RunProperties) (runProps1 = runProps).deepCopy();
    }

    final ParagraphFormat2 copyParaProps() {
        ParagraphFormat2 paraProps;
        return (ParagraphFormat2) (paraProps = getParaProps()).deepCopy();
    }

    /**
     * getRowProps decides which row properties are copied: the builder's while a table is being
     * built, otherwise those of the current cell's row.
     */
    final CellProperties copyRowProps() {
        CellProperties rowProperties;
        return (CellProperties) (rowProperties = getRowProps()).deepCopy();
    }

    final CellFormat3 copyCellAttrs() {
        CellFormat3 cellAttrs;
        return (CellFormat3) (cellAttrs = getCellAttributes()).deepCopy();
    }

    public boolean isAtStartOfParagraph() {
        // With no enclosing paragraph the cursor is never at a paragraph start.
        if (getCurrentParagraph() == null) {
            return false;
        }
        Node firstChild = getCurrentParagraph().getFirstChild();
        // Only nodes of type 9 or 10 may come before the cursor. Example: [type 9, cursor run]
        // gives true, and [run, cursor run] gives false. At the paragraph end the cursor is never
        // a child, so an empty paragraph gives true.
        do {
            if (firstChild == null || firstChild == getCursorNode())
                break;
            if (firstChild.getNodeType() != 9 && firstChild.getNodeType() != 10) {
                return false;
            }
            firstChild = firstChild.getNextSibling();
        } while (true);
        return true;
    }

    public boolean isAtEndOfParagraph() {
        // The cursor is a paragraph only when it stands for that paragraph's end.
        if (getCursorNode().getNodeType() == 8)
            return true;
        else
            return false;
    }

    public boolean isAtEndOfStructuredDocumentTag() {
        if (atSdtEnd && getCursorNode().getNodeType() == 28)
            return true;
        else
            return false;
    }

    /**
     * Splits the normalized text at carriage returns. Example with breakMode 0: "ab\rcd" writes
     * "ab", inserts a paragraph, then writes "cd". writeln then adds a final paragraph. Empty
     * segments are skipped, so "\r\r" only yields two breaks.
     */
    private void writeTextInternal(String text, boolean appendParagraph) {
        if (text == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: text");
        if (isAtEndOfStructuredDocumentTag()) {
            // At a tag end, level 1 takes text directly. Level 2 first gets a paragraph, and the
            // trailing paragraph is then dropped to avoid a second one.
            switch (((StructuredDocumentTag) getCursorNode()).getLevel()) {
                case 1:
                    break;
                case 2:
                    insertParagraph();
                    appendParagraph = false;
                    break;
                default:
                    throw new IllegalStateException("Cannot insert text at this cursor position.");
            }
        }
        String normalized = CellLayoutHelper.normalizeText(text);
        int pos = 0;
        do {
            if (pos <= normalized.length()) {
                int indexOf;
                if ((indexOf = normalized.indexOf('\r', pos)) != -1) {
                    int length;
                    if ((length = indexOf - pos) > 0)
                        writeText(normalized.substring(pos, pos + length));
                    // A paragraph end inside a structured document tag moves to the tag's end
                    // first, so the break goes after the tag's content.
                    handleSdtParagraphEnd();
                    switch (breakMode) {
                        case 1:
                            writeRun(ControlChar.PARAGRAPH_BREAK);
                            break;

                        case 0:
                            insertParagraph();
                            break;

                        default:
                            throw new IllegalArgumentException();
                    }
                    pos = indexOf + 1;
                    continue;
                }
                int length;
                if ((length = normalized.length() - pos) > 0)
                    writeText(normalized.substring(pos, pos + length));
                if (appendParagraph)
                    insertParagraph();
                break;
            }
            break;
        } while (true);
    }

    /**
     * Every node insertion flushes the pending offset and ends a table still in builder state 1.
     * The node is appended at a paragraph or tag end, or placed at the cursor node otherwise.
     */
    public void insertNode(Node node) {
        flushPendingOffset();
        if (getTableBuilder() != null && getTableBuilder().getState() == 1)
            endTable();
        if (isAtEndOfParagraph())
            getCurrentParagraph().appendChild(node);
        else if (isAtEndOfStructuredDocumentTag())
            getCurrentStructuredDocumentTag().appendChild(node);
        else
            getCursorNode().insertAtCursor(node);
    }

    final void insertSectionBreakChecked(int sectionStart) {
        // Called with strict true, so an illegal location throws before any change is made.
        canInsertBreak(true);
        insertSectionBreak(sectionStart);
    }

    private void insertSectionBreak(int sectionStart) {
        // The paragraph break comes first. The paragraph that now holds the cursor starts the
        // range moved into the new section.
        insertParagraph();
        ChangeScope scope = new ChangeScope(getDocument());
        try {
            SectionProperties sectionProps;
            // The new section gets a deep copy of the current section's properties with only its
            // start type changed.
            SectionProperties sectionProps1 = (SectionProperties) (sectionProps = getCurrentSection().getSectionProperties()).deepCopy();
            Section section;
            (section = new Section(document, sectionProps1)).getPageSetup().setSectionStart(sectionStart);
            section.appendChild(new Body(document));
            // The new section, with an empty body, is placed after the current section. The
            // cursor's paragraph and everything after it in that body then move into it.
            getCurrentSection().appendNode(section);
            section.getBody().insertRangeAfter(getCurrentParagraph(), null, section.getBody().getLastChild());
        } finally {
            scope.dispose();
        }
    }

    final FieldStart beginField(int fieldType) {
        // Only the field start flushes. The code, separator and end helpers follow it and rely on
        // the offset already being zero.
        flushPendingOffset();
        return CharUtils.read(fieldType, copyRunProps(), getInsertParent(), getInsertNode(), getInsertNode() == null);
    }

    final Run writeFieldCode(String fieldCode) {
        return CharUtils.createRun(fieldCode, copyRunProps(), getInsertParent(), getInsertNode(), getInsertNode() == null);
    }

    final FieldEnd endField(int fieldType, boolean hasSeparator) {
        return CharUtils.createFieldEnd(fieldType, hasSeparator, copyRunProps(), getInsertParent(), getInsertNode(), getInsertNode() == null);
    }

    final FieldSeparator separateField(int fieldType) {
        return CharUtils.createFieldSeparator(fieldType, copyRunProps(), getInsertParent(), getInsertNode(), getInsertNode() == null);
    }

    final void handleSdtParagraphEnd() {
        // Only acts at a paragraph end whose paragraph sits directly inside a structured document
        // tag. The -1 index puts the cursor at that tag's end.
        if (isAtEndOfParagraph() && getCurrentParagraph().getParentNode().getNodeType() == 28)
            moveToStructuredDocumentTag((StructuredDocumentTag) getCurrentParagraph().getParentNode(), -1);
    }

    private FormField insertFormField(Node node) {
        FormField field = new FormField(document, new FormFieldInfo(), copyRunProps());
        CompositeNode node1;
        if (node == null)
            node1 = getInsertParent();
        else
            node1 = node.getParentNode();
        node1.insertBefore(field, node);
        return field;
    }

    private boolean canInsertBreak(boolean strict) {
        // Story type 1 is the main story. Any other story counts as outside it, and any active
        // table builder counts as inside a table.
        boolean outsideMainStory = getCurrentStory().getStoryType() != 1;
        boolean inTable = getTableBuilder() != null;
        if (strict) {
            if (outsideMainStory)
                throw new IllegalStateException("Cannot insert the requested break outside of the main story.");
            if (inTable)
                throw new IllegalStateException("Cannot insert the requested break inside a table.");
        }
        if (!strict && (outsideMainStory || inTable))
            return false;
        else
            return true;
    }

    private void writeText(String text) {
        // Text needing bidi handling is split into runs by direction. Each run gets a copy of
        // runProps with key 265 set from its locale id, and bidi runs also get a fixed bidi locale
        // id.
        if (containsBidi(text)) {
            ChartNumbers splitter;
            for (TextRun textRun : (splitter = new ChartNumbers(text, getParagraphFormat().getBidi() ? 1 : 0, null)).splitRuns(getParagraphFormat().getBidi())) {
                TextRun textRun1;
                BooleanValue booleanvalue = BooleanValue.of((textRun1 = textRun).getLocaleId());
                RunProperties runProps1;
                (runProps1 = copyRunProps()).setAttr(265, booleanvalue);
                if (textRun1.isBidi())
                    runProps1.setLocaleIdBi(1037);
                Run run = new Run(document, textRun1.getText(), runProps1);
                insertNode(run);
                RunTracker.read(run);
            }

        } else {
            writeRun(text);
        }
    }

    private boolean containsBidi(String text) {
        // With a bidi font, any character of class 0 triggers splitting. Otherwise only classes 1
        // or 2 do. Example: a non-bidi font with only class-0 characters gives false.
        boolean bidi = getFont().getBidi();
        for (int i = 0; i < text.length(); i++) {
            char c;
            int charClass = ScriptClassifier.classify(c = text.charAt(i));
            boolean isClassZero = charClass == 0;
            if (bidi && isClassZero || !bidi && (charClass == 1 || charClass == 2))
                return true;
        }

        return false;
    }

    final void read(RunProperties properties, boolean copy) {
        RunProperties newProps;
        if (copy) {
            RunProperties source = properties;
            // Only the copying path isolates runProps from the caller. With copy false, later
            // edits to the caller's object change the builder's formatting.
            newProps = (RunProperties) properties.deepCopy();
        } else {
            newProps = properties;
        }
        runProps = newProps;
    }

    final void clearRunProps() {
        // Clears only the builder's formatting. clearRunAttrs also clears the paragraph mark where
        // needed.
        runProps.clear();
    }

    final void syncCellAttrs() {
        // Outside a cell this does nothing. Inside one, cellAttributes becomes a deep copy of the
        // cell's attributes.
        if (getCurrentCell() != null) {
            CellFormat3 cellAttrs = getCurrentCell().getCellAttributes();
            CellFormat3 cellAttrs1 = cellAttrs;
            cellAttributes = (CellFormat3) cellAttrs.deepCopy();
            cellAttrs.copyFrom(cellAttributes);
        }
    }

    private Shape createImageShape(FontStream stream) throws Exception {
        return createInlineImage(ObjectUtils.readAllBytes(stream));
    }

    /**
     * Builds an inline picture shape with zero offsets and wrap type 0, inserts it, then sizes it
     * to the image's own size in points.
     */
    private Shape createInlineImage(byte[] bs) throws Exception {
        if (bs == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");
        Shape shape;
        (shape = new Shape(document, (byte) 1)).setShapeType(75);
        shape.setRunProps(copyRunProps());
        shape.getImageData().setImageBytes(bs);
        shape.setRelativeHorizontalPosition(2);
        shape.setLeft(0.0D);
        shape.setRelativeVerticalPosition(2);
        shape.setTop(0.0D);
        shape.setWrapType(0);
        insertNode(shape);
        ImageSize imageSize = shape.getImageData().getImageSize();
        shape.setSizePoints(imageSize.getWidthPoints(), imageSize.getHeightPoints());
        return shape;
    }

    private void read(CompositeNode node, int characterIndex) {
        // Zero and positive indexes count forward from the container's start, negative ones
        // backward from its end.
        if (characterIndex >= 0)
            moveForward(node, characterIndex);
        else
            moveBackward(node, characterIndex);
    }

    /**
     * Walks forward, subtracting each node's text length until the index falls inside a node.
     * Example with runs "abc" and "de" and index 4: "abc" leaves 1, then "de" gives -1, so the
     * cursor lands on "de" with pending offset 1. With index 3 it lands on "de" at offset 0.
     */
    private void moveForward(CompositeNode node, int characterIndex) {
        NodeWalker walker = NodeWalker.createForward(node);
        Node node1 = null;
        while (node1 != node) {
            walker.read(null, true, true, true, false, true);
            node1 = walker.getNode();
            // Boundary visits are skipped, except for an inline-level composite (kind 6) when the
            // index is 0.
            if (walker.isAtBoundary() && (!node1.isComposite() || node1.getNodeKind() != 6 || characterIndex != 0)) {
                continue;
            }
            int length = node1.isComposite() ? ((CompositeNode) node1).getSuffixText().length() : node1.getTextLength();
            // Empty composite nodes are stepped over, apart from the container itself.
            if (!walker.isAtBoundary() && length == 0 && node1.isComposite() && node1 != node) {
                continue;
            }
            int previous = characterIndex;
            characterIndex -= length;
            if (previous != 0 && characterIndex >= 0) {
                continue;
            }
            // Reaching the container itself, when it is a structured document tag, means the index
            // points at its end.
            if (!walker.isAtBoundary() && node1 == node && node.getNodeType() == 28) {
                read((StructuredDocumentTag) node);
                return;
            }
            read(null, node1);
            // previous holds the characters still to skip inside node1, which flushPendingOffset
            // later splits off.
            pendingOffset = previous;
            return;
        }
        // The walker came back to the container without the index falling inside any node.
        throw new IllegalStateException("The character index is too large.");
    }

    private void read(StructuredDocumentTag tag) {
        // setCurrentNode clears atSdtEnd, so the flag must be set after it.
        setCurrentNode(tag);
        atSdtEnd = true;
        pendingOffset = 0;
        RunProperties runProperties = tag.getRunProps();
        // Block tags (kind 3) take their last paragraph's mark formatting. Inline tags (kind 6)
        // take the inline just before their start node. Any other kind returns and keeps runProps.
        switch (tag.getNodeKind()) {
            case 3:
                Paragraph child;
                if ((child = (Paragraph) tag.getChild(8, -1, true)) != null)
                    runProperties = child.getMarkRunProps();
                break;
            case 6:
                Node node;
                for (node = tag.getStartNode(); node != null && !(node instanceof Inline); node = node.getPreviousSibling()) ;
                if (node != null)
                    runProperties = ((Inline) node).getRunPr();
                break;
            default:
                return;
        }
        read(runProperties, true);
    }

    /**
     * Adds node lengths to the negative offset until it reaches zero or more. If the visited node
     * is a run of length 2 and the offset is -1, it becomes 1, so the cursor lands on that run at
     * offset 1, one character before its end.
     */
    private void moveBackward(CompositeNode node, int offset) {
        NodeWalker walker = NodeWalker.createBackward(node);
        while (walker.getNode() != node || !walker.isAtBoundary()) {
            Node node1;
            if ((offset = offset + (((node1 = walker.getNode()).isComposite() ? ((CompositeNode) node1).getSuffixText().length() : node1.getTextLength()))) >= 0) {
                read(null, node1);
                pendingOffset = offset;
                return;
            }
            // Steps backward past boundary visits until a node or the container is reached.
            while (walker.read(null, false, true, true, false, true))
                if (!walker.isAtBoundary() || walker.getNode() == node)
                    break;
        }
        // The walker reached the container's start boundary with the offset still negative.
        throw new IllegalStateException("The character index is too small.");
    }

    // Splits the current run at the pending character offset before anything is inserted
    private void flushPendingOffset() {
        int offset;
        if ((offset = pendingOffset) == 0)
            return;
        // Reset first, so a cursor that is not a run drops the offset instead of keeping it for
        // later.
        pendingOffset = 0;
        Run run;
        if ((run = ObjectUtils.read(getCurrentNode(), Run.class)) != null)
            run.applyCharOffset(offset);
    }

    private Run writeRun(String text) {
        // Goes through insertNode and is then recorded with RunTracker.
        Run run = new Run(document, text, copyRunProps());
        insertNode(run);
        RunTracker.read(run);
        return run;
    }

    final boolean isInTextBox() {
        // True only away from a paragraph end, when the cursor's parent has node type 17.
        if (!isAtEndOfParagraph() && getCurrentNode().getParentNode().getNodeType() == 17) {
            return true;
        }
        return false;
    }

    final int getBreakMode() {
        return breakMode;
    }

    final void setBreakMode(int breakMode) {
        this.breakMode = breakMode;
    }

    public Node getCurrentNode() {
        // Returns null at a paragraph end or tag end, where the cursor does not stand for an
        // inline node.
        if (!isAtEndOfParagraph() && !isAtEndOfStructuredDocumentTag())
            return getCursorNode();
        else
            return null;
    }

    public Paragraph getCurrentParagraph() {
        // At a paragraph end the cursor is the paragraph. Otherwise the nearest type-8 ancestor,
        // which may be null at a tag end.
        if (isAtEndOfParagraph())
            return (Paragraph) getCursorNode();
        else
            return (Paragraph) getCursorNode().getAncestor(8);
    }

    public StructuredDocumentTag getCurrentStructuredDocumentTag() {
        if (isAtEndOfStructuredDocumentTag())
            return (StructuredDocumentTag) getCursorNode();
        else
            return (StructuredDocumentTag) getCursorNode().getAncestor(28);
    }

    public Story getCurrentStory() {
        // The nearest Story ancestor. getCurrentSection takes that story's parent as the section.
        return (Story) getCursorNode().getAncestor(Story.class);
    }

    public Section getCurrentSection() {
        return (Section) getCurrentStory().getParentNode();
    }

    private TableBuilderState getTableBuilder() {
        // Callers treat null as no table currently being built.
        return ObjectUtils.read(tableStack);
    }

    private Cell getCurrentCell() {
        if (getCurrentParagraph() == null)
            return null;
        else
            return getCurrentParagraph().getParentCell();
    }

    private CompositeNode getInsertParent() {
        // Mid-paragraph, insertion goes into the cursor's parent before the cursor node. At a
        // paragraph or tag end, the cursor is the parent, and getInsertNode gives null to mean
        // append.
        if (!isAtEndOfParagraph() && !isAtEndOfStructuredDocumentTag())
            return getCursorNode().getParentNode();
        else
            return (CompositeNode) getCursorNode();
    }

    private Node getInsertNode() {
        if (!isAtEndOfParagraph() && !isAtEndOfStructuredDocumentTag())
            return getCursorNode();
        else
            return null;
    }

    private ObjectStack<RunProperties> getRunPropsStack() {
        if (runPropsStack == null)
            runPropsStack = new ObjectStack<>();
        return runPropsStack;
    }

    private ObjectStack<ParagraphFormat2> getParaPropsStack() {
        if (paraPropsStack == null)
            paraPropsStack = new ObjectStack<>();
        return paraPropsStack;
    }

    private ObjectStack<FontState> getFontStack() {
        if (fontStack == null)
            fontStack = new ObjectStack<>();
        return fontStack;
    }

    @Override
    @Deprecated
    public Object getDirectRunAttr(int fontAttr) {
        // Reads only the builder's direct formatting, without paragraph mark or style values.
        return runProps.getDirectAttr(fontAttr);
    }

    @Override
    @Deprecated
    public Object getDirectRunAttr(int key, int revisionsView) {
        return runProps.getDirectAttrRevision(key, revisionsView);
    }

    @Override
    @Deprecated
    public Object fetchInheritedRunAttr(int fontAttr) {
        Object o;
        // Looks in the font's style first, then falls back to the paragraph style.
        if ((o = getFont().getStyle().getStyleAttr(fontAttr, false)) != null)
            return o;
        else
            return getParagraphFormat().getStyle().getStyleAttr(fontAttr, true);
    }

    @Override
    @Deprecated
    public void setRunAttr(int fontAttr, Object value) {
        runProps.setAttr(fontAttr, value);
        if (getCurrentParagraph() == null)
            return;
        // Also writes the paragraph mark at a paragraph end or when the paragraph has direct run
        // formatting, so the mark matches the new text.
        if (isAtEndOfParagraph() || getCurrentParagraph().hasDirectRunProps())
            getCurrentParagraph().getMarkRunProps().setAttr(fontAttr, value);
    }

    @Override
    @Deprecated
    public void removeRunAttr(int key) {
        runProps.remove(key);
    }

    @Override
    @Deprecated
    public void clearRunAttrs() {
        runProps.clear();
        if (getCurrentParagraph() == null)
            return;
        if (isAtEndOfParagraph() || getCurrentParagraph().hasDirectRunProps())
            getCurrentParagraph().getMarkRunProps().clear();
    }

    @Override
    @Deprecated
    public Object getDirectParaAttr(int key) {
        return getParaProps().getDirectAttr(key);
    }

    @Override
    @Deprecated
    public Object getDirectParaAttr(int key, int revisionsView) {
        return getParaProps().getDirectAttrRevision(key, revisionsView);
    }

    @Override
    @Deprecated
    public Object fetchInheritedParaAttr(int key) {
        // Without a paragraph, the default style supplies the value.
        if (getCurrentParagraph() != null)
            return getCurrentParagraph().getInheritedAttrOf(key, 0);
        else
            return getDocument().getStyles().getDefaultStyle().getAttribute(key);
    }

    @Override
    @Deprecated
    public Object fetchParaAttr(int key) {
        ParaAttributeHolder holder = this;
        Object directParaAttr;
        // Direct paragraph attributes win; the inherited lookup is used only when the direct value
        // is null.
        if ((directParaAttr = getDirectParaAttr(key)) != null)
            return directParaAttr;
        else
            return holder.fetchInheritedParaAttr(key);
    }

    @Override
    @Deprecated
    public void setParaAttr(int key, Object value) {
        // Writes to the current paragraph when there is one, otherwise to fallbackParaProps.
        if (getCurrentParagraph() != null)
            getCurrentParagraph().setParaAttr(key, value);
        else
            getParaProps().setAttr(key, value);
    }

    @Override
    @Deprecated
    public void removeParaAttr(int key) {
        getParaProps().remove(key);
    }

    @Override
    @Deprecated
    public void clearParaAttrs() {
        getParaProps().clear();
    }

    @Override
    @Deprecated
    public Object getDirectRowAttr(int key) {
        // All row methods go through getRowProps, so they act on the builder's row or on the
        // cursor's row depending on table state.
        return getRowProps().getDirectAttr(key);
    }

    @Override
    @Deprecated
    public Object fetchRowAttr(int key) {
        return getRowProps().getAttribute(key);
    }

    @Override
    @Deprecated
    public Object fetchInheritedRowAttr(int key) {
        return getRowProps().getInheritedAttr(key);
    }

    @Override
    @Deprecated
    public void setRowAttr(int key, Object value) {
        getRowProps().setAttr(key, value);
    }

    @Override
    @Deprecated
    public void clearRowAttrs() {
        getRowProps().clearRowAttrs();
    }

    @Override
    @Deprecated
    public void resetToDefaultAttrs() {
        // Clears the current row properties, then calls copyFrom between a fresh default set and
        // them.
        getRowProps().clear();
        CellProperties.createDefault().copyFrom(getRowProps());
    }

    @Override
    @Deprecated
    public Object getDirectCellAttr(int key) {
        // All cell methods go through getCellAttributes, which picks the builder's or the cursor
        // cell's attributes.
        return getCellAttributes().getDirectAttr(key);
    }

    @Override
    @Deprecated
    public Object fetchCellAttr(int key) {
        return getCellAttributes().getAttribute(key);
    }

    @Override
    @Deprecated
    public Object fetchInheritedCellAttr(int key) {
        return getCellAttributes().getInheritedAttr(key);
    }

    @Override
    @Deprecated
    public void setCellAttr(int key, Object value) {
        Border border;
        // Border values are first bound to the cursor cell's CellFormat, or to the builder's own
        // CellFormat outside a cell.
        if ((border = ObjectUtils.read(value, Border.class)) != null)
            border.read(getCurrentCell() != null ? getCurrentCell().getCellFormat() : getCellFormat());
        getCellAttributes().setAttr(key, value);
    }

    @Override
    @Deprecated
    public void clearCellAttrs() {
        getCellAttributes().clear();
    }

    // Resolves the cursor node, falling back to the former parent when the node was detached
    private Node getCursorNode() {
        Node node;
        // A node that lost its parent is replaced by the parent recorded when it became the
        // cursor.
        if (currentNode != null && currentNode.getParentNode() == null) {
            node = fallbackNode;
        } else {
            node = currentNode;
        }
        // A story (kind 2) becomes its first paragraph. An empty story falls back to the first
        // paragraph of its section's body.
        if (node != null && node.getNodeKind() == 2) {
            Node firstParagraph;
            if ((firstParagraph = ((Story) node).getFirstParagraph()) == null) {
                node = ((Section) node.getAncestor(2)).getBody().getFirstParagraph();
            } else {
                node = firstParagraph;
            }
        }
        // With no cursor at all, the document's first body paragraph is used.
        if (node == null) {
            node = getDocument().getFirstSection().getBody().getFirstParagraph();
        }
        // Keeps atSdtEnd only while the resolved node is still a structured document tag.
        atSdtEnd = atSdtEnd && node != null && node.getNodeType() == 28;
        return node;
    }

    private void setCurrentNode(Node node) {
        currentNode = node;
        if (currentNode != null) {
            // A null node keeps the previous fallbackNode.
            fallbackNode = currentNode.getParentNode();
        }
        atSdtEnd = false;
    }

    private ParagraphFormat2 getParaProps() {
        // Without a paragraph, a lazily created ParagraphFormat2 stores paragraph formatting until
        // one exists.
        if (getCurrentParagraph() != null)
            return getCurrentParagraph().getParaProps();
        if (fallbackParaProps == null)
            fallbackParaProps = new ParagraphFormat2();
        return fallbackParaProps;
    }

    private CellProperties getRowProps() {
        // Builder state 1 uses the builder's row properties even when the cursor is inside an
        // existing cell.
        if (getTableBuilder() != null && getTableBuilder().getState() == 1)
            return rowProps;
        if (getCurrentParagraph() != null && getCurrentParagraph().isInCell())
            return getCurrentParagraph().getParentRow().getRowProps();
        else
            return rowProps;
    }

    private CellFormat3 getCellAttributes() {
        // Any builder state other than 3 uses the builder's cell attributes.
        if (getTableBuilder() != null && getTableBuilder().getState() != 3)
            return cellAttributes;
        if (getCurrentParagraph() != null && getCurrentParagraph().isInCell())
            return getCurrentParagraph().getParentCell().getCellAttributes();
        else
            return cellAttributes;
    }

    private boolean isInSdtLeafParagraph() {
        Paragraph currentParagraph;
        CompositeNode parentNode;
        // True only at a paragraph end whose paragraph and parent tag are both significant, and
        // only when the cursor is not at the tag's end.
        if ((parentNode = (currentParagraph = getCurrentParagraph()).getParentNode()).getNodeType() != 28)
            return false;
        if (!parentNode.isSignificant())
            return false;
        if (!currentParagraph.isSignificant())
            return false;
        if (isAtEndOfParagraph() && !isAtEndOfStructuredDocumentTag())
            return true;
        else
            return false;
    }

    /**
     * Pair saved by pushFont: the builder's run formatting and the paragraph mark formatting, both
     * private copies.
     */
    static final class FontState {
        private RunProperties runProps;
        private RunProperties markProps;

        public FontState(RunProperties runProps, RunProperties markProps) {
            this.runProps = runProps;
            this.markProps = markProps;
        }

        public final RunProperties getRunProps() {
            return runProps;
        }

        public final RunProperties getParaMarkProps() {
            return markProps;
        }
    }

}
