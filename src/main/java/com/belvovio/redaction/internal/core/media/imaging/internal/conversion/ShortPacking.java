package com.belvovio.redaction.internal.core.media.imaging.internal.conversion;

import com.belvovio.redaction.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.media.imaging.coreexceptions.InvalidStateException;

/**
 * Basic short packer.
 */
public final class ShortPacking {
    /**
     * Spreads eight shorts to unpacked data format if possible.
     *
     * @param packedData The potential packed data.
     * @param unpacked   The array of unpacked data.
     */
    public static boolean spreadIfEight(short[] packedData, short[] unpacked) {
        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }

        if (packedData.length != 8) {
            return false;
        }

        for (int i = 0; i < packedData.length; ++i) {
            unpacked[i << 3] = packedData[i];
        }
        return true;
    }

    /**
     * Copies data into the destination array if its length does not exceed the unpacked length.
     *
     * @param data          The array to copy.
     * @param unpackedLength The unpacked data length.
     * @param dest          The destination array.
     */
    public static void copyInto(short[] data, int unpackedLength, short[] dest) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (data.length > unpackedLength) {
            throw new InvalidStateException("Data length is greater than unpacked length");
        }

        System.arraycopy(data, 0, dest, 0, data.length);
    }
}
