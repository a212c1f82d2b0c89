/*
 * Writes and reads an integer image-quality value in XMP metadata under its own schema. The writer
 * finds the schema by namespace URI, creating and registering it on first use, then stores the
 * number as text. The reader looks up the same schema and parses that text back.
 */
package com.belvovio.redaction.internal.c.a.i.internal.asposeimaging;

import com.belvovio.redaction.internal.imaging.internal.util.IntFormatter;
import com.belvovio.redaction.internal.imaging.internal.util.Nullable;
import com.belvovio.redaction.internal.imaging.xmp.XmpMetadata;
import com.belvovio.redaction.internal.imaging.xmp.XmpSchema;
import com.belvovio.redaction.internal.imaging.xmp.types.XmpValue;

public final class ImageQualityXmp {

    public static void applyImageQuality(XmpMetadata metadata, int quality) {
        // This URI must equal the one the schema class passes to its superclass, or the lookup
        // misses and each call adds another schema.
        XmpSchema schema = metadata.getSchema("https://products.aspose.com/imaging/");
        if (schema == null) {
            schema = new AsposeImagingSchema();
            metadata.addSchema(schema);
        }

        schema.setValue(ImageQualityKeys.IMAGE_QUALITY, XmpValue.fromString(IntFormatter.format(quality)));
    }

    public static Nullable<Integer> getImageQuality(XmpMetadata metadata) {
        XmpSchema schema = metadata != null ? metadata.getSchema("https://products.aspose.com/imaging/") : null;

        // One-element array serving as the out parameter that tryParse fills; its content matters
        // only when parsing succeeds.
        int[] qualityInt = new int[] { 0 };
        boolean isSuccess = IntFormatter.tryParse(XmpValue.asString(schema != null ? schema.getValue(ImageQualityKeys.IMAGE_QUALITY)
                                                                    : XmpValue.fromString(null)), qualityInt);
        int quality = qualityInt[0];
        return isSuccess ? new Nullable<Integer>(quality) : new Nullable<Integer>();
    }
}
