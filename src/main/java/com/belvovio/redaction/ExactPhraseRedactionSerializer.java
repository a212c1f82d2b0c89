/*
 * Converts an exact-phrase redaction to and from an XML element named "exactPhraseRedaction". The
 * shared action options go through the base class, and the phrase and an optional case flag are
 * stored beside them. Reading needs a non-empty searchPhrase attribute.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;

class ExactPhraseRedactionSerializer extends RedactionElementSerializer {
    @Override
    public String getElementName() {
        return "exactPhraseRedaction";
    }

    @Override
    public Type getType() {
        return com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(ExactPhraseRedaction.class);
    }

    @Override
    public Redaction read(XmlElement xml) throws BelvoVioRedactionException {
        // readActionOptions throws rather than returning null, so the exception below is reached
        // only for a null or empty phrase.
        ReplacementOptions options = readActionOptions(xml);
        if (options != null) {
            String searchExpr = xml.getAttribute("searchPhrase");
            String caseSensitive = xml.getAttribute("caseSensitive");
            if (!StringExtensions.isNullOrEmpty(searchExpr)) {
                // A missing or empty caseSensitive attribute is read as "false"; any other text is
                // handed to BooleanExtensions.parse as it stands.
                return new ExactPhraseRedaction(searchExpr, com.belvovio.redaction.internal.c.a.ms.System.BooleanExtensions.parse((StringExtensions.isNullOrEmpty(caseSensitive) ? "false" : caseSensitive)), options);
            }
        }

        throw new BelvoVioRedactionException("ExactPhraseRedaction is missing one of its mandatory attributes: search phrase or replacement options.");
    }

    @Override
    public void write(XmlElement xml, Redaction redaction) {
        ExactPhraseRedaction epr = (ExactPhraseRedaction) redaction;
        // Action options are written first; writeActionOptions always sets actionType and, for the
        // two known types, also the replacement text or the color.
        writeActionOptions(xml, epr.getActionOptions());
        xml.setAttribute("searchPhrase", epr.getSearchPhrase());

        // The attribute is written only when true, which round-trips because read treats its
        // absence as false.
        if (epr.isCaseSensitive()) {
            xml.setAttribute("caseSensitive", "true");
        }
    }
}
