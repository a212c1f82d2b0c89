/*
 * Base type whose package-private writeTo writes its content to a supplied stream.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.core.api.slides.internal.io.RenderOptions;

public abstract class StreamWriter
        implements IStreamWriter
{
    abstract void writeTo(RenderOptions stream);
}
