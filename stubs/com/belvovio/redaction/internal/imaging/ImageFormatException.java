package com.belvovio.redaction.internal.imaging;

/**
 * Readable helper of the imaging stand-in: raised when image data cannot be read or a format
 * cannot be written with the served packages (JPEG 2000, DjVu, DICOM, WebP writing, ...).
 */
public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String message) {
        super(message);
    }

    public ImageFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
