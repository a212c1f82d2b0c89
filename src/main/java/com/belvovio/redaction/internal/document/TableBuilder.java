package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

/**
 * Builds a layout table in a document.
 */
final class TableBuilder {
    private DocumentBuilder builder;

    private StyleContext styleContext;
    private BorderFactory borderFactory;

    private TableLayout2 tableLayout;
    private TableStyler tableStyler;
    private ContentWriter2 contentWriter;

    private SourceTable sourceTable;

    private ListContext currentList;
    private RowModel currentRow;
    private CellModel currentCell;
    private boolean headingRowsOpen;
    private boolean rightToLeft;
    private boolean nested;

    private CssBorderInfo startBorder;
    private CssBorderInfo endBorder;

    private TableFinisher tableFinisher;
    private TableVisitor tableVisitor;

    /**
     * Initializes a new instance of the {@link TableBuilder} class.
     *
     * @param builder        The layout document builder.
     * @param styleContext   The style context.
     * @param tableLayout    The table layout routine.
     * @param tableStyler    The table styler.
     * @param contentWriter  The content writer.
     * @param nested         A value indicating whether the table is nested.
     * @param tableFinisher  A callback that finishes the table before it is closed.
     * @param tableVisitor   A visitor that processes the table.
     * @param borderFactory  The border factory.
     */
    TableBuilder(DocumentBuilder builder, StyleContext styleContext, TableLayout2 tableLayout,
                 TableStyler tableStyler, ContentWriter2 contentWriter, boolean nested,
                 TableFinisher tableFinisher, TableVisitor tableVisitor, BorderFactory borderFactory) {
        this.builder = builder;
        this.styleContext = styleContext;
        this.tableLayout = tableLayout;
        this.tableStyler = tableStyler;
        this.contentWriter = contentWriter;
        this.nested = nested;
        this.tableFinisher = tableFinisher;
        this.tableVisitor = tableVisitor;
        this.borderFactory = borderFactory;
    }

    /**
     * Converts a source table to a layout table.
     *
     * @param sourceTable   The source table.
     * @param autoFit       A value indicating whether the final layout must be applied even to a floating table.
     * @param tableContext  The context of the table.
     * @return The layout table.
     * @throws Exception
     */
    Table writeTable(SourceTable sourceTable, boolean autoFit, DocumentContext2 tableContext) throws Exception {
        this.sourceTable = sourceTable;

        // An empty source table yields null before anything is added to the document, so callers
        // must handle a null result.
        if (this.sourceTable.getRowCount() == 0 || this.sourceTable.getColumnCount() == 0)
            return null;

        Table table = builder.startTable();

        if (tableVisitor != null)
            tableVisitor.enterTable(tableContext, table);

        this.tableStyler.apply(table, styleContext.getStyleSheet());
        this.rightToLeft = styleContext.isRightToLeft();
        builder.getParagraphFormat().clearFormatting();

        // Heading rows are written before the main rows and the remaining row data after them.
        // applyRowRangeBorders relies on this order: the first headingRows rows and the last
        // warnRows rows of the table are excluded from the table-level border set.
        int headingRows = 0;

        for (int r = 0; r < this.sourceTable.getRowDataCount(); r++) {
            RowData rowData = this.sourceTable.getRowData(r);
            if (rowData.isHeadingRow()) {
                headingRows++;
                // Full-width rows are written before startBorder and endBorder are built and while
                // currentRow is still null; their cells use row and cell index -1, which routes
                // them through the simple border path.
                writeRowCells(rowData);
            }
        }

        CssStyleSheet topLevelStyleSheet = styleContext.getStyleSheet();
        // Built once from the table-level style sheet before any row or list context is pushed,
        // then reused for every row by clearRowPadding and by the cell border fallbacks.
        this.startBorder = this.borderFactory.createBorderInfo(topLevelStyleSheet, 4, false);
        this.endBorder = this.borderFactory.createBorderInfo(topLevelStyleSheet, 5, false);
        this.currentList = null;
        // Stays true only across the leading run of rows whose list is a heading list; the first
        // other row closes it for the rest of the table.
        this.headingRowsOpen = true;

        for (int r = 0; r < this.sourceTable.getRowCount(); r++) {
            writeRow(r);

            // Null when the cursor is not inside a row, for example when writeRow skipped a row;
            // such rows keep their attributes.
            Row row = builder.getCurrentParagraph().getParentRow();
            if (row != null)
                clearRowPadding(row);
        }

        // writeRow leaves the last list context pushed so consecutive rows of one list share it;
        // it is closed and popped here.
        if (this.currentList != null) {
            styleContext.beginListEnd();
            this.currentList.getContext();
            styleContext.popContext();
            this.currentList = null;
        }

        int warnRows = 0;

        for (int r = 0; r < this.sourceTable.getRowDataCount(); r++) {
            RowData rowData = this.sourceTable.getRowData(r);
            if (!rowData.isHeadingRow()) {
                warnRows++;
                writeRowCells(rowData);
            }
        }

        // Auto fit is forced on before layout, whatever the cells set while they were written.
        table.setAllowAutoFit(true);
        this.tableLayout.layout(table, headingRows, warnRows, this.sourceTable.getPreferredWidth(), this.sourceTable.getMaxWidth());
        applyRowRangeBorders(table, headingRows, warnRows);
        applyTableIndent(table);
        this.tableFinisher.finish(table);

        // Top borders are cleared only when there are no heading rows, and bottom borders only
        // when there are no trailing rows, because only then are source rows 0 and n-1 the table's
        // outer rows.
        if (this.sourceTable.hasCollapsedBorders())
            applyOuterBorders(headingRows == 0, warnRows == 0);

        // The table is closed before the final layout; a floating table gets that layout only when
        // autoFit is set.
        builder.endTable();

        if (!table.isFloating() || autoFit)
            table.applyFinalLayout();

        return table;
    }

    /**
     * Resets the row attributes 4090 and 4100 and applies the start and end borders to them.
     *
     * @param row The row to update.
     */
    private void clearRowPadding(Row row) {
        // Both keys are removed first so a row whose start or end border is not renderable keeps
        // no stale value.
        CellProperties attrs = row.getRowAttributes();

        attrs.remove(4090);
        attrs.remove(4100);

        if (this.startBorder != null && this.startBorder.isRenderable())
            this.startBorder.applyTo(attrs, 4090);

        if (this.endBorder != null && this.endBorder.isRenderable())
            this.endBorder.applyTo(attrs, 4100);
    }

    /**
     * Inserts a row in a table.
     *
     * @param rowIndex The row index.
     * @throws Exception
     */
    private void writeRow(int rowIndex) throws Exception {
        this.currentRow = this.sourceTable.getRowModel(rowIndex);

        // A list context is swapped only when the list changes, and the new row's list is
        // dereferenced here, so it must be non-null whenever it differs from the current one.
        if (currentRow.getList() != currentList) {
            if (currentList != null)
                styleContext.popContext();

            this.currentList = currentRow.getList();
            styleContext.pushContext(this.currentList.getContext(), true);
        }

        // The row context sits on top of the list context and is popped at the end of this method
        // whether or not the row was emitted.
        styleContext.pushContext(this.currentRow.getContext(), true);

        // Cells and the row are written only at depth 0; otherwise the row is skipped, but its
        // context is still pushed and popped to keep the stack balanced.
        if (styleContext.getDepth() == 0) {
            for (int i = 0; i < this.currentRow.getCellCount(); i++) {
                CellModel cellModel = this.currentRow.getCellModel(i);
                writeCell(cellModel, rowIndex, i);
            }

            Row row = builder.getCurrentParagraph().getParentRow();

            applyRowProperties(row);

            // A row height is only ever raised, never lowered. An "exactly" rule below is checked
            // afterwards, so it overrides the rule set here.
            if (!MathUtil.isUnset(this.currentRow.getHeight()) &&
                    this.currentRow.getHeight() > row.getRowFormat().getHeight()) {
                row.getRowFormat().setHeight(this.currentRow.getHeight());
                row.getRowFormat().setHeightRule(0);
            }

            String heightRule = styleContext.getStyleSheet().getPropertyValue("-aw-height-rule");
            if ("exactly".equals(heightRule))
                row.getRowFormat().setHeightRule(1);

            String pbi = styleContext.getStyleSheet().getPropertyValue("page-break-inside");
            // "avoid" is matched regardless of case.
            if (StringFormatter.equalsWith(pbi, "avoid", StringComparison.ORDINAL_IGNORE_CASE)) {
                row.getRowFormat().setAllowBreakAcrossPages(false);
            }

            if (this.headingRowsOpen) {
                if (this.currentRow.getList().isHeadingList()) {
                    row.getRowFormat().setHeadingFormat(true);
                } else
                    this.headingRowsOpen = false;
            }

            if (tableVisitor != null)
                tableVisitor.afterContent(this.currentRow.getContext());

            // endRow is called only for emitted rows, matching the cells inserted above.
            builder.endRow();
        }

        styleContext.popContext();
        this.currentRow = null;
    }

    /**
     * Inserts a cell in a table row.
     *
     * @param cellModel   The cell to insert model.
     * @param rowIndex    The table row index.
     * @param cellIndex   The cell index.
     * @throws Exception
     */
    private void writeCell(CellModel cellModel, int rowIndex, int cellIndex) throws Exception {
        // Stored for tableBorder and resolveBorders, which read the current cell instead of taking
        // it as a parameter.
        this.currentCell = cellModel;

        // Pushed only when present and popped in the matching branch further down.
        if (cellModel.getContext() != null)
            styleContext.pushContext(cellModel.getContext(), true);

        Cell cell;

        // Index -1, used by full-width rows, passes this check, so those cells are always
        // inserted.
        if (cellIndex < 63) {
            cell = builder.insertCell();

            // Row attributes are cleared once per row, at its first cell, before the cell and row
            // writers fill them again.
            if (cell.isFirstCell())
                cell.getParentRow().getRowAttributes().clear();

            cellModel.writeTo(cell);

            if (!cell.getParentRow().getParentTable().getAllowAutoFit())
                cell.getParentRow().getParentTable().setAllowAutoFit(true);

            // The builder's cell format is reset after writeTo and then rebuilt from the model:
            // padding, merge flags and a default vertical alignment that style declarations may
            // still override.
            builder.getCellFormat().resetFormatting();
            cell.getCellAttributes().setHideMark(true);

            if (this.sourceTable.isCompactPadding()) {
                builder.getCellFormat().setLeftPadding(0.0);
                builder.getCellFormat().setRightPadding(0.0);
            }

            builder.getCellFormat().setHorizontalMerge(cellModel.getHorizontalMerge());
            builder.getCellFormat().setVerticalMerge(cellModel.getVerticalMerge());
            builder.getCellFormat().setVerticalAlignment(1);

            if (cellModel.getContext() != null) {
                // A non-block context is treated as no-wrap and passed on as isSpan.
                boolean nowrap = !cellModel.getContext().isBlock();
                applyCellFormat(cell, rowIndex, cellModel.getColumnSpan(), cellModel.getMergeSpan(), cellModel.getRowSpan(), nowrap);
            }

            // The previous cell of a merge takes precedence over the next one as the border
            // source.
            CellModel other = cellModel.getPreviousMerge();
            if (other == null)
                other = cellModel.getNextMerge();

            if (other != null) {
                Cell otherCell = other.getCell();

                if (other.getVerticalMerge() != 0) {
                    // A bare "td" context supplies the default top (3) and bottom (0) borders for
                    // a vertical merge; it is popped before the borders are merged.
                    styleContext.pushContext(new DocumentContext2("td"), false);

                    Border startBorder = this.borderFactory
                            .createBorderInfo(styleContext.getStyleSheet(), 3, true)
                            .toBorder();

                    Border endBorder = this.borderFactory
                            .createBorderInfo(styleContext.getStyleSheet(), 0, true)
                            .toBorder();

                    styleContext.popContext();

                    mergeVerticalBorders(otherCell, cell, other.getRowSpan(),
                            startBorder, endBorder, this.startBorder.isVisible());
                } else
                    copyBorders(otherCell, cell);
            }
        } else {
            // Cells past the limit share the last available cell.
            cell = this.currentRow.getCellModel(62).getCell();
        }

        // The row-level visitor callback fires once per row, before the first cell's content; the
        // matching afterContent call is made in writeRow after all cells.
        if (cellIndex == 0) {
            if (tableVisitor != null)
                tableVisitor.beforeContent(this.currentRow.getContext());
        }

        if (cellModel.getContext() != null) {
            if (tableVisitor != null)
                tableVisitor.beforeContent(cellModel.getContext());
            contentWriter.writeContext(cellModel.getContext());
            if (tableVisitor != null)
                tableVisitor.afterContent(cellModel.getContext());

            styleContext.popContext();
        } else {
            // Extra cells that reuse cell 62 leave the paragraph format untouched.
            if (cellIndex < 63)
                builder.getParagraphFormat().clearFormatting();
        }

        // Only for the first cell of the first source row, so never for full-width rows. Bookmark
        // starts and ends trailing the paragraph after the table are moved, one at a time from the
        // end, into the first paragraph of this cell.
        if (rowIndex == 0 && cellIndex == 0 &&
                cell.getParentRow().getParentTable().getNextSibling() instanceof Paragraph) {
            Paragraph p = (Paragraph) cell.getParentRow().getParentTable().getNextSibling();

            while (p.getLastChild() != null &&
                    (   p.getLastChild().getNodeType() == NodeType.BOOKMARK_START ||
                        p.getLastChild().getNodeType() == NodeType.BOOKMARK_END )) {

                String bookmarkName;

                switch (p.getLastChild().getNodeType()) {
                    case NodeType.BOOKMARK_START:
                        BookmarkStart bookmarkStart = (BookmarkStart) p.getLastChild();
                        bookmarkName = bookmarkStart.getName();
                        break;

                    case NodeType.BOOKMARK_END:
                        BookmarkEnd bookmarkEnd = (BookmarkEnd) p.getLastChild();
                        bookmarkName = bookmarkEnd.getName();
                        break;

                    default:
                        bookmarkName = "";
                        break;
                }

                // A rejected bookmark stops the move and leaves it and all earlier bookmarks in
                // the paragraph.
                if (tableVisitor != null && !tableVisitor.acceptsBookmark(bookmarkName))
                    return;

                Node child = p.getLastChild();
                child.remove();

                cell.getFirstParagraph().insertNodeInternal(child, null, true);
            }
        }
    }

    /**
     * Creates and inserts cells in a table row.
     *
     * @param rowData The row to write.
     * @throws Exception
     */
    private void writeRowCells(RowData rowData) throws Exception {
        // One cell spans the whole width: the first cell starts a horizontal merge (1) and each
        // further column adds a continuation (2) copied from it. For example, 3 columns give 1
        // start cell and 2 continuations; a single column gets no merge flag.
        CellModel cellModel = new CellModel(rowData.getContext(), null);

        if (this.sourceTable.getColumnCount() > 1)
            cellModel.setHorizontalMerge(1);

        writeCell(cellModel, -1, -1);

        for (int i = 1; i < this.sourceTable.getColumnCount(); i++) {
            CellModel mergedCell = new CellModel(null);
            mergedCell.setHorizontalMerge(2);
            mergedCell.copyFrom(cellModel);
            writeCell(mergedCell, -1, -1);
        }

        // No row properties, height rules or visitor callbacks are applied to these rows.
        builder.endRow();
    }

    /**
     * Copies the border attributes from one cell to another.
     *
     * @param source  A cell to copy border attributes from.
     * @param target  A cell to copy border attributes to.
     */
    private static void copyBorders(Cell source, Cell target) {
        // Every border key is removed from the target first, so any border that is inherited or
        // missing on the source is left unset on the target.
        for (int key : CellAttributes.BORDER_KEYS.getAllBorderIds()) {
            target.getCellAttributes().remove(key);

            Border border = ObjectUtils.tryCast(source.getCellAttributes().get(key), Border.class);
            if (border != null && !border.isInherited())
                target.getCellAttributes().set(key, border.copy());
        }
    }

    /**
     * Copies the border attributes from one vertically merged cell to another.
     *
     * @param source       A cell to copy border attributes from.
     * @param target       A cell to copy border attributes to.
     * @param rowSpan      The number of table rows a merged cell spans over.
     * @param startBorder  The initial value of a border in a vertically merged cell.
     * @param endBorder    The end value of a border in a vertically merged cell.
     * @param mergeEnd     A value indicating whether the start border of the table is visible.
     */
    private static void mergeVerticalBorders(Cell source, Cell target, int rowSpan, Border startBorder, Border endBorder, boolean mergeEnd) {
        // True when the target is the last row of the merge. For example, source row 2, rowSpan 3
        // and target row 4 give 4 - 2 + 1 = 3.
        boolean lastMergedRow = target.getRowIndex() - source.getRowIndex() + 1 == rowSpan;

        // Only keys the source actually holds are considered. Visible explicit borders are copied,
        // except id 3, and id 0 is copied only on the last merged row; otherwise ids 3 and 0 fall
        // back to the given start and end borders when those are visible.
        for (int borderId : CellAttributes.BORDER_KEYS.getBorderIds()) {
            int key = CellAttributes.BORDER_KEYS.toStyleKey(borderId).intValue();

            target.getCellAttributes().remove(key);

            Border border = ObjectUtils.tryCast(source.getCellAttributes().get(key), Border.class);
            if (border != null) {
                if (!border.isInherited() && border.isVisible() &&
                        borderId != 3 && (borderId != 0 || lastMergedRow)) {
                    target.getCellAttributes().set(key, border.copy());
                } else if ((borderId == 3 || borderId == 0)) {
                    Border newBorder = (borderId == 3 ? startBorder : endBorder);

                    if (newBorder != null && !newBorder.isNone() && newBorder.isVisible()) {
                        Border borderCopy = new Border();
                        borderCopy.copyFrom(newBorder);
                        target.getCellAttributes().set(key, borderCopy);
                    }
                }
            }
        }

        // On the last merged row, the source's bottom border (id 0) is replaced: with an empty
        // border when mergeEnd is set, otherwise with a new Border.
        if (lastMergedRow) {
            int key = CellAttributes.BORDER_KEYS.toStyleKey(0).intValue();
            Border border = ObjectUtils.tryCast(source.getCellAttributes().get(key), Border.class);
            if (border != null) {
                Border newBorder = mergeEnd ? Border.createEmpty() : new Border();
                source.getCellAttributes().set(key, newBorder);
            }
        }
    }

    /**
     * Applies the respective values of the input style rules to
     * the table row formatting.
     *
     * @param row The table row to apply values to.
     * @throws Exception
     */
    private void applyRowProperties(Row row) throws Exception {
        // Every declaration is cast to ContextVisitor, so the style sheet must hold only such
        // declarations.
        for (CssDeclaration decl : styleContext.getStyleSheet()) {
            ((ContextVisitor) decl).visitRow(row);
        }
    }

    /**
     * Applies the respective values of the input style rules to the cell formatting.
     *
     * @param cell           The table cell to apply values to.
     * @param rowIndex       The row index.
     * @param colSpan        The number of columns a cell spans over.
     * @param mergeColSpan   The number of columns to merge.
     * @param rowSpan        The number of rows a cell spans over.
     * @param isSpan         A value indicating whether text wrapping is prohibited in the cells.
     * @throws Exception
     */
    private void applyCellFormat(Cell cell, int rowIndex, int colSpan, int mergeColSpan,
                                 int rowSpan, boolean isSpan) throws Exception {
        // Order matters: borders are resolved before the declarations run, applyMergedStyle needs
        // them, and the orientation fix must run last because it inspects the orientation the
        // declarations set.
        BorderSet borders;

        if (this.sourceTable.hasCollapsedBorders())
            borders = resolveMergedBorders(cell.getCellAttributes(), cell.getIndexInRow(), rowIndex, colSpan, rowSpan);
        else
            borders = resolveBorders(cell.getCellAttributes());

        applyExtraBorders(cell.getCellFormat().getBorders());

        for (CssDeclaration decl : styleContext.getStyleSheet()) {
            ((ContextVisitor) decl).visitCellFormat(cell.getCellFormat());
        }

        applyMergedStyle(cell, mergeColSpan, isSpan, borders);
        applyBackground(cell);
        fixTextDirection(cell);
    }

    /**
     * Fixes 'rotate(180deg)' value parsed as a text rotation angle.
     *
     * @param cell The cell to fix rotation angles.
     */
    private void fixTextDirection(Cell cell) {
        // Only orientation 5 is adjusted, and only when "transform" holds exactly one rotate
        // argument equal to 180; it then becomes 3.
        if (cell.getCellFormat().getOrientation() != 5)
            return;

        CssDeclaration transformDecl =
                styleContext.getStyleSheet().getDeclaration("transform");

        if (transformDecl == null ||
                (transformDecl.getValue().getFirst().getValueType() != 9))
            return;

        // The cast relies on the value type 9 check above.
        ColorFunction fn = (ColorFunction) transformDecl.getValue().getFirst();

        if ("rotate".equals(fn.getName()) && fn.getArguments().getCount() == 1 &&
                fn.getArguments().getAt(0).getValueType() == 10 &&
                MathUtil.isEqual(180.0, fn.getArguments().getAt(0).getDoubleValue()))
            cell.getCellFormat().setOrientation(3);
    }

    /**
     * Applies the cell background color.
     *
     * @param cell The cell to paint.
     * @throws Exception
     */
    private void applyBackground(Cell cell) throws Exception {
        // Precedence after the cell's own declaration: row, then the row's list, then the column,
        // then the column's paragraph reference. The first one found wins.
        if (styleContext.getStyleSheet().getDeclaration("background-color") != null)
            return; /* already applied in method applyCellFormat(). */

        ContextVisitor decl;

        if (currentRow != null) {
            decl = (ContextVisitor) currentRow.getStyleSheet().getDeclaration("background-color");
            if (decl != null) {
                decl.visitCellFormat(cell.getCellFormat());
                return;
            }

            if (currentRow.getList() != null) {
                decl = (ContextVisitor) currentRow.getList().getStyleSheet().getDeclaration("background-color");
                if (decl != null) {
                    decl.visitCellFormat(cell.getCellFormat());
                    return;
                }
            }
        }

        // Cells beyond the grid columns get no column background.
        if (this.sourceTable.getGridColumnCount() > cell.getIndexInRow()) {
            ColumnCell columnCell = this.sourceTable.getColumnCell(cell.getIndexInRow());

            decl = (ContextVisitor) columnCell.getStyleSheet().getDeclaration("background-color");
            if (decl != null) {
                decl.visitCellFormat(cell.getCellFormat());
                return;
            }

            if (columnCell.getParagraphRef() != null) {
                decl = (ContextVisitor) columnCell.getParagraphRef().getStyleSheet().getDeclaration("background-color");
                if (decl != null)
                    decl.visitCellFormat(cell.getCellFormat());
            }
        }
    }

    /**
     * Applies the style rules of a merged cell column to the table cell formatting.
     *
     * @param cell           The input cell to apply style rules.
     * @param actualColSpan  The number of columns a cell merges.
     * @param isSpan         A value indicating whether text wrapping is prohibited in the cell.
     * @param borders        The initially detected cell borders.
     * @throws Exception
     */
    private void applyMergedStyle(Cell cell, int actualColSpan, boolean isSpan, BorderSet borders) throws Exception {
        CssStyleSheet columnStyles = CssStyleSheet.DEFAULT;
        CssStyleSheet[] subColumnStyles = null;

        if (cell.getIndexInRow() < this.sourceTable.getGridColumnCount()) {
            ColumnCell columnCell = this.sourceTable.getColumnCell(cell.getIndexInRow());
            columnStyles = columnCell.getStyleSheet();

            // Styles of the extra spanned columns are clamped to the grid. For example, index 1,
            // span 3 and 5 grid columns give end = min(5, 4) - 1 = 3, so columns 2 and 3 are used;
            // index 3 with span 4 gives end = 4, so only column 4 is used.
            if (actualColSpan >= 2) {
                int end = Math.min(this.sourceTable.getGridColumnCount(), cell.getIndexInRow() + actualColSpan) - 1;
                subColumnStyles = new CssStyleSheet[end - cell.getIndexInRow()];

                for (int c = cell.getIndexInRow() + 1; c <= end; c++) {
                    columnCell = this.sourceTable.getColumnCell(c);
                    subColumnStyles[c - cell.getIndexInRow() - 1] = columnCell.getStyleSheet();
                }
            }
        }

        CharUtils.applyCellStyle(cell.getCellFormat(), styleContext.getStyleSheet(),
                columnStyles, subColumnStyles, borders, !nested,
                this.sourceTable.hasCollapsedBorders(), isSpan);

        // Only the first row contributes the left and right outer borders to the source table.
        if (cell.isFirstCell() && cell.getParentRow().isFirstRow()) {
            this.sourceTable.mergeLeftBorder(borders.getLeft());
        }

        if (cell.isLastCell() && cell.getParentRow().isFirstRow()) {
            this.sourceTable.mergeRightBorder(borders.getRight());
        }
    }

    /**
     * Initializes borders of a cell formatting.
     *
     * @param cellAttributes  The cell attributes to set format.
     * @return A set of cell border attributes.
     */
    private BorderSet resolveBorders(CellAttributes cellAttributes) {
        BorderSet borderSet;

        // The cell's own border set takes precedence over one built from the current style sheet.
        if (this.currentCell.getBorderSet() == null) {
            borderSet = BorderSet.create(styleContext.getStyleSheet(), true, this.borderFactory);
        } else
            borderSet = this.currentCell.getBorderSet();

        borderSet.applyTo(cellAttributes, this.rightToLeft);

        return borderSet;
    }

    /**
     * Applies the additional border types to the table
     * formatting object.
     *
     * @param borders A collection of table borders.
     * @throws Exception
     */
    private void applyExtraBorders(BorderCollection borders) throws Exception {
        // Border types 6 and 7 are copied only when the factory supports table borders and the
        // border is visible.
        if (!this.borderFactory.supportsTableBorders())
            return;

        CssBorderInfo horizontalExtra = this.borderFactory
                .createBorderInfo(styleContext.getStyleSheet(), 6, false);

        if (horizontalExtra.isVisible())
            horizontalExtra.copyTo(borders.getByBorderType(6));

        CssBorderInfo verticalExtra = this.borderFactory
                .createBorderInfo(styleContext.getStyleSheet(), 7, false);

        if (verticalExtra.isVisible())
            verticalExtra.copyTo(borders.getByBorderType(7));
    }

    /**
     * Initializes borders of a cell formatting.
     *
     * @param cellAttributes The cell attributes to set format.
     * @param cellIndex      The cell index in the row.
     * @param rowIndex       The row index in the table.
     * @param spanColumns    The number of columns a cell spans.
     * @param spannedRows    The number of rows a cell spans.
     * @return A set of cell borders.
     */
    private BorderSet resolveMergedBorders(CellAttributes cellAttributes, int cellIndex,
                                           int rowIndex, int spanColumns, int spannedRows) {
        BorderSet cellBorders;

        if (this.currentCell.getBorderSet() == null) {
            cellBorders = BorderSet.create(styleContext.getStyleSheet(), true, this.borderFactory);
        } else
            cellBorders = this.currentCell.getBorderSet();

        // A negative row index comes from the full-width rows, whose borders are applied as they
        // are without per-side resolution.
        if (rowIndex < 0) {
            cellBorders.applyTo(cellAttributes, this.rightToLeft);
        } else {
            cellAttributes.clearBorderStyles();

            // Array entries follow this order; a side whose border is not renderable stays null.
            int[] typenums = { 3, 2, 0, 1 }; // top, right, bottom, left
            CssBorderInfo[] borders = new CssBorderInfo[typenums.length];
            int bindex = 0;

            for (int typenum : typenums) {
                CssBorderInfo border = resolveBorder(typenum, cellIndex, rowIndex, spanColumns, spannedRows);
                int borderType = typenum;

                // In right-to-left tables, left and right are swapped only when written; the
                // border is resolved with the original side.
                if (this.rightToLeft) {
                    if (typenum == 1)
                        borderType = 2;
                    else if (typenum == 2)
                        borderType = 1;
                }

                if (border.isRenderable()) {
                    border.applyTo(cellAttributes, borderTypeToId(borderType));
                    borders[bindex] = border;
                } else {
                    // Without table border support, an empty border is written to hide a visible
                    // table-level start or end border on inner edges. The outer edges are skipped:
                    // left of the first cell, right of the last, top of row 0 and bottom of the
                    // last row.
                    if (!this.borderFactory.supportsTableBorders() &&
                            (((borderType == 1 || borderType == 2) && this.endBorder.isVisible()) ||
                                    ((borderType == 3 || borderType == 0) && this.startBorder.isVisible())) &&
                            (cellIndex != 0 || borderType != 1) &&
                            (cellIndex != this.currentRow.getCellCount() - 1 || borderType != 2) &&
                            (rowIndex != 0 || borderType != 3) &&
                            (rowIndex != this.sourceTable.getRowCount() - 1 || borderType != 0)) {
                        Border empty = Border.createEmpty();
                        cellAttributes.set(borderTypeToId(borderType), empty);
                    }
                }

                bindex++;
            }

            cellBorders = new BorderSet(borders[0], borders[1], borders[2], borders[3]);
        }

        return cellBorders;
    }

    /**
     * Returns the specified border of the current table.
     *
     * @param borderType  The border type to get.
     * @return The specified border of the current table.
     */
    private CssBorderInfo tableBorder(int borderType) {
        // Returns the current cell's own border, which resolveBorder uses as is when it is
        // explicit.
        if (this.currentCell != null && this.currentCell.getBorderSet() != null) {
            return this.currentCell.getBorderSet().getBorder(borderType);
        }

        return CssBorderInfo.empty();
    }

    /**
     * Returns the specified border of the current table row.
     *
     * @param borderType  The border type to get.
     * @param cellIndex   The cell's index in the row.
     * @param colSpan     The number of columns a cell spans.
     * @return The specified border of the current table row.
     */
    private CssBorderInfo rowBorder(int borderType, int cellIndex, int colSpan) {
        // Top and bottom always apply. Left applies only to the first cell, and right only when
        // the cell reaches the row end; for example, 4 cells, index 2 and span 2 give 2 + 2 = 4.
        if (this.currentRow != null &&
                (borderType != 1 || cellIndex == 0) &&
                (borderType != 2 || cellIndex + colSpan == this.currentRow.getCellCount())) {
            return this.currentRow.getBorderSet().getBorder(borderType);
        }

        return CssBorderInfo.empty();
    }

    /**
     * Returns a neighbour border of the current cell of border type.
     *
     * @param borderType  The border type to get.
     * @param cellIndex   The cell's index in the row.
     * @param rowIndex    The row's index.
     * @param colSpan     The number of columns a cell spans.
     * @return A neighbour border of the current cell of border type.
     */
    private CssBorderInfo neighbourBorder(int borderType, int cellIndex, int rowIndex, int colSpan) {
        // A list border applies only at the edges of a run of rows sharing one list: the top of
        // its first row, the bottom of its last row, and the outer cells of each row.
        if (this.sourceTable == null || this.currentRow == null || this.currentRow.getList() == null)
            return CssBorderInfo.empty();

        boolean listRowEdge;

        switch (borderType) {
            case 0:
                /* bottom */
                listRowEdge = rowIndex == this.sourceTable.getRowCount() - 1 ||
                        this.sourceTable.getRowModel(rowIndex + 1).getList() != this.currentRow.getList();
                break;

            case 3:
                /* top */
                listRowEdge = rowIndex == 0 ||
                        this.sourceTable.getRowModel(rowIndex - 1).getList() != this.currentRow.getList();
                break;

            case 1:
                /* left */
                listRowEdge = cellIndex == 0;
                break;

            case 2:
                /* right */
                listRowEdge = cellIndex + colSpan == this.currentRow.getCellCount();
                break;

            default:
                throw new IllegalStateException("Unknown border type");
        }

        if (listRowEdge)
            return this.currentRow.getList().getBorderSet().getBorder(borderType);

        return CssBorderInfo.empty();
    }

    /**
     * Returns the border of the specified type.
     *
     * @param borderType   The type of the border to get.
     * @param cellIndex    The cell index in the row.
     * @param rowIndex     The row index in the table.
     * @return The border of the specified type.
     */
    private CssBorderInfo rowEdgeBorder(int borderType, int cellIndex, int rowIndex) {
        // Column borders apply beyond the first row for left and right only; top applies in row 0
        // and bottom in the last row. Cells past the grid get none.
        if (this.sourceTable == null ||
                cellIndex >= this.sourceTable.getGridColumnCount() ||
                (borderType == 3 && rowIndex != 0) ||
                (borderType == 0 && rowIndex != this.sourceTable.getRowCount() - 1)) {
            return CssBorderInfo.empty();
        }

        return this.sourceTable.getColumnCell(cellIndex).getBorderSet().getBorder(borderType);
    }

    /**
     * Returns the border of the specified type.
     *
     * @param borderType   The type of the border to get.
     * @param cellIndex    The cell index in the row.
     * @param rowIndex     The row index in the table.
     * @return The border of the specified type.
     */
    private CssBorderInfo cellEdgeBorder(int borderType, int cellIndex, int rowIndex) {
        // Paragraph reference borders: top and bottom apply at the table edges, and left and right
        // where the neighbouring column holds a different reference.
        if (this.sourceTable == null || this.sourceTable.getGridColumnCount() <= cellIndex)
            return CssBorderInfo.empty();

        switch (borderType) {
            case 0:
                /* bottom */
                if (rowIndex == this.sourceTable.getRowCount() - 1)
                    return this.sourceTable.getColumnCell(cellIndex).getParagraphRef().getBorderSet().getBottom();
                break;

            case 3:
                /* top */
                if (rowIndex == 0)
                    return this.sourceTable.getColumnCell(cellIndex).getParagraphRef().getBorderSet().getTop();
                break;

            case 1:
                /* left */
                return previousCellBorder(cellIndex);

            case 2:
                /* right */
                return nextCellBorder(cellIndex);

            default:
                throw new IllegalStateException("Unknown border type");
        }

        return CssBorderInfo.empty();
    }

    /**
     * Returns the right border of the paragraph reference of a column
     * when the next column does not share it.
     *
     * @param cellIndex  The cell index in the row.
     * @return The right border, or an empty border.
     */
    private CssBorderInfo nextCellBorder(int cellIndex) {
        ParagraphRef thisParagraph = this.sourceTable.getColumnCell(cellIndex).getParagraphRef();

        // The next column counts only when it exists in both the row and the grid; otherwise it is
        // null, so the right border of the last column is always returned.
        ParagraphRef nextParagraph =
                cellIndex + 1 < this.currentRow.getCellCount() && cellIndex + 1 < this.sourceTable.getGridColumnCount()
                        ? this.sourceTable.getColumnCell(cellIndex + 1).getParagraphRef() : null;

        // References are compared by identity, so columns sharing one paragraph reference show no
        // border between them.
        if (nextParagraph != thisParagraph)
            return thisParagraph.getBorderSet().getRight();

        return CssBorderInfo.empty();
    }

    /**
     * Returns the left border of the paragraph reference of a column
     * when the previous column does not share it.
     *
     * @param cellIndex  The cell index in the row.
     * @return The left border, or an empty border.
     */
    private CssBorderInfo previousCellBorder(int cellIndex) {
        ParagraphRef thisParagraph = this.sourceTable.getColumnCell(cellIndex).getParagraphRef();

        ParagraphRef previousParagraph =
                cellIndex > 0 ? this.sourceTable.getColumnCell(cellIndex - 1).getParagraphRef() : null;

        if (previousParagraph != thisParagraph)
            return thisParagraph.getBorderSet().getLeft();

        return CssBorderInfo.empty();
    }

    /**
     * Returns the specified border of the current cell.
     *
     * @param borderType  The border type to get.
     * @param cellIndex   The cell's index in the row.
     * @param rowIndex    The row's index in the table.
     * @param colSpan     The number of columns a cell spans.
     * @param rowSpan     The number of rows a cell spans.
     * @return The specified border of the current cell.
     */
    private CssBorderInfo resolveDefaultBorder(int borderType, int cellIndex, int rowIndex,
                                               int colSpan, int rowSpan) {
        if (this.sourceTable == null)
            return CssBorderInfo.empty();

        boolean sourceTableEdge;

        switch (borderType) {
            case 0:
                /* bottom */
                sourceTableEdge = rowIndex + rowSpan == this.sourceTable.getRowCount();
                break;

            case 3:
                /* top */
                sourceTableEdge = rowIndex == 0;
                break;

            case 1:
                /* left */
                sourceTableEdge = cellIndex == 0;
                break;

            case 2:
                /* right */
                sourceTableEdge = cellIndex + colSpan == this.currentRow.getCellCount();
                break;

            default:
                throw new IllegalStateException("Unknown border type");
        }

        if (sourceTableEdge)
            return this.sourceTable.getBorderSet().getBorder(borderType);

        return CssBorderInfo.empty();
    }

    /**
     * Defines borders applicable to a range the current table rows only.
     *
     * @param table      The table to set borders to rows.
     * @param startRow   The starting row.
     * @param warnRows   The number of rows excluded at the end of the table.
     */
    private void applyRowRangeBorders(Table table, int startRow, int warnRows) {
        // startRow receives the heading row count. For example, 2 heading rows, 1 trailing row and
        // 6 rows in all give rows 2 to 4. The range is empty when there are no main rows.
        for (int r = startRow, end = table.getRows().getCount() - warnRows - 1; r <= end; r++) {
            CellProperties rowProps = table.getRows().get(r).getRowAttributes();

            BorderSet borderSet = this.sourceTable.getBorderSet();
            borderSet.applyTo(rowProps, this.rightToLeft);
        }
    }

    /**
     * Removes cell borders that coincide with the borders of the source table.
     *
     * @param isFirst  A value indicating whether the top borders of the first row are cleared.
     * @param isLast   A value indicating whether the bottom borders of the last row are cleared.
     */
    private void applyOuterBorders(boolean isFirst, boolean isLast) {
        // Where a resolved outer border is the table's own border instance, the cell attribute is
        // removed across its whole merge so the table border shows instead.
        if (isFirst)
            clearVerticalMergeBorders(3, 3110, 0);

        if (isLast)
            clearVerticalMergeBorders(0, 3130, this.sourceTable.getRowCount() - 1);

        for (int r = 0; r < this.sourceTable.getRowCount(); r++) {
            clearHorizontalMergeBorders(1, 3120, r, 0);
            clearHorizontalMergeBorders(2, 3140, r, this.sourceTable.getRowModel(r).getMergedCellCount() - 1);
        }
    }

    /**
     * Sets the specified border of a merged range of cells of the same table row to 'none'.
     *
     * @param borderType  The type of the border to set to 'None'.
     * @param borderKey   The key of the table row border attribute.
     * @param rowIndex    The row index in the table.
     * @param cellIndex   The cell index in the row.
     */
    private void clearHorizontalMergeBorders(int borderType, int borderKey, int rowIndex, int cellIndex) {
        // The border helpers read currentRow and currentCell, so they are set here and reset
        // afterwards.
        this.currentRow = this.sourceTable.getRowModel(rowIndex);
        this.currentCell = this.currentRow.getCellModel(cellIndex);

        CssBorderInfo border = resolveBorder(borderType, cellIndex, rowIndex,
                this.currentCell.getColumnSpan(), this.currentCell.getRowSpan());

        // Identity comparison: this matches only when resolveBorder returned the table's own
        // instance.
        if (border == this.sourceTable.getBorderSet().getBorder(borderType)) {
            this.currentCell.getCell().getCellAttributes().remove(borderKey);

            int c = cellIndex;

            // Walks back over continuation cells (2) to the start of the merge, then forward while
            // cells stay merged (non-zero).
            while (c >= 0 && this.currentRow.getCellModel(c).getCell()
                    .getCellAttributes().getHorizontalMerge() == 2)
                c--;

            while (c < this.currentRow.getMergedCellCount() &&
                    this.currentRow.getCellModel(c).getCell().getCellAttributes().getHorizontalMerge() != 0) {
                this.currentRow.getCellModel(c).getCell().getCellAttributes().remove(borderKey);
                c++;
            }
        }

        this.currentRow = null;
        this.currentCell = null;
    }

    /**
     * Sets the specified border of a merged range of cells of the same table column to 'none'.
     *
     * @param borderType  The type of the border to set to 'None'.
     * @param borderKey   The key of the table row border attribute.
     * @param rowIndex    The row index in the table.
     */
    private void clearVerticalMergeBorders(int borderType, int borderKey, int rowIndex) {
        this.currentRow = this.sourceTable.getRowModel(rowIndex);

        for (int c = 0; c < this.currentRow.getMergedCellCount(); c++) {
            this.currentCell = this.currentRow.getCellModel(c);

            CssBorderInfo border = resolveBorder(borderType, c, rowIndex,
                    this.currentCell.getColumnSpan(), this.currentCell.getRowSpan());

            if (border == this.sourceTable.getBorderSet().getBorder(borderType)) {
                this.currentCell.getCell().getCellAttributes().remove(borderKey);

                int r = rowIndex;

                // Walks up over continuation rows (2) to the merge start, then down while rows
                // stay merged (non-zero).
                while (r >= 0 && this.sourceTable.getRowModel(r).getCellModel(c)
                        .getCell().getCellAttributes().getVerticalMerge() == 2)
                    r--;

                while (r < this.sourceTable.getRowCount() &&
                        this.sourceTable.getRowModel(r).getCellModel(c)
                                .getCell().getCellAttributes().getVerticalMerge() != 0) {
                    this.sourceTable.getRowModel(r).getCellModel(c)
                            .getCell().getCellAttributes().remove(borderKey);
                    r++;
                }
            }
        }
    }

    /**
     * Returns the border of the specified type.
     *
     * @param borderType  The type of the border to get.
     * @param cellIndex   The cell index in the row.
     * @param rowIndex    The row index in the table.
     * @param colSpan     The number of columns a cell spans.
     * @param rowSpan     The number of rows a cell spans.
     * @return The border of the specified type.
     */
    private CssBorderInfo resolveBorder(int borderType, int cellIndex, int rowIndex,
                                        int colSpan, int rowSpan) {
        // An explicit cell border wins outright. Otherwise the strongest source wins, and since
        // only a strictly greater source replaces the current one, earlier sources win ties.
        CssBorderInfo border = tableBorder(borderType);
        if (border.isExplicit())
            return border;

        CssBorderInfo[] borderSources = {
                rowBorder(borderType, cellIndex, colSpan),
                neighbourBorder(borderType, cellIndex, rowIndex, colSpan),
                rowEdgeBorder(borderType, cellIndex, rowIndex),
                cellEdgeBorder(borderType, cellIndex, rowIndex),
                resolveDefaultBorder(borderType, cellIndex, rowIndex, colSpan, rowSpan)
        };

        for (CssBorderInfo source : borderSources) {
            if (border.compare(source) < 0)
                border = source;
        }

        return border;
    }

    /**
     * Indents the input table.
     *
     * @param table The table to indent.
     * @throws Exception
     */
    private void applyTableIndent(Table table) throws Exception {
        // With cell margins, the page margins go to the first row in twips; left and right are
        // clamped at zero, top and bottom are not.
        if (table.usesCellMargins()) {
            Row firstRow = table.getFirstRow();
            if (firstRow == null)
                return;

            CellProperties rowProps = firstRow.getRowAttributes();

            rowProps.set(4210, Math.max(ObjectUtils.toTwips(
                    styleContext.getPageMargins().getLeft().getValue()), 0));

            rowProps.set(4270, Math.max(ObjectUtils.toTwips(
                    styleContext.getPageMargins().getRight().getValue()), 0));

            rowProps.set(4220, ObjectUtils.toTwips(
                    styleContext.getPageMargins().getTop().getValue()));

            rowProps.set(4280, ObjectUtils.toTwips(
                    styleContext.getPageMargins().getBottom().getValue()));
        } else {
            double indent;

            if (nested) {
                // For bidi tables the right margin is used as the indent.
                indent = table.getBidi()
                        ? getMarginValue(styleContext.getStyleSheet(), "margin-right")
                        : getMarginValue(styleContext.getStyleSheet(), "margin-left");
            } else {
                indent = table.getBidi()
                        ? styleContext.getPageMargins().getRight().getValue()
                        : styleContext.getPageMargins().getLeft().getValue();
            }

            // The indent grows by getBorderWidth() / 20, for example 40 gives 2.0, plus half the
            // left border's line width when that border has a line style.
            if (this.builder.getDocument().getCompatibilityOptions().getMswVersion() < 15 &&
                    !table.isFloating() && table.getFirstRow() != null && !nested) {
                CellAttributes format = table.getFirstRow().getFirstCell().getCellAttributes();

                int borderWidth = format.getBorderWidth();
                indent += borderWidth / 20.0;

                if (format.getLeftBorder() != null &&
                    format.getLeftBorder().getLineStyle() != 0) {
                    indent += format.getLeftBorder().getLineWidth() / 2.0;
                }
            }

            // The indent is set only when it differs, so an equal value leaves the table
            // unchanged.
            if (!MathUtil.isEqual(table.getLeftIndent(), indent))
                table.setLeftIndent(indent);
        }
    }

    private static int borderTypeToId(int typeNumber) {
        // Maps border types 0 (bottom), 1 (left), 2 (right) and 3 (top) to cell attribute keys;
        // any other value throws.
        switch (typeNumber) {
            case 0: return 3130;
            case 1: return 3120;
            case 2: return 3140;
            case 3: return 3110;

            default:
                throw new IllegalStateException("Unexpected border type value.");
        }
    }

    /**
     * Returns the value of a style property parsed as a table margin.
     *
     * @param styleSheet  The style sheet to get the margin.
     * @param key         The property key of the margin.
     * @return A double precision value.
     */
    private static double getMarginValue(CssStyleSheet styleSheet, String key) {
        ColorValue value = findProperty(styleSheet, key);

        // A missing margin counts as 0.0.
        if (value == null)
            return 0.0;

        return UnitConverter.toDouble(value);
    }

    private static ColorValue findProperty(CssStyleSheet styleSheet, String key) {
        CssDeclaration decl = styleSheet.getDeclaration(key);
        if (decl == null)
            return null;

        decl.getValue().getCount();
        // Only the first value of the declaration is used.
        return decl.getValue().getFirst();
    }
}
