/*
 * Wraps an XML element whose only added behaviour is reading its ref attribute. A nested factory
 * lets a document create these elements through the generic XmlElementFactory interface.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.ms.System.Xml.XmlDocument;
import com.belvovio.redaction.internal.codesets.ms.System.Xml.XmlElement;

class ReferenceElement extends XmlNode {
    public ReferenceElement(String localName, String prefix, String namespaceUri, XmlDocument xmlContext) {
        super(localName, prefix, namespaceUri, xmlContext);
    }

    static XmlElementFactory createFactory() {
        // Returns a new factory object on each call; the factory holds no state of its own.
        return new ReferenceElementFactory();
    }

    final String getRef() {
        return getAttribute("ref", "");
    }

    static class ReferenceElementFactory implements XmlElementFactory {
        @Override
        public final XmlElement createElement(String localName, String prefix, String namespaceUri, XmlDocument xmlContext) {
            return new ReferenceElement(localName, prefix, namespaceUri, xmlContext);
        }
    }
}
