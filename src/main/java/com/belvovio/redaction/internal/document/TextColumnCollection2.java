/*
 * Holds an ordered list of TextColumn objects as a zzZOW complex attribute that can be resized,
 * deep-cloned column by column and compared by value. Equality compares widths and space-after
 * values pair by pair with zzXx.zz7P, while hashCode mixes zzef and zzYuV of each column.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.zzXvK;
import com.belvovio.redaction.internal.chart.axis.internal.zzXx;
import com.belvovio.redaction.internal.chart.axis.internal.zzZLc;

import java.util.ArrayList;
import java.util.Iterator;

class TextColumnCollection2 implements zzZOW, Cloneable {
    private ArrayList<TextColumn> columns = new ArrayList<TextColumn>();

    /**
     * Grows by appending default TextColumn objects and shrinks by removing from the end, so the
     * columns at lower indices are kept; a value of 0 or less empties the list.
     */
    final void setCount(int value) {
        if (this.columns.size() < value) {
            while (this.columns.size() < value) {
                this.add(new TextColumn());
            }
        } else {
            while (this.columns.size() > value) {
                this.removeAt(this.columns.size() - 1);
            }
        }
    }

    final void add(TextColumn column) {
        zzXvK.zzls(this.columns, column);
    }

    final void removeAt(int index) {
        this.columns.remove(index);
    }

    final int getCount() {
        return this.columns.size();
    }

    final TextColumn get(int index) {
        return this.columns.get(index);
    }

    /**
     * Returns true at the first column whose zzXm1 is true, and false for an empty list.
     */
    final boolean isAnyColumnFlagged() {
        boolean result = false;
        final Iterator<TextColumn> iterator = this.columns.iterator();
        while (iterator.hasNext()) {
            if (result = iterator.next().zzXm1()) {
                return result;
            }
        }
        return result;
    }

    @Override
    @Deprecated
    public boolean isInheritedComplexAttr() {
        return false;
    }

    @Override
    public zzZOW deepCloneComplexAttr() {
        // Object.clone is shallow and would share the columns list, so a new list is filled with
        // each column's zzVOp.
        final TextColumnCollection2 textColumnCollection2 = (TextColumnCollection2) this.memberwiseClone();
        textColumnCollection2.columns = new ArrayList<TextColumn>();
        for (final TextColumn c : this.columns) {
            zzXvK.zzls(textColumnCollection2.columns, c.zzVOp());
        }
        return textColumnCollection2;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // null gives false and the same instance gives true, both tested with zzZLc.zzZ0c; a
        // different runtime class or column count gives false.
        if (zzZLc.zzZ0c((Object) null, obj)) {
            result = false;
        } else if (zzZLc.zzZ0c((Object) this, obj)) {
            result = true;
        } else if (obj.getClass() != this.getClass()) {
            result = false;
        } else {
            TextColumnCollection2 other = (TextColumnCollection2) obj;
            if (this.columns.size() != other.columns.size()) {
                result = false;
            } else {
                boolean flag = true;
                for (int i = 0; i < this.columns.size(); ++i) {
                    // Columns are compared at the same index, so the same columns in a different
                    // order are unequal.
                    if (zzXx.zz7P(this.get(i).getWidth(), other.get(i).getWidth()) && zzXx.zz7P(this.get(i).getSpaceAfter(), other.get(i).getSpaceAfter())) {
                        continue;
                    } else {
                        flag = false;
                        break;
                    }
                }
                result = flag;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int num = 0;
        for (int i = 0; i < this.columns.size(); ++i) {
            // By operator precedence each step computes (num + zzef * 397) ^ zzYuV, and an empty
            // list hashes to 0.
            num = num + this.get(i).zzef() * 397 ^ this.get(i).zzYuV();
        }
        return num;
    }

    /**
     * The class implements Cloneable, so clone does not throw here and the catch only wraps the
     * checked exception.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
