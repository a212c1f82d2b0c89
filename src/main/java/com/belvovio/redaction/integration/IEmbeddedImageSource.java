package com.belvovio.redaction.integration;

/**
 * EmbeddedImageEditor edits the image from getImage and stores it back through setImage.
 */
interface IEmbeddedImageSource {
    com.belvovio.redaction.internal.imaging.Image getImage() throws Exception;

    void setImage(com.belvovio.redaction.internal.imaging.Image image) throws Exception;

    com.belvovio.redaction.internal.c.a.ms.System.IO.Stream getStream();

    int getBitsPerPixel();

    java.awt.Rectangle getBounds();

    java.awt.Dimension getSize();
}
