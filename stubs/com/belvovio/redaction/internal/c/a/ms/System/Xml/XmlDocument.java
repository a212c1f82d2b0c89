// Stands in for the shaded System.Xml.XmlDocument, over an org.w3c.dom.Document (javax.xml parser and transformer).
package com.belvovio.redaction.internal.c.a.ms.System.Xml;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XmlDocument extends XmlNode {

    private XmlDeclaration declaration;

    public XmlDocument() {
        super(newDocument());
    }

    private static Document newDocument() {
        try {
            return newFactory().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }

    private Document getDocument() {
        return (Document) getNode();
    }

    /**
     * CreateElement: a new element of this document, not yet placed in it.
     */
    public XmlElement createElement(String name) {
        return new XmlElement(getDocument().createElement(name));
    }

    /**
     * CreateXmlDeclaration; it takes effect once appended or inserted into this document.
     */
    public XmlDeclaration createXmlDeclaration(String version, String encoding, String standalone) {
        return new XmlDeclaration(version, encoding, standalone);
    }

    /**
     * AppendChild.
     */
    @Override
    public XmlNode appendChild(XmlNode newChild) {
        // The declaration never joins the DOM children, unlike .NET, where it becomes the
        // document's first child node.
        if (newChild instanceof XmlDeclaration)
            return setDeclaration((XmlDeclaration) newChild);
        return super.appendChild(newChild);
    }

    /**
     * InsertBefore.
     */
    public XmlNode insertBefore(XmlNode newChild, XmlNode refChild) {
        if (newChild instanceof XmlDeclaration)
            return setDeclaration((XmlDeclaration) newChild);
        getDocument().insertBefore(newChild.getNode(), refChild == null ? null : refChild.getNode());
        return newChild;
    }

    private XmlNode setDeclaration(XmlDeclaration value) {
        declaration = value;
        if (value.getVersion() != null)
            getDocument().setXmlVersion(value.getVersion());
        getDocument().setXmlStandalone("yes".equals(value.getStandalone()));
        return value;
    }

    /**
     * DocumentElement; null while the document has no root.
     */
    public XmlElement getDocumentElement() {
        return (XmlElement) XmlNode.wrap(getDocument().getDocumentElement());
    }

    /**
     * Load: replaces the content of this document with the XML read from the stream.
     */
    public void load(InputStream stream) throws IOException {
        Document parsed;
        try {
            // Whitespace-only text between elements stays as text nodes, while .NET's Load, with
            // PreserveWhitespace false by default, drops it.
            parsed = newFactory().newDocumentBuilder().parse(stream);
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
        Document document = getDocument();
        while (document.getFirstChild() != null)
            document.removeChild(document.getFirstChild());
        for (org.w3c.dom.Node child = parsed.getFirstChild(); child != null; child = child.getNextSibling()) {
            // A doctype is skipped, so unlike .NET's Load no document type node is kept.
            if (child.getNodeType() != org.w3c.dom.Node.DOCUMENT_TYPE_NODE)
                document.appendChild(document.importNode(child, true));
        }
        setDeclaration(new XmlDeclaration(parsed.getXmlVersion(), parsed.getXmlEncoding(), parsed.getXmlStandalone() ? "yes" : null));
    }

    /**
     * Save: writes the document indented, with its XML declaration when it has one.
     */
    public void save(OutputStream stream) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration == null ? "yes" : "no");
            if (declaration != null && declaration.getEncoding() != null)
                transformer.setOutputProperty(OutputKeys.ENCODING, declaration.getEncoding());
            transformer.transform(new DOMSource(getDocument()), new StreamResult(stream));
        } catch (TransformerException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
