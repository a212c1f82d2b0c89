package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's Body (and, inside a Section, for its header and
 * footer stories): the paragraphs of one story, table cells flattened in document order.
 */
public class Body extends CompositeNode {

    Body(Document document) {
        super(document);
    }

    @Override
    public int getNodeType() {
        return 3;
    }
}
