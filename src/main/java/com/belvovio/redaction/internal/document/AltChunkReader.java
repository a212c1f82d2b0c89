/*
 * Reads an altChunk element's id attribute and altChunkPr child, then loads the referenced package
 * part as a separate document and queues it for import. read gathers the relationship id and
 * matchSrc flag and hands them to loadChunk. loadChunk resolves the part, detects its format and
 * loads it through loadDocumentFromBytes, either directly or, for two formats, through
 * loadMergedDocument with HtmlLoadOptions. Before queueing, loadChunk may split the current
 * paragraph or structured document tag, and it always creates a new start node that goes to the
 * ChunkImportTask with the chunk document. The list-id and style helpers read both the main
 * document and every already queued import task, so earlier chunks affect later ones.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.document.internal.PackageResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

final class AltChunkReader
{
    /**
     * Index order matters: the switches below use 0 for id, 1 for altChunk, 2 for altChunkPr and 3
     * for matchSrc.
     */
    private final static NameTable2 ATTRIBUTE_NAMES = new NameTable2("id", "altChunk", 
        "altChunkPr", "matchSrc");

    /**
     * The labeled loop runs once unless a nested altChunk child appears. In that case the reader
     * is fetched again, relationId and matchSrc restart from their defaults, and loadChunk is
     * called only once, with the nested element's values.
     */
    static void read(ReaderContext context) throws Exception
    {
        XmlReader reader;

        readChunk:
        for (; ; )
        {
            // An altChunk with no id attribute keeps the empty relationship id, and matchSrc stays
            // 0 unless altChunkPr sets it.
            String relationId = "";
            int matchSrc = 0;

            reader = context.getReader();

            // Every attribute other than id, including names from the table's other slots, only
            // raises a warning.
            while (reader.moveToNextAttribute())
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        relationId = reader.getValue();
                        break;
                    default:
                        reader.warnUnexpected(16777216, 9, reader.getLocalName());
                        break;
                }
            }

            while (reader.moveToNextChild("altChunk"))
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 1:
                        // A nested altChunk element starts reading over.
                        continue readChunk;
                    case 2:
                        matchSrc = readAltChunkProperties(reader, matchSrc);
                        break;
                    default:
                        reader.skip();
                        break;
                }
            }

            // loadChunk needs a PackageReaderContext; any other ReaderContext fails here with
            // ClassCastException.
            loadChunk((PackageReaderContext)context, relationId, matchSrc);
            break;
        }
    }

    /// <summary>
    /// Reads altChunkPr element.
    /// </summary>
    private static int readAltChunkProperties(XmlReader reader, int matchSrc)
    {
        // matchSrc comes back unchanged when no matchSrc child is present; if there are several,
        // the last one wins.
        while (reader.moveToNextChild("altChunkPr"))
        {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
            {
                case 3:
                    matchSrc = (reader.readBoolean() ? 1 : 0);
                    break;
                default:
                    reader.warnUnexpected(16777216, 9, reader.getLocalName());
                    break;
            }
        }

        return matchSrc;
    }

    /// <summary>
    /// Loads a chunk from a relationship.
    /// </summary>
    private static void loadChunk(PackageReaderContext context, String relationId, int matchSrc) throws Exception
    {
        // Get the chunk resource.

        String resourceId = context.resolveRelationship(relationId);
        // A relationship that yields no resource ends the load quietly, before any node is
        // touched.
        PackageResource resource = context.getResource(resourceId);
        if (resource == null)
            return;

        // Detect the format of the chunk.
        byte[] bytes = resource.getStream().toByteArray();
        FormatDetector detector = new FormatDetector();

        FileFormatInfo info = detector.detect(new BufferStream(bytes), null);

        // A detected load format of 255 likewise returns before any node is opened or closed.
        if (info.getLoadFormat() == 255)
            return;

        // Copy the load options without a progress callback.
        LoadOptions options = context.getLoadOptions().copy();
        options.setProgressCallback(null);

        // Load the chunk into a document.
        Document document = loadDocumentFromBytes(bytes, info.getLoadFormat(), context, options, matchSrc);
        // Table compatibility applies only to a chunk whose original load format is 30, whose own
        // version is 0 and whose host reports 15 or more. For example, a chunk at 0 with a host at
        // 15 gets it, but a host at 14 does not.
        if (document.getOriginalLoadFormat() == 30)
        {
            int chunkCompatibilityMode = document.getCompatibilityOptions().getMswVersion();
            int documentCompatibilityMode = context.getDocument().getMainDocument().getCompatibilityOptions().getMswVersion();
            if (chunkCompatibilityMode == 0)
                if (documentCompatibilityMode >= 15)
                    applyTableCompatibility(document);
        }

        // Remember the last child of the current node before the chunk.
        int nodeType = 8;
        // lastChild is taken before appendPendingText and the node changes below, so it is the
        // child that preceded this chunk.
        Node lastChild = context.getCurrentNode().getLastChild();
        appendPendingText(document, context);
        // Type 8 is the type the Paragraph casts in this class check for, so a chunk inside a
        // paragraph splits it.
        boolean appendParagraph = context.getCurrentNode().getNodeType() == 8;

        // Inside a structured document tag (type 28), the split happens only when the tag's parent
        // is a paragraph, and start is then also a structured document tag.
        if (context.getCurrentNode().getNodeType() == 28)
        {
            nodeType = 28;
            StructuredDocumentTag sdt = (StructuredDocumentTag)context.getCurrentNode();
            appendParagraph = sdt.getParentNode().getNodeType() == 8;
        }

        CompositeNode root = context.getCurrentNode();

        // When splitting, the order is: close the enclosing node, open and close start, then
        // reopen a clone of root. Without a split, start is opened and closed inside the current
        // node.
        if (appendParagraph)
            context.closeNode(nodeType);

        CompositeNode start;
        switch (nodeType)
        {
            case 28:
                start = new StructuredDocumentTag(context.getDocument(), 1);
                break;
            default:
                start = new Paragraph(context.getDocument());
                break;
        }

        context.openNode(start);

        // Only a paragraph start is registered as a boundary node and becomes the reader's current
        // paragraph.
        if (start.getNodeType() == 8)
        {
            context.addBoundaryNode(start);
            context.getReader().setCurrentParagraph((Paragraph)start);
        }

        context.closeNode(nodeType);

        // Reopen a copy of the enclosing node.
        if (appendParagraph)
            context.openNode((CompositeNode)root.deepClone(false));

        // Queue the chunk import task.
        context.addImportTask(new ChunkImportTask(start, lastChild, document, matchSrc, appendParagraph));
    }

    /// <summary>
    /// Loads a document from given bytes with the specified format.
    /// </summary>
    private static Document loadDocumentFromBytes(byte[] bytes, int loadFormat, PackageReaderContext context, LoadOptions options, int matchSrc) throws Exception
    {
        Document document;
        BufferStream stream = new BufferStream(bytes);
        try
        {
            // Formats 50 and 51 go through loadMergedDocument. Every other format builds a
            // Document directly, and the stream is closed in finally even when loading throws.
            if (loadFormat == 50 || loadFormat == 51)
                document = loadMergedDocument(context, options, matchSrc, stream);
            else
            {
                // Load the chunk into a document.
                LoadOptions auxOptions = new LoadOptions(options);

                // The auxiliary options carry computeMaxListId as their revision mode, which is
                // the same setting computeMaxListId reads back from the context's load options.
                auxOptions.setRevisionMode(computeMaxListId(context));
                document = new Document(stream, auxOptions, false);
            }
        }
        finally
        {
            stream.close();
        }

        return document;
    }

    /**
     * Settings go in before the stream is read: the list-id ceiling, style states, optional
     * defaults and compatibility version are all set before loadFrom.
     */
    private static Document loadMergedDocument(PackageReaderContext context, LoadOptions options, int matchSrc,
        BufferStream stream) throws Exception
    {
        DocumentBase document = context.getDocument();

        Document docImport = new Document(0);

        int maxListID = computeMaxListId(context);
        docImport.getLists().setMaxListId(maxListID);

        // Copy styles of the main document and of the queued imports.
        copyStyles(document, docImport);
        // Style states are copied in order: first the main document, then each queued chunk's
        // source document.
        for (ChunkImportTask task : context.getImportTasks())
        {
            copyStyles(task.getSourceDocument(), docImport);
        }

        // With matchSrc 0 the chunk takes the host's run and paragraph defaults; with 1 it keeps
        // those of the new document.
        if (matchSrc == 0)
        {
            document.getStyles().getRunDefaults().copyTo(docImport.getStyles().getRunDefaults());
            document.getStyles().getParagraphDefaults().copyTo(docImport.getStyles().getParagraphDefaults());
        }

        HtmlLoadOptions htmlOptions = new HtmlLoadOptions(options);
        htmlOptions.enablePreferHtmlLayout(true);

        // Copy compatibility options of the main document.
        Document mainDoc = (document.getNodeType() == 1) ? (Document)document : ((GlossaryDocument)document).getDocument2();

        // A nonzero host version is copied. A host version of 0 falls back to optimizeFor with the
        // version from the load options.
        if (mainDoc.getCompatibilityOptions().getMswVersion() != 0) {
            docImport.getCompatibilityOptions().setMswVersion(mainDoc.getCompatibilityOptions()
                .getMswVersion());
        }
        else
        {
            docImport.getCompatibilityOptions().optimizeFor(options.getMswVersion());
        }

        docImport.loadFrom(stream, htmlOptions);

        return docImport;
    }
    
    /**
     * Returns 0 when there are no lists. Otherwise it returns the id of the last ListInfo after
     * sorting by natural order, and this sort reorders the list that getListInfos returns.
     */
    private static int getMaxListId(DocumentBase htmlDoc)
    {
        ArrayList lists = htmlDoc.getLists().getListInfos();
        if (lists.size() == 0)
            return 0;
        Collections.sort(lists);

        return ((ListInfo)lists.get(lists.size() - 1)).getListId();
    }

    /**
     * Example: main document maximum 3, queued chunks 7 and 2, and a load-options revision mode of
     * 5 give 7.
     */
    private static int computeMaxListId(PackageReaderContext context)
    {
        int result = getMaxListId(context.getDocument());
        for (ChunkImportTask importTask : context.getImportTasks())
            result = Math.max(result, getMaxListId(importTask.getSourceDocument()));
        result = Math.max(result, context.getLoadOptions().getRevisionMode());

        return result;
    }
    
    private static void copyStyles(DocumentBase source, DocumentBase destination)
    {
        destination.getStyleState().copyFrom(source.getStyleState());
    }

    /**
     * Each child of each section is cast to TableContainer, and each of its tables gets the same
     * two attributes.
     */
    private static void applyTableCompatibility(Document doc) throws Exception
    {
        Iterator sections = doc.getSections().iterator();
        while (sections.hasNext())
        {
            Section sec = (Section)sections.next();
            Iterator children = sec.iterator();
            while (children.hasNext())
            {
                TableContainer node = (TableContainer)children.next();

                Iterator tables = node.getTables().iterator();
                while (tables.hasNext())
                {
                    Table table = (Table)tables.next();
                    table.setAttribute(4140, 1536);
                    table.setAttribute(4340, -5);
                }
            }
        }
    }

    /**
     * Non-empty pending text is prepended as a Run when the chunk's first body content is a
     * paragraph, and the buffer is then cleared. Otherwise the context adds a paragraph and the
     * text stays buffered.
     */
    private static void appendPendingText(Document docParent, ReaderContext context)
    {
        if (context.getReader().getPendingText().length() == 0)
            return;

        Node firstChild = docParent.getFirstSection().getBody().findFirstContentChild();
        Paragraph paragraph = firstChild.getNodeType() == 8 ? (Paragraph)firstChild : null;

        if (paragraph != null)
        {
            String pendingText = context.getReader().getPendingText().toString();
            paragraph.prependChild(new Run(docParent, pendingText, new RunProperties()));
            context.getReader().getPendingText().setLength(0);
        }
        else
        {
            ((PackageReaderContext)context).addParagraph(context.getDocument());
        }
    }
}
