/*
 * Base for PSD channel data written through a shared BinaryWriter. At construction it checks its
 * inputs, records the writer's current position, and derives bytes per pixel from the header. The
 * data size and subclasses build on these values. Locking goes through the writer's sync root.
 */
package com.belvovio.redaction.internal.c.a.i.internal.psd;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.lib.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.lib.core.imaging.internal.psdformat.PsdHeader;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts.SyncRootProvider;

public abstract class PsdChannelData implements ObjectComparer, SyncRootProvider {

    private final BinaryWriter streamContainer;
    private final PsdHeader psdHeader;
    private final long baseOffset;
    private final int bytesPerPixel;
    private final Object lockObject = new Object();
    private long savedPosition;

    /**
     * Null writer or header throws ArgumentNullException. The starting position is read while
     * holding the writer's sync root, so another holder of that lock cannot move it mid-read.
     */
    public PsdChannelData(BinaryWriter streamContainer, long baseOffset, PsdHeader psdHeader) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        if (psdHeader == null) {
            throw new ArgumentNullException("psdHeader");
        }
        synchronized (streamContainer.getSyncRoot()) {
            this.streamContainer = streamContainer;
            savedPosition = streamContainer.getPosition();
        }
        this.psdHeader = psdHeader;
        this.baseOffset = baseOffset;

        // A single channel rounds bits up to whole bytes: 1 bit gives 1 byte and 16 bits give 2.
        // Several channels use truncating division, so 4 channels of 16 bits give 8.
        if (this.psdHeader.getChannelCount() == 1) {
            bytesPerPixel = ((psdHeader.getBitsPerChannel() + 7) / 8);
        } else {
            bytesPerPixel = (psdHeader.getBitsPerChannel() * psdHeader.getChannelCount()) / 8;
        }
    }

    @Override
    public long getDataSize() {
        // The result is base offset plus bytes per pixel times pixel count. Height is widened to
        // long before multiplying, so large images do not overflow int. For offset 100, 3 bytes
        // per pixel and 10 by 20 pixels, the size is 700.
        return baseOffset + bytesPerPixel * ((long) psdHeader.getHeight() * psdHeader.getWidth());
    }

    protected BinaryWriter getStreamContainer() {
        return streamContainer;
    }

    protected PsdHeader getPsdHeader() {
        return psdHeader;
    }

    protected long getBaseOffset() {
        return baseOffset;
    }

    protected int getBytesPerPixel() {
        return bytesPerPixel;
    }

    protected long getSavedPosition() {
        return savedPosition;
    }

    @Override
    public Object getSyncRoot() {
        // The constructor rejects a null writer, so this returns the writer's sync root and
        // callers share one lock with every other user of that writer.
        return streamContainer != null ? streamContainer.getSyncRoot() : lockObject;
    }
}
