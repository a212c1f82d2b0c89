/*
 * Computes two unrelated kinds of result. Static helpers produce the text of fields that point at
 * a bookmark or a list paragraph: they reject self-references, copy the bookmark's content into
 * the field result, and build list-number text. That text gets a leading mark and an optional
 * localized direction word. Instance methods decide whether a table's auto-fit grid may be
 * recalculated, then run a GridCalculationState over groups and variants, using the nested
 * GridWidthCalculator for each variant, and write cell widths back. prepareTableGrid fills rows
 * and gridCalculator; calculateGrid consumes them and clears gridCalculator. The three typography
 * flags are only ever set to true by the scans, so they keep their values across later calls on
 * the same instance.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.c.a.w.ref.RefBoolean;

import java.util.Iterator;

class TableLayoutCalculator {
    /**
     * One RowDescriptor per Section2 of the table, in child order. applyGridWidths pairs them with
     * the sections again by index, so the list must come from the same table that is later laid
     * out.
     */
    private java.util.ArrayList<RowDescriptor> rows;
    /**
     * Non-null from prepareTableGrid until calculateGrid finishes. calculateGrid prepares it
     * lazily when it is null and sets it back to null at the end, so every run starts from a new
     * calculation state.
     */
    private GridCalculationState gridCalculator;
    /**
     * Set when an unmerged cell spans more than one grid column. On its own it rejects nothing;
     * canCalculateGrid rejects auto-fit only when it is combined with hasRtlSpaces or
     * hasAdvancedTypography.
     */
    private boolean hasMergedCells;
    /**
     * Set when a right-to-left paragraph contains an item of type 10754. Read only together with
     * hasMergedCells.
     */
    private boolean hasRtlSpaces;
    /**
     * Set when any scanned item has OpenType feature tags or composite text. Once true, the
     * per-item check in hasUnsupportedParagraph is skipped.
     */
    private boolean hasAdvancedTypography;
    private String logContext;

    /**
     * Returns 1 or 0, not a boolean. An empty name, a missing bookmark or an ignored bookmark
     * start gives 0. When includeIfLocked is true the result is 1 without walking any nodes.
     * Otherwise the walk over bookmark.zzus() returns 0 as soon as it reaches the field's own
     * start, even if a field start was already seen. It returns 1 only if at least one type 22
     * node (a FieldStart, as the cast in containsDateField shows) appears before that point.
     */
    static int resolveBookmarkFlag(Field field, String bookmarkName, boolean includeIfLocked) throws Exception {
        if (StringUtils.isEmpty(bookmarkName)) {
            return 0;
        }
        Bookmark bookmark = FieldTypes.findBookmark(field, bookmarkName);
        if (bookmark == null) {
            return 0;
        }
        if (FieldTypes.isBookmarkIgnored(bookmark.getBookmarkStart())) {
            return 0;
        }
        if (includeIfLocked) {
            return 1;
        }
        boolean hasIteration = false;
        // The order matters here: the field's own start ends the walk with 0 even when
        // hasIteration is already true.
        for (Node node : bookmark.zzus()) {
            if (node == field.getStart()) {
                return 0;
            }
            if (node.getNodeType() == 22) {
                hasIteration = true;
            }
        }
        return hasIteration ? 1 : 0;
    }

    /**
     * Resolves the bookmark name inside the field's current result, meaning the nodes strictly
     * between the separator and the end node (or the enclosing math object). Whether the bookmark
     * was found is reported through success. The optional start marker is added when refresh is
     * true. The return value is the paragraph that holds the bookmark start, searched forward.
     */
    static Paragraph refreshBookmarkParagraph(Field field, Bookmark bookmark, boolean refresh, RefBoolean success)
            throws Exception {
        // Both ends are excluded, so the separator and the end node themselves are not part of the
        // resolved range.
        NodeRange range = new NodeRange(field.getSeparator(), false, getFieldEndNode(field), false);
        BookmarkReferenceResolver resolver = new BookmarkReferenceResolver(range, bookmark.getName());
        resolver.resolve();
        success.set(resolver.hasBookmark());
        applyFieldFlag(field, refresh);
        return getParagraphOf(bookmark.getBookmarkStart(), true);
    }

    /**
     * Uses the math ancestor of the field end as the range end when getFieldMath reports one;
     * otherwise it uses the plain FieldEnd.
     */
    private static Node getFieldEndNode(Field field) {
        if (getFieldMath(field) != null) {
            return getFieldMath(field);
        }
        return field.getEnd();
    }

    /**
     * Returns the math object that encloses the field end only when the separator is not in that
     * same math object. If both lie in the same one, null is returned and callers use
     * field.getEnd() directly. If the end is not inside any math object, the result is also null.
     */
    private static OfficeMath getFieldMath(Field field) {
        OfficeMath m1 = getAncestorMath(field.getEnd());
        if (m1 == null) {
            return null;
        }
        OfficeMath m2 = getAncestorMath(field.getSeparator());
        if (m2 != null && m2 == m1) {
            return null;
        }
        return m1;
    }

    private static OfficeMath getAncestorMath(Node node) {
        // Type 35 ancestors are cast to OfficeMath; the value returned is that object's zzWcL(),
        // not the ancestor itself.
        OfficeMath m = (OfficeMath) node.getAncestor(35);
        return (m != null) ? m.zzWcL() : null;
    }

    /**
     * Rebuilds a field's result from a bookmark range. It first checks for self-reference and
     * table errors and returns an ErrorResult with the message when one is found. It then flags
     * fields that contain date fields and, for bookmarks inside a list, may move the range start.
     * After that it either copies the range into the result or, when preserveExisting is true,
     * only removes the bookmark. On every path that does not fail, a FieldUpdateResult for the
     * field is returned.
     */
    static FieldResult updateFieldResult(Field field, Bookmark bookmark, NodeRange bookmarkRange,
            Paragraph sourceParagraph, boolean preserveExisting, boolean includeHeaders) throws Exception {
        if (includeHeaders) {
            // includeHeaders stays true only if the story holding the field end has story type 1;
            // in any other story it is forced to false before the checks below use it.
            StoryAccessor story = field.getEnd().zzZ4();
            includeHeaders = (story.getStoryType() == 1);
        }
        String error = checkSelfReference(field, bookmarkRange, includeHeaders);
        if (error != null) {
            return new ErrorResult(field, error);
        }
        // A date field anywhere in the bookmark range adds a FieldStartMarker to the field; no
        // date field leaves the field unchanged.
        applyFieldFlag(field, containsDateField(bookmarkRange));
        Node listNode = findListItemNode(bookmark, bookmarkRange);
        // When the bookmark start sits directly under a node of type 6 or 5 and the range holds a
        // type 8 node, the range is restarted at that node's first child (included). The original
        // end position and its inclusion flag are kept.
        if (listNode != null) {
            bookmarkRange = new NodeRange(listNode, true, bookmarkRange.getEndPosition().getNode(),
                    bookmarkRange.isEndIncluded());
        }
        FieldResultUpdater updater = new FieldResultUpdater();
        // The updater gets a range collector for this field and a separator handler. The handler
        // rewrites special characters between nested separators and ends during the write.
        updater.add(new FieldRangeCollector(field));
        updater.add(new FieldSeparatorHandler(field.getSeparator(), field.getEnd()));
        if (!preserveExisting) {
            // Copies the bookmark range up to the field end node (or its math ancestor). The copy
            // goes through the self-reference filter and the result-text visitor, and every node
            // passes through the updater.
            FieldResultWriter.write(bookmarkRange, getFieldEndNode(field),
                    new CompositeVisitor(new SelfReferenceFilter(includeHeaders), new ResultTextVisitor()), updater,
                    true, 13);
            Paragraph endParagraph = getParagraphOf(bookmark.getBookmarkEnd(), false);
            // Reference comparison: moveParagraph is called only when the bookmark ends in a
            // paragraph other than sourceParagraph. It receives the paragraph holding the field
            // start and sourceParagraph.zzY5j().
            if (sourceParagraph != endParagraph) {
                FieldResultWriter.moveParagraph(field.getStart().getParentParagraph(), sourceParagraph.zzY5j());
            }
        } else {
            bookmark.remove();
        }
        return new FieldUpdateResult(field);
    }

    /**
     * When node.zzXjd() is 6, the node's zzaD() is returned as the paragraph directly. Otherwise
     * CharUtils searches forward or backward depending on forward; refreshBookmarkParagraph
     * searches forward from a bookmark start, and updateFieldResult searches backward from a
     * bookmark end.
     */
    private static Paragraph getParagraphOf(Node node, boolean forward) {
        if (node.zzXjd() == 6) {
            return (Paragraph) node.zzaD();
        }
        if (forward) {
            return CharUtils.findParagraph(node);
        }
        return CharUtils.findParagraphBackward(node);
    }

    /**
     * Walks the bookmark range with a cursor and returns the first error text, or null when the
     * range is acceptable. Meeting the field's own start is a self-reference. When the field sits
     * inside an ancestor found by zzYFm(5), any type 2 node in the range is rejected. The forward
     * argument of each move after the first is false only when headers are excluded and the
     * previous node was a StoryAccessor.
     */
    private static String checkSelfReference(Field field, NodeRange bookmarkRange, boolean includeHeaders) {
        // Computed once, because it depends only on the field start and not on the node being
        // visited.
        boolean insideTable = (field.getStart().zzYFm(5) != null);
        NodeCursor2 cursor = new NodeCursor2(bookmarkRange);
        for (boolean forward = true; cursor.moveNext(forward, true); forward = (includeHeaders
                || !(cursor.getCurrentNode() instanceof StoryAccessor))) {
            Node node = cursor.getCurrentNode();
            if (node == field.getStart()) {
                return "Error! Not a valid bookmark self-reference.";
            }
            if (insideTable && node.getNodeType() == 2) {
                return "Error! Not a valid result for table.";
            }
        }
        return null;
    }

    /**
     * Stops at the first type 22 node whose field type FieldLookup classes as a date field; an
     * empty range gives false.
     */
    private static boolean containsDateField(NodeRange range) {
        for (Node node : range) {
            if (node.getNodeType() == 22 && FieldLookup.isDateField(((FieldStart) node).getFieldType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null unless the bookmark start's parent has node type 6 or 5. It then returns the
     * first child of the first type 8 node in the range, or null if the range has none.
     */
    private static Node findListItemNode(Bookmark bookmark, NodeRange bookmarkRange) {
        Node parent = bookmark.getBookmarkStart().getParentNode();
        boolean inList = (parent.getNodeType() == 6 || parent.getNodeType() == 5);
        if (!inList) {
            return null;
        }
        for (Node node : bookmarkRange) {
            if (node.getNodeType() == 8) {
                return ((CompositeNode) node).getFirstChild();
            }
        }
        return null;
    }

    /**
     * A field whose zzu3() is true is never top level. Otherwise it is top level only when its
     * start has no ancestor of type 20.
     */
    static boolean isTopLevelField(Field field) {
        if (field.zzu3()) {
            return false;
        }
        if (field.getStart().getAncestor(20) == null) {
            return true;
        }
        return false;
    }

    static String getBookmarkText(Field field, Bookmark bookmark) {
        return getFieldNodeText(field, bookmark.getBookmarkStart());
    }

    /**
     * Returns the empty string for fields that are not top level, so no direction word is
     * appended. For top-level fields, Node.zzXkH(node, field start) gives the boolean that picks
     * between the two localized words for the field's locale.
     */
    static String getFieldNodeText(Field field, Node node) {
        if (!isTopLevelField(field)) {
            return "";
        }
        return GridWidthCalculator.getLocalizedDirection(field.getLocaleId(),
                Node.zzXkH(node, field.getStart()));
    }

    /**
     * Same as getFieldNodeText but with the direction given by the caller instead of derived from
     * node positions.
     */
    static String getDirectionWord(Field field, boolean forward) {
        if (!isTopLevelField(field)) {
            return "";
        }
        return GridWidthCalculator.getLocalizedDirection(field.getLocaleId(), forward);
    }

    /**
     * Adds a FieldStartMarker built from the field start's zzYU9() to field.zzXHP() only when flag
     * is true; false is a no-op.
     */
    private static void applyFieldFlag(Field field, boolean flag) throws Exception {
        if (flag) {
            field.zzXHP().add(new FieldStartMarker(field.getStart().zzYU9()));
        }
    }

    /**
     * The four format methods share buildFieldResult and differ only in how the number text is
     * found. Here it is the full list text for the bookmark's list level, with a trailing period
     * removed. The direction word is taken from the bookmark.
     */
    static String formatBookmarkNumber(Field field, Bookmark bookmark, Paragraph paragraph, boolean flag,
            boolean direction) throws Exception {
        String num = getBookmarkListText(bookmark, paragraph, flag);
        return buildFieldResult(field, bookmark, paragraph, direction, num);
    }

    /**
     * Passes a null bookmark, so a requested direction word is computed from the paragraph's
     * position instead.
     */
    static String formatParagraphNumber(Field field, Paragraph paragraph, boolean direction) {
        String num = getListLabelText(paragraph);
        return buildFieldResult(field, null, paragraph, direction, num);
    }

    /**
     * Number text is relative to the preceding paragraph of the same list for top-level fields;
     * see buildNumberedText.
     */
    static String formatNumberedField(Field field, Bookmark bookmark, Paragraph refParagraph,
            Paragraph currentParagraph, boolean flag, String numText, boolean direction) throws Exception {
        String num = buildNumberedText(field, bookmark, refParagraph, currentParagraph, flag, numText);
        return buildFieldResult(field, bookmark, refParagraph, direction, num);
    }

    /**
     * Number text is the formatted list level with prefix as the formatter's override argument.
     */
    static String formatBookmarkWithPrefix(Field field, Bookmark bookmark, Paragraph paragraph, boolean flag,
            String prefix, boolean direction) throws Exception {
        String num = getListTextWithOverride(bookmark, paragraph, flag, prefix);
        return buildFieldResult(field, bookmark, paragraph, direction, num);
    }

    private static String getBookmarkListText(Bookmark bookmark, Paragraph paragraph, boolean flag)
            throws Exception {
        String num = getListNumberText(bookmark, paragraph, flag);
        return normalizeNumberText(num);
    }

    /**
     * Non-list paragraphs (zzUD() false) give "0". Otherwise the label text is trimmed by the
     * number of format characters before the first and after the last position that
     * ListLevel.zzWEZ accepts. Example: a format of length 5 that is accepted only at indices 1
     * and 2 gives start 1 and end 5-2-1 = 2. A label "(12)." then loses one leading char, giving
     * "12).", and is truncated to 4-2 = 2 characters, giving "12".
     */
    private static String getListLabelText(Paragraph paragraph) {
        if (!paragraph.zzUD()) {
            return normalizeNumberText("");
        }
        ListLabel listLabel = paragraph.getListLabel();
        String numFormat = listLabel.zzXtf().getNumberFormat();
        // -1 means no accepted character was found. Then neither trim below runs and the whole
        // label text is kept.
        int start = -1;
        int end = -1;
        for (int i = 0; i < numFormat.length(); i++) {
            char current = numFormat.charAt(i);
            if (ListLevel.zzWEZ(current)) {
                // start keeps the first accepted index; end is recomputed on each match, so it
                // ends up counting the characters after the last one.
                start = (start != -1) ? start : i;
                end = numFormat.length() - i - 1;
            }
        }
        String result = listLabel.zzXSo();
        if (start > 0) {
            result = StringFormatter.remove(result, 0, start);
        }
        if (end > 0) {
            result = StringFormatter.truncate(result, result.length() - end);
        }
        result = normalizeNumberText(result);
        return result;
    }

    /**
     * Fields that are not top level fall back to the absolute list text. Otherwise it finds the
     * most recent paragraph whose level-0 ListLevel is the same object as this one's and counts
     * the leading depths that match it. That count is passed to the formatter as startAt, and a
     * missing list level gives "0". Example: own numbers at depths 0..2 are 2,3,1 and the earlier
     * paragraph's are 2,3,4 with identical level objects, so startAt is 2.
     */
    private static String buildNumberedText(Field field, Bookmark bookmark, Paragraph refParagraph,
            Paragraph currentParagraph, boolean flag, String prefix) throws Exception {
        if (!isTopLevelField(field)) {
            return getListTextWithOverride(bookmark, refParagraph, flag, prefix);
        }
        ListLevelInfo listLevel = findListLevelForBookmark(bookmark, refParagraph);
        if (listLevel == null) {
            return normalizeNumberText(null);
        }
        ListLevelInfo lookupLevel = findPrecedingListLabel(listLevel, currentParagraph);
        int startAt = 0;
        if (lookupLevel != null) {
            // Count the leading levels shared with the preceding list paragraph.
            for (int depth = 0; depth < listLevel.getLevelCount(); depth++) {
                ListLevel precedingLevel = lookupLevel.getLevel(depth);
                ListLevel level = listLevel.getLevel(depth);
                int precedingNumber = lookupLevel.getLevelNumber(depth);
                int number = listLevel.getLevelNumber(depth);
                // Levels are compared by reference and numbers by value; the first mismatch at any
                // depth stops the count.
                if (precedingLevel != level || precedingNumber != number) {
                    break;
                }
                startAt++;
            }
        }
        String text = ListTextFormatter.format(listLevel, startAt,
                getSuffixFilter(flag), prefix);
        return normalizeNumberText(text);
    }

    /**
     * Iterates the type 8 descendants of currentParagraph.zzYU9() in order. It remembers the last
     * paragraph whose list level starts with the same level-0 ListLevel object, and stops after
     * visiting currentParagraph. The current paragraph itself is included, so if it matches it is
     * returned. If it is never reached, the whole collection is scanned. No match gives null.
     */
    private static ListLevelInfo findPrecedingListLabel(ListLevelInfo listLevel, Paragraph currentParagraph) {
        ListLevel currentLevel = listLevel.getLevel(0);
        ListLevelInfo pendingLevel = null;
        Iterator iterator = currentParagraph.zzYU9().getChildNodes(8, true).iterator();
        while (iterator.hasNext()) {
            Paragraph paragraph = (Paragraph) iterator.next();
            ListLevelInfo paragraphLevel = getParagraphListLevel(paragraph);
            boolean match = (paragraphLevel != null && paragraphLevel.getLevel(0) == currentLevel);
            if (match) {
                pendingLevel = paragraphLevel;
            }
            if (paragraph == currentParagraph) {
                break;
            }
        }
        return pendingLevel;
    }

    /**
     * Formats the bookmark's list level from depth 0 with prefix passed to the formatter; a
     * missing level yields "0" through normalizeNumberText(null).
     */
    private static String getListTextWithOverride(Bookmark bookmark, Paragraph paragraph, boolean flag,
            String prefix) throws Exception {
        ListLevelInfo listLevel = findListLevelForBookmark(bookmark, paragraph);
        String text = null;
        if (listLevel != null) {
            text = ListTextFormatter.format(listLevel, 0, getSuffixFilter(flag), prefix);
        }
        return normalizeNumberText(text);
    }

    private static String buildFieldResult(Field field, Bookmark bookmark, Paragraph paragraph, boolean flag,
            String replacement) {
        String suffix = flag ? chooseFieldText(field, bookmark, paragraph) : "";
        StringBuilder result = new StringBuilder(replacement.length() + suffix.length() + 2);
        // The result starts with a left-to-right mark.
        result.append('\u200e');
        ObjectUtils.appendTo(result, replacement);
        if (!StringFormatter.isNullOrEmpty(suffix)) {
            result.append(' ');
            ObjectUtils.appendTo(result, suffix);
        }
        return result.toString();
    }

    /**
     * The bookmark is preferred when present. Otherwise the paragraph is used, which is what
     * formatParagraphNumber relies on by passing null.
     */
    private static String chooseFieldText(Field field, Bookmark bookmark, Paragraph paragraph) {
        if (bookmark != null) {
            return getBookmarkText(field, bookmark);
        }
        return getFieldNodeText(field, paragraph);
    }

    /**
     * Null or text-free input becomes "0", so callers always get some digit text. Only one
     * trailing '.' is removed: "1.2." becomes "1.2", while "1.." becomes "1.".
     */
    private static String normalizeNumberText(String num) {
        if (!StringUtils.hasText(num)) {
            return "0";
        }
        if (num.charAt(num.length() - 1) == '.') {
            return StringFormatter.remove(num, num.length() - 1, 1);
        }
        return num;
    }

    /**
     * A list level taken from a field in the paragraph wins over the paragraph's own list label
     * level.
     */
    private static ListLevelInfo getParagraphListLevel(Paragraph paragraph) {
        if (getParagraphFieldLevel(paragraph) != null) {
            return getParagraphFieldLevel(paragraph);
        }
        return paragraph.getListLabel().zzYwx();
    }

    /**
     * Returns null when no list level is found; getBookmarkListText then turns that into "0".
     */
    private static String getListNumberText(Bookmark bookmark, Paragraph paragraph, boolean flag)
            throws Exception {
        ListLevelInfo listLevel = findListLevelForBookmark(bookmark, paragraph);
        if (listLevel == null) {
            return null;
        }
        return ListTextFormatter.format(listLevel, getSuffixFilter(flag));
    }

    /**
     * Picks the list level by precedence. First is a field in the paragraph whose zzXmf() range
     * contains the bookmark start, then the paragraph label's zzYwx(), then a field whose start
     * lies within the bookmark's zzus(). Last is the first field of the paragraph. The first
     * non-null result wins, and null means none of them produced a level.
     */
    private static ListLevelInfo findListLevelForBookmark(Bookmark bookmark, Paragraph paragraph)
            throws Exception {
        java.util.ArrayList<Field> paragraphFields = getParagraphFields(paragraph);
        ListLevelInfo map = (toListLevel(findFieldContainingBookmark(bookmark, paragraphFields)) != null)
                ? toListLevel(findFieldContainingBookmark(bookmark, paragraphFields))
                : paragraph.getListLabel().zzYwx();
        map = (map != null) ? map
                : (toListLevel(findFieldContainingBookmark(bookmark, paragraphFields)) != null)
                        ? toListLevel(findFieldContainingBookmark(bookmark, paragraphFields))
                        : paragraph.getListLabel().zzYwx();
        map = (map != null) ? map : toListLevel(findFieldByStart(bookmark, paragraphFields));
        map = (map != null) ? map : toListLevel(firstField(paragraphFields));
        return map;
    }

    /**
     * Null-safe wrapper, so the lookups above can pass a missing field straight through.
     */
    private static ListLevelInfo toListLevel(Field field) {
        if (field == null) {
            return null;
        }
        return FieldLookup.toListLevel(field);
    }

    private static ListLevelInfo getParagraphFieldLevel(Paragraph paragraph) {
        return toListLevel(findParagraphField(paragraph));
    }

    private static Field findParagraphField(Paragraph paragraph) {
        // Uses the same collection arguments as getParagraphFields, so both see the same fields in
        // the same order.
        java.util.ArrayList<Field> fields = FieldCollector.collect(paragraph, false, 90);
        return firstField(fields);
    }

    /**
     * Empty list gives null; otherwise the first collected field.
     */
    private static Field firstField(java.util.ArrayList<Field> fields) {
        if (fields.size() == 0) {
            return null;
        }
        return fields.get(0);
    }

    /**
     * Returns the first field whose zzXmf() nodes of type 9 include this bookmark's start node;
     * membership uses the list's contains. An empty list or a null bookmark short-circuits to
     * null.
     */
    private static Field findFieldContainingBookmark(Bookmark bookmark,
            java.util.ArrayList<Field> fields) {
        if (fields.size() == 0) {
            return null;
        }
        if (bookmark == null) {
            return null;
        }
        for (Field field : fields) {
            java.util.ArrayList<Node> bookmarkNodes = NodeRangeCollector.collect(field.zzXmf(), 9);
            if (bookmarkNodes.contains(bookmark.getBookmarkStart())) {
                return field;
            }
        }
        return null;
    }

    private static Field findFieldByStart(Bookmark bookmark, java.util.ArrayList<Field> fields)
            throws Exception {
        if (fields.size() == 0) {
            return null;
        }
        if (bookmark == null) {
            return null;
        }
        // The node list is collected once from the bookmark's zzus() and then tested against every
        // field's start.
        java.util.ArrayList<Node> fieldStarts = NodeRangeCollector.collect(bookmark.zzus(), 22);
        for (Field field : fields) {
            if (fieldStarts.contains(field.getStart())) {
                return field;
            }
        }
        return null;
    }

    private static java.util.ArrayList<Field> getParagraphFields(Paragraph paragraph) {
        return FieldCollector.collect(paragraph, false, 90);
    }

    /**
     * true selects the shared NoopTextFilter instance; false passes null to the formatter.
     */
    private static TextCharFilter getSuffixFilter(boolean flag) {
        if (flag) {
            return NoopTextFilter.INSTANCE;
        }
        return null;
    }

    /**
     * Only logContext is set; rows and gridCalculator stay null and every flag starts false until
     * a grid is prepared.
     */
    TableLayoutCalculator(String logContext) {
        this.logContext = logContext;
    }

    /**
     * Runs one full grid calculation for a table and stores the outcome on its parent grid. The
     * steps are: check the settings, prepare lazily, require a computed parent grid for nested
     * tables, and stop if the table has failed. Then each variant of each group is solved, cell
     * widths are applied only on success, and the glyph set and status are always stored.
     */
    void calculateGrid(TableContext containerTable) throws Exception {
        containerTable.getSettings().isCalculable();
        if (!containerTable.getSettings().isCalculable()) {
            return;
        }
        // Lazily prepares when prepareTableGrid was not called first; the returned column width is
        // not needed here.
        if (gridCalculator == null) {
            prepareTableGrid(containerTable);
        }
        if (containerTable.isNested()) {
            GridResultInfo parentResult = containerTable.getParentContext().getParentGrid();
            // A parent status other than 2 sets status 1 on this table's parent grid, and the
            // calculation is abandoned.
            if (parentResult == null || parentResult.getStatus() != 2) {
                String msg = "Nested auto-fit grid calculation abandoned because container table grid is not computed.";
                if (containerTable.getParentGrid() != null) {
                    containerTable.getParentGrid().setStatus(1);
                }
                return;
            }
        }
        if (containerTable.hasFailed()) {
            return;
        }
        boolean widthAdjusted = false;
        // Restarts group iteration, because the calculation state may already have been walked
        // when the column width was computed in prepareTableGrid.
        gridCalculator.reset();
        while (gridCalculator.nextGroup()) {
            TableColumnCollection gridRows = gridCalculator.getColumns();
            do {
                // The compound assignment makes widthAdjusted sticky. Within a group, variants are
                // tried until one reports a change. Once any group has reported a change, every
                // later group stops after its first variant.
                if (widthAdjusted |= GridWidthCalculator.computeGridWidth(containerTable, gridRows,
                        gridCalculator.getMinimumWidths())) {
                    break;
                }
            } while (gridCalculator.nextVariant());
        }
        // Success needs a valid calculation state and no variant that changed widths; a single
        // change anywhere marks the whole run unsuccessful.
        boolean isSuccessful = (!gridCalculator.isInvalid() && !widthAdjusted);
        GridResultInfo resultInfo = gridCalculator.buildResult(containerTable.getTableNode().getParentTable(),
                isSuccessful);
        if (isSuccessful) {
            // Cell widths are written only on success, but the glyph set and status below are
            // stored in both cases.
            applyGridWidths(containerTable, rows);
        }
        containerTable.getParentGrid().setGlyphSet(resultInfo.getGlyphSet());
        containerTable.getParentGrid().setStatus(resultInfo.getStatus());
        // Cleared so the next call rebuilds rows and the calculation state instead of reusing
        // consumed state.
        gridCalculator = null;
    }

    /**
     * Returns null when the settings are not calculable. Blocked or invalid grids also give null,
     * after the table is marked with setCalculated(1). Otherwise it keeps the row list and a fully
     * stepped calculation state for calculateGrid, and returns the column width for the container
     * width.
     */
    ColumnWidth prepareTableGrid(TableContext containerTable) throws Exception {
        containerTable.getSettings().isCalculable();
        if (!containerTable.getSettings().isCalculable()) {
            return null;
        }
        if (!canCalculateGrid(containerTable)) {
            containerTable.setCalculated(1);
            return null;
        }
        // Stored on the instance because applyGridWidths in calculateGrid needs the same
        // descriptors the calculator was built from.
        rows = buildRowList(containerTable);
        initGridCalculator(containerTable, rows);
        if (gridCalculator.isInvalid()) {
            containerTable.setCalculated(1);
            return null;
        }
        return gridCalculator.getColumnWidth(containerTable.getSettings().getContainerWidth());
    }

    /**
     * Picks the glyph set: the parent grid's when GridResultInfo accepts it, otherwise a new set
     * seeded with the settings' initial grid if there is one. It then derives the depth limit,
     * creates the calculation state and runs every pending step at once, so the state is complete
     * on return.
     */
    private void initGridCalculator(TableContext containerTable, java.util.ArrayList<RowDescriptor> rowList) {
        com.belvovio.redaction.internal.chart.axis.internal.GlyphSet glyphSet;
        if (GridResultInfo.isUsable(containerTable.getParentGrid())) {
            glyphSet = containerTable.getParentGrid().getGlyphSet();
        } else {
            glyphSet = new com.belvovio.redaction.internal.chart.axis.internal.GlyphSet();
            if (containerTable.getSettings().getInitialGrid() != null) {
                glyphSet.addAll(containerTable.getSettings().getInitialGrid());
            }
        }
        int maxDepth = -1;
        if (containerTable.getSettings().hasSpacing()) {
            int cellBudget = containerTable.getSettings().getSpacing();
            // Spacing is divided by 50; for example, spacing 300 gives 6. Without spacing the
            // value stays -1.
            maxDepth = cellBudget / 50;
        }
        // For auto-fit tables this is passed as the coverage flag of the calculation state.
        boolean ignoreCellCoverage = containerTable.getSettings().isAutoFit();
        boolean isNestedInFlaggedTable = (containerTable.getTableNode().getParentTable() != null
                && CharUtils.checkParentTable(containerTable.getTableNode().getParentTable()));
        gridCalculator = new GridCalculationState(glyphSet, rowList, maxDepth, ignoreCellCoverage,
                containerTable.getTableProperties().isAllowAutoFit(), isNestedInFlaggedTable);
        while (gridCalculator.hasPendingStep()) {
            gridCalculator.runStep();
        }
    }

    /**
     * Builds one RowDescriptor per Section2, following getFirstChildItem and getNextItem; a table
     * with no sections gives an empty list.
     */
    private static java.util.ArrayList<RowDescriptor> buildRowList(TableContext containerTable) throws Exception {
        java.util.ArrayList<RowDescriptor> result = new java.util.ArrayList();
        for (Section2 section = (Section2) containerTable.getFirstChildItem(); section != null;
                section = (Section2) section.getNextItem()) {
            ListUtil.add(result, new RowDescriptor(section));
        }
        return result;
    }

    /**
     * Copies solved widths back in the order of the descriptors: each section takes the next
     * descriptor, and each cell before the end marker takes the next cell width. A leading or
     * trailing width of 0 also clears that leading or trailing item, so zero-width side items are
     * not kept.
     */
    private static void applyGridWidths(TableContext containerTable, java.util.ArrayList<RowDescriptor> rowList) {
        int rowIndex = 0;
        for (Section2 section = (Section2) containerTable.getFirstChildItem(); section != null;
                section = (Section2) section.getNextItem()) {
            RowDescriptor row = rowList.get(rowIndex++);
            int cellIndex = 0;
            // Stops at the end-marker cell, which gets no width; the loop relies on every section
            // having one.
            for (CellLayout cell = (CellLayout) section.getFirstChildItem(); !cell.isEndMarker();
                    cell = (CellLayout) cell.getNextItem()) {
                cell.setWidth(((CellWidthInfo) row.getCells().get(cellIndex++)).getWidth());
            }
            section.setLeadingWidth(row.getLeadingCell().getWidth());
            if (section.getLeadingWidth() == 0) {
                section.setLeadingItem(null);
            }
            section.setTrailingWidth(row.getTrailingCell().getWidth());
            if (section.getTrailingWidth() == 0) {
                section.setTrailingItem(null);
            }
        }
    }

    /**
     * Checks, in order: an earlier failure, container width support, a text box container (type
     * 2048) without a valid shape width, and a failed parent of a nested table. Tables that are
     * not auto-fit pass at that point. Auto-fit tables must also pass the content scan and the
     * flag combinations. The msg values are never returned.
     */
    private boolean canCalculateGrid(TableContext containerTable) throws Exception {
        if (containerTable.hasFailed()) {
            String msg = "Grid re-calculation skipped because the previous grid calculation attempt failed for the given table.";
            return false;
        }
        if (!containerTable.getSettings().isContainerWidthSupported()) {
            String msg = "Grid re-calculation skipped because container width calculation is not implemented.";
            return false;
        }
        Section2 section = (Section2) containerTable.getFirstChildItem();
        Container container = (Container) section.getContainer();
        ContainerFormat format = (ContainerFormat) container.getParentItem();
        if (format.getContainerType() == 2048 && containerTable.getSettings().isInTextBox()
                && !((TextBoxContainer) format).getShape().getShapeInfo().hasValidWidth()) {
            String msg = "Grid re-calculation skipped because there are issues with text box container width calculation.";
            return false;
        }
        if (containerTable.isNested() && containerTable.getParentContext().hasFailed()) {
            String msg = "Auto-fit grid calculation skipped because unsupported contents were detected when calculating contents metrics for the parent table.";
            return false;
        }
        if (!containerTable.getSettings().isAutoFit()) {
            return true;
        }
        // The scan must run before the flag checks below, because it is what sets hasMergedCells,
        // hasRtlSpaces and hasAdvancedTypography. hasFailed is read again after the scan.
        boolean hasUnsupportedCells = hasUnsupportedCells(containerTable) || containerTable.hasFailed();
        // Merged cells alone are accepted; they are rejected only together with RTL spaces or
        // advanced typography.
        if (hasMergedCells && hasRtlSpaces) {
            String msg = "Auto-fit grid calculation skipped because metrics for RTL paragraphs with spaces are not reliable.";
            return false;
        }
        if (hasMergedCells && hasAdvancedTypography) {
            String msg = "Auto-fit grid calculation skipped because metrics for advanced typography features are not reliable.";
            return false;
        }
        if (!hasUnsupportedCells) {
            return true;
        }
        return false;
    }

    /**
     * Scans every cell of every section, skipping merged cells, and returns true at the first
     * unsupported one. That means a span of zero or less, fit text, an orientation in 1, 3, 4, 5
     * or 7, or a nested auto-fit table without content metrics. A paragraph (layout type 32) that
     * fails hasUnsupportedParagraph also counts. An early return leaves the flags set only from
     * the cells scanned so far.
     */
    private boolean hasUnsupportedCells(TableContext containerTable) throws Exception {
        for (Section2 section = (Section2) containerTable.getFirstChildItem(); section != null;
                section = (Section2) section.getNextItem()) {
            for (CellLayout cell = (CellLayout) section.getFirstChildItem(); cell != null;
                    cell = (CellLayout) cell.getNextItem()) {
                if (!cell.getMergeState().isMerged()) {
                    int gridSpan = cell.getGridSpan();
                    if (gridSpan <= 0) {
                        String msg = "A cell with grid span zero is found.";
                        return true;
                    }
                    if (gridSpan > 1) {
                        hasMergedCells = true;
                    }
                    if (((CellFormat2) cell.getFormat()).getFitText()) {
                        String msg = "Unsupported 'Fit Text' cell wrapping option detected.";
                        return true;
                    }
                    switch (((CellFormat2) cell.getFormat()).getOrientation()) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 7: {
                        String msg = "Cell with vertical text is detected.";
                        return true;
                    }
                    default:
                        for (CellContent2 content = cell.getFirstChildItem(); content != null;
                                content = content.getNextItem()) {
                            if (content.getLayoutType() == 4) {
                                TableContext tbl = (TableContext) content;
                                // Integer.MIN_VALUE as content width means the nested table's
                                // metrics were never computed.
                                if (tbl.getSettings().isAutoFit()
                                        && tbl.getContentWidth() == Integer.MIN_VALUE) {
                                    String msg = "Unexpected situation: contents metrics not calculated.";
                                    return true;
                                }
                            } else if (content.getLayoutType() == 32) {
                                if (hasUnsupportedParagraph((FormattedNode) content)) {
                                    return true;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true for any item the metrics cannot handle. For list items that means a trailing
     * character of 1 or a label alignment other than 0. For the paragraph's items it covers tabs,
     * shapes, drop-down form fields (field type 83), notes, comments, borders, fit text and
     * unreliable breaks. Along the way it sets hasRtlSpaces and hasAdvancedTypography without
     * returning.
     */
    private boolean hasUnsupportedParagraph(FormattedNode paragraph) throws Exception {
        if (((ListParagraphFormat) paragraph.getFormat()).isListItem()) {
            ListLabelFormat labelFormat = ((ListParagraphFormat) paragraph.getFormat()).getListLabelFormat();
            if (labelFormat.getTrailingCharacter() == 1) {
                String msg = "List paragraph with space separator detected.";
                return true;
            }
            if (labelFormat.getAlignment() != 0) {
                String msg = "Unsupported list label alignment detected.";
                return true;
            }
        }
        boolean hasTabStops = false;
        boolean checkRtlSpaces = paragraph.getParagraphDirection() != null
                && paragraph.getParagraphDirection().isRightToLeft();
        // Any tab stop alignment other than 0 or 2 makes the tab items below unsupported.
        for (int tabStop : ((ListParagraphFormat) paragraph.getFormat()).getTabStops().getAlignments()) {
            if (tabStop != 0 && tabStop != 2) {
                hasTabStops = true;
                break;
            }
        }
        // When the layout settings ignore typography, advanced-typography detection is skipped for
        // every item.
        final boolean disableGrid = paragraph.getDocumentContext().getLayoutSettings().isTypographyIgnored();
        // Auto-width DML shapes are checked only in nested tables whose properties enable the
        // shape check.
        int checkAutoWidthShapes = paragraph.getParentContext().isNested()
                && paragraph.getTableProperties().isShapeCheckEnabled() ? 1 : 0;
        // The sentinel is the node after the last item, so the loop includes the last item; the
        // null test stops it if the chain ends first.
        ContentNode end = (ContentNode) paragraph.getLastItem().getNext();
        for (ContentNode item = paragraph.getFirstItem(); item != null && item != end;
                item = (ContentNode) item.getNext()) {
            if (item.getItemType() == 12803) {
                // Tab items of subtype 5121 pass the tab-stop check; every tab item is still
                // rejected if it is absolute.
                if (item.getSubType() != 5121 && hasTabStops) {
                    String msg = "Tabulation detected in a paragraph with an unsupported tab stop alignment.";
                    return true;
                }
                AbsoluteTabElement tab = (AbsoluteTabElement) item;
                if (tab.isAbsolute()) {
                    String msg = "Absolute tabulation detected.";
                    return true;
                }
            }
            if (item.getItemType() == 25604) {
                ContentControlNode shape = (ContentControlNode) item;
                if (shape.getShapeInfo().isOfficeMath()) {
                    String msg = "An OfficeMath shape is detected.";
                    return true;
                }
                if (checkAutoWidthShapes != 0 && hasAutoWidthShape(shape)) {
                    String msg = "An unsupported DML shape with auto width is detected.";
                    return true;
                }
            }
            // Only type 0 items that are FieldItems are checked, and only field type 83 is
            // rejected.
            if (item.getItemType() == 0 && item instanceof FieldItem) {
                FieldItem fieldItem = (FieldItem) item;
                int fieldType = fieldItem.getFieldStart().getFieldType();
                if (fieldType == 83) {
                    String msg = "A form field with drop-down list is detected, metrics may not be correct.";
                    return true;
                }
            }
            if (item instanceof FootnoteLayout) {
                String msg = "A footnote (endnote) reference is detected.";
                return true;
            }
            if (item instanceof CommentItem) {
                String msg = "A comment marker is detected.";
                return true;
            }
            if (item.getRunFormat().getBorder().isVisible()) {
                String msg = "Text border is detected.";
                return true;
            }
            if (paragraph.getTableProperties().isFitTextEnabled()
                    && FitTextRegion.supportsFitText(item.getItemType())
                    && item.hasFitText()) {
                String msg = "A FitText region is detected.";
                return true;
            }
            // RTL spaces are only recorded; they reject the table in canCalculateGrid only
            // together with merged cells.
            if (checkRtlSpaces && item.getItemType() == 10754) {
                hasRtlSpaces = true;
            }
            // Once the flag is true this block is skipped, so the flag can never be reset to false
            // by a later plain item.
            if (!hasAdvancedTypography && !disableGrid) {
                boolean hasOpenTypeFeatures = TextShaping.buildFeatureTags(item.getRunFormat()).length > 0;
                boolean hasCompositeText = MarkerUtil.getTextKind(item.getContent()) == 3;
                hasAdvancedTypography = (hasOpenTypeFeatures || hasCompositeText);
            }
        }
        // Runs after the item loop, so item-level problems are reported first.
        if (hasUnreliableBreak(paragraph)) {
            String msg = "A page or column break nested in a table cell detected: metrics unreliable.";
            return true;
        }
        return false;
    }

    /**
     * Returns false at once when the paragraph has no break flags. Otherwise it walks forward
     * through the layout tree from the paragraph's last item. It skips nodes that are not
     * ContentNodes and stops at the first item owned by another paragraph; items with a null owner
     * are still examined. It returns true only if an item of type 21788 or 21779 is reached first.
     */
    private static boolean hasUnreliableBreak(FormattedNode paragraph) throws Exception {
        if (paragraph.getBreakFlags() == 0) {
            return false;
        }
        ItemEnumerator enumerator = paragraph.getStory().getLayoutTree().createEnumerator();
        enumerator.moveTo(paragraph.getLastItem());
        boolean hasBreak = false;
        for (ParagraphNode node = enumerator.getCurrent(); node != null; node = node.getNextNode()) {
            ContentNode item = (ContentNode) ObjectUtils.cast(node, ContentNode.class);
            if (item == null) {
                continue;
            }
            // Stop at the first item that belongs to another paragraph.
            if (item.getOwnerParagraph() != paragraph && item.getOwnerParagraph() != null) {
                break;
            }
            hasBreak = (item.getItemType() == 21788 || item.getItemType() == 21779);
            if (hasBreak) {
                break;
            }
        }
        return hasBreak;
    }

    /**
     * True only for DML shapes that also report auto width.
     */
    private static boolean hasAutoWidthShape(ContentControlNode shape) {
        if (shape.getShapeInfo().isDml() && shape.getShapeInfo().hasAutoWidth()) {
            return true;
        }
        return false;
    }

    /**
     * Maps positions to themselves and ignores the level. It reports a fixed set of ASCII
     * punctuation as separator characters; getSuffixFilter hands this single instance to the list
     * formatter whenever its flag is true.
     */
    static final class NoopTextFilter implements TextCharFilter {
        static TextCharFilter INSTANCE = new NoopTextFilter();

        private NoopTextFilter() {
        }

        @Override
        public final void setLevel(int level) {
        }

        @Override
        public final boolean isSeparatorChar(char ch) {
            return isPunctuation(ch);
        }

        @Override
        public final int mapPositionForward(int position) {
            return position;
        }

        @Override
        public final int mapPositionBackward(int position) {
            return position;
        }

        /**
         * Exactly 14 characters count: parentheses, brackets, braces, comma, hyphen, period,
         * slash, backslash, colon, semicolon and vertical bar. Letters, digits and spaces do not.
         */
        private static boolean isPunctuation(char ch) {
            switch (ch) {
            case '(':
            case ')':
            case ',':
            case '-':
            case '.':
            case '/':
            case ':':
            case ';':
            case '[':
            case '\\':
            case ']':
            case '{':
            case '|':
            case '}':
                return true;
            }
            return false;
        }
    }

    /**
     * Solves the widths for one group variant. computeGridWidth creates a new instance each time,
     * capturing the table's nesting, story, list definition, direction and compatibility version.
     * It then builds a GridLayoutSolver over the columns and runs one solve, reporting whether any
     * width changed.
     */
    static class GridWidthCalculator {
        private int[] columnMinWidths;
        private boolean isComplexContainer;
        private boolean isHeaderStory;
        private boolean hasListDefinition;
        private int containerVersion;
        private boolean isRightToLeft;
        private int currentWidth;
        private GridLayoutSolver layoutSolver;

        /**
         * Picks a pair of words by the low byte of the locale id and returns the first for forward
         * and the second otherwise. For low bytes 4 and 44 the full id chooses between two pairs;
         * for example 2052 & 0xFF is 4, and 2052 matches the inner case. Any low byte without a
         * case, including 0, gives "above"/"below".
         */
        static String getLocalizedDirection(int localeId, boolean forward) {
            switch (localeId & 0xFF) {
            case 8:
                if (forward) {
                    return "\u03C0\u03B1\u03C1\u03B1\u03C0\u03AC\u03BD\u03C9";
                }
                return "\u03C0\u03B1\u03C1\u03B1\u03BA\u03AC\u03C4\u03C9";
            case 4:
                // Every id with low byte 4 uses the default pair except 2052, which has its own.
                switch (localeId) {
                default:
                    if (forward) {
                        return "\u5982\u4E0A";
                    }
                    return "\u5982\u4E0B";

                case 2052:
                    if (forward) {
                        return "\u89C1\u4E0A\u65B9";
                    }
                    return "\u89C1\u4E0B\u65B9";
                }

            case 2:
                if (forward) {
                    return "\u043E\u0442\u0433\u043E\u0440\u0435";
                }
                return "\u043E\u0442\u0434\u043E\u043B\u0443";

            case 63:
                if (forward) {
                    return "\u0436\u043E\u0493\u0430\u0440\u0493\u044B";
                }
                return "\u0442\u04e9\u043c\u0435\u043d\u0433\u0456";

            case 26:
                if (forward) {
                    return "gore";
                }
                return "dolje";

            case 62:
                if (forward) {
                    return "Atas";
                }
                return "Bawah";

            case 31:
                if (forward) {
                    return "\u00fcst";
                }
                return "alt";

            case 55:
                if (forward) {
                    return "\u10d6\u10d4\u10db\u10dd\u10d7";
                }
                return "\u10e5\u10d5\u10d4\u10db\u10dd\u10d7";

            case 5:
                if (forward) {
                    return "naho\u0159e";
                }
                return "dole";

            case 6:
                if (forward) {
                    return "ovenfor";
                }
                return "nedenfor";

            case 7:
                if (forward) {
                    return "oben";
                }
                return "unten";

            case 12:
                if (forward) {
                    return "ci-dessus";
                }
                return "ci-dessous";

            case 43:
                if (forward) {
                    return "\u057E\u0565\u057C\u056A\u0578\u0582\u0574";
                }
                return "\u0576\u0565\u057C\u0584\u056A\u0578\u0582\u0574";

            case 20:
                if (forward) {
                    return "ovenfor";
                }
                return "nedenfor";

            case 19:
                if (forward) {
                    return "hierboven";
                }
                return "hieronder";

            case 21:
                if (forward) {
                    return "wy\u017Cej";
                }
                return "ni\u017Cej";

            case 68:
                if (forward) {
                    return "\u04e9\u0441\u043a";
                }
                return "\u0430\u0441\u043a\u0430";

            case 17:
                if (forward) {
                    return "\u4E0A\u306E";
                }
                return "\u4E0B\u306E";

            case 27:
                if (forward) {
                    return "vy\u0161\u0161ie";
                }
                return "ni\u017E\u0161ie";

            case 24:
                if (forward) {
                    return "deasupra";
                }
                return "dedesubt";

            case 36:
                if (forward) {
                    return "zgoraj";
                }
                return "spodaj";

            case 45:
                if (forward) {
                    return "goian";
                }
                return "behean";

            case 54:
                if (forward) {
                    return "hierbo";
                }
                return "hieronder";

            case 18:
                if (forward) {
                    return "\uC704\uCC38\uC870";
                }
                return "\uC544\uB798\uCC38\uC870";

            case 14:
                if (forward) {
                    return "el\u0151bb";
                }
                return "al\u00E1bb";

            case 39:
                if (forward) {
                    return "auk\u0161\u010Diau";
                }
                return "\u017Eemiau";

            case 35:
                if (forward) {
                    return "\u0432\u044b\u0448\u044d\u0439";
                }
                return "\u043d\u0456\u0436\u044d\u0439";

            case 29:
                if (forward) {
                    return "ovan";
                }
                return "nedan";

            case 37:
                if (forward) {
                    return "\u00fclalpool";
                }
                return "allpool";

            case 10:
                if (forward) {
                    return "m\u00E1s atr\u00E1s";
                }
                return "m\u00E1s adelante";

            case 3:
                if (forward) {
                    return "a dalt";
                }
                return "m\u00e9s avail";

            case 16:
                if (forward) {
                    return "pi\u00F9 sopra";
                }
                return "pi\u00F9 sotto";

            case 65:
                if (forward) {
                    return "juu ya";
                }
                return "chini ya";

            case 34:
                if (forward) {
                    return "\u0432\u0438\u0449\u0435";
                }
                return "\u043d\u0438\u0436\u0447\u0435";

            case 25:
                if (forward) {
                    return "\u0432\u044b\u0448\u0435";
                }
                return "\u043d\u0438\u0436\u0435";

            case 11:
                if (forward) {
                    return "yll\u00E4";
                }
                return "alla";

            case 38:
                if (forward) {
                    return "virs";
                }
                return "zem";

            case 22:
                if (forward) {
                    return "acima";
                }
                return "abaixo";

            case 44:
                // Here the ternary is written inverted: forward returns the second string and
                // backward the first. Only id 2092 takes the second pair.
                switch (localeId) {
                default:
                    return (!forward ? "a\u015fa\u011F\u0131" : "yuxar\u0131");

                case 2092:
                    return (!forward ? "\u0430\u0448\u0430\u0493\u044b" : "\u0458\u0443\u0445\u0430\u0440\u044b");
                }

            default:
                if (forward) {
                    return "above";
                }
                return "below";
            }
        }

        /**
         * Captures the values that canExpandGrid reads, and builds the solver from the columns,
         * the auto-fit flag and the preferred width. It also passes 0, the container width, and
         * padding and spacing each divided by 50.
         */
        private GridWidthCalculator(TableContext containerTable, TableColumnCollection gridRows,
                int[] minimumWidths) throws Exception {
            isComplexContainer = containerTable.isNested();
            isHeaderStory = (containerTable.getStory().getStoryType() == 5);
            Container container = (Container) ((Section2) containerTable.getFirstChildItem()).getContainer();
            hasListDefinition = (container.getListDefinition() != null);
            isRightToLeft = containerTable.getTableProperties().isBidi();
            int rowCount = gridRows.getCount();
            columnMinWidths = minimumWidths;
            containerVersion = containerTable.getTableProperties().getCompatibilityVersion();
            int preferredWidth = getPreferredWidth(containerTable);
            boolean gridSpan = containerTable.getTableProperties().isAllowAutoFit();
            layoutSolver = new GridLayoutSolver(gridRows, gridSpan, preferredWidth, 0,
                    containerTable.getSettings().getContainerWidth(),
                    containerTable.getSettings().getPadding() / 50, containerTable.getSettings().getSpacing() / 50);
        }

        /**
         * A true result means the solver changed widths. calculateGrid then stops trying further
         * variants and marks the run unsuccessful.
         */
        static boolean computeGridWidth(TableContext containerTable, TableColumnCollection gridRows,
                int[] minimumWidths) throws Exception {
            GridWidthCalculator calculator = new GridWidthCalculator(containerTable, gridRows,
                    minimumWidths);
            return calculator.solveLayout();
        }

        /**
         * computeColumnWidth always runs, even for fixed layouts, because it sets currentWidth and
         * adjusts column widths. For fixed layouts its result is then replaced by the reserved
         * width before the widths are applied.
         */
        private boolean solveLayout() {
            int columnWidth = computeColumnWidth(layoutSolver.getMaxElasticWidth());
            if (layoutSolver.isFixed()) {
                columnWidth = layoutSolver.getReservedWidth();
            }
            layoutSolver.applyWidths(columnWidth, currentWidth);
            return layoutSolver.hasChanged();
        }

        /**
         * The base width depends on the container type. Type 16 uses the format width and type
         * 2048 its text width, each divided by 50. Type 1024 uses the matching page settings' text
         * width divided by 50, or the default width when none matches. Other types use the default
         * width. The extra width is then added. Example: type 16 with width 9000 gives 180, and an
         * extra width of 10 makes 190.
         */
        static int getPreferredWidth(TableContext containerTable) throws Exception {
            Container container = (Container) ((Section2) containerTable.getFirstChildItem()).getContainer();
            ContainerFormat format = (ContainerFormat) container.getParentItem();
            int defaultWidth;
            switch (format.getContainerType()) {
            case 16:
                defaultWidth = format.getWidth() / 50;
                break;

            case 1024:
                PageSettings listLevel = null;
                listLevel = findMatchingListLevel((ContainerListEntry) format);
                if (listLevel != null) {
                    defaultWidth = listLevel.getTextWidth() / 50;
                } else {
                    defaultWidth = containerTable.getSettings().getDefaultWidth();
                }
                break;

            case 2048:
                defaultWidth = format.getTextWidth() / 50;
                break;

            default:
                defaultWidth = containerTable.getSettings().getDefaultWidth();
                break;
            }
            defaultWidth += containerTable.getSettings().getExtraWidth();
            return defaultWidth;
        }

        /**
         * Computes the key for the root and header flag, then finds the first section whose
         * header/footer set contains an entry for that key; none gives null. It then scans
         * sections from the first through that one. For each section it tries up to three page
         * settings along the getNext chain, skipping an empty first candidate, and keeps one whose
         * first section is this section and whose key matches.
         */
        private static PageSettings findMatchingListLevel(ContainerListEntry entry) throws Exception {
            boolean header = entry.isHeader();
            PageSettings listRoot = (PageSettings) entry.getParentItem();
            if (listRoot == null) {
                return null;
            }
            int validLevels = ListLevelMatcher.computeKey(listRoot, header);
            ListLevelNode currentNode;
            ListLevelNode sentinel;
            PageSettings level;
            for (currentNode = (ListLevelNode) listRoot.getFirstSection(); currentNode != null;
                    currentNode = (ListLevelNode) currentNode.getNextSection()) {
                if (currentNode.getSectionInfo().getHeaderFooterSet() == null) {
                    continue;
                }
                boolean hasListLevel = (currentNode.getSectionInfo().getHeaderFooterSet().find((PageLayout) null,
                        validLevels, false) != null);
                if (hasListLevel) {
                    break;
                }
            }
            if (currentNode == null) {
                return null;
            }
            level = null;
            // The sentinel is the section after the found one, so the second pass includes the
            // found section itself.
            sentinel = (ListLevelNode) currentNode.getNextSection();
            currentNode = (ListLevelNode) listRoot.getFirstSection();
            for (; currentNode != sentinel; currentNode = (ListLevelNode) currentNode.getNextSection()) {
                PageSettings candidate = currentNode.getPageSettings();
                if (candidate.isEmpty()) {
                    candidate = (PageSettings) candidate.getNext();
                }
                for (int i = 0; i < 3; i++) {
                    if ((ListLevelNode) candidate.getFirstSection() == currentNode
                            && validLevels == ListLevelMatcher.computeKey(candidate, header)) {
                        // A later section's match overwrites an earlier one, so the result comes
                        // from the last matching section in the scan.
                        level = candidate;
                        break;
                    }
                    if ((candidate = (PageSettings) candidate.getNext()) == null) {
                        break;
                    }
                }
            }
            return level;
        }

        /**
         * Returns the total table width and sets currentWidth for applyWidths. If the grow and
         * auto widths fit under the maximum minus the reserved width, the extra is distributed.
         * Else, if the fixed and spacing widths still fit under the maximum, columns are expanded
         * from their preferred or content widths. Otherwise the widths are reset to content and
         * may be expanded from minimum widths. Example: grow 100, auto 50, max 400 and reserved 20
         * give 150 < 380, so 330 is shared over 100 and baseWidth grows by 50.
         */
        private int computeColumnWidth(int baseWidth) {
            int startWidth = baseWidth;
            int fixedWidth = layoutSolver.getFixedWidth() + layoutSolver.getSpacingWidth();
            // Starts as fixed plus spacing; only the minimum-width expansion path below replaces
            // it.
            currentWidth = fixedWidth;
            int minAccepted = layoutSolver.getGrowWidth() + layoutSolver.getAutoWidth();
            int maxAccepted = layoutSolver.getMaxWidth() - layoutSolver.getReservedWidth();
            int width;
            if (minAccepted < maxAccepted) {
                int availableWidth;
                int elasticWidth;
                boolean hasGrowColumns = (layoutSolver.getGrowWidth() > 0);
                // With grow columns, auto widths are taken off the available space and added to
                // the starting width; without them, the auto columns share the whole accepted
                // width.
                if (hasGrowColumns) {
                    availableWidth = maxAccepted - layoutSolver.getAutoWidth();
                    elasticWidth = layoutSolver.getGrowWidth();
                    startWidth += layoutSolver.getAutoWidth();
                } else {
                    availableWidth = maxAccepted;
                    elasticWidth = layoutSolver.getAutoWidth();
                }
                width = startWidth + layoutSolver.distributeWidth(availableWidth, elasticWidth,
                        hasGrowColumns);
            } else if (fixedWidth < layoutSolver.getMaxWidth()) {
                int availableWidth;
                int elasticWidth;
                // Decides whether auto columns keep their current widths, with the other flexible
                // columns set to preferred widths. If not, auto columns are shrunk to their
                // content widths first.
                boolean fitsAutoColumns = (layoutSolver.getMinAutoWidth() + layoutSolver.getAutoWidth() < maxAccepted);
                if (fitsAutoColumns) {
                    expandColumnsToFit();
                    availableWidth = layoutSolver.getMinAutoWidth() + layoutSolver.getAutoWidth()
                            + layoutSolver.getReservedWidth();
                    elasticWidth = layoutSolver.getGrowWidth()
                            - layoutSolver.getMinAutoWidth();
                } else {
                    fitAutoColumns();
                    availableWidth = layoutSolver.getMinAutoWidth() + layoutSolver.getMinContentWidth()
                            + layoutSolver.getReservedWidth();
                    elasticWidth = layoutSolver.getAutoWidth() - layoutSolver.getMinContentWidth();
                }
                width = startWidth + layoutSolver.expandWidth(elasticWidth, availableWidth,
                        layoutSolver.getMaxWidth(), false);
            } else {
                resetColumnWidths();
                width = fixedWidth;
                // Expansion from minimum widths is allowed only under the conditions in
                // canExpandGrid; otherwise the result is just the fixed width.
                if (canExpandGrid(fixedWidth)) {
                    // The solver's available width is saved here and restored after the expansion,
                    // so later reads see the value from before it.
                    int savedWidth = layoutSolver.getAvailableWidth();
                    layoutSolver.setMinimumTotal(applyMinimumWidths());
                    int extraWidth = fixedWidth - layoutSolver.getMinimumTotal();
                    width = layoutSolver.expandWidth(extraWidth,
                            layoutSolver.getMinimumTotal(), savedWidth, true);
                    syncColumnWidths();
                    layoutSolver.setAvailableWidth(savedWidth);
                    currentWidth = layoutSolver.getMinimumTotal();
                }
            }
            return width;
        }

        /**
         * Columns that are neither fixed nor auto are set to their preferred width; fixed and auto
         * columns keep theirs.
         */
        private void expandColumnsToFit() {
            for (int i = 0; i < layoutSolver.getColumns().getCount(); i++) {
                TableColumn column = layoutSolver.getColumns().get(i);
                if (column.isFixed() || column.isAuto()) {
                    continue;
                }
                column.getWidthInfo().setWidth(column.getPreferredWidth());
            }
        }

        /**
         * Raises each column's minimum to the matching entry of columnMinWidths and never lowers
         * it, then returns the sum of the resulting minimums. columnMinWidths must have at least
         * as many entries as there are columns. Example: minimums 30 and 60 against entries 45 and
         * 45 become 45 and 60, giving a sum of 105.
         */
        private int applyMinimumWidths() {
            int minWidthSum = 0;
            for (int i = 0; i < layoutSolver.getColumns().getCount(); i++) {
                TableColumn column = layoutSolver.getColumns().get(i);
                int minWidth = columnMinWidths[i];
                if (column.getWidthInfo().getMinWidth() < minWidth) {
                    column.getWidthInfo().setMinWidth(minWidth);
                }
                minWidthSum += column.getWidthInfo().getMinWidth();
            }
            if (minWidthSum != layoutSolver.getMinimumTotal()) {
                layoutSolver.getColumns();
            }
            return minWidthSum;
        }

        /**
         * Auto columns get their content width as both resolved width and minimum, so later
         * expansion cannot shrink them below their content.
         */
        private void fitAutoColumns() {
            for (int i = 0; i < layoutSolver.getColumns().getCount(); i++) {
                TableColumn column = layoutSolver.getColumns().get(i);
                if (column.isAuto()) {
                    column.setResolvedWidth(column.getWidthInfo().getContentWidth());
                    column.getWidthInfo().setMinWidth(column.getWidthInfo().getContentWidth());
                }
            }
        }

        /**
         * Every column, fixed or not, gets its content width as resolved width.
         */
        private void resetColumnWidths() {
            for (int i = 0; i < layoutSolver.getColumns().getCount(); i++) {
                layoutSolver.getColumns().get(i).setResolvedWidth(
                        layoutSolver.getColumns().get(i).getWidthInfo().getContentWidth());
            }
        }

        /**
         * Used after the minimum-width expansion so each column's width equals its raised minimum.
         */
        private void syncColumnWidths() {
            for (int i = 0; i < layoutSolver.getColumns().getCount(); i++) {
                layoutSolver.getColumns().get(i).getWidthInfo().setWidth(
                        layoutSolver.getColumns().get(i).getWidthInfo().getMinWidth());
            }
        }

        /**
         * Never expands RTL tables, tables in a story of type 5, or tables whose container has a
         * list definition when the compatibility version is 11 or lower. Otherwise the solver's
         * available width must be below maxExpandWidth, and either the table is nested or the
         * maximum width is at most the available width. Example: available 300, maximum 280 and
         * fixed 350 give true.
         */
        private boolean canExpandGrid(int maxExpandWidth) {
            if (isRightToLeft) {
                return false;
            }
            if (isHeaderStory) {
                return false;
            }
            if (hasListDefinition && containerVersion <= 11) {
                return false;
            }
            boolean fitsExpansion = (layoutSolver.getAvailableWidth() < maxExpandWidth);
            if (fitsExpansion && (isComplexContainer || layoutSolver.getMaxWidth() <= layoutSolver.getAvailableWidth())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Scans node types 23 and 24, which are cast to separators and ends, but only inside fields of
     * type 70. For each end, special characters between the latest separator and that end are
     * replaced with new runs. An end without a preceding separator falls back to the separator
     * passed in, and a separator left open at the end of the scan is closed against the stored
     * field end.
     */
    static final class FieldSeparatorHandler extends NodeTypeScanner {
        private FieldEnd fieldEnd;
        private FieldSeparator pendingSeparator;
        private FieldSeparator initialSeparator;

        FieldSeparatorHandler(FieldSeparator separator, FieldEnd end) {
            super(23, 24);
            initialSeparator = separator;
            fieldEnd = end;
        }

        @Override
        protected final void visitNodeRange(Node first, Node last) {
            FieldChar fieldChar = (FieldChar) first;
            // Ranges of any other field type are skipped entirely, so their separators and ends
            // never change the pending state.
            if (fieldChar.getFieldType() != 70) {
                return;
            }
            super.visitNodeRange(first, last);
        }

        @Override
        protected final void visitFieldChar(Node fieldChar) {
            FieldChar marker = (FieldChar) fieldChar;
            marker.getFieldType();
            switch (marker.getNodeType()) {
            case 23:
                pendingSeparator = (FieldSeparator) marker;
                return;

            case 24:
                if (pendingSeparator == null) {
                    // The first end can arrive before any nested separator was seen; the outer
                    // field's separator is used as its start instead.
                    pendingSeparator = initialSeparator;
                }
                moveSpecialCharsBefore(pendingSeparator, marker);
                // Cleared so the same stretch is not processed again by a later end or by
                // finishScan.
                pendingSeparator = null;
                break;

            default:
                break;
            }
        }

        @Override
        protected final void finishScan() throws Exception {
            super.finishScan();
            // A separator with no matching end during the scan is processed up to the stored field
            // end.
            if (pendingSeparator != null) {
                moveSpecialCharsBefore(pendingSeparator, fieldEnd);
            }
        }

        /**
         * All matches are collected before any change, so the replacements do not disturb the
         * cursor walk. Each match is replaced in place by a new Run with text ControlChar.zzZYp
         * and a deep clone of its run properties, inserted before the original, which is then
         * removed.
         */
        private static void moveSpecialCharsBefore(Node start, Node end) {
            java.util.ArrayList<SpecialChar> specialChars = collectSpecialChars(start, end);
            if (specialChars == null) {
                return;
            }
            for (SpecialChar spChr : specialChars) {
                Run movedRun = new Run(spChr.getDocument(), ControlChar.zzZYp, (RunPr) spChr
                        .zzYYH().deepClone());
                spChr.getParentNode().insertBefore(movedRun, spChr);
                spChr.remove();
            }
        }

        /**
         * Both ends are excluded. Only type 26 nodes whose text equals ControlChar.zzZLq are
         * collected. Null rather than an empty list is returned when there are none, which
         * moveSpecialCharsBefore checks.
         */
        private static java.util.ArrayList<SpecialChar> collectSpecialChars(Node start, Node end) {
            NodeRange range = new NodeRange(start, false, end, false);
            NodeCursor2 nodeCursor = new NodeCursor2(range);
            java.util.ArrayList<SpecialChar> specialChars = null;
            while (nodeCursor.moveNext(true, true)) {
                if (nodeCursor.getCurrentNode().getNodeType() != 26) {
                    continue;
                }
                SpecialChar chr = (SpecialChar) nodeCursor.getCurrentNode();
                if (StringFormatter.areEqual(chr.getText(), ControlChar.zzZLq)) {
                    if (specialChars == null) {
                        specialChars = new java.util.ArrayList<SpecialChar>();
                    }
                    ListUtil.add(specialChars, chr);
                }
            }
            return specialChars;
        }
    }
}
