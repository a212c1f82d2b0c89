package com.belvovio.redaction.options;

import java.io.OutputStream;

/**
 * Represents interface for handling streams to store separate document pages after applying the rasterization.
 * Method createPageStream should be implemented with customizing (like determining file name, location and stream settings).
 */
public interface ICreatePageStream {
    /**
     * Method will be executed for each rasterized page.
     * @param pageNumber (int) Page number (starting from 1).
     * @return Target stream for rasterized page.
     */
    OutputStream createPageStream(int pageNumber);
}
