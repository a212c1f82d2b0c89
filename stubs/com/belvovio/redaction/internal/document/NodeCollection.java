package com.belvovio.redaction.internal.document;

import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the word-processing engine's NodeCollection: the nodes found by getChildNodes, in
 * document order, as they were when the collection was made.
 */
public class NodeCollection implements Iterable<Node> {

    private final List<Node> nodes;

    NodeCollection(List<Node> nodes) {
        this.nodes = nodes;
    }

    public int getCount() {
        return nodes.size();
    }

    public Node get(int index) {
        return nodes.get(index);
    }

    public Node[] toArray() {
        return nodes.toArray(new Node[0]);
    }

    @Override
    public Iterator<Node> iterator() {
        return nodes.iterator();
    }
}
