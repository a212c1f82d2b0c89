package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the word-processing engine's CompositeNode: a node with children. Inserts and
 * removals are handed to the document's store so they reach the underlying document.
 */
public abstract class CompositeNode extends Node {

    final List<Node> children = new ArrayList<>();

    CompositeNode(Document document) {
        super(document);
    }

    /** Type 0 matches every node; deep walks all descendants in document order. */
    public NodeCollection getChildNodes(int nodeType, boolean isDeep) {
        List<Node> found = new ArrayList<>();
        collect(nodeType, isDeep, found);
        return new NodeCollection(found);
    }

    void collect(int nodeType, boolean isDeep, List<Node> found) {
        for (Node child : children) {
            if (nodeType == 0 || child.getNodeType() == nodeType) {
                found.add(child);
            }
            if (isDeep && child instanceof CompositeNode) {
                ((CompositeNode) child).collect(nodeType, true, found);
            }
        }
    }

    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (Node child : children) {
            text.append(child.getText());
        }
        return text.toString();
    }

    /** Inserts newChild right after refChild (at the start when refChild is null). */
    public Node insertAfter(Node newChild, Node refChild) {
        int index = refChild == null ? 0 : children.indexOf(refChild) + 1;
        if (refChild != null && index == 0) {
            throw new IllegalArgumentException("The reference node is not a child of this node.");
        }
        attach(newChild, index);
        document.changed();
        document.store.nodeInserted(this, newChild, refChild, true);
        return newChild;
    }

    /** Inserts newChild right before refChild (at the end when refChild is null). */
    public Node insertBefore(Node newChild, Node refChild) {
        int index = refChild == null ? children.size() : children.indexOf(refChild);
        if (index < 0) {
            throw new IllegalArgumentException("The reference node is not a child of this node.");
        }
        attach(newChild, index);
        document.changed();
        document.store.nodeInserted(this, newChild, refChild, false);
        return newChild;
    }

    public void removeAllChildren() {
        for (Node child : new ArrayList<>(children)) {
            removeChild(child);
        }
    }

    void removeChild(Node child) {
        if (children.remove(child)) {
            document.changed();
            document.store.nodeRemoved(this, child);
            child.parent = null;
        }
    }

    private void attach(Node newChild, int index) {
        if (newChild.parent != null) {
            newChild.parent.children.remove(newChild);
        }
        newChild.parent = this;
        children.add(index, newChild);
    }

    /** Adds a child while the tree is built from the underlying document. */
    void append(Node child) {
        child.parent = this;
        children.add(child);
    }
}
