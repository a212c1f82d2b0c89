/*
 * Converts a regular-expression redaction to and from an XML element named "regexRedaction". The
 * base class writes the shared action options, and the pattern is held in the regularExpression
 * attribute.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;

class RegexRedactionSerializer extends RedactionElementSerializer {
    @Override
    public String getElementName() {
        return "regexRedaction";
    }

    @Override
    public Type getType() {
        return com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(RegexRedaction.class);
    }

    @Override
    public Redaction read(XmlElement xml) throws BelvoVioRedactionException {
        // Never null here, because readActionOptions throws on a bad actionType. The BelvoVio
        // exception below therefore covers only the regular expression attribute.
        ReplacementOptions options = readActionOptions(xml);
        if (options != null) {
            String regularExpression = xml.getAttribute("regularExpression");
            if (!StringExtensions.isNullOrEmpty(regularExpression)) {
                // The pattern text is passed to the constructor as read; nothing here checks
                // whether a non-empty pattern is valid.
                return new RegexRedaction(regularExpression, options);
            }
        }

        throw new BelvoVioRedactionException("RegexRedaction is missing one of its mandatory attributes: regular expression or replacement options.");
    }

    @Override
    public void write(XmlElement xml, Redaction redaction) {
        RegexRedaction regExp = (RegexRedaction) redaction;
        // Action options are written first, matching read, which parses them before the pattern.
        writeActionOptions(xml, regExp.getActionOptions());
        // The expression is written through toString, and read feeds that text back to the
        // constructor as the pattern.
        xml.setAttribute("regularExpression", regExp.getRegularExpression().toString());
    }
}
