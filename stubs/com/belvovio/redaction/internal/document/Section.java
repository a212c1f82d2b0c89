/*
 * getBody returns the first Body child, or null when none is there.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the word-processing engine's Section: one Body plus the header and footer stories,
 * and the page set-up the paginator lays its pages out with.
 */
public class Section extends CompositeNode {

    final List<Body> headersFooters = new ArrayList<>();
    /** Page size and margins in points. */
    float pageWidth = 612, pageHeight = 792;
    float leftMargin = 72, rightMargin = 72, topMargin = 72, bottomMargin = 72;

    Section(Document document) {
        super(document);
    }

    @Override
    public int getNodeType() {
        return 2;
    }

    public Body getBody() {
        for (Node child : children) {
            if (child instanceof Body) {
                return (Body) child;
            }
        }
        return null;
    }
}
