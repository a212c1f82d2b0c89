package com.belvovio.redaction.internal.document;

import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackageRelationshipCollection;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.XWPFAbstractFootnoteEndnote;
import org.apache.poi.xwpf.usermodel.XWPFAbstractFootnotesEndnotes;
import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFComments;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFEndnotes;
import org.apache.poi.xwpf.usermodel.XWPFFootnote;
import org.apache.poi.xwpf.usermodel.XWPFFootnotes;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STFtnEdn;

import javax.xml.namespace.QName;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * .docx, .docm, .dotx and .dotm on POI's XWPF. The tree's nodes hold the XML elements they stand
 * for (w:p, w:r) and every change is made in that XML, so saving writes POI's document as edited.
 * Agile encryption on load and save; the compliance level is read from the compatibility mode.
 */
final class OoxmlStore extends DocumentStore {

    static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static final String NS = "declare namespace w='" + W + "' "
            + "declare namespace a='http://schemas.openxmlformats.org/drawingml/2006/main' "
            + "declare namespace wp='http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing' "
            + "declare namespace v='urn:schemas-microsoft-com:vml' "
            + "declare namespace r='http://schemas.openxmlformats.org/officeDocument/2006/relationships' ";
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    private final XWPFDocument poi;
    private double defaultFontSize = 12;

    /** The paragraph element of a tree paragraph and the part (body, header, footer) it lives in. */
    private static final class ParagraphPeer {
        /** A CTP, or untyped where it sits in markup-compatibility content (a text box). */
        final XmlObject element;
        final IBody part;

        ParagraphPeer(XmlObject element, IBody part) {
            this.element = element;
            this.part = part;
        }
    }

    /** The run holding a picture, the picture's drawing element and its relationship id. */
    private static final class PicturePeer {
        final XmlObject run;
        final XmlObject drawing;
        final String relationId;
        final POIXMLDocumentPart part;

        PicturePeer(XmlObject run, XmlObject drawing, String relationId, POIXMLDocumentPart part) {
            this.run = run;
            this.drawing = drawing;
            this.relationId = relationId;
            this.part = part;
        }
    }

    OoxmlStore(byte[] bytes, String password) throws Exception {
        if (FileMagic.valueOf(bytes) == FileMagic.OLE2) {
            try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(bytes))) {
                Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
                if (password == null || password.isEmpty() || !decryptor.verifyPassword(password)) {
                    throw new IncorrectPasswordException("The document password is incorrect.");
                }
                try (InputStream plain = decryptor.getDataStream(fs)) {
                    poi = new XWPFDocument(plain);
                }
            }
        } else {
            poi = new XWPFDocument(new ByteArrayInputStream(bytes));
        }
        String contentType = poi.getPackagePart().getContentType();
        loadFormat = contentType.contains("macroEnabledTemplate") ? 23
                : contentType.contains("template") ? 22
                : contentType.contains("macroEnabled") ? 21 : 20;
        try {
            XmlObject[] sizes = poi.getStyle().selectPath(NS + "./w:docDefaults/w:rPrDefault/w:rPr/w:sz");
            if (sizes.length > 0) {
                defaultFontSize = Integer.parseInt(attribute(sizes[0], W, "val")) / 2.0;
            }
        } catch (Exception e) {
            // no style part: the engine's default size stays
        }
    }

    private OoxmlStore(XWPFDocument poi, int loadFormat, double defaultFontSize) {
        this.poi = poi;
        this.loadFormat = loadFormat;
        this.defaultFontSize = defaultFontSize;
    }

    // ---- tree ------------------------------------------------------------------------------

    @Override
    void buildTree(com.belvovio.redaction.internal.document.Document document) {
        Section section = new Section(document);
        section.append(new Body(document));
        document.append(section);
        XmlCursor cursor = poi.getDocument().getBody().newCursor();
        int block = 0;
        if (cursor.toFirstChild()) {
            do {
                String name = cursor.getName().getLocalPart();
                XmlObject element = cursor.getObject();
                if (name.equals("sectPr")) {
                    applyPageSetup(section, element);
                    continue;
                }
                int before = section.getBody().children.size();
                walkBlock(document, section.getBody(), element, poi, block);
                block++;
                if (name.equals("p")) {
                    XmlObject[] sectPr = element.selectPath(NS + "./w:pPr/w:sectPr");
                    if (sectPr.length > 0) {
                        applyPageSetup(section, sectPr[0]);
                        List<Node> added = section.getBody().children;
                        if (added.size() > before) {
                            String type = childAttribute(sectPr[0], "type");
                            ((Paragraph) added.get(added.size() - 1)).sectionBreakAfter = !"continuous".equals(type);
                        }
                        section = new Section(document);
                        section.append(new Body(document));
                        document.append(section);
                    }
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        Section first = (Section) document.children.get(0);
        Map<XmlObject, IBody> stories = new java.util.LinkedHashMap<>();
        for (XWPFHeaderFooter story : headersAndFooters()) {
            stories.put(story._getHdrFtr(), story);
        }
        for (XWPFAbstractFootnoteEndnote note : notes()) {
            stories.put(note.getCTFtnEdn(), note);
        }
        Map<XmlObject, IBody> boxes = new java.util.LinkedHashMap<>();
        boxes.put(poi.getDocument().getBody(), poi);
        boxes.putAll(stories);
        for (Map.Entry<XmlObject, IBody> story : boxes.entrySet()) {
            // text boxes, each its own story (Word writes a box twice: drawing and VML fallback)
            for (XmlObject box : story.getKey().selectPath(NS + ".//w:txbxContent")) {
                stories.put(box, story.getValue());
            }
        }
        for (Map.Entry<XmlObject, IBody> story : stories.entrySet()) {
            Body body = new Body(document);
            body.parent = first;
            XmlCursor c = story.getKey().newCursor();
            if (c.toFirstChild()) {
                do {
                    walkBlock(document, body, c.getObject(), story.getValue(), -1);
                } while (c.toNextSibling());
            }
            c.dispose();
            first.headersFooters.add(body);
        }
        XWPFComments comments = poi.getDocComments();
        if (comments != null) {
            for (XWPFComment comment : comments.getComments()) {
                StringBuilder text = new StringBuilder();
                for (XmlObject p : comment.getCtComment().selectPath(NS + ".//w:p")) {
                    if (text.length() > 0) {
                        text.append('\r');
                    }
                    Paragraph scratch = new Paragraph(document);
                    walkInline(document, scratch, p, comment);
                    text.append(scratch.getText());
                }
                document.comments.add(new Comment(document, text.toString(), comment));
            }
        }
    }

    private List<XWPFHeaderFooter> headersAndFooters() {
        List<XWPFHeaderFooter> stories = new ArrayList<>(poi.getHeaderList());
        stories.addAll(poi.getFooterList());
        return stories;
    }

    private List<XWPFAbstractFootnoteEndnote> notes() {
        List<XWPFAbstractFootnoteEndnote> notes = new ArrayList<>(poi.getFootnotes());
        notes.addAll(poi.getEndnotes());
        return notes;
    }

    private void applyPageSetup(Section section, XmlObject sectPr) {
        XmlObject[] size = sectPr.selectPath(NS + "./w:pgSz");
        if (size.length > 0) {
            section.pageWidth = twips(attribute(size[0], W, "w"), section.pageWidth);
            section.pageHeight = twips(attribute(size[0], W, "h"), section.pageHeight);
        }
        XmlObject[] margins = sectPr.selectPath(NS + "./w:pgMar");
        if (margins.length > 0) {
            section.leftMargin = twips(attribute(margins[0], W, "left"), section.leftMargin);
            section.rightMargin = twips(attribute(margins[0], W, "right"), section.rightMargin);
            section.topMargin = Math.abs(twips(attribute(margins[0], W, "top"), section.topMargin));
            section.bottomMargin = Math.abs(twips(attribute(margins[0], W, "bottom"), section.bottomMargin));
        }
    }

    /** Adds the paragraphs of a block (a paragraph, a table, a content control) to a story. */
    private void walkBlock(com.belvovio.redaction.internal.document.Document document, Body body, XmlObject element, IBody part, int block) {
        String name = element.getDomNode().getLocalName();
        if (name.equals("p")) {
            Paragraph paragraph = new Paragraph(document);
            paragraph.peer = new ParagraphPeer(element, part);
            paragraph.block = block;
            XmlObject[] pPr = element.selectPath(NS + "./w:pPr");
            if (pPr.length > 0) {
                XmlObject[] breakBefore = pPr[0].selectPath(NS + "./w:pageBreakBefore");
                paragraph.pageBreakBefore = breakBefore.length > 0 && isOn(attribute(breakBefore[0], W, "val"));
                XmlObject[] spacing = pPr[0].selectPath(NS + "./w:spacing");
                if (spacing.length > 0) {
                    paragraph.spaceBefore = twips(attribute(spacing[0], W, "before"), 0);
                    paragraph.spaceAfter = twips(attribute(spacing[0], W, "after"), 0);
                }
            }
            walkInline(document, paragraph, element, part);
            body.append(paragraph);
        } else if (name.equals("tbl") || name.equals("tr") || name.equals("tc") || name.equals("sdt")
                || name.equals("sdtContent") || name.equals("customXml")) {
            XmlCursor cursor = element.newCursor();
            if (cursor.toFirstChild()) {
                do {
                    walkBlock(document, body, cursor.getObject(), part, block);
                } while (cursor.toNextSibling());
            }
            cursor.dispose();
        }
    }

    /** Adds the runs and pictures of a paragraph, looking into hyperlinks, fields and the like. */
    private void walkInline(com.belvovio.redaction.internal.document.Document document, Paragraph paragraph, XmlObject element, IBody part) {
        XmlCursor cursor = element.newCursor();
        if (cursor.toFirstChild()) {
            do {
                String name = cursor.getName().getLocalPart();
                XmlObject child = cursor.getObject();
                if (name.equals("r")) {
                    addRun(document, paragraph, child, part);
                } else if (name.equals("hyperlink") || name.equals("smartTag") || name.equals("fldSimple") || name.equals("ins") || name.equals("del") || name.equals("moveFrom")
                        || name.equals("customXml") || name.equals("sdt") || name.equals("sdtContent") || name.equals("moveTo")) {
                    walkInline(document, paragraph, child, part);
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
    }

    private void addRun(com.belvovio.redaction.internal.document.Document document, Paragraph paragraph, XmlObject run, IBody part) {
        StringBuilder text = new StringBuilder();
        XmlCursor cursor = run.newCursor();
        if (cursor.toFirstChild()) {
            do {
                String name = cursor.getName().getLocalPart();
                switch (name) {
                    case "t":
                    case "delText":
                        text.append(cursor.getTextValue());
                        break;
                    case "tab":
                        text.append('\t');
                        break;
                    case "br":
                        text.append("page".equals(childAttribute(cursor.getObject(), "type")) ? '\f' : '\u000b');
                        break;
                    case "cr":
                        text.append('\u000b');
                        break;
                    case "noBreakHyphen":
                        text.append('-');
                        break;
                    case "lastRenderedPageBreak":
                        if (paragraph.getText().isEmpty() && text.length() == 0) {
                            paragraph.renderedBreakBefore = true;
                        }
                        break;
                    default:
                        break;
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        List<Shape> shapes = new ArrayList<>();
        POIXMLDocumentPart documentPart = part.getPart();
        for (XmlObject blip : run.selectPath(NS + ".//a:blip")) {
            String id = attribute(blip, R, "embed");
            if (id != null) {
                XmlObject[] extent = run.selectPath(NS + ".//wp:extent");
                float width = 0, height = 0;
                if (extent.length > 0) {
                    width = emu(attribute(extent[0], null, "cx"));
                    height = emu(attribute(extent[0], null, "cy"));
                }
                shapes.add(new Shape(document, new PicturePeer(run, blip, id, documentPart), width, height));
            }
        }
        for (XmlObject image : run.selectPath(NS + ".//v:imagedata")) {
            String id = attribute(image, R, "id");
            if (id != null) {
                shapes.add(new Shape(document, new PicturePeer(run, image, id, documentPart), 100, 100));
            }
        }
        if (text.length() > 0 || shapes.isEmpty()) {
            paragraph.append(new Run(document, text.toString(), readFont(run, part), run));
        }
        for (Shape shape : shapes) {
            paragraph.append(shape);
        }
    }

    private Font readFont(XmlObject run, IBody part) {
        Font font = new Font();
        font.size = defaultFontSize;
        if ((part instanceof XWPFDocument || part instanceof XWPFHeaderFooter) && run instanceof CTR) {
            XWPFRun poiRun = new XWPFRun((CTR) run, new XWPFParagraph(CTP.Factory.newInstance(), part));
            if (poiRun.getFontFamily() != null) {
                font.name = poiRun.getFontFamily();
            }
            Double size = poiRun.getFontSizeAsDouble();
            if (size != null) {
                font.size = size;
            }
            font.bold = poiRun.isBold();
            font.italic = poiRun.isItalic();
            font.underline = poiRun.getUnderline().getValue() == 18 ? 0 : poiRun.getUnderline().getValue();
            font.strikeThrough = poiRun.isStrikeThrough();
            font.doubleStrikeThrough = poiRun.isDoubleStrikeThrough();
            font.allCaps = poiRun.isCapitalized();
        }
        return font;
    }

    // ---- write-through ---------------------------------------------------------------------

    @Override
    void runTextChanged(Run run) {
        XmlObject element = (XmlObject) run.peer;
        XmlCursor cursor = element.newCursor();
        List<XmlObject> old = new ArrayList<>();
        String tag = "t";
        if (cursor.toFirstChild()) {
            do {
                String name = cursor.getName().getLocalPart();
                tag = name.equals("delText") ? name : tag;
                if (name.equals("t") || name.equals("delText") || name.equals("tab") || name.equals("br") || name.equals("cr")
                        || name.equals("noBreakHyphen") || name.equals("softHyphen") || name.equals("sym")) {
                    old.add(cursor.getObject());
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        for (XmlObject child : old) {
            XmlCursor remove = child.newCursor();
            remove.removeXml();
            remove.dispose();
        }
        appendText(element, run.text, tag);
    }

    /** Writes text into a run as w:t (or, in deleted text, w:delText), tabs and breaks. */
    private static void appendText(XmlObject run, String text, String tag) {
        XmlCursor cursor = run.newCursor();
        cursor.toEndToken();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            boolean special = c == '\t' || c == '\u000b' || c == '\f' || c == '\n' || c == '\r';
            if (!special) {
                segment.append(c);
                continue;
            }
            if (segment.length() > 0) {
                cursor.beginElement(new QName(W, tag, "w"));
                cursor.insertAttributeWithValue(new QName("http://www.w3.org/XML/1998/namespace", "space", "xml"), "preserve");
                cursor.insertChars(segment.toString());
                cursor.toEndToken();
                cursor.toNextToken();
                segment.setLength(0);
            }
            if (i == text.length()) {
                break;
            }
            if (c == '\t') {
                cursor.insertElement(new QName(W, "tab", "w"));
            } else if (c == '\f') {
                cursor.beginElement(new QName(W, "br", "w"));
                cursor.insertAttributeWithValue(new QName(W, "type", "w"), "page");
                cursor.toEndToken();
                cursor.toNextToken();
            } else {
                cursor.insertElement(new QName(W, "br", "w"));
            }
        }
        cursor.dispose();
    }

    @Override
    Object copyPeer(Node node) {
        return node.peer instanceof XmlObject ? ((XmlObject) node.peer).copy() : null;
    }

    @Override
    void nodeInserted(CompositeNode parent, Node node, Node reference, boolean after) {
        if (!(node instanceof Run) || !(node.peer instanceof XmlObject)) {
            return;
        }
        XmlObject anchor = reference == null ? null : reference.peer instanceof PicturePeer
                ? ((PicturePeer) reference.peer).run : (XmlObject) reference.peer;
        XmlCursor cursor;
        if (anchor != null) {
            cursor = anchor.newCursor();
            if (after) {
                cursor.toEndToken();
                cursor.toNextToken();
            }
        } else {
            cursor = ((ParagraphPeer) parent.peer).element.newCursor();
            cursor.toEndToken();
        }
        cursor.beginElement(new QName(W, "r", "w"));
        cursor.toParent();
        XmlObject created = cursor.getObject();
        cursor.dispose();
        created.set((XmlObject) node.peer);
        node.peer = created;
    }

    @Override
    void nodeRemoved(CompositeNode parent, Node node) {
        if (node instanceof Comment) {
            removeComment((Comment) node);
            return;
        }
        XmlObject element = node.peer instanceof PicturePeer ? ((PicturePeer) node.peer).run
                : node.peer instanceof ParagraphPeer ? ((ParagraphPeer) node.peer).element
                : node.peer instanceof XmlObject ? (XmlObject) node.peer : null;
        if (element != null) {
            XmlCursor cursor = element.newCursor();
            cursor.removeXml();
            cursor.dispose();
        }
    }

    private void removeComment(Comment comment) {
        XWPFComment poiComment = (XWPFComment) comment.peer;
        String id = poiComment.getId();
        XWPFComments comments = poi.getDocComments();
        comments.removeComment(comments.getComments().indexOf(poiComment));
        List<XmlObject> anchors = new ArrayList<>();
        for (String name : new String[]{"commentRangeStart", "commentRangeEnd", "commentReference"}) {
            for (XmlObject anchor : poi.getDocument().selectPath(NS + ".//w:" + name)) {
                if (id.equals(attribute(anchor, W, "id"))) {
                    XmlCursor cursor = anchor.newCursor();
                    if (name.equals("commentReference") && cursor.toParent() && cursor.getName().getLocalPart().equals("r")) {
                        anchor = cursor.getObject();
                    }
                    cursor.dispose();
                    anchors.add(anchor);
                }
            }
        }
        Map<XmlObject, Boolean> removed = new IdentityHashMap<>();
        for (XmlObject anchor : anchors) {
            removed.put(anchor, Boolean.TRUE);
            XmlCursor cursor = anchor.newCursor();
            cursor.removeXml();
            cursor.dispose();
        }
        comment.getDocument().changed();
        for (Node node : comment.getDocument().getChildNodes(21, true)) {
            if (removed.containsKey(node.peer)) {
                node.parent.children.remove(node);
                node.parent = null;
            }
        }
    }

    @Override
    void commentTextChanged(Comment comment) {
        XmlObject element = ((XWPFComment) comment.peer).getCtComment();
        XmlCursor cursor = element.newCursor();
        List<XmlObject> content = new ArrayList<>();
        if (cursor.toFirstChild()) {
            do {
                content.add(cursor.getObject());
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        XmlObject firstParagraph = null;
        for (XmlObject child : content) {
            if (firstParagraph == null && child.getDomNode().getLocalName().equals("p")) {
                firstParagraph = child;
                continue;
            }
            XmlCursor remove = child.newCursor();
            remove.removeXml();
            remove.dispose();
        }
        XmlObject[] properties = firstParagraph == null ? new XmlObject[0] : firstParagraph.selectPath(NS + "./w:pPr");
        XmlObject template = properties.length > 0 ? properties[0].copy() : null;
        if (firstParagraph != null) {
            XmlCursor remove = firstParagraph.newCursor();
            remove.removeXml();
            remove.dispose();
        }
        for (String line : comment.text.split("\r", -1)) {
            XmlCursor end = element.newCursor();
            end.toEndToken();
            end.beginElement(new QName(W, "p", "w"));
            if (template != null) {
                end.beginElement(new QName(W, "pPr", "w"));
                end.toParent();
                end.getObject().set(template);
                end.toEndToken();
                end.toNextToken();
            }
            end.beginElement(new QName(W, "r", "w"));
            end.toParent();
            XmlObject run = end.getObject();
            end.dispose();
            appendText(run, line, "t");
        }
    }

    // ---- pictures --------------------------------------------------------------------------

    private PackagePart picturePart(PicturePeer peer) throws Exception {
        PackageRelationship relation = peer.part.getPackagePart().getRelationship(peer.relationId);
        if (relation == null || relation.getTargetMode() == TargetMode.EXTERNAL) {
            return null;
        }
        return poi.getPackage().getPart(PackagingURIHelper.createPartName(relation.getTargetURI().isAbsolute()
                ? relation.getTargetURI()
                : PackagingURIHelper.resolvePartUri(peer.part.getPackagePart().getPartName().getURI(), relation.getTargetURI())));
    }

    @Override
    byte[] getImageBytes(Shape shape) {
        try {
            PackagePart part = picturePart((PicturePeer) shape.peer);
            if (part == null) {
                return null;
            }
            try (InputStream in = part.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    String getImageFormat(Shape shape) {
        try {
            PackagePart part = picturePart((PicturePeer) shape.peer);
            String type = part == null ? "" : part.getContentType();
            return type.endsWith("png") ? "png" : type.endsWith("jpeg") || type.endsWith("jpg") ? "jpeg"
                    : type.endsWith("bmp") ? "bmp" : type.endsWith("gif") ? "gif" : type.endsWith("tiff") ? "tiff" : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    void setImageBytes(Shape shape, byte[] bytes, String format) throws Exception {
        PicturePeer peer = (PicturePeer) shape.peer;
        PackagePart part = picturePart(peer);
        if (part == null) {
            throw new IllegalStateException("The shape has no embedded image.");
        }
        if (!format.equals(getImageFormat(shape))) {
            // the picture is written as PNG into the same part, which then says so
            String name = part.getPartName().getName();
            OPCPackage pkg = poi.getPackage();
            pkg.removePart(part);
            part = pkg.createPart(PackagingURIHelper.createPartName(name), "image/png");
        }
        part.clear();
        try (OutputStream out = part.getOutputStream()) {
            out.write(bytes);
        }
    }

    @Override
    Object createPicture(Shape shape, byte[] bytes, Node before) throws Exception {
        Paragraph paragraph = (Paragraph) before.getParentNode();
        ParagraphPeer paragraphPeer = (ParagraphPeer) paragraph.peer;
        XmlObject anchor = before.peer instanceof PicturePeer ? ((PicturePeer) before.peer).run : (XmlObject) before.peer;
        XmlCursor cursor = anchor.newCursor();
        cursor.beginElement(new QName(W, "r", "w"));
        cursor.toParent();
        XmlObject created = cursor.getObject();
        cursor.dispose();
        // POI makes the picture run in a paragraph of its own, then it is copied in place
        CTR run = CTR.Factory.newInstance();
        if (before.peer instanceof XmlObject) {
            XmlObject[] runProperties = ((XmlObject) before.peer).selectPath(NS + "./w:rPr");
            if (runProperties.length > 0) {
                run.addNewRPr().set(runProperties[0].copy());
            }
        }
        XWPFRun poiRun = new XWPFRun(run, new XWPFParagraph(CTP.Factory.newInstance(), paragraphPeer.part));
        poiRun.addPicture(new ByteArrayInputStream(bytes), Document.PICTURE_TYPE_PNG, "box.png",
                Math.round(shape.width * 12700), Math.round(shape.height * 12700));
        created.set(run);
        XmlObject[] blips = created.selectPath(NS + ".//a:blip");
        String id = attribute(blips[0], R, "embed");
        POIXMLDocumentPart part = paragraphPeer.part.getPart();
        if (part instanceof XWPFAbstractFootnotesEndnotes) {
            // POI puts a note's picture in the main part and leaves the id empty: the notes part
            // points at the same picture
            POIXMLDocumentPart picture = poi.getRelationById(poi.addPictureData(bytes, Document.PICTURE_TYPE_PNG));
            id = part.addRelation(null, XWPFRelation.IMAGES, picture).getRelationship().getId();
            XmlCursor c = blips[0].newCursor();
            c.setAttributeText(new QName(R, "embed"), id);
            c.dispose();
        }
        return new PicturePeer(created, blips[0], id, part);
    }

    @Override
    void setAlternativeText(Shape shape, String text) {
        for (XmlObject docPr : ((PicturePeer) shape.peer).run.selectPath(NS + ".//wp:docPr")) {
            XmlCursor cursor = docPr.newCursor();
            cursor.setAttributeText(new QName("descr"), text);
            cursor.dispose();
        }
    }

    // ---- properties ------------------------------------------------------------------------

    @Override
    void fillProperties(BuiltInDocumentProperties builtIn, CustomDocumentProperties custom) {
        POIXMLProperties properties = poi.getProperties();
        if (builtIn != null) {
            POIXMLProperties.CoreProperties core = properties.getCoreProperties();
            POIXMLProperties.ExtendedProperties ext = properties.getExtendedProperties();
            text(builtIn, "Author", core::getCreator, core::setCreator);
            text(builtIn, "Category", core::getCategory, core::setCategory);
            text(builtIn, "Characters", () -> ext.getCharacters(), v -> ext.setCharacters(toInt(v)), 3);
            text(builtIn, "CharactersWithSpaces", () -> ext.getCharactersWithSpaces(), v -> ext.setCharactersWithSpaces(toInt(v)), 3);
            text(builtIn, "Comments", core::getDescription, core::setDescription);
            text(builtIn, "Company", ext::getCompany, ext::setCompany);
            text(builtIn, "ContentStatus", core::getContentStatus, core::setContentStatus);
            text(builtIn, "ContentType", core::getContentType, core::setContentType);
            text(builtIn, "CreatedTime", core::getCreated, v -> core.setCreated(Optional.ofNullable(toDate(v))), 1);
            text(builtIn, "HyperlinkBase", ext::getHyperlinkBase, ext::setHyperlinkBase);
            text(builtIn, "Keywords", core::getKeywords, core::setKeywords);
            text(builtIn, "LastPrinted", core::getLastPrinted, v -> core.setLastPrinted(Optional.ofNullable(toDate(v))), 1);
            text(builtIn, "LastSavedBy", core::getLastModifiedByUser, core::setLastModifiedByUser);
            text(builtIn, "LastSavedTime", core::getModified, v -> core.setModified(Optional.ofNullable(toDate(v))), 1);
            text(builtIn, "Lines", () -> ext.getLines(), v -> ext.setLines(toInt(v)), 3);
            text(builtIn, "Manager", ext::getManager, ext::setManager);
            text(builtIn, "NameOfApplication", ext::getApplication, ext::setApplication);
            text(builtIn, "Pages", () -> ext.getPages(), v -> ext.setPages(toInt(v)), 3);
            text(builtIn, "Paragraphs", () -> ext.getParagraphs(), v -> ext.setParagraphs(toInt(v)), 3);
            text(builtIn, "RevisionNumber", () -> toInt(core.getRevision()), v -> core.setRevision(String.valueOf(toInt(v))), 3);
            text(builtIn, "Subject", core::getSubject, core::setSubjectProperty);
            text(builtIn, "Template", ext::getTemplate, ext::setTemplate);
            text(builtIn, "Title", core::getTitle, core::setTitle);
            text(builtIn, "TotalEditingTime", () -> ext.getTotalTime(), v -> ext.setTotalTime(toInt(v)), 3);
            text(builtIn, "Version", ext::getAppVersion, ext::setAppVersion);
            text(builtIn, "Words", () -> ext.getWords(), v -> ext.setWords(toInt(v)), 3);
        }
        if (custom != null) {
            for (CTProperty property : properties.getCustomProperties().getUnderlyingProperties().getPropertyList()) {
                int type = property.isSetBool() ? 0 : property.isSetFiletime() || property.isSetDate() ? 1
                        : property.isSetR8() || property.isSetR4() || property.isSetDecimal() ? 2
                        : property.isSetI4() || property.isSetI2() || property.isSetI8() || property.isSetInt() ? 3 : 4;
                custom.properties.add(new DocumentProperty(property.getName(), type, () -> customValue(property), v -> setCustomValue(property, v)));
            }
        }
    }

    private static void text(DocumentPropertyCollection collection, String name, Supplier<Object> getter, Consumer<String> setter) {
        collection.properties.add(new DocumentProperty(name, 4, getter, v -> setter.accept(v == null ? null : v.toString())));
    }

    private static void text(DocumentPropertyCollection collection, String name, Supplier<Object> getter, Consumer<Object> setter, int type) {
        // POI reads an unset count as -1: no value
        Supplier<Object> value = () -> Integer.valueOf(-1).equals(getter.get()) ? null : getter.get();
        collection.properties.add(new DocumentProperty(name, type, value, setter));
    }

    private static Object customValue(CTProperty property) {
        if (property.isSetBool()) return property.getBool();
        if (property.isSetFiletime()) return property.getFiletime().getTime();
        if (property.isSetDate()) return property.getDate().getTime();
        if (property.isSetR8()) return property.getR8();
        if (property.isSetR4()) return (double) property.getR4();
        if (property.isSetI4()) return property.getI4();
        if (property.isSetI2()) return (int) property.getI2();
        if (property.isSetI8()) return property.getI8();
        if (property.isSetInt()) return property.getInt();
        if (property.isSetLpwstr()) return property.getLpwstr();
        if (property.isSetLpstr()) return property.getLpstr();
        if (property.isSetBstr()) return property.getBstr();
        return null;
    }

    private static void setCustomValue(CTProperty property, Object value) {
        if (property.isSetBool()) {
            property.setBool(value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value)));
        } else if (property.isSetFiletime() || property.isSetDate()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(value instanceof Date ? (Date) value : new Date(0L));
            if (property.isSetFiletime()) property.setFiletime(calendar); else property.setDate(calendar);
        } else if (property.isSetR8() || property.isSetR4() || property.isSetDecimal()) {
            double number = value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
            if (property.isSetR8()) property.setR8(number);
            else if (property.isSetR4()) property.setR4((float) number);
            else property.setDecimal(java.math.BigDecimal.valueOf(number));
        } else if (property.isSetI4() || property.isSetI2() || property.isSetI8() || property.isSetInt()) {
            int number = toInt(value);
            if (property.isSetI4()) property.setI4(number);
            else if (property.isSetI2()) property.setI2((short) number);
            else if (property.isSetI8()) property.setI8(number);
            else property.setInt(number);
        } else {
            String text = value == null ? "" : value.toString();
            if (property.isSetLpstr()) property.setLpstr(text);
            else if (property.isSetBstr()) property.setBstr(text);
            else property.setLpwstr(text);
        }
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date toDate(Object value) {
        return value instanceof Date ? (Date) value : null;
    }

    // ---- compliance, copies, saving --------------------------------------------------------

    @Override
    int getCompliance() {
        String mode = null;
        XmlCursor cursor = compatibilityMode();
        if (cursor != null) {
            mode = cursor.getAttributeText(new QName(W, "val"));
            cursor.dispose();
        }
        return mode != null && toInt(mode) >= 14 ? 1 : 0;
    }

    /**
     * A cursor on w:settings/w:compat/w:compatSetting named compatibilityMode, or null. The
     * settings are walked with cursors only: POI's schema subset has no classes for them.
     */
    private XmlCursor compatibilityMode() {
        if (poi.getSettings() == null) {
            return null;
        }
        XmlCursor cursor = poi.getSettings().getCTSettings().newCursor();
        if (cursor.toChild(new QName(W, "compat")) && cursor.toFirstChild()) {
            do {
                if (cursor.getName().getLocalPart().equals("compatSetting")
                        && "compatibilityMode".equals(cursor.getAttributeText(new QName(W, "name")))) {
                    return cursor;
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        return null;
    }

    /** Writes the compatibility mode for the level: 15 for Transitional (and Strict), none for Ecma. */
    private void applyCompliance(int compliance) {
        if (poi.getSettings() == null) {
            return;
        }
        XmlCursor mode = compatibilityMode();
        if (mode != null) {
            mode.removeXml();
            mode.dispose();
        }
        if (compliance == 0) {
            return;
        }
        XmlCursor cursor = poi.getSettings().getCTSettings().newCursor();
        if (cursor.toChild(new QName(W, "compat"))) {
            cursor.toEndToken();
        } else {
            cursor.toEndToken();
            cursor.beginElement(new QName(W, "compat", "w"));
        }
        cursor.beginElement(new QName(W, "compatSetting", "w"));
        cursor.insertAttributeWithValue(new QName(W, "name", "w"), "compatibilityMode");
        cursor.insertAttributeWithValue(new QName(W, "uri", "w"), "http://schemas.microsoft.com/office/word");
        cursor.insertAttributeWithValue(new QName(W, "val", "w"), "15");
        cursor.dispose();
    }

    @Override
    void save(com.belvovio.redaction.internal.document.Document document, OutputStream stream, SaveOptions options, int saveFormat) throws Exception {
        if (saveFormat < 20 || saveFormat > 23) {
            throw new IllegalArgumentException("document: an OOXML document cannot be saved in " + saveFormatName(saveFormat));
        }
        String password = null;
        if (options instanceof OoxmlSaveOptions) {
            OoxmlSaveOptions ooxml = (OoxmlSaveOptions) options;
            if (ooxml.isComplianceApplied()) {
                applyCompliance(ooxml.getCompliance());
            }
            password = ooxml.getPassword();
        }
        redrawThumbnail(document);
        if (password == null || password.isEmpty()) {
            poi.write(new NonClosing(stream));
            return;
        }
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword(password);
            try (OutputStream encrypted = encryptor.getDataStream(fs)) {
                poi.write(encrypted);
            }
            fs.writeFilesystem(stream);
        }
    }

    /** A thumbnail the package holds is replaced by a JPEG of the first page (24 dots per inch). */
    private void redrawThumbnail(com.belvovio.redaction.internal.document.Document document) throws Exception {
        OPCPackage pkg = poi.getPackage();
        PackageRelationshipCollection thumbnails = pkg.getRelationshipsByType(PackageRelationshipTypes.THUMBNAIL);
        if (thumbnails.isEmpty()) {
            return;
        }
        for (PackageRelationship relation : thumbnails) {
            PackagePart part = pkg.getPart(relation);
            if (part != null) {
                pkg.removePart(part);
            }
            pkg.removeRelationship(relation.getId());
        }
        PackagePart thumbnail = pkg.createPart(PackagingURIHelper.createPartName("/docProps/thumbnail.jpeg"), "image/jpeg");
        pkg.addRelationship(thumbnail.getPartName(), TargetMode.INTERNAL, PackageRelationshipTypes.THUMBNAIL);
        ImageSaveOptions options = new ImageSaveOptions(104);
        options.setScale(0.25f);
        try (OutputStream out = thumbnail.getOutputStream()) {
            PageDrawer.writeImage(document, document.pages().get(0), options, out);
        }
    }

    @Override
    DocumentStore copy(com.belvovio.redaction.internal.document.Document document) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        poi.write(bytes);
        return new OoxmlStore(new XWPFDocument(new ByteArrayInputStream(bytes.toByteArray())), loadFormat, defaultFontSize);
    }

    @Override
    void retainBlocks(com.belvovio.redaction.internal.document.Document document, Set<Integer> blocks) throws Exception {
        XmlCursor cursor = poi.getDocument().getBody().newCursor();
        List<XmlObject> remove = new ArrayList<>();
        int block = 0;
        if (cursor.toFirstChild()) {
            do {
                if (!cursor.getName().getLocalPart().equals("sectPr") && !blocks.contains(block++)) {
                    remove.add(cursor.getObject());
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        for (XmlObject element : remove) {
            XmlCursor c = element.newCursor();
            c.removeXml();
            c.dispose();
        }
        // a page break that closed the last kept page or opened the first goes with the dropped pages
        XmlObject[] runs = poi.getDocument().getBody().selectPath(NS + ".//w:r");
        if (runs.length > 0) {
            dropPageBreak(runs[runs.length - 1], false);
            dropPageBreak(runs[0], true);
        }
        XmlObject[] paragraphs = poi.getDocument().getBody().selectPath(NS + ".//w:p");
        XmlObject[] breakBefore = paragraphs.length > 0 ? paragraphs[0].selectPath(NS + "./w:pPr/w:pageBreakBefore") : paragraphs;
        if (breakBefore.length > 0 && isOn(attribute(breakBefore[0], W, "val"))) {
            XmlCursor c = breakBefore[0].newCursor();
            c.removeXml();
            c.dispose();
        }
        dropUnreferenced();
    }

    /** Removes a page break that is the last (or, after its properties, the first) child of a run. */
    private static void dropPageBreak(XmlObject run, boolean first) {
        XmlCursor cursor = run.newCursor();
        boolean found = first ? cursor.toFirstChild() && (!cursor.getName().getLocalPart().equals("rPr") || cursor.toNextSibling()) : cursor.toLastChild();
        if (found && cursor.getName().getLocalPart().equals("br") && "page".equals(childAttribute(cursor.getObject(), "type"))) {
            cursor.removeXml();
        }
        cursor.dispose();
    }

    /** Comments, notes and pictures that only removed blocks pointed at leave the package with them. */
    private void dropUnreferenced() throws Exception {
        Set<String> used = new java.util.HashSet<>();
        references(poi.getDocument().getDomNode(), used);
        XWPFComments comments = poi.getDocComments();
        if (comments != null) {
            for (XWPFComment comment : new ArrayList<>(comments.getComments())) {
                if (!used.contains("commentReference " + comment.getId()) && !used.contains("commentRangeStart " + comment.getId())) {
                    comments.removeComment(comments.getComments().indexOf(comment));
                }
            }
        }
        for (XWPFAbstractFootnoteEndnote note : notes()) {
            boolean footnote = note instanceof XWPFFootnote;
            boolean separator = note.getCTFtnEdn().isSetType() && note.getCTFtnEdn().getType() != STFtnEdn.NORMAL;
            if (!separator && !used.contains((footnote ? "footnoteReference " : "endnoteReference ") + note.getId())) {
                if (footnote) {
                    ((XWPFFootnotes) note.getPart()).removeFootnote(poi.getFootnotes().indexOf(note));
                } else {
                    ((XWPFEndnotes) note.getPart()).removeFootnote(poi.getEndnotes().indexOf(note));
                }
            }
        }
        OPCPackage pkg = poi.getPackage();
        for (PackageRelationship relation : poi.getPackagePart().getRelationshipsByType(PackageRelationshipTypes.IMAGE_PART)) {
            if (!used.contains(relation.getId()) && relation.getTargetMode() == TargetMode.INTERNAL) {
                poi.getPackagePart().removeRelationship(relation.getId());
                PackagePart picture = pkg.getPart(PackagingURIHelper.createPartName(
                        PackagingURIHelper.resolvePartUri(poi.getPackagePart().getPartName().getURI(), relation.getTargetURI())));
                boolean shared = false;
                for (PackagePart part : pkg.getParts()) {
                    for (PackageRelationship other : part.isRelationshipPart() ? new ArrayList<PackageRelationship>() : part.getRelationships()) {
                        shared |= other.getTargetMode() == TargetMode.INTERNAL && picture != null
                                && PackagingURIHelper.resolvePartUri(part.getPartName().getURI(), other.getTargetURI()).equals(picture.getPartName().getURI());
                    }
                }
                if (picture != null && !shared) {
                    pkg.removePart(picture);
                }
            }
        }
    }

    /** Relationship ids, and element name and id of comment and note references, under a node. */
    private static void references(org.w3c.dom.Node node, Set<String> used) {
        org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            org.w3c.dom.Node attribute = attributes.item(i);
            if (R.equals(attribute.getNamespaceURI()) || "relid".equals(attribute.getLocalName())) {
                used.add(attribute.getNodeValue());
            } else if (W.equals(attribute.getNamespaceURI()) && "id".equals(attribute.getLocalName())) {
                used.add(node.getLocalName() + " " + attribute.getNodeValue());
            }
        }
        for (org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            references(child, used);
        }
    }

    @Override
    void append(com.belvovio.redaction.internal.document.Document document, com.belvovio.redaction.internal.document.Document source) throws Exception {
        if (!(source.store instanceof OoxmlStore)) {
            throw new IllegalArgumentException("document: only OOXML documents can be appended to an OOXML document");
        }
        XWPFDocument from = ((OoxmlStore) source.store).poi;
        XmlCursor target = poi.getDocument().getBody().newCursor();
        XmlObject[] finalSection = poi.getDocument().getBody().selectPath(NS + "./w:sectPr");
        if (finalSection.length > 0) {
            target.dispose();
            target = finalSection[0].newCursor();
        } else {
            target.toEndToken();
        }
        XmlCursor cursor = from.getDocument().getBody().newCursor();
        if (cursor.toFirstChild()) {
            do {
                if (!cursor.getName().getLocalPart().equals("sectPr")) {
                    XmlCursor copy = cursor.getObject().newCursor();
                    copy.copyXml(target);
                    copy.dispose();
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        target.dispose();
        // pictures the appended blocks point at are brought over under the ids they point with
        for (XmlObject blip : poi.getDocument().getBody().selectPath(NS + ".//a:blip")) {
            String id = attribute(blip, R, "embed");
            if (id != null && poi.getPackagePart().getRelationship(id) == null) {
                PackageRelationship relation = from.getPackagePart().getRelationship(id);
                if (relation != null) {
                    byte[] data = ((org.apache.poi.xwpf.usermodel.XWPFPictureData) from.getRelationById(id)).getData();
                    String newId = poi.addPictureData(data, ((org.apache.poi.xwpf.usermodel.XWPFPictureData) from.getRelationById(id)).getPictureTypeEnum());
                    XmlCursor c = blip.newCursor();
                    c.setAttributeText(new QName(R, "embed"), newId);
                    c.dispose();
                }
            }
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static String attribute(XmlObject element, String namespace, String name) {
        XmlCursor cursor = element.newCursor();
        String value = cursor.getAttributeText(namespace == null ? new QName(name) : new QName(namespace, name));
        cursor.dispose();
        return value;
    }

    private static String childAttribute(XmlObject element, String name) {
        XmlObject[] child = element.selectPath(NS + "./w:" + name);
        if (child.length > 0) {
            return attribute(child[0], W, "val");
        }
        return attribute(element, W, name);
    }

    private static boolean isOn(String value) {
        return value == null || value.equals("1") || value.equals("true") || value.equals("on");
    }

    private static float twips(String value, float fallback) {
        try {
            return value == null ? fallback : Float.parseFloat(value) / 20f;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float emu(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value) / 12700f;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keeps POI from closing the caller's stream. */
    private static final class NonClosing extends java.io.FilterOutputStream {
        NonClosing(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws java.io.IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws java.io.IOException {
            flush();
        }
    }
}
