package com.belvovio.redaction.internal.c.a.i.internal.jpegcodec;

/**
 * Holds the frame header: marker byte, precision, two 16-bit dimensions and, per component, its
 * id, packed sampling byte and quantisation selector.
 */
public class FrameHeader {
    /**
     * Headers built through the constructor keep a precision of 8 unless it is set later.
     */
    private byte precision = 8;
    private ScanComponent[] components;
    private int imageHeight;
    private byte markerType;
    private int spectralStart;
    private int lineCount;
    private int restartInterval;
    private int imageWidth;

    public FrameHeader(byte markerType, ScanComponent[] components) {
        this.markerType = markerType;
        this.components = components;
    }


    /**
     * Expects the reader positioned just after the marker. The 2-byte length is skipped without
     * being checked.
     */
    public static FrameHeader readHeader(PixelSource reader, byte markerType) {
        reader.skipBytes(2);

        int[] precision = new int[]{0};
        reader.readByte(precision);

        int[] imageHeight = new int[]{0};
        // The frame header gives the line count (height) first and the samples per line (width)
        // second. writeHeader uses the same order, so a read-then-write keeps them in place.
        reader.readUInt16(imageHeight);

        int[] imageWidth = new int[]{0};
        reader.readUInt16(imageWidth);

        int[] componentCount = new int[]{0};
        reader.readByte(componentCount);

        // A component count of 0 gives an empty array, and the loop is skipped.
        ScanComponent[] components = new ScanComponent[componentCount[0]];

        int[] componentId = new int[]{0};
        int[] scanHeader = new int[]{0};
        int[] quantizationTableId = new int[]{0};

        for (int i = 0; i < componentCount[0]; i++) {
            ScanComponent component = new ScanComponent();

            // Each holder is reset before reading so no value carries over from the previous
            // component.
            componentId[0] = 0;
            reader.readByte(componentId);

            scanHeader[0] = 0;
            reader.readByte(scanHeader);

            quantizationTableId[0] = 0;
            reader.readByte(quantizationTableId);

            component.setComponentId((byte) componentId[0]);
            // Stored as the raw byte, keeping both nibbles exactly as read.
            component.samplingFactors = (byte) scanHeader[0];
            component.setQuantSelector((byte) quantizationTableId[0]);

            components[i] = component;
        }

        FrameHeader header = new FrameHeader(markerType, components);
        header.precision = (byte) precision[0];
        header.imageHeight = imageHeight[0];
        header.imageWidth = imageWidth[0];
        header.components = components;

        return header;
    }

    public static void writeHeader(MarkerWriter writer, FrameHeader header) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(header.markerType);

        ScanComponent[] components = header.getComponents();

        // The length covers itself (2), precision (1), the two dimensions (4), the count (1), and
        // 3 bytes per component. For example, 3 components give 17.
        writer.writeUInt16(8 + (3 * components.length));
        writer.writeByte(header.precision);

        writer.writeUInt16((int) header.imageHeight);
        writer.writeUInt16((int) header.imageWidth);

        writer.writeByte((byte) components.length);

        for (ScanComponent component : components) {
            writer.writeByte(component.getComponentId());
            writer.writeByte(component.samplingFactors);
            writer.writeByte(component.getQuantSelector());
        }
    }

    /**
     * Width, masked to 16 bits, times bytes per sample times component count, where that product
     * keeps only its low 8 bits. For example, 480 × (1 × 3) = 1440.
     */
    public final int getScanSize() {
        return ((int) this.imageWidth & 0xFFFF) * ((getBytesPerSample() & 0xFF) * this.getComponents().length & 0xFF);
    }

    /**
     * Gets the precision of the image.
     */
    public byte getPrecision() {
        return this.precision;
    }

    /**
     * Sets the precision of the image.
     *
     * @param value The precision of the image.
     */
    public void setPrecision(byte value) {
        this.precision = value;
    }

    public final byte getBytesPerSample() {
        // Rounds up to whole bytes. Precision 8 gives 1, and precision 12 or 16 gives 2.
        return (byte) (((getPrecision() & 0xFF) + 7) / 8);
    }

    public ScanComponent[] getComponents() {
        return this.components;
    }

    /**
     * Gets the marker type.
     */
    public byte getMarkerType() {
        return this.markerType;
    }

    public int getSpectralStart() {
        return spectralStart;
    }

    public void setSpectralStart(int spectralStart) {
        this.spectralStart = spectralStart;
    }

    /**
     * Gets a value indicating whether the frame is progressive.
     */
    public boolean isProgressive() {
        // The marker is a signed byte, so the constants are cast before comparing. For example,
        // (byte) 0xC2 is -62.
        return markerType == (byte) 0xC2 ||
                markerType == (byte) 0xC6 ||
                markerType == (byte) 0xCA ||
                markerType == (byte) 0xCE;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    /**
     * Gets the height of the image in pixels.
     */
    public int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Sets the height of the image in pixels.
     *
     * @param value The height of the image.
     */
    public void setImageHeight(int value) {
        this.imageHeight = value;
    }

    /**
     * Gets the width of the image in pixels.
     */
    public int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Sets the width of the image in pixels.
     *
     * @param value The width of the image.
     */
    public void setImageWidth(int value) {
        this.imageWidth = value;
    }
}
