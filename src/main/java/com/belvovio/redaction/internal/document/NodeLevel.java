/*
 * Immutable record of a level number, the first and last child nodes, and a linked-style TOC entry
 * flag. Only the private constructor behind DEFAULT sets isRoot. As a result, DEFAULT is level 1,
 * a root with null children, and every instance built through the package constructors reports
 * isRoot as false. Omitted child arguments default to null, and the TOC flag defaults to false.
 */
package com.belvovio.redaction.internal.document;

final class NodeLevel {

    static NodeLevel DEFAULT = new NodeLevel();
    private int level;
    private Node firstChild;
    private Node lastChild;
    private boolean isRoot;
    private boolean linkedStyleTocEntry;

    private NodeLevel() {
        this(1);
        this.isRoot = true;
    }

    NodeLevel(int level) {
        this(level, null, null);
    }

    NodeLevel(int level, Node firstChild, Node lastChild) {
        this(level, firstChild, lastChild, false);
    }

    NodeLevel(int level, Node firstChild, Node lastChild, boolean linkedStyleTocEntry) {
        this.level = level;
        this.firstChild = firstChild;
        this.lastChild = lastChild;
        this.linkedStyleTocEntry = linkedStyleTocEntry;
    }

    final int getLevel() {
        return this.level;
    }

    final Node getFirstChild() {
        return this.firstChild;
    }

    final Node getLastChild() {
        return this.lastChild;
    }

    final boolean isRoot() {
        return this.isRoot;
    }

    final boolean isLinkedStyleTocEntry() {
        return this.linkedStyleTocEntry;
    }
}
