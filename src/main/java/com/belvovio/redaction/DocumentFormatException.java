/*
 * Carries a message describing a document format error.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.c_2;

public class DocumentFormatException extends c_2
{
    public DocumentFormatException(String message)
    {
        super(message);
    }
}
