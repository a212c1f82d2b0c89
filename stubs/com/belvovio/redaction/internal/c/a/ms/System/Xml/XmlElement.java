// Stands in for the shaded System.Xml.XmlElement, over an org.w3c.dom.Element.
package com.belvovio.redaction.internal.c.a.ms.System.Xml;

import org.w3c.dom.Element;

public class XmlElement extends XmlNode {

    XmlElement(Element element) {
        super(element);
    }

    private Element getElement() {
        return (Element) getNode();
    }

    /**
     * An absent attribute gives "".
     */
    public String getAttribute(String name) {
        return getElement().getAttribute(name);
    }

    /**
     * A null value is stored as "".
     */
    public void setAttribute(String name, String value) {
        getElement().setAttribute(name, value == null ? "" : value);
    }

    /**
     * The name without its prefix.
     */
    public String getLocalName() {
        String localName = getElement().getLocalName();
        if (localName != null)
            return localName;
        String name = getElement().getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    public String getName() {
        return getElement().getNodeName();
    }

    /**
     * ChildNodes.
     */
    public XmlNodeList getChildNodes() {
        return new XmlNodeList(getElement().getChildNodes());
    }
}
