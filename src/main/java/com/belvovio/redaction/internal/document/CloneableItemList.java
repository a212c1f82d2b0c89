/*
 * Wraps a list of ColorTransform items that is created on first use, and produces deep copies
 * whose lists hold the deepCopy() result of each item. deepClone starts from a field-by-field
 * clone, then replaces the shared list reference.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

final class CloneableItemList implements Cloneable
{
    private java.util.ArrayList<ColorTransform> items;


    final CloneableItemList deepClone()
    {
        CloneableItemList copied = (CloneableItemList)memberwiseClone();
        // A null list stays null in the copy, and getItems creates it later.
        if (items != null)
        {
            copied.items = new ArrayList<ColorTransform>();
            for (int i = 0; i < items.size(); ++i)
            {
                copied.items.add(items.get(i).deepCopy());
            }
        }
        return copied;
    }

    public final java.util.ArrayList<ColorTransform> getItems()
    {
        // A new object therefore returns an empty list that callers can add to directly.
        if (items == null)
        {
            items = new java.util.ArrayList<ColorTransform>();
        }
        return items;
    }

    public final void setItems(java.util.ArrayList<ColorTransform> value)
    {
        // Stores the given list itself, so later changes to it show through getItems. Null brings
        // back creation on first use.
        this.items = value;
    }

    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            // never happens, this class implements Cloneable
            throw new IllegalStateException(e);
        }
    }
}
