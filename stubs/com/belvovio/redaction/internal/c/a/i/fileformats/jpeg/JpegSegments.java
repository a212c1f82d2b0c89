package com.belvovio.redaction.internal.c.a.i.fileformats.jpeg;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Readable helper of the imaging stand-in: reads and replaces the COM (comment) segment of a JPEG. */
final class JpegSegments {
    private static final int COM = 0xFE;
    private static final int SOS = 0xDA;
    private static final int EOI = 0xD9;

    private JpegSegments() {
    }

    /** The text of the first COM segment, or null. */
    static String readComment(byte[] data) {
        for (int position = 2; position + 4 <= data.length; ) {
            int marker = data[position + 1] & 0xFF;
            if ((data[position] & 0xFF) != 0xFF || marker == SOS || marker == EOI) {
                break;
            }
            int length = ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);
            if (marker == COM) {
                return new String(data, position + 4, Math.min(length - 2, data.length - position - 4), StandardCharsets.UTF_8);
            }
            position += 2 + length;
        }
        return null;
    }

    /**
     * Drops every COM segment and, for a non-empty comment, puts one COM segment after the leading
     * APPn segments.
     */
    static byte[] writeComment(byte[] data, String comment) {
        ByteArrayOutputStream result = new ByteArrayOutputStream(data.length + 64);
        result.write(data, 0, 2);
        boolean written = comment == null || comment.isEmpty();
        int position = 2;
        while (position + 4 <= data.length) {
            int marker = data[position + 1] & 0xFF;
            if ((data[position] & 0xFF) != 0xFF || marker == SOS || marker == EOI) {
                break;
            }
            if (!written && (marker < 0xE0 || marker > 0xEF)) {
                byte[] text = comment.getBytes(StandardCharsets.UTF_8);
                int length = Math.min(text.length, 0xFFFF - 2) + 2;
                result.write(0xFF);
                result.write(COM);
                result.write(length >> 8);
                result.write(length & 0xFF);
                result.write(text, 0, length - 2);
                written = true;
            }
            int length = ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);
            if (marker != COM) {
                result.write(data, position, 2 + length);
            }
            position += 2 + length;
        }
        result.write(data, position, data.length - position);
        return result.toByteArray();
    }
}
