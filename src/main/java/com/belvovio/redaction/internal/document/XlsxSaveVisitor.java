/*
 * Writes each section of a document as one worksheet in a workbook builder. export walks the
 * sections; processSection appends a worksheet, collects the section's nodes with
 * HeaderFooterCollector, builds a layout and visits each node. The visit callbacks forward
 * paragraphs, runs, tables, rows, cells, shapes and office math to XlsxCellWriter. flushTable
 * appends the writer's buffered rows to the last worksheet at node and table boundaries. Field
 * visits track nesting so that field-code text is dropped, and unsupported content raises warnings
 * through the document's warning callback.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;

final class XlsxSaveVisitor extends DocumentVisitor implements SaveCallback {
    private NodeProgressCallback callback;
    private WorkbookBuilder exportContext;
    private SaveContext documentContext;
    private int sectionIndex;
    private Section currentSection;
    /**
     * True only while the last node of the current section's node list is being visited.
     */
    private boolean isLastParagraphInSection;
    private boolean inShape;
    /**
     * This flag and inShape are set by skipShapeParagraph and cleared for each section.
     */
    private boolean inComment;
    private TextMeasurer2 textResolver;
    private HeaderFooterCollector sectionSplitter;
    /**
     * fieldStack holds one entry per open field, separatorStack saves each enclosing field's
     * inFieldSeparator, and separatedCount counts the open fields that are past their separator.
     */
    private ObjectStack<FieldStart> fieldStack = new ObjectStack<FieldStart>();
    private boolean inFieldSeparator;
    private ArrayDeque<Boolean> separatorStack = new ArrayDeque<Boolean>();
    private int separatedCount;
    private LayoutStep listener;
    private XlsxCellWriter cellWriter;

    @Override
    public final void applyHeaderFooter() {
        // Resolves the fonts of the default and normal styles through textResolver and stores them
        // on the builder.
        this.exportContext.setDefaultFont(this.textResolver.resolveFont(this.exportContext.getStyles().getDefaultStyle().getFont(), false));
        this.exportContext.setNormalFont(this.textResolver.resolveFont(this.exportContext.getStyles().getNormalStyle().getFont(), false));
    }

    XlsxSaveVisitor(SaveContext saveContext, WorkbookBuilder xlsxContext, NodeProgressCallback saveCallback) throws Exception {
        this.documentContext = saveContext;
        this.exportContext = xlsxContext;
        this.callback = saveCallback;
        // Built first because the measurer, the collector and the cell writer all take it, so all
        // three resolve fonts the same way.
        this.textResolver = new TextMeasurer2(this.documentContext.document);
        TextMeasurer measurer = new TextMeasurer(this.documentContext.document, this.textResolver);
        this.sectionSplitter = new HeaderFooterCollector(measurer, this.textResolver);
        // getSaveOptions casts the context's options, so construction throws ClassCastException
        // unless they are XlsxSaveOptions.
        this.cellWriter = new XlsxCellWriter(this.documentContext.document, this.getSaveOptions().getDateTimeParsingMode(), measurer, this.textResolver, this.exportContext);
    }

    @Override
    public final void export(CompositeNode page, LayoutStep listener) throws Exception {
        this.listener = listener;
        this.sectionIndex = 0;
        // processSection may move currentSection to the parent of a type-3 node it visits, so the
        // loop continues from that section's sibling. sectionIndex counts iterations and is given
        // to each new worksheet.
        this.currentSection = (Section)page.getFirstChild();
        while (this.currentSection != null) {
            this.processSection();
            this.currentSection = (Section)this.currentSection.getNextSibling();
            ++this.sectionIndex;
        }
        // Cleared at the end, so progress is no longer reported once export returns.
        this.callback = null;
    }

    @Override
    public final int visitParagraphStart(Paragraph paragraph) throws Exception {
        // Returns 1 for a paragraph that skipShapeParagraph drops or that the writer declines, and
        // 0 otherwise.
        if (this.skipShapeParagraph(paragraph)) {
            return 1;
        }
        return this.cellWriter.startParagraph(paragraph) ? 0 : 1;
    }

    @Override
    public final int visitParagraphEnd(Paragraph paragraph) throws Exception {
        // Paragraphs inside field code are not closed in the writer, but progress is still
        // reported below.
        if (!this.isInFieldCode()) {
            // Both conditions must hold: the node being visited is the last listed one, and this
            // paragraph is the last paragraph of the current section's body.
            boolean isLastPara = this.isLastParagraphInSection && this.currentSection.getBody().getLastParagraph() == paragraph;
            this.cellWriter.endParagraph(paragraph, isLastPara);
            if (this.cellWriter.isFlushRequired()) {
                // When the writer asks for a flush, the rows gathered so far move to the worksheet
                // without rendering.
                this.flushTable(null, false);
            }
        }
        if (this.callback != null) {
            this.callback.onNodeProcessed();
        }
        return 0;
    }

    @Override
    public final int visitRun(Run run) throws Exception {
        // In comment mode, skippable runs are dropped. Runs with empty text, or runs inside field
        // code, are dropped as well.
        if (this.inComment && CharUtils.isSkippableRun(run)) {
            return 0;
        }
        if (StringUtils.isNotEmpty(run.getText()) && !this.isInFieldCode()) {
            this.cellWriter.writeText(run.getText(), run.getFont());
        }
        return 0;
    }

    @Override
    public final int visitTableStart(Table table) throws Exception {
        // Only a top-level table triggers this: the writer is not already in a table and the table
        // has no ancestor of node type 18. Pending content is flushed and rendered first so that
        // its rows come before the table's.
        if (!this.cellWriter.isInsideTable() && table.getAncestor(18) == null) {
            this.flushTable(null, true);
        }
        this.cellWriter.startTable(table);
        return 0;
    }

    @Override
    public final int visitTableEnd(Table table) throws Exception {
        this.cellWriter.endTable(table);
        if (!this.cellWriter.isInsideTable() && table.getAncestor(18) == null) {
            // Checked after endTable, so only closing the outermost table flushes; its first row
            // is passed with render false.
            this.flushTable(table.getFirstRow(), false);
        }
        return 0;
    }

    @Override
    public final int visitRowStart(Row row) {
        this.cellWriter.startRow(row);
        return 0;
    }

    @Override
    public final int visitCellStart(Cell cell) {
        cell.getCellAttributes().getHorizontalMerge();
        this.cellWriter.startCell(cell);
        return 0;
    }

    @Override
    public final int visitCellEnd(Cell cell) throws Exception {
        cell.getCellAttributes().getHorizontalMerge();
        this.cellWriter.endCell(cell);
        return 0;
    }

    @Override
    public final int visitFieldStart(FieldStart field) {
        // Saves the enclosing field's separator state and starts the new field in its code part.
        this.fieldStack.push(field);
        this.separatorStack.push(this.inFieldSeparator);
        this.inFieldSeparator = false;
        return 0;
    }

    @Override
    public final int visitFieldSeparator(FieldSeparator separator) {
        if (!this.inFieldSeparator) {
            // Counted once per field, so a second separator in the same field does not raise the
            // count.
            ++this.separatedCount;
        }
        this.inFieldSeparator = true;
        return 0;
    }

    @Override
    public final int visitFieldEnd(FieldEnd end) {
        if (this.inFieldSeparator) {
            --this.separatedCount;
        }
        // poll returns null on an empty stack, which Boolean.TRUE.equals turns into false.
        this.inFieldSeparator = Boolean.TRUE.equals(this.separatorStack.poll());
        this.fieldStack.pop();
        return 0;
    }

    @Override
    public final int visitShapeStart(Shape shape) throws Exception {
        // Returns 1 for a skippable shape met in shape mode, for a watermark header, and for a
        // shape the writer does not start, which goes to handleShape instead. Returns 0 when the
        // writer starts the shape.
        if (this.inShape && CharUtils.isSkippableShape(shape)) {
            return 1;
        }
        if (shape.isWatermarkHeader()) {
            return 1;
        }
        if (this.cellWriter.startShape(shape)) {
            return 0;
        }
        this.handleShape((ShapeBase)shape);
        return 1;
    }

    @Override
    public final int visitShapeEnd(Shape shape) {
        this.cellWriter.endShape((ShapeBase)shape);
        return 0;
    }

    @Override
    public final int visitGroupShapeStart(GroupShape groupShape) {
        // Group shapes always go through handleShape, with its warning, and return 1.
        this.handleShape((ShapeBase)groupShape);
        return 1;
    }

    @Override
    public final int visitCommentStart(Comment comment) {
        this.warnUnsupported(1, StringFormatter.format("Comments are not supported when saving as {0}.", "XLSX"));
        return 1;
    }

    @Override
    public final int visitFootnoteStart(Footnote footnote) {
        this.warnUnsupported(1, StringFormatter.format("Footnotes are not supported when saving as {0}.", "XLSX"));
        return 1;
    }

    @Override
    public final int visitFormField(FormField formField) {
        this.warnUnsupported(1, "Form fields are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visitOfficeMathStart(OfficeMath officeMath) throws Exception {
        // The writer's result is mapped the opposite way from startParagraph: true gives 1.
        return this.cellWriter.startOfficeMath(officeMath) ? 1 : 0;
    }

    @Override
    public final int visitOfficeMathEnd(OfficeMath officeMath) {
        this.cellWriter.endOfficeMath(officeMath);
        return 0;
    }

    @Override
    public final int visitSpecialChar(SpecialChar specialChar) {
        this.warnUnsupported(1, StringFormatter.format("Special chars are not supported when saving as {0}.", "XLSX"));
        return 0;
    }

    @Override
    public final int visitSmartTagStart(SmartTag smartTag) {
        this.warnUnsupported(1, StringFormatter.format("Smart tags are not supported when saving as {0}.", "XLSX"));
        return 0;
    }

    @Override
    public final int visitStructuredDocumentTagStart(StructuredDocumentTag sdt) {
        this.warnUnsupported(1, StringFormatter.format("Structured document tags are not supported when saving as {0}.", "XLSX"));
        return 0;
    }

    @Override
    public final int visitStructuredDocumentTagRangeStart(StructuredDocumentTagRangeStart sdt) {
        this.warnUnsupported(1, StringFormatter.format("Structured document tags are not supported when saving as {0}.", "XLSX"));
        return 0;
    }

    private void processSection() throws Exception {
        // The new worksheet is appended last, and getCurrentWorksheet returns the last one, so
        // applyFormatOverrides, setLayout and flushTable below all target it.
        XlsxWorksheet currentWorksheet = new XlsxWorksheet(this.sectionIndex);
        ListUtil.add(this.exportContext.getWorksheets(), currentWorksheet);
        this.inShape = false;
        this.inComment = false;
        ArrayList<Node> nodes = this.sectionSplitter.collectNodes(this.currentSection, this.getSaveOptions().getSectionMode(), this.exportContext.getStyles().getNormalStyle().getFont());
        this.applyFormatOverrides();
        this.getCurrentWorksheet().setLayout(this.cellWriter.createLayout(nodes, currentWorksheet));
        if (this.listener != null) {
            this.listener.prepare();
        }
        Node previousNode = null;
        for (Node node : nodes) {
            Node currentNode;
            if ((currentNode = node).getNodeType() == 3) {
                this.currentSection = (Section)currentNode.getParentNode();
            }
            // A flush runs before every node except a type-3 node that comes first or follows
            // another type-3 node. For example, nodes A(3), B(3), C(other) get no flush before A
            // or B, but one before C.
            if (currentNode.getNodeType() != 3 || previousNode != null && previousNode.getNodeType() != 3) {
                this.flushTable(null, true);
            }
            this.isLastParagraphInSection = currentNode == nodes.get(nodes.size() - 1);
            currentNode.accept(this);
            previousNode = currentNode;
        }
        // Writes whatever the last node left pending before the listener completes.
        this.flushTable(null, true);
        if (this.listener != null) {
            this.listener.complete();
        }
    }

    private void applyFormatOverrides() {
        HeaderFooterInfo[] headerFooterCache;
        // With no cache, the worksheet's header/footer array is left as it was. Otherwise the
        // worksheet gets a new array of the same length, in which null slots stay null.
        if ((headerFooterCache = this.sectionSplitter.getHeaderFooterCache()) != null) {
            this.getCurrentWorksheet().setHeaderFooters(new HeaderFooterPart[headerFooterCache.length]);
            for (int i = 0; i < headerFooterCache.length; ++i) {
                if (headerFooterCache[i] != null) {
                    this.getCurrentWorksheet().getHeaderFooters()[i] = headerFooterCache[i].toPart();
                }
            }
        }
    }

    private void warnUnsupported(int severity, String description) {
        // Every warning from this class is reported with severity 1 and source 27.
        this.addWarning(1, 27, description);
    }

    private void addWarning(int severity, int source, String description) {
        // Without a warning callback on the document, the warning is dropped.
        if (this.documentContext.document.getWarningCallback() != null) {
            this.documentContext.document.getWarningCallback().warning(new WarningInfo(severity, 27, description));
        }
    }

    private void flushTable(Row row, boolean render) throws Exception {
        ArrayList cellFormats;
        // A null result adds nothing and does not reset the listener. The first non-null batch
        // becomes the worksheet's row list, and later batches are appended to it.
        if ((cellFormats = this.cellWriter.flush(render, row)) == null) {
            return;
        }
        if (this.getCurrentWorksheet().getRows() == null) {
            this.getCurrentWorksheet().setRows(cellFormats);
        } else {
            ListUtil.addAll(this.getCurrentWorksheet().getRows(), cellFormats);
        }
        if (this.listener != null) {
            this.listener.reset();
        }
    }

    private boolean skipShapeParagraph(Paragraph paragraph) throws Exception {
        boolean currentFlag = false;
        // Enters comment mode when the first run is skippable, or shape mode when the first
        // content child is a skippable shape, and remembers whether that mode was already on.
        if (CharUtils.isSkippableRun(paragraph.getFirstRun())) {
            currentFlag = this.inComment;
            this.inComment = true;
        } else if (CharUtils.isSkippableShape(paragraph.findFirstContentChild())) {
            currentFlag = this.inShape;
            this.inShape = true;
        }
        // The paragraph is dropped only if its mode was already on and it has a single content
        // child (first equals last). The paragraph that switches a mode on is still processed.
        // Progress is reported here for a dropped paragraph.
        if (currentFlag && paragraph.findFirstContentChild() == paragraph.findLastContentChild()) {
            if (this.callback != null) {
                this.callback.onNodeProcessed();
            }
            return true;
        }
        return false;
    }

    private void handleShape(ShapeBase shape) {
        this.warnUnsupported(1, "Shape format may lost when saving as XLSX.");
        this.cellWriter.addShape(shape);
    }

    private XlsxSaveOptions getSaveOptions() {
        return (XlsxSaveOptions)this.documentContext.saveOptions;
    }

    // Text between a field start and its separator is field code, not result.
    private boolean isInFieldCode() {
        // Example: an outer field past its separator gives size 1 and count 1, which is not code.
        // A nested field start makes the size 2 against a count of 1, which is code until the
        // nested field's separator raises the count to 2.
        ObjectStack<FieldStart> objectStack;
        if ((objectStack = this.fieldStack).size() > this.separatedCount) {
            return true;
        }
        return false;
    }

    private XlsxWorksheet getCurrentWorksheet() {
        int idx;
        // Returns null before any worksheet exists; during export, processSection adds one before
        // anything calls this.
        if ((idx = this.exportContext.getWorksheets().size()) > 0) {
            return (XlsxWorksheet)this.exportContext.getWorksheets().get(idx - 1);
        }
        return null;
    }
}
