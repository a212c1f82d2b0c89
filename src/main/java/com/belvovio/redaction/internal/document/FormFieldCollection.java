/*
 * Exposes the form fields under a node or inside a node range for iteration. The node form asks a
 * composite parent for its child nodes of type 25, the node type FormField reports. The range form
 * builds a NodeCollection over the document with a FormFieldFilter. That filter keeps a cached
 * list of type-25 nodes found in the range and rebuilds it whenever the owning document's change
 * count has moved.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.Iterator;

public class FormFieldCollection implements Iterable<FormField> {
    private NodeCollection nodes;

    FormFieldCollection(Node parent) {
        // A parent that is not composite has no children, so it gets the empty node collection.
        this.nodes = parent.isComposite() ? ((CompositeNode)parent).getChildNodes(25, true) : CharUtils.emptyNodes();
    }

    FormFieldCollection(NodeRange range) {
        this.nodes = new NodeCollection<FormField>(range.getDocument(), new FormFieldFilter(range), true);
    }

    @Override
    public Iterator<FormField> iterator() {
        return this.nodes.createIterator();
    }

    static final class FormFieldFilter
    extends NodeFilter {
        private boolean noResults;
        private int lastChangeCount;
        private ArrayList<Node> matchingNodes;
        private NodeRange nodeRange;

        FormFieldFilter(NodeRange range) {
            this.nodeRange = range;
            this.refreshNodes();
        }

        @Override
        final boolean read(Node node) {
            if (this.lastChangeCount != this.getDocument().getChangeCount()) {
                this.refreshNodes();
            }
            // matchingNodes is read only when noResults is false, so a refresh that found the
            // range empty, inverted or ending on a structural node never needs the list.
            return node.getNodeType() == 25 && !this.noResults ? this.matchingNodes.contains(node) : false;
        }

        private void refreshNodes() {
            this.lastChangeCount = this.getDocument().getChangeCount();
            this.noResults = this.nodeRange.isEmpty() || this.nodeRange.isInverted() || this.nodeRange.getStartMarker().getNode().isStructural() || this.nodeRange.getEndMarker().getNode().isStructural();
            if (this.noResults) {
                return;
            }
            this.matchingNodes = NodeRangeCollector.read(this.nodeRange, 25);
        }

        @Override
        final boolean acceptsAll() {
            return true;
        }

        private Document getDocument() {
            return this.nodeRange.getDocument().getOwnerDocument();
        }
    }
}
