package com.belvovio.redaction.internal.c.a.i.xmp;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Readable helper of the imaging stand-in: an XMP packet parsed to a DOM. Each property of an
 * rdf:Description (attribute or child element) is one "prefix:name" key; a property holding an
 * rdf:Seq, rdf:Bag or rdf:Alt reads as its items joined by "; ". Values are written back into the
 * DOM, so everything else in the packet survives a save.
 */
public final class XmpDocument {
    private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String SEPARATOR = "; ";

    private final Document document;
    /** Properties per namespace prefix, in document order. */
    private final Map<String, Map<String, Node>> properties = new LinkedHashMap<>();

    private XmpDocument(Document document) {
        this.document = document;
        NodeList descriptions = document.getElementsByTagNameNS(RDF, "Description");
        for (int i = 0; i < descriptions.getLength(); i++) {
            Element description = (Element) descriptions.item(i);
            NamedNodeMap attributes = description.getAttributes();
            for (int j = 0; j < attributes.getLength(); j++) {
                Attr attribute = (Attr) attributes.item(j);
                if (attribute.getPrefix() != null && !XMLConstants.XMLNS_ATTRIBUTE.equals(attribute.getPrefix())
                        && !RDF.equals(attribute.getNamespaceURI())) {
                    add(attribute);
                }
            }
            for (Node child = description.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getPrefix() != null) {
                    add(child);
                }
            }
        }
    }

    /** Parses an XMP packet; null or blank text gives null. */
    public static XmpDocument parse(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return new XmpDocument(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim()))));
        } catch (Exception e) {
            throw new IllegalArgumentException("The XMP packet could not be parsed.", e);
        }
    }

    /** The packet as XML text. */
    public String serialize() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException("The XMP packet could not be written.", e);
        }
    }

    Map<String, Map<String, Node>> getProperties() {
        return properties;
    }

    private void add(Node node) {
        properties.computeIfAbsent(node.getPrefix(), prefix -> new LinkedHashMap<>()).put(node.getNodeName(), node);
    }

    static String read(Node node) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            return node.getNodeValue();
        }
        List<Element> items = items(node);
        if (items.isEmpty()) {
            return node.getTextContent().trim().replaceAll("\\s+", " ");
        }
        List<String> texts = new ArrayList<>();
        for (Element item : items) {
            texts.add(item.getTextContent().trim());
        }
        return String.join(SEPARATOR, texts);
    }

    /** Writes the text into the property; for an array, one item per "; "-separated part. */
    static void write(Node node, String text) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            node.setNodeValue(text);
            return;
        }
        List<Element> items = items(node);
        if (items.isEmpty()) {
            node.setTextContent(text);
            return;
        }
        Node list = items.get(0).getParentNode();
        String[] parts = text.isEmpty() ? new String[]{""} : text.split(SEPARATOR, -1);
        for (int i = 0; i < Math.max(parts.length, items.size()); i++) {
            if (i >= parts.length) {
                list.removeChild(items.get(i));
            } else if (i < items.size()) {
                items.get(i).setTextContent(parts[i]);
            } else {
                Element item = (Element) items.get(0).cloneNode(false);
                item.setTextContent(parts[i]);
                list.appendChild(item);
            }
        }
    }

    /** The rdf:li items of a property holding an rdf:Seq, rdf:Bag or rdf:Alt. */
    private static List<Element> items(Node node) {
        List<Element> items = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && RDF.equals(child.getNamespaceURI())
                    && ("Seq".equals(child.getLocalName()) || "Bag".equals(child.getLocalName()) || "Alt".equals(child.getLocalName()))) {
                for (Node item = child.getFirstChild(); item != null; item = item.getNextSibling()) {
                    if (item.getNodeType() == Node.ELEMENT_NODE && "li".equals(item.getLocalName())) {
                        items.add((Element) item);
                    }
                }
            }
        }
        return items;
    }
}
