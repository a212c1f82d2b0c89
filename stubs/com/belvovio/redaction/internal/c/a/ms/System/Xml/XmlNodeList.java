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
     * GetEnumerator: the nodes in document order, elements as an, others as az.
     */
    public Iterator<az> cCU() {
        return new Iterator<az>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < nodes.getLength();
            }

            @Override
            public az next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                return az.wrap(nodes.item(index++));
            }
        };
    }
}
