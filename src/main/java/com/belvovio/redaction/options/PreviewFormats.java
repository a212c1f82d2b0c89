package com.belvovio.redaction.options;

/**
 * Raster image formats.
 */
public enum PreviewFormats
{	
    /**
     * PNG raster image format.
     */
    Png,
    
    /**
     * JPEG raster image format.
     */
    Jpeg,
    
    /**
     * BMP raster image format.
     */
    Bmp
}
