package com.belvovio.redaction.internal.core.media.imaging.internal.conversion;

import com.belvovio.redaction.internal.core.media.imaging.internal.equality.ObjectEquality;
import com.belvovio.redaction.internal.core.media.imaging.internal.values.ValueBase;

/**
 * Holds scanline state: a pass count and row data.
 */
public class ScanlineState extends ValueBase {
    /**
     * The pass count.
     */
    private int passCount;

    /**
     * The row data.
     */
    private byte[] rowData;

    /**
     * The short row data.
     */
    private short[] shortRowData;

    /**
     * Gets the pass count.
     */
    public int getPassCount() {
        return passCount;
    }

    /**
     * Sets the pass count.
     */
    public void setPassCount(int value) {
        passCount = value;
    }

    /**
     * Gets the row data.
     */
    public byte[] getRowData() {
        return rowData;
    }

    /**
     * Sets the row data.
     */
    public void setRowData(byte[] value) {
        rowData = value;
    }

    /**
     * Gets the short row data.
     */
    public short[] getShortRowData() {
        return shortRowData;
    }

    /**
     * Sets the short row data.
     */
    public void setShortRowData(short[] value) {
        shortRowData = value;
    }

    /**
     * Copies the state to.
     *
     * @param dest The destination.
     */
    public void copyTo(ScanlineState dest) {
        dest.passCount = passCount;
        dest.rowData = rowData;
        dest.shortRowData = shortRowData;
    }

    /**
     * Copies this instance.
     *
     * @return Copy of the current instance.
     */
    public ScanlineState copy() {
        ScanlineState result = new ScanlineState();
        copyTo(result);
        return result;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     *
     * @param obj The object to compare with the current object.
     * @return
     * <strong>true</strong> if the specified object is equal to the current
     * object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectEquality.referenceEquals(null, obj))
            return false;
        if (ObjectEquality.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof ScanlineState))
            return false;

        ScanlineState other = (ScanlineState) obj;
        ScanlineState self = this;

        return other.passCount == self.passCount &&
                ObjectEquality.arrayEquals(other.rowData, self.rowData) &&
                ObjectEquality.arrayEquals(other.shortRowData, self.shortRowData);
    }

    /**
     * Serves as a hash function for this instance.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        return passCount;
    }

    /**
     * Makes a copy of this object.
     *
     * @return
     * The copy of this object.
     */
    @Override
    public Object cloneValue() {
        return copy();
    }

    /**
     * Copies the values of this object into the specified object.
     *
     * @param dest The object that receives the values.
     */
    @Override
    public void copyValueTo(Object dest) {
        copyTo((ScanlineState) dest);
    }
}
