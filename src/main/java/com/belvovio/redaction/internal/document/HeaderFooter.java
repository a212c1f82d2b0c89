package com.belvovio.redaction.internal.document;

/**
 * Provides access to the contents of a header or footer in a document.
 *
 */
public class HeaderFooter extends Story {
    /**
     * Initializes a new instance of the HeaderFooter class.
     *
     * @param doc
     *            The owner document for the node.
     * @param headerFooterType
     *            HeaderFooterType
     */
    
	public HeaderFooter(DocumentBase doc, int headerFooterType) {
        // The header/footer type is stored as a story type; getHeaderFooterType converts it back.
        super(doc, CellLayoutHelper.toStoryType(headerFooterType));
    }

    @Override()
    public int getNodeType() {
        return 4;
    }

    /**
     * Returns the parent Section object of this HeaderFooter.
     */
	
    public Section getParentSection() {
        // Returns null when there is no parent. A parent that is not a Section throws
        // ClassCastException.
        return (com.belvovio.redaction.internal.document.Section) getParentNode();
    }

    /**
     * Returns the type of this header or footer.
     */
    
	public int getHeaderFooterType() {
        return CellLayoutHelper.toHeaderFooterType(super.getStoryType());
    }

    /**
     * Returns true if this header/footer is one of the header types.
     */
	
    public boolean isHeader() {
        // Types 0, 1 and 4 count as headers; every other type is treated as a footer.
        return (getHeaderFooterType() == 1 || getHeaderFooterType() == 4 || getHeaderFooterType() == 0);
    }

    /**
     * Indicates whether this header/footer is linked to the corresponding header/footer in the previous section.
     */
    
	public boolean isLinkedToPrevious() {
        // Linking is not stored anywhere: an empty header/footer counts as linked.
        return !hasChildNodes();
    }

    /**
     * Indicates whether this header/footer is linked to the corresponding header/footer in the previous section.
     */
    
	public void isLinkedToPrevious(boolean value) {
        if (value) {
            // Linking removes all existing content, and that content is not restored by unlinking
            // later.
            removeAllChildren();
        }
        else {
            // A single empty paragraph is added only when there is no content, so existing content
            // is kept and repeated calls add nothing.
            if (!hasChildNodes()) {
                appendChild(new Paragraph(getDocument()));
            }
        }
    }

    /**
     * Accepts a visitor.
     *
     * @param visitor
     *            DocumentVisitor. return True if visits were not stopped; otherwise, false.
     * @throws Exception
     */
    
	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptCore(visitor);
    }

    /**
     * Allows the visitor to visit this node and stops enumeration of child nodes if required.
     *
     * @param visitor
     *            DocumentVisitor. return The action returned by the visitor.
     * @throws Exception
     */
    
	@Override
	public int acceptStart(DocumentVisitor visitor) throws Exception {
        return visitor.visitHeaderFooterStart(this);
	}

    /**
     * Allows the visitor to visit this node when all descendants were enumerated.
     *
     * @param visitor
     *            DocumentVisitor. return The action returned by the visitor.
     * @throws Exception
     */
    
	@Override
	public int acceptEnd(DocumentVisitor visitor) throws Exception {
        return visitor.visitHeaderFooterEnd(this);
	}
}
