/*
 * Keeps copies of an image's pixels in rectangular entries, one per storage kind (int, long, or
 * packed bytes with a pixel format) and bounds. It also records which parts of each entry have
 * been written. Every public call first turns the requested area into entry bounds through
 * clipRegion, then looks up the entry under a lock. Write calls create a missing entry, copy the
 * caller's data into it and record the rows they touched. Patch calls only use existing entries
 * and move pixels between the entry and the caller's buffer for the recorded parts alone; the int
 * and long patch paths copy from the entry into the caller's array. Because coverage lives in each
 * entry's row record, a patch over an area never written copies nothing.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.imaging.internal.buffers.ImageBuffer;
import com.belvovio.redaction.internal.imaging.internal.buffers.ImageBufferCopier;
import com.belvovio.redaction.internal.imaging.internal.dictionaries.TagDictionary;
import com.belvovio.redaction.internal.imaging.internal.helpers.ObjectEquality;
import com.belvovio.redaction.internal.imaging.internal.intbuffers.IntBuffer;
import com.belvovio.redaction.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.redaction.internal.imaging.internal.lang.ValueBase;
import com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

// Caches pixel data of an image per region and tracks which rows of each region have been written.
public class PixelCache {
    /**
     * Held weakly, so the cache does not keep the image reachable. getImage returns null once the
     * image has been collected, and clipRegion calls getBounds on that result.
     */
    private final WeakReference<ImageContainer> image;
    private final GenericList<CacheEntry> entries;

    /**
     * Guards only the lookup-or-create step. Copying into or out of an entry happens after the
     * lock is released.
     */
    private final Object lock = new Object();
    /**
     * Either a single rectangle covering the size read from the image metadata, or null. When
     * null, clipRegion partitions each request instead.
     */
    private final Rectangle[] clipRegions;

    public PixelCache(ImageContainer image) {
        this.image = new WeakReference<ImageContainer>(image);
        this.entries = new GenericList<CacheEntry>(2);
        Rectangle[] regions = null;
        // Metadata is looked up on the image as a RasterImage. A missing result, a missing size,
        // or a zero or negative dimension leaves regions null.
        Object rasterImager = com.belvovio.redaction.internal.imaging.internal.metadata.ImageMetadataReader.getMetadata(TypeHelper.tryCast(image, RasterImage.class));
        if (rasterImager != null) {
            com.belvovio.redaction.internal.imaging.internal.metadata.ImageSize adapter = com.belvovio.redaction.internal.imaging.internal.metadata.ImageMetadataReader.getImageSize(rasterImager);
            if (adapter != null) {
                int w = adapter.getWidth(), h = adapter.getHeight();
                if (w > 0 && h > 0) {
                    regions = new Rectangle[]{new Rectangle(0, 0, w, h)};
                }
            }
        }
        this.clipRegions = regions;
    }

    public ImageContainer getImage() {
        return this.image.get();
    }

    /**
     * Copies cached ints of the entry for bounds into data, which is laid out as region, only for
     * parts recorded as written. With no matching entry the call does nothing, because createNew
     * is false here.
     */
    public final void patchInts(Rectangle bounds, int[] data, Rectangle region) {
        IntPixelCache imageCache = getOrCreateIntEntry(clipRegion(bounds), false);
        if (imageCache == null) {
            return;
        }
        imageCache.patch(region, data);
    }

    /**
     * Long counterpart of patchInts with the same lookup rules. data must be laid out row by row
     * as region.
     */
    public final void patchLongs(Rectangle bounds, long[] data, Rectangle region) {
        LongPixelCache imageCache = getOrCreateLongEntry(clipRegion(bounds), false);
        if (imageCache == null) {
            return;
        }
        imageCache.patch(region, data);
    }

    /**
     * Packed entries match on the settings' pixel format as well as on bounds.
     * settings.getRowBytes gives the row length of data, which is laid out as region.
     */
    public final void patchPacked(Rectangle bounds, byte[] data, Rectangle region, RawDataSettings settings) {
        PackedPixelCache imageCache = getOrCreatePackedEntry(clipRegion(bounds), settings, false);
        if (imageCache == null) {
            return;
        }
        imageCache.patchFrom(data, region, settings);
    }

    /**
     * Wraps the array in an IntBuffer so that ints share the writeRaster path.
     */
    public final void writeInts(Rectangle bounds, int[] data, Rectangle region) {
        writeRaster(bounds, new IntBuffer(data), region);
    }

    /**
     * Creates the int entry for the clipped bounds when it is missing. It then copies data, laid
     * out as region, into the overlap and records those rows.
     */
    public final void writeRaster(Rectangle bounds, ImageBuffer data, Rectangle region) {
        IntPixelCache imageCache = getOrCreateIntEntry(clipRegion(bounds), true);
        if (imageCache == null) {
            return;
        }
        imageCache.patchRaster(region, data);
    }

    /**
     * Creates the long entry if it is missing, copies the overlap of region with the entry into
     * it, and marks those rows.
     */
    public final void writeLongs(Rectangle bounds, long[] data, Rectangle region) {
        LongPixelCache imageCache = getOrCreateLongEntry(clipRegion(bounds), true);
        if (imageCache == null) {
            return;
        }
        imageCache.write(region, data);
    }

    /**
     * The entry is created with the settings' pixel format. A later call with another format
     * therefore gets a separate entry, even for equal bounds.
     */
    public final void writePacked(Rectangle bounds, byte[] data, Rectangle region, RawDataSettings settings) {
        PackedPixelCache imageCache = getOrCreatePackedEntry(clipRegion(bounds), settings, true);
        if (imageCache == null) {
            return;
        }
        imageCache.writeFrom(data, settings.getRowBytes(), region);
    }

    // Clips the area to the image and snaps it to the first partition region that lies fully inside it.
    private Rectangle clipRegion(Rectangle bounds) {
        // Entry bounds come from this result, so two requests reach the same entry only when they
        // clip or snap to an identical rectangle.
        Rectangle clipped = Rectangle.intersect(bounds, this.getImage().getBounds());
        Rectangle finalBounds = clipped.deepClone();
        // The partition is built from the unclipped bounds, while containment below is tested
        // against the clipped area.
        Rectangle[] regions = this.clipRegions != null
                ? this.clipRegions
                : com.belvovio.redaction.internal.imaging.internal.partitioning.RegionPartitioner.partition(bounds);
        // A region counts as contained when intersecting it with the clipped area gives the region
        // back. Example: with clipRegions holding (0,0,100,50), a request for (-10,0,120,60) clips
        // to the full image, so the bounds become (0,0,100,50). A request for (0,0,40,50) contains
        // no region and keeps its clipped bounds.
        for (Rectangle rect : regions) {
            Rectangle intersected = Rectangle.intersect(clipped, rect);
            if (Rectangle.isEqual(intersected, rect)) {
                rect.copyTo(finalBounds);
                break;
            }
        }
        return finalBounds;
    }


    /**
     * Linear scan under the lock for an int entry whose bounds equal bounds exactly; overlapping
     * but unequal entries are not reused. When none matches, createNew decides between adding a
     * new zero-filled entry and returning null.
     */
    private IntPixelCache getOrCreateIntEntry(Rectangle bounds, boolean createNew) {
        IntPixelCache imageCache = null;
        synchronized (lock) {
            Iterator<CacheEntry> iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                CacheEntry entry = iterator.next();
                if (!(entry instanceof IntPixelCache)) {
                    continue;
                }

                IntPixelCache current = (IntPixelCache) entry;
                if (Rectangle.isEqual(current.getBounds(), bounds)) {
                    imageCache = current;
                    break;
                }
            }

            if (imageCache == null && createNew) {
                IntPixelCache created = new IntPixelCache(bounds);
                this.entries.addItem(created);
                imageCache = created;
            }
        }
        return imageCache;
    }

    /**
     * Same scan as getOrCreateIntEntry, limited to long entries.
     */
    private LongPixelCache getOrCreateLongEntry(Rectangle bounds, boolean createNew) {
        LongPixelCache imageCache = null;

        synchronized (lock) {
            Iterator<CacheEntry> iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                CacheEntry entry = iterator.next();
                if (!(entry instanceof LongPixelCache)) {
                    continue;
                }

                LongPixelCache current = (LongPixelCache) entry;
                if (Rectangle.isEqual(current.getBounds(), bounds)) {
                    imageCache = current;
                    break;
                }
            }

            if (imageCache == null && createNew) {
                LongPixelCache created = new LongPixelCache(bounds);
                this.entries.addItem(created);
                imageCache = created;
            }
        }
        return imageCache;
    }

    /**
     * Matches both pixel format and bounds, so packed entries with equal bounds but different
     * formats can coexist in entries.
     */
    private PackedPixelCache getOrCreatePackedEntry(Rectangle bounds, RawDataSettings settings, boolean createNew) {
        PackedPixelCache imageCache = null;

        synchronized (lock) {
            Iterator<CacheEntry> iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                CacheEntry entry = iterator.next();
                if (!(entry instanceof PackedPixelCache)) {
                    continue;
                }
                PackedPixelCache current = (PackedPixelCache) entry;
                if (PixelFormat.isEqual((current).getFormat(), settings.getPaletteType())
                        && Rectangle.isEqual(current.getBounds(), bounds)) {
                    imageCache = current;
                    break;
                }
            }

            if (imageCache == null && createNew) {
                PackedPixelCache created = new PackedPixelCache(bounds, settings.getPaletteType());
                this.entries.addItem(created);
                imageCache = created;
            }
        }
        return imageCache;
    }
    
    /**
     * Stores ints row-major with the entry width as stride, so pixel (x, y) sits at (y - top) *
     * width + (x - left).
     */
    private static class IntPixelCache extends AbstractPixelCache {
        private final int[] pixels;

        public IntPixelCache(Rectangle bounds) {
            super(bounds);
            this.pixels = new int[bounds.getWidth() * bounds.getHeight()];
        }

        /**
         * Reads: copies from the cache into values, which is laid out as rect, for each recorded
         * part of rect.
         */
        public void patch(Rectangle rect, int[] values) {
            copyInto(rect, values, this.pixels);
        }

        /**
         * Writes the overlap of bounds with the entry from data into the cache row by row, then
         * records it. With no overlap there is no copy and no row update.
         */
        public final void patchRaster(Rectangle bounds, ImageBuffer data) {
            IntBuffer buffer = new IntBuffer(this.pixels);

            Rectangle intersected = Rectangle.intersect(this.getBounds(),bounds);
            if ((intersected.getWidth() <= 0) || (intersected.getHeight() <= 0)) return;

            Rectangle cacheBounds = this.getBounds();
            int sourceStride = bounds.getWidth();
            int destStride = cacheBounds.getWidth();
            int rowLength = intersected.getWidth();
            // Each offset indexes its own buffer's layout. Example: entry (10,10,100,50) and
            // bounds (0,0,200,100) give sourceOffset 10*200+10 = 2010 and destOffset 0, then each
            // row advances by 200 and by 100.
            int sourceOffset = (intersected.getTop() - bounds.getTop()) * bounds.getWidth() + (intersected.getLeft() - bounds.getLeft());
            int destOffset = (intersected.getTop() - cacheBounds.getTop()) * cacheBounds.getWidth() + (intersected.getLeft() - cacheBounds.getLeft());
            if (rowLength > 0) {
                int bottom = intersected.getBottom();
                for (int y = intersected.getTop(); y < bottom; y++) {
                    ImageBufferCopier.copy(data, sourceOffset, buffer, destOffset, rowLength);
                    sourceOffset += sourceStride;
                    destOffset += destStride;
                }
            }
            updateRowStates(intersected);

        }

    }


    /**
     * Long-valued counterpart of the int entry. patch reads recorded parts out of the cache; write
     * stores into it and marks rows.
     */
    private static class LongPixelCache extends AbstractPixelCache {
        private final long[] pixels;

        public LongPixelCache(Rectangle bounds) {
            super(bounds);
            this.pixels = new long[bounds.getWidth() * bounds.getHeight()];
        }

        public void patch(Rectangle rect, long[] values) {
            copyInto(rect, values, this.pixels);
        }

        public void write(Rectangle rect, long[] values) {
            copySubregion(rect, values, this.pixels);
        }
    }


    /**
     * Holds pixels of one PixelFormat packed bit by bit, with each row rounded up to whole bytes.
     */
    private static class PackedPixelCache extends CacheEntry {

        private final byte[] data;
        private final int rowBytes;
        private final PixelFormat format;

        public PackedPixelCache(Rectangle bounds, PixelFormat paletteType) {
            super(bounds);
            this.format = paletteType;
            // Rounds bits up to bytes: 4 bits per pixel and width 5 give (20 + 7) / 8 = 3 bytes
            // per row.
            this.rowBytes = (paletteType.getBitsPerPixel() * bounds.getWidth() + 7) / 8;
            this.data = new byte[this.rowBytes * bounds.getHeight()];
        }

        /**
         * For each row of rect, computes that row's bit position in each buffer's own layout. It
         * positions a BitStream over dstData there and calls readBitRange with srcData at the
         * matching offset, for regionStrideInBits bits. Offsets are in bits because a pixel need
         * not start on a byte boundary.
         */
        private static void copyPacked(byte[] srcData, int srcRowBytes, Rectangle srcBounds,
                                       byte[] dstData, int dstRowBytes, Rectangle dstBounds, Rectangle rect, PixelFormat format) {
            int bpp = format.getBitsPerPixel();
            int xOffsetInBits = (rect.getLeft() - dstBounds.getLeft()) * bpp;
            int xOffsetInSrcBits = (rect.getLeft() - srcBounds.getLeft()) * bpp;
            int regionStrideInBits = rect.getWidth() * bpp;

            BitStream dstDataStream = new BitStream((dstData));

            for (int rowStart = 0; rowStart < rect.getHeight(); rowStart++) {
                // Long arithmetic keeps row * rowBytes * 8 from overflowing int. Example: 1 bit
                // per pixel, dstRowBytes 3, and rect two rows below and 5 pixels right of
                // dstBounds give row 0 a seek to 2*3*8 + 5 = 53.
                long seekOffsetInBits = (rect.getTop() - dstBounds.getTop() + rowStart) * (long) dstRowBytes * 8L + xOffsetInBits;
                long srcOffsetInBits = (rect.getTop() - srcBounds.getTop() + rowStart) * (long) srcRowBytes * 8L + xOffsetInSrcBits;
                dstDataStream.setPosition(seekOffsetInBits);
                dstDataStream.readBitRange(srcData, srcOffsetInBits, regionStrideInBits);
            }
        }

        public PixelFormat getFormat() {
            return this.format;
        }

        /**
         * Visits only the recorded parts of region, treating data as a buffer laid out as region
         * with the settings' row length.
         */
        public void patchFrom(byte[] data, Rectangle region, RawDataSettings settings) {
            Iterator<Rectangle> iterator = collectRegions(region).iterator();
            while (iterator.hasNext()) {
                Rectangle regionPart = iterator.next();
                copyPacked(data, settings.getRowBytes(), region, this.data, this.rowBytes,
                        this.getBounds(), regionPart, this.format);
            }
        }

        /**
         * Clips region to the entry and passes the cache as srcData and the caller's buffer as
         * dstData. It then records the clipped rows; with no overlap nothing is copied or
         * recorded.
         */
        public void writeFrom(byte[] data, int rowBytes, Rectangle region) {
            Rectangle intersected = Rectangle.intersect(this.getBounds(), region);
            if ((intersected.getWidth() <= 0) || (intersected.getHeight() <= 0)) return;
            copyPacked(this.data, this.rowBytes, this.getBounds(), data, rowBytes,
                    region, intersected, this.format);
            updateRowStates(intersected);
        }
    }

    /**
     * Shared copy logic for entries backed by a primitive array.
     */
    private abstract static class AbstractPixelCache extends CacheEntry {

        public AbstractPixelCache(Rectangle bounds) {
            super(bounds);
        }

        // Copies the rows of rect from an array laid out as sourceBounds into an array laid out as destBounds.
        private static void copy(Object source, Rectangle sourceBounds, Object dest,
                                 Rectangle destBounds, Rectangle rect) {
            // System.arraycopy needs source and dest to be arrays of the same primitive type, so
            // an int entry only works with int[] data and a long entry with long[].
            int sourceStride = sourceBounds.getWidth();
            int destStride = destBounds.getWidth();
            int rowLength = rect.getWidth();
            // Example: sourceBounds (0,0,8,4), destBounds (2,1,4,2) and rect (2,1,4,2) give
            // sourceOffset 1*8+2 = 10 and destOffset 0, with strides 8 and 4.
            int sourceOffset = (rect.getTop() - sourceBounds.getTop()) * sourceBounds.getWidth() + (rect.getLeft() - sourceBounds.getLeft());
            int destOffset = (rect.getTop() - destBounds.getTop()) * destBounds.getWidth() + (rect.getLeft() - destBounds.getLeft());
            if (rowLength > 0) {
                int bottom = rect.getBottom();
                for (int y = rect.getTop(); y < bottom; y++) {
                    System.arraycopy(source, sourceOffset, dest, destOffset, rowLength);
                    sourceOffset += sourceStride;
                    destOffset += destStride;
                }
            }
        }

        /**
         * Copies from cache, laid out as the entry bounds, into data, laid out as rect, once per
         * recorded part. Unwritten parts of data keep their old values.
         */
        protected void copyInto(Rectangle rect, Object data, Object cache) {
            Iterator<Rectangle> iterator = collectRegions(rect).iterator();
            while (iterator.hasNext()) {
                Rectangle regionPart = iterator.next();
                AbstractPixelCache.copy(cache, this.getBounds(), data, rect, regionPart);
            }
        }

        /**
         * Copies data, laid out as rect, into cache over the part of rect inside the entry, and
         * records that part as written.
         */
        protected void copySubregion(Rectangle rect, Object data, Object cache) {
            Rectangle intersected = Rectangle.intersect(this.getBounds(), rect);
            if ((intersected.getWidth() <= 0) || (intersected.getHeight() <= 0)) return;
            AbstractPixelCache.copy(data, rect, cache, this.getBounds(), intersected);
            updateRowStates(intersected);
        }
    }


    /**
     * Base of every entry: fixed bounds plus a record of written pixels. The record is kept either
     * as the fully-covered marker emptyBounds or per row in rowStates.
     */
    private abstract static class CacheEntry {

        /**
         * Keyed by absolute row y. A missing key means the row has never been written.
         */
        private final TagDictionary<RowState> rowStates;
        /**
         * Starts empty and becomes equal to the entry bounds once a write covers the whole entry.
         * updateRowStates and collectRegions both read that equality as fully covered.
         */
        private final Rectangle emptyBounds;
        private final Rectangle bounds;

        protected CacheEntry(Rectangle bounds) {
            this.rowStates = new TagDictionary<RowState>();
            this.emptyBounds = Rectangle.getEmpty();
            this.bounds = new Rectangle();
            bounds.copyTo(this.bounds);
        }

        public final Rectangle getBounds() {
            return this.bounds;
        }

        /**
         * Merges regionPart into the coverage record. Each row state is rebuilt from a copy and
         * stored as a new snapshot, so the span arrays of stored states are replaced rather than
         * changed in place.
         */
        protected void updateRowStates(Rectangle regionPart) {
            // Equal means the entry is already fully covered and there is nothing left to record.
            if (!Rectangle.isNotEqual(emptyBounds, bounds))
                return;
            // The whole entry has been written - mark it as fully covered
            if (Rectangle.isEqual(regionPart, this.bounds)) {
                this.bounds.copyTo(this.emptyBounds);
                return;
            }

            // Checks left and right edges, not only width, so a write across the full entry width
            // marks its rows full at once.
            boolean wholeWidth = (regionPart.getLeft() == this.bounds.getLeft()) && (regionPart.getRight() == this.bounds.getRight());
            int x1 = regionPart.getLeft();
            int x2 = regionPart.getRight();
            // Update row states
            for (int y = regionPart.getTop(); y < regionPart.getBottom(); y++) {
                // A row without a stored state starts as not full with no spans.
                RowState rowState = new RowState();
                if (this.rowStates.containsKey(y))
                    this.rowStates.get(y).copyStateTo(rowState);

                // A region spanning the whole width marks the row as full and clears its spans
                if (wholeWidth) {
                    rowState.fullRow = true;
                    rowState.spans = null;
                } else if (!rowState.fullRow) {
                    // If band is partial, then we need to add spans
                    int[] spans = rowState.spans;
                    int[] newSpans;
                    if (spans == null) {
                        newSpans = new int[]{x1, x2};
                    } else {
                        // spans holds sorted left/right pairs. Binary search finds where x1 and x2
                        // fall, and ~ turns a miss into its insertion point: even positions lie
                        // between spans, odd ones inside a span.
                        int index1 = Arrays.binarySearch(spans, x1);
                        int index2 = Arrays.binarySearch(spans, x2);

                        // Obtain index of point in array where we finally want to insert
                        if (index1 < 0)
                            index1 = ~index1;
                        if (index2 < 0)
                            index2 = ~index2;

                        // If the found point is equal to X2, step on next index
                        if ((index2 < spans.length) && (index2 % 2 == 0)) {
                            if (spans[index2] == x2) {
                                index2++;
                            } else if (index2 > 0) {
                                index2--;
                            }
                        }

                        // If X1 falls inside a span, step back to the start of that span
                        if ((index1 < spans.length) && (index1 % 2 != 0)) {
                            if (index1 > 0)
                                index1--;
                        }

                        // Example: spans [10,20] and a write from 15 to 25 give index1 1, stepped
                        // back to 0, and index2 2. mergedLeft is min(10,15) = 10 and mergedRight
                        // stays 25, so the new spans are [10,25].
                        int mergedRight = x2;
                        if (index2 > 0 && index2 < spans.length) {
                            mergedRight = Math.max(spans[index2], mergedRight);
                        }

                        int mergedLeft = x1;
                        if (index1 < spans.length) {
                            mergedLeft = Math.min(spans[index1], mergedLeft);
                        }

                        // Preallocate buffer
                        int prependLength = Math.max(index1, 0);
                        int appendLength = 0;
                        if (index2 == 0) {
                            appendLength = spans.length;
                        } else if (index2 < spans.length - 2) {
                            appendLength = spans.length - index2 - 1;
                        }

                        // Example: spans [10,20] and a write from 30 to 40 give both indexes 2, so
                        // both old values are prepended and the result is [10,20,30,40]. With
                        // spans [30,40] and a write from 10 to 20, both indexes are 0, so all of
                        // spans is appended, giving [10,20,30,40].
                        int[] inlineSpans = new int[prependLength + appendLength + 2];
                        if (prependLength > 0)
                            System.arraycopy(spans, 0, inlineSpans, 0, prependLength);

                        if (appendLength > 0)
                            System.arraycopy(spans, spans.length - appendLength, inlineSpans, inlineSpans.length - appendLength, appendLength);

                        inlineSpans[prependLength] = mergedLeft;
                        inlineSpans[prependLength + 1] = mergedRight;
                        newSpans = inlineSpans;

                        // If the row is actually full row, mark row state as full row
                        if (newSpans.length == 2 && newSpans[0] == this.bounds.getLeft() && newSpans[1] == this.bounds.getRight()) {
                            newSpans = null;
                            rowState.fullRow = true;
                        }
                    }

                    rowState.spans = newSpans;
                }
                // Stored as a fresh snapshot, so the working rowState is not shared with the
                // dictionary.
                this.rowStates.set(y, rowState.snapshot());
            }
        }

        /**
         * Returns the written parts of region. When the entry is fully covered, that is the whole
         * overlap with the entry. Otherwise it is one rectangle one pixel high per full row or per
         * span, each cut to region. Rows with no state are skipped, so an untouched area yields an
         * empty list and readers copy nothing.
         */
        protected GenericList<Rectangle> collectRegions(Rectangle region) {
            GenericList<Rectangle> regions = new GenericList<Rectangle>();
            Rectangle regionPart = Rectangle.intersect(region, this.bounds);
            if ((regionPart.getWidth() <= 0) || (regionPart.getHeight() <= 0)) return regions;

            // The whole entry is covered - just return what was asked for
            if (Rectangle.isEqual(emptyBounds, bounds)) {
                regions.addItem(regionPart);
            } else {
                int x1 = regionPart.getLeft();
                int x2 = regionPart.getRight();
                int y1 = regionPart.getTop();
                int y2 = regionPart.getBottom();
                final int rectWidth = x2 - x1;
                for (int y = y1; y < y2; y++) {
                    if (!rowStates.containsKey(y)) continue;
                    RowState rowState = rowStates.get(y);
                    if (rowState.fullRow) {
                        // Built from the overlap already clipped to region and the entry, so the
                        // extra intersect only filters out empty results.
                        Rectangle rowRect = new Rectangle(x1, y, rectWidth, 1);
                        Rectangle intersected = Rectangle.intersect(rowRect, region);
                        if ((intersected.getWidth() <= 0) || (intersected.getHeight() <= 0)) continue;
                        regions.addItem(intersected);
                    } else {
                        int[] spans = rowState.spans;
                        // Entries 2x and 2x+1 are the left and right edges of one span.
                        for (int x = 0; x < spans.length / 2; x++) {
                            Rectangle rowRect = Rectangle.fromLeftTopRightBottom(spans[x * 2], y, spans[x * 2 + 1], y + 1);
                            Rectangle intersected = Rectangle.intersect(rowRect, region);
                            if ((intersected.getWidth() <= 0) || (intersected.getHeight() <= 0)) continue;
                            regions.addItem(intersected);
                        }
                    }
                }
            }
            return regions;
        }

        /**
         * Coverage of one row: either fullRow, or the sorted spans covered so far.
         */
        private static class RowState extends ValueBase {
            private boolean fullRow;
            private int[] spans;

            public void copyStateTo(RowState clone) {
                clone.fullRow = this.fullRow;
                clone.spans = spans; // Note, used as immutable object
            }

            public RowState snapshot() {
                RowState clone = new RowState();
                copyStateTo(clone);
                return clone;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (!(obj instanceof RowState))
                    return false;
                RowState other = (RowState) obj;
                if (other.fullRow != this.fullRow)
                    return false;
                if (!ObjectEquality.areEqual(other.spans, this.spans))
                    return false;
                return true;
            }

            @Override
            public int hashCode() {
                // fullRow picks one of two constants, which is XORed with the content hash of
                // spans. Two states with the same flag and equal span contents therefore hash
                // alike.
                return (this.fullRow ? 0xFE000000 : 0xFF000000) ^ (this.spans != null ? Arrays.hashCode(this.spans) : 0);
            }

            /**
             * Gives ValueBase callers the same snapshot behaviour as snapshot and copyStateTo.
             * copyValueTo expects a RowState.
             */
            @Override
            public Object cloneValue() {
                return this.snapshot();
            }

            @Override
            public void copyValueTo(Object obj) {
                this.copyStateTo((RowState) obj);
            }
        }

    }

}
