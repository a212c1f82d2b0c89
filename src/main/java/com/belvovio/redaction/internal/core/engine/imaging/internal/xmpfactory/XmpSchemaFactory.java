/*
 * Checks a prefix and namespace URI, then builds a schema object for that URI. The URI's position
 * in NAMESPACE_URIS picks one of the dedicated schema classes, and any URI not in the list gets a
 * generic schema from XmpSchema.create. The prefix and URI are checked before the lookup, but for
 * most known URIs they are not passed on to the schema that is built.
 */
package com.belvovio.redaction.internal.core.engine.imaging.internal.xmpfactory;

import com.belvovio.redaction.internal.core.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.helpers.Constants;
import com.belvovio.redaction.internal.core.engine.imaging.internal.helpers.UriUtils;
import com.belvovio.redaction.internal.core.engine.imaging.internal.imagingschema.ImagingSchema;
import com.belvovio.redaction.internal.core.engine.imaging.internal.runtime.NamespaceIndex;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.XmpSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.dicom.DicomSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.dublincore.DublinCoreSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.pdf.PdfSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.photoshop.PhotoshopSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.xmpbaseschema.XmpBaseSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.xmpdm.XmpDmSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.xmpmm.XmpMmSchema;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.schemas.xmprm.XmpRmSchema;

public final class XmpSchemaFactory {
    /**
     * The switch in createSchema matches on each entry's position in this list, so inserting,
     * removing or reordering an entry changes which schema class every later URI maps to.
     */
    private static final NamespaceIndex NAMESPACE_URIS = new NamespaceIndex(
        "http://purl.org/dc/elements/1.1/",
        "http://ns.adobe.com/pdf/1.3/",
        "http://ns.adobe.com/photoshop/1.0/",
        "https://dicom.nema.org/medical/dicom/",
        "https://products.aspose.com/imaging/",
        "http://ns.adobe.com/xmp/1.0/DynamicMedia/",
        "http://ns.adobe.com/xap/1.0/mm/",
        "http://ns.adobe.com/xap/1.0/rights/",
        "http://ns.adobe.com/xap/1.0/");

    public static XmpSchema createSchema(String prefix, String uri, boolean validateUri) {
        if (Constants.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix could not be null or empty");
        }

        // The emptiness checks on prefix and uri always run, even when validateUri is false.
        if (Constants.isNullOrEmpty(uri)) {
            throw new ArgumentNullException("namespaceUri", "NamespaceURI could not be null or empty");
        }

        // The well-formedness check runs only when validateUri is true; when it is false, any
        // non-empty string reaches the lookup.
        if (validateUri && !UriUtils.isWellFormedUri(uri, 1)) {
            throw new ArgumentException("NamespaceURI is not valid", "namespaceUri");
        }

        // A URI with no entry in the list gives an index outside 0 to 8, so it falls through to
        // the default branch.
        switch (NAMESPACE_URIS.indexOf(uri)) {
            case 0:
                return new DublinCoreSchema();

            case 1:
                return new PdfSchema();

            case 2:
                return new PhotoshopSchema();

            case 3:
                return new DicomSchema();

            case 4:
                return new ImagingSchema();

            case 5:
                return new XmpDmSchema();

            case 6:
                return new XmpMmSchema();

            case 7:
                return new XmpRmSchema();

            case 8:
                // This is the only known-namespace branch that passes the caller's prefix and uri
                // on; the other known URIs are built with no arguments.
                return new XmpBaseSchema(prefix, uri);

            default:
                return XmpSchema.create(prefix, uri);
        }
    }
}
