/*
 * Maps an erase-metadata redaction to and from an XML element named "eraseMetadataRedaction" whose
 * only attribute is "filter", and supplies the filter reader that the metadata-search serializer
 * reuses.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.redactions.EraseMetadataRedaction;
import com.belvovio.redaction.redactions.MetadataFilters;

class EraseMetadataRedactionSerializer extends RedactionElementSerializer {
    @Override
    public String getElementName() {
        return "eraseMetadataRedaction";
    }

    @Override
    public Type getType() {
        return com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(EraseMetadataRedaction.class);
    }

    @Override
    public Redaction read(XmlElement xml) throws BelvoVioRedactionException {
        // The value from readFilter goes straight to the constructor, so an element with no filter
        // attribute yields a redaction built with -1.
        return new EraseMetadataRedaction(readFilter(xml));
    }

    @Override
    public void write(XmlElement xml, Redaction redaction) {
        // Any redaction that is not an EraseMetadataRedaction makes this cast throw
        // ClassCastException.
        xml.setAttribute("filter", MetadataFilters.toString(((EraseMetadataRedaction) redaction).getFilter()));
    }

    /**
     * Shared with MetadataSearchRedactionSerializer. In the branch where StringExtensions.isNullOrEmpty holds for the
     * attribute, -1 is returned without parsing.
     */
    static int readFilter(XmlElement xml) {
        String filterString = xml.getAttribute("filter");
        return !StringExtensions.isNullOrEmpty(filterString) ? MetadataFilters.parse(filterString) : -1;
    }
}
