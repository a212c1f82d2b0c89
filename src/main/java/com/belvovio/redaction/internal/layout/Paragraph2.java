/*
 * A LayoutContainer with a mutable index, weight, span and label; it meets Measured through the
 * index and weight. The constructor passes rows and children to the parent, sets them again
 * through the setters, and starts with index 0, weight -1, span 0 and the given label.
 */
package com.belvovio.redaction.internal.layout;

import com.belvovio.redaction.internal.core.engine.markdown.Segment;
import com.belvovio.redaction.internal.core.engine.markdown.TextFragment;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.Collections.Generic.ArrayList2;

public class Paragraph2 extends LayoutContainer implements Measured{
    private int index;

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Returned by getWeight for Measured; it is -1 after construction until setWeight is called.
     */
    private double weight;

    @Override
    public final double getWeight() {
        return weight;
    }

    public final void setWeight(double value) {
        weight = value;
    }

    /**
     * Plain stored value with no checks; it starts at 0.
     */
    private int span;

    public final int getSpan() {
        return span;
    }

    public final void setSpan(int value) {
        span = value;
    }

    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }


    public Paragraph2(ArrayList2<ArrayList2<TextFragment>> rows, Segment[] children, String label)
    {
        super(rows, children);

        setChildren(children);
        setRows(rows);
        setIndex(0);
        setWeight(-1);
        setSpan(0);
        setLabel(label);
    }
}
