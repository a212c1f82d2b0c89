/*
 * Implemented by formats that can write themselves out as rasterized output, with or without
 * options.
 */
package com.belvovio.redaction;

import java.io.OutputStream;

public interface IRasterizableDocument
{
    void rasterize(OutputStream output)
            throws Exception;

    void rasterize(OutputStream output, RasterizationOptions options)
            throws Exception;
}
