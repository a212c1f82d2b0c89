package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.c.a.w.ref.RefBoolean;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/**
 * The REF field is replaced with the text or paragraph number at a specified bookmark.
 */
public class FieldRef extends Field implements SwitchTypeResolver, MergeFieldProvider {
    /**
     * The order is significant: getSwitchType maps indices 0 to 6 to type 1 and index 7, \d, to
     * type 2.
     */
    private static final NameTable2 switchNames = new NameTable2("\\f", "\\h", "\\n", "\\p", "\\r", "\\t", "\\w", "\\d");

    @Override
    final int getParagraphNumberSwitchValue() throws Exception {
        // With only \p and no paragraph number switch, 0 is returned without consulting the layout
        // calculator.
        boolean paragraphNumber = hasParagraphNumberSwitch();
        if (!paragraphNumber) {
            if (getInsertRelativePosition()) {
                return 0;
            }
        }

        return TableLayoutCalculator.resolveBookmarkFlag(this, getBookmarkName(), paragraphNumber);
    }

    @Override
    final FieldResult buildResult() throws Exception {
        if (!StringUtils.isNotEmpty(getBookmarkName())) {
            return new ErrorResult(this, "Error! No bookmark name given.");
        }

        Bookmark bookmark = FieldTypes.findBookmark(this, getBookmarkName());
        if (bookmark != null) {
            NodeRange bookmarkRange = bookmark.getRange();
            // An empty bookmark gives the same error as a missing one.
            if (bookmarkRange.isEmpty()) {
                return new ErrorResult(this, "Error! Reference source not found.");
            }

            // The range is widened to field boundaries only when no position or number switch is
            // set.
            bookmarkRange = getDisplayedBookmarkRange(bookmarkRange);
            // RefBoolean acts as an out-parameter. It is set to whether the paragraph found is in
            // a relative position.
            RefBoolean bboolean = new RefBoolean(false);
            Paragraph paragraph = TableLayoutCalculator.refreshBookmarkParagraph(this, bookmark, hasParagraphNumberSwitch(), bboolean);
            boolean isRelative = bboolean.get();
            String insertText = getParagraphNumberText(bookmark, paragraph);
            // Number or position text, when there is any, takes the place of the bookmark's
            // content.
            if (insertText != null) {
                return new FieldValueResult(this, insertText);
            }

            return TableLayoutCalculator.buildReferenceResult(this,
                    bookmark,
                    bookmarkRange,
                    paragraph,
                    isRelative,
                    getIncludeNoteOrComment()
            );
        }

        return new ErrorResult(this, "Error! Reference source not found.");
    }

    /**
     * Priority is \n, then \r, then \w, then \p alone. A null return means the bookmark content is
     * used instead. \p also changes the output of the three number forms.
     */
    private String getParagraphNumberText(Bookmark bookmark, Paragraph paragraph) throws Exception {
        if (getInsertParagraphNumber()) {
            return TableLayoutCalculator.formatBookmarkNumber(this, bookmark, paragraph, getSuppressNonDelimiters(), getInsertRelativePosition());
        }

        if (getInsertParagraphNumberInRelativeContext()) {
            return TableLayoutCalculator.formatNumberedField(
                    this,
                    bookmark,
                    paragraph,
                    this.getStart().getParentParagraph(),
                    getSuppressNonDelimiters(),
                    getNumberSeparator(),
                    getInsertRelativePosition()
            );
        }

        if (getInsertParagraphNumberInFullContext()) {
            return TableLayoutCalculator.formatBookmarkWithPrefix(this, bookmark, paragraph, getSuppressNonDelimiters(), getNumberSeparator(), getInsertRelativePosition());
        }

        if (getInsertRelativePosition()) {
            return TableLayoutCalculator.getBookmarkText(this, bookmark);
        }

        return null;
    }

    private NodeRange getDisplayedBookmarkRange(NodeRange bookmarkRange) {
        if (hasPositionOrNumberSwitch()) {
            return bookmarkRange;
        }

        return expandToFieldBoundaries(bookmarkRange);
    }

    /**
     * Widens the range so that fields cut by its boundaries are fully included.
     */
    private static NodeRange expandToFieldBoundaries(NodeRange bookmarkRange) {
        // After the loop, start holds an outermost field that begins inside the range but ends
        // after it, and end holds a field end whose start lies before the range.
        FieldStart start = null;
        FieldEnd end = null;
        {
            int depth = 0;

            for (Node node : bookmarkRange) {
                switch (node.getNodeType()) {
                    // FieldStart node: only one at depth 0 can be cut by the range end.
                    case 22:
                        if (depth == 0) {
                            start = (FieldStart) node;
                        }

                        depth++;
                        break;
                    // FieldEnd node: one at depth 0 has its start before the range.
                    case 24:
                        if (depth != 0) {
                            depth--;
                        } else {
                            end = (FieldEnd) node;
                        }

                        // A depth-0 field that closes inside the range is fully contained, so it
                        // no longer needs widening.
                        if (depth == 0) {
                            start = null;
                        }

                        break;
                }
            }
        }

        // No field is cut by either boundary, so the range is kept unchanged.
        if (start == null && end == null) {
            return bookmarkRange;
        }

        // Each widened side moves to the cut field's own start or end and becomes inclusive.
        // Example: a range that opens inside field A and closes inside field B becomes A's start
        // through B's end, both included. An unwidened side keeps its node and inclusion flag.
        FieldStart fieldStart = end != null ? end.getField().getStart() : null;
        FieldEnd fieldEnd = start != null ? start.getField().getEnd() : null;
        return new NodeRange(fieldStart != null ? fieldStart : bookmarkRange.getStartPoint().getNode(), fieldStart != null || bookmarkRange.isStartIncluded(), fieldEnd != null ? fieldEnd : bookmarkRange.getEndPoint().getNode(), fieldEnd != null || bookmarkRange.isEndIncluded());
    }

    /**
     * Get switch type by name.
     *
     * @param switchName Switch name.
     * @return Switch type.
     * @deprecated
     */
    @Override
    @Deprecated
    public int getSwitchType(String switchName) {
        // Only \d, at index 7, is type 2. Unknown names get type 0.
        switch (switchNames.indexOfSwitch(switchName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 1;
            case 7:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Get merge field name.
     *
     * @return Merge field name.
     * @deprecated
     */
    @Override
    @Deprecated
    public String getMergeFieldName() {
        // The bookmark name doubles as the merge field name.
        return getBookmarkName();
    }

    /**
     * Can field works as a merge field.
     *
     * @return Can field works as a merge field.
     * @deprecated
     */
    @Override
    @Deprecated
    public boolean canWorkAsMergeField() {
        return true;
    }

    /**
     * Merge value required
     *
     * @return Merge values.
     * @deprecated
     */
    @Override
    @Deprecated
    public boolean isMergeValueRequired() {
        return true;
    }

    /**
     * Gets name of bookmark to reference.
     */
    public String getBookmarkName() {
        return getSwitches().getSwitchArgument(0);
    }

    /**
     * Gets string separating document component numbers in the displayed item number.
     */
    public String getNumberSeparator() {
        return getSwitches().getSwitchValue("\\d", false);
    }

    /**
     * Gets whether note or comment references are included in the result.
     */
    public boolean getIncludeNoteOrComment() {
        return getSwitches().hasSwitch("\\f");
    }

    /**
     * Returns whether any of the paragraph number switches is set.
     */
    private boolean hasParagraphNumberSwitch() {
        // True when any of \n, \r or \w is present.
        if (!getInsertParagraphNumber() && !getInsertParagraphNumberInRelativeContext() && !getInsertParagraphNumberInFullContext()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean hasPositionOrNumberSwitch() {
        // True for a paragraph number switch or \p. This decides whether the bookmark range is
        // widened.
        if (!hasParagraphNumberSwitch() && !getInsertRelativePosition()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Configures whether the referenced item is inserted as a hyperlink.
     */
    public boolean getInsertHyperlink() {
        return getSwitches().hasSwitch("\\h");
    }

    /**
     * Configures whether the referenced item is inserted as a paragraph number.
     */
    public boolean getInsertParagraphNumber() {
        return getSwitches().hasSwitch("\\n");
    }

    /**
     * Configures whether a relative position is inserted for the referenced item.
     */
    public boolean getInsertRelativePosition() {
        return getSwitches().hasSwitch("\\p");
    }

    /**
     * Configures the insertion of the paragraph number in relative context.
     */
    public boolean getInsertParagraphNumberInRelativeContext() {
        return getSwitches().hasSwitch("\\r");
    }

    /**
     * Configures whether non-delimiter characters are suppressed in the number.
     */
    public boolean getSuppressNonDelimiters() {
        return getSwitches().hasSwitch("\\t");
    }

    /**
     * Configures the insertion of the paragraph number in full context mode.
     */
    public boolean getInsertParagraphNumberInFullContext() {
        return getSwitches().hasSwitch("\\w");
    }
}
