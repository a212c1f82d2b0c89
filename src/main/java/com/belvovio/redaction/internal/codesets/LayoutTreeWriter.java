package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.exceptions.InvalidRotationException;
import com.belvovio.redaction.internal.codesets.internal.lang.Operators;
import com.belvovio.redaction.internal.codesets.internal.model.ChildRef;
import com.belvovio.redaction.internal.codesets.internal.model.ChildRefs;
import com.belvovio.redaction.internal.codesets.internal.model.FillProps;
import com.belvovio.redaction.internal.codesets.internal.model.LayoutDefinition;
import com.belvovio.redaction.internal.codesets.internal.model.LayoutElement;
import com.belvovio.redaction.internal.codesets.internal.model.ValueHolder;

/**
 * Writes layout nodes into definition child refs and literal lists.
 */
class LayoutTreeWriter extends LayoutWriterBase {
    @Override
    void writeNode(NodeList2 node, LayoutElement complexType, int position, FormatOptions options, boolean isLast) {
        // The header is written before any child values are created.
        writeNodeHeader(node, complexType, position);

        ChildRefs childRefs = (ChildRefs) ((LayoutDefinition) complexType).getDefinition().getRoot();
        for (ChildRef childRef : childRefs.getChildRefs()) {
            NodeList2 node1 = node.getChildNodes().getNamedNode(childRef.getName());
            ValueElement layoutNode = (ValueElement)createValue(node1, position);
            layoutNode.setValue(childRef.getValue());
        }
    }

    @Override
    void writeValueElement(NodeList2 node, ValueHolder holder) {
        // A null node value writes no "v" attribute at all.
        if (node.getNodeInfo().getValue() == null) {
            return;
        }

        FillProps attr = new FillProps("v", node.getNodeInfo().getValue());
        holder.getAttributes().add(attr);
    }

    @Override
    void writeLiteralNode(NodeList2 node, LayoutElement complexType, int position) {
        if (Operators.isOfType(complexType, LayoutDefinition.class)) {
            writeChildRefs(node.getChildNodes(),
                    (ChildRefs) ((LayoutDefinition) complexType).getProperty("strLit").getRoot(), position);
            return;
        }

        // Only LayoutDefinition types can hold a literal list; any other type throws.
        throw new InvalidRotationException();
    }

    /**
     * Empty or NA entries are skipped, but each written ref keeps its source position i, so
     * indices can have gaps. Example: [a, empty, c] writes indices 0 and 2 with a count of 2.
     */
    private void writeChildRefs(ValueList collection, ChildRefs complexTypes, int position) {
        int count = 0;
        for (int i = 0; i < collection.size(); i++) {
            ChartEntry entity = createValue(collection.getItem(i), position);
            if (Operators.isOfType(entity, ChartValue.class)) {
                ChartValue chartValue = (ChartValue)entity;
                if (ChartValue.isEmptyOrNA(chartValue, false, false)) {
                    continue;
                }

                ChildRef childRef = complexTypes.addChildRef();
                childRef.setIndex(i & 0xffffffffL);
                childRef.setText(ChartValue.getValueAsString(chartValue));
                count++;
            } else {
                // Any entity that is not a ChartValue must be a NumericValue, otherwise this cast
                // throws ClassCastException.
                NumericValue numberValue = (NumericValue)entity;
                if (NumericValue.isEmptyOrNA(numberValue, false)) {
                    continue;
                }
                ChildRef childRef = complexTypes.addChildRef();
                childRef.setIndex(i & 0xffffffffL);
                childRef.setText(NumericValue.getValueAsString(numberValue));
                count++;
            }
        }

        // Counts only the refs written, not collection.size().
        complexTypes.getChildCount().setIndex(count & 0xffffffffL);
    }
}
