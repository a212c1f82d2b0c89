/*
 * Converts an image-area redaction to and from an XML element named "imageAreaRedaction" that
 * holds a top-left point, a size and a fill color as attributes. All four integers are mandatory
 * and are checked by readIntAttribute, while the color falls back to Black. On reading, the point
 * passes through a DrawingPoint into a java.awt.Point, and the color is turned into an AWT color
 * for the region options.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint;
import com.belvovio.redaction.internal.c.a.ms.System.Int32;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.redactions.ImageAreaRedaction;
import com.belvovio.redaction.redactions.RegionReplacementOptions;

import java.awt.Dimension;
import java.awt.Point;

class ImageAreaRedactionSerializer extends RedactionElementSerializer {
    @Override
    public String getElementName() {
        return "imageAreaRedaction";
    }

    @Override
    public Type getType() {
        return com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(ImageAreaRedaction.class);
    }

    @Override
    public Redaction read(XmlElement xml) throws BelvoVioRedactionException {
        DrawingPoint tl = new DrawingPoint(readIntAttribute("pointX", xml), readIntAttribute("pointY", xml));
        Dimension size = new Dimension(readIntAttribute("width", xml), readIntAttribute("height", xml));
        String colorStr = xml.getAttribute("color");
        // An absent or empty color becomes the named color Black, so parseColor takes its
        // named-color branch; only a value starting with "#" is parsed as HTML.
        if (StringExtensions.isNullOrEmpty(colorStr)) colorStr = "Black";
        com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor fill = parseColor(colorStr);
        return new ImageAreaRedaction(new Point(tl.getX(), tl.getY()), new RegionReplacementOptions(fill.toAwtColor(), size));
    }

    @Override
    public void write(XmlElement xml, Redaction redaction) {
        ImageAreaRedaction ai = (ImageAreaRedaction) redaction;
        xml.setAttribute("pointX", Int32.toString(ai.getTopLeft().x));
        xml.setAttribute("pointY", Int32.toString(ai.getTopLeft().y));
        xml.setAttribute("width", Int32.toString(ai.getOptions().getSize().width));
        xml.setAttribute("height", Int32.toString(ai.getOptions().getSize().height));
        // The AWT fill color is converted back to a DrawingColor, and formatColor then writes its
        // name when it is a named color and its HTML form otherwise.
        xml.setAttribute("color", formatColor(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor.fromAwtColor(ai.getOptions().getFillColor())));
    }

    protected int readIntAttribute(String name, XmlElement xml) {
        String attr = xml.getAttribute(name);
        // One-element array is the slot Int32.tryParse fills; its initial 0 is never returned when the check
        // throws.
        int[] val = {0};
        // For example, "12" yields 12, while a missing, empty or unparseable value throws
        // ArgumentException with a message such as Unexpected value for mandatory integer
        // attribute "width".
        if (StringExtensions.isNullOrEmpty(attr) || !Int32.tryParse(attr, val)) {
            throw new com.belvovio.redaction.internal.c.a.ms.System.ArgumentException(StringExtensions.format("Unexpected value for mandatory integer attribute \"{0}\"", name));
        }
        return val[0];
    }
}
