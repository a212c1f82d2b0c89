package com.belvovio.redaction.internal.layout;

/**
 * The index is read and written through this interface; the weight is read-only here.
 */
public interface Measured {

    /**
     * Index of the measured item.
     *
     * @return Item index.
     */
    int getIndex();

    /**
     * Sets the index of the measured item.
     *
     * @param value Item index.
     */
    void setIndex(int value);

    /**
     * Weight of the measured item.
     *
     * @return Weight value.
     */
    double getWeight();
}
