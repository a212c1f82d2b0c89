package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.net.System.Globalization.CultureInfo;

/**
 * Allows to handle culture-sensitive formatting during field updating.
 */
public interface IFieldUpdateCultureProvider
{
    /**
     * Obtains the culture used for formatting during field updating.
     */
    CultureInfo getCulture(String format, Field field);
}
