package com.belvovio.redaction.internal.imaging;

import java.io.IOException;
import java.io.InputStream;

/**
 * Readable helper of the imaging stand-in: tells an image format from the first bytes of a stream
 * (magic numbers only, never by asking ImageIO readers) and names the format codes the callers use.
 */
public final class ImageFormats {
    public static final long UNKNOWN = 0;
    public static final long BMP = 2;
    public static final long GIF = 4;
    public static final long JPEG = 8;
    public static final long PNG = 16;
    public static final long TIFF = 32;
    public static final long JPEG2000 = 512;
    /** The multi-frame format with its own save options: WebP, read through TwelveMonkeys. */
    public static final long WEBP = 8192;
    public static final long DJVU = 1L << 20;
    public static final long DICOM = 1L << 21;

    private static final int HEAD = 132;

    private ImageFormats() {
    }

    /** Reads up to the first 132 bytes of the stream and detects the format from them. */
    public static long detect(InputStream stream) {
        byte[] head = new byte[HEAD];
        int length = 0;
        try {
            int read;
            while (length < HEAD && (read = stream.read(head, length, HEAD - length)) > 0) {
                length += read;
            }
        } catch (IOException e) {
            return UNKNOWN;
        }
        return detect(head, length);
    }

    public static long detect(byte[] data, int length) {
        if (starts(data, length, 0, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) {
            return PNG;
        }
        if (starts(data, length, 0, 0xFF, 0xD8, 0xFF)) {
            return JPEG;
        }
        if (starts(data, length, 0, 'G', 'I', 'F', '8') && length > 5
                && (data[4] == '7' || data[4] == '9') && data[5] == 'a') {
            return GIF;
        }
        // "BM", then the four reserved bytes, which are zero in every bitmap file
        if (starts(data, length, 0, 'B', 'M') && length >= 10
                && data[6] == 0 && data[7] == 0 && data[8] == 0 && data[9] == 0) {
            return BMP;
        }
        if (starts(data, length, 0, 'I', 'I', 42, 0) || starts(data, length, 0, 'M', 'M', 0, 42)
                || starts(data, length, 0, 'I', 'I', 43, 0) || starts(data, length, 0, 'M', 'M', 0, 43)) {
            return TIFF;
        }
        if (starts(data, length, 0, 'R', 'I', 'F', 'F') && starts(data, length, 8, 'W', 'E', 'B', 'P')) {
            return WEBP;
        }
        if (starts(data, length, 0, 0, 0, 0, 0x0C, 'j', 'P', ' ', ' ', 0x0D, 0x0A, 0x87, 0x0A)
                || starts(data, length, 0, 0xFF, 0x4F, 0xFF, 0x51)) {
            return JPEG2000;
        }
        if (starts(data, length, 0, 'A', 'T', '&', 'T', 'F', 'O', 'R', 'M')) {
            return DJVU;
        }
        if (starts(data, length, 128, 'D', 'I', 'C', 'M')) {
            return DICOM;
        }
        return UNKNOWN;
    }

    /** The ImageIO format name of a code, or null for the formats no served package reads. */
    public static String formatName(long code) {
        if (code == BMP) {
            return "bmp";
        } else if (code == GIF) {
            return "gif";
        } else if (code == JPEG) {
            return "jpeg";
        } else if (code == PNG) {
            return "png";
        } else if (code == TIFF) {
            return "tiff";
        } else if (code == WEBP) {
            return "webp";
        }
        return null;
    }

    /** A readable name for messages. */
    public static String displayName(long code) {
        if (code == JPEG2000) {
            return "JPEG 2000";
        } else if (code == DJVU) {
            return "DjVu";
        } else if (code == DICOM) {
            return "DICOM";
        } else if (code == WEBP) {
            return "WebP";
        }
        String name = formatName(code);
        return name == null ? "unknown" : name.toUpperCase();
    }

    private static boolean starts(byte[] data, int length, int offset, int... magic) {
        if (length < offset + magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if ((data[offset + i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
