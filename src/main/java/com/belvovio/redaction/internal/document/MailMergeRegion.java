/*
 * Expands one mail-merge region once per data record. It finds the nodes between a region's start
 * and end fields, detaches them and inserts a deep clone of them for each record the cursor
 * yields. It then lets a DocumentContext walk each set of clones with this object registered as
 * field listener and service, so field values, record-control fields and nested regions all call
 * back here. Values come from the cursor, where dotted name prefixes step into parent or child
 * cursors and are cached per record. Nested regions are processed recursively through isPlaced and
 * link back through parentRegion. processRegion must be the entry point, since it sets the cursor,
 * parent cursors and clone options that every later step reads.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.ExtensionList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.c.a.w.ref.Ref;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as both the field provider and the shape visitor for the DocumentContext built in
 * performMerge, so one instance holds all per-record merge state.
 */
class MailMergeRegion implements FieldProvider, ShapeLayoutVisitor {
    /**
     * Rows taken from each merged record's first clone, collected only when empty-paragraph
     * cleanup is on and the region sits in a table row; removeEmptyRows removes the empty ones.
     */
    private ArrayList<Row> rows;
    /**
     * Field that owns this region, if any; findOwnerRegion invalidates it and refreshParent
     * refreshes layout through its updater.
     */
    private Field owner;
    private String name;
    private Field startField;
    private Field endField;
    /**
     * First and last sibling of the region body, set by initBounds: paragraphs, inline nodes of
     * one paragraph, or the single containing row.
     */
    private Node startNode;
    private Node endNode;
    /**
     * Set only for a region inside one table row; hasTable reports whether it is set.
     */
    private Table table;
    /**
     * Read by removeEmptyTables to decide whether this region's table may go.
     */
    private boolean tableRemoved;
    /**
     * Last inline node before the start field and first inline node after the end field;
     * extractRegion moves the nodes they bound out of the region body.
     */
    private Node startLeftover;
    private Node endLeftover;
    private ArrayList<Node> trailingNodes = new ArrayList<>();
    private ArrayList<Node> leadingNodes = new ArrayList<>();
    /**
     * Detached template nodes that are cloned once per record.
     */
    private ArrayList<Node> regionNodes;
    private FieldCursor cursor;
    private FieldCursor[] parentCursors;
    private boolean updateOnly;
    /**
     * Starts at -1 so the first moveNext makes it 0; also advanced by next-record fields.
     */
    private int recordIndex;
    private int skippedCount;
    /**
     * Set when a next-record field exhausts the cursor; from then on getFieldControl and
     * getFieldTarget return null and isPlaced stops processing nested regions.
     */
    private boolean finished;
    private MergeContext mergeContext;
    /**
     * Maps a dotted name prefix to the CursorFrame it resolved to, or to null when it resolved to
     * nothing; cleared for each record.
     */
    private ExtensionList<CursorFrame> fieldCache;
    /**
     * Cursor, remaining name and found flag of the last getFieldValue call, read afterwards by
     * mergeField, getRowIndex and getRepeatIndex.
     */
    private FieldCursor currentCursor;
    private String currentName;
    private boolean fieldFound;
    private RepeatCounter repeatCounter;
    private CompositeNode container;
    /**
     * Insertion anchor: clones are inserted before it, or appended to the container when it is
     * null.
     */
    private Node currentNode;
    private boolean addedParagraph;
    /**
     * Clone options handed to nested regions through parentRegion, so their node replacements are
     * also reported to this region's listener.
     */
    private CloneOptions changeListener;
    private MailMergeRegion parentRegion;
    /**
     * Last and first clone inserted across all records; leading and trailing nodes are put back
     * into them.
     */
    private Node lastInserted;
    private Node firstInserted;
    private boolean skipRequested;
    /**
     * Neighbours around the insertion point of the current record, used to cut out a skipped
     * record.
     */
    private Node previousNode;
    private Node nextNode;
    private CloneOptions cloner;
    private RegionFieldScanner fieldVisitor;
    /**
     * Set on a parent while refreshParent reruns the owner's layout, which makes resolvePair
     * answer with mode 1 for every field.
     */
    private boolean suppressRefresh;
    private boolean parentNeedsRefresh;
    private MailMerge mailMerge;

    /**
     * mailMerge is assigned before initBounds because initBounds reads its options.
     */
    MailMergeRegion(String name, Field startField, Field endField, Field owner) {
        this.rows = new ArrayList<>();
        this.regionNodes = new ArrayList<>();
        this.owner = owner;
        this.name = name;
        MailMerge mailMerge = startField.getStart().getOwnerDocument().getMailMerge();
        this.mailMerge = mailMerge;
        initBounds(startField, endField);
        this.startField = startField;
        this.endField = endField;
    }

    /**
     * True only when canUseRegion accepts the pair and the two regions share at least one boundary
     * node. Example: two regions in the same table row both have startNode equal to that row, so
     * they match.
     */
    static boolean isCompatible(MailMergeRegion nestedRegion, MailMergeRegion candidateParent) {
        if (canUseRegion(nestedRegion, candidateParent)) {
            return sharesBoundary(nestedRegion, candidateParent);
        }
        return false;
    }

    /**
     * In whole-paragraph mode any pair is accepted; otherwise both regions must start and end on
     * rows.
     */
    private static boolean canUseRegion(MailMergeRegion nested, MailMergeRegion parent) {
        boolean regionsUseWholeParagraph = nested.mailMerge.getUseWholeParagraphAsRegion();
        if (!regionsUseWholeParagraph) {
            if (!isRowRegion(nested)) {
                return false;
            }
            if (!isRowRegion(parent)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isRowRegion(MailMergeRegion region) {
        if (region.startNode instanceof Row) {
            if (region.endNode instanceof Row) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares nodes by identity, so only the very same node counts as shared.
     */
    private static boolean sharesBoundary(MailMergeRegion nested, MailMergeRegion parent) {
        if (nested.startNode == parent.startNode) {
            return true;
        }
        if (nested.startNode == parent.endNode) {
            return true;
        }
        if (nested.endNode == parent.startNode) {
            return true;
        }
        if (nested.endNode == parent.endNode) {
            return true;
        }
        return false;
    }

    /**
     * Returns the number of records consumed, skipped ones and those taken by next-record fields
     * included. Example: three records leave recordIndex at 2, so it returns 3.
     */
    final int processRegion(FieldCursor cursor, FieldCursor[] parentCursors, boolean updateOnly) throws Exception {
        this.cursor = cursor;
        this.parentCursors = parentCursors;
        this.updateOnly = updateOnly;
        recordIndex = -1;
        finished = false;
        // When nested, the parent's clone options are passed in alongside this region's own
        // NodeReplacementListener and the region list.
        CloneOptions cloneOptions = parentRegion != null ? parentRegion.changeListener : null;
        changeListener = FieldFactory.read(cloneOptions, new NodeReplacementListener(this));
        cloner = FieldFactory.read(cloneOptions, mailMerge.getRegions());
        performMerge();
        // Cached frames and the current cursor are dropped so a later call starts without stale
        // lookups.
        fieldCache = null;
        currentCursor = null;
        return recordIndex + 1;
    }

    final String getName() {
        return name;
    }

    final boolean isDefined() {
        if (startNode != null) {
            if (endNode != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detached fields leave the bounds untouched, so a new region stays undefined and isDefined
     * returns false.
     */
    private void initBounds(Field start, Field end) {
        if (start.isDetached() || end.isDetached()) {
            return;
        }
        // Both fields must start inside owner nodes of type 8, which are then cast to Paragraph;
        // anything else reaches the final exception.
        if ((start.getStart().getOwnerNode().getNodeType() == 8) && (end.getStart().getOwnerNode().getNodeType() == 8)) {
            Paragraph startPara = (Paragraph) start.getEnd().getOwnerNode();
            Paragraph endPara = (Paragraph) end.getStart().getOwnerNode();
            CompositeNode startContainer = startPara.getOwnerNode();
            CompositeNode endContainer = endPara.getOwnerNode();
            if (startContainer == endContainer) {
                // True when a significant node sits beside the field on the side facing away from
                // the region, which keeps that paragraph in the region.
                boolean trimStart = hasContentBetween(start.getEnd());
                boolean trimEnd = hasContentBetween(end.getStart());
                // Two adjacent paragraphs each holding only a field would otherwise give startNode
                // = endPara and endNode = startPara, a reversed range; forcing both flags keeps
                // startPara..endPara.
                if (!trimStart && !trimEnd && start.getEnd().getParentNode().getNextSibling() == end.getStart().getParentNode()) {
                    trimStart = true;
                    trimEnd = true;
                }
                // Cleanup applies when trim cleanup is on, or whenever whole-paragraph mode is
                // off.
                boolean cleanupEnabled = mailMerge.isTrimCleanupEnabled();
                if (!cleanupEnabled) {
                    boolean useWholeParagraph = mailMerge.getUseWholeParagraphAsRegion();
                    cleanupEnabled = !useWholeParagraph;
                }
                // With cleanup, a start paragraph holding nothing but its field is left out and
                // the region begins at the next sibling; the end side mirrors this.
                startNode = cleanupEnabled && !trimStart ? startPara.getNextSibling() : startPara;
                endNode = cleanupEnabled && !trimEnd ? endPara.getPreviousSibling() : endPara;
                startLeftover = null;
                endLeftover = null;
                boolean wholeParagraph = mailMerge.getUseWholeParagraphAsRegion();
                // In inline mode a kept start paragraph records the node before the start field,
                // and a kept end paragraph the node after the end field, as leftover boundaries.
                if (!wholeParagraph) {
                    if (startPara == startNode) {
                        startLeftover = start.getStart().getPreviousSibling();
                    }
                    if (endPara == endNode) {
                        endLeftover = end.getEnd().getNextSibling();
                    }
                    // When both fields share one paragraph, the region is just the inline nodes
                    // strictly between them, with no leftovers.
                    if (startPara == endPara) {
                        startNode = start.getEnd().getNextSibling();
                        endNode = end.getStart().getPreviousSibling();
                        startLeftover = null;
                        endLeftover = null;
                    }
                }
                return;
            }
            // Different containers of type 7 that share an owner make the region the whole row of
            // the start paragraph's cell.
            if (startContainer.getNodeType() == 7) {
                if (endContainer.getNodeType() == 7) {
                    if (startContainer.getOwnerNode() == endContainer.getOwnerNode()) {
                        Row containingRow = startPara.getParentCell().getParentRow();
                        startNode = containingRow;
                        endNode = containingRow;
                        table = containingRow.getParentTable();
                        return;
                    }
                }
            }
            Object[] args = new Object[1];
            args[0] = name;
            throw new IllegalStateException(StringFormatter.format("Mail merge region '{0}' is badly formed. TableStart and TableEnd should be in the same section, same table row or same table cell.", args));
        }
        throw new IllegalStateException("Mail merge region start and end should be inside paragraphs.");
    }

    /**
     * Walks adjacent nodes one by one in the chosen direction and stops at the first node
     * CharUtils counts as significant.
     */
    private static boolean hasContentBetween(FieldChar start) {
        // 24 is NodeType.FIELD_END
        boolean moveForward = start.getNodeType() == 24;
        Node node = start.getAdjacent(moveForward);
        while (node != null) {
            if (CharUtils.isSignificant(node)) {
                return true;
            }
            node = node.getAdjacent(moveForward);
        }
        return false;
    }

    /**
     * Bounds are recomputed from the fields and the field characters are removed with content
     * kept; the loop then detaches every sibling from startNode through endNode into regionNodes
     * and leaves currentNode on the sibling after endNode as the insertion anchor.
     */
    private void extractRegion() throws Exception {
        if (startField != null) {
            initBounds(startField, endField);
        }
        startNode.getParentNode();
        endNode.getParentNode();
        removeFieldChars(true);
        // Read only after the field characters are gone.
        container = startNode.getParentNode();
        // A body with no parent leaves regionNodes empty, so each record clones nothing.
        if (container == null) {
            return;
        }
        currentNode = startNode;
        Node node;
        while (true) {
            if ((node = currentNode) == null) {
                // Reaching null before endNode means endNode does not follow startNode among the
                // same siblings.
                throw new IllegalStateException("Unexpected end of children nodes reached.");
            }
            currentNode = node.getNextSibling();
            // Leftovers only apply to the first and last node of the body.
            Node beforeNode = node == startNode ? startLeftover : null;
            Node afterNode = node == endNode ? endLeftover : null;
            // startLeftover is set only when startNode is the start paragraph, which makes the
            // cast hold. Children from the first through beforeNode are collected before any
            // removal so the sibling walk is not broken.
            if (beforeNode != null) {
                Node child = ((CompositeNode) node).getFirstChild();
                while (child != null) {
                    ListUtil.read(leadingNodes, child);
                    if (child == beforeNode) {
                        break;
                    }
                    child = child.getNextSibling();
                }
                for (Node leadingNode : leadingNodes) {
                    leadingNode.remove();
                }
            }
            // afterNode and every sibling after it go to trailingNodes.
            if (afterNode != null) {
                Node child = afterNode;
                while (child != null) {
                    ListUtil.read(trailingNodes, child);
                    child = child.getNextSibling();
                }
                for (Node trailingNode : trailingNodes) {
                    trailingNode.remove();
                }
            }
            // Safe to detach here because the next sibling was already saved in currentNode.
            node.remove();
            ListUtil.read(regionNodes, node);
            if (node == endNode) {
                break;
            }
        }
        // When the body ran to the end of a type-3 container, an empty paragraph is added as
        // anchor; finishBody removes it and relies on this container being a Body.
        addedParagraph = container.getNodeType() == 3 && currentNode == null;
        if (addedParagraph) {
            currentNode = new Paragraph(container.getOwnerDocument());
            container.insertAfter(currentNode, container.getLastChild());
        }
    }

    /**
     * Leading nodes go back to the front of the first clone, and trailing nodes to the end of the
     * last. Clones of skipped records are not used. When every record was skipped, no clone
     * remains to receive them.
     */
    private void reinsertNodes() {
        if (leadingNodes.size() > 0 && firstInserted != null) {
            CompositeNode parent = (CompositeNode) firstInserted;
            Node prev = null;
            for (Node node : leadingNodes) {
                // Each node is inserted after the one before it, so the original order is kept.
                prev = parent.insertAfter(node, prev);
            }
        }
        if (trailingNodes.size() > 0 && lastInserted != null) {
            CompositeNode parent = (CompositeNode) lastInserted;
            for (Node node : trailingNodes) {
                parent.appendChild(node);
            }
        }
        // Runs once, after all records and reinsertion.
        refreshParent();
    }

    /**
     * The start field is removed through its start character and the end field through its end
     * character.
     */
    private void removeFieldChars(boolean preserveContent) throws Exception {
        if (startField != null) {
            removeFieldChar(startField, startField.getStart(), preserveContent);
            removeFieldChar(endField, endField.getEnd(), preserveContent);
        }
    }

    /**
     * The paragraph becomes a removal candidate when trim cleanup is on, or when neither
     * preserveContent nor whole-paragraph mode holds. Example: remove passes false, so in inline
     * mode both paragraphs become candidates; extractRegion passes true, so only trim cleanup
     * makes them candidates.
     */
    private void removeFieldChar(Field field, FieldChar fieldChar, boolean preserveContent) throws Exception {
        // A field character whose paragraph has no parent is already out of the tree.
        if (fieldChar.getParentNode().getParentNode() == null) {
            return;
        }
        Paragraph paragraph = null;
        boolean cleanupEnabled = mailMerge.isTrimCleanupEnabled();
        if (cleanupEnabled || !(preserveContent || mailMerge.getUseWholeParagraphAsRegion())) {
            // Looked up before field.remove, while the character is still in its paragraph.
            paragraph = ObjectUtils.read(fieldChar.getParentNode(), Paragraph.class);
        }
        field.remove();
        if (paragraph != null && shouldRemoveParagraph(paragraph)) {
            paragraph.remove();
        }
    }

    /**
     * A nested region keeps an empty paragraph that is its parent's first or last clone while the
     * parent still holds significant leading or trailing nodes, because reinsertNodes puts those
     * nodes into that very paragraph.
     */
    private boolean shouldRemoveParagraph(Paragraph paragraph) {
        if (paragraph.hasContent()) {
            return false;
        }
        boolean wholeParagraph = mailMerge.getUseWholeParagraphAsRegion();
        if (wholeParagraph) {
            return true;
        }
        if (parentRegion == null) {
            return true;
        }
        if (parentRegion.firstInserted == paragraph) {
            boolean parentLeading = containsContent(parentRegion.leadingNodes);
            if (parentLeading) {
                return false;
            }
        }
        if (parentRegion.lastInserted == paragraph) {
            boolean parentTrailing = containsContent(parentRegion.trailingNodes);
            if (parentTrailing) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsContent(Iterable<Node> nodes) {
        for (Node node : nodes) {
            if (CharUtils.isSignificant(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the region body and its fields without merging; a detached startNode means it was
     * already removed. Afterwards tableRemoved marks a table region for removeEmptyTables.
     */
    final void remove() throws Exception {
        startNode.getParentNode();
        endNode.getParentNode();
        if (startNode.isDetached()) {
            return;
        }
        boolean wholeParagraph = mailMerge.getUseWholeParagraphAsRegion();
        if (!wholeParagraph) {
            boolean tableCheck = hasTable();
            if (!tableCheck) {
                // Inline region outside a table: removes the nodes between the start field's end
                // and the end field's start.
                NodeRemover.read(startField.getEnd(), false, endField.getStart(), false, 0);
            } else {
                removeRowNodes();
            }
        } else {
            removeRowNodes();
        }
        if (hasTable()) {
            tableRemoved = true;
        }
        removeFieldChars(false);
    }

    /**
     * Removes startNode through endNode. When a removed paragraph leaves its cell with no
     * children, a new paragraph with clones of that paragraph's paragraph and run formatting is
     * appended. Example: a cell holding only the region paragraph keeps one empty paragraph with
     * the same formatting.
     */
    private void removeRowNodes() {
        Cell cell = ObjectUtils.read(endNode.getParentNode(), Cell.class);
        Node node = startNode;
        while (true) {
            Node next = node.getNextSibling();
            node.remove();
            if (cell != null && (cell.getChildNodes(0, false).getCount() == 0) && (node.getNodeType() == 8)) {
                Paragraph source = (Paragraph) node;
                ParagraphFormat2 fmtInner = (ParagraphFormat2) source.getParagraphProperties().deepClone();
                RunProperties runInner = (RunProperties) source.getRunFormat().deepClone();
                cell.appendChild(new Paragraph(cell.getDocument(), fmtInner, runInner));
            }
            if (node == endNode) {
                break;
            }
            node = next;
            // Null before endNode means the range is not one run of siblings.
            if (node == null) {
                throw new IllegalStateException("Unexpected end of children nodes reached.");
            }
        }
    }

    /**
     * The region is extracted lazily on the first record, so with zero records the template stays
     * in place and is removed whole when paragraph cleanup is on. This region stays registered
     * with the context for the whole loop.
     */
    private void performMerge() throws Exception {
        boolean wrapperCreated = false;
        fieldVisitor = new RegionFieldScanner(this);
        DocumentContext context = new DocumentContext(mailMerge.getDocument(), mailMerge.getExecutor(), fieldVisitor);
        context.initialize();
        context.getFieldListeners().register(this);
        context.getServices().register(this);
        // Next-record fields may advance the cursor inside mergeNodes, so this moveNext resumes
        // after the last record they consumed.
        while (cursor.moveNext()) {
            if (!wrapperCreated) {
                extractRegion();
                wrapperCreated = true;
            }
            recordIndex += 1;
            resetCaches();
            // A skipped record's clones are cut out, so first and last are restored and leftovers
            // never land in them.
            Node priorFirst = firstInserted;
            Node priorLast = lastInserted;
            ArrayList<Node> insertedNodes = cloneRegionNodes();
            mergeNodes(insertedNodes, context);
            if (skipRequested) {
                firstInserted = priorFirst;
                lastInserted = priorLast;
            }
        }
        // Leftovers go back only after every record has been inserted.
        reinsertNodes();
        context.getFieldListeners().unregister(this);
        context.getServices().unregister(this);
        context.release();
        removeEmptyRows();
        if (wrapperCreated) {
            finishBody();
        } else {
            boolean paragraphCleanupEnabled = mailMerge.isParagraphCleanupEnabled();
            if (paragraphCleanupEnabled) {
                remove();
            }
        }
        Document document = mailMerge.getDocument();
        document.updateLayout();
        fieldVisitor = null;
    }

    boolean isEmptyRegion() {
        return false;
    }

    /**
     * Each record gets a fresh MergeContext and a cleared skip flag; prepareNodes walks the
     * clones' fields, and a skip-if field may set the flag through getFieldControl.
     */
    private void mergeNodes(ArrayList<Node> regionNodes, DocumentContext context) throws Exception {
        mergeContext = new MergeContext();
        skipRequested = false;
        context.prepareNodes(regionNodes);
        if (skipRequested) {
            // A skipped record's clones are removed and counted, which lowers the record number
            // getFieldControl reports for type 75.
            context.removeNodes(regionNodes);
            removeNodesBetween();
            skippedCount += 1;
        } else {
            collectRows(regionNodes);
            cleanUpRegions();
        }
        // Pending changes, and revisions when a RevisionTracker is registered, are flushed once
        // per record.
        context.getChangeTracker().flush();
        RevisionTracker tracker = (RevisionTracker) context.getServices().getInstance(RevisionTracker.class);
        if (tracker != null) {
            tracker.flush();
        }
    }

    /**
     * Runs only for nested regions (updateOnly); the merge context is cleared before its region
     * list is read.
     */
    private void cleanUpRegions() {
        if (!updateOnly) {
            return;
        }
        mergeContext.clear();
        removeEmptyTables(mailMerge, mergeContext.getRegions());
    }

    /**
     * A table is removed only when some region in it was removed and no region in it was kept,
     * whatever the order. Example: removed A then kept B: A adds the table, B takes it out and
     * keeps it; kept B then removed A: the keep check stops A.
     */
    static void removeEmptyTables(MailMerge mailMerge, Iterable<MailMergeRegion> regions) {
        boolean rowCleanupEnabled = mailMerge.isRowCleanupEnabled();
        if (!rowCleanupEnabled) {
            return;
        }
        ChangeTracker<Table> tablesToRemove = new ChangeTracker<>();
        ChangeTracker<Table> tablesToKeep = new ChangeTracker<>();
        for (MailMergeRegion region : regions) {
            if (region.hasTable() && region.isDefined()) {
                Table table = region.table;
                if (!table.isDetached()) {
                    if (region.tableRemoved) {
                        if (!tablesToKeep.contains(table)) {
                            tablesToRemove.add(table);
                        }
                    } else {
                        tablesToRemove.remove(table);
                        tablesToKeep.add(table);
                    }
                }
            }
        }
        for (Table table : tablesToRemove) {
            table.remove();
        }
    }

    /**
     * The record's first clone is taken as its row; for a row region it is the only clone.
     */
    private void collectRows(ArrayList<Node> regionNodes) {
        boolean cleanupEnabled = mailMerge.isEmptyParagraphCleanupEnabled();
        if (!cleanupEnabled) {
            return;
        }
        if (!hasTable()) {
            return;
        }
        if (regionNodes.size() == 1) {
            regionNodes.get(0);
        }
        ListUtil.read(rows, (Row) regionNodes.get(0));
    }

    /**
     * tableRemoved ends true only when every collected row was empty, which includes the case of
     * no rows collected at all.
     */
    private void removeEmptyRows() {
        boolean cleanupEnabled = mailMerge.isEmptyParagraphCleanupEnabled();
        if (!cleanupEnabled) {
            return;
        }
        if (!hasTable()) {
            return;
        }
        boolean allRemoved = true;
        for (Row row : rows) {
            if (isRowEmpty(row)) {
                row.remove();
            } else {
                allRemoved = false;
            }
        }
        tableRemoved = allRemoved;
    }

    /**
     * A row with no cells counts as empty.
     */
    private static boolean isRowEmpty(Row row) {
        Iterator iterator = row.getCells().iterator();
        while (iterator.hasNext()) {
            Cell cell = (Cell) iterator.next();
            if (!isCellEmpty(cell)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isCellEmpty(Cell cell) {
        Iterator iterator = cell.getParagraphs().iterator();
        while (iterator.hasNext()) {
            Paragraph paragraph = (Paragraph) iterator.next();
            if (paragraph.hasContent()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes what a skipped record inserted, bounded by the neighbours stored in
     * cloneRegionNodes. With an anchor, it runs from after previousNode (or the parent's first
     * child) to the node before the anchor; start equal to the anchor means nothing was inserted.
     * Without one, it runs to the container's last child.
     */
    private void removeNodesBetween() {
        Node start;
        Node end;
        if (nextNode != null) {
            Node next = nextNode;
            CompositeNode parent = next.getParentNode();
            if (previousNode != null) {
                start = previousNode.getNextSibling();
            } else {
                start = parent.getFirstChild();
            }
            end = next.getPreviousSibling();
            if (start == next) {
                return;
            }
        } else {
            CompositeNode parent = getContainerNode();
            if (previousNode != null) {
                start = previousNode.getNextSibling();
            } else {
                start = parent.getFirstChild();
            }
            end = parent.getLastChild();
        }
        Node node = start;
        while (node != null) {
            // The following node is taken before the current one is removed, and the walk stops
            // after end.
            Node next = node;
            node = node == end ? null : node.getNextSibling();
            next.remove();
        }
    }

    /**
     * Called for each record so repeat counts and cached cursor frames never carry over.
     */
    private void resetCaches() {
        if (repeatCounter != null) {
            repeatCounter.reset();
        }
        if (fieldCache != null) {
            fieldCache.clear();
        }
    }

    /**
     * Returns the merge field only when the field yields merge info and, when a value is required,
     * getFieldValue returns a non-null value for a name that was found; otherwise null.
     */
    private Field resolveField(Field field) throws Exception {
        mergeContext.tryBegin();
        if (FieldTypes.isExcluded(field)) {
            return null;
        }
        MergeFieldInfo mergeInfo = FieldMergeField.getMergeFieldInfo(field);
        if (mergeInfo == null) {
            return null;
        }
        FieldMergeField mergeField = FieldMergeField.read(mergeInfo);
        if (mergeInfo.isMergeValueRequired()) {
            Object value = getFieldValue(mergeField);
            if (value == null) {
                return null;
            }
            if (!fieldFound) {
                return null;
            }
        }
        return mergeField;
    }

    /**
     * getFieldValue sets currentCursor, currentName and fieldFound before the args are built. The
     * return value is whether the name was found, not whether the event was handled.
     */
    final boolean mergeField(FieldMergeField field, Ref<FieldMergingArgs> args) throws Exception {
        Object value = getFieldValue(field);
        args.set(new FieldMergingArgs(mailMerge.getDocument(), currentCursor.getTableName(), getRowIndex(), field, currentName, field.getFieldNameNoPrefix(), value));
        boolean handled = mailMerge.raiseFieldMerging(args.get());
        if (handled) {
            notifyFieldMerged(args.get().getField());
        }
        return fieldFound;
    }

    /**
     * Same flow as mergeField, with the field's image width and height added to the args.
     */
    final boolean mergeImageField(FieldMergeField field, Ref<ImageFieldMergingArgs> args) throws Exception {
        Object value = getFieldValue(field);
        args.set(new ImageFieldMergingArgs(mailMerge.getDocument(), currentCursor.getTableName(), getRowIndex(), field, currentName, field.getFieldNameNoPrefix(), value, field.getImageWidth(), field.getImageHeight()));
        boolean handled = mailMerge.raiseImageFieldMerging(args.get());
        if (handled) {
            notifyFieldMerged(args.get().getField());
        }
        return fieldFound;
    }

    /**
     * Updates the field the handler left in the args, then flags the owning region for a layout
     * refresh.
     */
    private void notifyFieldMerged(Field field) {
        FieldUpdater fieldUpdater = field.getFieldUpdater();
        fieldUpdater.update();
        markParentChanged();
    }

    /**
     * Flags the nearest region up the parent chain that has an owner field; findOwnerRegion also
     * invalidates that field.
     */
    private void markParentChanged() {
        MailMergeRegion owner = findOwnerRegion();
        if (owner == null) {
            return;
        }
        owner.parentNeedsRefresh = true;
    }

    /**
     * Does nothing unless flagged; the owner's layout refresh runs with parentRegion's
     * suppressRefresh set, so it uses both owner and parentRegion.
     */
    private void refreshParent() {
        if (!parentNeedsRefresh) {
            return;
        }
        parentRegion.suppressRefresh = true;
        owner.getFieldUpdater().refreshLayout();
        parentRegion.suppressRefresh = false;
    }

    /**
     * Walks from this region up through parentRegion and returns the first one with an owner
     * field.
     */
    private MailMergeRegion findOwnerRegion() {
        MailMergeRegion current = this;
        while (current != null) {
            if (current.owner != null) {
                current.owner.invalidate();
                return current;
            }
            current = current.parentRegion;
        }
        return null;
    }

    /**
     * Looks up a field's value through the mapped name. Leading "Parent" segments step into
     * parentCursors[0], [1] and so on; any other segment steps into a child cursor of the current
     * one, moved to its first row. Example: "Parent.Parent.Name" reads Name from parentCursors[1];
     * "Orders.Total" reads Total from the child cursor Orders.
     */
    private Object getFieldValue(FieldMergeField field) throws Exception {
        FieldCursor cursor = this.cursor;
        currentCursor = cursor;
        int separatorAt = -1;
        boolean tableResolved = false;
        boolean parentOnly = true;
        int parentLevel = 0;
        String fullName = mailMerge.resolveMappedField(field.getFieldNameNoPrefix());
        // An unmapped name returns null before fieldFound is touched.
        if (fullName == null) {
            return null;
        }
        // Walk the dotted prefixes of the name, stepping into parent or child cursors.
        while (true) {
            int nextDot;
            currentCursor = cursor;
            currentName = CharUtils.substringAfter(fullName, separatorAt);
            // The break comes after currentCursor and currentName are set, so they describe the
            // last frame reached.
            if (tableResolved) break;
            nextDot = CharUtils.indexOfSeparator(fullName, separatorAt);
            if (nextDot == -1) break;
            String cacheKey = CharUtils.substringBefore(fullName, nextDot);
            CursorFrame frame = null;
            if (fieldCache != null && fieldCache.containsKey(cacheKey)) {
                frame = fieldCache.get(cacheKey);
                if (frame != null) {
                    // A cached Parent frame still advances parentLevel, keeping later Parent
                    // segments on the right index.
                    if (frame.isOptional()) {
                        parentLevel += 1;
                    } else {
                        parentOnly = false;
                    }
                }
            } else {
                String name = CharUtils.substringAfter(cacheKey, separatorAt);
                lookup:
                {
                    if (parentOnly) {
                        boolean isParent = StringUtils.equalsText(name, "Parent");
                        if (isParent) {
                            // Parent segments beyond the available parent cursors leave frame
                            // null; the remaining dotted name is then looked up on the cursor
                            // reached so far.
                            if (parentLevel < parentCursors.length) {
                                FieldCursor parentCursor = parentCursors[parentLevel];
                                parentLevel += 1;
                                frame = new CursorFrame(parentCursor, false, true);
                            }
                            break lookup;
                        }
                    }
                    parentOnly = false;
                    FieldCursor childCursor = cursor.getChildCursor(name, true);
                    if (childCursor != null) {
                        // A child cursor with no first row marks the frame empty, which stops the
                        // walk and makes the value not found.
                        boolean exhausted = !childCursor.moveNext();
                        frame = new CursorFrame(childCursor, exhausted, false);
                    }
                }
                if (fieldCache == null) {
                    fieldCache = new ExtensionList<>(false);
                }
                // Null results are cached too, so a failed prefix is not looked up again in the
                // same record.
                fieldCache.set(cacheKey, frame);
            }
            if (frame == null) {
                break;
            }
            cursor = frame.getCursor();
            tableResolved = frame.isEmpty();
            separatorAt = nextDot;
        }
        Ref<Object> resolvedValue = new Ref<>(null);
        // An empty child cursor means not found, without asking any cursor.
        boolean found = !tableResolved;
        if (found) {
            found = currentCursor.getValue(currentName, resolvedValue);
        }
        fieldFound = found;
        return resolvedValue.get();
    }

    /**
     * Returns -1 for a non-repeatable cursor; otherwise the counter, created on first use and
     * reset per record, works from the last lookup's cursor, name and found flag.
     */
    final int getRepeatIndex() throws Exception {
        if (!cursor.isRepeatable()) {
            return -1;
        }
        if (repeatCounter == null) {
            repeatCounter = new RepeatCounter(mailMerge, cursor);
        }
        return repeatCounter.computeIndex(currentCursor, currentName, fieldFound);
    }

    /**
     * Used by next-record fields: the fields that follow in the same clones read the next record,
     * and exhausting the cursor sets finished.
     */
    private void advanceCursor() throws Exception {
        if (cursor.moveNext()) {
            recordIndex += 1;
            resetCaches();
        } else {
            finished = true;
        }
    }

    /**
     * Records the neighbours of the insertion point so that a skipped record can be cut out.
     * firstInserted is set once across all records, while lastInserted ends as the last clone of
     * the last record. performMerge restores both when the record is skipped.
     */
    private ArrayList<Node> cloneRegionNodes() {
        nextNode = currentNode;
        if (currentNode != null) {
            previousNode = currentNode.getPreviousSibling();
        } else if (getContainerNode() != null) {
            previousNode = getContainerNode().getLastChild();
        } else {
            previousNode = null;
        }
        ArrayList<Node> insertedNodes = new ArrayList<>();
        for (Node node : regionNodes) {
            // Deep clone made with the region's clone options.
            Node cloned = node.cloneNode(true, cloner);
            if (currentNode != null) {
                getContainerNode().insertBefore(cloned, currentNode);
            } else {
                getContainerNode().insertAfter(cloned, getContainerNode().getLastChild());
            }
            insertedNodes.add(cloned);
            if (firstInserted == null) {
                firstInserted = cloned;
            }
            lastInserted = cloned;
        }
        return insertedNodes;
    }

    /**
     * Removes the temporary anchor paragraph that extractRegion added to the body.
     */
    private void finishBody() {
        if (addedParagraph) {
            Body body = (Body) getContainerNode();
            currentNode.remove();
            body.ensureMinimum();
        }
    }

    /**
     * Detached fields are always skippable; otherwise the result of mergeContext.tryBegin decides.
     */
    private boolean isSkippable(Field field) {
        if (field.isDetached()) {
            return true;
        }
        boolean began = mergeContext.tryBegin();
        return began;
    }

    /**
     * Chooses the FieldInfo2 for each field. Mode 1 is returned while suppressed, for overlapping
     * fields and for skippable fields; an overlapping field in updateOnly mode whose tryBegin
     * fails gets mode 0 with no cleanup. Otherwise a resolved merge field replaces the raw one
     * with mode 0.
     */
    @Override
    public final FieldInfo2 resolvePair(Field rawField, Field parentField) throws Exception {
        Field field;
        if (suppressRefresh) {
            return buildFieldInfo(rawField, 1);
        }
        if (mergeContext.isOverlapping(rawField, parentField)) {
            if (!updateOnly) {
                field = rawField;
            } else {
                boolean began = mergeContext.tryBegin();
                if (began) {
                    field = rawField;
                } else {
                    return new FieldInfo2(rawField, 0, isUnconditional(rawField), 0);
                }
            }
            return buildFieldInfo(field, 1);
        }
        if (isSkippable(rawField)) {
            return buildFieldInfo(rawField, 1);
        }
        field = resolveField(rawField);
        if (field != null) {
            return buildFieldInfo(field, 0);
        }
        return buildFieldInfo(rawField, 0);
    }

    /**
     * Acts only for nested regions at slot 3 with paragraph cleanup on, removing regions whose end
     * field appears in the tree.
     */
    @Override
    public final void layoutShape(FieldTreeNode fieldTree, int slotIndex) throws Exception {
        if (!updateOnly) {
            return;
        }
        if (slotIndex != 3) {
            return;
        }
        boolean cleanupEnabled = mailMerge.isParagraphCleanupEnabled();
        if (!cleanupEnabled) {
            return;
        }
        removeMergedFields(fieldTree);
    }

    /**
     * Handles a valid type-59 field that ends a known region. Once finished it just returns true.
     * Otherwise the nested region is linked to this one and merged from the child cursor named
     * after it; without child data it is removed when paragraph cleanup is on.
     */
    @Override
    public final boolean isPlaced(FieldTreeNode placedNode) throws Exception {
        Field field = placedNode.getField();
        if (field.getType() != 59) {
            return false;
        }
        FieldMergeField typed = (FieldMergeField) field;
        if (!typed.isValid()) {
            return false;
        }
        MailMergeRegion region = findRegionByField(typed);
        if (region == null) {
            return false;
        }
        if (finished) {
            return true;
        }
        region.parentRegion = this;
        FieldCursor parentCursor = this.cursor;
        FieldCursor childCursor = parentCursor.getChildCursor(region.name, false);
        if (childCursor != null) {
            // This cursor goes to index 0 and the existing parents shift by one. Example: parents
            // [A] become [this cursor, A], so a nested "Parent" means this region.
            FieldCursor[] extendedParents = new FieldCursor[parentCursors.length + 1];
            System.arraycopy(parentCursors, 0, extendedParents, 1, parentCursors.length);
            extendedParents[0] = this.cursor;
            region.processRegion(childCursor, extendedParents, true);
        } else {
            boolean cleanupEnabled = mailMerge.isParagraphCleanupEnabled();
            if (cleanupEnabled) {
                region.remove();
            }
        }
        return true;
    }

    /**
     * Depth-first; a node whose field removes a region is not searched further.
     */
    private void removeMergedFields(FieldTreeNode fieldTree) throws Exception {
        if (tryRemoveField(fieldTree)) {
            return;
        }
        Iterator iterator = fieldTree.iterator();
        while (iterator.hasNext()) {
            removeMergedFields((FieldTreeNode) iterator.next());
        }
    }

    private boolean tryRemoveField(FieldTreeNode fieldTree) throws Exception {
        FieldMergeField typedField;
        Field field = fieldTree.getField();
        if (field.getType() != 59) {
            return false;
        }
        typedField = (FieldMergeField) field;
        if (!typedField.isValid()) {
            return false;
        }
        MailMergeRegion region = findRegionByField(typedField);
        if (region == null) {
            return false;
        }
        region.remove();
        return true;
    }

    /**
     * Matches regions by identity of their end field.
     */
    private MailMergeRegion findRegionByField(FieldMergeField field) {
        mergeContext.clear();
        for (MailMergeRegion region : mergeContext.getRegions()) {
            if (region.endField == field) {
                return region;
            }
        }
        return null;
    }

    /**
     * Mode 1 never counts as unconditional; the last argument is 1 when shouldCleanField holds.
     */
    private FieldInfo2 buildFieldInfo(Field field, int mode) throws Exception {
        boolean cleanup = shouldCleanField(field);
        boolean unconditional = mode != 1 && isUnconditional(field);
        return new FieldInfo2(field, mode, unconditional, cleanup ? 1 : 0);
    }

    /**
     * Cleanup needs flag 16 in the cleanup options. The listed types are never cleaned; the rest
     * are cleaned when their category is not 0 and they are not format fields.
     */
    private boolean shouldCleanField(Field field) {
        int cleanupOptions = mailMerge.getCleanupOptions();
        boolean cleanupEnabled = StoryTypes.hasFlag(cleanupOptions, 16);
        if (!cleanupEnabled) {
            return false;
        }
        switch (field.getType()) {
            case 23:
            case 31:
            case 32:
            case 34:
            case 36:
            case 56:
            case 63:
            case 65:
            case 68:
            case 72:
            case 88:
            case 6301:
            case 6302:
                return false;
            default:
                return FieldTypes.getCategory(field.getType()) != 0 && !FieldTypes.isFormatField(field.getType());

        }
    }

    /**
     * The listed types always count when the option is on; any other type counts only when
     * resolveField finds a merge value, which also updates the last-lookup state.
     */
    private boolean isUnconditional(Field field) throws Exception {
        boolean unconditional = mailMerge.getUnconditionalMergeFieldsAndRegions();
        if (!unconditional) {
            return false;
        }
        switch (field.getType()) {
            case 41:
            case 42:
            case 43:
            case 44:
            case 59:
            case 68:
            case 75:
            case 93:
            case 94:
                return true;
            default:
                Field resolved = resolveField(field);
                if (resolved != null) {
                    return true;
                }
                return false;
        }
    }

    /**
     * Record-control fields: type 41 always advances, 42 advances on a true condition, 43 requests
     * a skip, 44 gives the 1-based record number and 75 subtracts skipped records. Example:
     * recordIndex 4 with 2 skipped gives 5 for 44 and 3 for 75.
     */
    @Override
    public final FieldValue getFieldControl(Field nextField) throws Exception {
        if (finished) {
            return null;
        }
        switch (nextField.getType()) {
            case 41: {
                advanceCursor();
                return FieldResults.EMPTY;
            }
            case 42: {
                FieldNextIf nextIf = (FieldNextIf) nextField;
                FieldValue result = nextIf.getNextCondition();
                // A null condition neither advances nor skips, but is still returned.
                if (!result.isNullValue()) {
                    boolean truthy = result.toBoolean();
                    if (truthy) {
                        advanceCursor();
                    }
                }
                return result;
            }
            case 43: {
                FieldSkipIf skipIf = (FieldSkipIf) nextField;
                FieldValue result = skipIf.getSkipCondition();
                if (!result.isNullValue()) {
                    boolean truthy = result.toBoolean();
                    if (truthy) {
                        skipRequested = true;
                    }
                }
                return result;
            }
            case 44: {
                return new IntegerVariant(recordIndex + 1);
            }
            case 75: {
                return new IntegerVariant((recordIndex - skippedCount) + 1);
            }
            default:
                return null;
        }
    }

    /**
     * Merge fields target this region and types 93 and 94 the cursor; after finished, nothing is
     * returned.
     */
    @Override
    public final Object getFieldTarget(Field field) {
        if (finished) {
            return null;
        }
        if (field.getType() == 59) {
            return this;
        }
        switch (field.getType()) {
            case 93:
            case 94:
                return cursor;
            default:
                return null;
        }
    }

    /**
     * Returns 1 when the last lookup moved into a parent or child cursor, else the 0-based record
     * index.
     */
    private int getRowIndex() {
        return currentCursor != cursor ? 1 : recordIndex;
    }

    private boolean hasTable() {
        if (table != null) {
            return true;
        }
        return false;
    }

    /**
     * The anchor's parent when there is an anchor, else the container captured during extraction.
     */
    private CompositeNode getContainerNode() {
        if (currentNode != null) {
            return currentNode.getParentNode();
        } else {
            return container;
        }
    }

    /**
     * Keeps firstInserted, lastInserted and every matching entry of the leftover lists pointing at
     * the node that replaced an old one.
     */
    final static class NodeReplacementListener implements CloneOptions {
        private MailMergeRegion region;

        public NodeReplacementListener(MailMergeRegion region) {
            this.region = region;
        }

        @Override
        public final void replaceNode(Node oldNode, Node newNode) {
            if (region.firstInserted == oldNode) {
                region.firstInserted = newNode;
            }
            if (region.lastInserted == oldNode) {
                region.lastInserted = newNode;
            }
            for (int i = 0; i < region.leadingNodes.size(); i++) {
                if (region.leadingNodes.get(i) == oldNode) {
                    region.leadingNodes.set(i, newNode);
                }
            }
            for (int i = 0; i < region.trailingNodes.size(); i++) {
                if (region.trailingNodes.get(i) == oldNode) {
                    region.trailingNodes.set(i, newNode);
                }
            }
        }
    }


    static final class RegionFieldScanner extends FieldVisitor {
        private MailMergeRegion region;

        RegionFieldScanner(MailMergeRegion parentRegion) {
            this.region = parentRegion;
        }

        @Override
        protected final boolean collectField(FieldTreeNode fieldTree) throws Exception {
            MailMergeRegion parent = region.findOwnerRegion();
            if (parent != null) {
                parent.parentRegion.fieldVisitor.read(fieldTree.getField());
                return false;
            }
            return super.collectField(fieldTree);
        }

        @Override
        protected final boolean isRegionParagraph(Paragraph paragraph) {
            // The insertion container counts as a region paragraph.
            if (region.getContainerNode() == paragraph) {
                return true;
            }
            return super.isRegionParagraph(paragraph);
        }

        @Override
        protected final boolean isMergeCandidate(FieldTreeNode fieldTree) {
            if (hasTableField(fieldTree)) {
                return true;
            }
            return super.isMergeCandidate(fieldTree);
        }

        /**
         * A subtree counts when this node or any descendant holds a field of type 12.
         */
        private static boolean hasTableField(FieldTreeNode fieldTree) {
            if (fieldTree.getField().getType() == 12) {
                return true;
            }
            Iterator iterator = fieldTree.iterator();
            while (iterator.hasNext()) {
                if (hasTableField((FieldTreeNode) iterator.next())) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Result of resolving one dotted prefix: the cursor reached, whether that child cursor had no
     * first row, and whether the frame came from a Parent segment.
     */
    static final class CursorFrame {
        private FieldCursor cursor;
        private boolean empty;
        private boolean optional;

        CursorFrame(FieldCursor cursor, boolean empty, boolean optional) {
            this.cursor = cursor;
            this.empty = empty;
            this.optional = optional;
        }

        final FieldCursor getCursor() {
            return cursor;
        }

        final boolean isEmpty() {
            return empty;
        }

        final boolean isOptional() {
            return optional;
        }
    }
}
