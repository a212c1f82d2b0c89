/*
 * Matches the source's layout string from zzZQU against the two layout URNs in layoutTypes and,
 * for a match, edits the tree taken from zzXQY().zzab(). Each edit walks a fixed path of children
 * through getChild, checking child counts and types at every step, and returns the unedited tree
 * as soon as the shape differs. Any exception is handed to the source's zzX2c reporter and the
 * unedited tree is returned.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.zzXvK;
import com.belvovio.redaction.internal.chart.axis.internal.zzZiH;

import java.util.ArrayList;

final class SmartArtConverter {
    private static final zzZiH layoutTypes = new zzZiH("urn:microsoft.com/office/officeart/2005/8/layout/list1", "urn:microsoft.com/office/officeart/2005/8/layout/chevron2");
    private zz1L source;

    public SmartArtConverter(zz1L sa) {
        super();
        this.source = sa;
    }

    public final zzG9 convert() {
        try {
            // Case 0 dispatches to list1 and case 1 to chevron2, in the same order as the URNs in
            // layoutTypes; any other result returns the tree unchanged.
            switch (SmartArtConverter.layoutTypes.zzYWO(this.source.zzZQU())) {
                case 1:
                    return SmartArtConverter.convertChevron2(this.source.zzXQY().zzab());
                case 0:
                    return SmartArtConverter.convertList1(this.source.zzXQY().zzab());
                default:
                    return this.source.zzXQY().zzab();
            }
        }
        catch (Exception ex) {
            this.source.zzX2c().zzZWq(ex);
            return this.source.zzXQY().zzab();
        }
    }

    private static zzG9 convertList1(zzG9 original) {
        // Edits go to the object zzXrF returns; every mismatch below returns original instead of
        // it.
        zzG9 copy = (zzG9)original.zzXrF();
        zzWC2 items;
        if ((items = (zzWC2)getChild(copy.zzXL1(), 7, 4, 2)) == null) {
            return original;
        }
        // Only a list of exactly 20 items is trimmed, and removals run from the highest index down
        // (14, 13, 7, 6) so that earlier removals do not shift the indices still to be removed.
        if (items.zzYZX().size() != 20) {
            return original;
        }
        items.zzYZX().remove((int)14);
        items.zzYZX().remove((int)13);
        items.zzYZX().remove((int)7);
        items.zzYZX().remove((int)6);
        return copy;
    }

    private static zzG9 convertChevron2(zzG9 original) {
        zzG9 copy = (zzG9)original.zzXrF();
        zzXDr tuple2;
        if ((tuple2 = (zzXDr)getChild(copy.zzXL1(), 7, 6, 5)) == null) {
            return original;
        }
        zzG9 folder;
        if ((folder = (zzG9)getChild(tuple2.zzXL1(), 2, 0, 3)) == null) {
            return original;
        }
        zzG9 folderData;
        if ((folderData = (zzG9)getChild(folder.zzXL1(), 7, 5, 3)) == null) {
            return original;
        }
        zzZRa zValues;
        if ((zValues = (zzZRa)getChild(folderData.zzXL1(), 6, 5, 7)) == null) {
            return original;
        }
        // Only a list of exactly six values is changed; zzXvK.zzZWq gets indices 0 and 5, the
        // first and the last.
        if (zValues.zzYZX().size() != 6) {
            return original;
        }
        zzXvK.zzZWq(zValues.zzYZX(), 0, 5);
        return copy;
    }

    /**
     * Returns children[index] only when the list has exactly childCount entries and that child's
     * zzXzC equals childType; for example, getChild(list, 7, 4, 2) needs seven children with a
     * type-2 child at index 4.
     */
    private static zzWRU getChild(ArrayList<zzWRU> children, int childCount, int index, int childType) {
        if (children.size() != childCount) {
            return null;
        }
        zzWRU value;
        if ((value = children.get(index)).zzXzC() != childType) {
            return null;
        }
        return value;
    }
}
