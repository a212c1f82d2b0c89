/*
 * Holds one object's state on top of StateBase: an integer index, start and end points, an array
 * of child value structs and a raw byte buffer. The points are copied both when set and when read.
 * The children and data arrays are shared by reference, so edits to a returned array change the
 * stored state.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objectstate;

import com.belvovio.redaction.internal.shaded.vendor.pd.internal.core.StateBase;
import com.belvovio.redaction.internal.shaded.vendor.pd.internal.structs.ValueStruct;

public class ObjectState extends StateBase {
    private int index;
    /**
     * Starting from fresh structs lets the point getters clone before any setter runs, while
     * children and data read as null until set.
     */
    private ValueStruct startPoint = new ValueStruct();
    private ValueStruct endPoint = new ValueStruct();
    private ValueStruct[] children;
    private byte[] data;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    // Points are value structs: stored and returned as copies
    public final ValueStruct getStartPoint() {
        return this.startPoint.cloneValue();
    }

    public final void setStartPoint(ValueStruct value) {
        // The argument must be non-null, since cloneValue is called on it.
        this.startPoint = value.cloneValue();
    }

    public final ValueStruct getEndPoint() {
        return this.endPoint.cloneValue();
    }

    public final void setEndPoint(ValueStruct value) {
        this.endPoint = value.cloneValue();
    }

    public final ValueStruct[] getChildren() {
        return this.children;
    }

    public final void setChildren(ValueStruct[] value) {
        this.children = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }
}
