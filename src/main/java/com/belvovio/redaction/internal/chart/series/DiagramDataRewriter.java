/*
 * Rewrites a serialized diagram data part. rewrite parses the bytes and walks the root's point
 * list. For each pt element whose modelId matches a point in the DiagramData model, it resolves
 * the element that modelId refers to and rebuilds that element's text body and extension list from
 * the model. It then serializes the document back to bytes. Points are matched and consumed from a
 * working list, so each model point is applied at most once, and the parsed document is kept in a
 * field so lookups during point rewriting can search the whole tree.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.runtime.system.io.MemoryStream;
import com.belvovio.redaction.internal.chart.series.runtime.system.PathUtils;
import com.belvovio.redaction.internal.chart.series.runtime.collections.generic.ElementNameIndex;

import java.util.ArrayList;

class DiagramDataRewriter
{
    /**
     * Source of the points written back; null entries in its points array are skipped when the
     * working list is built.
     */
    private DiagramData dataModel = null;
    /**
     * Used here only for its rootNamespace value, which becomes the xmlns:r declaration when the
     * root lacks one.
     */
    private PackageContext context = null;
    /**
     * Set by rewrite before the tree walk; rewritePoint resolves references and targets by
     * searching from its root.
     */
    private DiagramDocument diagramDocument = null;
    private StyleDefinitions styleDefinitions = null;

    /**
     * Handed to each DiagramTextWriter when text bodies are generated.
     */
    private RelationshipMap relationshipMap = null;
    /**
     * Working copy of the model's non-null points; matched entries are removed as pt elements
     * consume them.
     */
    private ArrayList availablePoints = null;
    /**
     * Given to XmlDocumentReader when generated fragments are parsed back into elements.
     */
    private ElementFactory namespacePrefixes = new DefaultElementFactory();

    DiagramDataRewriter(DiagramData dataModel, PackageContext context, RelationshipMap rm)
    {
        this.dataModel = dataModel;
        this.context = context;
        this.relationshipMap = rm;
    }

    /**
     * Returns a newly serialized byte array rather than changing buff. The input stream is closed
     * in finally even when parsing or rewriting throws, and any exception propagates to the
     * caller.
     */
    byte[] rewrite(byte[] buff) throws Exception
    {
        MemoryStream memoryInputStream = new MemoryStream(buff);
        try
        {
            diagramDocument = DiagramReader.read(memoryInputStream, null, true);
            rewriteRoot(diagramDocument.getRoot());
            MemoryStream memoryOutputStream = new MemoryStream();
            diagramDocument.write(memoryOutputStream, true);
            memoryOutputStream.flush();
            return memoryOutputStream.toByteArray();
        }
        finally
        {
            if (memoryInputStream != null)
            {
                memoryInputStream.close();
            }
        }
    }

    private void rewriteRoot(XmlElement root) throws Exception
    {
        // The declaration is added only when absent, so an existing r namespace declaration is
        // left untouched.
        final XmlAttribute attr = root.attributes().getAttribute("r", "xmlns");
        if (attr == null)
        {
            root.attributes().setAttribute(("xmlns:r"), context.rootNamespace.getValue());
        }

        for (XmlNode child = root.firstChild(); child != null; child = child.nextSibling())
        {
            // Case 0 is ptLst, the first name given to elementIndex; every other root child is
            // left as it is.
            switch (elementIndex.getIndex(child.name))
            {
                case 0: collectPoints((XmlElement) child); break;
                default:
                    break;
            }
        }
    }

    /**
     * Linear search in list order for the first point whose data key equals modelId. The match is
     * removed, so a later pt with the same modelId finds the next matching point or none. A null
     * modelId returns null without scanning.
     */
    private DiagramPoint takeMatchingPoint(ArrayList arrayList, String modelId)
    {
        if (modelId == null) return null;
        for (int i = 0; i < arrayList.size(); i++)
        {
            DiagramPoint point = (DiagramPoint) arrayList.get(i);
            if (PathUtils.areEqual(point.data.key, modelId))
            {
                arrayList.remove(i);
                return point;
            }
        }
        return null;
    }

    private void collectPoints(XmlElement pointList) throws Exception
    {
        // Rebuilt for every ptLst, so matching starts again from the full model each time.
        availablePoints = new ArrayList();
        for (int i = 0; i < dataModel.points.length; i++)
        {
            if (dataModel.points[i] != null)
            {
                availablePoints.add(dataModel.points[i]);
            }
        }

        // Only children named pt are rewritten; other nodes in the list stay as they are.
        for (XmlNode child = pointList.firstChild(); child != null; child = child.nextSibling())
        {
            if ("pt".equals(child.name))
            {
                rewritePoint((XmlElement) child);
            }
        }
    }

    /**
     * Leaves the element untouched when it has no matching point, when the reference lookup yields
     * no id under key "0", or when that id names no element. The point is consumed from
     * availablePoints as soon as it matches, even if a later lookup fails.
     */
    private void rewritePoint(XmlElement pointElement) throws Exception
    {
        final XmlAttribute modelIdAttribute = pointElement.attributes().getAttribute("modelId", null);
        DiagramPoint point = takeMatchingPoint(availablePoints, modelIdAttribute == null ? null : modelIdAttribute.value);

        if (point == null) return;

        // modelIdAttribute is non-null here, because a null modelId makes takeMatchingPoint return
        // null and the method returns above.
        final String targetId = (String) XmlLookup.findReferences(diagramDocument.getRoot(), modelIdAttribute.value).get("0");
        if (targetId == null) return;

        final XmlElement target = XmlLookup.findElement(diagramDocument.getRoot(), targetId);

        if (target == null) return;

        XmlElement text = null;
        XmlNode propertySet = null;
        XmlElement extensionList = null;

        ArrayList nodes = new ArrayList();

        // Keep every child except the text body and the extension list, which are rebuilt below.
        for (XmlNode child = target.firstChild(); child != null; child = child.nextSibling())
        {
            switch (elementIndex.getIndex(child.name))
            {
                case 3: text = (XmlElement) child; break;
                case 4: extensionList = (XmlElement) child; break;
                // prSet stays in place but is remembered so its phldr attribute can be removed
                // below.
                case 5: propertySet = child; nodes.add(child); break;
                default: nodes.add(child); break;
            }
        }

        // Children are removed and re-added so the rebuilt text body and extension list land after
        // every kept child, with the extension list last.
        target.clear();
        for (int i = 0; i < nodes.size(); i++)
        {
            target.appendChild((XmlNode) nodes.get(i));
        }

        PointTextData textData = point.data;
        // A text body is added only for a non-empty point that has a textBody; otherwise the old t
        // element stays dropped.
        if (!PointTextChecks.isEmpty(textData) && textData.textBody != null)
        {
            target.appendChild(buildTextBody(point));
            // phldr is removed only when the point carries actual text, not merely a text body.
            if (propertySet != null && !PathUtils.isNullOrEmpty(textData.getText()))
            {
                propertySet.attributes().removeAttribute(null, "phldr");
            }
        }

        // Reuses the old extLst cleared of its children, or a fresh dgm:extLst, so the target ends
        // with exactly one extension list holding the generated entry.
        extensionList = getOrCreateChild(extensionList, target, "dgm", "extLst");
        appendExtension(extensionList, point);
        target.appendChild(extensionList);
    }

    /**
     * Returns element emptied when it exists. Otherwise it returns a new element with the given
     * prefix and name, constructed with parent but not appended, so the caller must append it.
     */
    private XmlElement getOrCreateChild(XmlElement element, XmlElement parent, String prefix, String name)
    {
        if (element != null)
        {
            element.clear();
            return element;
        }

        element = new XmlElement(parent);
        element.prefix = prefix;
        element.name = name;
        return element;
    }

    /**
     * Serializes the point's text as a dgm:t element with a-prefixed content, then parses those
     * bytes back into a detached XmlElement for insertion into the tree.
     */
    private XmlElement buildTextBody(DiagramPoint point) throws Exception
    {
        MemoryStream memoryStream = new MemoryStream();
        try
        {
            MathmlWriter memoryOutputStreamWriter = new MathmlWriter(memoryStream, WriterOptions.getDefault());
            DiagramTextWriter w = new DiagramTextWriter(memoryOutputStreamWriter, point, "a", relationshipMap);
            w.write("dgm:t");
            memoryOutputStreamWriter.finish();
            // Rewinds so the reader sees the whole fragment just written; without it the read
            // would start at the end of the stream.
            memoryStream.seek(0L, 0);
            XmlDocumentReader xmlReader = new XmlDocumentReader(memoryStream);
            return (XmlElement) xmlReader.read(namespacePrefixes, false);
        }
        finally
        {
            if (memoryStream != null)
            {
                memoryStream.close();
            }
        }
    }

    /**
     * Writes an a:ext element whose content comes from ExtensionWriter, parses it back, and
     * appends the resulting node to parent.
     */
    private void appendExtension(XmlNode parent, DiagramPoint point) throws Exception
    {
        ExtensionWriter w = new ExtensionWriter(point);
        MemoryStream memoryStream = new MemoryStream();
        try
        {
            MathmlWriter memoryOutputStreamWriter = new MathmlWriter(memoryStream, WriterOptions.getDefault());
            memoryOutputStreamWriter.startElement("a:ext");
            memoryOutputStreamWriter.writeAttribute("uri", "{E40237B7-FDA0-4F09-8148-C483321AD2D9}");
            w.write(memoryOutputStreamWriter, "http://schemas.microsoft.com/office/drawing/2010/diagram", true, false);
            memoryOutputStreamWriter.writeEndElement();
            memoryOutputStreamWriter.finish();
            memoryStream.seek(0L, 0);
            XmlDocumentReader xmlReader = new XmlDocumentReader(memoryStream);
            parent.appendChild(xmlReader.read(namespacePrefixes, false));
        }
        finally
        {
            if (memoryStream != null)
            {
                memoryStream.close();
            }
        }
    }

    /**
     * Maps element names to their position in this list; shared by the switches in rewriteRoot and
     * rewritePoint.
     */
    private static final ElementNameIndex elementIndex = new ElementNameIndex("ptLst", "bg", "whole", "t", "extLst", "prSet");
}
