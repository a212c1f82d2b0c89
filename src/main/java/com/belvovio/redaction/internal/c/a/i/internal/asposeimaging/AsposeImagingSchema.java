/*
 * Declares the XMP schema that holds the imaging quality setting, fixing its prefix and namespace
 * URI.
 */
package com.belvovio.redaction.internal.c.a.i.internal.asposeimaging;

import com.belvovio.redaction.internal.imaging.xmp.XmpSchema;

public final class AsposeImagingSchema extends XmpSchema {

    public AsposeImagingSchema() {
        super("AsposeImaging", "https://products.aspose.com/imaging/");
    }
}
