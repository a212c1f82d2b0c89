// Stands in for the shaded System.Xml.XmlNodeList (a class its callers never name), over a DOM NodeList.
package com.belvovio.redaction.internal.c.a.ms.System.Xml;

import org.w3c.dom.NodeList;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class XmlNodeList {

    private final NodeList nodes;

    XmlNodeList(NodeList nodes) {
        this.nodes = nodes;
    }

    /**
     * GetEnumerator: the nodes in document order, elements as XmlElement, others as XmlNode.
     */
    public Iterator<XmlNode> getEnumerator() {
        return new Iterator<XmlNode>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < nodes.getLength();
            }

            @Override
            public XmlNode next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                // Wraps afresh on each call, so one node twice gives two objects, unlike .NET.
                return XmlNode.wrap(nodes.item(index++));
            }
        };
    }
}
