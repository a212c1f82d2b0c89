/*
 * A value node of kind 2 that holds a list of Dimension2 items and passes itself to a ValueVisitor
 * through accept. The static initializer builds one shared instance with an empty list, which
 * getInstance returns. copy makes a field-by-field clone, then gives the clone its own list filled
 * with the source's items.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

final class ArrayValue extends ValueBase implements Cloneable {
    private static ArrayValue Instance;
    private ArrayList<Dimension2> items;

    static {
        Instance = new ArrayValue();
        Instance.items = new ArrayList<Dimension2>();
    }

    @Override
    final void accept(ValueVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    final int getKind() {
        return 2;
    }

    final ArrayList<Dimension2> getItems() {
        return items;
    }

    final void setItems(ArrayList<Dimension2> value) {
        items = value;
    }

    public static ArrayValue getInstance() {
        return Instance;
    }

    @Override
    final ValueBase copy() {
        ArrayValue result = (ArrayValue)memberwiseClone();
        // Without a fresh list, the clone would share the source's ArrayList, so adding an item to
        // one would change both.
        result.setItems(new ArrayList<Dimension2>());
        for (Dimension2 pt : items) {
            ListUtil.add(result.getItems(), pt);
        }
        return result;
    }

    @Override
    protected final Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
