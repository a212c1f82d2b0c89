/*
 * Walks a document node tree with a NodeCursor and turns visited nodes into WalkResult entries
 * queued in a buffer, which callers read through the Iterable and Iterator interfaces. fillBuffer
 * moves the cursor one node at a time and hands each node to dispatchStartNode and dispatchNode,
 * whose handlers convert nodes through NodeConverter and queue ResultItems through emitItem or
 * enqueueResult. The handlers share scoping state: itemStack and lastItem track the current item
 * for each pushed story, contextStack saves run-cursor and bidi flags for each paragraph, sdtStack
 * holds open inline tags, and pendingItems holds markers until the next paragraph starts. Callers
 * must call hasNext before next, because hasNext both drops the consumed head and refills the
 * buffer, while next only peeks.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides functionality for tracking item tree and
 * automatically building the set of ResultItems per each node processed
 * top to bottom in each section, headers/footers, footnotes etc...
 */
final class DocumentWalker implements java.lang.Iterable<WalkResult>, java.util.Iterator {
    /**
     * Keys already warned about, made of the message plus the source's string form; warnOnce
     * checks it so each key reaches the document's warning callback at most once per walker.
     */
    private ChangeTracker<String> reportedWarnings = new ChangeTracker<String>();

    DocumentWalker(Document document, LayoutListener2 options, ConvertSettings convertSettings) {
        // Walks a whole document as story type 1 by passing the document itself as the parent
        // composite.
        this(document, options, convertSettings, 1);
    }

    /**
     * Builds a walker over a single composite node whose cursor range starts and ends at parent.
     * This and the constructor above are the only ones that create a RevisionBalloons progress
     * tracker; runCursor is left unset until a paragraph start sets it.
     */
    DocumentWalker(CompositeNode parent, LayoutListener2 options, ConvertSettings convertSettings, int storyType) {
        parent.getOwnerDocument();
        this.document = parent.getOwnerDocument();
        this.options = options;
        converter = new NodeConverter(document, this.options, convertSettings);
        // The cursor is given the walker's own nodeTree, the same tree the handlers query with
        // parentOf and findAncestor.
        cursor = new NodeCursor(new NodeRange(parent, parent), nodeTree);
        storyTracker = new StoryTracker(null);
        itemStack = ItemStack.create(storyType);
        listBuilder = new ListBuilder(this);
        progressTracker = RevisionBalloons.create(this);
    }

    /**
     * Builds a walker for a range beneath an existing ContentNode, taking options and convert
     * settings from the item. progressTracker stays null, so every progressTracker call below is
     * skipped. The range must be non-null, since its start node supplies the document.
     */
    DocumentWalker(NodeRange range, ContentNode item) throws Exception {
        if (range != null) {
            range.getStart();
        }
        this.document = range.getStart().getNode().getOwnerDocument();
        this.options = item.getLayoutOptions();
        converter = new NodeConverter(document, this.options, item.getContext().getConvertSettings());
        cursor = new NodeCursor(range, nodeTree);
        storyTracker = new StoryTracker(item);
        itemStack = ItemStack.createFor(item);
        listBuilder = new ListBuilder(this);
        progressTracker = null;
        // Unless options ask for flat text, a run text enumerator is built over the whole range,
        // so run text can be read before any paragraph start replaces it.
        initNodeCursor(range);
        lastItem = null;
        // 13 is the only type searched for among the item's children
        converter.getFormatState().setFieldCode(item.findChild(false, new int[]{13}) != null);
    }

    /**
     * Returns the item's own bidi node context if it has one; otherwise the first bidi root the
     * owner's item enumerator yields after being reset to the item; otherwise null.
     */
    static ContentContext findBidiContext(ContentNode item) {
        if (item.getBidiNode() != null) {
            return item.getBidiNode().getBidiContext();
        }

        ItemEnumerator i = item.getOwner().getItems().getEnumerator();
        i.reset(item);
        while (i.moveNext()) {
            ContentNode itm = (ContentNode) i.current();
            if (itm.isBidiRoot()) {
                return itm.getBidiNode().getBidiContext();
            }
        }

        return null;
    }

    ///<summary>
    /// Returns specified instance.
    ///</summary>
    @Override
    public final Iterator<WalkResult> iterator() {
        // The walker is its own iterator, so a second loop over it shares the same cursor and
        // buffer and continues where the first stopped rather than restarting.
        return this;
    }

    ///<summary>
    /// Returns item pending iteration or null otherwise.
    ///</summary>
    public final WalkResult peek() {
        // Reads the head without removing it; only advanceBuffer removes entries.
        if (buffer.size() > 0) {
            return buffer.get(0);
        }

        return null;
    }

    ///<summary>
    /// Returns true whether there are still some items for processing
    /// in the document context enumerated.
    ///</summary>
    ///<returns>Returns true when walker is able to build next result</returns>
    @Override
    public final boolean hasNext() {
        try {
            // A head still in the buffer counts as consumed: advanceBuffer emits it again and
            // drops it unless that emit asks for it to stay.
            if (buffer.size() > 0) {
                advanceBuffer();
            }

            if (buffer.size() > 0) {
                return true;
            }

            // The walker reads more nodes only when the buffer is empty after advancing, and
            // fillBuffer may queue several results at once.
            fillBuffer();
            if (buffer.size() > 0) {
                return true;
            }

            return false;
        } catch (Exception e) {
            // Checked exceptions from the handlers are wrapped because Iterator.hasNext cannot
            // declare them.
            throw new RuntimeException(e);
        }
    }

    ///<summary>
    /// Enumerates items tree and continuously builds list of results pending iteration.
    /// This method is responsible for dispatching nodes depending
    /// on the node type set in the NodeCursor object.
    /// The result of this method could be more than one result at a time.
    ///</summary>
    private void fillBuffer() throws Exception {
        peek();
        // Walks until at least one result is buffered or the cursor runs out; an exhausted cursor
        // returns with the buffer possibly still empty, which makes hasNext false.
        while (peek() == null) {
            // Start handling runs on the node the cursor currently sits on. That is the starting
            // node on the first pass, and afterwards the node whose dispatch left the walker
            // offset unchanged. This is where story, shape, header/footer and separator scopes are
            // opened or closed.
            dispatchStartNode();

            while (true) {
                // Keeps a copy of the cursor position from before the move in nextCursor.
                nextCursor = cursor.copy();
                if (!cursor.moveNext(true)) {
                    return;
                }

                // Section-body attachment and progress-tracker resolution run before the node is
                // dispatched.
                handleStructure();

                cursor.getWalker().getNode();
                // Comparing the offset before and after dispatch shows whether the handler moved
                // the walker itself.
                int prevOffset = cursor.getWalker().getOffset();
                dispatchNode();
                cursor.getWalker().getNode();
                // An unchanged offset ends the inner loop, so the outer loop can check for
                // buffered output and run start handling. When a handler did move the walker, it
                // is stepped over and the walk goes on without that check.
                if (prevOffset == cursor.getWalker().getOffset()) {
                    break;
                }

                cursor.getWalker().stepOver();
            }
        }
    }

    private void handleStructure() {
        cursor.getWalker();
        // Node types 2, 3 and 4 all lead to ensureSectionBody.
        switch (cursor.getWalker().getNode().getNodeType()) {
            case 2:
            case 3:
            case 4:
                ensureSectionBody();

                break;
            default:
                break;
        }

        // The progress tracker gets resolveThread(false) for each node the cursor moves to, and
        // resolveThread(true) after start handling.
        if (progressTracker != null) {
            progressTracker.resolveThread(false);
        }
    }

    private void ensureSectionBody() {
        // The node itself is used when it is a Section; otherwise its nearest type-2 ancestor in
        // nodeTree is cast to Section.
        Section section = ObjectUtils.tryCast(cursor.getWalker().getNode(), Section.class);
        if (section == null) {
            section = (Section) nodeTree.findAncestor(cursor.getWalker().getNode(), 2);
        }
        // Nothing changes if nodeTree already maps the section to a Body; otherwise the section's
        // body is removed from nodeTree and attached again under the section.
        if (nodeTree.lookup(section) instanceof Body) {
            return;
        }

        nodeTree.lookup(section);
        Body body = section.getBody();
        nodeTree.remove(body);
        nodeTree.attach(body, section, true, true);
    }

    private void dispatchStartNode() throws Exception {
        // Without a walker there is no current node, so no scope is opened.
        if (cursor.getWalker() == null) {
            return;
        }

        // Only types 4, 17, 18, 19, 20 and 37 reach a handler here, and each of these handlers
        // branches on whether this is the start or the end visit.
        switch (cursor.getWalker().getNode().getNodeType()) {
            case 4:
                processHeaderFooter();
                break;
            case 17:
            case 18:
                processShape();
                break;
            case 19:
                processStoryStart();
                break;
            case 20:
                processCommentStart();
                break;
            case 37:
                processFootnoteSeparator();
                break;
            default:
                break;
        }

        if (progressTracker != null) {
            progressTracker.resolveThread(true);
        }
    }

    private void processStoryStart() throws Exception {
        processInlineStory();
        // After processInlineStory has pushed the story scope, parentItem of the new stack is cast
        // to CommentItem, and each item ListBuilder builds from it is emitted in order.
        if (cursor.getWalker().isStartVisit()) {
            CommentItem comment = (CommentItem) itemStack.parentItem;
            for (ContentNode pf : listBuilder.build(comment)) {
                emitItem(pf, false);
            }
        }
    }

    private void processCommentStart() throws Exception {
        // A type-20 node with a type-19 ancestor (cast to Comment) opens no story scope; the
        // walker is moved forward with the given flags instead.
        Comment comment = (Comment) cursor.getWalker().getNode().getAncestor(19);
        if (comment == null) {
            processInlineStory();
            return;
        }

        NodeWalker nodeWalker = cursor.getWalker();
        nodeWalker.getNode().getNodeType();
        nodeWalker.getOffset();
        nodeWalker.moveNext(null, true, false, true, false, true);
        cursor.getWalker().getNode();
        cursor.getWalker().getOffset();
    }

    private void processInlineStory() throws Exception {
        cursor.getWalker().getNode();
        InlineStory inline = (InlineStory) cursor.getWalker().getNode();
        // On the start visit the top item must be a StoryItem, and on the end visit a
        // ParagraphItem; otherwise the casts throw ClassCastException.
        ContentNode item = itemStack.peekItem();
        if (cursor.getWalker().isStartVisit()) {
            StoryItem storyItem = (StoryItem) item;
            // beginStory supplies the paragraph item that seeds lastItem in the new scope. The
            // endStory and popContext on the end visit must pair with this push, or itemStack
            // stays one level too deep.
            ParagraphItem storyParagraph = storyTracker.beginStory(inline.getStoryType(), storyItem);
            pushContext(inline.getStoryType(), storyItem, storyParagraph);
            return;
        }

        ParagraphItem paragraphItem = (ParagraphItem) item;
        storyTracker.endStory(inline.getStoryType(), paragraphItem);
        popContext();
    }

    private void processShape() throws Exception {
        cursor.getWalker().getNode();
        ShapeBase shape = (ShapeBase) cursor.getWalker().getNode();

        // A shape without a significant first child gets no scope of its own, so its content stays
        // in the enclosing item scope; both visits make this check, which keeps push and pop
        // paired.
        if (!shape.hasSignificantFirstChild()) {
            return;
        }

        if (cursor.getWalker().isStartVisit()) {
            // Story type 5 is pushed with the current top item as text node and no last item.
            pushContext(5, (ContentControlNode) itemStack.peekItem(), null);
        } else
            popContext();
    }

    private void dispatchNode() throws Exception {
        if (cursor.getWalker() != null) {
            cursor.getWalker().getNode();
        }

        // Types listed with a bare return produce nothing here. Any unlisted type throws
        // IllegalStateException, so a new node type has to be added to this switch.
        switch (cursor.getWalker().getNode().getNodeType()) {
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                processSpecialRun();
                return;
            case 7:
                return;
            case 8:
                processParagraph();
                return;
            case 9:
                processInlineWrapper();
                return;
            case 10:
                processBookmarkEnd();
                return;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 29:
            case 30:
                return;
            case 17:
            case 18:
                processShapeBase();
                return;
            case 19:
                processComment();
                return;
            case 20:
                processFootnote();
                return;
            case 21:
            case 26:
                processRun();
                return;
            case 22:
            case 23:
                processFieldBegin();
                return;
            case 24:
                processField();
                return;
            case 25:
                processFormControl();
                return;
            case 27:
                return;
            case 28:
                processStructuredTag();
                return;
            case 33:
            case 34:
                processCommentRange();
                return;
            case 35:
                processMathWrapper();
                return;
            case 36:
                processEmptyNode();
                return;
            case 37:
                return;
            default:
                throw new IllegalStateException("Unrecognized node type.");
        }
    }

    private void processParagraph() throws Exception {
        cursor.getWalker().getNode();
        Paragraph paragraph = (Paragraph) cursor.getWalker().getNode();
        // On the start visit the run cursor and bidi flags are saved first, so the end visit can
        // restore the enclosing state once this paragraph is done.
        if (cursor.getWalker().isStartVisit()) {
            pushParagraphContext(paragraph);

            // Alignment value 4 only raises a warning; the paragraph is still converted as usual.
            if (paragraph.getParagraphFormat().getAlignment() == 4)
                warnOnce("Distributed paragraph alignment is not supported. Justified will be used instead. The paragraph text could be aligned differently.", paragraph);
            // The run cursor is replaced only when the paragraph has cached runs; otherwise the
            // one inherited from the enclosing context stays active.
            if (paragraph.getCachedRuns() != null) {
                initRunCursor(paragraph.getRuns());
            }
            // The paragraph-break item and then any deferred markers are queued on the start
            // visit, ahead of the paragraph's own item, which is queued on the end visit after its
            // content.
            processParagraphBreak();
            flushPendingItems();

            return;
        }

        cursor.getWalker().stepOver();

        popParagraphContext();

        ParagraphItem item = converter.convert(paragraph);

        if (progressTracker != null) {
            progressTracker.updateVisibility(item);
        }

        // Paragraphs with a list format or a field mark are linked both ways with the scope's
        // parent item.
        if (paragraph.hasListFormat() || paragraph.hasFieldMark()) {
            item.addChild(itemStack.parentItem);
            itemStack.parentItem.addChild(item);
        }

        // lastItem ends up as the item that was on top before the paragraph, overriding the
        // assignment inside emitItem, while the paragraph itself stays on top of itemStack.
        ContentNode currItem = itemStack.peekItem();
        emitItem(item, false);
        itemStack.peekItem();
        lastItem = currItem;
    }

    private void processParagraphBreak() throws Exception {
        cursor.getWalker().getNode();
        Paragraph paragraph = (Paragraph) cursor.getWalker().getNode();

        boolean showHidden = options.isShowingHidden();
        // && binds tighter than ||, so the pilcrow counts as hidden when the paragraph is not the
        // end of a cell and its break font is hidden, or when it ends a section that is not the
        // last. For example, a hidden-font break in the last paragraph of a cell is not counted as
        // hidden.
        boolean hiddenPilcrow = paragraph.isEndOfCell() == false && paragraph.getParagraphBreakFont().getHidden() == true || paragraph.isEndOfSection() && paragraph.isEndOfDocument() == false;
        // A hidden pilcrow is dropped here only when hidden text isn't shown and BidiUtils reports
        // a non-zero direction; with direction 0 the checks below still apply.
        if (showHidden == false && hiddenPilcrow && BidiUtils.getDirection(paragraph) != 0) {
            return;
        }
        // A section-ending paragraph with only ignorable children queues no break item.
        if (isEmptySectionEnd(paragraph)) {
            return;
        }

        Paragraph visibleParagraph = findVisibleParagraph(paragraph);
        // A break item is queued only for a revision mark or style. It is taken from the paragraph
        // itself, or, when the paragraph is revision-hidden, from the visible paragraph found
        // after it.
        boolean emitPilcrow = paragraph.hasRevisionMark() || paragraph.hasRevisionStyle() || paragraph != visibleParagraph && (visibleParagraph.hasRevisionMark() || visibleParagraph.hasRevisionStyle());
        if (emitPilcrow) {
            ParagraphBreakItem item = converter.convertParagraphBreak(paragraph);
            emitItem(item, false);
        }
    }

    private Paragraph findVisibleParagraph(Paragraph paragraph) {
        // A paragraph that isn't revision-hidden is its own visible paragraph; otherwise the walk
        // looks forward for the first one that is visible.
        if (isParagraphRevisionHidden(paragraph) == false) {
            return paragraph;
        }

        Document doc = paragraph.getOwnerDocument();
        NodeWalker walker = new NodeWalker(paragraph);
        // The walk runs forward from the hidden paragraph through the document. For the listed
        // container types, a true stepOver ends the search with the original paragraph; otherwise
        // their content is skipped. A visible type-6 node (cast to Row) also ends it with the
        // original, while hidden rows and hidden paragraphs are skipped.
        while (walker.moveNext(doc, true, true, false, false, false)) {
            switch (walker.getNode().getNodeType()) {
                case 4:
                case 7:
                case 17:
                case 18:
                case 19:
                case 20:
                case 31:
                case 35:
                case 36: {
                    if (walker.stepOver()) {
                        return paragraph;
                    } else {
                        walker.skipCurrent();
                    }

                    break;
                }
                case 6:
                    if (isRowRevisionHidden((Row) walker.getNode()) == false) {
                        return paragraph;
                    }

                    walker.skipCurrent();
                    break;
                case 8:
                    Paragraph paragraph1 = (Paragraph) walker.getNode();
                    if (isParagraphRevisionHidden(paragraph1) == false) {
                        return paragraph1;
                    }

                    walker.skipCurrent();
                    break;
                default:
                    break;
            }
        }
        // Reaching the end of the document without a visible paragraph returns the original.
        return paragraph;
    }

    private boolean isParagraphRevisionHidden(Paragraph paragraph) {
        boolean showRevisions = options.getRevisionOptions().isShowingRevisions();

        // Worked cases: with revisions not shown, a deleted paragraph is hidden. With revisions
        // shown, a paragraph that is inserted and not deleted is hidden. A paragraph that is both
        // inserted and deleted is hidden only when revisions aren't shown.
        boolean deleteView = !showRevisions && paragraph.isDeleteRevision();
        boolean finalView = showRevisions && !paragraph.isDeleteRevision() && paragraph.isInsertRevision();
        return deleteView || finalView;
    }

    private boolean isRowRevisionHidden(Row row) {
        boolean showRevisions = options.getRevisionOptions().isShowingRevisions();

        // Same rule as for paragraphs, applied to the row's revision state.
        boolean deleteView = !showRevisions && row.getRevisionState().isDeleted();
        boolean finalView = showRevisions && !row.getRevisionState().isDeleted() && row.getRevisionState().isInserted();

        return deleteView || finalView;
    }

    private static boolean isEmptySectionEnd(Paragraph paragraph) {
        // Any visible child that CharUtils doesn't count as ignorable makes the paragraph
        // non-empty; a paragraph with no visible children counts as empty.
        for (Node n = paragraph.firstVisibleChild(); n != null; n = n.nextVisibleSibling()) {
            if (CharUtils.isIgnorable(n) == false) {
                return false;
            }
        }

        // Even an empty paragraph qualifies only if it ends a section that is not the end of the
        // document.
        return paragraph.isEndOfSection() && paragraph.isEndOfDocument() == false;
    }

    private void pushParagraphContext(Paragraph paragraph) {
        // The saved state holds the current run cursor and both converter flags, and
        // popParagraphContext restores all three.
        contextStack.push(new ContextState(runCursor, converter.isBidi(), converter.isRightToLeft()));
        converter.setBidi(BidiUtils.resolve(paragraph, options).getBidi());
        converter.setRightToLeft(converter.getFormatState().computeRightToLeft(paragraph));
    }

    private void popParagraphContext() {
        // Popping with nothing saved does nothing, so an unmatched end visit leaves the state
        // unchanged.
        if (contextStack.size() <= 0) {
            return;
        }

        ContextState contextState = contextStack.pop();
        runCursor = contextState.getCursor();
        converter.setBidi(contextState.isBidi());
        converter.setRightToLeft(contextState.isRightToLeft());
    }

    private void processHeaderFooter() throws Exception {
        cursor.getWalker().getNode();
        HeaderFooter hf = (HeaderFooter) cursor.getWalker().getNode();

        // The start visit closes the current scope before entering the header/footer story. The
        // end visit pops first and then closes the scope on the outer stack.
        if (cursor.getWalker().isStartVisit()) {
            itemStack.closeScope();
            if (itemStack.peekItem() instanceof ParagraphItem) {
                // CharClass.track receives the owner of the top item, when that item is a
                // ParagraphItem, both before and after the header/footer scope.
                CharClass.track(itemStack.peekItem().getNodeOwner());
            }
            // The header/footer scope starts with no last item.
            pushContext(hf.getStoryType(), itemStack.peekItem(), null);
            hf.getStoryType();
        } else {
            hf.getStoryType();
            popContext();
            itemStack.closeScope();
            if (itemStack.peekItem() instanceof ParagraphItem) {
                CharClass.track(itemStack.peekItem().getNodeOwner());
            }
        }
    }

    private void processSpecialRun() throws Exception {
        cursor.getWalker().getNode();
        // Only the end visit of a type-6 node produces an item.
        if (cursor.getWalker().isStartVisit()) {
            return;
        }

        ParagraphItem pf = converter.convert(cursor.getWalker().getNode());
        ContentNode currItem = itemStack.peekItem();
        emitItem(pf, false);
        // As with paragraphs, lastItem is reset to the item that was on top before emitting.
        lastItem = currItem;
    }

    private void processInlineWrapper() throws Exception {
        cursor.getWalker().getNode().getNodeType();
        Node node = cursor.getWalker().getNode();
        // Type-9 nodes must convert to a BookmarkItem, or the cast fails.
        BookmarkItem item = (BookmarkItem) converter.convertNode(node, true);

        boolean isRangeMarker = handleRangeMarker();
        // Range markers are queued at once with keepActive set. Because || short-circuits,
        // shouldDeferNode and its side effects run only for items that are not range markers.
        if (isRangeMarker || !shouldDeferNode(item)) {
            emitItem(item, isRangeMarker);
        }
    }

    private void processBookmarkEnd() throws Exception {
        cursor.getWalker().getNode().getNodeType();
        BookmarkEnd bb = (BookmarkEnd) cursor.getWalker().getNode();
        BookmarkItem item = (BookmarkItem) converter.convertNode(bb, true);
        boolean isRangeMarker = handleRangeMarker();
        if (isRangeMarker || !shouldDeferNode(item)) {
            emitItem(item, isRangeMarker);
        }
    }

    private boolean shouldDeferNode(ContentNode itm) {
        // A comment item gets finishComment before the deferral decision, whether or not it is
        // deferred.
        if (!(itm instanceof BookmarkItem) && itm instanceof CommentItem) {
            CommentItem commentItem = (CommentItem) itm;
            commentItem.finishComment();
        }

        CompositeNode compositeNode = nodeTree.parentOf(cursor.getWalker().getNode());
        // Items whose nodeTree parent is type 8 or 35 are emitted directly. Any other parent adds
        // the item to pendingItems and returns true, so the caller does not emit it.
        boolean nodeParentRule = compositeNode.getNodeType() == 8 ||
                compositeNode.getNodeType() == 35;

        if (nodeParentRule == false) {
            ListUtil.add(pendingItems, itm);
            return true;
        }

        return false;
    }

    private void flushPendingItems() {
        // Called at each paragraph start visit; with nothing pending it returns at once.
        if (pendingItems.size() <= 0) {
            return;
        }

        if (cursor.getWalker().getNode() instanceof Paragraph) {
            cursor.getWalker().isStartVisit();
        }
        cursor.getWalker().getNode();
        // Deferred items are emitted in arrival order with keepActive false, so each one replaces
        // the top item in turn.
        for (ContentNode n : pendingItems) {
            emitItem(n, false);
        }

        pendingItems.clear();
    }

    private void processComment() throws Exception {
        cursor.getWalker().getNode();
        // The warning is attempted on both visits of a type-19 node, and warnOnce suppresses
        // repeats for the same key.
        warnOnce("Comments are partially supported. Appearance and position could be different.", cursor.getWalker().getNode());

        if (!cursor.getWalker().isStartVisit()) {
            return;
        }

        cursor.getWalker().getNode();
        CommentItem item = (CommentItem) converter.convertNode(cursor.getWalker().getNode(), true);

        if (progressTracker != null) {
            progressTracker.applyRevisionStyle(item);
        }

        // A hidden comment is skipped together with its content, so it queues no item.
        if (item.getCommentNode().isHidden()) {
            cursor.getWalker().skipCurrent();
            return;
        }

        emitItem(item, false);
    }

    private void processCommentRange() throws Exception {
        cursor.getWalker().isStartVisit();
        // Comment range nodes follow the same range-marker and deferral rules as bookmarks,
        // without the BookmarkItem cast.
        ContentNode item = converter.convertNode(cursor.getWalker().getNode(), true);
        boolean isRangeMarker = handleRangeMarker();
        if (isRangeMarker || !shouldDeferNode(item)) {
            emitItem(item, isRangeMarker);
        }
    }

    private void processFootnote() throws Exception {
        cursor.getWalker().getNode();

        if (!cursor.getWalker().isStartVisit()) {
            return;
        }

        // Outside a type-19 ancestor the footnote is converted and queued as one item; inside one,
        // only its type-26 child is emitted, as inline text.
        Comment comment = (Comment) cursor.getWalker().getNode().getAncestor(19);
        if (comment == null) {
            ContentNode item = converter.convertNode(cursor.getWalker().getNode(), true);
            emitItem(item, false);
            return;
        }

        Footnote footnote = (Footnote) cursor.getWalker().getNode();
        // The first type-26 child, searched deeply, supplies the character that is emitted.
        SpecialChar specialChar = (SpecialChar) footnote.getChild(26, 0, true);
        if (specialChar != null) {
            RunProperties runPr = specialChar.getRunPr();
            RunProperties oldRunPr = runPr;
            // A deep clone of the run properties, adjusted by RevisionBalloons, is set on the node
            // only while it is converted; the original properties are put back afterwards.
            RunProperties newRunPr = (RunProperties) runPr.deepClone();
            RevisionBalloons.prepareRunProperties(newRunPr);
            specialChar.setRunPr(newRunPr);
            emitInlineText(specialChar, Character.toString(specialChar.getChar()), false);
            specialChar.setRunPr(oldRunPr);
        }
    }

    private void processField() throws Exception {
        cursor.getWalker().getNode().getNodeType();
        FieldItem field = (FieldItem) converter.convertNode(cursor.getWalker().getNode(), true);

        // Field type 13 switches fieldCode on at a type-22 start node and off again at the type-24
        // node.
        if (field.getFieldNode().getFieldType() == 13) {
            converter.getFormatState().setFieldCode(false);
        }

        emitItem(field, false);
    }

    private void processFieldBegin() throws Exception {
        if (22 != cursor.getWalker().getNode().getNodeType()) {
            cursor.getWalker().getNode().getNodeType();
        }

        FieldItem field = (FieldItem) converter.convertNode(cursor.getWalker().getNode(), true);
        // Only type-22 starts change fieldCode; type-23 starts are pushed and emitted with no
        // state change.
        if (field.getFieldNode().getNodeType() == 22) {
            switch (field.getFieldNode().getFieldType()) {
                case 13:
                    converter.getFormatState().setFieldCode(true);
                    break;
                default:
                    break;
            }

        } else if (field.getFieldNode().getNodeType() == 23) {
            field.getFieldNode().getFieldType();
        }

        // Every field start reaching this method is pushed on fieldStack before it is queued.
        fieldStack.push(field);

        emitItem(field, false);
    }

    private void processFormControl() throws Exception {
        cursor.getWalker().getNode().getNodeType();
        FormControlItem item = (FormControlItem) converter.convertNode(cursor.getWalker().getNode(), true);
        emitItem(item, false);
    }

    private void processShapeBase() throws Exception {
        if (18 != cursor.getWalker().getNode().getNodeType()) {
            cursor.getWalker().getNode().getNodeType();
        }

        ShapeBase shape = (ShapeBase) cursor.getWalker().getNode();
        // Only the start visit converts a shape; the end visit does nothing.
        if (!cursor.getWalker().isStartVisit()) {
            return;
        }

        // A hidden type-18 shape with markup language 0 is skipped together with its children and
        // queues no item.
        if (shape.getNodeType() == 18 && shape.getHidden() && shape.getMarkupLanguage() == 0) {
            cursor.getWalker().skipCurrent();
            return;
        }

        ContentControlNode item = (ContentControlNode) converter.convertNode(cursor.getWalker().getNode(), true);
        // checkTextWrap may raise wrap warnings, but the item is queued regardless.
        checkTextWrap(item.getWrapping().getTextWrap());
        emitItem(item, false);
    }

    private void processRun() throws Exception {
        cursor.getWalker().getNode();

        // A run whose parent is type 35 is handled as math instead of text.
        if (isChildOfMath(cursor.getWalker().getNode())) {
            processMath();
            return;
        }

        String text = readText();
        // isMl is true while any inline tag opened by processStructuredTag is still open.
        boolean isMl = sdtStack.size() > 0;
        emitInlineText((Inline) cursor.getWalker().getNode(), text, isMl);
    }

    private void emitInlineText(Inline inlineNode, String text, boolean isMl) throws Exception {
        ArrayList<ContentNode> items = converter.convertInlineText(inlineNode, text, isMl);
        if (items == null || items.size() <= 0) {
            return;
        }

        // Unlike emitItem, the inline result refers to the current top item and changes neither
        // itemStack nor lastItem.
        ResultItem item = enqueueResult(items);

        int size = buffer.size();
        buffer.get(size - 1);

        // The new result is prepared and emitted straight away, then prepared again, and it stays
        // last in the buffer for advanceBuffer.
        item.prepare();
        item.emit(this);

        buffer.size();
        item.prepare();
    }

    private void advanceBuffer() {
        ResultItem result;
        buffer.size();

        // The head is emitted again. A true return keeps it at the head, so next returns it once
        // more; false removes it.
        result = (ResultItem) buffer.get(0);

        if (result.emit(this)) {
            buffer.get(0);
            return;
        }

        buffer.remove(0);
    }

    private String readText() {
        String str;
        // Flat-text mode reads the node's whole text. Otherwise only type-21 nodes take text from
        // runCursor, which then advances by one, so runs consume its entries in order; all other
        // cases return null.
        if (options.isFlatText() == true) {
            str = cursor.getWalker().getNode().getText();
        } else if (runCursor != null && cursor.getWalker().getNode().getNodeType() == 21) {
            str = runCursor.getCurrentText();
            runCursor.moveNext();
        } else {
            str = null;
        }

        return str;
    }

    private void processEmptyNode() {
        // Type-36 nodes queue nothing.
        cursor.getWalker().getNode();
    }

    private void processStructuredTag() throws Exception {
        cursor.getWalker().getNode().getNodeType();
        StructuredDocumentTag sdt = (StructuredDocumentTag) cursor.getWalker().getNode();
        // Any level other than 1 is treated as inline and tracked on sdtStack.
        boolean isInlineSdt = sdt.getLevel() != 1;

        if (isInlineSdt) {
            if (sdt.getLevel() == 2 && nodeTree.parentOf(sdt).getNodeType() != 3 && nodeTree.parentOf(sdt).getNodeType() != 4 && nodeTree.parentOf(sdt).getNodeType() != 18) {
                nodeTree.parentOf(sdt).getNodeType();
            }
            if (sdt.getLevel() == 4) {
                nodeTree.parentOf(sdt).getNodeType();
            }
        } else {
            nodeTree.parentOf(sdt).getNodeType();
        }

        TagItem item;

        // The start visit converts with true, sets state 2, pushes inline tags and queues the item
        // plainly. The end visit steps over, converts with false and sets state 3.
        if (cursor.getWalker().isStartVisit()) {
            item = (TagItem) converter.convertNode(sdt, true);
            item.setState(2);
            if (isInlineSdt) {
                sdtStack.push(item);
            }
        } else {
            cursor.getWalker().stepOver();
            item = (TagItem) converter.convertNode(sdt, false);
            item.setState(3);
            if (isInlineSdt) {
                // The pop is guarded, so an end visit with no matching push does not fail on an
                // empty stack.
                if (sdtStack.size() > 0) {
                    sdtStack.pop();
                }
                // Inline end tags take keepActive from shouldSkipTag; non-inline end tags fall
                // through and are queued plainly.
                emitItem(item, shouldSkipTag(item));
                return;
            }
        }

        emitItem(item, false);
    }

    private void processFootnoteSeparator() throws Exception {
        cursor.getWalker().getNode().getNodeType();
        FootnoteSeparator separator = ObjectUtils.tryCast(cursor.getWalker().getNode(), FootnoteSeparator.class);
        if (separator == null) {
            return;
        }
        // Separator types map to story types by adding 12; for example, separator type 1 gives
        // story type 13.
        int storyType = separator.getSeparatorType() + 12;

        if (cursor.getWalker().isStartVisit()) {
            // The separator scope starts with neither a text node nor a last item.
            pushContext(storyType, null, null);
            return;
        } else {
            popContext();
        }
    }

    private void processMathWrapper() throws Exception {
        cursor.getWalker().getNode().getNodeType();
        processMath();
    }

    private void processMath() throws Exception {
        Node nd = cursor.getWalker().getNode();
        boolean isRun = nd.getNodeType() == 21;
        nd.getNodeType();

        // If stepOver reports true, the math node queues nothing on this visit.
        if (cursor.getWalker().stepOver()) {
            return;
        }

        // isInOfficeMath returns the display flag of the node or of its type-35 parent, so
        // isInMath is true only for display math itself or its direct children.
        boolean isInMath = isInOfficeMath(nd);
        // A child whose grandparent is also type 35 queues no item of its own.
        if (isInMath && !isTopLevelMathChild(nd)) {
            return;
        }

        // Worked cases: a run under math is always wrapped. A top-level child of display math is
        // wrapped unless it is itself type 35 with math object type 1.
        if ((isInMath && isTopLevelMathChild(nd) && !isDisplayMath(nd)) || isRun) {
            // wrap the node into a shallow copy of its math parent
            OfficeMath math = (OfficeMath) nd.getParentNode().deepClone(false);
            math.appendChild(nd.deepClone(true));
            math.setParentNode(nd.getParentNode().getParentNode());
            nd = math;
        }

        ContentControlNode contentNode = (ContentControlNode) converter.convertNode(nd, true);
        checkTextWrap(contentNode.getWrapping().getTextWrap());
        // skipCurrent is called after conversion, before the item is queued.
        cursor.getWalker().skipCurrent();
        emitItem(contentNode, false);
    }

    private void checkTextWrap(TextWrapInfo txInfo) {
        // Checks run only on start visits and only for floating objects whose nodeTree parent
        // isn't type 17.
        if (!cursor.getWalker().isStartVisit()) {
            return;
        }

        Node shapeAnc = nodeTree.parentOf(cursor.getWalker().getNode());
        if (shapeAnc != null && shapeAnc.getNodeType() == 17) {
            return;
        }

        if (!txInfo.isFloating()) {
            return;
        }

        // Wrap types 4 and 5 each raise their own warning; other types are silent.
        switch (txInfo.getWrapType()) {
            case 4:
                warnOnce("There are known issues with \"Tight\" text wrapping type. Wrapped content could be rendered differently.", cursor.getWalker().getNode());
                break;
            case 5:
                warnOnce("There are known issues with \"Through\" text wrapping type. Wrapped content could be rendered differently.", cursor.getWalker().getNode());
                break;
            default:
                break;
        }

        // With relative kind 2 and a type-7 ancestor, the enclosing type-8 paragraph's left indent
        // is checked, and any negative value warns.
        if (txInfo.getRelativeKind() == 2) {
            boolean hasParent = nodeTree.findAncestor(cursor.getWalker().getNode(), 7) != null;
            if (hasParent) {
                Paragraph paragraph = (Paragraph) nodeTree.findAncestor(cursor.getWalker().getNode(), 8);
                if (paragraph.getParagraphFormat().getLeftIndent() < 0.0) {
                    warnOnce("Combination of paragraph indents and relative position of the nested floating object could result in unexpected rendered position.", cursor.getWalker().getNode());
                }
            }
        }
    }

    final boolean warnOnce(String message, Object source) {
        // The key joins the message with the source's string form, or an empty string for null, so
        // the same message warns again for a source with different text. True means the warning
        // was sent now.
        String key = message + (source != null ? source : "").toString();
        if (reportedWarnings.contains(key)) {
            return false;
        }

        reportedWarnings.add(key);
        CharUtils.invokeWarning(document.getWarningCallback(), message, source);
        return true;
    }

    private void emitItem(ContentNode item, boolean keepActive) {
        ContentNode local = null;
        // With keepActive set and lastItem differing from the top item, the result refers to
        // lastItem and the stack top stays. Otherwise the result refers to the current top, which
        // is then replaced by item. For example, keepActive true with lastItem equal to the top
        // behaves like false.
        if (keepActive && (lastItem != itemStack.peekItem())) {
            local = lastItem;
        } else {
            local = itemStack.peekItem();
            itemStack.setItem(item);
        }

        // emitItem itself always sets lastItem to item; callers such as processParagraph may
        // overwrite it afterwards.
        lastItem = item;
        ResultItem result = new ResultItem(item, local, itemStack.parentItem, itemStack.parentStack);
        ListUtil.add(buffer, result);
    }

    private ResultItem enqueueResult(ArrayList<ContentNode> items) {
        ResultItem result = new ResultItem(items, itemStack.peekItem(), itemStack.parentItem, itemStack.parentStack);
        ListUtil.add(buffer, result);
        return result;
    }

    ///<summary>
    /// Whether tag needs to be omitted during conversion
    ///</summary>
    private boolean shouldSkipTag(TagItem item) {
        // Only kind-3 tags can be skipped. After the optional stepOver, the tag under the walker
        // is skipped only if its nodeTree parent is not a Paragraph.
        if (item.getKind() == 3) {
            StructuredDocumentTag sdt = item.getTag();
            if (sdt == cursor.getWalker().getNode()) {
                cursor.getWalker().stepOver();
            }

            sdt = (StructuredDocumentTag) cursor.getWalker().getNode();
            CompositeNode parent = nodeTree.parentOf(sdt);
            if (!(parent instanceof Paragraph)) {
                sdt.getLevel();
                return true;
            }
        }

        return false;
    }

    private boolean handleRangeMarker() {
        if (cursor.getWalker().getNode() instanceof BookmarkStart || cursor.getWalker().getNode() instanceof BookmarkEnd
                || cursor.getWalker().getNode() instanceof CommentRangeStart
                || cursor.getWalker().getNode() instanceof CommentRangeEnd) {
            cursor.getWalker().isStartVisit();
        }

        // A marker counts as a range marker only when its nodeTree parent is type 3, 4, 18, 19 or
        // 20, or is a FootnoteSeparator of type 37, and no type-8 node follows it within that
        // parent.
        Node parent = nodeTree.parentOf(cursor.getWalker().getNode());
        switch (parent.getNodeType()) {
            case 3:
            case 4:
            case 18:
            case 19:
            case 20: {
                return containsNoParagraph(cursor.getWalker().getNode());
            }
            case 37: {
                if (parent instanceof FootnoteSeparator) {
                    return containsNoParagraph(cursor.getWalker().getNode());
                }

                break;
            }
            default:
                break;
        }

        return false;
    }

    private boolean containsNoParagraph(Node node) {
        Node parent = nodeTree.parentOf(node);
        // The walker starts at node and is bounded by node's parent; reaching any type-8 node
        // returns false.
        NodeWalker nw = new NodeWalker(node, 1, nodeTree);
        while (nw.moveNext(parent, true, true, false, false, false)) {
            if (nw.getNode().getNodeType() == 8) {
                return false;
            }
        }

        return true;
    }

    private void initRunCursor(RunCollection runs) {
        // Flat-text mode builds no run cursor, and readText uses the node text instead.
        if (options.isFlatText() == true) {
            return;
        }

        runCursor = new RunTextEnumerator(runs, options);
    }

    private void initNodeCursor(NodeRange nodeRange) {
        if (options.isFlatText() == true) {
            return;
        }

        runCursor = new RunTextEnumerator(nodeRange, options);
    }

    private void pushContext(int storyType, ContentNode textNode, ContentNode lastItem) throws Exception {
        // Tracking happens only for story types StoryTypes marks as tracked, and only when the
        // text node is a ParagraphItem.
        if (StoryTypes.isTrackedStory(storyType) && textNode instanceof ParagraphItem) {
            CharClass.track(textNode.getNodeOwner());
        }

        // push returns a new child stack. The walker switches to it and seeds both that stack's
        // item and lastItem with the given value, which may be null.
        itemStack = itemStack.push(storyType, textNode);
        itemStack.setItem(lastItem);
        this.lastItem = lastItem;
    }

    private void popContext() {
        // The scope is finished before the walker returns to the parent stack, and lastItem
        // becomes the parent's top item again; each pop must match an earlier pushContext.
        itemStack.finish();
        itemStack = itemStack.parent;
        lastItem = itemStack.peekItem();
    }

    ///<summary>
    /// Gets child count of an office math object considering inline or display type
    ///</summary>
    public static int getMathChildCount(OfficeMath math) {
        math.getParentNode().getNodeType();

        // Worked cases: a math node that MathUtils doesn't report as display gives 1, and a
        // display node with math object type 1 also gives 1. Only a display node of another object
        // type returns its child count.
        return !isInOfficeMath(math) || isDisplayMath(math) ? 1 : math.getChildNodes(0, false).getCount();
    }

    private static boolean isInOfficeMath(Node child) {
        Node par = child;
        // The loop climbs at most one level: once the parent is confirmed as type 35 the loop ends
        // there, so only the node or its direct parent is checked.
        while (par.getNodeType() != 35) {
            if (!isChildOfMath(par)) {
                return false;
            }

            par = par.getParentNode();
        }

        boolean display = MathUtils.isDisplay((OfficeMath) par);
        return display;
    }

    private static boolean isChildOfMath(Node par) {
        // True when the direct parent exists and is type 35.
        return par != null && par.getParentNode() != null && par.getParentNode().getNodeType() == 35;
    }

    private static boolean isTopLevelMathChild(Node child) {
        // A top-level math child has a type-35 parent whose own parent is not type 35.
        return isChildOfMath(child) && !isChildOfMath(child.getParentNode());
    }

    private static boolean isDisplayMath(Node node) {
        // Display math here means a type-35 node whose math object type is 1.
        return 35 == node.getNodeType() && ((OfficeMath) node).getMathProps().getMathObjectType() == 1;
    }

    /**
     * Owner document; its warning callback receives the messages warnOnce sends.
     */
    Document document;
    LayoutListener2 options;
    /**
     * Converts nodes into items and holds the bidi, right-to-left and field-code state that the
     * handlers switch.
     */
    NodeConverter converter;
    /**
     * Tree the cursor walks; parentOf and findAncestor queries use it, and ensureSectionBody
     * rearranges it.
     */
    NodeTree nodeTree = new NodeTree();
    NodeCursor cursor;
    /**
     * Copy of the cursor taken in fillBuffer before each move.
     */
    NodeCursor nextCursor;
    private StoryTracker storyTracker;
    /**
     * Current item scope; pushContext and popContext replace it with a child stack or with its
     * parent.
     */
    ItemStack itemStack;
    private ListBuilder listBuilder;
    /**
     * Null when the walker is built from a range and an item, so each use is null-checked.
     */
    RevisionBalloons progressTracker;
    /**
     * Open inline tags; while it is non-empty, run text is converted with isMl set.
     */
    private ObjectStack<TagItem> sdtStack = new ObjectStack<TagItem>();
    private ObjectStack<FieldItem> fieldStack = new ObjectStack<FieldItem>();
    /**
     * Item that emitItem refers to when keepActive is set; pushContext, popContext and the
     * paragraph and special-run handlers reset it.
     */
    private ContentNode lastItem;
    /**
     * Markers deferred until the next paragraph start visit.
     */
    private ArrayList<ContentNode> pendingItems = new ArrayList<ContentNode>();
    /**
     * Source of run text for readText; it stays null in flat-text mode.
     */
    private RunTextEnumerator runCursor;
    /**
     * One saved state for each paragraph whose start visit has no matching end visit yet.
     */
    private ObjectStack<ContextState> contextStack = new ObjectStack<ContextState>();
    /**
     * Results waiting for iteration; the head is what peek and next return.
     */
    private ArrayList<WalkResult> buffer = new ArrayList<WalkResult>();

    /**
     * Snapshot of the run cursor and the converter's bidi and right-to-left flags, taken at a
     * paragraph start.
     */
    final class ContextState {
        ContextState(RunTextEnumerator cursor, boolean bidi, boolean rightToLeft) {
            this.cursor = cursor;
            this.bidi = bidi;
            this.rightToLeft = rightToLeft;
        }

        final RunTextEnumerator getCursor() {
            return cursor;
        }

        final boolean isBidi() {
            return bidi;
        }

        final boolean isRightToLeft() {
            return rightToLeft;
        }

        private RunTextEnumerator cursor;
        private boolean bidi;
        private boolean rightToLeft;

        private boolean sameState(ContextState other) {
            // Cursors are compared with ObjectUtils.areEqual, and then both flags must match.
            if (ObjectUtils.areEqual(cursor, other.cursor)) {
                return bidi == other.bidi && rightToLeft == other.rightToLeft;
            }

            return false;
        }

        @Override
        public final boolean equals(Object obj) {
            if (ObjectUtils.isEitherNull(null, obj)) {
                return false;
            }

            // Only another ContextState with the same cursor and flags is equal.
            return obj instanceof ContextState && sameState((ContextState) obj);
        }

        @Override
        public final int hashCode() {
            int hashCode = 0;
            if (cursor != null) {
                hashCode = cursor.hashCode();
            }

            // Hashes combine with multiplier 397. A null cursor starts at 0, giving (0 * 397) ^
            // hash(bidi), and that result times 397 is xored with hash(rightToLeft); equal states
            // hash alike because equals uses the same three values.
            hashCode = (hashCode * 397) ^ BooleanHasher.hash(bidi);
            hashCode = (hashCode * 397) ^ BooleanHasher.hash(rightToLeft);
            return hashCode;
        }
    }

    @Override
    public final void remove() {
        // Removal is not supported; buffer entries leave only through advanceBuffer.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        // next does not advance: it returns the current head, or null when the buffer is empty, so
        // two calls without hasNext in between return the same result.
        return peek();
    }
}
