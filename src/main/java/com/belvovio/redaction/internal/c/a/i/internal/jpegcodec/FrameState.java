/*
 * Holds the values for one frame: its header, colour info, layout, depth, bit count, segments,
 * tiles and MCU total. It also keeps a list of scans and a public frameIndex that picks the
 * current scan. getCurrentFrame looks the scan up again on every call, so changing frameIndex or
 * swapping the list changes what it returns. Apart from the scan list, the object fields start as
 * null.
 */
package com.belvovio.redaction.internal.c.a.i.internal.jpegcodec;

import com.belvovio.redaction.internal.imaging.internal.color.ColorInfo;
import com.belvovio.redaction.internal.imaging.internal.containers.RandomAccessList;
import com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList;

public class FrameState {
    /**
     * This is public, so callers move to another scan by assigning it directly. It starts at 0, so
     * before any change the first scan added to the list is the current one.
     */
    public int frameIndex = 0;
    /**
     * Starts as an empty list. setScans replaces the whole list but keeps frameIndex, so the same
     * index is then looked up in the new list.
     */
    private GenericList<ScanInfo> scans = new GenericList<>();
    private int bitCount;
    private ScanLayout layout;
    private int depth;
    private ColorInfo colorInfo;
    /**
     * Unlike the scan list, segments and tiles are not created here. They stay null until
     * setSegments or setTiles supplies a list.
     */
    private RandomAccessList<Segment> segments;
    private RandomAccessList<Tile> tiles;
    private FrameHeader frameHeader;
    private int lineStride;
    private int restartMarkers;
    private int mcuTotal;

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int value) {
        this.bitCount = value;
    }

    /**
     * The result is not cached. Each call indexes scans with the current frameIndex, so two calls
     * around an index change return different scans.
     */
    public ScanInfo getCurrentFrame() {
        return scans.get_Item(frameIndex);
    }

    public RandomAccessList<Segment> getSegments() {
        return segments;
    }

    public void setSegments(RandomAccessList<Segment> value) {
        this.segments = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public FrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader value) {
        this.frameHeader = value;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    public void setColorInfo(ColorInfo value) {
        this.colorInfo = value;
    }

    public void setLineStride(int value) {
        this.lineStride = value;
    }

    public RandomAccessList<Tile> getTiles() {
        return tiles;
    }

    public void setTiles(RandomAccessList<Tile> tiles) {
        this.tiles = tiles;
    }

    public ScanLayout getLayout() {
        return layout;
    }

    public void setLayout(ScanLayout value) {
        this.layout = value;
    }

    public int getRestartMarkers() {
        return restartMarkers;
    }

    public GenericList<ScanInfo> getScans() {
        return scans;
    }

    public void setScans(GenericList<ScanInfo> scans) {
        this.scans = scans;
    }

    public int getMcuTotal() {
        return mcuTotal;
    }

    public void setMcuTotal(int value) {
        this.mcuTotal = value;
    }
}
