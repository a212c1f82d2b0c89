/*
 * Decodes a region of a TIFF image whose samples are stored as separate planes, each with its own
 * run of strips, into one int or long per pixel. The constructor splits the strip offset and
 * byte-count arrays evenly across planes and gives each plane a StripDescriptor. decode picks
 * either the upsampled path or the normal path; the upsampled path takes int output only and
 * expands planes 1 and 2 with a PlaneCombiner. Both paths follow the same loop: drain the strip
 * reader, fill rows below stripRowLimit, or seek every plane, decode each into its own buffer,
 * interleave the bytes and feed them to one strip reader. A short plane either throws or raises
 * stripRowLimit so the rest of that strip is filled.
 */
package com.belvovio.redaction.internal.c.a.i.internal.tiffstrip;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.redaction.internal.core.api.imaging.fileformats.tiff.filemanagement.FileManager;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.ValueHelper;
import com.belvovio.redaction.internal.tiff.codecs.StripDecoderBase;
import com.belvovio.redaction.internal.c.a.i.internal.collections.ArrayCreator;
import com.belvovio.redaction.internal.c.a.i.internal.collections.ArrayFactory2;
import com.belvovio.redaction.internal.core.api.imaging.internal.collections.LoaderContext;
import com.belvovio.redaction.internal.core.api.imaging.internal.holders.BufferHolder;
import com.belvovio.redaction.internal.core.api.imaging.internal.layout.PlaneMapBuilder;
import com.belvovio.redaction.internal.core.api.imaging.internal.loaders.StripLoaderBase;
import com.belvovio.redaction.internal.core.api.imaging.internal.matching.ValueMatcher;
import com.belvovio.redaction.internal.core.api.imaging.internal.planar.PlaneCombiner;
import com.belvovio.redaction.internal.core.api.imaging.internal.readers.StripReader;
import com.belvovio.redaction.internal.core.api.imaging.internal.strips.StripDescriptor;
import com.belvovio.redaction.internal.core.api.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.utils.Constants;
import com.belvovio.redaction.internal.core.api.imaging.internal.utils.MathUtils;

import java.util.Arrays;
import java.util.stream.IntStream;

public class PlanarStripLoader extends StripLoaderBase<StripDecoderBase> {
    private final PixelRowWriter pixelWriter;
    /**
     * One descriptor per plane, indexed by plane number; each plane is decoded from its own
     * descriptor.
     */
    private final StripDescriptor[] stripReaders;
    private final int[][] planeMap;
    private final BufferHolder bufferHolder;
    /**
     * A single instance is reused across strips; its target is reset before each completeness
     * check.
     */
    private final PlanarStripLoader.TargetIndexPredicate matcher = new PlanarStripLoader.TargetIndexPredicate();
    /**
     * Rows below this limit are filled rather than decoded; it starts at 0 and is raised to the
     * end row of a strip that had a short plane.
     */
    private int stripRowLimit;
    private StripReader stripReader;
    /**
     * Set after a fill or a short plane so the next decoded row seeks every plane afresh instead
     * of continuing from stale offsets.
     */
    private boolean needsReposition;
    /**
     * Rebuilt at every reposition in the upsampled path, sized for the strip width and the rows of
     * the current strip.
     */
    private PlaneCombiner planeCombiner;

    public PlanarStripLoader(final StripDecoderBase stripDecoder, final FileManager fileManager,
                             final PixelRowWriter pixelWriter, final Rectangle2 requestedArea,
                             final LoaderContext loaderContext) {
        super(stripDecoder, fileManager, requestedArea, loaderContext);
        this.pixelWriter = pixelWriter;
        // Samples per pixel is read as an unsigned 16-bit value; zero is rejected because it
        // divides the strip arrays next.
        int samples = this.getHeader().samplesPerPixel & '\uffff';
        if (samples == 0) {
            throw new ImageFormatException(Constants.format(
                    "Invalid samples per pixel value {0}",
                    new Object[]{samples}));
        }

        TiffOptions options = stripDecoder.getTiffOptions();
        // TIFF tag 273 holds the strip offsets: 12 offsets with 3 samples give 4 strips per plane.
        long[] offsets = options.getLongs(273);
        int offsetsPerPlane = offsets.length / samples;
        int samplesCount = options.getSamplesCount();
        if (offsets.length % samples != 0) {
            throw new ImageFormatException(Constants.format(
                    "Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{offsets.length, samplesCount}));
        }

        long[] stripBytes = options.getLongs(279);
        // TIFF tag 279 holds the strip byte counts; both arrays must divide evenly by the sample
        // count.
        if (stripBytes.length % samples != 0) {

            throw new ImageFormatException(Constants.format(
                    "Invalid strip bytes count {0} for samples count {1}",
                    new Object[]{stripBytes.length, samplesCount}));
        }

        this.stripReaders = new StripDescriptor[samples];

        // Each colour plane gets its own slice of the strip offsets and byte counts.
        for (int i = 0; i < samples; ++i) {
            long[] offsetsSlice = new long[offsetsPerPlane];
            long[] bytesSlice = new long[offsetsPerPlane];
            // Plane i takes entries i×offsetsPerPlane to (i+1)×offsetsPerPlane − 1 of both arrays:
            // with 4 per plane, plane 1 gets entries 4 to 7.
            System.arraycopy(options.getLongs(273),
                    i * offsetsPerPlane, offsetsSlice, 0, offsetsPerPlane);
            System.arraycopy(options.getLongs(279),
                    i * offsetsPerPlane, bytesSlice, 0, offsetsPerPlane);
            // Each descriptor gets the decoder's row count, its own slices and rowsPerStrip, so it
            // can seek to a row and report strip end rows.
            this.stripReaders[i] = new StripDescriptor(fileManager, options,
                    stripDecoder.getRowCount(), offsetsSlice, bytesSlice, this.rowsPerStrip);
        }

        this.planeMap = PlaneMapBuilder.build(this.getHeader());
        if (this.settings == null || this.settings.needsBuffer()) {
            this.bufferHolder = createBufferHolder(this.getHeader(), requestedArea, this.settings);
        } else {
            this.bufferHolder = null;
        }

    }

    @Override
    protected boolean is16Bit() {
        return checkSixteenBit(this.pixelWriter, this.decoder);
    }

    @Override
    public void decode(final Rectangle2 region) {
        if (this.isUpsampled()) {
            this.decodeUpsampled(region);
        } else {
            this.decodeNormal(region);
        }

    }

    /**
     * Int output only. Planes 1 and 2 are read at the combiner's row size and expanded by
     * PlaneCombiner before interleaving. The pixel writer is called once at the end.
     */
    private void decodeUpsampled(final Rectangle2 region) {
        final boolean is16Bit = this.is16Bit();
        if (is16Bit) {
            throw new NotSupportedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        } else {
            int count = region.getWidth() * region.getHeight();
            int[] bytes = new int[count];
            int samples = this.getHeader().samplesPerPixel & '\uffff';
            int position = 0;
            int row = 0;
            // Computed as a long so bytesPerRow × rowsPerStrip cannot overflow int before
            // allocation. With 3000 × 64 = 192000, each of 3 plane buffers gets 64000 bytes.
            long arrCapacity = (long) this.bytesPerRow * (long) this.rowsPerStrip;
            ArrayCreator arrayCreator = ArrayFactory2.getCreator(0);
            byte[] interleavedValues = (byte[]) arrayCreator.newRawArray(byte.class, arrCapacity);
            byte[][] tempPlaneContainer = new byte[samples][];

            for (int i = 0; i < samples; ++i) {
                tempPlaneContainer[i] = (byte[]) arrayCreator.newRawArray(byte.class, arrCapacity / (long) samples);
            }

            int[] positionRef = new int[]{0};

            while (position < count) {
                int offset = 0;
                int rowIndex = position / region.getWidth() + region.getTop();
                // This row lies inside a strip already marked corrupted, so it is filled rather
                // than decoded.
                if (rowIndex < this.stripRowLimit) {
                    if (this.stripReader != null) {
                        positionRef[0] = position;
                        this.stripReader.decode(bytes, count, positionRef);
                        position = positionRef[0];
                        // The drain finished the region; continue ends the loop because the while
                        // test now fails.
                        if (position == count) {
                            continue;
                        }
                    }

                    // Rows of a corrupted strip are filled with the fill value.
                    int value = this.settings.getFillSource().getFillValue();
                    // Fills up to the end row of the strip containing rowIndex, taken from the
                    // descriptor of the plane last found short (plane 0 before any failure),
                    // capped by the pixels remaining.
                    int positionInToFill = MathUtils.min((this.stripReaders[row].getEndRow(rowIndex) - region.getTop()) * region.getWidth() - position, count - position);

                    int l;
                    for (l = 0; l < positionInToFill; ++l) {
                        bytes[position++] = value;
                    }

                    this.needsReposition = true;
                } else {
                    boolean isOffsetAtEndOfStrip = false;
                    if (this.stripReader != null) {
                        offset = this.stripReader.getOffset();
                        isOffsetAtEndOfStrip = this.stripReader.isEndOfStrip();
                    }

                    boolean repositioned = false;
                    // stripBytes is per plane, so the interleaved reader's offset is compared with
                    // stripBytes × samples to detect a used-up strip that the reader does not
                    // itself flag as ended.
                    if (this.needsReposition || offset == this.stripBytes * samples && !isOffsetAtEndOfStrip) {
                        repositioned = true;
                        // Plane 0's seek supplies the starting row for the new reader; the other
                        // planes are sought inside the plane loop below, only when repositioned.
                        int offsetx = this.stripReaders[0].seek(rowIndex);
                        this.stripReader = this.decoder.createStripReader(this.getHeader(), this.planeMap, this.stripParams, is16Bit);
                        int rowsInCurrentStrip = MathUtils.min(this.decoder.getRowCount() - offsetx, this.rowsPerStrip);
                        // Per-plane strip size: 16 rows × 300 bytes per row / 3 samples = 1600
                        // bytes.
                        this.stripBytes = rowsInCurrentStrip * this.bytesPerRow / samples;
                        this.stripReader.setRow(offsetx);
                        this.needsReposition = false;
                        this.planeCombiner = new PlaneCombiner(this.decoder.getTiffOptions(), this.decoder.getStripWidth(), rowsInCurrentStrip);
                    }

                    positionRef[0] = position;
                    this.stripReader.decode(bytes, count, positionRef);
                    position = positionRef[0];
                    if (position < count) {
                        int[] bytesCounts = new int[samples];
                        int[] desiredCounts = new int[samples];
                        DecodeResult[] decodeResults = new DecodeResult[samples];
                        // Bytes per plane still to read this round, capped by both the plane
                        // buffer and the strip: offset 3000 with 3 samples and stripBytes 1600
                        // gives min(1000 + 64000, 1600) − 1000 = 600.
                        int actualCount = MathUtils.min(this.stripReader.getOffset() / samples + tempPlaneContainer[0].length, this.stripBytes) - this.stripReader.getOffset() / samples;

                        // Planes 1 and 2 are subsampled and read with the combiner's row size.
                        for (int plane = 0; plane < samples; ++plane) {
                            if (repositioned) {
                                this.stripReaders[plane].seek(rowIndex);
                            }

                            // The decoder is pointed at this plane's descriptor before
                            // decodeStrip, so each call reads that plane's strip data.
                            this.decoder.initialize(this.stripReaders[plane]);
                            // Planes 1 and 2 request the combiner's row size; every other plane
                            // requests actualCount.
                            desiredCounts[plane] = plane == 1 || plane == 2 ? this.planeCombiner.getRowBytes() : actualCount;
                            decodeResults[plane] = this.decoder.decodeStrip(tempPlaneContainer[plane], desiredCounts[plane]);
                            bytesCounts[plane] = decodeResults[plane].getByteCount();
                        }

                        boolean allComplete = true;
                        int corruptedPlane = 0;

                        int i;
                        // The first plane that returned fewer or more bytes than requested is
                        // taken as the corrupted one.
                        for (i = 0; i < samples; ++i) {
                            if (bytesCounts[i] != desiredCounts[i]) {
                                corruptedPlane = i;
                                allComplete = false;
                                break;
                            }
                        }

                        // With a failure, interleaving stops at the corrupted plane's byte count.
                        int commonCount = allComplete ? actualCount : bytesCounts[corruptedPlane];
                        byte[][] inCombination = new byte[samples][];

                        for (i = 0; i < samples; ++i) {
                            // Planes 1 and 2 are expanded by the combiner; every other plane is
                            // used as decoded.
                            inCombination[i] = i != 1 && i != 2 ?
                                    tempPlaneContainer[i] : this.planeCombiner.combine(tempPlaneContainer[i]);
                        }

                        // Byte i of plane p goes to index i × samples + p, so with 3 planes the
                        // order is p0[0], p1[0], p2[0], p0[1], and so on.
                        for (i = 0; i < commonCount; ++i) {
                            for (int p = 0; p < samples; ++p) {
                                interleavedValues[i * samples + p] = inCombination[p][i];
                            }
                        }

                        positionRef[0] = position;
                        // The reader converts the interleaved bytes, given as samples ×
                        // actualCount, into pixels and moves the position.
                        this.stripReader.decode(interleavedValues, samples * actualCount, bytes, count, positionRef);
                        position = positionRef[0];
                        if (!allComplete) {
                            row = corruptedPlane;
                            // With no settings or an error tolerance of 0, a short plane throws
                            // with its strip index, plane number and decode error.
                            if (this.settings == null || this.settings.getErrorTolerance() == 0) {
                                throw new ImageFormatException(Constants.format("The strip {0} in {1} colour plane has Corrupted data and cannot be decoded. Error: {2}",
                                        new Object[]{this.stripReaders[row].getIndex(), row, decodeResults[row].getError()}));
                            }

                            // Otherwise rows up to the end of the corrupted strip become fill
                            // rows, and row keeps the plane number for the fill length above.
                            this.stripRowLimit = this.stripReaders[row].getEndRow(rowIndex);
                            this.needsReposition = true;
                        }
                    }
                }
            }

            // The buffer holder and predictor act on the whole region array once, after every
            // row is decoded or filled, and it is then written.
            if (this.bufferHolder != null && this.bufferHolder.isEnabled()) {
                this.bufferHolder.applyTo(bytes, region.getLength());
            }

            if (this.decoder.hasPredictor()) {
                // The predictor runs once over the whole region array, after the buffer holder.
                this.decoder.applyPredictor(bytes, 0, bytes.length);
            }

            // Output is written once, at the region's location and with its stride.
            this.pixelWriter.write(region, bytes, region.getStride(), new Point2(region.getLocationX(), region.getLocationY()));
        }
    }

    private void decodeNormal(final Rectangle2 region) {
        boolean is16Bit = this.is16Bit();
        int count = region.getWidth() * region.getHeight();
        Object array;
        // Unlike the upsampled path, this path supports long slots for 16-bit output.
        if (is16Bit) {
            array = new long[count];
        } else {
            array = new int[count];
        }

        int samples = this.getHeader().samplesPerPixel & '\uffff';
        int position = 0;
        int row = 0;
        long arrCapacity = (long) this.bytesPerRow * (long) this.rowsPerStrip;
        ArrayCreator arrayCreator = ArrayFactory2.getCreator(0);
        byte[] interleavedValues = (byte[]) arrayCreator.newRawArray(byte.class, arrCapacity);
        byte[][] tempPlaneContainer = new byte[samples][];

        for (int i = 0; i < samples; ++i) {
            tempPlaneContainer[i] = (byte[]) arrayCreator.newRawArray(byte.class, arrCapacity / (long) samples);
        }

        // Fill value falls back to the default colour index map when there are no settings.
        int value = this.settings != null ?
                this.settings.getFillSource().getFillValue() :
                ColorIndexMap.getDefault().getFillValue();
        long value2 = ValueHelper.toLong(value);
        int[] positionRef = new int[]{0};

        while (position < count) {
            int offset = 0;
            int rowIndex = position / region.getWidth() + region.getTop();
            // Same fill branch as the upsampled path, writing long or int slots to match the array
            // type.
            if (rowIndex < this.stripRowLimit) {
                if (this.stripReader != null) {
                    positionRef[0] = position;
                    this.stripReader.decode(array, count, positionRef);
                    position = positionRef[0];
                    if (position == count) {
                        continue;
                    }
                }

                int positionInToFill = MathUtils.min(
                        (this.stripReaders[row].getEndRow(rowIndex) - region.getTop()) * region.getWidth() - position,
                        count - position);

                int l;
                if (is16Bit) {
                    long[] longs = TypeHelper.cast(array, long[].class);

                    for (l = 0; l < positionInToFill; ++l) {
                        longs[position++] = value2;
                    }
                } else {

                    int[] integers = TypeHelper.cast(array, int[].class);

                    for (l = 0; l < positionInToFill; ++l) {
                        integers[position++] = value;
                    }
                }

                this.needsReposition = true;
            } else {
                boolean isOffsetAtEndOfStrip = false;
                if (this.stripReader != null) {
                    offset = this.stripReader.getOffset();
                    isOffsetAtEndOfStrip = this.stripReader.isEndOfStrip();
                }

                boolean repositioned = false;
                // Same reposition rule as the upsampled path: per-plane stripBytes × samples
                // against the interleaved reader's offset.
                if (this.needsReposition || offset == this.stripBytes * samples && !isOffsetAtEndOfStrip) {
                    repositioned = true;
                    int offsetx = this.stripReaders[0].seek(rowIndex);
                    this.stripReader = this.decoder.createStripReader(this.getHeader(), this.planeMap, this.stripParams, is16Bit);
                    this.stripBytes = MathUtils.min(this.decoder.getRowCount() - offsetx, this.rowsPerStrip) * this.bytesPerRow / samples;
                    this.stripReader.setRow(offsetx);
                    this.needsReposition = false;
                }

                positionRef[0] = position;
                this.stripReader.decode(array, count, positionRef);
                position = positionRef[0];
                if (position < count) {
                    int[] bytesCounts = new int[samples];
                    DecodeResult[] decodeResults = new DecodeResult[samples];
                    // Held in a one-element array so the lambda below can read it, because a
                    // lambda can only use effectively final locals.
                    int[] actualCount = new int[]{MathUtils.min(this.stripReader.getOffset() / samples + tempPlaneContainer[0].length, this.stripBytes) - this.stripReader.getOffset() / samples};

                    for (int plane = 0; plane < samples; ++plane) {
                        if (repositioned) {
                            this.stripReaders[plane].seek(rowIndex);
                        }

                        this.decoder.initialize(this.stripReaders[plane]);
                        // Every plane requests the same count here; no plane is resized.
                        decodeResults[plane] = this.decoder.decodeStrip(tempPlaneContainer[plane], actualCount[0]);
                        bytesCounts[plane] = decodeResults[plane].getByteCount();
                    }

                    // matchAll is true only when every plane returned exactly the requested count.
                    this.matcher.setTarget(actualCount[0]);
                    boolean allComplete = ValueMatcher.matchAll(bytesCounts, this.matcher);
                    int commonCount = actualCount[0];
                    if (!allComplete) {
                        // The shortest incomplete plane limits how much can be interleaved.
                        int[] shortCounts = IntStream.of(bytesCounts).filter(byteCount -> byteCount != actualCount[0]).toArray();
                        Arrays.sort(shortCounts);
                        commonCount = shortCounts[0];
                    }

                    boolean allSixteenBit = true;
                    int[] rawBitsPerSample = this.getHeader().bitsPerSample;
                    // Every entry of bitsPerSample, read as unsigned 16-bit, must be 16 for the
                    // two-byte interleave.
                    for (int bps : rawBitsPerSample) {
                        if ((bps & '\uffff') != 16) {
                            allSixteenBit = false;
                            break;
                        }
                    }

                    int interleavedIdx;
                    int i;
                    int p;
                    if (allSixteenBit) {
                        // 16-bit samples are interleaved two bytes at a time.
                        interleavedIdx = 0;

                        // Each sample's two bytes stay together: p0[0], p0[1], p1[0], p1[1], and
                        // so on.
                        for (i = 0; i < commonCount; i += 2) {
                            for (p = 0; p < samples; ++p) {
                                interleavedValues[interleavedIdx++] = tempPlaneContainer[p][i];
                                interleavedValues[interleavedIdx++] = tempPlaneContainer[p][i + 1];
                            }
                        }
                    } else {
                        interleavedIdx = 0;

                        for (i = 0; i < commonCount; ++i) {
                            for (p = 0; p < samples; ++p) {
                                interleavedValues[interleavedIdx++] = tempPlaneContainer[p][i];
                            }
                        }
                    }

                    positionRef[0] = position;
                    this.stripReader.decode(interleavedValues, samples * actualCount[0], array, count, positionRef);
                    position = positionRef[0];
                    if (!allComplete) {
                        // The corrupted plane is the first one whose count equals the shortest
                        // count; row keeps it for later fill lengths.
                        row = -1;
                        for (i = 0; i < bytesCounts.length; ++i) {
                            if (bytesCounts[i] == commonCount) {
                                row = i;
                                break;
                            }
                        }

                        if (this.settings == null || this.settings.getErrorTolerance() == 0) {
                            throw new ImageFormatException(Constants.format("The strip {0} in {1} colour plane has Corrupted data and cannot be decoded. Error: {2}",
                                    new Object[]{this.stripReaders[row].getIndex(), row, decodeResults[row].getError()}));
                        }

                        // Rows up to the end of that strip are filled on later passes, and every
                        // plane is sought again after them.
                        this.stripRowLimit = this.stripReaders[row].getEndRow(rowIndex);
                        this.needsReposition = true;
                    }
                }
            }
        }

        // Runs once after every slot is decoded or filled, passing the region length and a
        // possibly-null buffer holder.
        writeOutput(array, region.getLength(), this.decoder, this.pixelWriter, is16Bit, this.bufferHolder, this.getFormat());
    }

    @Override
    public long getPixelSize() {
        return this.is16Bit() ? 8L : 4L;
    }

    @Override
    protected void releaseResources() {
        if (this.bufferHolder != null) {
            this.bufferHolder.dispose();
        }

        super.releaseResources();
    }

    /**
     * Integer equality against a settable target, used as the condition for ValueMatcher.matchAll.
     */
    private static class TargetIndexPredicate implements ValueMatcher.IntCondition {
        private int target;

        public void setTarget(final int target) {
            this.target = target;
        }

        @Override
        public boolean invoke(final int i) {
            return i == this.target;
        }
    }
}
