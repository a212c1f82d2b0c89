package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

/**
 * Provides access to the headers and footers of a document section.
 *
 */
public class HeaderFooterCollection extends NodeCollection<HeaderFooter> {
    /**
     * Creates an empty collection of HeaderFooter nodes.
     *
     * @param parent
     *            Section that owns this collection.
     */
    
    HeaderFooterCollection(CompositeNode parent) {
        // The collection holds nodes of type 4, the HeaderFooter node type.
        super(parent, 4, false);
        // The parent must be a Section; any other CompositeNode throws ClassCastException here.
        this.section = (Section) parent;
    }

    /**
     * Gets the header/footer at the specified index.
     *
     * @param index
     *            Index of the HeaderFooter.
     */
    
    @Override
    public HeaderFooter get(int index) {
        return super.get(index);
    }

    /**
     * Gets the HeaderFooter with the specified type.
     *
     * @param headerFooterType
     *            HeaderFooterType
     */
    
    public HeaderFooter getByHeaderFooterType(int headerFooterType) {
        // The first match wins. Returns null when no header/footer of that type exists.
        for (HeaderFooter headerFooter : this) {
            if (headerFooter.getHeaderFooterType() == headerFooterType) {
                return headerFooter;
            }
        }

        return null;
    }

    /**
     * Converts the collection of headers/footers to an array of HeaderFooter elements.
     */

    @Override
    public HeaderFooter[] toArray() {
        ArrayList list = toArrayList();
        // Builds a typed array; an empty collection gives a zero-length array.
        return (HeaderFooter[]) list.toArray(new HeaderFooter[0]);
    }

    private Section section;
}
