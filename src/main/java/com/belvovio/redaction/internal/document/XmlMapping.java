/*
 * Links a structured document tag to XML data and moves values both ways. Reads go through
 * selectNodes, which picks one source: XML built from the core built-in properties, XML built from
 * the extended ones, or a custom XML part found by store item id, with a fallback to the first
 * part where the XPath matches. Writes go back the other way, either into a built-in document
 * property or into the part's data, which is serialized again. applyMapping pushes the selected
 * value into the tag's content by SDT type, inside the render scope that matchesContent opens. The
 * part is held either as a resolved customXmlPart or as the pendingStoreItemId string, which
 * getCustomXmlPart resolves on demand.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.AxisTitleUpdater;
import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.document.internal.StringDictionary;
import com.belvovio.redaction.internal.chart.axis.internal.ImageInfo;
import com.belvovio.redaction.internal.chart.axis.internal.ImageUtils;
import com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NodeTextReader;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

/**
 * Maps an SDT (StructuredDocumentTag) node to a CustomXmlPart via an XPath expression.
 * <p>
 * Holds the XPath, namespace prefix mappings, and the store item ID of the mapped custom XML part.
 * </p>
 */
public class XmlMapping implements Cloneable {

    /**
     * Snapshot compared by differsFromExpected against the XML that the store reports for this
     * mapping.
     */
    private String expectedValue;
    private String xPath = "";
    private String prefixMappings = "";
    /**
     * Holds the store id while no part is resolved. setMapping and setStoreItemId set it to ""
     * once a part is found, and getCustomXmlPart sets it to null.
     */
    private String pendingStoreItemId;
    /**
     * When set, its id takes precedence over pendingStoreItemId in getStoreItemId.
     */
    private CustomXmlPart customXmlPart;
    private StructuredDocumentTag tag;
    /**
     * Maps local names of core-property elements to built-in property names for
     * getDocumentPropertyName, e.g. "creator" to "Author" and "description" to "Comments".
     */
    private static StringDictionary builtInPropertyNames;

    static {
        builtInPropertyNames = new StringDictionary(false);
        builtInPropertyNames.add("title", "Title");
        builtInPropertyNames.add("subject", "Subject");
        builtInPropertyNames.add("creator", "Author");
        builtInPropertyNames.add("keywords", "Keywords");
        builtInPropertyNames.add("description", "Comments");
        builtInPropertyNames.add("category", "Category");
        builtInPropertyNames.add("contentStatus", "ContentStatus");
    }

    XmlMapping(StructuredDocumentTag sdt) {
        this.tag = sdt;
    }

    /**
     * The shallow clone is taken before the source is changed, so the copy still holds the
     * resolved part while the source falls back to holding only its id.
     */
    final XmlMapping copyForTag(StructuredDocumentTag sdt) {
        XmlMapping copy = (XmlMapping) memberwiseClone();
        copy.tag = sdt;
        // the source mapping keeps only the store item id of its part
        if (customXmlPart != null) {
            pendingStoreItemId = customXmlPart.getId();
            customXmlPart = null;
        }
        return copy;
    }

    /**
     * If the lookup fails, customXmlPart becomes null and getStoreItemId falls back to whatever
     * pendingStoreItemId holds.
     */
    final void resolveCustomXmlPart() {
        customXmlPart = findCustomXmlPart(getStoreItemId());
    }

    final void setMapping(String storeId, String xpath, String prefixes) {
        prefixMappings = prefixes;
        xPath = xpath;
        // A part is looked up only when storeId has text. If none is found, the raw storeId, which
        // may be null or empty, is kept as the pending id.
        customXmlPart = StringUtils.hasText(storeId) ? findCustomXmlPart(storeId) : null;
        pendingStoreItemId = customXmlPart != null ? "" : storeId;
    }

    final void setXPath(String xpath) {
        xPath = xpath;
    }

    /**
     * Returns the text of the first selected node, or null when the mapping is empty or nothing
     * matches. The null store leaves the fallback part search enabled.
     */
    final String getValue() throws Exception {
        if (!isEmpty()) {
            ArrayList<org.w3c.dom.Node> nodes = selectNodes(null);
            if (nodes.size() > 0) {
                return nodes.get(0).getTextContent();
            }
        }
        return null;
    }

    /**
     * Wraps the single value in a list, so writeValue needs exactly one target node.
     */
    final void setValue(String value) throws Exception {
        ArrayList<String> vals = new ArrayList<String>();
        ListUtil.add(vals, value);
        writeValue(vals);
    }

    /**
     * Property stores take the property name from the XPath and use only the first value. Custom
     * parts are found by id, then by the first part with a matching node; missing nodes are
     * created from the XPath.
     */
    private void writeValue(ArrayList<String> values) throws Exception {
        if (isEmpty()) {
            throw new IllegalStateException("XML mapping is not defined.");
        }

        Document doc = tag.getRootDocument();
        if (isCorePropertiesStore() || isExtendedPropertiesStore()) {
            String propName = getDocumentPropertyName();
            if (!StringUtils.hasText(propName)) {
                throw new IllegalStateException("Cannot find document property.");
            }
            BuiltInDocumentProperties props = doc.getBuiltInDocumentProperties();
            props.get(propName).setValue(values.get(0));
        } else {
            CustomXmlPart part = doc.getCustomXmlParts().getById(getStoreItemId());
            if (part == null) {
                part = findMatchingPart(doc.getCustomXmlParts(), getXPath(), getPrefixMappings(), getStoreItemId());
            }
            if (part == null) {
                throw new IllegalStateException("Custom XML part is not found.");
            }

            ArrayList<org.w3c.dom.Node> nodes = XmlPathUtil.select(part.getData(), getXPath(), getPrefixMappings(), getStoreItemId(), null);
            if (nodes.size() == 0) {
                nodes = XmlPathUtil.createNodes(getXPath(), getPrefixMappings());
            }
            // With setValue this means the XPath must resolve to exactly one node.
            if (nodes.size() != values.size()) {
                throw new IllegalStateException("Incorrect XML nodes count.");
            }

            // Multi-valued node sets get the value at the same index. Otherwise only the first
            // node is written.
            if (XmlPathUtil.isMultiValued(nodes)) {
                for (int i = 0; i < nodes.size(); i++) {
                    nodes.get(i).setTextContent(values.get(i));
                }
            } else {
                nodes.get(0).setTextContent(values.get(0));
            }

            // Serializes the owner document of the edited nodes and stores the bytes as the part's
            // new data.
            BufferStream ms = new BufferStream();
            NodeTextReader.write(nodes.get(0).getOwnerDocument(), ms);
            part.setData(ms.toArray());
        }
    }

    final boolean matchesCurrentContent() throws Exception {
        // A fresh store starts with no collected tags, so the fallback part search is allowed for
        // every tag.
        return matchesContent(new XmlPartStore());
    }

    final boolean matchesContent(XmlPartStore store) throws Exception {
        // The scope is disposed in finally, so it ends even when applyMapping throws.
        ITextShapeBase restore = RenderScope.begin(tag.getDocument());
        try {
            return applyMapping(tag, store);
        } finally {
            restore.dispose();
        }
    }

    final int countNodes() throws Exception {
        return selectNodes(null).size();
    }

    /**
     * The checks run in order. No mapping, an empty mapping, or a nested tag whose XPath and
     * prefixes equal its parent SDT's all return true without touching content. A blank XPath or a
     * non-editable tag returns false.
     */
    private static boolean applyMapping(StructuredDocumentTag tag, XmlPartStore store) throws Exception {
        if (!tag.hasMapping()) {
            return true;
        }

        if (tag.getXmlMapping().isEmpty()) {
            return true;
        }

        if (!StringUtils.hasText(tag.getXmlMapping().getXPath())) {
            return false;
        }

        if (tag.getParentNode().getNodeType() == NodeType.STRUCTURED_DOCUMENT_TAG) {
            StructuredDocumentTag parent = (StructuredDocumentTag) tag.getParentNode();
            if (StringFormatter.areEqual(tag.getXmlMapping().getXPath(), parent.getXmlMapping().getXPath()) &&
                    StringFormatter.areEqual(tag.getXmlMapping().getPrefixMappings(), parent.getXmlMapping().getPrefixMappings())) {
                return true;
            }
        }

        if (!tag.isEditable()) {
            return false;
        }

        if (tag.isBuildingBlock()) {
            return DocPartUtil.matches(tag);
        }

        // When nothing matches, a core-properties mapping clears the tag and succeeds; every other
        // store fails.
        ArrayList<org.w3c.dom.Node> nodes = tag.getXmlMapping().selectNodes(store);
        if (nodes.size() <= 0) {
            if (tag.getXmlMapping().isCorePropertiesStore()) {
                CharUtils.clear(tag);
                return true;
            }
            return false;
        }

        String xmlValue = XmlPathUtil.joinValues(nodes);
        // Text that already equals the value returns false unless the tag still shows placeholder
        // text.
        if (hasSameText(tag, xmlValue)) {
            if (!tag.isShowingPlaceholderText()) {
                return false;
            }
        }

        // An empty value calls CharUtils.apply(tag, true) unless the placeholder is already shown,
        // and counts as success.
        if (!StringUtils.hasText(xmlValue)) {
            if (!tag.isShowingPlaceholderText()) {
                CharUtils.apply(tag, true);
            }
            return true;
        }

        switch (tag.getSdtType()) {
            case 4:
            // Types 4 and 5 match the value against list item values. A hit shows that item's
            // display text, selects it and clears the list's placeholder text.
            case 5: {
                ListSdt list = (ListSdt) tag.getListControl();
                SdtListItemCollection items = list.getListItems();
                int idx = items.indexOfValue(xmlValue);
                if (idx >= 0) {
                    CharUtils.apply(tag, items.get(idx).getDisplayText());
                    items.setSelectedValue(items.get(idx));
                    items.setPlaceholderText(null);
                    return true;
                }
                // With no hit, the raw value is written unless it equals the placeholder text and
                // the tag already has children.
                boolean emptyList = StringFormatter.areEqual(items.getPlaceholderText(), xmlValue)
                        && tag.getChildNodes(0, false).getCount() > 0;
                if (!emptyList) {
                    CharUtils.apply(tag, xmlValue);
                }
                return true;
            }
            case 6: {
                // The text is derived from the value with the store's help and applied only when
                // it differs from the tag's current value text.
                String text = CharUtils.apply(tag, xmlValue, store);
                if (!StringFormatter.areEqual(tag.getValueText(), text)) {
                    CharUtils.apply(tag, text);
                }
                return true;
            }
            case 10:
                return setTagImage(tag, xmlValue);
            case 11:
                return loadTagContent(tag, xmlValue, store);
            case 12:
                // A first node with element children is rejected instead of loaded as content.
                return hasElementChildren(nodes.get(0)) ? false : loadTagContent(tag, xmlValue, store);
            case 13:
                return setCheckedState(tag, xmlValue);
            default:
                return false;
        }
    }

    /**
     * Only types 12, 11 and 4 can compare equal, and a tag with empty text never does. Type 12
     * drops '\r' first, so "a\r\nb" is compared as "a\nb". Type 4 compares the display text of the
     * item whose value matches.
     */
    private static boolean hasSameText(StructuredDocumentTag tag, String xmlValue) {
        if (tag.getSdtType() == 12 ||
                tag.getSdtType() == 11 ||
                tag.getSdtType() == 4) {

            if (!StringUtils.hasText(tag.getText())) {
                return false;
            }

            if (tag.getSdtType() == 12) {
                xmlValue = StringFormatter.removeChar(xmlValue, '\r');
            } else if (tag.getSdtType() == 4) {
                int idx = tag.getListItems().indexOfValue(xmlValue);
                if (idx >= 0) {
                    xmlValue = tag.getListItems().get(idx).getDisplayText();
                }
            }

            return StringFormatter.areEqual(tag.getValueText(), xmlValue);
        }

        return false;
    }

    /**
     * Type 12 and 11 tags may have their placeholder flag turned off at the end. The return value
     * is false only for a rejected format or when setTagFromDocument fails.
     */
    private static boolean loadTagContent(StructuredDocumentTag tag, String xmlValue, XmlPartStore store) throws Exception {
        boolean canInlineFormat = tag.getSdtType() == 12;
        canInlineFormat = canInlineFormat || tag.getSdtType() == 11;

        BufferStream ms = new BufferStream(Encoding.getUtf8().getBytes(xmlValue));
        // values without a "<pkg:package" root keep load format 62
        int loadFormat = 62;

        if (!StringUtils.isEmpty(xmlValue)) {
            if (xmlValue.contains("<pkg:package")) {
                // Detection runs only on values containing "<pkg:package"; other values keep the
                // starting format.
                loadFormat = FileFormatUtil.detectFormat(ms).getLoadFormat();
            }
        }

        boolean result = true;
        Document sourceDoc = null;
        // Integer.MIN_VALUE means no style was read from a loaded document.
        int styleId = Integer.MIN_VALUE;
        Paragraph sdtParagraph = null;

        // A shallow clone of the first paragraph is kept before the content is replaced, so its
        // alignment and frame can be put back later.
        if (tag.hasChildNodes() && tag.getFirstChild().getNodeType() == NodeType.PARAGRAPH) {
            sdtParagraph = (Paragraph) ((Paragraph) tag.getFirstChild()).deepClone(false);
        }

        if (loadFormat == 62 ||
                (loadFormat == 255 && tag.getSdtType() == 12)) {
            // Type 11 and multiline tags keep line and paragraph breaks; other tags have them
            // stripped. Both forms then drop "_x000d_" in either case, so "a_x000D_b" becomes
            // "ab".
            String inlineValue = tag.getSdtType() == 11 || tag.getMultiline()
                    ? xmlValue
                    : xmlValue.replace(ControlChar.CR_LF, "").replace(ControlChar.PARAGRAPH_BREAK, "");
            CharUtils.apply(tag, inlineValue.replace("_x000d_", "").replace("_x000D_", ""));
        } else if (loadFormat == 255) {
            return false;
        } else {
            // Under a parent SDT with its own mapping, nothing is loaded and the call still
            // succeeds.
            if (tag.getParentNode().getNodeType() == NodeType.STRUCTURED_DOCUMENT_TAG) {
                StructuredDocumentTag parentSdt = (StructuredDocumentTag) tag.getParentNode();
                if (!parentSdt.getXmlMapping().isEmpty()) {
                    return true;
                }
            }

            sourceDoc = new Document(ms, null, false);
            // Reads the style index of the source's first paragraph so it can be copied onto the
            // new paragraph below.
            styleId = sourceDoc.getFirstSection().getBody().getFirstParagraph().getParagraphAttributes().getStyleIndex();
            result = setTagFromDocument(tag, sourceDoc);

            // Every SDT now nested in the tag is appended to the store's list. selectNodes later
            // skips the fallback part search for tags in that list.
            ArrayList<StructuredDocumentTag> sdtList = store.getStructuredTags();
            NodeCollection<StructuredDocumentTag> sdtTags = (NodeCollection<StructuredDocumentTag>) tag.getChildNodes(NodeType.STRUCTURED_DOCUMENT_TAG, true);
            for (StructuredDocumentTag sdt : sdtTags) {
                ListUtil.add(sdtList, (Object) sdt);
            }
        }

        // A non-fixed tag left with no children gets CharUtils.apply(tag, true). When a document
        // was loaded, the saved clone takes the new paragraph's attributes and run format, and the
        // new paragraph takes the clone's alignment and frame. The source style is then added to
        // the tag's document and assigned.
        boolean isOpenableType = !tag.isFixed();
        if (isOpenableType && !tag.hasChildNodes()) {
            CharUtils.apply(tag, true);
            if (sourceDoc != null && styleId != Integer.MIN_VALUE &&
                    tag.getFirstChild().getNodeType() == NodeType.PARAGRAPH) {
                Paragraph newParagraph = (Paragraph) tag.getFirstChild();
                if (sdtParagraph != null) {
                    sdtParagraph.getParagraphAttributes().copyFrom(newParagraph.getParagraphAttributes());
                    sdtParagraph.getRunFormat().copyFrom(newParagraph.getRunFormat());
                    newParagraph.setAlignment(sdtParagraph.getAlignment());
                    newParagraph.setFrame(sdtParagraph.getFrame());
                }
                Style fileStyle = sourceDoc.getStyles().getByStyleIndex(styleId, true);
                Style copiedStyle = tag.getDocument().getStyles().getOrAddStyle(fileStyle);
                newParagraph.getParagraphAttributes().setStyleIndex(copiedStyle.getStyleIndex());
            }
        } else if (canInlineFormat) {
            tag.isShowingPlaceholderText(false);
        }

        return result;
    }

    /**
     * At level 1 inside a paragraph with extra content, a trailing empty paragraph of the last
     * section is removed, and the call succeeds whatever apply returns. Otherwise it succeeds only
     * when apply returns non-null.
     */
    private static boolean setTagFromDocument(StructuredDocumentTag tag, Document sourceDoc) {
        boolean inlineLevel = tag.getLevel() == 1 && tag.getParentNode().getNodeType() == NodeType.PARAGRAPH;
        if (inlineLevel && hasExtraContent(sourceDoc)) {
            Body sourceBody = sourceDoc.getLastSection().getBody();
            Paragraph lastParagraph = sourceBody.getLastParagraph();
            if (CharUtils.isEmptyParagraph(lastParagraph)) {
                lastParagraph.remove();
            }
            CharUtils.apply(tag, sourceDoc, true);
            return true;
        }

        if (CharUtils.apply(tag, sourceDoc, true) != null) {
            return true;
        }

        return false;
    }

    /**
     * More than one section always counts as extra. A trailing empty paragraph is ignored, so a
     * body of one text paragraph plus an empty one gives false.
     */
    private static boolean hasExtraContent(Document sourceDoc) {
        if (sourceDoc.getSections().getCount() > 1) {
            return true;
        }

        Body body = sourceDoc.getFirstSection().getBody();
        Node firstChild = body.findFirstContentChild();
        Node lastChild = body.findLastContentChild();

        if (CharUtils.isEmptyParagraph(ObjectUtils.as(lastChild, Paragraph.class))) {
            lastChild = lastChild.getPreviousContentNode();
        }

        if (lastChild == null) {
            return false;
        }

        // One content node, or two where the second is a paragraph without children, counts as a
        // single node.
        boolean singleContentNode = firstChild == lastChild ||
                (firstChild.getNextContentNode() == lastChild &&
                        lastChild.getNodeType() == NodeType.PARAGRAPH &&
                        !((Paragraph) lastChild).hasChildNodes());

        return !singleContentNode;
    }

    /**
     * Fails, leaving the tag unchanged, when the converted bytes are empty or the tag holds no
     * shape. Otherwise the image is loaded into the first descendant shape.
     */
    private static boolean setTagImage(StructuredDocumentTag tag, String base64Value) throws Exception {
        byte[] buffer = StringUtils.toBytes(base64Value);
        if (ImageUtils.length(buffer) == 0) {
            return false;
        }

        BufferStream ms = new BufferStream(buffer);
        Shape shape = (Shape) tag.getChild(NodeType.SHAPE, 0, true);
        if (shape == null) {
            return false;
        }

        shape.getImageData().load(ms);
        fitImageSize(shape);
        return true;
    }

    /**
     * Sets the shape to the image's own size, then, with the aspect ratio locked, puts back the
     * saved shorter side; for a saved 200x100 box, height 100 is restored. A square box restores
     * height for portrait images and width otherwise. The previous lock is restored at the end.
     */
    private static void fitImageSize(Shape shape) throws Exception {
        double savedWidth = shape.getWidth();
        double savedHeight = shape.getHeight();
        ImageInfo info = ImageUtils.getImageInfo(shape.getImageData().getImageBytes());

        shape.setWidthPoints(info.getWidthPoints());
        shape.setHeightPoints(info.getHeightPoints());

        boolean savedLock = shape.getAspectRatioLocked();
        shape.setAspectRatioLocked(true);

        if (!MathUtil.isEqual(savedWidth, savedHeight)) {
            if (savedWidth > savedHeight) {
                shape.setHeight(savedHeight);
            } else {
                shape.setWidth(savedWidth);
            }
        } else if (info.getWidthPixels() < info.getHeightPixels()) {
            shape.setHeight(savedHeight);
        } else {
            shape.setWidth(savedWidth);
        }

        shape.setAspectRatioLocked(savedLock);
    }

    private static boolean setCheckedState(StructuredDocumentTag tag, String xmlValue) throws Exception {
        // Only the exact strings "1" and "true" mean checked, so "TRUE" unchecks. The call always
        // succeeds.
        boolean isChecked = "1".equals(xmlValue) || "true".equals(xmlValue);
        if (tag.getChecked() != isChecked) {
            tag.setChecked(isChecked);
        }
        return true;
    }

    /**
     * Returns an empty list when no source part is found.
     */
    final ArrayList<org.w3c.dom.Node> selectNodes(XmlPartStore store) throws Exception {
        Document doc = tag.getRootDocument();
        ArrayList<org.w3c.dom.Node> nodes = new ArrayList<org.w3c.dom.Node>();
        if (isCorePropertiesStore()) {
            byte[] docPropertiesXml = buildCorePropertiesXml(doc.getBuiltInDocumentProperties());
            // These default prefix declarations are replaced entirely by the mapping's own
            // prefixes when it has any.
            String prefixes = "xmlns:ns0='http://purl.org/dc/elements/1.1/' " +
                    "xmlns:ns1='http://schemas.openxmlformats.org/package/2006/metadata/core-properties'";
            if (StringUtils.hasText(getPrefixMappings())) {
                prefixes = getPrefixMappings();
            }
            nodes = XmlPathUtil.select(docPropertiesXml, getXPath(), prefixes, getStoreItemId(), store);
        } else if (isExtendedPropertiesStore()) {
            byte[] extPropertiesXml = buildExtendedPropertiesXml(doc.getBuiltInDocumentProperties());
            nodes = XmlPathUtil.select(extPropertiesXml, getXPath(), getPrefixMappings(), getStoreItemId(), store);
        } else {
            CustomXmlPart part = doc.getCustomXmlParts().getById(getStoreItemId());
            // The fallback search is skipped when a store is given and already lists this tag.
            if (part == null && (store == null || !store.getStructuredTags().contains(tag))) {
                part = findMatchingPart(doc.getCustomXmlParts(), getXPath(), getPrefixMappings(), getStoreItemId());
            }
            if (part != null) {
                // Selection passes the found part's id, which may differ from the mapping's id
                // after the fallback.
                nodes = XmlPathUtil.select(part.getData(), getXPath(), getPrefixMappings(), part.getId(), store);
            }
        }
        return nodes;
    }

    /**
     * Takes the last path step, drops any predicate and prefix, and maps it through
     * builtInPropertyNames for core properties. For example, "/ns1:coreProperties[1]/ns0:title[1]"
     * gives "title", which maps to "Title". Extended names are returned as is.
     */
    final String getDocumentPropertyName() {
        if (isCorePropertiesStore() || isExtendedPropertiesStore()) {
            if (xPath == null || (isCorePropertiesStore() && StringFormatter.indexOf(xPath, "COREPROPERTIES", StringComparison.ORDINAL_IGNORE_CASE) == -1) ||
                    (isExtendedPropertiesStore() && StringFormatter.indexOf(xPath, "PROPERTIES", StringComparison.ORDINAL_IGNORE_CASE) == -1)) {
                return null;
            }

            int offset = xPath.lastIndexOf('/');
            if (offset < 0) {
                offset = xPath.lastIndexOf('\\');
            }
            if (offset < 0) {
                return null;
            }

            int endOffset = xPath.lastIndexOf('[');
            // A '[' before the last '/' is ignored, so "/a[1]/Company" gives "Company".
            if (endOffset < 0 || endOffset < offset) {
                endOffset = xPath.length();
            }

            // The end index works out to endOffset, so the name spans from after the separator up
            // to the predicate.
            String name = xPath.substring(offset + 1, offset + 1 + (endOffset - offset - 1));
            int colonOffset = name.indexOf(':');
            if (colonOffset >= 0) {
                name = name.substring(colonOffset + 1);
            }

            if (isCorePropertiesStore()) {
                if (builtInPropertyNames.containsKey(name)) {
                    return builtInPropertyNames.get(name);
                }
                return null;
            }

            return name;
        }

        return null;
    }

    /**
     * Returns the first part, in collection order, where the XPath selects at least one node, or
     * null when none does.
     */
    private static CustomXmlPart findMatchingPart(CustomXmlPartCollection parts, String xPath, String prefixMappings, String storeItemId) throws Exception {
        for (CustomXmlPart part : parts) {
            ArrayList<org.w3c.dom.Node> nodes = XmlPathUtil.select(part.getData(), xPath, prefixMappings, storeItemId, null);
            if (nodes.size() > 0) {
                return part;
            }
        }
        return null;
    }

    private CustomXmlPart findCustomXmlPart(String storeItemId) {
        // Returns null when the tag's document is not a Document.
        Document doc = ObjectUtils.as(tag.getDocument(), Document.class);
        if (doc != null) {
            return doc.getCustomXmlParts().getById(storeItemId);
        }
        return null;
    }

    /**
     * Looks at direct children only; deeper elements are not checked.
     */
    private static boolean hasElementChildren(org.w3c.dom.Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (NodeTextReader.matchesType(children.item(i), org.w3c.dom.Node.ELEMENT_NODE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Manager is always written and Company only when non-null, so only these two elements can be
     * selected from this XML.
     */
    private static byte[] buildExtendedPropertiesXml(BuiltInDocumentProperties props) throws Exception {
        BufferStream ms = new BufferStream();
        AxisTitleUpdater writer = new AxisTitleUpdater(ms, true);
        writer.startElement("Properties");
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
        writer.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        writer.writeElement("Manager", props.getManager());
        writer.writeElementIfNotNull("Company", props.getCompany());
        writer.endDocument();
        return ms.toArray();
    }

    private static byte[] buildCorePropertiesXml(BuiltInDocumentProperties props) throws Exception {
        BufferStream ms = new BufferStream();
        AxisTitleUpdater writer = new AxisTitleUpdater(ms, true);
        ObjectUtils.applyProperties(
                writer,
                props.getTitle(),
                props.getSubject(),
                props.getAuthor(),
                props.getKeywords(),
                props.getComments(),
                props.getLastSavedBy(),
                Integer.toString(props.getRevisionNumber()),
                props.getCreatedTimeValue(),
                props.getLastSavedTimeValue(),
                props.getLastPrintedValue(),
                props.getCategory(),
                props.getContentStatus(),
                "",
                ""
        );
        return ms.toArray();
    }

    public String getPrefixMappings() {
        return prefixMappings;
    }

    public String getXPath() {
        return xPath;
    }

    /**
     * For core properties a part is built once from the current properties and cached; later calls
     * return the cached part. A pending id is looked up on each call until it resolves.
     */
    public CustomXmlPart getCustomXmlPart() throws Exception {
        if (isCorePropertiesStore() && customXmlPart == null) {
            Document doc = ObjectUtils.as(tag.getDocument(), Document.class);
            if (doc != null) {
                customXmlPart = new CustomXmlPart();
                customXmlPart.setId("{6C3C8BC8-F283-45AE-878A-BAB7291924A1}");
                customXmlPart.setData(buildCorePropertiesXml(doc.getBuiltInDocumentProperties()));
                customXmlPart.getSchemas().add("http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
                customXmlPart.getSchemas().add("http://purl.org/dc/elements/1.1/");
            }
        }

        if (customXmlPart == null && StringUtils.hasText(pendingStoreItemId)) {
            customXmlPart = findCustomXmlPart(pendingStoreItemId);
            if (customXmlPart != null) {
                pendingStoreItemId = null;
            }
        }

        return customXmlPart;
    }

    /**
     * True only when the XPath has text and selects at least one node.
     */
    public boolean isMapped() throws Exception {
        XmlMapping mapping = this;
        if (!StringUtils.hasText(mapping.getXPath())) {
            return false;
        }

        if (mapping.countNodes() > 0) {
            return true;
        }

        return false;
    }

    /**
     * A resolved part's id comes first, then a non-blank pending id, else "".
     */
    public String getStoreItemId() {
        if (customXmlPart != null) {
            return customXmlPart.getId();
        }
        if (StringUtils.hasText(pendingStoreItemId)) {
            return pendingStoreItemId;
        }
        return "";
    }

    final void setStoreItemId(String value) {
        customXmlPart = findCustomXmlPart(value);
        pendingStoreItemId = customXmlPart != null ? "" : value;
    }

    /**
     * A non-empty mapping is mappable for types 11, 7, 8, 2 and 13, or when the tag is a building
     * block or repeating.
     */
    final boolean isMappableTag() {
        if (isEmpty() ||
                (tag.getSdtType() != 11 &&
                        tag.getSdtType() != 7 &&
                        tag.getSdtType() != 8 &&
                        tag.getSdtType() != 2 &&
                        tag.getSdtType() != 13 &&
                        !tag.isBuildingBlock() &&
                        !tag.isRepeating())) {
            return false;
        }

        return true;
    }

    /**
     * Empty only when the XPath, prefixes and pending id are all blank and no part is held.
     */
    final boolean isEmpty() {
        if (!StringUtils.hasText(xPath) &&
                !StringUtils.hasText(prefixMappings) &&
                !StringUtils.hasText(pendingStoreItemId) &&
                customXmlPart == null) {
            return true;
        }

        return false;
    }

    final String getExpectedValue() {
        return expectedValue;
    }

    final void setExpectedValue(String value) {
        expectedValue = value;
    }

    /**
     * An empty mapping never differs. A mapping with a blank expected value always differs.
     */
    final boolean differsFromExpected(XmlPartStore store) throws Exception {
        if (isEmpty()) {
            return false;
        }

        if (!StringUtils.hasText(expectedValue)) {
            return true;
        }

        String partXml = store.getPartXml(this);
        if (!StringFormatter.areEqual(partXml, expectedValue)) {
            return true;
        }

        return false;
    }

    /**
     * Goes through getStoreItemId, so a resolved part with this id also counts.
     */
    final boolean isCorePropertiesStore() {
        return "{6C3C8BC8-F283-45AE-878A-BAB7291924A1}".equals(getStoreItemId());
    }

    private boolean isExtendedPropertiesStore() {
        return "{6668398D-A668-4E3E-A5EB-62B293D839F1}".equals(getStoreItemId());
    }

    /**
     * The class implements Cloneable, so the checked exception is only wrapped to keep callers
     * unchecked.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
