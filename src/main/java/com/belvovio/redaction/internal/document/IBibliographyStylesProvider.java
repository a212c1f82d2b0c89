package com.belvovio.redaction.internal.document;

import java.io.InputStream;

/**
 * Provides bibliography styles by name.
 */
public interface IBibliographyStylesProvider
{
    /**
     * Returns the style stream for the given name and may throw any checked exception.
     */
    InputStream getStyle(String styleName) throws Exception;
}
