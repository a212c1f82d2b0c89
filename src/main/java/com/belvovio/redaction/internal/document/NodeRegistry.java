/*
 * Keeps format entries keyed by id and resolves their paragraph attributes, optionally merging in
 * each entry's ancestors through parent ids.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;

final class NodeRegistry {

    private IndexedList<FormatEntry> nodes = new IndexedList<>();

    final void register(FormatEntry node) {
        // An entry whose id is already registered is ignored, so the first registration wins and
        // mergeFrom never overwrites an existing id.
        if (nodes.get(node.getId()) != null)
            return;

        nodes.put(node.getId(), node);
        // The back-reference is set only for entries that are actually stored.
        node.setRegistry(this);
    }

    final int getCount() {
        return nodes.getCount();
    }

    final void mergeFrom(NodeRegistry other) {
        for (var i = 0; i < other.getCount(); i++)
            register(other.nodeAt(i));
    }

    final FormatEntry nodeById(int id) {
        return nodes.get(id);
    }

    final FormatEntry nodeAt(int index) {
        return nodes.getValueAt(index);
    }

    final int findIndex(int key) {
        return nodes.indexOfKey(key);
    }

    final void copyLinked(ParagraphAttributes props1, ParagraphAttributes props, boolean b) {
        Object val;
        if ((val = props1.getDirect(1585)) != null)
            findProps((Integer) val, b).copyTo(props);
    }

    final void loadCellProps(CellProperties cp, int i, boolean b) {
        var props = new ParagraphAttributes();
        findProps(i, b).copyTo(props);
        for (var t = 1592; t <= 1595; t++)
            if (props.get(t) != null)
                cp.set(t - 1592 + 5016, props.get(t));
    }

    static void clearCellProps(CellProperties cp) {
        for (var i = 5019; i >= 5016; i--)
            if (cp.contains(i))
                cp.remove(i);
    }

    final NodeRegistry copy() {
        var registry = new NodeRegistry();
        for (var j = 0; j < nodes.getCount(); j++)
            registry.register(nodeAt(j).deepClone());

        return registry;
    }

    private ParagraphAttributes findProps(int i, boolean b) {
        var child = nodeById(i);
        if (child == null)
            return new ParagraphAttributes();

        if (b) {
            // The recursion resolves the parent chain first, and the child's attributes are then
            // copied onto that result. An unknown id returns empty attributes, which also ends the
            // chain.
            var result = findProps(child.getParentId(), true);
            child.getParagraphAttributes().copyTo(result);
            return result;
        }

        // Without inheritance this returns the entry's own attributes object, not a copy;
        // loadCellProps copies it into a new object first.
        return child.getParagraphAttributes();
    }
}
