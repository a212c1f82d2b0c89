/*
 * Meters image processing by the growth of stream and buffer sizes and by counts of written items,
 * and reports each increment to the metered service that LoadCallback supplies. A static
 * initializer hooks four handlers onto the read, size-change, write and write-count events. The
 * read, write and size handlers all pass to meter, while the count handler passes to meterCount.
 * Each size-based event carries a one-element long array holding the last size already metered,
 * which meter updates in place so that only new growth is counted. Metering runs only while the
 * lowest bit of the license state is set.
 */
package com.belvovio.redaction.internal.c.a.i.internal.metering;

import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.external.vendor.imaging.LicenseState;
import com.belvovio.redaction.internal.external.vendor.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.licensing.LoadCallback;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.buffers.ProductInfo;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.buffers.SizeHandler;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.buffers.StreamReadHandler;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.buffers.StreamWriteHandler;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.buffers.CountHandler;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.buffers.ProductTypes;
import com.belvovio.redaction.internal.external.vendor.imaging.WriteEvents;
import com.belvovio.redaction.internal.external.vendor.imaging.system.io.Stream;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Imaging metering class. 
 */
public final class Metering {
    /**
     * Lock object.
     */
    public static final Object lock = new Object();

    /**
     * Guards meterCount only, so count metering never waits on the lock held by size metering.
     */
    private final static Object countLock = new Object();

    /**
     * Indicates whether a feature is initialized.
     */
    private static boolean initialized = false;

    /**
     * Stores metered bytes count.
     */
    private static BigDecimal meteredBytes = BigDecimal.ZERO;
    
    /**
     * Running total of the counts passed to meterCount, updated under countLock.
     */
    private static BigDecimal meteredUnits = BigDecimal.ZERO;

    /**
     * Stream read handler.
     */
    private final static StreamReadHandler streamReadHandler = new StreamReadHandler() {
        @Override
        public void onRead(long[] lastPosition, Stream stream) {
           meter(lastPosition, stream.getLength());
        }
    };

    /**
     * Stream write handler.
     */
    private final static StreamWriteHandler streamWriteHandler = new StreamWriteHandler() {
        @Override
        public void onWrite(long[] lastPosition, Stream stream) {
           meter(lastPosition, stream.getLength());
        }
    };

    /**
     * Image metering count handler.
     */
    private final static CountHandler countHandler = new CountHandler() {
        @Override
        public void onCount(int count) {
          meterCount(count);
        }
    };

    /**
     * Size change handler.
     */
    private final static SizeHandler sizeHandler = new SizeHandler() {
        @Override
        public void onSizeChanged(long[] lastSize, long size) {
           meter(lastSize, size);
        }
    };

    // Perform installation of Internal metering handlers
    static {
        // Records product identity in the shared ProductInfo instance before any handler is hooked
        // up.
        ProductInfo storage = ProductInfo.getInstance();
        storage.productName = "Aspose.Imaging for Java";
        storage.productType = ProductTypes.IMAGING;

        // Checking initialized under the lock means this block installs the handlers at most once.
        synchronized (lock) {
            if (!initialized) {
                // Remove first so that each handler is registered only once.
                RasterImage.streamReadEvent.remove(streamReadHandler);
                RasterImage.sizeEvent.remove(sizeHandler);
                WriteEvents.streamWriteEvent.remove(streamWriteHandler);
                WriteEvents.writeCountEvent.remove(countHandler);

                RasterImage.streamReadEvent.add(streamReadHandler);
                RasterImage.sizeEvent.add(sizeHandler);
                WriteEvents.streamWriteEvent.add(streamWriteHandler);
                WriteEvents.writeCountEvent.add(countHandler);
                initialized = true;
            }
        }
    }

    /**
     * Get imaging state.
     */
    public static int getState() {
        // Returns the raw license state; meter and meterCount treat its lowest bit as the switch
        // for metering.
        return LicenseState.getState();
    }

    /**
     * Perform metering if necessary.
     */
    private static void meter(long[] lastSize, long newSize) {
        // Metering is active only when the lowest state bit is set.
        if ((LicenseState.getState() & 1) != 0) {
            // All size metering shares this one static lock, so checking lastSize[0], reporting
            // and updating it happen as one step, and two events sharing an array cannot both
            // count the same growth.
            synchronized (lock) {
                // Shrinking or unchanged sizes are ignored and leave lastSize[0] as it is, so a
                // later regrowth is counted only past the previous high mark.
                if (newSize > lastSize[0]) {
                    long diff = newSize - lastSize[0];
                    // The difference is divided by 4 to three decimals with HALF_UP rounding and
                    // then scaled by 1048576; for example a growth of 10 gives 2.500 and then
                    // 2621440.000.
                    BigDecimal deltaPixels = BigDecimal.valueOf(diff).divide(BigDecimal.valueOf(4), 3, RoundingMode.HALF_UP);
                    BigDecimal deltaKB = deltaPixels.multiply(BigDecimal.valueOf(1024.0 * 1024));

                    // If no service is available the call throws before the total and lastSize[0]
                    // change, so the same growth is offered again on the next event.
                    if (LoadCallback.getMeteredService() == null) {
                        throw new InvalidStateException("Metered service is not ready for use");
                    }
                    LoadCallback.getMeteredService().addConsumption(deltaKB);

                    // Store bytes metered
                    Metering.meteredBytes = Metering.meteredBytes.add(deltaKB);
                    // Stores the new high mark in the caller's array, which keeps repeated events
                    // from metering the same bytes twice.
                    lastSize[0] = newSize;
                }
            }
        }
    }
    
    /**
     * Reports a count to the metered service and adds it to meteredUnits; unlike meter there is no
     * last-value check, so every call is counted as given.
     */
    static void meterCount(int count) {
        if ((LicenseState.getState() & 1) != 0) {
            synchronized (countLock) {
                if (LoadCallback.getMeteredService() == null) {
                    throw new InvalidStateException("Metered service is not ready for use");
                }
                LoadCallback.getMeteredService().addCount(count);
                // Store amount of units metered
                Metering.meteredUnits = Metering.meteredUnits.add(BigDecimal.valueOf(count));
            }
        }
    }

}
