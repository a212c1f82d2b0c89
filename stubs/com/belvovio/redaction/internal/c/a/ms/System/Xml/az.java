// Stands in for the shaded System.Xml.XmlNode, over an org.w3c.dom.Node.
package com.belvovio.redaction.internal.c.a.ms.System.Xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class az {

    private final Node node;

    az(Node node) {
        this.node = node;
    }

    Node getNode() {
        return node;
    }

    /**
     * Elements come back as an, other nodes as az.
     */
    static az wrap(Node node) {
        if (node == null)
            return null;
        if (node instanceof Element)
            return new an((Element) node);
        return new az(node);
    }

    /**
     * AppendChild.
     */
    public az a(az newChild) {
        node.appendChild(newChild.getNode());
        return newChild;
    }
}
