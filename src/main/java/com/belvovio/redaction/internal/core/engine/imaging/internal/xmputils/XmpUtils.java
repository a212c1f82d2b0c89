/*
 * Static helpers for XMP metadata: load it from bytes or a stream, write it to a stream, wrap a
 * bare value in an rdf:Description fragment and parse it, read and edit name="value" pairs inside
 * processing-instruction data, and walk element nodes. Loading goes through createEmptyXmp and
 * then XmpMetadata.load with parser options shared by every call. The two tryParse overloads
 * chain: the first parses through the second, then imports the result into the caller's document.
 * setProperty asks tryGetAttribute for the start and length of an existing pair, removes that
 * text, then appends the new pair.
 */
package com.belvovio.redaction.internal.core.engine.imaging.internal.xmputils;

import com.belvovio.redaction.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.Exceptions.Xml.XmlException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.diagnostics.Preconditions;
import com.belvovio.redaction.internal.core.engine.imaging.internal.escaping.XmlEscaper;
import com.belvovio.redaction.internal.core.engine.imaging.internal.helpers.ByteArrayView;
import com.belvovio.redaction.internal.core.engine.imaging.internal.helpers.Constants;
import com.belvovio.redaction.internal.core.engine.imaging.internal.iterators.NodeIterator;
import com.belvovio.redaction.internal.core.engine.imaging.internal.runtime.TypeHelper;
import com.belvovio.redaction.internal.core.engine.imaging.internal.text.TextBuilder;
import com.belvovio.redaction.internal.core.engine.imaging.internal.text.XmlWriterSettings;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpElement;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpMetadata;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpNode;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpParser;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpParserOptions;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpProcessingInstruction;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpProperty;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpWriter;
import com.belvovio.redaction.internal.core.engine.imaging.internal.xml.XmpWriterOptions;
import com.belvovio.redaction.internal.core.engine.imaging.system.io.MemoryStream;
import com.belvovio.redaction.internal.core.engine.imaging.system.io.Stream;
import com.belvovio.redaction.internal.core.engine.imaging.xmp.types.XmpValue;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class XmpUtils {

    /**
     * Created once in the static block and reused by every loadXmp call, so changing these options
     * affects all callers.
     */
    private static final XmpParserOptions defaultParserOptions = new XmpParserOptions();

    static {
        defaultParserOptions.setIgnoreComments(true);
        defaultParserOptions.setIgnoreWhitespace(true);
    }

    /**
     * Returns part of the byte array encapsulated in <![CDATA[<]]> X <![CDATA[>]]>
     * <p>
     * If segment is not found method returns null. We will consider that the segment is not
     * found if first entry of the byte <![CDATA[<]]> and the last entry of the byte
     * <![CDATA[>]]> is not found or if size of the segment is less that two.
     * <p>
     * input byte array as follows: ************<xmp>*********
     * method will return byte array as follows: <xmp>
     *
     * @param bytes origin byte array
     * @return part of the byte array encapsulated in <![CDATA[<]]> and <![CDATA[>]]>
     */
    public static MemoryStream getTagSegment(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // Takes the first opening-delimiter byte and the last closing-delimiter byte, so the
        // segment runs from the earliest tag start to the latest tag end.
        int startTagIndex = ByteArrayView.indexOf(ByteArrayView.of(bytes), (byte) 60);
        int endTagIndex = ByteArrayView.lastIndexOf(ByteArrayView.of(bytes), (byte) 62);

        // Makes the end exclusive. For example, with the opening byte at index 2 and the last
        // closing byte at index 4, the end becomes 5 and size becomes 3, so the segment covers
        // indices 2 to 4.
        endTagIndex = endTagIndex + 1;
        int size = endTagIndex - startTagIndex;

        // When no closing byte is found, the end is 0 after the increment and size is 0 or less,
        // so the size test returns null.
        if (startTagIndex >= 0 && endTagIndex >= 0 && size >= 2) {
            return new MemoryStream(bytes, startTagIndex, size);
        }

        return null;
    }

    public static void writeXmp(XmpMetadata metadata, Stream tw) {

        XmpWriterOptions options = new XmpWriterOptions();
        options.setOmitXmlDeclaration(false);
        options.setIndentChars(Constants.EMPTY);
        options.setIndent(false);
        options.setCloseOutput(true);
        options.setEncoding(new XmlWriterSettings(false));

        // The writer is disposed in the finally block, so it is released even if writeTo throws.
        XmpWriter writer = XmpWriter.create(tw, options);
        try {
            metadata.writeTo(writer);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    public static XmpMetadata loadXmpFromBytes(byte[] bytes) {
        return loadXmp(new MemoryStream(bytes));
    }

    /**
     * Uses the shared defaultParserOptions, so comments and whitespace in the input are skipped
     * while parsing.
     */
    public static XmpMetadata loadXmp(Stream stream) {
        XmpMetadata metadata = createEmptyXmp();
        metadata.load(XmpParser.create(stream, defaultParserOptions));
        return metadata;
    }

    public static XmpMetadata createEmptyXmp() {
        XmpMetadata metadata = new XmpMetadata();
        // Same settings as the metadata that tryParse builds: no resolver, and whitespace not
        // preserved.
        metadata.setResolver(null);
        metadata.setPreserveWhitespace(false);

        return metadata;
    }


    public static boolean tryParse(final Object value, String nodeName, String ns, XmpMetadata metadata,
        XmpElement[] xmpNode) {
        // The out slot is cleared first, so it holds null on every failure path.
        xmpNode[0] = null;
        XmpMetadata[] outMetadata = new XmpMetadata[] { null };
        boolean result = tryParse(value, nodeName, ns, outMetadata);
        XmpMetadata rdfDescMetadata = outMetadata[0];
        if (result) {
            // Deep-imports the parsed document element so the returned node belongs to the
            // caller's metadata document rather than the temporary one.
            xmpNode[0] = (XmpElement) metadata.importNode(rdfDescMetadata.getDocumentElement(), true);
        }
        return xmpNode[0] != null;
    }

    public static boolean tryParse(final Object value, String nodeName, String ns,
        XmpMetadata[] xmpMetadata) {
        xmpMetadata[0] = null;
        if (value != null) {
            String proxyNameSpace = ns;
            String proxyName = nodeName;
            String xmpSegment = value.toString();
            String trimmedSegment = Constants.trim(xmpSegment);
            String xmp;
            if (!Constants.startsWith(trimmedSegment, "<") && !Constants.endsWith(trimmedSegment, ">")) {
                xmp = xmpSegment;
            } else {
                // Wraps the value in an rdf:Description element that declares the RDF prefix and
                // the caller's namespace, with an element named nodeName inside it around the raw
                // value.
                TextBuilder builder = new TextBuilder()
                    .append(Constants.format("<{0}", new Object[] { "rdf:Description" }))
                    .append(Constants.format(" xmlns:{0}=\"{1}\"",
                        new Object[] { "rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#" }));
                // The declared prefix is the text before the first colon: "dc:title" declares
                // "dc". With no colon, or a colon at index 0, the whole name is used as the
                // prefix.
                int colonIndex = Constants.indexOf(proxyName, ':');
                xmp = builder
                    .append(Constants.format(" xmlns:{0}=\"{1}\"", new Object[] {
                        colonIndex > 0 ? Constants.substring(proxyName, 0, colonIndex) : proxyName,
                        proxyNameSpace }))
                    .append(">")
                    .append(Constants.format("<{0}>", new Object[] { proxyName }))
                    .append(xmpSegment)
                    .append(Constants.format("</{0}>", new Object[] { proxyName }))
                    .append(Constants.format("</{0}>", new Object[] { "rdf:Description" }))
                    .toString();
            }
            // Only XmlException is caught here; any other exception thrown while loading reaches
            // the caller.
            try {
                XmpMetadata metadata = new XmpMetadata();
                metadata.setResolver(null);
                metadata.setPreserveWhitespace(false);
                metadata.loadXml(xmp);
                xmpMetadata[0] = metadata;
            } catch (XmlException e) {
                // not well-formed XML: the result stays null
            }
        }
        return xmpMetadata[0] != null;
    }

    public static XmpValue getTypedValue(XmpNode node) {
        // Node types 2 and 3 turn their plain value into a string XmpValue; every other type is
        // parsed from its inner XML.
        switch (node.getNodeType()) {
            case 2:
            case 3:
                return XmpValue.fromString(node.getValue());

            default:
                return XmpValue.parse(node.getInnerXml(), 1);
        }
    }

    public static void setAttribute(XmpNode node, String localName, String value) {
        // Passes a null namespace, so a new attribute is created without one.
        setProperty(node, localName, value, null);
    }

    public static void setProperty(XmpNode node, String localName, String value, String ns) {
        if (TypeHelper.isInstance(node, XmpProcessingInstruction.class)) {
            XmpProcessingInstruction pi = (XmpProcessingInstruction) node;
            int[] startIndex = { 0 };
            int[] length = { 0 };
            String[] outValue = { null };
            // The start and length come from a copy of the data with single quotes turned into
            // double quotes. That swap keeps the length, so the same offsets are valid in the
            // original data.
            boolean result = tryGetAttribute(pi, localName, outValue, startIndex, length);
            if (result) {
                pi.setData(Constants.replace(pi.getData(), Constants.substring(pi.getData(), startIndex[0], length[0]),
                    Constants.EMPTY));
            }

            // A null value only removes an existing pair. A non-null value is escaped and appended
            // after a space, always in double quotes.
            if (value != null) {
                pi.setData(Constants.concat(pi.getData(), Constants
                    .format(" {0}=\"{1}\"", new Object[] { localName, XmlEscaper.escape(value) })));
            }
        } else {
            XmpElement element = (XmpElement) node;
            XmpProperty property = element.getAttributes().getNamedItem(localName);
            // An attribute that does not exist yet is created in the element's owner document and
            // appended before its value is set.
            if (property == null) {
                property = ns == null ? element.getOwnerDocument().createAttribute(localName)
                    : element.getOwnerDocument().createAttribute(localName, ns);
                element.getAttributes().append(property);
            }

            property.setValue(value);
        }
    }

    /**
     * Returns null when the attribute is missing, and an empty string when it is present with an
     * empty value.
     */
    public static String getAttributeValue(XmpProcessingInstruction pi, String attributeName) {
        String[] outValue = { null };
        if (tryGetAttribute(pi, attributeName, outValue, new int[] { 0 }, new int[] { 0 })) {
            return outValue[0];
        }
        return null;
    }

    public static Iterable<XmpNode> iterateDescendants(final XmpNode node) {
        final boolean includeSelf = false;
        // Only nodes of type 1 are walked; any other node gives an empty iterable.
        if (node.getNodeType() != 1) {
            return Collections.emptyList();
        }
        return new Iterable<XmpNode >() {
            @Override
            public Iterator<XmpNode > iterator() {
                return new Iterator() {
                    // includeSelf is fixed to false, so the branch that yields the node itself
                    // never runs and only nodes from childIterator are returned.
                    boolean selfPending = true;
                    Iterator<XmpNode > children;
                    XmpNode current;

                    @Override
                    public boolean hasNext() {
                        if (selfPending && includeSelf) {
                            current = node;
                            selfPending = false;
                            return true;
                        }
                        // The child walk is created lazily on the first hasNext call, once for
                        // each iterator.
                        if (children == null) {
                            children = XmpUtils.childIterator(node);
                        }
                        // hasNext is what advances the walk; next only returns the node saved
                        // here. Callers must call hasNext before each next: calling next first
                        // throws, and calling next twice returns the same node.
                        if (children.hasNext()) {
                            current = children.next();
                            return true;
                        }
                        return false;
                    }

                    public XmpNode nextElement() {
                        if (current == null) {
                            throw new NoSuchElementException();
                        }
                        return current;
                    }

                    @Override
                    public Object next() {
                        return nextElement();
                    }
                };
            }
        };
    }

    public static boolean tryGetAttribute(XmpProcessingInstruction pi, String attributeName,
        String[] outValue, int[] outStartIndex, int[] outLength) {
        if (pi == null) {
            throw new ArgumentNullException("pi");
        }
        // Both a null name and one that is blank after trimming are rejected.
        if (Constants.isNullOrEmpty(attributeName != null ? Constants.trim(attributeName) : null)) {
            throw new ArgumentNullException("attributeName");
        }
        outValue[0] = null;
        outStartIndex[0] = outLength[0] = 0;
        // Single quotes become double quotes so that both quoting styles parse the same way. Only
        // this local copy changes; the instruction's data is left as it is.
        String piNode = Constants.replace(pi.getData(), '\'', '"');
        if (Constants.isNullOrEmpty(piNode)) {
            return false;
        }
        // Searches for the name followed directly by "=", so the quoted value is expected to start
        // right after it.
        attributeName = Constants.concat(attributeName, "=");
        int startIndex = Constants.find(piNode, attributeName, (short) 4);
        if (startIndex < 0) {
            return false;
        }
        outStartIndex[0] = startIndex;
        // Skips the name, the "=" and the opening quote. For data x="1" y="22" and name "y", the
        // match is at 6, so the value starts at 9.
        startIndex += attributeName.length() + 1;
        Preconditions.assertTrue(piNode.charAt(startIndex - 1) == '"');
        final int endIndex = Constants.indexOf(piNode, '"', startIndex);
        // With no closing quote the method returns false, but outStartIndex already holds the
        // match position while outLength stays 0.
        if (endIndex < 0) {
            return false;
        }
        // The length covers the whole pair from the name through the closing quote. In the example
        // above the closing quote is at 11, so the length is 6 (y="22") and the value is "22".
        outLength[0] = endIndex - outStartIndex[0] + 1;
        final int valueLen = endIndex - startIndex;
        outValue[0] = valueLen == 0 ? Constants.EMPTY : Constants.substring(piNode, startIndex, valueLen);
        return true;
    }

    /**
     * Iterates the element nodes reachable from the given node.
     */
    private static Iterator childIterator(final XmpNode node) {
        return new NodeIterator() {

            public boolean isElementNode(XmpNode nodeRdf) {
                return nodeRdf.getNodeType() == 1;
            }

            public void pushChildren(XmpNode n) {
                // Pushes a node's children only while the stack holds just the starting iterator,
                // which limits how deep the walk goes below the starting node.
                if (this.iterators.size() == 1) {
                    this.iterators.push(n.iterator());
                }
            }

            /**
             * @see NodeIterator
             */
            @Override
            public void initialize() {
                // The walk starts from the node's own iterator.
                this.iterators.push(node.iterator());
            }

            /**
             * @see NodeIterator
             */
            @Override
            public boolean accept(Object nodeRdf) {
                // Only nodes of type 1 pass this filter.
                return isElementNode((XmpNode) nodeRdf);
            }

            /**
             * @see NodeIterator
             */
            @Override
            public void visit(Object node) {
                pushChildren((XmpNode) node);
            }
        };
    }

}
