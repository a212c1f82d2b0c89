package com.belvovio.redaction.internal.document;

import java.awt.image.BufferedImage;

/**
 * Defines the methods to be implemented by barcode image generators.
 */
public interface IBarcodeGenerator
{
    /**
     * Implementations may throw any exception, and it reaches the caller unchanged.
     */
    BufferedImage getBarcodeImage(BarcodeParameters barcodeParameters) throws Exception;

    /**
     * A separate entry point that takes the same parameter type as getBarcodeImage.
     */
    BufferedImage getOldBarcodeImage(BarcodeParameters barcodeParameters) throws Exception;
}
