/*
 * Chains several node visitors into one: each handler receives the node returned by the handler
 * before it, along with the same previous node, flag and options. Once any handler returns null,
 * the remaining handlers are skipped and null is returned.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

final class CompositeVisitor implements NodeVisitor {

    private ArrayList<NodeVisitor> handlers;

    CompositeVisitor(NodeVisitor... visitors) {
        handlers = new ArrayList<NodeVisitor>(visitors.length);
        for (NodeVisitor visitor : visitors) {
            addHandler(visitor);
        }
    }

    /**
     * Null visitors are ignored here, so callers may pass optional handlers without checking them.
     */
    final void addHandler(NodeVisitor visitor) {
        if (visitor != null) {
            com.belvovio.redaction.internal.chart.axis.internal.ListUtil.add(handlers, visitor);
        }
    }

    @Override
    public final Node apply(Node previousNode, Node node, boolean flag, CloneOptions visitorMask) throws Exception {
        for (NodeVisitor handler : handlers) {
            if (node != null) {
                node = handler.apply(previousNode, node, flag, visitorMask);
            }
        }
        return node;
    }

}
