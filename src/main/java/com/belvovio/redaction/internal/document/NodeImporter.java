/*
 * Copies a node tree from a source document into a destination document and rewrites the data that
 * is only valid inside the source: style references, list IDs, bookmark names, structured document
 * tag IDs, legacy IDs, shape IDs and z-order, XML mappings and glossary building blocks. Every
 * import goes through read or importChildren, which set the source node on the shared
 * ImportContext, decide whether formatting must be resolved style by style, and then walk the tree
 * with copyNode, which clones each node and hands it to copyNodeData for type-specific remapping.
 * Shape bookkeeping gathered during the walk is applied by finishImport only after the whole tree
 * is copied, and renamed _GoBack bookmark pairs are removed afterwards by clearBookmarkPairs.
 * Destination bookmark names and the destination's highest z-order are gathered on first use and
 * then kept for the importer's lifetime.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.ColorMode;
import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase;
import com.belvovio.redaction.internal.chart.axis.internal.IdMap;
import com.belvovio.redaction.internal.chart.axis.internal.IndexMap;
import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameSet;
import com.belvovio.redaction.internal.chart.axis.internal.NodeTextReader;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  <p>Imports nodes from one document to another, remapping styles, lists, bookmarks and IDs
 * of the imported nodes to the destination document.</p>
 *  <p>The node returned from <code>importNode</code> has no parent and can later be inserted
 * into the destination document.</p>
 *  <p><b>Bookmarks</b></p>
 *  <p>If the name of an imported bookmark is already defined in the destination document, the bookmark is
 * imported with a new unique name.</p>
 */
public class NodeImporter {
    /**
     * Gives other import code access to the same context this importer uses, so ID maps, pending
     * lists and options stay shared.
     */
    final ImportContext getContext() {
        return context;
    }

    /**
     * Set once in the constructor and read by nearly every method; its source node and import mode
     * change during an import.
     */
    private ImportContext context;
    /**
     * Destination shapes whose source markup language is not 0, keyed by their ID at the moment
     * they were copied; only the first shape seen for an ID is kept. updateShapeIds moves these
     * IDs into the destination's ID block.
     */
    private IndexMap<ShapeBase> shapesById;
    /**
     * Grouped shapes with a positive row index, keyed by that row index; updateGroupedShapes links
     * each one to the group in shapeGroups under the same number.
     */
    private IndexMap<ShapeBase> pendingShapes;
    /**
     * Grouped shapes with a positive cell index, keyed by cell index; within a group each shape is
     * stored at its nest level.
     */
    private IndexMap<IndexedList<ShapeBase>> shapeGroups;
    /**
     * Built lazily by getBookmarkNames from the destination and extended with every name assigned
     * during imports, so clashes are detected across repeated imports by the same importer.
     */
    private NameSet bookmarkNames;
    /**
     * Maps a clashing source bookmark name to the name given to its start, so the matching end can
     * be renamed the same way; each entry is dropped once that end is seen.
     */
    private LinkedHashMap<String, String> renamedBookmarks;
    /**
     * Renamed _GoBack starts and ends, collected in document order so clearBookmarkPairs can pair
     * them by index.
     */
    private ArrayList<BookmarkStart> goBackStarts;
    private ArrayList<BookmarkEnd> goBackEnds;
    /**
     * Integer.MIN_VALUE marks "not computed yet"; getMaxZOrder replaces it on first use.
     */
    private int maxZOrder;
    private StyleImporter styleImporter;
    /** Keeps information about styles equality of the source and destination documents */
    private boolean resolveStyles;
    /**
     * True for importNode (through read) and false for importChildren; isInForeignGlossary uses it
     * to allow glossary content only when children of the building block itself are imported.
     */
    private boolean topLevel;

    /**
     *  Initializes a new instance of the NodeImporter class.
     */
    public NodeImporter(DocumentBase srcDoc, DocumentBase dstDoc, int importFormatMode) {
        // Builds a fresh ImportContext from the mode, then shares the single initialisation path
        // below.
        this(srcDoc, dstDoc, new ImportContext(srcDoc, dstDoc, importFormatMode));
    }

    /**
     *  Initializes a new instance of the NodeImporter class.
     */
    public NodeImporter(DocumentBase srcDoc, DocumentBase dstDoc, int importFormatMode, ImportFormatOptions importFormatOptions) {
        // Same as the previous constructor, but the context also carries the caller's import
        // options.
        this(srcDoc, dstDoc, new ImportContext(srcDoc, dstDoc, importFormatMode, importFormatOptions));
    }

    /**
     * Collections are created before the argument checks so that every field is initialised in one
     * place.
     */
    NodeImporter(DocumentBase srcDoc, DocumentBase dstDoc, ImportContext context) {
        this.shapesById = new IndexMap<ShapeBase>();
        this.pendingShapes = new IndexMap<ShapeBase>();
        this.shapeGroups = new IndexMap<IndexedList<ShapeBase>>();
        // Sentinel read by getMaxZOrder to know the destination shapes have not been scanned yet.
        this.maxZOrder = Integer.MIN_VALUE;
        this.renamedBookmarks = new LinkedHashMap<String, String>();
        this.goBackStarts = new ArrayList<BookmarkStart>();
        this.goBackEnds = new ArrayList<BookmarkEnd>();
        if (srcDoc == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: srcDoc");
        if (dstDoc == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dstDoc");
        // Must be assigned before copyThemeIfMissing and the StyleImporter, which both read this
        // field.
        this.context = context;
        // A destination without a theme receives a deep copy of the source theme, so theme colours
        // in imported content can still be resolved.
        this.copyThemeIfMissing();
        // Merges the source font table into the destination's before any node is copied.
        dstDoc.getFontInfos().mergeFrom(srcDoc.getFontInfos());
        styleImporter = new StyleImporter(this.context);
    }

    /**
     *  Imports a node from the source document into the destination document.
     */
    public Node importNode(Node srcNode, boolean isImportChildren) {
        // Public entry point; no clone options are passed, so nodes are cloned with the defaults
        // of Node.read.
        return read(srcNode, isImportChildren, null);
    }

    /**
     *  Imports a node, and optionally its children, into the destination document.
     */
    final Node read(Node node, boolean importChildren, CloneOptions options) {
        // Any exception, checked or unchecked, from the steps below reaches the caller wrapped in
        // a RuntimeException.
        try {
            context.setSourceNode(node);
            // Per-run and per-paragraph formatting is copied only when the source formatting is
            // kept, style copying is not forced, and stylesMatch finds a style used by the node
            // that differs in the destination.
            this.resolveStyles = context.getImportMode() == ImportFormatMode.KEEP_SOURCE_FORMATTING && !context.getOptions().getForceCopyStyles() && !this.stylesMatch(node);
            // Marks this as a top-level import for the glossary check in isInForeignGlossary.
            this.topLevel = true;
            // The text scope is opened for the destination and disposed in the finally block even
            // when copying fails.
            ITextShapeBase textScope = ShapeTextScope.enter(context.getDestination());
            try {
                // The whole tree is copied first; the shape ID fixes and bookmark cleanup that
                // follow need every copied shape and bookmark to be known.
                Node copy = this.copyNode(node, importChildren, options);
                // Shape IDs and group links are rewritten here, after all shapes have been
                // registered by copyShape.
                this.finishImport();
                this.clearBookmarkPairs();
                return copy;
            } finally {
                textScope.dispose();
            }
        } catch (Exception e) {
            // Keeps the public method free of checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Shifts every collected shape ID by the start of the destination's ID block and moves the
     * destination's ID counter past the largest result. A fill-style value naming another
     * collected shape is shifted by the same offset; one naming an uncollected ID is reset to 0.
     * Example with an offset of 1024: shapes 1 and 2, where shape 2 has fill style 1, become 1025
     * and 1026 with fill style 1025, and the counter is set to 1027.
     */
    private void updateShapeIds() {
        // With no collected shapes the destination's ID counter is left untouched.
        if (this.shapesById.getCount() == 0) {
            return;
        }
        DocumentBase destination = this.context.getDestination();
        int nextId = destination.nextIdValue();
        // The offset is derived from the destination's next ID value, so imported IDs land in the
        // block after those already handed out.
        int currentBlockEnd = DocumentBase.getIdBlockStart(nextId);
        int offset = currentBlockEnd;
        // Starting at the offset keeps the new counter at least offset + 1 even if every shifted
        // ID were smaller.
        int largest = offset;
        for (ShapeBase shape : this.shapesById.values()) {
            shape.setId(shape.getId() + offset);
            largest = Math.max(largest, shape.getId());
            // A fill style of 0 is left as it is.
            if (shape.getFillStyle() != 0) {
                // The lookup uses the unshifted fill-style value, which matches the keys of
                // shapesById because the map is not rekeyed.
                if (this.shapesById.get(shape.getFillStyle()) == null) {
                    shape.setFillStyle(0);
                } else {
                    shape.setFillStyle(shape.getFillStyle() + offset);
                    largest = Math.max(largest, shape.getFillStyle());
                }
            }
        }
        // Later IDs generated by the destination start after every ID assigned above.
        this.context.getDestination().setIdCounter(largest + 1);
    }

    /**
     * Links each pending shape, keyed by row index, to the group whose cell index equals that row
     * index, then detaches groups that found no pending shape. Each pending shape first gets a
     * fresh generated value in attribute 4124; when a group exists the value goes through
     * ensureIdInBlock with the group size.
     */
    private void updateGroupedShapes() {
        for (ShapeBase shape : this.pendingShapes.values()) {
            ShapeAttrDefaults shapeAttrs = shape.getShapeAttrs();
            DocumentBase destination = this.context.getDestination();
            // The group is looked up with the row index before it is changed further down.
            IndexedList<ShapeBase> group = this.shapeGroups.get(shape.getRowIndex());
            int id = destination.generateId();
            shapeAttrs.set(4124, group != null ? destination.ensureIdInBlock(id, group.getCount()) : id);
            // The original row index is kept because shape.setRowIndex below may replace it, and
            // the group must be removed under its original key.
            int rowIndex = shape.getRowIndex();
            // A shape without a group loses its row index and attribute 138.
            if (group == null && shapeAttrs.get(138) != null) {
                shape.setRowIndex(0);
                shapeAttrs.set(138, 0);
            }
            if (shape.getRowIndex() > 0 && group != null) {
                // A shape that heads a group gets a new row index from the destination.
                shape.setRowIndex(destination.nextShapeId());
            }
            if (group != null) {
                read(shape, group);
                if (rowIndex > 0) {
                    // Removing the linked group keeps the second loop from resetting it with
                    // finishGroup.
                    this.shapeGroups.remove(rowIndex);
                }
            }
        }
        // Only groups that no pending shape claimed are still in the map here.
        for (IndexedList<ShapeBase> group : this.shapeGroups.values()) {
            this.finishGroup(group);
        }
    }

    /**
     * Detaches every shape of an unclaimed group: cell index, nest level and attribute 138 are
     * cleared, and attribute 4124 receives the destination's next ID value.
     */
    private void finishGroup(IndexedList<ShapeBase> group) {
        for (int i = 0; i < group.getCount(); i++) {
            ShapeBase shape = group.getItem(i);
            shape.setCellIndex(0);
            shape.setNestLevel(0);
            shape.getShapeAttrs().set(138, 0);
            shape.getShapeAttrs().set(4124, this.context.getDestination().nextIdValue());
        }
    }

    /**
     * Chains the head shape and the group members through attributes 138 and 4124: the head's 138
     * and each member's 4124 hold the same value, and every member except the last gets a new
     * value in its own 138 that the next member receives in its 4124. Example with members at nest
     * levels 1, 2 and 3 and successive ID values A, B and C: head 138 = A, member one 4124 = A and
     * 138 = B, member two 4124 = B and 138 = C, member three 4124 = C.
     */
    private void read(ShapeBase shape, IndexedList<ShapeBase> group) {
        int size = group.getCount();
        int rowIndex = shape.getRowIndex();
        int layoutId = this.context.getDestination().nextIdValue();
        shape.getShapeAttrs().set(138, layoutId);
        for (int i = 0; i < size; i++) {
            ShapeBase childShape = group.getItem(i);
            // Item i is expected at nest level i + 1; a higher level breaks the chain, so its cell
            // index becomes 0, its nest level is reset and the head's 138 is cleared.
            if (childShape.getNestLevel() > i + 1) {
                rowIndex = 0;
                childShape.setNestLevel(0);
                shape.getShapeAttrs().set(138, 0);
            }
            childShape.setCellIndex(rowIndex);
            childShape.getShapeAttrs().set(4124, layoutId);
            if (i < size - 1) {
                // After a break rowIndex is 0, so the remaining members receive 0 instead of new
                // IDs.
                layoutId = rowIndex > 0 ? this.context.getDestination().nextIdValue() : 0;
                childShape.getShapeAttrs().set(138, layoutId);
            }
        }
    }

    /**
     * Removes the renamed _GoBack starts and ends that this import created. They are removed only
     * when the numbers of starts and ends agree, pairing them by index; both lists are cleared
     * either way so the next import starts empty.
     */
    private void clearBookmarkPairs() {
        if (this.goBackStarts.size() == this.goBackEnds.size()) {
            for (int i = 0; i < this.goBackStarts.size(); i++) {
                BookmarkStart goBackStart = this.goBackStarts.get(i);
                BookmarkEnd goBackEnd = this.goBackEnds.get(i);
                goBackStart.remove();
                goBackEnd.remove();
            }
        }
        this.goBackStarts.clear();
        this.goBackEnds.clear();
    }

    /**
     *  Clones a node into the destination document and imports its data; children are imported
     * when <code>importChildren</code> is <b>true</b>.
     */
    private Node copyNode(Node srcNode, boolean importChildren, CloneOptions options) throws Exception {
        // Children are not copied by the clone call (its first argument is false); they are added
        // one by one through the recursive read below so that each descendant also passes through
        // copyNodeData.
        if (srcNode == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: srcNode");
        }
        Node dstNode = srcNode.read(false, options);
        // Must precede the child import, which rejects a destination container whose document is
        // not the destination.
        dstNode.setDocument(this.context.getDestination());
        if (importChildren && srcNode.isComposite()) {
            // Only composite nodes can hold children; a leaf is copied alone even when
            // importChildren is true.
            this.read((CompositeNode) srcNode, (CompositeNode) dstNode, options);
        }
        // Runs after the children are in place, so a composite node's data is remapped once its
        // subtree is complete.
        this.copyNodeData(srcNode, dstNode);
        dstNode.getDocument();
        this.context.getDestination();
        dstNode.getParentNode();
        return dstNode;
    }

    /*
     *  <summary>Imports <i>source's</i> child nodes into <i>target</i> in context of document represented by <i>context</i>.</summary>
     *  <param name="source">The source parent node.</param>
     *  <param name="target">The target parent node.</param>
     */
    final void importChildren(CompositeNode source, CompositeNode target) throws Exception {
        // Unlike read, this runs without a shape text scope and lets exceptions propagate
        // unwrapped; target must already belong to the destination document.
        this.context.setSourceNode(source);
        this.resolveStyles = context.getImportMode() == ImportFormatMode.KEEP_SOURCE_FORMATTING && !this.context.getOptions().getForceCopyStyles() && !this.stylesMatch(source);
        // Child-level import: isInForeignGlossary then allows glossary content when the target
        // container is the building block itself.
        this.topLevel = false;
        this.read(source, target, null);
        this.finishImport();
        this.clearBookmarkPairs();
    }

    /**
     * Sets the list ID and list level of dstProps for the destination. With list remapping on, the
     * ID comes from the paragraph or its style, and -1 (none found) leaves dstProps unchanged;
     * otherwise the paragraph's own list ID is used. An ID of 0 may take the destination style's
     * list, and any other ID is translated through the destination list collection unless source
     * and destination are the same document.
     */
    private static void read(ParagraphFormat2 srcProps, ParagraphFormat2 dstProps, ImportContext context) {
        int listId;
        if (context.getOptions().isRemappingLists()) {
            listId = read(srcProps, context.getSourceStyles());
            if (listId == -1) {
                return;
            }
        } else {
            listId = srcProps.getListId();
        }

        // No list ID: take the list of the destination style when its list level is linked to another style
        if (listId == 0) {
            // Relies on dstProps already holding the destination style ID, which copyParagraph
            // sets before calling remapList.
            Style destStyle = context.getDestinationStyles().findStyle(dstProps.getStyleId(), false);
            if (destStyle != null) {
                int destListId = destStyle.getParagraphProps().getListId();
                List destList = context.getDestinationLists().getListByListId(destListId);
                if (destList == null) {
                    return;
                }
                // get the equivalent list level
                Integer listLevelIndex = (Integer) destStyle.getAttrOr(1110, (int) 1);
                // Without a level index on the style there is nothing to link.
                if (listLevelIndex == null) {
                    return;
                }
                ListLevel listLevel = destList.getLevelByIndex(listLevelIndex);
                Style linkedListStyle = listLevel.getLinkedStyle();
                if (linkedListStyle == null) {
                    return;
                }
                // When the level links back to this same style nothing is written; only a level
                // linked to another style gives the paragraph the destination list and level
                // explicitly.
                if (linkedListStyle.getStyleId() != destStyle.getStyleId()) {
                    dstProps.set(1120, destListId);
                    dstProps.set(1110, (int) listLevelIndex);
                }
            }
            return;
        }

        // Inside one document list IDs are already valid and are kept as they are.
        boolean sameContainer = context.getDestination() == context.getSource();
        // In another document the ID is replaced by the one the destination list collection
        // returns for it.
        dstProps.set(1120, sameContainer ? listId : context.getDestinationLists().read(context, listId));

        List list = context.getSourceLists().getListByListId(listId);
        // A list ID that the source lists do not know ends the remapping here, with the translated
        // ID already written.
        if (list == null) {
            return;
        }

        // Level properties are merged only across documents and only for lists whose identifier is
        // not yet in the context's list registry.
        if (!sameContainer && !context.getListRegistry().containsKey(list.getListIdentifier())) {
            ListLevel destLevel = context.getDestinationLists().read(dstProps, 0);
            ListLevel srcLevel = context.getSourceLists().read(srcProps, 0);

            ParagraphFormatPair formatPair = new ParagraphFormatPair(srcLevel.getParagraphProps(), destLevel.getParagraphProps());

            // a copy of the source level properties overlaid with the destination level properties is applied to dstProps
            ParagraphFormat2 srcLevelProps = srcLevel.getParagraphProps();
            // The clone keeps the source level untouched while the destination level's properties
            // are copied over it.
            ParagraphFormat2 dstPPrActual = (ParagraphFormat2) srcLevelProps.cloneProps();
            dstPPrActual.copyFrom(destLevel.getParagraphProps());
            dstPPrActual.read(dstProps, formatPair);
        }
    }

    /*
     *  <summary>Imports the custom XML part holding the b:Sources element from the source document.</summary>
     */
    final void importSourcesPart() {
        // Checked exceptions from reading and parsing the parts are rethrown wrapped in a
        // RuntimeException.
        try {
            CustomXmlPartCollection srcXmlParts = this.context.getSource().getPackageParts().getCustomXmlParts();
            CustomXmlPart srcSourcesPart = srcXmlParts.findSourcesPart();
            if (srcSourcesPart == null) {
                // Nothing to import when the source has no sources part.
                return;
            }
            CustomXmlPartCollection dstXmlParts = this.context.getDestination().getPackageParts().getCustomXmlParts();
            CustomXmlPart dstSourcesPart = dstXmlParts.findSourcesPart();
            if (dstSourcesPart != null) {
                // When both documents have a sources part, the source entries are appended into
                // the destination part.
                read(dstSourcesPart, srcSourcesPart);
            } else if (!NodeImporter.isSourcesEmpty(srcSourcesPart)) {
                // Otherwise a deep clone of the source part is added, but only when it has a
                // b:Sources root with at least one child.
                dstXmlParts.add(srcSourcesPart.deepClone());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void finishImport() {
        // updateShapeIds runs first and moves the destination's ID counter past the shifted IDs
        // before updateGroupedShapes generates more IDs.
        this.updateShapeIds();
        this.updateGroupedShapes();
        // Clearing keeps shapes from one import out of the next import by the same importer.
        this.shapesById.clear();
        this.pendingShapes.clear();
        this.shapeGroups.clear();
    }

    /**
     * Copies each child of srcContainer, with its own children, and appends the copies to
     * dstContainer in source order. Both containers are checked first: srcContainer must belong to
     * the source document and dstContainer to the destination, else an exception is thrown before
     * anything is appended.
     */
    private void read(CompositeNode srcContainer, CompositeNode dstContainer, CloneOptions options) throws Exception {
        if (srcContainer == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: srcContainer");
        else if (srcContainer.getDocument() != this.context.getSource())
            throw new IllegalArgumentException("srcContainer should belong to the source document.");
        else if (dstContainer == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dstContainer");
        else if (dstContainer.getDocument() != this.context.getDestination())
            throw new IllegalArgumentException("dstContainer should belong to the destination document.");
        Node child = srcContainer.getFirstChild();
        while (child != null) {
            // Every descendant is imported with children regardless of the flag the top-level call
            // received.
            dstContainer.appendChild(this.copyNode(child, true, options));
            child = child.getNextSibling();
        }
    }

    /*
     *  <summary>Performs type-specific importing of node data.</summary>
     *  <param name="srcNode">A node in the source document to get data from.</param>
     *  <param name="dstNode">A node in the destination document to which new data will be exported from the source document.</param>
     */
    private void copyNodeData(Node srcNode, Node dstNode) throws Exception {
        // Exactly one of the type branches below runs, chosen by the first matching type; the
        // legacy ID step after them is independent.
        if (srcNode instanceof ShapeBase) {
            this.copyShape((ShapeBase) srcNode, (ShapeBase) dstNode);
        } else if (srcNode instanceof InlineAccessor) {
            // The field character is tracked before the run's styles are remapped.
            this.styleImporter.trackFieldChar(srcNode);
            this.copyRun((InlineAccessor) srcNode, (InlineAccessor) dstNode);
        } else if (srcNode instanceof Paragraph) {
            this.copyParagraph((Paragraph) srcNode, (Paragraph) dstNode);
        } else if (srcNode instanceof Row) {
            this.copyRow(dstNode);
        } else if (srcNode instanceof Cell) {
            this.copyCell(dstNode);
        } else if (srcNode instanceof StructuredDocumentTag) {
            this.copyTag((StructuredDocumentTag) srcNode, (StructuredDocumentTag) dstNode);
        } else if (srcNode instanceof StructuredDocumentTagRangeStart || srcNode instanceof StructuredDocumentTagRangeEnd) {
            this.copyRangeNode(srcNode, dstNode);
        } else if (srcNode instanceof BookmarkStart) {
            // With bookmark copying disabled, cloned bookmarks keep their source names and no
            // clash check is made.
            if (context.getOptions().isBookmarkCopyEnabled()) {
                this.read((BookmarkStart) srcNode, (BookmarkStart) dstNode);
            }
        } else if (srcNode instanceof BookmarkEnd) {
            if (context.getOptions().isBookmarkCopyEnabled()) {
                this.read((BookmarkEnd) srcNode, (BookmarkEnd) dstNode);
            }
        }

        // Remap the legacy IDs of nodes that carry them.
        if (srcNode instanceof ILegacyIdentified) {
            // Nodes with legacy IDs get destination IDs through the shared ID map, whatever branch
            // above ran.
            this.read((ILegacyIdentified) srcNode, (ILegacyIdentified) dstNode);
        }
    }

    /**
     * Shapes with markup language 0 get theme and group handling; other Shape nodes have their ID
     * recorded for updateShapeIds. When attribute 4154 is set, the z-order becomes the
     * destination's highest z-order plus that value, e.g. a maximum of 5 and a value of 2 give 7;
     * the maximum is computed once per importer and not raised by shapes placed here.
     */
    private void copyShape(ShapeBase srcShape, ShapeBase dstShape) {
        if (srcShape.getMarkupLanguage() == 0) {
            this.resolveShapeTheme(srcShape, dstShape);
        } else if (srcShape instanceof Shape) {
            Shape shape = (Shape) dstShape;
            int id = shape.getId();
            // Only the first shape seen with a given ID is recorded.
            if (this.shapesById.get(id) == null) {
                this.shapesById.put(id, dstShape);
            }
        }
        Object zOrderAttr = dstShape.getShapeAttrs().get(4154);
        if (zOrderAttr != null) {
            dstShape.setZOrder(this.getMaxZOrder() + (Integer) zOrderAttr);
        }
    }

    private void copyCell(Node dstCell) {
        // With source formatting kept, the cell goes through CharUtils.processCell; otherwise
        // ThemeUpdater.updateCell is used.
        if (this.context.getImportMode() == ImportFormatMode.KEEP_SOURCE_FORMATTING) {
            CharUtils.processCell((Cell) dstCell);
        } else {
            ThemeUpdater.updateCell((Cell) dstCell);
        }
    }

    private void copyRow(Node dstRow) {
        Row destRow = (Row) dstRow;
        // Point the row at the equivalent destination table style
        Style rowStyle = this.getRowStyle(destRow);
        // The row still holds the source style ID after cloning; it is replaced by the ID of the
        // equivalent destination table style.
        destRow.getRowAttrs().setAttr(4005, rowStyle.getStyleId());
        // Same choice between CharUtils and ThemeUpdater as in copyCell.
        if (this.context.getImportMode() == ImportFormatMode.KEEP_SOURCE_FORMATTING) {
            CharUtils.processRow((Row) dstRow);
        } else {
            ThemeUpdater.updateRow((Row) dstRow);
        }
    }

    private void resolveShapeTheme(ShapeBase srcShape, ShapeBase dstShape) {

        // The first check uses the source story container type, while the switch below uses the
        // destination's.
        int type = srcShape.getStoryContainer().getType();
        if ((type == 9 || type == 8) && dstShape.getFirstChildShape() != null) {
            // For story types 9 and 8 with a child shape, the run revisions of the destination
            // shape are read with null.
            dstShape.getRunAttrs().getRevisions().read(null);
        }

        switch (dstShape.getStoryContainer().getType()) {
            case 6:
            case 13: {
                ChartModel chartModel = (ChartModel) dstShape.getStoryContainer();
                // A chart without its own theme receives an override copied from the source theme,
                // only when source formatting is kept and the source has a theme.
                if (this.context.getImportMode() == ImportFormatMode.KEEP_SOURCE_FORMATTING && chartModel.getTheme() == null && srcShape.getDocument().getTheme2() != null) {
                    chartModel.read(srcShape.getDocument().getTheme2().copyAsOverride());
                }
                break;
            }
            case 8:
                // Type 8 containers register the shape for the grouping done in
                // updateGroupedShapes.
                this.registerGroupedShape(dstShape);
                break;
            default:
                break;
        }

        // resolve the theme colors of the text frame's fill and outline against the source theme
        if (dstShape.getTextFrame() != null && (this.resolveStyles || this.context.getOptions().getResolveThemeColors())) {
            // Text frame colours are resolved only when styles differ or the options ask for theme
            // colour resolution, using the source document's theme.
            dstShape.getTextFrame()
                    .getFill().applyTheme(srcShape.getDocument().getTheme2());
            dstShape.getTextFrame().getOutline().read(srcShape.getDocument().getTheme2(), dstShape.getTextFrame().getColorScheme());
        }
    }

    /**
     * A shape can be registered both as a group member (positive cell index) and as a pending head
     * (positive row index).
     */
    private void registerGroupedShape(ShapeBase shape) {
        if (shape.getCellIndex() > 0) {
            this.addToShapeGroup(shape);
        }
        if (shape.getRowIndex() > 0) {
            // A later shape with the same row index replaces the earlier one in pendingShapes.
            this.pendingShapes.put(shape.getRowIndex(), shape);
        }
    }

    /**
     * Creates the group for a cell index on first use, then stores the shape at its nest level.
     */
    private void addToShapeGroup(ShapeBase shape) {
        int cellIndex = shape.getCellIndex();
        if (!this.shapeGroups.containsKey(cellIndex)) {
            this.shapeGroups.set(cellIndex, new IndexedList<ShapeBase>());
        }
        this.shapeGroups.get(cellIndex).set(shape.getNestLevel(), shape);
    }

    private void copyRun(InlineAccessor srcInline, InlineAccessor dstInline) {

        // Both property sets are read from the inline accessors before remapping attribute 50.
        RunProperties sourceProps = srcInline.getRunPr_IInline();
        RunProperties destProps = dstInline.getRunPr_IInline();

        read(sourceProps, destProps, null, 50);
        // Remap nested run styles
        if (srcInline.getRunPr_IInline().hasNested()) {
            // Nested run properties are remapped with the outer source properties as parent, so a
            // value that differs from the parent is kept even when no destination style matches.
            read(sourceProps.getNested().getAttributes(), destProps.getNested().getAttributes(), sourceProps, 50);
        }

        // Direct run formatting is copied only when styles differ and the run's paragraph passes
        // isParagraphCopyable.
        if (this.resolveStyles && this.isRunCopyable(srcInline)) {
            this.styleImporter.copyRunFormatting(srcInline, dstInline);
        }
    }

    private void copyParagraph(Paragraph srcPara, Paragraph dstPara) {
        // Only the first list item met while no list is pending registers a limit from
        // getListIdLimit.
        if (srcPara.isListItem()) {
            if (this.context.getPendingLists().getCount() == 0) {
                this.context.addPendingList(this.getListIdLimit(srcPara));
            }
        }

        // make sure the built-in styles of the paragraph exist in the destination
        boolean getEquivalentStyle = srcPara.getParagraphProps().hasNested() && srcPara.getParagraphProps().getStyleId() != 0;
        // Built-in styles used by the paragraph are created in the destination when missing,
        // before the style attribute is remapped.
        if (getEquivalentStyle) {
            this.copyListStyles(srcPara);
        }

        // Remap the paragraph style, then the list.
        ParagraphFormat2 srcPProps = srcPara.getParagraphProps();
        ParagraphFormat2 dstPProps = dstPara.getParagraphProps();
        // The paragraph style is remapped before the list, because the list fallback in remapList
        // looks up the destination style by its ID.
        read(srcPProps, dstPProps, null, 1000);

        this.remapList(srcPProps, dstPProps);

        // Remap nested paragraph styles
        if (srcPProps.hasNested()) {
            // Nested attributes are remapped with the outer source properties as parent, then
            // their list data the same way.
            WordAttrCollection a1 = srcPProps.getNested().getAttributes();
            WordAttrCollection a2 = dstPProps.getNested().getAttributes();
            read(a1, a2, srcPProps, 1000);
            // The nested attribute collections are cast to ParagraphFormat2 for the list
            // remapping.
            this.remapList((ParagraphFormat2) a1, (ParagraphFormat2) a2);
        }

        // The paragraph mark has its own run properties and style reference, remapped like those
        // of a run.
        RunProperties srcMark = srcPara.getParagraphRunProperties();
        RunProperties destMark = dstPara.getParagraphRunProperties();

        read(srcMark, destMark, null, 50);
        // Remap run styles
        if (srcMark.hasNested()) {
            read(srcMark.getNested().getAttributes(), destMark.getNested().getAttributes(), srcMark, 50);
        }

        if (context.getImportMode() == ImportFormatMode.USE_DESTINATION_STYLES) {
            // When destination styles are used, the paragraph mark receives the run attributes of
            // the source paragraph's style at index 0.
            destMark.copyFrom(srcPara.getStyleAt(0).getRunAttrs());
        }

        // Attribute 1320 is copied from the source paragraph only when the destination properties
        // hold something but not that attribute.
        if (dstPProps.isSet() && !dstPProps.containsKey(1320)) {
            dstPProps.set(1320, srcPara.getAttrOrDefault(1320, 0));
        }

        // Same rule as for runs: direct formatting is copied only when styles differ and the
        // paragraph is copyable.
        if (this.resolveStyles && this.isParagraphCopyable(srcPara)) {
            this.styleImporter.copyParagraphFormatting(srcPara, dstPara);
        }
    }

    private void copyTag(StructuredDocumentTag srcTag, StructuredDocumentTag dstTag) throws Exception {

        // keep the source tag id when importing into another document
        if (srcTag.getDocument() != dstTag.getDocument()) {
            // Across documents the destination tag takes the source tag's ID.
            dstTag.setId(srcTag.getId());
        }

        // Only the first destination ID mapped for a source tag ID is kept here.
        if (!this.context.getTagIdMap().containsKey(srcTag.getId())) {
            this.context.getTagIdMap().put(srcTag.getId(), dstTag.getId());
        }

        // Attribute 50 of the primary and secondary items is remapped only when the collections
        // are not empty.
        if (srcTag.getPrimaryItems().getCount() != 0) {
            read(srcTag.getPrimaryItems(), dstTag.getPrimaryItems(), null, 50);
        }
        if (srcTag.getSecondaryItems().getCount() != 0) {
            read(srcTag.getSecondaryItems(), dstTag.getSecondaryItems(), null, 50);
        }

        // Tag formatting is copied only when styles differ and the tag's parent is a copyable
        // paragraph.
        if (this.resolveStyles && this.isParagraphCopyable(ObjectUtils.read(srcTag.getParentNode(), Paragraph.class))) {
            TagWrapper srcWrapper = new TagWrapper(srcTag);
            TagWrapper dstWrapper = new TagWrapper(dstTag);
            this.styleImporter.read(srcWrapper, dstWrapper);
        }
        // The placeholder building block is brought into the destination glossary, then the XML
        // mapping is checked against the destination's custom XML parts.
        read(dstTag, dstTag.getPlaceholder());
        copyXmlMapping(dstTag);
    }

    private void copyRangeNode(Node srcNode, Node dstNode) throws Exception {
        // For a range start, attach a copy of the source tag and remap its ID.
        if (srcNode.getNodeType() == NodeType.STRUCTURED_DOCUMENT_TAG_RANGE_START) {
            // The start gets a deep copy of the source's tag without children and takes that tag's
            // ID.
            StructuredDocumentTagRangeStart srcStart = (StructuredDocumentTagRangeStart) srcNode;
            StructuredDocumentTagRangeStart dstStart = (StructuredDocumentTagRangeStart) dstNode;
            dstStart.setStructuredDocumentTag((StructuredDocumentTag) srcStart.getStructuredDocumentTag().deepClone(false));

            // set the proper id to the dstStart node
            dstStart.setId(dstStart.getStructuredDocumentTag().getId());
            // Any earlier mapping for this source ID is dropped so that the following range end
            // resolves to this start.
            if (this.context.getTagIdMap().containsKey(srcStart.getId())) {
                this.context.getTagIdMap().remove(srcStart.getId());
            }

            // mapping the srcStart id to its corresponding dstStart id
            this.context.getTagIdMap().put(srcStart.getId(), dstStart.getId());

            // copy the XmlMapping
            copyXmlMapping(dstStart.getStructuredDocumentTag());
        } else {
            StructuredDocumentTagRangeEnd srcEnd = (StructuredDocumentTagRangeEnd) srcNode;
            StructuredDocumentTagRangeEnd destEnd = (StructuredDocumentTagRangeEnd) dstNode;
            // An end whose source ID has no mapping, for example one imported without its start,
            // keeps its source ID.
            destEnd.setIdInternal(this.context.getTagIdMap().containsKey(srcEnd.getId()) ? this.context.getTagIdMap().get(srcEnd.getId()) : srcEnd.getId()); // setting the destEnd id to its corresponding dstStart one
        }
    }

    private static void read(StructuredDocumentTag dstTag, BuildingBlock block) {
        // Nothing happens without a placeholder; otherwise the block is added to the destination
        // glossary when read(glossary, block) allows it, and the tag is marked loaded either way.
        if (block != null) {
            // Uses the destination document itself when it is a glossary, else its glossary, which
            // is created if absent.
            GlossaryDocument glossary = getGlossary(dstTag.getDocument());
            if (read(glossary, block)) {
                glossary.appendChild((BuildingBlock) glossary.importNode(block, true));
            }
            dstTag.markLoaded(true);
        }
    }

    /**
     *  Returns whether the building block still has to be added to the glossary: it is not there yet
     * and, for type 2 blocks, no block with the same category exists and its name is not reserved.
     */
    private static boolean read(GlossaryDocument glossary, BuildingBlock block) {
        // A block that already belongs to this glossary is never added again.
        if (block.getDocument() == glossary) {
            return false;
        }
        if (block.getType() == 2) {
            for (BuildingBlock buildingBlock : glossary.getBuildingBlocks()) {
                // Type 2 blocks are skipped when any block in the glossary has a matching category
                // key.
                if (ColorMode.read(block.getCategoryKey(), buildingBlock.getCategoryKey())) {
                    return false;
                }
            }
            if (NameChecker.isReservedName(block.getName())) {
                return false;
            }
        }
        return true;
    }

    private void copyXmlMapping(StructuredDocumentTag node) throws Exception {

        // Only mappings that are set and name a store item with text are processed.
        if (!node.getXmlMapping().isEmpty() && StringUtils.hasText(node.getXmlMapping().getStoreItemId())) {
            CustomXmlPartCollection xmlParts = this.context.getDestination().getPackageParts().getCustomXmlParts();
            // When the destination already has a part with the mapped store item ID, the mapping
            // is left as it is.
            if (read(xmlParts, node.getXmlMapping().getStoreItemId())) {
                return;
            }

            // Destination parts in which the mapping's XPath selects at least one node.
            ArrayList<CustomXmlPart> parts = read(xmlParts, node.getXmlMapping());
            // Exactly one matching destination part that does not hold a detected package
            // retargets the mapping to that part's ID.
            if (parts.size() == 1 && !read(parts.get(0), node.getXmlMapping())) {
                node.getXmlMapping().setStoreItemId(parts.get(0).getId());
            } else {
                CustomXmlPartCollection srcXmlParts = this.context.getSource().getPackageParts().getCustomXmlParts();
                // Otherwise, for example with zero or two matching destination parts, the matching
                // source parts are searched for the part with the mapped store item ID.
                parts = read(srcXmlParts, node.getXmlMapping());
                for (CustomXmlPart part : parts) {
                    // Identity comparison: only the same part object the store item ID names in
                    // the source is deep-cloned into the destination, at most once.
                    if (ObjectUtils.isSameObject(part, srcXmlParts.getById(node.getXmlMapping().getStoreItemId()))) {
                        xmlParts.add(part.deepClone());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Linear search comparing part IDs with StringFormatter.isSameString.
     */
    private static boolean read(CustomXmlPartCollection parts, String partId) {
        for (CustomXmlPart part : parts) {
            if (StringFormatter.isSameString(part.getId(), partId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A destination that is neither a glossary nor a Document fails at the cast below.
     */
    private static GlossaryDocument getGlossary(DocumentBase dstDoc) {
        GlossaryDocument glossary;
        if (dstDoc.getNodeType() == NodeType.GLOSSARY_DOCUMENT) {
            return (GlossaryDocument) dstDoc;
        }
        Document doc = (Document) dstDoc;
        // A missing glossary is created and attached, then read back from the document.
        if ((glossary = doc.getGlossaryDocument()) == null) {
            doc.setGlossaryDocument(new GlossaryDocument());
            glossary = doc.getGlossaryDocument();
        }
        return glossary;
    }

    private void read(ILegacyIdentified srcNode, ILegacyIdentified dstNode) {
        // Reuse the ID already mapped for the source node, otherwise allocate a new one and store it in the mapping table.
        IdMap idMap = this.context.getIdMap();
        // The map is shared through the context, so repeated imports of the same source node reuse
        // one destination ID.
        int id = idMap.get(srcNode.getIdInternal());
        if (IdMap.isUnmapped(id)) {
            // Unmapped source IDs receive the destination's next comment ID.
            id = this.context.getDestination().nextCommentId();
            idMap.set(srcNode.getIdInternal(), id);
        }
        dstNode.setIdInternal(id);

        // Map the parent ID as well
        if (srcNode.getParentIdInternal() != -1) {
            // -1 marks a node without parent; otherwise the parent ID is translated through the
            // same map, which holds it once the parent has been imported.
            dstNode.setParentIdInternal(idMap.get(srcNode.getParentIdInternal()));
        }
    }

    private void copyThemeIfMissing() {
        // The theme is copied only when both documents are Document instances, not glossaries.
        Document source = ObjectUtils.read(this.context.getSource(), Document.class);
        if (source == null) {
            return;
        }
        Document dest = ObjectUtils.read(this.context.getDestination(), Document.class);
        if (dest == null) {
            return;
        }

        // An existing destination theme is never replaced.
        if (source.getTheme2() != null && dest.getTheme2() == null) {
            dest.setTheme(source.getTheme2().deepCopy());
        }
    }

    /**
     * Renames a bookmark start whose name is already taken in the destination or earlier in this
     * importer's work. Example: when Intro exists, the start becomes Intro_0, or Intro_1 when
     * Intro_0 is taken too; the rename is recorded for the matching end. An unclashing name is
     * recorded so later duplicates get renamed.
     */
    private void read(BookmarkStart srcStart, BookmarkStart dstStart) {
        // Bookmarks inside a building block that the import target does not cover keep their
        // cloned name and are not recorded.
        if (this.isInForeignGlossary(srcStart)) {
            return;
        }
        String bookmarkName = srcStart.getName();
        if (this.getBookmarkNames().contains(bookmarkName)) {
            // _GoBack bookmarks are collected here; their start and end pairs are removed after the import.
            if ("_GoBack".equals(srcStart.getName())) {
                // A clashing _GoBack start is still renamed here; clearBookmarkPairs removes it
                // after the import.
                ListUtil.read(this.goBackStarts, dstStart);
            }
            String newBookmarkName = this.generateUniqueName(bookmarkName);
            this.getBookmarkNames().add(newBookmarkName);
            this.renamedBookmarks.put(bookmarkName, newBookmarkName);
            dstStart.assignName(newBookmarkName);
        } else {
            this.getBookmarkNames().add(bookmarkName);
        }
    }

    /**
     * Decides whether a source node lies in a building block of a source glossary that the import
     * must not take over.
     */
    private boolean isInForeignGlossary(Node srcNode) {
        // If the source node is not in a glossary then we copy normally, even if the destination is in a glossary.
        if (!(srcNode.getDocument() instanceof GlossaryDocument)) {
            // Nodes outside any building block are not treated as foreign.
            return false;
        }
        BuildingBlock glossaryBlock = (BuildingBlock) srcNode.getAncestor(NodeType.BUILDING_BLOCK);
        if (glossaryBlock == null) {
            return false;
        }
        // Allowed only when the target contains the building block, or is the block itself while importing children.
        if (!this.context.getTargetContainer().containsBlock(glossaryBlock) && (this.context.getTargetContainer() != glossaryBlock || this.topLevel)) {
            return true;
        }
        return false;
    }

    /**
     * Only ends whose start was renamed are touched; other ends keep their cloned name.
     */
    private void read(BookmarkEnd srcEnd, BookmarkEnd dstEnd) {
        String newName;
        if ((newName = ObjectUtils.read(renamedBookmarks, srcEnd.getName())) != null) {
            // _GoBack bookmarks are collected here; their start and end pairs are removed after the import.
            if ("_GoBack".equals(srcEnd.getName())) {
                ListUtil.read(this.goBackEnds, dstEnd);
            }
            dstEnd.assignName(newName);
            // Removing the entry means a second end with the same name keeps its cloned name.
            ObjectUtils.remove((Map) renamedBookmarks, (Object) srcEnd.getName());
        }
    }

    /**
     * Tries suffixes _0, _1, and so on and returns the first name not yet recorded; the caller
     * records it.
     */
    private String generateUniqueName(String bookmarkName) {
        for (int i = 0; ; i++) {
            String newName = StringFormatter.format("{0}_{1}", bookmarkName, i);
            if (!this.getBookmarkNames().contains(newName)) {
                return newName;
            }
        }
    }

    private Style getRowStyle(Row dstRow) {
        // The cloned row still carries the source style ID, so it is looked up among the source
        // styles as a type 11 style.
        int destRowStyleIdentifier = (Integer) dstRow.getRowAttrs().getAttr(4005);
        Style style = this.context.getSourceStyles().getStyleOfType(destRowStyleIdentifier, 11);
        // The destination style collection finds or creates the equivalent of the source style.
        Style equivalentStyle = this.context.getDestinationStyles().read(this.context, style);
        return equivalentStyle;
    }

    /**
     *  Maps the style referenced by <code>propId</code> to the equivalent destination style.
     * When there is none, the attribute is removed from <code>dstProps</code> unless it differs from the parent's.
     */
    private void read(AttrOwner srcProps, AttrOwner dstProps, AttrOwner srcParentProps, int propId) {
        // Looks up the source style referenced by attribute propId and writes the equivalent
        // destination style's ID. Example: a source ID 12 whose equivalent has ID 7 sets the
        // attribute to 7.
        int styleId = (Integer) srcProps.getAttr(propId);
        Style srcStyle = this.context.getSourceStyles().findStyle(styleId, false);
        // True when there is no parent or the parent's attribute is the same object; only then is
        // the attribute removed when no usable destination style exists.
        boolean normalFormatting = srcParentProps == null || srcProps.getAttr(propId) == srcParentProps.getAttr(propId);
        if (srcStyle == null || StyleFilter.isIgnored(srcStyle)) {
            if (normalFormatting) {
                dstProps.remove(propId);
            }
            return;
        }
        int prevMode = context.getImportMode();
        // The mode is switched to destination styles for the lookup when source formatting is kept
        // without forced copying, and restored right after.
        if (context.getImportMode() == ImportFormatMode.KEEP_SOURCE_FORMATTING && !context.getOptions().getForceCopyStyles()) {
            context.setImportMode(ImportFormatMode.USE_DESTINATION_STYLES);
        }
        Style dstStyle = this.context.getDestinationStyles().read(this.context, srcStyle);
        context.setImportMode(prevMode);
        // A destination style with identifier 0 is treated like a missing style.
        if (dstStyle.getStyleIdentifier() == 0) {
            if (normalFormatting) {
                dstProps.remove(propId);
            }
            return;
        }

        // source and destination proprietary Ids can differ
        Integer dstStyleId = dstStyle.getStyleId();
        dstProps.setAttr(propId, (int) dstStyleId);
    }

    private void remapList(ParagraphFormat2 srcPPr, ParagraphFormat2 dstPPr) {
        // Delegates to the static list remapping with this importer's context.
        read(srcPPr, dstPPr, this.context);
    }

    /**
     *  Ensures the built-in styles of the paragraph exist in the destination document.
     */
    private void copyListStyles(Paragraph srcPara) {
        // The styles at index 0 and 1 of the paragraph are ensured in the destination.
        this.copyBuiltInStyle(srcPara.getStyleAt(0));
        this.copyBuiltInStyle(srcPara.getStyleAt(1));
    }

    private void copyBuiltInStyle(Style srcStyle) {
        // Custom styles are not created here.
        if (!srcStyle.getBuiltIn()) {
            return;
        }

        StyleCollection destStyles = this.context.getDestinationStyles();
        Style destStyle = destStyles.findEquivalent(srcStyle);
        if (destStyle != null) {
            return;
        }

        // A missing built-in style is created from its style identifier and added as a copy.
        destStyle = destStyles.getFactory().createStyle(srcStyle.getStyleIdentifier(), false);
        destStyles.addCopy(destStyle);
    }

    private long getListIdLimit(Paragraph srcPara) {
        // Long.MAX_VALUE is returned when list order is ignored, when there is no previous
        // non-blank sibling paragraph, or when the previous paragraph's order is not lower.
        if (this.context.getOptions().shouldIgnoreListOrder()) {
            return Long.MAX_VALUE;
        }

        Paragraph previousPara = findPrecedingParagraph(srcPara);
        if (previousPara != null) {
            // Example: a previous order of 3 and a current order of 5 return the identifier of the
            // current paragraph's list.
            int currentOrder = NodeImporter.getParaOrder(srcPara);
            int previousOrder = NodeImporter.getParaOrder(previousPara);
            if (previousOrder < currentOrder) {
                return srcPara.getListFormat().getList().getListIdentifier();
            }
        }

        return Long.MAX_VALUE;
    }

    private static int getParaOrder(ParaAttributeHolder trd) {
        // The order is the sum of paragraph attributes 1160 and 1170.
        return (Integer) trd.fetchParaAttr(1160) + (Integer) trd.fetchParaAttr(1170);
    }

    /**
     *  Starting with srcPara's previous sibling, searches for a paragraph that is not blank. Paragraphs holding only inline nodes and runs without text are skipped.
     */
    private static Paragraph findPrecedingParagraph(Paragraph srcPara) {
        // Walks only siblings of the paragraph; non-paragraph siblings and blank paragraphs are
        // passed over.
        for (Node previousNode = srcPara.getPreviousSibling(); previousNode != null; previousNode = previousNode.getPreviousSibling()) {
            if (previousNode.getNodeType() == NodeType.PARAGRAPH) {
                Paragraph previousPara = (Paragraph) previousNode;
                if (!isBlankParagraph(previousPara)) {
                    return previousPara;
                }
            }
        }
        return null;
    }

    /**
     *  Whether the paragraph holds only inline nodes and runs without text.
     */
    private static boolean isBlankParagraph(Paragraph para) {
        // A paragraph with no children counts as blank.
        for (Node node : (NodeCollection<Node>) para.getChildNodes(NodeType.ANY, false)) {
            // Any child that is neither an inline type nor a run makes the paragraph non-blank.
            if (!CharUtils.isInlineType(node.getNodeType()) && node.getNodeType() != NodeType.RUN) {
                return false;
            } else if (node.getNodeType() == NodeType.RUN) {
                Run run = (Run) node;
                if (StringUtils.hasText(run.getText())) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isRunCopyable(InlineAccessor currentRun) {
        // A run is judged by its parent paragraph.
        return this.isParagraphCopyable(currentRun.getParentParagraph_IInline());
    }

    private boolean isParagraphCopyable(Paragraph paragraph) {
        // A run or tag without a parent paragraph is not copyable.
        if (paragraph == null) {
            return false;
        }

        // Skip paragraphs of glossary documents.
        if (paragraph.getDocument() instanceof GlossaryDocument) {
            return false;
        }

        // Skip stories other than the main text when headers and footers are ignored
        Story parentStory = paragraph.getParentStory();
        // Non-main stories are skipped only when a whole document or section is the target and
        // headers and footers are ignored.
        boolean isTargetDocumentOrSection = this.context.getTargetContainer().getNodeType() == NodeType.DOCUMENT || this.context.getTargetContainer().getNodeType() == NodeType.SECTION;
        boolean isNonMainStory = parentStory != null && parentStory.getStoryType() != StoryType.MAIN_TEXT;
        if (isTargetDocumentOrSection && isNonMainStory && this.context.getOptions().getIgnoreHeaderFooter()) {
            return false;
        }

        Node parentNode;
        // The footnote, comment and text box checks apply only when the paragraph's parent is the
        // same container as the import target.
        if ((parentNode = paragraph.getParentNode()) != null && CharUtils.isSameContainer(parentNode, this.context.getTargetContainer())) {
            if (parentNode.getNodeType() == NodeType.FOOTNOTE) {
                return false;
            } else if (parentNode.getNodeType() == NodeType.COMMENT) {
                return false;
            } else if (paragraph.getParentShape() instanceof Shape && isInUnsupportedTextBox(paragraph)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A text box counts as unsupported when text boxes are ignored, when the paragraph's parent
     * shape is not a Shape, or when that shape is not in a table.
     */
    private boolean isInUnsupportedTextBox(Paragraph paragraph) {
        if (this.context.getOptions().getIgnoreTextBoxes()) {
            return true;
        }
        Shape shape = ObjectUtils.read(paragraph.getParentShape(), Shape.class);
        if (shape == null) {
            return true;
        }
        if (!shape.isInTable()) {
            return true;
        }
        return false;
    }

    /**
     * Normalises four font attributes of run properties against a font table, one attribute at a
     * time.
     */
    private static void read(RunProperties props, FontInfoCollection fontInfos) {
        read(props, 230, fontInfos);
        read(props, 235, fontInfos);
        read(props, 270, fontInfos);
        read(props, 240, fontInfos);
    }

    private static void read(RunProperties props, int attrKey, FontInfoCollection fontInfos) {
        // Attributes that hold no ColorValueConverter are skipped.
        ColorValueConverter attrVal = ObjectUtils.read(props.get(attrKey), ColorValueConverter.class);
        if (attrVal == null || attrVal.isNone() || StringUtils.isNonBlank(attrVal.getName())) {
            return;
        }

        // The first font whose name matches and whose alternative name is not blank replaces the
        // value with one built from that alternative name.
        for (FontInfo fontInfo : fontInfos) {
            if (StringFormatter.isSameString(attrVal.getName(), fontInfo.getName()) && fontInfo.getAltName().length() != 0 && StringUtils.isNonBlank(fontInfo.getAltName())) {
                props.set(attrKey, ColorValueConverter.ofName(fontInfo.getAltName()));
                break;
            }
        }
    }

    /**
     * Returns false at the first style used by srcNode whose destination equivalent differs, or
     * that is built-in, absent from the destination and whose flags are not 12287. Missing,
     * ignored and non-built-in unmatched styles are passed over.
     */
    private boolean stylesMatch(Node srcNode) {
        StyleCollection sourceStyles = this.context.getSourceStyles();
        StyleCollection destinationStyles = this.context.getDestinationStyles();
        RunProperties oldSourceDefaultProps = sourceStyles.getDefaultRunProps();
        // Both documents' default run properties are replaced by clones so theme colour conversion
        // and font normalisation below do not change the real defaults; the finally block puts the
        // originals back.
        sourceStyles.setDefaultRunProps((RunProperties) sourceStyles.getDefaultRunProps().cloneProps());
        RunProperties oldDestinationDefaultProps = destinationStyles.getDefaultRunProps();
        destinationStyles.setDefaultRunProps((RunProperties) destinationStyles.getDefaultRunProps().cloneProps());

        Theme sourceTheme = this.context.getSource().getTheme2();
        Theme destinationTheme = this.context.getDestination().getTheme2();
        Theme.convertColorAttributes(sourceTheme, sourceStyles.getDefaultRunProps());
        Theme.convertColorAttributes(destinationTheme, destinationStyles.getDefaultRunProps());

        NodeImporter.read(sourceStyles.getDefaultRunProps(), this.context.getSource().getFontInfos());
        NodeImporter.read(destinationStyles.getDefaultRunProps(), this.context.getDestination().getFontInfos());

        try {
            for (Iterator iterator = collectIds(srcNode).iterator(); iterator.hasNext();) {
                Integer styleId = (Integer) iterator.next();
                Style sourceStyle = sourceStyles.findStyle(styleId, false);
                if (sourceStyle == null || StyleFilter.isIgnored(sourceStyle)) {
                    continue;
                }
                Style destStyle;
                if ((destStyle = destinationStyles.findEquivalent(sourceStyle)) != null) {
                    // Most styles are compared at slots 32 and 64; type 1 styles use 33 and 65.
                    int paraAttrId = 32;
                    int runAttrId = 64;
                    if (sourceStyle.getType() == 1) {
                        paraAttrId = 33;
                        runAttrId = 65;
                    }
                    RunProperties srcProps = sourceStyle.getPropsAt(paraAttrId);
                    RunProperties dstProps = destStyle.getPropsAt(paraAttrId);
                    Theme.convertColorAttributes(sourceTheme, srcProps);
                    Theme.convertColorAttributes(destinationTheme, dstProps);
                    // Colours of both sides are converted with their own document's theme before
                    // comparison.
                    if (!srcProps.isEqualTo(dstProps, Style.COMPARE_OPTIONS)) {
                        return false;
                    }
                    // Type 2 styles are compared on their first slot only, without run properties
                    // or lists.
                    if (sourceStyle.getType() != 2) {
                        if (!sourceStyle.getRunProps(runAttrId).isEqualTo(destStyle.getRunProps(runAttrId), Style.COMPARE_OPTIONS)) {
                            return false;
                        }
                        if (!this.read(sourceStyle.getStyleList(), destStyle.getStyleList())) {
                            return false;
                        }
                    }
                } else if (sourceStyle.getBuiltIn() && sourceStyle.getFlags() != 12287) {
                    // destStyle is null means sourceStyle doesn't exist in destination document
                    return false;
                }
            }
            return true;
        } finally {
            // Restored even when a mismatch returns early or a comparison throws.
            sourceStyles.setDefaultRunProps(oldSourceDefaultProps);
            destinationStyles.setDefaultRunProps(oldDestinationDefaultProps);
        }
    }

    private boolean read(List srcList, List dstList) {
        // No list on either side counts as equal, a list on one side only as different.
        if (ObjectUtils.areBothNull(srcList, dstList)) {
            return true;
        }
        if (ObjectUtils.isAnyNull(srcList, dstList)) {
            return false;
        }
        // Lists with different IDs count as equal unless source numbering is to be kept.
        if (srcList.getListId() != dstList.getListId() && !this.context.getOptions().getKeepSourceNumbering()) {
            return true;
        }
        ListEntry listEntry;
        if ((listEntry = this.context.getDestinationLists().findListEntry(srcList.getTemplate().getListIdentifier())) != null) {
            // A list whose template identifier the destination knows and the context tracks counts
            // as equal.
            if (this.context.isTrackedList(listEntry.getListIdentifier())) {
                return true;
            }
        }
        // Otherwise the lists' own equals decides.
        return srcList.equals(dstList);
    }

    /**
     * Collects the style IDs used by a node and its descendants; an inline node also contributes
     * 0.
     */
    private static ChangeTracker<Integer> collectIds(Node node) {
        ChangeTracker<Integer> changeTracker = new ChangeTracker<Integer>();
        collectIds(node, changeTracker);
        if (node instanceof InlineAccessor) {
            changeTracker.add(0);
        }
        return changeTracker;
    }

    private static void collectIds(Node node, ChangeTracker<Integer> changeTracker) {
        // Children are visited before the node itself, so every descendant run and paragraph
        // contributes.
        if (node.isComposite()) {
            Iterator iterator = ((CompositeNode) node).iterator();
            while (iterator.hasNext()) {
                collectIds((Node) iterator.next(), changeTracker);
            }
        }
        InlineAccessor currentRun = ObjectUtils.read(node, InlineAccessor.class);
        if (currentRun != null) {
            // Runs contribute attribute 50 and paragraphs attribute 1000, each at positions 0 and
            // 1.
            read(changeTracker, currentRun.getRunPr_IInline(), 50);
        } else if (node.getNodeType() == NodeType.PARAGRAPH) {
            read(changeTracker, ((Paragraph) node).getParagraphProps(), 1000);
        }
    }

    private static void read(ChangeTracker<Integer> changeTracker, WordAttrCollection props, int prop) {
        changeTracker.add((Integer) props.getAttrAt(prop, 0));
        changeTracker.add((Integer) props.getAttrAt(prop, 1));
    }

    /**
     * Keeps the parts, in collection order, in which the mapping's XPath selects at least one
     * node.
     */
    private static ArrayList<CustomXmlPart> read(CustomXmlPartCollection xmlParts, XmlMapping mapping) throws Exception {
        ArrayList<CustomXmlPart> validParts = new ArrayList<CustomXmlPart>();
        for (CustomXmlPart part : xmlParts) {
            if (XPathSelector.read(part.getData(), mapping.getXPath(), mapping.getPrefixMappings(), null, null).size() > 0) {
                ListUtil.read(validParts, part);
            }
        }
        return validParts;
    }

    private static boolean read(CustomXmlPart part, XmlMapping mapping) throws Exception {
        // The nodes selected by the mapping are serialised and checked for a package root.
        ArrayList nodes = XPathSelector.read(part.getData(), mapping.getXPath(), mapping.getPrefixMappings(), null, null);
        if (nodes.size() > 0) {
            String xml = XPathSelector.toXmlString(nodes);
            if (StringUtils.hasText(xml) && xml.contains("<pkg:package")) {
                BufferStream stream = new BufferStream(Encoding.getDefaultEncoding().getBytes(xml));
                try {
                    // The XML is encoded with the default encoding and run through format
                    // detection; load formats 255 and 62 do not count.
                    int loadFormat = FileFormatUtil.detectFormat(stream).getLoadFormat();
                    return loadFormat != 255 && loadFormat != 62;
                } finally {
                    stream.close();
                }
            }
        }
        // No selected nodes, empty XML or no package root all give false.
        return false;
    }

    private static void read(CustomXmlPart destination, CustomXmlPart source) throws Exception {
        BufferStream destStream = new BufferStream(destination.getData());
        try {
            org.w3c.dom.Document destPart = NodeTextReader.parse(destStream, true);
            // Both parts must have a b:Sources root; otherwise the destination is left unchanged.
            if (destPart.getDocumentElement() == null || !"b:Sources".equals(destPart.getDocumentElement().getNodeName())) {
                return;
            }
            BufferStream srcStream = new BufferStream(source.getData());
            try {
                org.w3c.dom.Document srcPart = NodeTextReader.parse(srcStream, true);
                if (srcPart.getDocumentElement() == null || !"b:Sources".equals(srcPart.getDocumentElement().getNodeName())) {
                    return;
                }
                for (int i = 0; i < srcPart.getDocumentElement().getChildNodes().getLength(); i++) {
                    // Source nodes are imported into the destination DOM before appending, since
                    // nodes cannot move between DOM documents directly.
                    org.w3c.dom.Node child = destPart.importNode(srcPart.getDocumentElement().getChildNodes().item(i), true);
                    destPart.getDocumentElement().appendChild(child);
                }
                BufferStream result = new BufferStream();
                NodeTextReader.read(destPart, result);
                // The merged DOM is serialised and replaces the destination part's data.
                destination.setData(ObjectUtils.toBytes(result));
            } finally {
                srcStream.close();
            }
        } finally {
            destStream.close();
        }
    }

    private static boolean isSourcesEmpty(CustomXmlPart part) throws Exception {
        // A missing part, or one without a b:Sources root, counts as empty.
        if (part == null) {
            return true;
        }
        BufferStream stream = new BufferStream(part.getData());
        try {
            org.w3c.dom.Document document = NodeTextReader.parse(stream, true);
            if (document.getDocumentElement() == null || !"b:Sources".equals(document.getDocumentElement().getNodeName())) {
                return true;
            }
            // Any child node, including a text node, makes the part non-empty.
            return document.getDocumentElement().getChildNodes().getLength() == 0;
        } finally {
            stream.close();
        }
    }

    /**
     *  Reads the list identifier of the source paragraph. If it is not directly set, it attempts to inherit it from the paragraph's style.
     */
    private static int read(ParagraphFormat2 srcPpr, StyleCollection sourceStyles) {
        Object listId;
        // A direct list ID wins, including 0, which the caller handles as "take the destination
        // style's list".
        if ((listId = srcPpr.get(1120)) != null) {
            return (Integer) listId;
        }
        Style srcStyle;
        // couldn't find a direct list ID, look for an inherited one
        if ((srcStyle = sourceStyles.findStyle(srcPpr.getStyleId(), false)) != null) {
            // Otherwise the paragraph style's list ID is used; -1 means neither was found.
            if ((listId = srcStyle.getAttrOr(1120, 1)) != null) {
                return (Integer) listId;
            }
        }
        return -1;
    }

    private NameSet getBookmarkNames() {
        // Built once; later imports add to this set instead of rescanning the destination.
        if (this.bookmarkNames == null) {
            this.bookmarkNames = new NameSet();
            // collect the names of destination bookmarks that have both a start and an end
            LinkedHashMap<String, BookmarkEnd> bookmarkEnds = new LinkedHashMap<String, BookmarkEnd>();
            // Ends are gathered first so starts can be matched by name; a start without an end is
            // not recorded.
            for (BookmarkEnd bookmarkEnd : (NodeCollection<BookmarkEnd>) this.context.getDestination().getChildNodes(NodeType.BOOKMARK_END, true)) {
                bookmarkEnds.put(bookmarkEnd.getName(), bookmarkEnd);
            }
            for (BookmarkStart bookmarkStart : (NodeCollection<BookmarkStart>) this.context.getDestination().getChildNodes(NodeType.BOOKMARK_START, true)) {
                if (bookmarkEnds.containsKey(bookmarkStart.getName())) {
                    this.bookmarkNames.add(bookmarkStart.getName());
                }
            }
        }
        return this.bookmarkNames;
    }

    private int getMaxZOrder() {
        // Scans all shapes and group shapes of the destination once; starting at 0 keeps the
        // maximum at 0 or more even when all z-orders are negative.
        if (this.maxZOrder == Integer.MIN_VALUE) {
            this.maxZOrder = 0;
            NodeCollection shapes = context.getDestination().getChildNodesByTypes(new int[]{NodeType.SHAPE, NodeType.GROUP_SHAPE}, true);
            for (Iterator iterator = shapes.iterator(); iterator.hasNext();) {
                ShapeBase shape = (ShapeBase) iterator.next();
                int zOrder = shape.getZOrder();
                if (zOrder > maxZOrder) {
                    maxZOrder = zOrder;
                }
            }
        }
        return this.maxZOrder;
    }
}
