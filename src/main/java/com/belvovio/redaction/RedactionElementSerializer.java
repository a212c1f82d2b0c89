package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.redactions.ReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementType;

// Base class for any type of Redaction in use by the RedactionSerializer.
abstract class RedactionElementSerializer {
    /**
     * Gets serialized type name to be written into the XML.
     */
    public abstract String getElementName();

    /**
     * Gets the type of redaction implementation supported.
     */
    public abstract Type getType();

    /**
     * Reads the XML element back into the redaction.
     * @param xml   XML element to read from.
     * @returns Redaction implementation, never <c>null</c>.
     */
    public abstract Redaction read(XmlElement xml) throws BelvoVioRedactionException;

    /**
     * Writes redaction to the specified XML element.
     * @param xml XML element to write to.
     * @param redaction Redaction to write.
     */
    public abstract void write(XmlElement xml, Redaction redaction);

    /**
     * Reads common properties from XML specific to any kind of Redaction.
     * @param xml XML element to read from.
     */
    protected ReplacementOptions readActionOptions(XmlElement xml) {
        // Only "ReplaceString" and "DrawBox" are accepted, compared case-sensitively. Any other
        // value, or a missing attribute, throws ArgumentException naming the element, so this method never returns
        // null.
        String type = xml.getAttribute("actionType");
        if (!StringExtensions.isNullOrEmpty(type)) {
            if ("ReplaceString".equals(type))
                return new ReplacementOptions(xml.getAttribute("replacement"));

            // DrawBox needs a color attribute; no default is applied here.
            if ("DrawBox".equals(type))
                return new ReplacementOptions(parseColor(xml.getAttribute("color")).toAwtColor());
        }

        throw new com.belvovio.redaction.internal.c.a.ms.System.ArgumentException(StringExtensions.format("Unexpected value for mandatory attribute \"actionType\" in \"{0}\"", xml.getName()));
    }

    /**
     * Writes common properties specific to any kind of Redaction to XML element.
     * @param xml XML element to write to.
     * @param options Options to write.
     */
    protected void writeActionOptions(XmlElement xml, ReplacementOptions options) {
        // The enum's name() gives exactly the strings readActionOptions compares against. Action
        // types other than ReplaceString and DrawBox get only actionType written, and read throws
        // on them.
        xml.setAttribute("actionType", options.getActionType().name());

        if (options.getActionType() == ReplacementType.ReplaceString) {
            xml.setAttribute("replacement", options.getReplacement());
        } else if (options.getActionType() == ReplacementType.DrawBox) {
            xml.setAttribute("color",
                    formatColor(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor.fromAwtColor(options.getBoxColor())));
        }
    }

    // Parses either an HTML color ("#RRGGBB") or a named color.
    protected final com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor parseColor(String str) {
        // A leading "#" selects the HTML form; any other string is taken as a color name.
        return StringExtensions.startsWith(str, "#") ?
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.ColorTranslator.fromHtml(str) :
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor.fromName(str);
    }

    /**
     * Output must stay readable by parseColor, since write and read use these two as a pair.
     */
    protected final String formatColor(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor color) {
        return color.isNamedColor() ? color.getName() : com.belvovio.redaction.internal.c.a.ms.System.Drawing.ColorTranslator.toHtml(color.copy());
    }
}
