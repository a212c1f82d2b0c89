/*
 * A tracked change that belongs either to a node or to a style, as chosen by the constructor used.
 * The author and date come from the shared RevisionBase. The parent getter of the other kind
 * throws, and style revisions are always given type 3.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;

public class Revision
{
    private int revisionType;

    public String getAuthor()
    {
        return base.getAuthor();
    }

    final DocDateTime getDateTime()
    {
        return base.getDateTime();
    }

    public int getRevisionType()
    {
        return revisionType;
    }

    private RevisionBase base;

    private Node parentNode;

    public Node getParentNode()
    {
        // A null parent node means the revision was built for a style.
        if (parentNode == null) throw new IllegalStateException("Can not access ParentNode for a style revision. Use ParentStyle instead.");
        return parentNode;
    }

    private Style parentStyle;

    public Style getParentStyle()
    {
        if (parentStyle == null) throw new IllegalStateException("Can not access ParentStyle for a node revision. Use ParentNode instead.");
        return parentStyle;
    }

    private boolean isInlineParent;

    /**
     * Only node revisions whose parent is an InlineAccessor are inline; type 3, the type used for
     * style revisions, is never inline.
     */
    final boolean isInline()
    {
        if ((getRevisionType() != 3) && isInlineParent) {
            return true;
        }
        return false;
    }

    private RevisionCollection parentCollection;

    Revision(int revType, RevisionBase revBase, Node parentNode, RevisionCollection parentCollection)
    {
        this(revType, revBase, parentCollection);
        this.parentNode = parentNode;
        this.isInlineParent = parentNode instanceof InlineAccessor;
    }

    Revision(int revType, RevisionBase revBase, Style parentStyle, RevisionCollection parentCollection)
    {
        // The type is fixed at 3 here whatever revType holds, and isInlineParent stays false, so
        // isInline is false for style revisions.
        this(3, revBase, parentCollection);
        this.parentStyle = parentStyle;
    }

    /**
     * Shared setup for both public constructors, which then set the parent node or the parent
     * style.
     */
    private Revision(int revType, RevisionBase revBase, RevisionCollection parentCollection)
    {
        this.parentCollection = parentCollection;
        revisionType = revType;
        base = revBase;
    }
}
