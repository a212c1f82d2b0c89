/*
 * A typed view over the section children (node type 2) of a composite parent; toArray returns a
 * new Section array holding the current node list in order.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

public class SectionCollection extends NodeCollection<Section> {
    SectionCollection(CompositeNode parent) {
        super(parent, 2, false);
    }

    @Override
    public Section get(int index) {
        return (Section)super.get(index);
    }

    @Override
    public Section[] toArray() {
        ArrayList list = this.getNodeList();
        Section[] sections = new Section[0];
        ArrayList listCopy = list;
        return (Section[])list.toArray(sections);
    }
}
