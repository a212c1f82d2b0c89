/*
 * Describes one image component as used in a frame or scan: its id, quantization selector, Huffman
 * table ids, block sizes, counts and scan table. The sampling factors are packed as two 4-bit
 * halves of one byte, and the table selectors as two halves of an int. Both are read and written
 * through nibble getters and setters.
 */
package com.belvovio.redaction.internal.c.a.i.internal.jpegcodec;

import com.belvovio.redaction.internal.imaging.internal.huffman.HuffmanTable;

/**
 * Component of JPEG scan
 */
public class ScanComponent {

    private byte componentId;
    private byte quantSelector;
    public int scanIndex;
    /**
     * This field is package-visible because FrameHeader.readHeader stores the raw header byte here
     * directly. For example, 0x21 then reads back as high 2 and low 1.
     */
    byte samplingFactors;
    /**
     * Bits 4 and up hold the high selector and bits 0 to 3 the low one. setTableSelectors
     * overwrites the whole value at once.
     */
    private int tableSelectors;
    private int blockWidth;
    private int blockHeight;
    private int unitCount;
    private int sampleCount;
    private int dcTableId;
    private int acTableId;
    private HuffmanTable scanTable;
    private int mcuCount;

    public ScanComponent() {
    }

    /**
     * The high sampling setter ORs into the high nibble without clearing it, and the table
     * selectors start at 0. Setting the high halves here on a fresh object therefore gives exact
     * values. For example, table selectors high 1 and low 1 give 0x11.
     */
    public ScanComponent(byte componentId, byte samplingHigh, byte samplingLow, byte quantSelector, byte tableSelectorHigh, byte tableSelectorLow) {
        this.componentId = componentId;
        setSamplingHigh(samplingHigh);
        setSamplingLow(samplingLow);

        this.quantSelector = quantSelector;

        setTableSelectorHigh(tableSelectorHigh);
        setTableSelectorLow(tableSelectorLow);
    }

    public byte getTableSelectorLow() {
        return (byte) (this.tableSelectors & 0x0F);
    }

    public void setTableSelectorLow(byte tableSelectorLow) {
        // Bits 4 to 7 are kept and the whole unsigned argument is ORed in. An argument above 15
        // therefore also sets bits in the high half.
        this.tableSelectors = this.tableSelectors & 0xF0 | (tableSelectorLow & 0xFF);
    }

    public byte getTableSelectorHigh() {
        // Only a right shift is applied here, with no mask. For example, 0x11 gives 1.
        return (byte) (this.tableSelectors >> 4);
    }

    public void setTableSelectorHigh(byte tableSelectorHigh) {
        // This only adds bits. On a value that already has a high selector, the result is the OR
        // of the old and new selectors, so call it on a zero value or after setTableSelectors.
        this.tableSelectors |= (tableSelectorHigh & 255) << 4;
    }

    public void setTableSelectors(int tableSelectors) {
        this.tableSelectors = tableSelectors;
    }

    public byte getSamplingHigh() {
        // Masking to unsigned before shifting makes a byte such as 0xF1 give 15 instead of a
        // negative value.
        return (byte) ((int) (this.samplingFactors & 0xFF) >> 4);
    }

    public void setSamplingHigh(byte samplingHigh) {
        // The old high nibble is kept and ORed with the new one. For example, 0x21 with
        // setSamplingHigh(1) becomes 0x31, so exact results need a zero high nibble.
        this.samplingFactors = (byte) (samplingFactors & 0xFF | ((samplingHigh & 0xFF) << 4));
    }

    public int getDcTableId() {
        return this.dcTableId;
    }

    public void setDcTableId(int dcTableId) {
        this.dcTableId = dcTableId;
    }

    public byte getComponentId() {
        return this.componentId;
    }

    public void setComponentId(byte componentId) {
        this.componentId = componentId;
    }

    public void setScanIndex(int scanIndex) {
        //Do nothing
    }

    public int getAcTableId() {
        return this.acTableId;
    }

    public void setAcTableId(int acTableId) {
        this.acTableId = acTableId;
    }

    public int getBlockWidth() {
        return this.blockWidth;
    }

    public void setBlockWidth(int blockWidth) {
        this.blockWidth = blockWidth;
    }

    public int getBlockHeight() {
        return this.blockHeight;
    }

    public void setBlockHeight(int blockHeight) {
        this.blockHeight = blockHeight;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public byte getQuantSelector() {
        return this.quantSelector;
    }

    public void setQuantSelector(byte quantSelector) {
        this.quantSelector = quantSelector;
    }

    public byte getSamplingLow() {
        return (byte) (this.samplingFactors & 0x0F);
    }

    public void setSamplingLow(byte samplingLow) {
        // The low nibble is cleared first, so 0x21 with setSamplingLow(3) becomes 0x23. The
        // argument is not masked, so values above 15 also set bits in the high nibble.
        this.samplingFactors = (byte) ((samplingFactors & 0xFF & 0xF0) | (samplingLow & 0xFF));
    }

    public int getUnitCount() {
        return this.unitCount;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public void setMcuIndex(int mcuIndex) {
        //Do nothing
    }

    public int getMcuCount() {
        return this.mcuCount;
    }

    public void setMcuCount(int mcuCount) {
        this.mcuCount = mcuCount;
    }

    public HuffmanTable getScanTable() {
        return this.scanTable;
    }

    public void setScanTable(HuffmanTable scanTable) {
        this.scanTable = scanTable;
    }
}
