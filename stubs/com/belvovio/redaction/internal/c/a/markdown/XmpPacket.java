/*
 * Parses the packet with a namespace-aware builder that rejects a DOCTYPE. Given null or no bytes,
 * it instead builds an empty xpacket skeleton with one rdf:Description. Keys are looked up across
 * every rdf:Description of every rdf:RDF, attributes before child elements. set writes into the
 * node it finds, or else appends a new element to the first description. toBytes serialises the
 * whole DOM as UTF-8 without an XML declaration.
 */
package com.belvovio.redaction.internal.c.a.markdown;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XMP packet held as a DOM. Top-level properties (attributes and child elements of the
 * rdf:Description elements) are named by their prefixed names ("dc:title"); their values are read
 * into XmpValue nodes and written back in place, so language tags and other attributes survive.
 */
final class XmpPacket {
    static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String XMLNS = XMLConstants.XMLNS_ATTRIBUTE_NS_URI;

    private static final Map<String, String> KNOWN = new HashMap<>();

    static {
        KNOWN.put("dc", "http://purl.org/dc/elements/1.1/");
        KNOWN.put("xmp", "http://ns.adobe.com/xap/1.0/");
        KNOWN.put("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
        KNOWN.put("pdf", "http://ns.adobe.com/pdf/1.3/");
        KNOWN.put("pdfx", "http://ns.adobe.com/pdfx/1.3/");
        KNOWN.put("pdfaid", "http://www.aiim.org/pdfa/ns/id/");
        KNOWN.put("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    private final Document dom;
    private final Map<String, String> namespaces = new HashMap<>();

    XmpPacket(byte[] packet) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        if (packet != null && packet.length > 0) {
            dom = builder.parse(new ByteArrayInputStream(packet));
        } else {
            dom = builder.newDocument();
            dom.appendChild(dom.createProcessingInstruction("xpacket", "begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\""));
            Element meta = dom.createElementNS("adobe:ns:meta/", "x:xmpmeta");
            dom.appendChild(meta);
            Element rdf = dom.createElementNS(RDF, "rdf:RDF");
            meta.appendChild(rdf);
            Element description = dom.createElementNS(RDF, "rdf:Description");
            description.setAttributeNS(RDF, "rdf:about", "");
            rdf.appendChild(description);
            dom.appendChild(dom.createProcessingInstruction("xpacket", "end=\"w\""));
        }
    }

    /** The prefixed names of the top-level properties, in document order. */
    List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (Element description : descriptions()) {
            NamedNodeMap attributes = description.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                if (isProperty((Attr) attributes.item(i)) && !keys.contains(attributes.item(i).getNodeName())) {
                    keys.add(attributes.item(i).getNodeName());
                }
            }
            for (Element child : children(description, null, null)) {
                if (!keys.contains(child.getNodeName())) {
                    keys.add(child.getNodeName());
                }
            }
        }
        return keys;
    }

    XmpValue get(String key) {
        Node node = find(key);
        return node == null ? null : read(node);
    }

    /**
     * The namespace of a new key comes from registerNamespace first, then from the namespace in
     * scope at the description, then from KNOWN. With none of these, the element is made with no
     * namespace and no xmlns attribute is added.
     */
    void set(String key, XmpValue value) {
        Node node = find(key);
        if (node == null) {
            Element description = descriptions().get(0);
            String prefix = key.contains(":") ? key.substring(0, key.indexOf(':')) : "";
            String uri = namespaces.containsKey(prefix) ? namespaces.get(prefix) : description.lookupNamespaceURI(prefix);
            if (uri == null) {
                uri = KNOWN.get(prefix);
            }
            if (uri != null && description.lookupNamespaceURI(prefix) == null) {
                description.setAttributeNS(XMLNS, "xmlns:" + prefix, uri);
            }
            node = dom.createElementNS(uri, key);
            description.appendChild(node);
        }
        write(node, value);
    }

    void registerNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    byte[] toBytes() throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(dom), new StreamResult(out));
        return out.toByteArray();
    }

    private List<Element> descriptions() {
        List<Element> result = new ArrayList<>();
        for (Node rdf : elements(dom.getElementsByTagNameNS(RDF, "RDF"))) {
            result.addAll(children((Element) rdf, RDF, "Description"));
        }
        return result;
    }

    private Node find(String key) {
        for (Element description : descriptions()) {
            Attr attribute = description.getAttributeNode(key);
            if (attribute != null) {
                return attribute;
            }
            for (Element child : children(description, null, null)) {
                if (child.getNodeName().equals(key)) {
                    return child;
                }
            }
        }
        return null;
    }

    private static boolean isProperty(Attr attribute) {
        String uri = attribute.getNamespaceURI();
        return uri != null && !RDF.equals(uri) && !XMLNS.equals(uri) && !XMLConstants.XML_NS_URI.equals(uri);
    }

    private XmpValue read(Node node) {
        if (node instanceof Attr) {
            return new XmpValue(node.getNodeValue());
        }
        Element element = (Element) node;
        Element container = container(element);
        if (container != null) {
            List<Element> lis = children(container, RDF, "li");
            XmpValue value = new XmpValue(null);
            value.items = new XmpValue[lis.size()];
            for (int i = 0; i < lis.size(); i++) {
                value.items[i] = read(lis.get(i));
            }
            return value;
        }
        Element holder = structure(element);
        if (holder != null) {
            XmpValue value = new XmpValue(null);
            value.fields = new LinkedHashMap<>();
            NamedNodeMap attributes = holder.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                if (isProperty((Attr) attributes.item(i))) {
                    value.fields.put(attributes.item(i).getNodeName(), read(attributes.item(i)));
                }
            }
            for (Element child : children(holder, null, null)) {
                value.fields.put(child.getNodeName(), read(child));
            }
            return value;
        }
        if (element.hasAttributeNS(RDF, "resource")) {
            return new XmpValue(element.getAttributeNS(RDF, "resource"));
        }
        return new XmpValue(element.getTextContent());
    }

    private void write(Node node, XmpValue value) {
        if (node instanceof Attr) {
            node.setNodeValue(value.text == null ? "" : value.text);
            return;
        }
        Element element = (Element) node;
        // An array rewrites its items in place, making an rdf:Seq when no Seq, Bag or Alt is
        // there. It appends rdf:li elements as needed and removes surplus ones, so three items
        // written over five li leave three.
        if (value.isArray()) {
            Element container = container(element);
            if (container == null) {
                clear(element);
                container = dom.createElementNS(RDF, "rdf:Seq");
                element.appendChild(container);
            }
            List<Element> lis = children(container, RDF, "li");
            for (int i = 0; i < value.items.length; i++) {
                Element li = i < lis.size() ? lis.get(i) : (Element) container.appendChild(dom.createElementNS(RDF, "rdf:li"));
                write(li, value.items[i] == null ? new XmpValue("") : value.items[i]);
            }
            for (int i = value.items.length; i < lis.size(); i++) {
                container.removeChild(lis.get(i));
            }
        } else if (value.isStructure()) {
            // A structure not yet held becomes rdf:parseType Resource on the element itself. A new
            // field takes the namespace in scope for its prefix.
            Element holder = structure(element);
            if (holder == null) {
                clear(element);
                element.setAttributeNS(RDF, "rdf:parseType", "Resource");
                holder = element;
            }
            for (Map.Entry<String, XmpValue> field : value.fields.entrySet()) {
                Node target = holder.getAttributeNode(field.getKey());
                for (Element child : children(holder, null, null)) {
                    if (target == null && child.getNodeName().equals(field.getKey())) {
                        target = child;
                    }
                }
                if (target == null) {
                    String prefix = field.getKey().contains(":") ? field.getKey().substring(0, field.getKey().indexOf(':')) : "";
                    target = holder.appendChild(dom.createElementNS(holder.lookupNamespaceURI(prefix), field.getKey()));
                }
                write(target, field.getValue() == null ? new XmpValue("") : field.getValue());
            }
        } else {
            clear(element);
            element.removeAttributeNS(RDF, "resource");
            element.setTextContent(value.text == null ? "" : value.text);
        }
    }

    private static Element container(Element element) {
        for (Element child : children(element, RDF, null)) {
            String name = child.getLocalName();
            if ("Seq".equals(name) || "Bag".equals(name) || "Alt".equals(name)) {
                return child;
            }
        }
        return null;
    }

    private static Element structure(Element element) {
        if ("Resource".equals(element.getAttributeNS(RDF, "parseType"))) {
            return element;
        }
        List<Element> nested = children(element, RDF, "Description");
        return nested.isEmpty() ? null : nested.get(0);
    }

    private static void clear(Element element) {
        while (element.getFirstChild() != null) {
            element.removeChild(element.getFirstChild());
        }
    }

    /** Child elements, optionally only those in a namespace and with a local name. */
    private static List<Element> children(Element parent, String uri, String localName) {
        List<Element> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element
                    && (uri == null || uri.equals(child.getNamespaceURI()))
                    && (localName == null || localName.equals(child.getLocalName()))) {
                result.add((Element) child);
            }
        }
        return result;
    }

    private static List<Node> elements(org.w3c.dom.NodeList list) {
        List<Node> result = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            result.add(list.item(i));
        }
        return result;
    }
}
