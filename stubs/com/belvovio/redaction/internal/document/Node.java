package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's Node: the base of the document tree. Each node may
 * hold a peer, the library object it writes through to (an OOXML element, a .doc run, ...).
 */
public abstract class Node {

    CompositeNode parent;
    Document document;
    Object peer;

    Node(Document document) {
        this.document = document;
    }

    /** Node type codes: 1 document, 2 section, 3 body, 8 paragraph, 18 shape, 19 comment, 21 run. */
    public abstract int getNodeType();

    public CompositeNode getParentNode() {
        return parent;
    }

    public Document getDocument() {
        return document;
    }

    public String getText() {
        return "";
    }

    /** Removes this node from its parent, and the peer from the underlying document. */
    public void remove() {
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    /** A copy that belongs to the same document but to no parent yet. */
    public Node deepClone(boolean isCloneChildren) {
        // This base body throws for every node type, while the engine's deepClone returns a copy
        // of any node, with its children when isCloneChildren is true.
        throw new UnsupportedOperationException("document: cloning of node type " + getNodeType() + " not supported");
    }
}
