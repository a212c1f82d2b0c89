/*
 * Reports the MIME type used for WOFF web fonts.
 */
package com.belvovio.redaction.internal.codesets;

/**
 * A webfont
 */
class WoffFontType extends FontFormat
{
    @Override
    public String getMimeType()
    {
        return "application/x-font-woff";
    }
}
