/*
 * Keeps two running totals, a size and a count, both starting at zero and changed only through the
 * add and increment methods; version is never assigned here, so getVersion returns zero.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

class ByteCounter {

    private int totalSize;

    private int version;

    private int count;

    public int getTotalSize() {
        return totalSize;
    }

    public int getVersion() {
        return version;
    }

    public int getCount() {
        return count;
    }

    public void incrementSize() {
        addSize(1);
    }

    public void addSize(int value) {
        totalSize += value;
    }

    public void incrementCount() {
        addCount(1);
    }

    public void addCount(int value) {
        count += value;
    }
}
