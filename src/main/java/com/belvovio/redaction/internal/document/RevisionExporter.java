/*
 * Writes a document's revisions as ODF change-tracking markup. exportTrackedChanges emits a
 * text:tracked-changes element with one text:changed-region per group of related insertion or
 * deletion revisions. For a deletion, the deleted content is replayed through the writer inside
 * that region. exportSectionRevisions replays deleted content per section in the same grouped way.
 * During body export, startChangeRegion, endChangeRegion and exportChangeMarker write the matching
 * change-start, change-end and change markers. The writer's change counter and its stack of change
 * ids are shared state: ids take the form R_<session>_<counter>, and the counter is reset to 0
 * before and after the tracked-changes block. Revision types 2, 3 and 4 are never exported; a
 * warning is issued for them instead.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class RevisionExporter {

    /**
     * Export context that supplies the XML writer, the document, the write mode, the change
     * counter and the change-id stack.
     */
    private ExportContext writer;
    /**
     * Reset before each replayed deleted paragraph or section.
     */
    private ListState listState;

    RevisionExporter(ExportContext writer, ListState listState) {
        this.writer = writer;
        this.listState = listState;
    }

    final void exportTrackedChanges(Story story) throws Exception {
        // Validation warns about every unsupported revision in the document, even when this story
        // ends up exporting nothing.
        validateRevisions();
        if (!shouldExportRevisions(story))
            return;
        // Region ids in this block restart from 1.
        writer.setChangeCounter(0);
        XmlWriter xml = writer.getXmlWriter();
        xml.writeStartElement("text:tracked-changes");
        xml.writeAttribute("text:track-changes", writer.getDocument().getDisplaySettings().trackRevisions
                ? "true" : "false");
        RevisionCollection revisions = writer.getDocument().getRevisions();
        for (int i = 0; i < revisions.getCount(); i++) {
            // When revisions i and i+1 share a parent node, only the second of the pair is
            // exported. For example, revisions 3 and 4 on the same run lead straight to 4.
            if (isGroupedWithNext(revisions, i))
                i++;
            Revision revision = revisions.get(i);
            if (isUnsupportedRevision(revision))
                continue;
            CompositeNode node = getRevisionContainer(revision);
            if (isRevisionOutsideStory(revision, node, story))
                continue;
            // The index jumps to the last revision consumed by the group, so the loop resumes
            // after it.
            i = exportChangedRegion(story, revision, i, node);
        }
        xml.writeEndElement("text:tracked-changes");
        // Resetting again lets the ids assigned during the later body pass start from 1 as well.
        writer.setChangeCounter(0);
    }

    private void validateRevisions() {
        for (Revision revision : writer.getDocument().getRevisions()) {
            // Each unsupported revision (type 2, 3 or 4) produces its own warning naming its type,
            // and export continues.
            if (isUnsupportedRevision(revision)) {
                String message = StringFormatter.format(
                        "RevisionType.{0} export is not supported for ODT format by Aspose.Words.",
                        RevisionTypeNames.getName(revision.getRevisionType()));
                writer.warn(1, message, true);
            }
        }
    }

    private int exportChangedRegion(Story story, Revision revision, int i, CompositeNode node) throws Exception {
        XmlWriter xml = writer.getXmlWriter();
        // The same id is written as both xml:id and text:id.
        String id = nextChangeId();
        xml.writeStartElement("text:changed-region");
        xml.writeAttribute("xml:id", id);
        xml.writeAttribute("text:id", id);
        switch (revision.getRevisionType()) {
            case 0:
                // insertion
                i = exportInsertion(revision, i, story);
                break;
            case 1:
                // deletion
                i = exportDeletion(revision, node, i, story);
                break;
            // Revision types other than 0 and 1 leave an empty changed-region and return i
            // unchanged.
            default:
                break;
        }
        xml.writeEndElement("text:changed-region");
        return i;
    }

    /**
     * Returns true only when i is not the last index, both revisions are supported, and both share
     * the same parent node.
     */
    private static boolean isGroupedWithNext(RevisionCollection revisions, int i) {
        if (i >= revisions.getCount() - 1)
            return false;
        Revision current = revisions.get(i);
        Revision next = revisions.get(i + 1);
        if (isUnsupportedRevision(next) || isUnsupportedRevision(current))
            return false;
        if (next.getParentNode() != current.getParentNode())
            return false;
        return true;
    }

    private boolean shouldExportRevisions(Story story) {
        Document document = writer.getDocument();
        boolean hasExportableRevisions = hasExportableRevisions(story);
        // The condition reduces to "not tracking and nothing exportable". So the block is written
        // whenever tracking is on, even if no revision qualifies.
        if (!document.getDisplaySettings().trackRevisions
                && (!document.getDisplaySettings().isShowingRevisions() || !hasExportableRevisions)
                && !hasExportableRevisions)
            return false;
        return true;
    }

    /**
     * Returns true on the first supported, in-story revision that is not folded into the following
     * one.
     */
    private boolean hasExportableRevisions(Story story) {
        RevisionCollection revisions = writer.getDocument().getRevisions();
        for (int i = 0; i < revisions.getCount(); i++) {
            Revision revision = revisions.get(i);
            if (isUnsupportedRevision(revision))
                continue;
            CompositeNode parent = getRevisionContainer(revision);
            if (isRevisionOutsideStory(revision, parent, story))
                continue;
            if (!isGroupedWithNext(revisions, i))
                return true;
        }
        return false;
    }

    /**
     * An insertion records only author and date. The inserted text itself stays in the body,
     * bracketed by change-start and change-end markers.
     */
    private int exportInsertion(Revision revision, int i, Story story) throws Exception {
        writer.getXmlWriter().writeStartElement("text:insertion");
        writeChangeInfo(revision);
        writer.getXmlWriter().writeEndElement("text:insertion");

        return findGroupEnd(revision, i, story);
    }

    private int exportDeletion(Revision revision, CompositeNode node, int i, Story story) throws Exception {
        XmlWriter xml = writer.getXmlWriter();
        xml.writeStartElement("text:deletion");
        writeChangeInfo(revision);
        int mode = writer.getMode();
        // The deleted content is written in mode 1 when tracking, otherwise mode 4. The previous
        // mode is restored once the content has been written.
        writer.setMode(writer.isTrackingChanges() ? 1 : 4);
        int groupEnd = exportDeletedContent(revision, node, i, story, xml);
        writer.setMode(mode);
        xml.writeEndElement("text:deletion");
        return groupEnd;
    }

    private int exportDeletedContent(Revision revision, CompositeNode parentObj, int i, Story story, XmlWriter xml) throws Exception {
        // While the in-change flag is set, the writer treats visited nodes as part of this change
        // block.
        writer.setInChangeBlock(true);
        Paragraph paragraph = ObjectUtils.read(parentObj, Paragraph.class);
        String tag = "text:p";
        // If the container is a paragraph, its own tag and paragraph start are used. Otherwise a
        // plain text:p wraps the content.
        if (paragraph != null) {
            listState.reset();
            tag = writer.getParagraphTag(paragraph);
            writer.startParagraph(paragraph, tag);
        } else {
            xml.writeStartElement(tag);
        }
        // A deleted field-boundary run writes an empty paragraph element without replaying the
        // run.
        if (!isDeletedFieldPart(revision)) {
            Node parent = revision.getParentNode();
            parent.accept(writer);
        }
        writer.setInChangeBlock(false);
        // The group is walked before the closing tag, so the following deleted runs of the same
        // change land inside the same paragraph element.
        int groupEnd = findGroupEnd(revision, i, story);
        xml.writeEndElement(tag);
        return groupEnd;
    }

    // Walks the following revisions that belong to the same change and returns the index of the last one.
    private int findGroupEnd(Revision previousRevision, int i, Story story) throws Exception {
        RevisionCollection revisions = writer.getDocument().getRevisions();
        Revision revision = previousRevision;
        CompositeNode previousParent = getRevisionContainer(previousRevision);
        // Each pass looks at revision i+1. When the loop breaks, i is the last consumed index;
        // when it runs out, i is count-1. Example: deletions 5, 6 and 7 on adjacent runs by the
        // same author at the same time, with 8 unrelated, give a call with i=5 that replays 6 and
        // 7 and returns 7.
        for (; i < revisions.getCount() - 1; i++) {
            // The same pair skip as in the caller, so a pair sharing one parent is handled once.
            if (isGroupedWithNext(revisions, i + 1)) {
                i++;
            }
            Revision currentRevision = revisions.get(i + 1);
            CompositeNode currentParent = getRevisionContainer(currentRevision);
            // The group's first revision is passed as the start, and the last consumed revision is
            // passed as the previous one.
            if (shouldStopGroup(previousRevision, previousParent, currentRevision, currentParent, revision, story)) {
                break;
            }
            Node currentParentNode = currentRevision.getParentNode();
            // Only deleted, non-boundary runs are replayed here. Inserted runs only extend the
            // group, because their text is written with the body.
            if (!hasRevisionOfKind(currentParentNode, 1) || isDeletedFieldPart(currentRevision)) {
                revision = currentRevision;
                previousParent = currentParent;
                continue;
            }
            writer.setInChangeBlock(true);
            currentParentNode.accept(writer);
            writer.setInChangeBlock(false);
            revision = currentRevision;
            previousParent = currentParent;
        }
        return i;
    }

    private static boolean isDeletedFieldPart(Revision revision) {
        // A deletion counts as a field part only when its run sits on a field boundary.
        if (revision.getRevisionType() != 1 || !isFieldBoundary(revision.getParentNode()))
            return false;
        return true;
    }

    private static boolean isDeletedFieldRevision(Node run, RunRevision revision) {
        if (revision.getType() != 1 || !isFieldBoundary(run))
            return false;
        return true;
    }

    /**
     * A node is a boundary if the run before it is a separator of a special field type, if it is a
     * FieldChar or node type 25, or if the run before it has node type 22.
     */
    private static boolean isFieldBoundary(Node run) {
        int nodeType = run.getNodeType();
        Node previousRun = findAdjacentRun(run, false);
        FieldSeparator separator = ObjectUtils.read(previousRun, FieldSeparator.class);
        if (separator != null && FieldTypes.isSpecialFieldType(separator.getFieldType()))
            return true;
        if (!(run instanceof FieldChar) && nodeType != 25 && (previousRun == null || previousRun.getNodeType() != 22))
            return false;
        return true;
    }

    /**
     * Returns true only for a run that is deleted and also on a field boundary. A run with no run
     * properties or no delete revision gives false.
     */
    static boolean isDeletedRun(Node node) {
        InlineAccessor inline = ObjectUtils.read(node, InlineAccessor.class);
        if (inline == null)
            return false;
        RunProperties runProperties = inline.getRunPr_IInline();
        if (runProperties == null)
            return false;
        RunRevision deleteRevision = runProperties.getDeleteRevision();
        if (deleteRevision == null)
            return false;
        return isDeletedFieldRevision(node, deleteRevision);
    }

    private static boolean canMergeInserted(Node nodeA, Node nodeB) {
        // Merging requires nodeB to be inserted and not deleted. Both nodes must be inline runs
        // with insert revisions of the same author, date and type, neither may be a Shape, and
        // nodeA must not be deleted.
        if (!hasRevisionOfKind(nodeB, 0))
            return false;
        InlineAccessor run1 = ObjectUtils.read(nodeA, InlineAccessor.class);
        if (run1 == null)
            return false;
        InlineAccessor run2 = ObjectUtils.read(nodeB, InlineAccessor.class);
        if (run2 == null)
            return false;
        RunProperties props1 = run1.getRunPr_IInline();
        if (props1 == null)
            return false;
        RunProperties props2 = run2.getRunPr_IInline();
        if (props2 == null)
            return false;
        RunRevision rev1 = props1.getInsertRevision();
        if (rev1 == null)
            return false;
        RunRevision rev2 = props2.getInsertRevision();
        if (rev2 == null)
            return false;
        if (isSameRevision(rev1, rev2) && neitherIsShape(nodeA, nodeB) && props1.getDeleteRevision() == null)
            return true;
        return false;
    }

    private boolean canMergeDeleted(Node nodeA, Node nodeB) {
        // Deleted runs merge only if the revisions match, both runs agree on being field-boundary
        // deletions, neither is a page or column break, and the writer allows merging.
        if (!hasRevisionOfKind(nodeA, 1))
            return false;
        InlineAccessor run1 = ObjectUtils.read(nodeA, InlineAccessor.class);
        if (run1 == null)
            return false;
        InlineAccessor run2 = ObjectUtils.read(nodeB, InlineAccessor.class);
        if (run2 == null)
            return false;
        RunProperties props1 = run1.getRunPr_IInline();
        if (props1 == null)
            return false;
        RunProperties props2 = run2.getRunPr_IInline();
        if (props2 == null)
            return false;
        RunRevision del1 = props1.getDeleteRevision();
        if (del1 == null)
            return false;
        RunRevision del2 = props2.getDeleteRevision();
        if (del2 == null)
            return false;
        if (isSameRevision(del1, del2)
                && isDeletedFieldRevision(nodeA, del1) == isDeletedFieldRevision(nodeB, del2)
                && !isBreakBoundary(nodeA, nodeB) && !writer.isMergeDisabled())
            return true;
        return false;
    }

    private static boolean isBreakBoundary(Node nodeA, Node nodeB) {
        if (!isPageOrColumnBreakNode(nodeA) && !isPageOrColumnBreakNode(nodeB))
            return false;
        return true;
    }

    private static boolean isSameRevision(RunRevision revision1, RunRevision revision2) {
        // Two revisions match when author, date and type are all equal.
        if (StringFormatter.areEqual(revision1.getAuthor(), revision2.getAuthor()) && DocDateTime.areEqual(revision1.getDate(), revision2.getDate()) && revision1.getType() == revision2.getType())
            return true;
        return false;
    }

    private static boolean neitherIsShape(Node nodeA, Node nodeB) {
        if (!(nodeA instanceof Shape) && !(nodeB instanceof Shape))
            return true;
        return false;
    }

    private static CompositeNode getRevisionContainer(Revision revision) {
        // Uses the parent node itself when it is composite, otherwise the grandparent.
        if (ObjectUtils.read(revision.getParentNode(), CompositeNode.class) != null)
            return ObjectUtils.read(revision.getParentNode(), CompositeNode.class);
        return revision.getParentNode().getParentNode();
    }

    private boolean isRevisionOutsideStory(Revision revision, CompositeNode parent, Story story) {
        Node parentNode = revision.getParentNode();

        if (!isInStory(parent, story)) {
            return true;
        }
        // An inserted field end on its own is skipped unless it merges with an inserted neighbour
        // on at least one side.
        if (parentNode instanceof FieldEnd && !canMergeInserted(parentNode, parentNode.getPreviousSibling()) && !canMergeInserted(parentNode, parentNode.getNextSibling())) {
            return true;
        }
        // Breaks, deleted field parts, shapes and non-inline revisions are likewise left out of
        // the regions.
        if (isUnsupportedRevision(revision) || isPageOrColumnBreakNode(parentNode) || isDeletedFieldPart(revision) || parentNode instanceof Shape || !revision.isInline())
            return true;
        return false;
    }

    private boolean isInStory(CompositeNode node, Story story) {
        boolean hasTrackedChanges = ExportContext.hasTrackedChanges(node);

        // Precedence groups this as (other story and header/footer) or (non-null node whose
        // tracked-changes flag disagrees with the writer). A revision in another story is
        // therefore still kept when the target story is not a header or footer.
        if (ExportContext.getStory(node) != story && story instanceof HeaderFooter || node != null && differsFromTracking(hasTrackedChanges)) {
            return false;
        }
        return true;
    }

    private boolean differsFromTracking(boolean hasTrackedChanges) {
        // True when exactly one of the two flags is set.
        return hasTrackedChanges ^ writer.isTrackingChanges();
    }

    private void writeChangeInfo(Revision revision) {
        XmlWriter xml = writer.getXmlWriter();
        xml.writeStartElement("office:change-info");
        xml.writeElementString("dc:creator", revision.getAuthor());
        xml.writeElementString("dc:date", ColorFormatter.formatDateTime(revision.getRevisionDate()));
        xml.writeEndElement("office:change-info");
    }

    final boolean exportChangeMarker(Node node) {
        boolean hasDeletedRun;
        // This applies only when changes are not being shown and the node is a deleted run that is
        // not a break. Otherwise it returns false and writes nothing.
        if ((hasDeletedRun = hasRevisionOfKind(node, 1)) && !writer.isShowingChanges() && !isPageOrColumnBreakNode(node)) {
            // A deleted run that continues the previous sibling's deletion is covered by the
            // marker already written, so it returns true without another marker.
            if (canMergeDeleted(node.getPreviousSibling(), node))
                return true;
            writer.getXmlWriter().writeEmptyElement("text:change");
            writer.getXmlWriter().addAttribute("text:change-id", nextChangeId());
            return true;
        }
        return false;
    }

    private static boolean isPageOrColumnBreakNode(Node node) {
        Inline inline;
        // Matches a single-character inline whose text is a page break or a column break.
        if ((inline = ObjectUtils.read(node, Inline.class)) != null && inline.getTextLength() == 1 && isBreakInline(inline)) {
            return true;
        }
        return false;
    }

    private static boolean isBreakInline(Inline inline) {
        if (!StringFormatter.areEqual(inline.getText(), ControlChar.PAGE_BREAK) && !StringFormatter.areEqual(inline.getText(), ControlChar.COLUMN_BREAK))
            return false;
        return true;
    }

    // Kind 1 matches any deletion, kind 0 an insertion that is not also deleted.
    private static boolean hasRevisionOfKind(Node node, int type) {
        // Any other kind, or a node without inline run properties, yields false.
        InlineAccessor runBase = ObjectUtils.read(node, InlineAccessor.class);
        if (runBase == null)
            return false;
        RunProperties props = runBase.getRunPr_IInline();
        if (props == null)
            return false;
        if (type == 1) {
            if (props.getDeleteRevision() != null)
                return true;
            return false;
        }
        if (type == 0) {
            if (props.getInsertRevision() != null && props.getDeleteRevision() == null)
                return true;
            return false;
        }
        return false;
    }

    final void startChangeRegion(Node node) {
        // A run of mergeable inserted siblings shares one id: the first run opens the region and
        // the others return here. For example, three adjacent inserted runs by one author at one
        // time push R_s_1 once.
        if (isPlainNode(node) || canMergeInserted(node.getPreviousSibling(), node))
            return;
        // An inserted field end opens a region only when it merges with its next sibling.
        if (node instanceof FieldEnd && !canMergeInserted(node, node.getNextSibling()))
            return;
        String changeId = nextChangeId();
        // The pushed id is popped by the matching endChangeRegion, so starts and ends must pair
        // up.
        writer.getChangeIds().push(changeId);
        writer.getXmlWriter().writeEmptyElement("text:change-start");
        writer.getXmlWriter().addAttribute("text:change-id", changeId);
    }

    final void endChangeRegion(Node node) {
        // Only the last run of a mergeable sequence closes the region, popping the id its first
        // run pushed.
        if (isPlainNode(node) || canMergeInserted(node, node.getNextSibling()))
            return;
        if (node instanceof FieldEnd && !canMergeInserted(node.getPreviousSibling(), node))
            return;
        writer.getXmlWriter().writeEmptyElement("text:change-end");
        writer.getXmlWriter().addAttribute("text:change-id", (String) writer.getChangeIds().pop());
    }

    private static Node findAdjacentRun(Node node, boolean isNext) {
        // Takes the node's adjacent node. If there is none, it falls back to the last inline child
        // of the preceding paragraph, provided the parent is a non-leading paragraph.
        Node run = node.getAdjacentNode(false);
        if (run == null) {
            CompositeNode parent = node.getParentNode();
            CompositeNode paragraphA = ObjectUtils.read(parent.getAdjacentNode(false), CompositeNode.class);
            Node lastChild;
            if (isNodeUsable(parent, false) && areBothParagraphs(parent, paragraphA) && (lastChild = paragraphA.getLastChild()) instanceof InlineAccessor)
                run = lastChild;
        }
        return run;
    }

    private static boolean areBothParagraphs(Node nodeA, Node nodeB) {
        if (nodeA instanceof Paragraph && nodeB instanceof Paragraph)
            return true;
        return false;
    }

    private static boolean isNodeUsable(Node node, boolean allowTraversal) {
        // A leading node is rejected without traversal, and a trailing node is rejected with
        // traversal.
        if (node.isLeading() && !allowTraversal || node.isTrailing() && allowTraversal)
            return false;
        return true;
    }

    private boolean shouldStopGroup(Revision startRevision, CompositeNode startParent, Revision currentRevision, CompositeNode currentParent, Revision previousRevision, Story story) {
        // The group stops if the start itself is outside the story, at a field start, separator or
        // end between deleted runs, when the current run's previous sibling carries no revision,
        // or when the change differs.
        if (isRevisionOutsideStory(startRevision, startParent, story)) {
            return true;
        }
        if (isFieldStartRevised(previousRevision.getParentNode())) {
            return true;
        }
        if (isFieldSeparatorRevised(currentRevision.getParentNode())) {
            return true;
        }
        if (isFieldEndRevised(currentRevision.getParentNode())) {
            return true;
        }
        if (!hasRevisionMark(currentRevision.getParentNode().getPreviousSibling()) || isDifferentChange(startRevision, startParent, currentRevision, currentParent)) {
            return true;
        }
        return false;
    }

    private static boolean isDifferentChange(Revision startRevision, CompositeNode startParent, Revision currentRevision, CompositeNode currentParent) {
        if (isUnsupportedRevision(currentRevision))
            return false;
        boolean isInsertionSequence = hasRevisionOfKind(startRevision.getParentNode(), 0) && hasRevisionOfKind(currentRevision.getParentNode(), 0);
        boolean isDeletionSequence = hasRevisionOfKind(startRevision.getParentNode(), 1) && hasRevisionOfKind(currentRevision.getParentNode(), 1);
        boolean isSameRevision = StringFormatter.areEqual(currentRevision.getAuthor(), startRevision.getAuthor()) && DocDateTime.areEqual(currentRevision.getRevisionDate(), startRevision.getRevisionDate());
        // The same change requires the same container and the same type, plus either the same
        // author and date, or revisions that do not both form insertion or deletion sequences.
        if (currentParent == startParent && currentRevision.getRevisionType() == startRevision.getRevisionType() && (isSameRevision || !isInsertionSequence && !isDeletionSequence))
            return false;
        return true;
    }

    private static boolean hasRevisionMark(Node node) {
        InlineAccessor current;
        // True for an inline node carrying an insert or delete revision.
        if ((current = ObjectUtils.read(node, InlineAccessor.class)) != null && (current.getRunPr_IInline().getInsertRevision() != null || current.getRunPr_IInline().getDeleteRevision() != null))
            return true;
        return false;
    }

    private static boolean isFieldStartRevised(Node run) {
        // True when a deleted run is directly followed by a deleted FieldStart.
        if (!(run.getNextSibling() instanceof FieldStart) || !hasRevisionOfKind(run, 1) || !hasRevisionOfKind(run.getNextSibling(), 1))
            return false;
        return true;
    }

    private static boolean isFieldEndRevised(Node run) {
        if (!(run.getPreviousSibling() instanceof FieldEnd) || !hasRevisionOfKind(run, 1) || !hasRevisionOfKind(run.getPreviousSibling(), 1))
            return false;
        return true;
    }

    private static boolean isFieldSeparatorRevised(Node run) {
        Node prevSibling = run.getPreviousSibling();
        FieldSeparator separator = ObjectUtils.read(prevSibling, FieldSeparator.class);
        if (separator != null && FieldTypes.isSpecialFieldType(separator.getFieldType()) && hasRevisionOfKind(run, 1) && hasRevisionOfKind(prevSibling, 1))
            return true;
        return false;
    }

    private boolean isPlainNode(Node node) {
        // A node is not plain only when it is an inserted run that is not deleted and passes the
        // check on the writer's showing mode. Any other node, including a non-inline one, is plain
        // and gets no region markers.
        if (hasRevisionOfKind(node, 0) && (!writer.isShowingChanges() || !((Inline)node).isInsertRevision() || !((Inline)node).isDeleteRevision()))
            return false;
        return true;
    }

    private String nextChangeId() {
        // The counter is incremented before formatting, so ids start at 1. Example: with session 7
        // and counter 2, the id is "R_7_3".
        writer.setChangeCounter(writer.getChangeCounter() + 1);
        return buildChangeId();
    }

    private String buildChangeId() {
        return StringFormatter.format("R_{0}_{1}", Integer.valueOf(writer.getSessionId()), Integer.valueOf(writer.getChangeCounter()));
    }

    final void exportSectionRevisions() throws Exception {
        RevisionCollection revisions = writer.getDocument().getRevisions();
        for (int i = 0; i < revisions.getCount(); i++) {
            if (isGroupedWithNext(revisions, i))
                i++;
            Revision revision = revisions.get(i);
            if (isUnsupportedRevision(revision))
                continue;
            CompositeNode node = getRevisionContainer(revision);
            // The story is taken from the container itself, so the story check can only reject a
            // revision on a tracking-flag mismatch.
            Story story = ExportContext.getStory(node);
            // Only deletions are replayed here, each opening the section that is the container's
            // type-2 ancestor.
            if (isRevisionOutsideStory(revision, node, story) || revision.getRevisionType() != 1)
                continue;
            writer.startSection((Section)node.getAncestor(2));
            listState.reset();
            writer.setInChangeBlock(true);
            node.acceptStart(writer);
            Node parent = revision.getParentNode();
            parent.accept(writer);
            writer.setInChangeBlock(false);
            // As in the tracked-changes loop, the index jumps past every revision consumed by the
            // group.
            i = findGroupEnd(revision, i, story);
        }
    }

    private static boolean isUnsupportedRevision(Revision revision) {
        // Types 2, 3 and 4 are unsupported. Every other type passes.
        if (revision.getRevisionType() != 2 && revision.getRevisionType() != 4 && revision.getRevisionType() != 3)
            return false;
        return true;
    }
}
