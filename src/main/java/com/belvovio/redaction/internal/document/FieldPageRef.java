/*
 * Builds the PAGEREF result. It checks for a bookmark name, which is the first switch argument,
 * and then asks the field provider for the page value. That value is returned as is, or, when \p
 * is set with no explicit number format, turned into text that describes where the page lies. The
 * bookmark start node is looked up lazily and cached, and it is looked up again once the cached
 * node has lost its parent. getSwitchType gives both known switches type 1 and any other name 0.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/**
 * The PAGEREF field is replaced with page number on which the specified bookmark is located.
 */
public class FieldPageRef extends Field implements SwitchTypeResolver {

    /**
     * Cached bookmark start. It is treated as stale when its parent is null, and
     * getBookmarkStartNode then resolves it again from the bookmark name.
     */
    private Node bookmarkStartNode;
    /**
     * Order matters: getSwitchType reads index 0 as \h and index 1 as \p.
     */
    private static final NameTable2 switchNames = new NameTable2("\\h", "\\p");

    @Override
    final FieldResult buildResult() throws Exception {
        // A null or empty bookmark name is reported before the field provider is consulted.
        if (!StringUtils.isNotEmpty(getBookmarkName())) {
            return new ErrorResult(this, "Error! No bookmark name given.");
        }

        FieldValue value = this.getFieldContext().getFieldProvider().getFieldValue(this);
        // A missing provider value is an error only if the bookmark cannot be resolved. Otherwise
        // the method returns null and builds no result.
        if (value == null) {
            if (getBookmarkStartNode() == null) {
                return new ErrorResult(this, "Error! Bookmark not defined.");
            }

            return null;
        }

        if (getInsertRelativePosition()) {
            // Without an explicit number format the page is described as text.
            boolean isDefaultFormat = getFormat().getGeneralFormats().getFormatType() == 0 && !getSwitches().hasSwitch("\\#");
            if (isDefaultFormat) {
                // The value is cast to IntegerVariant, so this path needs the provider to supply
                // an integer page value; any other type throws ClassCastException.
                return new FieldValueResult(this, describePageLocation((IntegerVariant) value));
            }
        }

        return new FieldValueResult(this, value);
    }

    private String describePageLocation(IntegerVariant value) throws Exception {
        // The page number comes from the double value by truncation toward zero.
        int pageNumber = (int) value.asDouble();
        FieldPageRef fr = this;
        // A field that is not top-level always gets the plain "on page N" text, with no layout
        // lookup.
        if (!TableLayoutCalculator.isTopLevelField(fr)) {
            return formatPageText(pageNumber);
        }

        FieldStart start = this.getStart();
        FieldItem item = start.getDocument().getPageLayoutEnsured().getPageItem(start);
        // The field's own page is compared with the bookmark's page. For example, a field on page
        // 2 that points at page 5 yields "on page 5". When the two pages are equal, the text comes
        // from TableLayoutCalculator using the bookmark start node.
        if (FieldItem.getPageNumber(item) != pageNumber) {
            return formatPageText(pageNumber);
        }

        return TableLayoutCalculator.getFieldNodeText(this, this.getBookmarkStartNode());
    }

    private static String formatPageText(int pageNumber) {
        return StringFormatter.format("on page {0}", (Object) pageNumber);
    }

    @Override
    final Section getSection() throws Exception {
        // Returns the bookmark start's ancestor of node type 2, cast to Section, or null when the
        // bookmark cannot be resolved.
        return (Section) (this.getBookmarkStartNode() != null ? this.getBookmarkStartNode().getAncestor(2) : null);
    }

    /**
     * Returns the start marker when both bookmark markers share a parent. Otherwise it returns the
     * first Inline node found in the bookmark range, and the start marker if the range holds none.
     */
    final Node getBookmarkInlineNode() throws Exception {
        Bookmark bookmark = FieldTypes.findBookmark(this, getBookmarkName());
        BookmarkStart start = bookmark.getBookmarkStart();
        BookmarkEnd end = bookmark.getBookmarkEnd();
        if (start.getParentNode() == end.getParentNode()) {
            return start;
        }

        for (Node child : bookmark.getRange()) {
            Node node = child;
            if (node instanceof Inline) {
                return node;
            }
        }

        return start;
    }

    final Node getBookmarkStartNode() throws Exception {
        // The cache is refreshed when it is empty or detached. A null or empty name, or a failed
        // lookup, returns null and leaves the old value in place.
        if (bookmarkStartNode == null || bookmarkStartNode.getParentNode() == null) {
            FieldPageRef fr = this;
            if (!StringUtils.isNotEmpty(getBookmarkName())) {
                return null;
            }

            Bookmark bookmark = FieldTypes.findBookmark(this, getBookmarkName());
            if (bookmark != null) {
                bookmarkStartNode = bookmark.getBookmarkStart();
            } else {
                return null;
            }
        }

        return bookmarkStartNode;
    }

    /**
     * Replaces the cached node directly. If the new node has no parent, the next read resolves it
     * again.
     */
    final void setBookmarkStartNode(Node value) {
        bookmarkStartNode = value;
    }

    /**
     * Gets name of the bookmark referenced by the field.
     */
    public String getBookmarkName() {
        return getSwitches().getSwitchArgument(0);
    }

    /**
     * Gets whether the referenced item's page number is inserted as a hyperlink.
     */
    public boolean getInsertHyperlink() {
        return getSwitches().hasSwitch("\\h");
    }

    /**
     * Gets whether a relative position indicator is used for the referenced
     * item's page number.
     */
    public boolean getInsertRelativePosition() {
        return getSwitches().hasSwitch("\\p");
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
        // Both \h (index 0) and \p (index 1) map to type 1. Names outside the table map to 0.
        switch (switchNames.indexOfSwitch(switchName)) {
            case 0:
            case 1:
                return 1;
            default:
                return 0;
        }
    }
}
