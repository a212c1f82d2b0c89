/*
 * Checks whether a TiffOptions set can be written as a TIFF image, in three stages. The first is a
 * strip or tile coverage test for images whose depth isn't 1. The second checks samples, color map
 * or YCbCr subsampling according to the photometric value. The third checks the compression code
 * and runs only while the earlier stages have passed. The constructor copies six values into
 * fields, while validate reads the remaining values from the options at call time. With
 * suppressExceptions false, a failing check throws; with it true, it only makes validate return
 * false.
 */
package com.belvovio.redaction.internal.tiff.photometric;

import com.belvovio.redaction.internal.vendor.imaging.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.common.Constants;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.common.MathUtils;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.common.NumberFormatter;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.conversion.TypeHelper;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.os.OctalBuilder;

/// <summary>
///     Checks integrity of TiffOptions instance to ensure the tiffOptions instance can be used for creation
///     TIFF image.
/// </summary>
public class TiffOptionsValidator implements PhotometricValidator {

    /// <summary>
    ///     Initializes a new instance of the <see cref="TiffOptionsValidator" /> class for the current instance
    ///     of TiffOptions
    /// </summary>
    /// <param name="options">The options to check.</param>
    /// <exception cref="ArgumentNullException">@options is null</exception>
    public TiffOptionsValidator(TiffOptions options) {
        // Rejects null before any getter is called, so every later read of options can rely on it
        // being present.
        if (options == null) {
            throw new com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException("options");
        }

        // These six values are snapshotted here, and later changes to the options object do not
        // reach them; depth, image size, tiling, rows per strip, predictor, subsampling and tags
        // are instead read from the options each time validate runs.
        bitsPerSample = options.getBitsPerSample();
        photometric = options.getPhotometric();
        planarConfiguration = options.getPlanarConfiguration();
        compression = options.getCompression();
        colorMap = options.getColorMap();
        unspecifiedDataFlag = options.isUnspecifiedDataFlag();

        // Kept so validate can read the values that were not snapshotted above.
        this.options = options;
    }

    /// <summary>
    ///     Checks must-have fields of TIFF options for consistency.
    /// </summary>
    /// <param name="suppressExceptions">
    ///     If <c>false</c> throws exceptions depending on found errors. Otherwise simply
    ///     returns corresponding boolean result.
    /// </param>
    /// <returns>
    ///     <c>true</c> if TIFF is valid against checks, <c>false</c> otherwise.
    /// </returns>
    /// <exception cref="InvalidArgumentException">
    ///     Neither the tile length nor the rows per strip cover the image length of an image whose depth isn't 1.
    /// </exception>
    /// <exception cref="ImageFormatException">Incorrect TIFF format on current stage.</exception>
    @Override
    public boolean validate(boolean suppressExceptions) {
        // The coverage stage overwrites this flag; after that it is only ever set to false, and
        // the compression stage runs only while it is still true.
        boolean isValid = true;

        {
            TiffOptions opts = this.options;
            // Depth 1 skips the coverage test entirely and counts as valid.
            if (opts.getDepth() == 1) {
                isValid = true;
            }
            else {

                long imageLength = opts.getImageLength();
                // Both sides are masked to unsigned 32-bit before comparing. The whole image
                // length must fit in one tile, which counts only when tiled, or in one strip:
                // ImageLength 500 with RowsPerStrip 256 and no tiling fails, while RowsPerStrip
                // 600 passes.
                boolean fitsTile = opts.isTiled() && ((imageLength & 0xffffffffL) <= (opts.getTileLength() & 0xffffffffL));
                boolean fitsStrip = (imageLength & 0xffffffffL) <= (opts.getRowsPerStrip() & 0xffffffffL);
                isValid = (fitsTile || fitsStrip);
                // In suppressed mode a false result here does not return early; the photometric
                // checks still run.
                if (isValid == false && !suppressExceptions) {
                    String str = Constants.concat("TIFF image export with TiffOptions: { PlanarConfiguration = Separate, RowsPerStrip or TileLength < ImageLength } is not supported. ", "Use PlanarConfiguration = Contiguous when exporting TIFF image with Strip or Tile settings.");
                    throw new InvalidArgumentException(str);
                }
            }
        }
        // The sample count is the number of entries in BitsPerSample, so {8, 8, 8} gives 3.
        int samplesPerPixel = bitsPerSample.length;
        switch (photometric) {
            case 0:
            case 1: {
                // The bits-per-pixel test uses integer division, so two samples with 32 bits per
                // pixel give 16 and are let through.
                boolean white16Image = samplesPerPixel == 2
                                       && this.options.getBitsPerPixel() / 2 == 16;
                // Two samples of 16 bits each are accepted as well.
                if (samplesPerPixel != 1 && !white16Image) {
                    if (suppressExceptions) {
                        isValid = false;
                    }
                    else {
                        throw new ImageFormatException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                    }
                }

                break;
            }
            case 2: {
                // RGB needs three or more samples; a fourth sample, for example, is accepted.
                if (samplesPerPixel < 3) {
                    if (suppressExceptions) {
                        isValid = false;
                    }
                    else {
                        throw new ImageFormatException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.",
                                5);
                    }
                }

                break;
            }
            case 3: {
                if (samplesPerPixel != 1) {
                    if (suppressExceptions) {
                        isValid = false;
                        // Leaving the palette case here, and at the null check below, means the
                        // color map length test is never reached with a null or unusable map.
                        break;
                    }
                    else {
                        throw new ImageFormatException("The palette TIFF images require samples per pixels to be equal 1.",
                                5);
                    }
                }

                // A null color map fails before its length is read at the next check.
                if (colorMap == null) {
                    if (suppressExceptions) {
                        isValid = false;
                        break;
                    }
                    else {
                        throw new ImageFormatException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.",
                                1);
                    }
                }

                // Three entries are expected per palette index, with BitsPerSample[0] read as
                // unsigned 16-bit: 8 bits gives 3 * 256 = 768 entries, and 4 bits gives 48.
                if (colorMap.length != TypeHelper.toInt(3.0 * MathUtils.pow(2.0, bitsPerSample[0] & 0xffffL))) {
                    if (suppressExceptions) {
                        isValid = false;
                    }
                    else {
                        throw new ImageFormatException("The palette TIFF images require ColorMap length corresponding to the following formula: 3 * (2**BitsPerSample).",
                                2);
                    }
                }

                break;
            }
            case 5: {
                if (suppressExceptions) {
                    isValid = false;
                }

                break;
            }
            case 6: {
                // YCbCr, like RGB, needs at least three samples before any subsampling check is
                // made.
                if (samplesPerPixel < 3) {
                    if (suppressExceptions) {
                        isValid = false;
                    }
                    else {
                        throw new ImageFormatException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.",
                                5);
                    }
                }
                else {
                    // For compression 7 or 6, the subsampling, size, predictor, rows-per-strip and
                    // tile checks below are all skipped.
                    if ((this.compression == 7) || (this.compression == 6)) {
                        break;
                    }

                    int[] yCbCr = this.options.getYCbCrSubSampling();
                    // Each factor, masked to unsigned 16-bit, must be 1, 2 or 4, and the vertical
                    // factor may not exceed the horizontal one. So (2, 2) and (4, 2) pass, while
                    // (2, 4), (3, 1) and an array whose length isn't 2 go to the subsampling
                    // error.
                    if ((yCbCr.length == 2)
                            && (((yCbCr[0] & 0xffff) == 1) || ((yCbCr[0] & 0xffff) == 2)
                            || (yCbCr[0] & 0xffff) == 4)
                            && (((yCbCr[1] & 0xffff) == 1) || ((yCbCr[1] & 0xffff) == 2)
                            || (yCbCr[1] & 0xffff) == 4)
                            && ((yCbCr[1] & 0xffff) <= (yCbCr[0] & 0xffff))) {
                        int chromaHorizSampling = yCbCr[0];
                        int chromaVertSampling = yCbCr[1];

                        // The width must divide evenly by the horizontal factor: width 101 with
                        // factor 2 leaves 1 and fails. The else-if chain reports only the first
                        // failing test among width, height, predictor and rows per strip.
                        if (((this.options.getImageWidth() & 0xffffffffL) % (chromaHorizSampling & 0xffff)) != 0) {
                            if (suppressExceptions) {
                                isValid = false;
                            }
                            else {
                                throw new ImageFormatException(Constants.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                        new Object[] {this.options.getImageWidth(),
                                        chromaHorizSampling}));
                            }
                        }
                        else if (((this.options.getImageLength() & 0xffffffffL) % (chromaVertSampling & 0xffff)) != 0) {
                            if (suppressExceptions) {
                                isValid = false;
                            }
                            else {
                                throw new ImageFormatException(Constants.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.",
                                        new Object[] {this.options.getImageLength(),
                                        chromaVertSampling}));
                            }
                        }
                        else if (this.options.getPredictor() == 2) {
                            if (suppressExceptions) {
                                isValid = false;
                            }
                            else {
                                throw new ImageFormatException("The horizontal differencing isn't supported for YCbCr images.");
                            }
                        }
                        else {
                            long rowsPerStrip = this.options.getRowsPerStrip();

                            // A RowsPerStrip of all ones as unsigned 32-bit is exempt; any other
                            // value must be a multiple of the vertical factor, so 16 rows with
                            // factor 2 passes and 15 fails.
                            if ((((rowsPerStrip & 0xffffffffL) != 0xFFFFFFFFL)
                                    && (((rowsPerStrip & 0xffffffffL) % (chromaVertSampling & 0xffff)) != 0))) {
                                if (suppressExceptions) {
                                    isValid = false;
                                }
                                else {
                                    throw new ImageFormatException(Constants.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}",
                                            new Object[] {rowsPerStrip,
                                            chromaVertSampling}));
                                }
                            }
                            else {
                                // Only compression 1, 5 and 32946 reach the tile checks; every
                                // other code that gets here fails for YCbCr.
                                switch (this.compression) {
                                    case 1:
                                    case 5:
                                    case 32946: {
                                        // Untiled images need no further check in this branch.
                                        if (this.options.isTiled() == false) {
                                            break;
                                        }

                                        // Tag 322 supplies the tile width, as the message below
                                        // reports. Its value is cast to int[], the first element
                                        // is taken, and that element is masked to unsigned 16-bit
                                        // for the divisibility test.
                                        int tileWidth = TypeHelper.cast(this.options.getTag(322).getValue(), int[].class)[0];
                                        if (((tileWidth & 0xffff) % (chromaHorizSampling & 0xffff)) != 0) {
                                            if (suppressExceptions) {
                                                isValid = false;
                                            }
                                            else {
                                                throw new ImageFormatException(Constants.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                                        new Object[] {tileWidth,
                                                        chromaHorizSampling}));
                                            }
                                        }
                                        else {
                                            // Tag 323 likewise supplies the tile height, which is
                                            // checked only after the width has passed.
                                            int tileHeight = TypeHelper.cast(this.options.getTag(323).getValue(), int[].class)[0];
                                            if (((tileHeight & 0xffff) % (chromaVertSampling & 0xffff)) != 0) {
                                                if (suppressExceptions) {
                                                    isValid = false;
                                                }
                                                else {
                                                    throw new ImageFormatException(Constants.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.",
                                                            new Object[] {tileHeight,
                                                            chromaVertSampling}));
                                                }
                                            }
                                        }

                                        break;
                                    }
                                    default: {
                                        if (suppressExceptions) {
                                            isValid = false;
                                        }
                                        else {
                                            throw new ImageFormatException(Constants.format("The compression {0} is not supported fro YCbCr images.",
                                                    new Object[] {this.compression}));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        if (suppressExceptions) {
                            isValid = false;
                        }
                        else {
                            throw new ImageFormatException(Constants.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}",
                                    new Object[] {yCbCr[0], yCbCr[1]}));
                        }
                    }
                }

                break;
            }
            default: {
                // A photometric value outside the cases above is reported as unsupported.
                if (suppressExceptions) {
                    isValid = false;
                }
                else {
                    throw new ImageFormatException(Constants.format("The Photometric={0} format is not supported at the moment.",
                            new Object[] {photometric}));
                }

                break;
            }
        }

        // In suppressed mode, a false result from the earlier stages skips this stage, so the
        // returned false comes from the earliest stage that failed.
        if (isValid) {
            switch (this.compression) {
                case 1: {
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 32771: {
                    // Compression 2, 3, 4 and 32771 require, in this order, one sample,
                    // photometric 0 or 1, and one bit per sample; only the first unmet condition
                    // is reported.
                    if (samplesPerPixel != 1) {
                        if (suppressExceptions) {
                            isValid = false;
                        }
                        else {
                            throw new ImageFormatException(Constants.format("For compression {0} expected 1 sample per pixel.",
                                    new Object[] {this.compression}),
                                    3);
                        }
                    }
                    else if (photometric != 1
                            && photometric != 0) {
                        if (suppressExceptions) {
                            isValid = false;
                        }
                        else {
                            throw new ImageFormatException(Constants.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.",
                                    new Object[] {this.compression}),
                                    4);
                        }
                    }
                    else if ((bitsPerSample[0] & 0xffff) != 1) {
                        if (suppressExceptions) {
                            isValid = false;
                        }
                        else {
                            throw new ImageFormatException(Constants.format("For compression {0} expected 1 bit per sample.",
                                    new Object[] {this.compression}),
                                    3);
                        }
                    }

                    break;
                }
                case 5: {
                    break;
                }
                case 6:
                case 7: {
                    // Compression 6 and 7 accept only photometric 1, 2 or 6, which the message
                    // names MinIsBlack, RGB and YCbCr.
                    if (photometric != 1
                            && photometric != 2
                            && photometric != 6) {
                        if (suppressExceptions) {
                            isValid = false;
                        }
                        else {
                            throw new ImageFormatException(Constants.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.",
                                    new Object[] {this.compression}),
                                    4);
                        }
                    }
                    else if (unspecifiedDataFlag && planarConfiguration == 0) {
                        if (suppressExceptions) {
                            isValid = false;
                        }
                        else {
                            throw new ImageFormatException(Constants.format("The unspecified data is not supported by {0} compression",
                                    new Object[] {this.compression}),
                                    6);
                        }
                    }

                    break;
                }
                // Compression 1, 5, 8, 32773 and 32946 pass this stage with no further conditions.
                case 8: {
                    break;
                }
                case 32773:
                case 32946: {
                    break;
                }
                // Any compression code not listed above fails.
                default: {
                    if (suppressExceptions) {
                        isValid = false;
                    }
                    else {
                        throw new ImageFormatException(Constants.format("The compression {0} is not supported at the moment.",
                                new Object[] {this.compression}));
                    }
                    break;
                }
            }
        }

        // In suppressed mode this value is the only sign of a failed check.
        return isValid;
    }

    /**
     * Appends each element in the "G" format followed by a comma, then turns the final comma into
     * the closing bracket. So {4, 8} becomes "[4,8]", and an empty array, having no comma, gets an
     * appended bracket instead, giving "[]".
     */
    public static String toIntArrayString(int[] array) {
        OctalBuilder strbld = new OctalBuilder("[");

        for (int i : array) {
            strbld.append(NumberFormatter.format(i, "G"));
            strbld.append(',');
        }

        if (array.length == 0) {
            strbld.append(']');
        }
        else {
            strbld.setCharAt(strbld.length() - 1, ']');
        }
        return strbld.toString();
    }

    /**
     * One entry per sample, each holding that sample's bit count; its length is the sample count
     * used throughout validate.
     */
    protected int[] bitsPerSample;

    /**
     * The photometric code that selects the case in the second stage of validate.
     */
    protected int photometric;

    /**
     * Compared with 0 only, in the unspecified-data check for compression 6 and 7.
     */
    protected int planarConfiguration;

    /**
     * The compression code, which drives both the YCbCr sub-checks and the final stage.
     */
    protected int compression;

    /**
     * Read only by the compression 6 and 7 check.
     */
    protected boolean unspecifiedDataFlag;

    /**
     * Palette entries: null fails the palette check, and otherwise the length must equal 3 *
     * 2^BitsPerSample[0].
     */
    protected int[] colorMap;

    /**
     * Source of every value read live during validate.
     */
    protected TiffOptions options;
}
