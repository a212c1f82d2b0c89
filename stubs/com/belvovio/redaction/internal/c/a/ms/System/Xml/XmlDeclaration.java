// Stands in for the shaded System.Xml.XmlDeclaration (a class its callers never name): the XML declaration of an XmlDocument.
package com.belvovio.redaction.internal.c.a.ms.System.Xml;

/**
 * DOM keeps the declaration as properties of the document, not as a node, so this node has no
 * DOM node and carries the values until its document takes them.
 */
public class XmlDeclaration extends XmlNode {

    private final String version;
    private final String encoding;
    private final String standalone;

    /**
     * Unchecked; .NET's CreateXmlDeclaration throws ArgumentException unless version is "1.0".
     */
    XmlDeclaration(String version, String encoding, String standalone) {
        super(null);
        this.version = version;
        this.encoding = encoding;
        this.standalone = standalone;
    }

    String getVersion() {
        return version;
    }

    String getEncoding() {
        return encoding;
    }

    String getStandalone() {
        return standalone;
    }
}
