package com.belvovio.redaction.integration;

import com.belvovio.redaction.options.RasterizationOptions;

import java.io.OutputStream;

/**
 * Defines methods related to document rasterization.
 */
public interface IRasterizableDocument
{
    /**
     * Rasterizes the document to the output stream.
     *
     * @param destination The destination stream to write the document to.
     */
    void rasterize(OutputStream destination) throws Exception;

    /**
     * Rasterizes the document.
     *
     * @param destination The destination stream to write the document to.
     *
     * @param options The rasterization options.
     */
    void rasterize(OutputStream destination, RasterizationOptions options) throws Exception;
}
