/*
 * Writes the floating shapes of a worksheet as two kinds of spreadsheet part. In the DrawingML
 * drawing part, text boxes become xdr:sp elements with DrawingML text, while other shapes are
 * rendered to image bytes and embedded as xdr:pic. In the VML part, shapes are written as image
 * shapes. Each part writer first registers a numbered part through the context, then writes to
 * context.getCurrentWriter(), and finally closes the root and calls popWriter. Paragraph text is
 * walked node by node, with the field stacks deciding whether runs fall in a field code or a field
 * result. Part counters and shape ids live on the instance and are never reset.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.document.internal.ImageDimensions;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

final class ShapeDrawingWriter
{
    private XlsxWorkbookWriter context;
    /**
     * Numbers drawing parts; incremented before use, so the first part is drawing1.xml. vmlCount
     * does the same for VML parts.
     */
    private int drawingCount;
    private int vmlCount;
    /**
     * Last cNvPr id handed out, shared by every drawing part this instance writes, so ids keep
     * growing from part to part.
     */
    private int shapeId;
    /**
     * Field starts still open, innermost on top.
     */
    private ObjectStack<FieldStart> fieldStack = new ObjectStack<>();
    /**
     * Whether the innermost open field has passed its separator, meaning its result rather than
     * its code is being read.
     */
    private boolean inField;
    /**
     * Saved inField flags of the outer fields, each restored when the field nested inside it ends.
     */
    private ArrayDeque<Boolean> separatorStack = new ArrayDeque<Boolean>();
    /**
     * Number of open fields that have passed their separator. When fieldStack.size() is above
     * this, some field code is being read.
     */
    private int separatedCount;

    ShapeDrawingWriter(XlsxWorkbookWriter context)
    {
        this.context = context;
    }

    final String writeDrawingPart(Iterable<FloatingObject> shapes) throws Exception
    {
        String partUri = nextDrawingPart();
        XmlWriter writer = context.getCurrentWriter();
        writer.writeRootElement("xdr:wsDr");
        writer.writeNamespace("xmlns:xdr", com.belvovio.redaction.internal.document.XmlNamespaces.spreadsheetDrawingNs());
        writer.writeNamespace("xmlns:a", com.belvovio.redaction.internal.document.XmlNamespaces.drawingMainNs());

        for (FloatingObject floatingObject : shapes)
        {
            // Text-box-only objects are written as shape anchors. Every other object is rendered
            // to image bytes first and written as a picture anchor.
            if (floatingObject.isTextBoxOnly())
            {
                writeShapeAnchor(floatingObject);
                continue;
            }

            writeImageAnchor(floatingObject, renderImageBytes(floatingObject.getShape()));
        }

        writer.closeRoot();
        context.popWriter();
        // Returns the value addPartRelation gave for the newly registered part.
        return partUri;
    }

    final String writeVmlPart(ArrayList<NamedShape> shapes) throws Exception
    {
        String partUri = nextVmlPart();
        XmlWriter writer = context.getCurrentWriter();
        // The VML part is written non-standalone under a plain xml root declaring the vml, office
        // and excel namespaces.
        writer.setStandalone(false);
        writer.writeStartElement("xml");
        writer.writeNamespace("xmlns:v", "urn:schemas-microsoft-com:vml");
        writer.writeNamespace("xmlns:o", "urn:schemas-microsoft-com:office:office");
        writer.writeNamespace("xmlns:x", "urn:schemas-microsoft-com:office:excel");
        writeShapeLayout();

        for (NamedShape namedShape : shapes)
        {
            ShapeBase source = namedShape.getShape();
            // A type-75 shape that already carries attribute 4102 is written as it is. Any other
            // shape is replaced by an image shape built from its rendering.
            ShapeBase shape = source.getShapeType() == 75 && source.getShapeAttrs().get(4102) != null ? source
                    : wrapAsImageShape(source);
            String originalName = source.getShapeProps().getName();
            // The shape is written under the requested name, then its name is restored.
            try
            {
                shape.getShapeProps().setName(namedShape.getName());
                CharUtils.read(shape, writer, context);
                writer.closeElement();
            }
            finally
            {
                shape.getShapeProps().setName(originalName);
            }
        }

        writer.closeRoot();
        context.popWriter();
        return partUri;
    }

    /**
     * Renders the shape once and stores the bytes in a new type-75 shape of the same document. The
     * size comes from the image's pixel size converted to points when the source counts as
     * rendered-as-image or either dimension is invalid. Otherwise the source's width and height
     * are kept.
     */
    private static ShapeBase wrapAsImageShape(ShapeBase shape) throws Exception
    {
        byte[] imageBytes = renderImageBytes(shape);
        ShapeBase base = new Shape(shape.getDocument(), 75);
        if (isRenderedAsImage(shape) || MathUtil.isInvalid(shape.getWidth()) || MathUtil.isInvalid(shape.getHeight()))
        {
            ImageDimensions imageSize = new ImageDimensions(imageBytes);
            base.setSizeInPoints(ObjectUtils.pixelToPoint(imageSize.getPixelWidth()), ObjectUtils.pixelToPoint(imageSize.getPixelHeight()));
        }
        else
        {
            base.setSizeInPoints(shape.getWidth(), shape.getHeight());
        }

        ((Shape)base).getImageData().setImageBytes(imageBytes);
        return base;
    }

    private void writeShapeLayout()
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("o:shapelayout");
        writer.writeNamespace("v:ext", "edit");
        writer.writeEmptyWithAttributes("o:idmap", "v:ext", "edit", "data", "1");
        writer.writeEndElement("o:shapelayout");
    }

    /**
     * The stream is rewound to 0 so the copy starts at the first rendered byte. It is closed in
     * finally even when rendering or copying throws.
     */
    private static byte[] renderImageBytes(ShapeBase shape) throws Exception
    {
        ShapeRenderer renderer = shape.getShapeRenderer();
        ImageSaveOptions imageSaveOptions = new ImageSaveOptions(101);
        BufferStream stream = new BufferStream();
        try
        {
            renderer.read(stream, imageSaveOptions);
            stream.seek(0L);
            return ObjectUtils.toByteArray(stream);
        }
        finally
        {
            stream.close();
        }

    }

    private void writeImageAnchor(FloatingObject floatingObject, byte[] imageBytes) throws Exception
    {
        // The extent comes from the same bytes that writePicture embeds, so the anchor size and
        // the picture's transform size match.
        Extent extent = computeExtent(floatingObject, imageBytes);
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:oneCellAnchor");
        writeFromAnchor(floatingObject.getRow(), floatingObject.getColumn(), floatingObject.getRowOffset(), floatingObject.getColumnOffset());
        writeExtent(extent);
        writePicture(floatingObject.getShape(), imageBytes, extent);
        writer.writeEmptyElement("xdr:clientData");
        writer.writeEndElement("xdr:oneCellAnchor");
    }

    private void writeShapeAnchor(FloatingObject floatingObject) throws Exception
    {
        ShapeBase shape = floatingObject.getShape();
        // A text box's extent is its shape size times the object's scale, e.g. 100 x 50 at scale 2
        // gives 200 x 100 before rounding.
        Extent extent = new Extent(shape.getWidth() * floatingObject.getScale(), shape.getHeight() * floatingObject.getScale());
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:oneCellAnchor");
        writeFromAnchor(floatingObject.getRow(), floatingObject.getColumn(), floatingObject.getRowOffset(), floatingObject.getColumnOffset());
        writeExtent(extent);
        writeTextBox(floatingObject, extent);
        writer.writeEmptyElement("xdr:clientData");
        writer.writeEndElement("xdr:oneCellAnchor");
    }

    /**
     * Non-image shapes use their own size times scale. Image shapes use the rendered image's pixel
     * size converted to points, times scale, so the anchor follows the bytes actually embedded.
     */
    private static Extent computeExtent(FloatingObject floatingObject, byte[] imageBytes) throws Exception
    {
        ShapeBase shape = floatingObject.getShape();
        if (!isRenderedAsImage(shape))
        {
            return new Extent(shape.getWidth() * floatingObject.getScale(), shape.getHeight() * floatingObject.getScale());
        }

        ImageDimensions imageSize = new ImageDimensions(imageBytes);
        double width = ObjectUtils.pixelToPoint(imageSize.getPixelWidth()) * floatingObject.getScale();
        double height = ObjectUtils.pixelToPoint(imageSize.getPixelHeight()) * floatingObject.getScale();
        return new Extent(width, height);
    }

    /**
     * Returns false whenever the shape has no image content. Markup language 0 counts as an image
     * only when the text frame holds ShapeTextContent. Markup language 1 counts only when the
     * shape resolves to a Shape flagged as a picture. Any other value throws
     * IllegalStateException.
     */
    private static boolean isRenderedAsImage(ShapeBase shape)
    {
        if (!shape.hasImageContent())
        {
            return false;
        }

        switch (shape.getMarkupLanguage())
        {
            default:
                throw new IllegalStateException();

            case 0:
                if (shape.getTextFrame() != null && shape.getTextFrame().getContainer().getContent() instanceof ShapeTextContent)
                {
                    return true;
                }

                return false;

            case 1:
                Shape shape2;
                if ((shape2 = ObjectUtils.read(shape, Shape.class)) != null && shape2.isPictureShape())
                {
                    return true;
                }

                return false;
        }

    }

    /**
     * Children follow the schema order col, colOff, row, rowOff. The offsets are rounded because
     * these elements take whole numbers.
     */
    private void writeFromAnchor(int row, int col, double rowOffset, double colOffset)
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:from");
        writer.writeIntElement("xdr:col", col);
        writer.writeIntElement("xdr:colOff", ObjectUtils.roundToInt(colOffset));
        writer.writeIntElement("xdr:row", row);
        writer.writeIntElement("xdr:rowOff", ObjectUtils.roundToInt(rowOffset));
        writer.writeEndElement("xdr:from");
    }

    private void writeExtent(Extent extent)
    {
        context.getCurrentWriter().writeEmptyWithAttributes("xdr:ext", "cx", ObjectUtils.roundToInt(extent.getWidth()), "cy", ObjectUtils.roundToInt(extent.getHeight()));
    }

    private void writePicture(ShapeBase shape, byte[] imageBytes, Extent extent) throws Exception
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:pic");
        writePicNvPr(shape);
        writeBlipFill(imageBytes);
        writeShapeProperties(extent);
        writer.writeEndElement("xdr:pic");
    }

    private void writePicNvPr(ShapeBase shape)
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:nvPicPr");
        writeShapeName(shape, "Picture");
        writer.writeStartElement("xdr:cNvPicPr");
        writer.writeEmptyWithAttributes("a:picLocks", "noChangeAspect", "1");
        writer.writeEndElement("xdr:cNvPicPr");
        writer.writeEndElement("xdr:nvPicPr");
    }

    /**
     * Increments shapeId before use, so the first id is 1. A shape without a name gets the prefix
     * and its id, e.g. Picture 3.
     */
    private void writeShapeName(ShapeBase shape, String defaultPrefix)
    {
        shapeId++;
        String name;
        if (!StringUtils.hasText(name = shape.getName()))
        {
            name = defaultPrefix + " " + shapeId;
        }

        context.getCurrentWriter().writeEmptyWithAttributes("xdr:cNvPr", "id", Integer.toString(shapeId), "name", name);
    }

    /**
     * The value context.addImage returns for the stored bytes becomes r:embed, with the r
     * namespace declared directly on a:blip. a:stretch with a:fillRect stretches the image over
     * the shape's extent.
     */
    private void writeBlipFill(byte[] imageBytes) throws Exception
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:blipFill");
        writer.writeStartElement("a:blip");
        writer.writeAttribute("xmlns:r", com.belvovio.redaction.internal.document.XmlNamespaces.relationshipsNs());
        writer.writeAttribute("r:embed", context.addImage(imageBytes, 6));
        writeBlipExtLst();
        writer.writeEndElement("a:blip");
        writer.writeStartElement("a:stretch");
        writer.writeEmptyElement("a:fillRect");
        writer.writeEndElement("a:stretch");
        writer.writeEndElement("xdr:blipFill");
    }

    /**
     * Adds the a14:useLocalDpi extension with val 0, declaring the a14 namespace on that element
     * itself.
     */
    private void writeBlipExtLst()
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("a:extLst");
        writer.writeStartElement("a:ext");
        writer.writeAttribute("uri", "{28A0092B-C50C-407E-A947-70E740481C1C}");
        writer.writeEmptyWithAttributes("a14:useLocalDpi", "xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main", "val", "0");
        writer.writeEndElement("a:ext");
        writer.writeEndElement("a:extLst");
    }

    /**
     * Shared by pictures and text boxes: the transform sits at 0,0 with the same rounded extent as
     * the anchor, and the geometry is a plain rectangle.
     */
    private void writeShapeProperties(Extent extent)
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:spPr");
        writer.writeStartElement("a:xfrm");
        writer.writeEmptyWithAttributes("a:off", "x", "0", "y", "0");
        writer.writeEmptyWithAttributes("a:ext", "cx", ObjectUtils.roundToInt(extent.getWidth()), "cy", ObjectUtils.roundToInt(extent.getHeight()));
        writer.writeEndElement("a:xfrm");
        writer.writeStartElement("a:prstGeom");
        writer.writeAttribute("prst", "rect");
        writer.writeEmptyElement("a:avLst");
        writer.writeEndElement("a:prstGeom");
        writer.writeEndElement("xdr:spPr");
    }

    /**
     * Builds xdr:sp with empty macro and textLink attributes and a cNvSpPr marked as a text box.
     * The shared shape properties and the text body follow, and the name falls back to TextBox
     * plus the id.
     */
    private void writeTextBox(FloatingObject floatingObject, Extent extent) throws Exception
    {
        ShapeBase shape = floatingObject.getShape();
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:sp");
        writer.writeAttribute("macro", "");
        writer.writeAttribute("textLink", "");
        writer.writeStartElement("xdr:nvSpPr");
        writeShapeName(shape, "TextBox");
        writer.writeEmptyWithAttributes("xdr:cNvSpPr", "txBox", "1");
        writer.writeEndElement("xdr:nvSpPr");
        writeShapeProperties(extent);
        writeTextBody(floatingObject);
        writer.writeEndElement("xdr:sp");
    }

    private void writeTextBody(FloatingObject floatingObject) throws Exception
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement("xdr:txBody");
        // All insets are zero and the anchor is t, so the text starts at the box's top edge
        // without padding.
        writer.writeEmptyWithAttributes("a:bodyPr", "lIns", "0", "tIns", "0", "rIns", "0", "bIns", "0", "rtlCol", "0", "anchor", "t");
        CompositeNode contentNode;
        // A node of type 7 contributes all its type-8 descendants from a deep search, each cast to
        // Paragraph. Any other node is itself cast to Paragraph.
        if ((contentNode = floatingObject.getContentNode()).getNodeType() == 7)
        {
            Iterator iterator = contentNode.getChildNodes(8, true).iterator();
            while (iterator.hasNext())
            {
                writeParagraph(writer, (Paragraph)iterator.next());
            }
        }
        else
        {
            contentNode.getNodeType();
            writeParagraph(writer, (Paragraph)contentNode);
        }

        writer.writeEndElement("xdr:txBody");
    }

    private void writeParagraph(XmlWriter writer, Paragraph paragraph) throws Exception
    {
        writer.writeStartElement("a:p");
        OfficeMath mathParent;
        // Paragraph properties with a blank bullet character at size 25000 are written unless the
        // first content child is an OfficeMath of math object type 1.
        if ((mathParent = ObjectUtils.read(paragraph.findFirstContentChild(), OfficeMath.class)) == null
                || mathParent.getMathObjectType() != 1)
        {
            writer.writeStartElement("a:pPr");
            writer.writeEmptyWithAttributes("a:buSzPct", "val", "25000");
            writer.writeEmptyWithAttributes("a:buChar", "char", " ");
            writer.writeEndElement("a:pPr");
        }

        // The list label is written before the children so its runs lead the paragraph.
        writeListLabel(paragraph);
        boolean inMath = false;
        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextSibling())
        {
            // Consecutive math nodes are wrapped in a single a14:m element.
            if ((child.getNodeType() == 35) != inMath)
            {
                if (inMath)
                {
                    writer.writeEndElement("a14:m");
                }
                else
                {
                    writer.writeStartElement("a14:m");
                    writer.writeAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
                    writer.writeAttribute("xmlns:m", (new MathNamespaceHelper(false)).getNamespaceUri());
                }

                inMath = !inMath;
            }

            writeNode(child);
        }

        // Closes a math wrapper left open when the paragraph ends on a math node. For example,
        // children run, math, math give a:r and then one a14:m holding both math nodes.
        if (inMath)
        {
            writer.writeEndElement("a14:m");
        }

        writer.writeEndElement("a:p");
    }

    /**
     * Only a list item whose effective format is not suppressed and whose label is visible gets
     * output. First comes the label string with the label's own run properties. Then, if
     * CharUtils.read yields text, a second run follows, styled like the paragraph's first visible
     * Inline or like its run properties at 0 when there is none.
     */
    private void writeListLabel(Paragraph paragraph) throws Exception
    {
        ListLabel listLabel = paragraph.getListLabel();
        if (paragraph.isListItem())
        {
            if (!paragraph.getEffectiveFormat(false).isSuppressed() && listLabel.isVisible())
            {
                writeRun("a", TextPropertiesFactory.read(listLabel.getLabelData(true, 0), getTheme()), listLabel.getLabelString());
                String label;
                if (!StringUtils.hasText(label = CharUtils.read(listLabel)))
                {
                    return;
                }

                Node node;
                // Empty body: advances through visible nodes until the first Inline or the end.
                for (node = paragraph.firstVisibleChild(); node != null && !(node instanceof Inline); node = node.nextVisibleNode())
                {
                }

                RunProperties runProps;
                if (node != null)
                {
                    runProps = CharUtils.read((Inline)node, 0);
                }
                else
                {
                    runProps = paragraph.getRunPropertiesAt(0);
                }

                writeRun("a", TextPropertiesFactory.read(runProps, getTheme()), label);
                return;
            }
        }
    }

    /**
     * Calls CharUtils.read with the math body and run properties, then writes the children, then
     * flushes the current writer. The children go through writeNode, so the field rules still
     * apply inside math.
     */
    private void writeMath(OfficeMath math) throws Exception
    {
        CharUtils.read(math.getMathBody(), getRunProps(math), context);
        writeChildren(math);
        CharUtils.flush(context.getCurrentWriter());
    }

    /**
     * Resolves the expanded run properties at 0 against the document theme.
     */
    private TextProperties getRunProps(InlineAccessor iva)
    {
        return TextPropertiesFactory.read(iva.getExpandedRunPr_IInline(0), getTheme());
    }

    private void writeChildren(CompositeNode parent) throws Exception
    {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
        {
            writeNode(child);
        }
    }

    private void writeNode(Node node) throws Exception
    {
        // Non-zero while inside a field code, whose runs are not written.
        int count = fieldStack.size() > separatedCount ? 1 : 0;
        // Example for nested fields A start, B start, B separator, B end, A separator: stack sizes
        // 1,2,2,1,1 against separated counts 0,0,1,0,1. Nothing is written until A's separator
        // brings count to 0.
        switch (node.getNodeType())
        {
            // Inline runs are written only outside field codes.
            case 21:
            case 26:
                if (count == 0)
                {
                    writeInlineRun((Inline)node);
                    return;
                }
                break;

            // A field start saves the outer field's separator flag and begins in its code part.
            case 22:
                fieldStack.push((FieldStart)node);
                separatorStack.push(inField);
                inField = false;
                return;

            case 23:
                // Only a field's first separator counts, so a repeated separator does not raise
                // separatedCount twice.
                if (!inField)
                    ++separatedCount;
                inField = true;
                return;

            case 24:
                // A field that had passed its separator releases its count. The outer flag is then
                // restored, and an unmatched end polls null, which yields false.
                if (inField)
                    --separatedCount;
                inField = Boolean.TRUE.equals(separatorStack.poll());
                fieldStack.pop();
                return;

            case 35:
                if (count == 0)
                {
                    writeMath((OfficeMath)node);
                    return;
                }

                // Inside a field code, math is only walked for its children, whose runs are then
                // skipped.
                writeChildren((CompositeNode)node);
                return;

            default:
                if (node.isComposite())
                {
                    writeChildren((CompositeNode)node);
                }
                break;
        }
    }

    private void writeInlineRun(Inline inline) throws Exception
    {
        // Runs whose parent is of type 8 use the a prefix, and runs under any other parent use m.
        writeRun(inline.getParentNode().getNodeType() == 8 ? "a" : "m", getRunProps(inline), inline.getText());
    }

    private void writeRun(String prefix, TextProperties props, String text) throws Exception
    {
        XmlWriter writer = context.getCurrentWriter();
        writer.writeStartElement(prefix + ":r");
        // Run properties are always written as a:rPr, whatever the prefix.
        CharUtils.read("a:rPr", props, context);
        writer.writeStartElement(prefix + ":t");
        // Adds xml:space=preserve when the text starts or ends with a character at or below space,
        // such as a leading space or a trailing tab, so that whitespace survives.
        if (StringUtils.hasText(text)
                && (text.charAt(0) <= ' ' || text.charAt(text.length() - 1) <= ' '))
        {
            writer.writeAttribute("xml:space", "preserve");
        }

        writer.writeText(text);
        writer.writeEndElement(prefix + ":t");
        writer.writeEndElement(prefix + ":r");
    }

    private String nextDrawingPart() throws Exception
    {
        // Increments before formatting, so the first call yields ../drawings/drawing1.xml, then
        // registers the relation with the drawing content and relationship types.
        drawingCount++;
        String path = StringFormatter.format("../drawings/drawing{0}.xml", Integer.valueOf(drawingCount));
        String drawingUri = "application/vnd.openxmlformats-officedocument.drawing+xml";
        return context.addPartRelation(path, drawingUri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
    }

    private String nextVmlPart() throws Exception
    {
        // Same numbering as nextDrawingPart, with its own counter for vmlDrawing parts.
        vmlCount++;
        String path = StringFormatter.format("../drawings/vmlDrawing{0}.vml", Integer.valueOf(vmlCount));
        String vmlUri = "application/vnd.openxmlformats-officedocument.vmlDrawing";
        return context.addPartRelation(path, vmlUri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
    }

    private Theme getTheme()
    {
        // Theme of the context's document, used to resolve every run's properties.
        return context.getDocument().getTheme();
    }

    /**
     * Width and height pair in the units the callers compute; values are rounded only when
     * written.
     */
    static final class Extent
    {
        private double width;
        private double height;

        Extent(double width, double height)
        {
            this.width = width;
            this.height = height;
        }

        final double getWidth()
        {
            return width;
        }

        final double getHeight()
        {
            return height;
        }
    }
}
