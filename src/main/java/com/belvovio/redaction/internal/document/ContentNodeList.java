package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;

// Represents container for inline content nodes.
// Based on java.util.ArrayList and extended with a version that changes on every modification
final class ContentNodeList implements Iterable<InlineNode> {
    /**
     * Nodes keep list order. While listed, each node's previous and next links mirror that order
     * and its context is ctx.
     */
    private ArrayList<InlineNode> nodes;
    // Provides a context of list for node
    private DocumentContext2 ctx;

    // Incremented whenever the list is changed
    private long version = 1;

    ContentNodeList(DocumentContext2 context) {
        this.nodes = new ArrayList<InlineNode>();
        this.ctx = context;
    }

    // Adds node to list, as per List<T>.add; adjacent text nodes are joined into one node
    final void append(InlineNode node) {
        // A join replaces the previous node with a new TextNode2, so the passed node object is not
        // stored. Adjacent text nodes therefore never sit side by side.
        if (node instanceof TextNode2 && nodes.size() > 0 && nodes.get(nodes.size() - 1) instanceof TextNode2) {
            TextNode2 previousNode = (TextNode2)nodes.get(nodes.size() - 1);
            String joinedString = previousNode.getText() + ((TextNode2)node).getText();
            remove(previousNode);
            append(new TextNode2(joinedString));
        } else {
            node.setContext(ctx);
            InlineNode prev = nodes.size() > 0 ? nodes.get(nodes.size() - 1) : null;
            if (prev != null) {
                prev.setNext(node);
            }
            node.setPrevious(prev);
            node.setNext(null);
            ListUtil.read(nodes, node);
        }
        // A join raises version more than once in one call, so only inequality of versions signals
        // a change.
        ++version;
    }

    /**
     * <summary>
     * Adds nodes from an external collection into collection.
     * </summary>
     * <param name="value">External nodes collection.</param>
     */
    final void addAll(ContentNodeList value) {
        // The source list is emptied afterwards, and its nodes take this list's context and links.
        int newCapacity = nodes.size() + value.nodes.size();
        ObjectUtils.ensureCapacity(nodes, newCapacity);

        for (InlineNode node : value) {
            append(node);
        }
        value.clearNodes();
    }

    // Inserts element at specified index
    final void insert(int index, InlineNode node) {

        nodes.indexOf(node);
        nodes.size();

        // adjacent text nodes are joined into a single node
        if (node instanceof TextNode2 && index > 0 && nodes.get(index - 1) instanceof TextNode2) {
            TextNode2 previousNode = (TextNode2)nodes.get(index - 1);
            remove(previousNode);
            String joinedString = previousNode.getText() + ((TextNode2)node).getText();
            // The joined node takes the left neighbor's place at index - 1.
            insert(index - 1, new TextNode2(joinedString));
        } else if (node instanceof TextNode2 && index < nodes.size() && nodes.get(index) instanceof TextNode2) {
            TextNode2 nextNode = (TextNode2)nodes.get(index);
            remove(nextNode);
            String joinedString = ((TextNode2)node).getText() + nextNode.getText();
            insert(index, new TextNode2(joinedString));
        } else {
            node.setContext(ctx);
            InlineNode prev = index > 0 ? nodes.get(index - 1) : null;
            if (prev != null) {
                prev.setNext(node);
            }
            node.setPrevious(prev);
            // The node currently at index, if any, becomes the new node's successor and links back to it.
            InlineNode next = index < nodes.size() ? nodes.get(index) : null;
            node.setNext(next);
            if (next != null) {
                next.setPrevious(node);
            }
            nodes.add(index, node);
        }
        ++version;
    }

    // Removes specified element from list
    final void remove(InlineNode node) {

        nodes.indexOf(node);

        // unlink this node from its context
        node.setContext(null);

        // Neighbors are linked to each other before the node's own links are cleared.
        if (node.getPrevious() != null) {
            node.getPrevious().setNext(node.getNext());
        }
        if (node.getNext() != null) {
            node.getNext().setPrevious(node.getPrevious());
        }
        node.setPrevious(null);
        node.setNext(null);
        nodes.remove(node);
        ++version;
    }

    // Removes all elements from list
    private void clearNodes() {
        nodes.clear();
        ++version;
    }

    // Finds element in list, as per List<T>.indexOf
    final int indexOf(InlineNode node) {
        return nodes.indexOf(node);
    }

    // Returns Enumerator object that allows iteration over collection
    @Override
    public final Iterator<InlineNode> iterator() {
        return nodes.iterator();
    }

    // Gets current count of elements in collection, as per List<T>.Count
    final int getCount() {
        return nodes.size();
    }

    // Gets version of list, incremented on each change of the list
    final long getVersion() {
        return this.version;
    }

    // Gets an element at specified index, as per List<T>[i]
    final InlineNode get(int i) {
        return nodes.get(i);
    }
}
