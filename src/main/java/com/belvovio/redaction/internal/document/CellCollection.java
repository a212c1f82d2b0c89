package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Live view of a node's children of type 7, which are cells.
 */
public class CellCollection
        extends NodeCollection<Cell> {
    CellCollection(CompositeNode parentNode) {
        super(parentNode, 7, false);
    }

    /**
     Gets the Cell at the specified index.
     
     @param index index of the Cell.
     @return Cell object retrieved from the collection.
     */
    @Override
    public Cell get(int index) {
        return (Cell) super.get(index);
    }

    /**
     Returns an array containing copies of all references from the current collection.
     
     @return collection of Cell object.
     */
    @Override
    public Cell[] toArray() {
        ArrayList<Cell> list = toArrayList();
        // A zero-length array lets the list allocate an array of the exact size.
        Cell[] array = new Cell[0];
        return list.toArray(array);
    }

    /**
     * Stops at the first cell whose attributes report a lock; an empty collection yields false.
     */
    final boolean hasLockedCell() {
        Cell cell;

        for (Iterator iterator2 = iterator();

             iterator2.hasNext();) {
            cell = (Cell) iterator2.next();
            if (cell.getCellAttributes().hasLockedCell()) {
                return true;
            }
        }

        return false;
    }
}
