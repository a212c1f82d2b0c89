package com.belvovio.redaction.internal.document;

/**
 * Represents a collection of paragraphs.
 */
public class ParagraphCollection extends NodeCollection<Paragraph> {

    /**
     * Initialize a ParagraphCollection class
     */
    ParagraphCollection(CompositeNode parent) {
        super(parent, 8, false);
    }

    /**
     * Gets paragraph at the specified index
     */
    @Override
    public Paragraph get(int index) {
        return (Paragraph) super.get(index);
    }

    /**
     * Copies all the elements of the current NodeCollection to a new array
     */
    @Override
    public Paragraph[] toArray() {
        // Builds a new array from toList on each call. An empty collection yields a zero-length
        // array.
        return (Paragraph[]) toList().toArray(new Paragraph[0]);
    }
}
