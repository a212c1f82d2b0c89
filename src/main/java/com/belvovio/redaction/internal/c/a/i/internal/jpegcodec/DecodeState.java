/*
 * Holds the mutable state of one decode run: the input stream, the frame header, the current scan,
 * the load options, the coefficient array, the encoder, the sample position and the keyed
 * collections of tiles and segments. Each value is read or replaced through a plain getter/setter
 * pair. Only the pixel source is fixed at construction. Decoder code fills in the other fields as
 * it goes, so any field can be read before it is set and then returns null, false or 0.
 */
package com.belvovio.redaction.internal.c.a.i.internal.jpegcodec;

import com.belvovio.redaction.internal.imaging.fileformats.jpeg.JpegEncoder;
import com.belvovio.redaction.internal.imaging.imageloadoptions.ImageLoadOptions;
import com.belvovio.redaction.internal.core.media.imaging.internal.conversion.ScanlineState;
import com.belvovio.redaction.internal.imaging.internal.containers.TagDictionary;
import com.belvovio.redaction.internal.imaging.system.io.ImageInputStream;

public class DecodeState {
    private boolean started;
    private ImageInputStream inputStream;
    private boolean done;
    private FrameHeader frameHeader;
    private ImageLoadOptions loadOptions;
    private int restartCount;
    private ScanInfo scanInfo;
    private int blockRows;
    /**
     * The tiles and segments dictionaries are created with the object and have no setters. Their
     * getters return these same instances, so entries a caller adds or removes change this state
     * directly.
     */
    private TagDictionary<Tile> tiles = new TagDictionary<>();
    private JpegEncoder encoder;
    /**
     * getCoefficients hands out this array itself, not a copy. Writes made through the returned
     * reference are seen by every other holder of this state.
     */
    private int[][] coefficients;
    private PixelSource pixelSource;
    /**
     * sampleColumn and sampleRow both start at 0 and only move when their setters are called. Code
     * that reads the position before the first set sees the top-left origin.
     */
    private int sampleColumn;
    private int sampleRow;
    private ScanlineState imageInfo;
    private TagDictionary<Segment> segments = new TagDictionary<>();

    /**
     * Only the pixel source is stored here. The stream, frame header, scan info, options, encoder
     * and coefficients stay null, done and started stay false, and the counters stay 0 until their
     * setters run.
     */
    public DecodeState(PixelSource source) {
        this.pixelSource = source;
    }

    public TagDictionary<Segment> getSegments() {
        return segments;
    }

    public void setStarted(boolean value) {
        this.started = value;
    }

    public ImageInputStream getInputStream() {
        return this.inputStream;
    }

    public void setInputStream(ImageInputStream value) {
        this.inputStream = value;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean value) {
        this.done = value;
    }

    public FrameHeader getFrameHeader() {
        return this.frameHeader;
    }

    public void setFrameHeader(FrameHeader value) {
        this.frameHeader = value;
    }

    public ImageLoadOptions getLoadOptions() {
        return loadOptions;
    }

    public void setLoadOptions(ImageLoadOptions loadOptions) {
        this.loadOptions = loadOptions;
    }

    public ScanInfo getScanInfo() {
        return scanInfo;
    }

    public void setScanInfo(ScanInfo value) {
        this.scanInfo = value;
    }

    public JpegEncoder getEncoder() {
        return this.encoder;
    }

    public void setEncoder(JpegEncoder value) {
        this.encoder = value;
    }

    public int getBlockRows() {
        return this.blockRows;
    }

    public void setBlockRows(int value) {
        this.blockRows = value;
    }

    public int getRestartCount() {
        return this.restartCount;
    }

    public void setRestartCount(int value) {
        this.restartCount = value;
    }

    public int[][] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(int[][] value) {
        this.coefficients = value;
    }

    public TagDictionary<Tile> getTiles() {
        return tiles;
    }

    public void setImageInfo(ScanlineState imageInfo) {
        this.imageInfo = imageInfo;
    }

    public PixelSource getPixelSource() {
        return pixelSource;
    }

    /**
     * Replaces the source given to the constructor. Later calls to getPixelSource return the new
     * one.
     */
    public void setPixelSource(PixelSource source) {
        this.pixelSource = source;
    }

    public int getSampleRow() {
        return this.sampleRow;
    }

    public void setSampleRow(int value) {
        this.sampleRow = value;
    }

    public int getSampleColumn() {
        return this.sampleColumn;
    }

    public void setSampleColumn(int value) {
        this.sampleColumn = value;
    }
}
