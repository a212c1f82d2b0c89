package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * A table cell node; its formatting lives in a CellAttrCollection, and values not set on the cell
 * itself are resolved from the table style, then the parent row, then defaults.
 */
public class Cell extends CompositeNode<Node>
        implements CellOwner, CellAttributeHolder {
    public Cell(final DocumentBase doc) {
        this(doc, new CellAttrCollection());
    }

    Cell(DocumentBase doc, CellAttrCollection cellPr) {
        super(doc);
        cellAttributes = cellPr;
    }

    @Override
    public int getNodeType() {
        // Must match the node type 7 that CellCollection filters on, or cells would not be listed
        // in their row.
        return 7;
    }/**
     * Returns the next sibling Cell.
     */

    public Cell getNextCell() {
        return (Cell) getNextSibling();
    }/**
     * Returns the previous sibling Cell.
     */

    public Cell getPreviousCell() {
        return (Cell) getPreviousSibling();
    }/**
     * Returns the Row that contains the current Cell, or null if the current
     * Cell is not contained inside a Row.
     */

    public Row getParentRow() {
        return (Row) getParentNode();
    }/**
     * Gets the first paragraph in the cell or null if no paragraph is found.
     */

    public Paragraph getFirstParagraph() {
        // Node type 8 selects paragraphs; index 0 takes the first, and the cast matches the
        // Paragraph return type.
        return (Paragraph) getChild(8, 0, false);
    }/**
     * Gets the last paragraph inside the cell or null if no paragraph is found.
     */

    public Paragraph getLastParagraph() {
        // Index -1 counts from the end and takes the last matching child.
        return (Paragraph) getChild(8, -1, false);
    }

    public boolean isFirstCell() {
        if (getParentRow() != null && this == getParentRow().getFirstCell()) {
            return true;
        }

        return false;
    }

    public boolean isLastCell() {
        if (getParentRow() != null && this == getParentRow().getLastCell()) {
            return true;
        }

        return false;
    }

    final int getIndexInRow() {
        Row row;
        if ((row = getParentRow()) != null) {
            // Position among all content children of the row, merged cells included; -1 when there
            // is no row.
            return row.indexOfContentChild(this, true);
        }

        return -1;
    }

    final int getRowIndex() {
        if (getParentRow() != null) {
            return getParentRow().getRowIndex();
        }

        return -1;
    }

    public CellFormat getCellFormat() {
        if (cellFormat == null) {
            cellFormat = new CellFormat(this);
        }

        return cellFormat;
    }

    public ParagraphCollection getParagraphs() {
        if (paragraphs == null) {
            paragraphs = new ParagraphCollection(this);
        }

        return paragraphs;
    }

    final CellAttrCollection getCellAttributes() {
        return cellAttributes;
    }

    final void setCellAttributes(CellAttrCollection value) {
        cellAttributes = value;
    }

    /**
     * The lazily built CellFormat, ParagraphCollection and TableCollection wrappers are reset so
     * the copy rebuilds its own on first use instead of sharing the original's. Attributes are
     * deep-cloned so editing the copy leaves the source untouched.
     */
    @Override
    final Node cloneNode(boolean isCloneChildren, CloneOptions options) {
        Cell cell = (Cell) super.cloneNode(isCloneChildren, options);
        cell.cellAttributes = (CellAttrCollection) cellAttributes.deepClone();
        cell.cellFormat = null;
        cell.paragraphs = null;
        cell.tables = null;
        return cell;
    }

    @Override
    public boolean accept(DocumentVisitor visitor)
            throws Exception {
        return acceptCore(visitor);
    }

    @Override
    public int acceptStart(DocumentVisitor visitor)
            throws Exception {
        return visitor.visitCellStart(this);
    }

    @Override
    public int acceptEnd(DocumentVisitor visitor)
            throws Exception {
        return visitor.visitCellEnd(this);
    }

    public void ensureMinimum() {
        ContentNormalizer.normalize(this);
    }

    @Override
    final boolean canInsertChild(Node child) {
        return CharUtils.isAllowed(child);
    }

    /**
     * Returns the logical column position, which is -1 when the cell has no row. With merge values
     * [0, 2, 0], the third cell gets index 1 because the middle one continues a merge.
     */
    final int getCellIndex() {
        Row row;
        if ((row = getParentRow()) == null) {
            return -1;
        }

        int cellIdx = -1;

        // cells continuing a horizontal merge (2) are not counted
        for (Cell currCell = row.getFirstCell(); currCell != null; currCell =
                currCell.getNextCell()) {
            // The counter starts at -1, so a first cell with a horizontal merge value of 2 would
            // itself report -1.
            if (currCell.getCellFormat().getHorizontalMerge() != 2) {
                cellIdx++;
            }

            if (currCell == this) {
                return cellIdx;
            }
        }

        return -1;
    }

    /**
     Returns the formatting attribute set directly on this cell, without inherited values.
     Use {@link Cell#fetchCellAttr(int) } to get the formatting with inherited settings.

     @param key key of the formatting attribute (i.e. 400)
     @return value of corresponding formatting attribute as object
     */
    @Override
    @Deprecated
    public Object getDirectCellAttr(int key) {
        return cellAttributes.getAttr(key);
    }

    /**
     Returns the formatting attribute of this cell, or the inherited one if the cell has none or its value is marked as inherited.
     
     @param key key of the formatting attribute (i.e. 400)
     @return value of corresponding formatting attribute as Object object
     */
    @Override
    @Deprecated
    public Object fetchCellAttr(int key) {
        Object result;
        if ((result = cellAttributes.getAttr(key)) == null) {
            return fetchInheritedCellAttr(key);
        }

        ComplexAttribute complexAttr;
        if ((complexAttr = ObjectUtils.castTo(result, ComplexAttribute.class)) != null) {
            if (complexAttr.isInheritedComplexAttr()) {
                return fetchInheritedCellAttr(key);
            }
        }

        return result;
    }

    /**
     Returns the formatting attribute inherited from the table style, the parent row or the defaults.
     
     @param key key of the formatting attribute (i.e. 400)
     @return value of corresponding formatting attribute as object object
     */
    @Override
    @Deprecated
    public Object fetchInheritedCellAttr(int key) {
        Object result;
        if ((result = fetchTableStyleAttr(key)) != null) {
            return result;
        }

        if (getParentRow() != null) //inherit from row
        {
            RowAttributeSource rowAttrSrc = getParentRow();

            switch (key) {
                // Keys 3070 to 3100 are the top, bottom, left and right paddings read by
                // CellFormat; each maps to a single row key.
                case 3070:
                    return rowAttrSrc.fetchRowAttr(4300);
                case 3080:
                    return rowAttrSrc.fetchRowAttr(4310);
                case 3090:
                    return rowAttrSrc.fetchRowAttr(4020);
                case 3100:
                    return rowAttrSrc.fetchRowAttr(4320);
                case 3110:
                    // These four keys depend on position. Edge rows and edge cells read a
                    // dedicated row key, while inner ones share 4090 (rows) or 4100 (cells).
                    return rowAttrSrc.fetchRowAttr(getParentRow().isFirstRow() ? 4050 : 4090);
                case 3120:
                    return rowAttrSrc.fetchRowAttr(isFirstCell() ? 4060 : 4100);
                case 3130:
                    return rowAttrSrc.fetchRowAttr(getParentRow().isLastRow() ? 4070 : 4090);
                case 3140:
                    return rowAttrSrc.fetchRowAttr(isLastCell() ? 4080 : 4100);
            }
        }

        return CellAttrCollection.defaultAttr(key);
    }

    /**
     Sets the formatting attribute of corresponding key to the specified value.
     
     @param key key of the formatting attribute
     @param value value of the formatting attribute
     */
    @Override
    @Deprecated
    public void setCellAttr(int key, Object value) {
        cellAttributes.setAttr(key, value);
    }

    /**
     Resets all cell formatting attributes.
     */
    @Override
    @Deprecated
    public void clearCellAttrs() {
        cellAttributes.clear();
    }

    /**
     * Null when the cell is outside a table or the table style is not a TableStyle; callers then
     * continue down the inheritance chain.
     */
    final Object fetchTableStyleAttr(int key) {
        if (getParentRow() != null && getParentRow().getParentTable() != null) {
            TableStyle tableStyle;
            if ((tableStyle = ObjectUtils.castTo(getParentRow().getParentTable().getStyle(), TableStyle.class)) != null) {
                return tableStyle.fetchCellStyleAttr(key, this);
            }
        }

        return null;
    }

    /**
     Gets information about the last revision to insert the Cell.
     
     @return information about the revision that created the Cell.
     */
    @Override
    @Deprecated
    public InsertRevision getInsertRevision() {
        return cellAttributes.getInsertRevision();
    }

    /**
     Sets information about the last revision to insert the Cell.
     
     @param value - information about the revision that created the Cell.
     */
    @Override
    @Deprecated
    public void setInsertRevision(InsertRevision value) {
        cellAttributes.setAttr(14, value);
    }

    /**
     Gets information about the last revision to delete a Cell.
     
     @return information about the revision that deleted the Cell.
     */
    @Override
    @Deprecated
    public InsertRevision getDeleteRevision() {
        return cellAttributes.getDeleteRevision();
    }

    /**
     Sets information about the last revision to delete a Cell.
     
     @param value - information about the revision that deleted the Cell.
     */
    @Override
    @Deprecated
    public void setDeleteRevision(InsertRevision value) {
        cellAttributes.setAttr(12, value);
    }

    /**
     Gets information about the last revision where the Cell was moved from.
     
     @return information about the revision where the Cell was moved from.
     */
    @Override
    @Deprecated
    public MoveRevision getMoveFromRevision() {
        return cellAttributes.getMoveFromRevision();
    }

    /**
     Sets information about the last revision where the Cell was moved from.
     
     @param value - information about the revision where the Cell was moved from.
     */
    @Override
    @Deprecated
    public void setMoveFromRevision(MoveRevision value) {
        cellAttributes.setAttr(13, value);
    }

    /**
     Gets information about the last revision where the Cell was moved to.
     
     @return information about the revision where the Cell was moved to.
     */
    @Override
    @Deprecated
    public MoveRevision getMoveToRevision() {
        return cellAttributes.getMoveToRevision();
    }

    /**
     Sets information about the last revision where the Cell was moved to.
     
     @param value - information about the revision where the Cell was moved to.
     */
    @Override
    @Deprecated
    public void setMoveToRevision(MoveRevision value) {
        cellAttributes.setAttr(15, value);
    }

    /**
     Removes all move revisions of this Cell.
     */
    @Override
    @Deprecated
    public void removeMoveRevisions() {
        cellAttributes.remove(13);
        cellAttributes.remove(15);
    }

    final CellAttrCollection collectCellAttributes(boolean withStyle) {
        CellAttrCollection combinedFmt = new CellAttrCollection();
        // Each inherited value is written explicitly, so the result holds all eight keys even when
        // they come from defaults.
        copyInheritedAttr(3120, combinedFmt);
        copyInheritedAttr(3140, combinedFmt);
        copyInheritedAttr(3110, combinedFmt);
        copyInheritedAttr(3130, combinedFmt);
        copyInheritedAttr(3090, combinedFmt);
        copyInheritedAttr(3100, combinedFmt);
        copyInheritedAttr(3070, combinedFmt);
        copyInheritedAttr(3080, combinedFmt);

        if (withStyle) {
            TableStyle style;
            if ((style = ObjectUtils.castTo(getParentRow().getParentTable().getStyle(), TableStyle.class)) != null) {
                style.applyCellAttributes(this, combinedFmt);
            }
        }

        // Applied after the style step, so style-adjusted values are what get merged into the
        // cell's own attributes.
        cellAttributes.mergeFrom(combinedFmt);
        return combinedFmt;
    }

    /**
     * Stores the inherited value even when a direct value exists, ignoring the cell's own setting.
     */
    private void copyInheritedAttr(int key, CellAttrCollection dest) {
        dest.setAttr(key, fetchInheritedCellAttr(key));
    }
    private CellAttrCollection cellAttributes;
    private CellFormat cellFormat;
    private ParagraphCollection paragraphs;
    private TableCollection tables;
}
