// Stands in for the shaded System.Xml.XmlNode, over an org.w3c.dom.Node.
package com.belvovio.redaction.internal.c.a.ms.System.Xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlNode {

    private final Node node;

    XmlNode(Node node) {
        this.node = node;
    }

    Node getNode() {
        return node;
    }

    /**
     * Elements come back as XmlElement, other nodes as XmlNode.
     */
    static XmlNode wrap(Node node) {
        if (node == null)
            return null;
        if (node instanceof Element)
            return new XmlElement((Element) node);
        return new XmlNode(node);
    }

    /**
     * AppendChild.
     */
    public XmlNode appendChild(XmlNode newChild) {
        // A node from another document throws DOMException, where .NET throws ArgumentException.
        node.appendChild(newChild.getNode());
        return newChild;
    }
}
