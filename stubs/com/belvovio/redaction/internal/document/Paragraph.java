package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's Paragraph: runs and inline shapes. Its text is the
 * text of its children, in order, so offsets into it fall on its runs.
 */
public class Paragraph extends CompositeNode {

    /** Index of the top-level block (paragraph or table) of the story it belongs to; -1 for none. */
    int block = -1;
    /** Layout hints read from the underlying document. */
    boolean pageBreakBefore;
    boolean sectionBreakAfter;
    boolean renderedBreakBefore;
    float spaceBefore, spaceAfter;

    Paragraph(Document document) {
        super(document);
    }

    @Override
    public int getNodeType() {
        return 8;
    }

    public RunCollection getRuns() {
        return new RunCollection(getChildNodes(21, false));
    }
}
