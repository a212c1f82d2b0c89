package com.belvovio.redaction.options;

import java.io.OutputStream;

/**
 * Represents interface for handling streams to store separate document pages after applying the rasterization.
 * Method releasePageStream should be implemented with customizing (like determining file name, location and stream settings).
 */
public interface IReleasePageStream
{
    /**
     * Method will be executed for each rasterized page.
     * @param pageNumber (int) Page number (starting from 1).
     * @param pageStream OutputStream Target stream for rasterized page.
     */
    void releasePageStream(int pageNumber, OutputStream pageStream);
}
