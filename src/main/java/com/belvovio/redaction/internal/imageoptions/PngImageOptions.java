/*
 * Holds PNG codec options (color type, bit depth, interlacing, filter type and compression level)
 * on top of the state shared through ImageCodec. An instance comes from the no-argument
 * constructor, from a copy of another instance (memberwiseClone goes through the copy
 * constructor), or from a parsed header through read(). getNearestBitDepth snaps the stored bit
 * depth to one allowed for the color type. getRawDataSettings turns the color type into pixel
 * layout settings, and for indexed images it uses that snapped depth and the palette.
 */
package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.DefaultFactory;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelFormatKind;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.ResolutionSetting;
import com.belvovio.redaction.internal.imaging.fileformats.png.PngColorType;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.png.PngHeaderReader;
import com.belvovio.redaction.internal.imaging.internal.strings.Constants;

import java.util.Arrays;

/**
 * PNG image options.
 */
public class PngImageOptions extends ImageCodec {
    /**
     * Each table must stay sorted in ascending order, because getNearestBitDepth looks values up
     * with Arrays.binarySearch.
     */
    private static final byte[] BIT_DEPTHS_GRAY_INDEXED = { 1, 2, 4, 8 };
	private static final byte[] BIT_DEPTHS_GRAY_ALPHA = { 8 };
	private static final byte[] BIT_DEPTHS_RGB = { 8, 16 };
	
	/**
	 * The defaults are color type 2 (RGB, as the switches below treat it), compression level 10
	 * and bit depth 8.
	 */
	private int colorType = 2;
	private boolean interlaced;
	private int filterType = 0; // not filtered by default
	
	private int compressionLevel = 10;
	private byte bitDepth = 8;
	/**
     * Gets the PNG color type.
     */
    public final int getColorType() {
        return colorType;
    }

    public final void setColorType(int value) {
        colorType = value;
    }

    /**
     * Gets whether the image is interlaced.
     */
    public final boolean isInterlaced() {
        return interlaced;
    }

    public final void setInterlaced(boolean value) {
        interlaced = value;
    }

    public final int getFilterType() {
        return filterType;
    }

    /**
     * Gets the level of the compression.
     */
    public final int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Returns the stored bit depth if the color type allows it, or the only allowed depth if there
     * is just one. Otherwise it returns the closest allowed depth, and a tie goes to the larger
     * one. Example: type 2 with depth 12 is 4 away from both 8 and 16, so it gives 16. Type 0 with
     * depth 3 ties between 2 and 4, so it gives 4. Types 1, 5 and values above 6 throw
     * IndexOutOfRangeException.
     */
    public final byte getNearestBitDepth() {
        byte[] bitDepths;
        byte selectedBitDepth = bitDepth;
        switch (colorType) {
            case 0: // grayscale
            case 3: // grayscale with color palette
                bitDepths = BIT_DEPTHS_GRAY_INDEXED;
                break;
            case 4: // grayscale with alpha
                bitDepths = BIT_DEPTHS_GRAY_ALPHA;
                break;
            case 2: // RBG
            case 6: // RGBA
                bitDepths = BIT_DEPTHS_RGB;
                break;
            default:
                throw new IndexOutOfRangeException("colorType", Constants.format("Unknown PNG color type '{0}'",
                        new Object[] { PngColorType.getName(PngColorType.class, colorType) }));
        }

        if (Arrays.binarySearch(bitDepths, selectedBitDepth) >= 0) {
            return selectedBitDepth;
        }
        else if (bitDepths.length == 1) {
            return bitDepths[0];
        }
        else {
            byte bestValue = bitDepths[0];
            // The & 0xFF makes the bytes unsigned, so a depth above 127 read from a header (byte
            // -128 is read as 128) is measured by its size and not as a negative number.
            int bestDist = Math.abs((selectedBitDepth & 0xFF) - (bestValue & 0xFF));
            for (byte bitDepth : bitDepths) {
                int currentDist = Math.abs((selectedBitDepth & 0xFF) - (bitDepth & 0xFF));
                // The loop starts from bitDepths[0] and replaces it on a strictly smaller
                // distance, or on an equal distance when the candidate is larger.
                if (currentDist < bestDist || currentDist == bestDist && (bitDepth & 0xFF) > (bestValue & 0xFF)) {
                    bestDist = currentDist;
                    bestValue = bitDepth;
                }
            }
            return bestValue;
        }
    }
    /**
     * Initializes a new instance of the {@see PngImageOptions} class.
     */
    public PngImageOptions() {
    }

    /**
     * Initializes a new instance of the {@see PngImageOptions} class by different PngImageOptions.
     *
     * @param  options Options.
     */
    public PngImageOptions(PngImageOptions options) {
        // The scalar fields are copied first, then the palette goes through its setter, and
        // metadata is copied last by PngMetadataHelper, after this object's own fields are set.
        super(options);
        compressionLevel = options.compressionLevel;
        colorType = options.colorType;
        filterType = options.filterType;
        interlaced = options.interlaced;
        setColorPalette(options.getColorPalette());
        bitDepth = options.bitDepth;
        com.belvovio.redaction.internal.imaging.internal.metadata.PngMetadataHelper.copyMetadata(options, this);
    }

    PngImageOptions(PngHeaderReader reader) {
        colorType = reader.getColorType();
        bitDepth = reader.getBitDepth();
        setExifData(reader.getExifData());
        setXmpData(reader.getXmpData());
        // In the PNG format, interlace method 1 means Adam7 interlacing. Any other value is
        // treated as not interlaced.
        interlaced = (reader.getInterlaceMethod() & 0xFF) == 1;
        compressionLevel = reader.getCompressionLevel();
        filterType = reader.getFilterType();
        // Without a physical-size chunk, the resolution keeps whatever ImageCodec already holds.
        if (reader.hasPhysicalChunk()) {
            // physical chunk is optional
            setResolutionSettings(new ResolutionSetting(reader.getHorizontalResolution(), reader.getVerticalResolution()));
        }

        // Only indexed images (type 3) carry a palette, so the other color types leave the color
        // palette unset here.
        if (reader.getColorType() == 3) {
            setColorPalette(reader.getPalette());
        }
        com.belvovio.redaction.internal.imaging.internal.metadata.PngMetadataHelper.loadMetadata(reader, this);
    }

    /**
     * Reads the specified reader.
     *
     * @param reader The reader.
     * @return A new PngImageOptions instance
     */
    public static PngImageOptions read(PngHeaderReader reader) {
        return new PngImageOptions(reader);
    }

    /**
     * Creates a new object as a copy
     *
     * @return A copy of this object
     */
    @Override
    protected Object memberwiseClone() {
        return new PngImageOptions(this);
    }
    /**
     * Returns raw data loading settings
     *
     * @return New raw data loading settings for the color type
     */
    @Override
    public RawDataSettings getRawDataSettings() {
        // Grayscale types get an 8-bit grayscale palette as the frame. RGB and RGBA get a pixel
        // format but no frame. For indexed images the bits per pixel come from getNearestBitDepth
        // and the frame is this object's palette. Any other color type throws.
        RawDataSettings settings = new RawDataSettings();
        switch (colorType) {
            case 0:
                settings.setPaletteType(PixelFormat.GRAYSCALE);
                settings.setFrame(DefaultFactory.createGrayscalePalette(8));
                break;
            case 4:
                settings.setPaletteType(PixelFormat.getGrayscaleAlpha());
                settings.setFrame(DefaultFactory.createGrayscalePalette(8));
                break;
            case 2:
                settings.setPaletteType(PixelFormat.getRgb());
                break;
            case 6:
                settings.setPaletteType(PixelFormat.getRgba());
                break;
            case 3:
                settings.setPaletteType(PixelFormat.createIndexed(new int[] { getNearestBitDepth() & 0xFF }, 2, PixelFormatKind.getName(PixelFormatKind.class, 2L), true));
                settings.setFrame(getColorPalette());
                break;
            default:
                throw new IndexOutOfRangeException("this.ColorType");
        }
        return settings;
    }
}
