/*
 * Converts a metadata-search redaction to and from an XML element named "metadataSearchRedaction",
 * with replacement text, value and key expressions, and a metadata filter. The filter is read by
 * the helper on the erase-metadata serializer, so both elements follow the same filter rules.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.MetadataSearchRedaction;

class MetadataSearchRedactionSerializer extends RedactionElementSerializer {
    @Override
    public String getElementName() {
        return "metadataSearchRedaction";
    }

    @Override
    public Type getType() {
        return com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(MetadataSearchRedaction.class);
    }

    @Override
    public Redaction read(XmlElement xml) throws BelvoVioRedactionException {
        String replacement = xml.getAttribute("replacement");
        String valueExpr = xml.getAttribute("valueExpression");
        String keyExpr = xml.getAttribute("keyExpression");
        int filter = EraseMetadataRedactionSerializer.readFilter(xml);

        // At least one of the two expressions must be non-empty; for example, an element with only
        // keyExpression set is accepted, and the other expression is passed on as read.
        if (StringExtensions.isNullOrEmpty(valueExpr) && StringExtensions.isNullOrEmpty(keyExpr)) {
            throw new BelvoVioRedactionException("MetadataSearchRedaction is missing one of its mandatory attributes: metadata item name or value regular expression.");
        }

        MetadataSearchRedaction msr = new MetadataSearchRedaction(valueExpr, replacement, keyExpr);
        // The filter is set after construction, so a missing filter attribute gives setFilter the
        // value -1.
        msr.setFilter(filter);
        return msr;
    }

    @Override
    public void write(XmlElement xml, Redaction redaction) {
        MetadataSearchRedaction msr = (MetadataSearchRedaction) redaction;
        xml.setAttribute("replacement", msr.getReplacement());
        // Null expressions are skipped, so their attributes are absent and read then treats them
        // as missing.
        if (msr.getValueExpression() != null) xml.setAttribute("valueExpression", msr.getValueExpression().toString());
        if (msr.getKeyExpression() != null) xml.setAttribute("keyExpression", msr.getKeyExpression().toString());
        xml.setAttribute("filter", MetadataFilters.toString(msr.getFilter()));
    }
}
