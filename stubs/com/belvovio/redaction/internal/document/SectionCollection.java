/*
 * Builds a new array of the document's Section children on each call.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the word-processing engine's SectionCollection: the sections of a document.
 */
public class SectionCollection {

    private final Document document;

    SectionCollection(Document document) {
        this.document = document;
    }

    public Section[] toArray() {
        List<Section> sections = new ArrayList<>();
        for (Node child : document.children) {
            if (child instanceof Section) {
                sections.add((Section) child);
            }
        }
        return sections.toArray(new Section[0]);
    }
}
