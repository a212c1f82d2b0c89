/*
 * Builds the prefixed XMP key for storing and reading image quality, once, at class load.
 */
package com.belvovio.redaction.internal.c.a.i.internal.asposeimaging;

import com.belvovio.redaction.internal.imaging.internal.util.StringHelper;

public final class ImageQualityKeys {

    public static final String IMAGE_QUALITY = StringHelper.concat("AsposeImaging", ":ImageQuality");
}
