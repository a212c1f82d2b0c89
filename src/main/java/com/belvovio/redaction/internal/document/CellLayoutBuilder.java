/*
 * Builds one LayoutRow for a table cell or, when no cell is set, for a standalone paragraph, using
 * the text runs gathered in its RunBuffer. Callers set the position, margins, width, grid and
 * content through the setters and mergeContent, then call buildRow, and call reset before reusing
 * the instance. buildRow picks a data type and builds a format spec that the StyleResolver turns
 * into a style. It then writes the value and sets the row's height and custom height. String
 * values go into the shared contents list and the row stores their index. Content height is
 * measured lazily and cached; mergeContent, reset and resetCachedHeight clear that cache, and the
 * vertical alignment code decides how topMargin plus bottomMargin is split between the top and
 * bottom edges.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import java.util.ArrayList;

/**
 * getLayoutCell returns this same instance, so LayoutPosition callers reach the builder itself.
 */
class CellLayoutBuilder implements LayoutPosition {
    private Paragraph currentParagraph;
    private Cell currentCell;
    /**
     * A row and column of -1 mean no position is set yet; reset puts both back to -1.
     */
    private int row = -1;
    private int level;
    private int column = -1;
    private int columnSpan;
    private LayoutRow lastRow;
    private RunBuffer content;
    /**
     * When true and the cell is not merged, getVerticalAlignment returns code 1 before any other
     * rule applies.
     */
    private boolean centered;
    private double topMargin;
    private double bottomMargin;
    private boolean merged;
    private FloatingObject floatingObject;
    private double cellWidth;
    /**
     * Added unchanged to every height that getRowHeight returns.
     */
    private double padding;
    private ColumnGrid grid;
    /**
     * Shared with the caller and kept by reset; string-typed rows store their position in this
     * list as their value.
     */
    private ArrayList<RunBuffer> contents;
    private Document document;
    private CellValueLookup valueLookup;
    private TextMeasurer2 textMeasurer;
    private TextMeasurer lineSpacing;
    private StyleResolver styleResolver;
    // -Double.MAX_VALUE marks a content height that has not been measured yet
    private double cachedContentHeight = -1.7976931348623157E308;
    private LayoutRow currentRow;

    CellLayoutBuilder(Document document, CellValueLookup valueLookup, TextMeasurer2 textMeasurer, TextMeasurer lineSpacing, StyleResolver styleResolver, ArrayList<RunBuffer> contents) {
        this.document = document;
        this.valueLookup = valueLookup;
        this.textMeasurer = textMeasurer;
        this.lineSpacing = lineSpacing;
        this.styleResolver = styleResolver;
        this.contents = contents;
    }

    @Override
    public final LayoutRow buildRow() throws Exception {
        // In paragraph mode with neither content nor a floating object, the row gets column -1 and
        // no style or value.
        if (this.isParagraphMode() && !this.hasText()) {
            return this.buildEmptyRow();
        }
        this.setCurrentRow(new LayoutRow(this.row, this.column, this.columnSpan, false, this.floatingObject != null));
        CellDataType dataType = this.resolveDataType();
        // Paragraph mode means no current cell is set, so formatting comes from currentParagraph
        // instead of the cell.
        CellFormatSpec cellFormat = this.isParagraphMode() ? this.createParagraphFormat(dataType.getDataType()) : this.createCellFormat(dataType.getDataType());
        this.currentRow.setStyle(this.styleResolver.read(cellFormat));
        this.writeCellValue(this.currentRow, dataType);
        this.hasZeroHeight();
        this.currentRow.setHeight(this.getRowHeight());
        // The custom height is NaN when requiresMeasure says no explicit height is needed, or when
        // the height matches the first run's font height.
        this.currentRow.setCustomHeight(this.computeRowHeight());
        return this.currentRow;
    }

    /**
     * Clears per-cell state only; the constructor dependencies, the grid and the shared contents
     * list stay for the next cell.
     */
    final void reset() {
        this.currentParagraph = null;
        this.currentCell = null;
        this.row = -1;
        this.level = 0;
        this.column = -1;
        this.columnSpan = 0;
        this.content = null;
        this.centered = false;
        this.topMargin = 0.0;
        this.bottomMargin = 0.0;
        this.merged = false;
        this.floatingObject = null;
        this.cellWidth = 0.0;
        this.padding = 0.0;
        this.cachedContentHeight = -1.7976931348623157E308;
        this.currentRow = null;
        this.lastRow = null;
    }

    /**
     * Null or run-less input is ignored and leaves the cache intact. With addNewLine the incoming
     * runs go before the existing ones: "B" merged into "A" with the same font gives a first run
     * of "B\r\nA". Without it they go after, giving "A\r\nB". The incoming buffer's own last run
     * text is changed in place.
     */
    final void mergeContent(RunBuffer incoming, boolean addNewLine) {
        if (incoming == null || incoming.getFirstRun() == null) {
            return;
        }
        this.cachedContentHeight = -1.7976931348623157E308;
        if (this.content == null) {
            this.content = incoming;
            return;
        }
        if (this.content.getFirstRun() == null) {
            this.content = incoming;
            return;
        }
        if (addNewLine) {
            incoming.getLastRun().setText(incoming.getLastRun().getText() + "\r\n");
            // When the fonts match, the joined text lives in the existing first run, so the loop
            // below copies one run fewer.
            boolean skipFirst = incoming.getLastRun().getFont().equals(this.content.getFirstRun().getFont());
            if (skipFirst) {
                TextRun3 textRun = this.content.getFirstRun();
                textRun.setText(incoming.getLastRun().getText() + this.content.getFirstRun().getText());
            }
            for (int i = 0; i < incoming.getRuns().getCount() - (skipFirst ? 1 : 0); ++i) {
                this.content.getRuns().read(i, incoming.getRuns().get(i));
            }
        } else {
            TextRun3 textRun = this.content.getLastRun();
            textRun.setText(this.content.getLastRun().getText() + "\r\n");
            // With matching fonts, incoming's first run is joined onto the existing last run and
            // then skipped in the loop.
            boolean skipFirst = incoming.getFirstRun().getFont().equals(this.content.getLastRun().getFont());
            if (skipFirst) {
                textRun = this.content.getLastRun();
                textRun.setText(this.content.getLastRun().getText() + incoming.getFirstRun().getText());
            }
            for (TextRun3 run : incoming.getRuns()) {
                if (skipFirst) {
                    skipFirst = false;
                    continue;
                }
                this.content.getRuns().read(run);
            }
        }
    }

    /**
     * With no content, or with a floating object, this is the raw topMargin. For code 0 it is the
     * top edge alone, and for every other code it adds the content height. For example, code 0
     * with margins 4 and 6 gives 10.
     */
    final double getTopOffset() {
        if (!this.hasText() || this.floatingObject != null) {
            return this.topMargin;
        }
        switch (this.getVerticalAlignment()) {
            case 0: {
                return this.getTopEdge();
            }
            case 1: {
                return this.getTopEdge() + this.getContentHeight();
            }
            case 2: {
                return this.getTopEdge() + this.getContentHeight();
            }
        }
        return this.getTopEdge() + this.getContentHeight();
    }

    final void resetCachedHeight() {
        this.cachedContentHeight = -1.7976931348623157E308;
    }

    /**
     * Half of (bottom minus top) is the threshold, so code 2 comes back when top is zero or bottom
     * is more than three times top. Code 0 comes back when top is more than three times bottom.
     * For example, top 2 and bottom 10 gives 2 < 4, so the result is 2.
     */
    private int computeFitAlignment() {
        double rowCenterY = (this.topMargin + this.bottomMargin) / 2.0;
        if (MathUtil.isZero(this.topMargin) || this.topMargin < rowCenterY - this.topMargin) {
            return 2;
        }
        if (this.bottomMargin < rowCenterY - this.bottomMargin) {
            return 0;
        }
        return this.merged ? 2 : 1;
    }

    /**
     * Writes the cache directly as well as returning it. The width passed to the measurer is the
     * span width minus the width units times 7.5. A cell with no content whose hide-mark flag is
     * set measures 0. Otherwise the paragraph-break font height is used.
     */
    private double measureContentHeight() {
        double w = this.availableHeight(true);
        boolean floating = this.floatingObject != null;
        if (this.content != null) {
            this.cachedContentHeight = this.lineSpacing.measureHeight(this.content, w, floating);
        } else if (this.isParagraphMode() || !this.currentCell.getCellFormat().getHideMark()) {
            Paragraph para = this.isParagraphMode() ? this.currentParagraph : this.currentCell.getFirstParagraph();
            Font font = para.getParagraphBreakFont();
            this.cachedContentHeight = this.textMeasurer.read(font.getName(), font.getSize(), font.getBoldItalicFlags(), false);
        } else {
            this.cachedContentHeight = 0.0;
        }
        if (floating) {
            // Floating content is scaled up; a measured 10 becomes 10 * 1.2 + 1.5 = 13.5.
            this.cachedContentHeight = this.cachedContentHeight * 1.2 + 1.5;
        }
        return this.cachedContentHeight;
    }

    private double computeRowHeight() {
        if (!this.requiresMeasure()) {
            return Double.NaN;
        }
        if (this.content == null) {
            return this.getRowHeight();
        }
        // The height of the first run's font alone; a row height within 0.05 of it needs no custom
        // height.
        double contentH = this.textMeasurer.read(this.getTextStyle(), false);
        if (MathUtil.areClose(this.getRowHeight(), contentH, 0.05)) {
            return Double.NaN;
        }
        return this.getRowHeight();
    }

    private LayoutRow buildEmptyRow() {
        this.setCurrentRow(new LayoutRow(this.row, -1, 0, false, false));
        this.hasZeroHeight();
        this.currentRow.setHeight(this.getRowHeight());
        this.currentRow.setCustomHeight(this.getRowHeight());
        return this.currentRow;
    }

    /**
     * Measures the horizontal extent of the spanned grid columns. For example, edges {0, 50, 120}
     * with column 0 and span 2 give 120, or 105 when 2 width units are reserved. column plus
     * columnSpan must be a valid index into the edges.
     */
    private double availableHeight(boolean reserveMargin) {
        double[] edges = this.grid.getEdges();
        return edges[this.column + this.columnSpan] - edges[this.column] - (reserveMargin ? this.getWidthUnits() * 7.5 : 0.0);
    }

    /**
     * Converts a width into 7.5-sized units, rounded and capped at 255. For example, 30 gives 4
     * and 3000 gives 255. Zero or negative widths give 0.
     */
    private static int minOne(double v) {
        if (v <= 0.0) {
            return 0;
        }
        int n = MathUtil.round(v / 7.5);
        return Math.min(n, 255);
    }

    /**
     * A floating object or missing content gives EMPTY, and several runs give RICH_TEXT. Only a
     * single run's text goes through valueLookup.
     */
    private CellDataType resolveDataType() {
        if (this.floatingObject != null) {
            return CellDataType.EMPTY;
        }
        if (!this.hasText()) {
            return CellDataType.EMPTY;
        }
        if (this.content.getRuns().getCount() > 1) {
            return CellDataType.RICH_TEXT;
        }
        CellDataType dt = this.valueLookup.lookup(this.content.getFirstRun().getText());
        if (dt.getDataType() != 1) {
            dt.getNumericValue();
        }
        return dt;
    }

    private CellFormatSpec createCellFormat(int dataType) throws Exception {
        CellMargins margins = CellMargins.read(this.currentCell, this.grid.isAutoFit(), this.getWidthUnits(), this.getVerticalAlignment());
        BorderSet borders = BorderSet.fromBorders(this.currentCell.getCellFormat().getBorders());
        ShadingSet shading = ShadingSet.fromShading(this.currentCell.getCellFormat().getShading());
        String styleId = CellLayoutBuilder.lookupStyleId(dataType);
        // Without content, the first paragraph's paragraph-break font supplies the font.
        FontInfo font = this.content != null ? this.content.getFirstRun().getFont() : FontInfo.read(this.currentCell.getFirstParagraph().getParagraphBreakFont(), this.document, 3);
        return new CellFormatSpec(font, margins, shading, borders, styleId);
    }

    /**
     * Only data types 3, 4, 5 and 6 get a fixed style id; every other type gets null.
     */
    private static String lookupStyleId(int cellDataType) {
        switch (cellDataType) {
            case 3: {
                return "1";
            }
            case 5: {
                return "14";
            }
            case 4: {
                return "22";
            }
            case 6: {
                return "20";
            }
        }
        return null;
    }

    /**
     * Input 0 maps to 2, 2 maps to 0, and 1 stays 1 unless the cell is merged, which gives 2; any
     * other input gives 0.
     */
    private int toVerticalAlignmentCode(int aspBcalcType) {
        switch (aspBcalcType) {
            case 0: {
                return 2;
            }
            case 2: {
                return 0;
            }
            case 1: {
                return this.merged ? 2 : 1;
            }
        }
        return 0;
    }

    /**
     * Type 0 writes nothing. Type 1 marks the row as "s", appends the content to contents and
     * stores its index: if the list holds 3 entries after the add, the value is "2". Other types
     * store their numeric value formatted by ColorFormatter.
     */
    private void writeCellValue(LayoutRow row, CellDataType dataType) {
        if (dataType.getDataType() == 0) {
            return;
        }
        if (dataType.getDataType() == 1) {
            row.setType("s");
            if (!Double.isNaN(dataType.getNumericValue())) {
                row.setNumericText(true);
            }
        }
        if (CellLayoutBuilder.isStringType(dataType.getDataType())) {
            this.contents.add(this.content);
            row.setValue(Integer.toString(this.contents.size() - 1));
            return;
        }
        dataType.getNumericValue();
        row.setValue(ColorFormatter.format(dataType.getNumericValue()));
    }

    private static boolean isStringType(int cellDataType) {
        return cellDataType == 1;
    }

    private CellFormatSpec createParagraphFormat(int dataType) throws Exception {
        CellMargins margins = CellMargins.read(this.currentParagraph, this.grid.isAutoFit(), this.getWidthUnits(), this.getVerticalAlignment());
        ShadingSet shading = ShadingSet.fromShading(this.currentParagraph.getParagraphFormat().getShading());
        Shape shape = (Shape)this.currentParagraph.getAncestor(18);
        // A visible stroke on the ancestor shape supplies the borders in place of the paragraph's
        // own borders.
        BorderSet borders = shape != null && shape.getStroke().getVisible() ? BorderSet.fromStroke(shape.getStroke()) : BorderSet.fromBorders(this.currentParagraph.getParagraphFormat().getBorders());
        String styleId = CellLayoutBuilder.lookupStyleId(dataType);
        FontInfo font = this.content != null ? this.content.getFirstRun().getFont() : FontInfo.read(this.currentParagraph.getParagraphBreakFont(), this.document, 3);
        return new CellFormatSpec(font, margins, shading, borders, styleId);
    }

    /**
     * True only when the margins sum to zero, the cell is not merged, and there is neither content
     * nor a floating object.
     */
    final boolean isEmpty() {
        return !(this.hasZeroHeight() || this.merged || this.hasText());
    }

    final void setCurrentParagraph(Paragraph value) {
        this.currentParagraph = value;
    }

    final Cell getCurrentCell() {
        return this.currentCell;
    }

    final void setCurrentCell(Cell value) {
        this.currentCell = value;
    }

    @Override
    public final int getRow() {
        return this.row;
    }

    @Override
    public final void setRow(int value) {
        this.row = value;
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    @Override
    public final int getColumn() {
        return this.column;
    }

    @Override
    public final void setColumn(int value) {
        this.column = value;
    }

    @Override
    public final int getColumnSpan() {
        return this.columnSpan;
    }

    @Override
    public final void setColumnSpan(int value) {
        this.columnSpan = value;
    }

    @Override
    public final CellLayoutBuilder getLayoutCell() {
        return this;
    }

    final LayoutRow getCurrentRow() {
        return this.currentRow;
    }

    private void setCurrentRow(LayoutRow value) {
        this.currentRow = value;
    }

    final LayoutRow getLastRow() {
        return this.lastRow;
    }

    final void setLastRow(LayoutRow value) {
        this.lastRow = value;
    }

    final RunBuffer getContent() {
        return this.content;
    }

    final void setContent(RunBuffer value) {
        this.content = value;
    }

    final boolean isCentered() {
        return this.centered;
    }

    final void setCentered(boolean value) {
        this.centered = value;
    }

    final void setTopMargin(double value) {
        this.topMargin = value;
    }

    final void setBottomMargin(double value) {
        this.bottomMargin = value;
    }

    /**
     * Returns true when topMargin plus bottomMargin is non-zero.
     */
    private boolean hasZeroHeight() {
        return !MathUtil.isZero(this.topMargin + this.bottomMargin);
    }

    final boolean hasText() {
        return this.content != null || this.floatingObject != null;
    }

    final boolean isMerged() {
        return this.merged;
    }

    final void setMerged(boolean value) {
        this.merged = value;
    }

    final FloatingObject getFloatingObject() {
        return this.floatingObject;
    }

    final void setFloatingObject(FloatingObject value) {
        this.floatingObject = value;
    }

    final void setCellWidth(double value) {
        this.cellWidth = value;
    }

    /**
     * In paragraph mode the code comes from the ratio of the two margins; in a cell it comes from
     * the cell's own vertical alignment attribute.
     */
    final int getVerticalAlignment() {
        if (!this.merged && this.centered) {
            return 1;
        }
        if (this.isParagraphMode()) {
            return this.computeFitAlignment();
        }
        return this.toVerticalAlignmentCode(this.currentCell.getCellAttributes().getVerticalAlignment());
    }

    /**
     * A merged cell without content leaves out the content height. For example, content 12 with
     * margins 3 and 5 at code 0 and padding 1 gives 12 + 8 + 0 + 1 = 21.
     */
    final double getRowHeight() {
        if (!this.hasText() && this.merged) {
            return this.getTopEdge() + this.getBottomEdge() + this.padding;
        }
        return this.getContentHeight() + this.getTopEdge() + this.getBottomEdge() + this.padding;
    }

    final double getPadding() {
        return this.padding;
    }

    final void setPadding(double value) {
        this.padding = value;
    }

    final void setGrid(ColumnGrid value) {
        this.grid = value;
    }

    /**
     * Spanned content, a floating object, a merged cell, or a cell with no content and a hide-mark
     * flag always needs measuring. Without content, a height more than 15% away from the default
     * font height also needs it: a default of 10 against 12 gives 0.2.
     */
    final boolean requiresMeasure() {
        if (this.hasText() && this.columnSpan > 1) {
            return true;
        }
        if (this.floatingObject != null || this.merged) {
            return true;
        }
        if (this.isParagraphMode() || this.hasText() || !this.currentCell.getCellFormat().getHideMark()) {
            if (!this.hasText()) {
                double defaultH = this.measureDefaultHeight();
                double ratio = Math.abs(defaultH - this.getContentHeight()) / defaultH;
                if (ratio > 0.15) {
                    return true;
                }
            }
            if (!this.hasZeroHeight()) {
                return false;
            }
            // Non-zero margins count only when their sum is more than 5% of the content height.
            return this.topMargin + this.bottomMargin > this.getContentHeight() * 0.05;
        }
        return true;
    }

    private double getContentHeight() {
        // The -Double.MAX_VALUE sentinel triggers measurement on the first call after the cache
        // was cleared.
        if (MathUtil.areEqual(this.cachedContentHeight, -1.7976931348623157E308)) {
            this.cachedContentHeight = this.measureContentHeight();
        }
        return this.cachedContentHeight;
    }

    /**
     * Gives 0 when cellWidth is zero, or when 45% of the span is under 7.5. Otherwise the width is
     * capped at 45% of the span: with a span of 100 and cellWidth 60 this gives 45, which becomes
     * 6 units.
     */
    private int getWidthUnits() {
        if (MathUtil.isZero(this.cellWidth)) {
            return 0;
        }
        double avail = this.availableHeight(false);
        if (avail * 0.45 < 7.5) {
            return 0;
        }
        double effective = this.cellWidth / avail <= 0.45 ? this.cellWidth : avail * 0.45;
        return CellLayoutBuilder.minOne(effective);
    }

    private FontInfo getTextStyle() {
        return this.content.getFirstRun().getFont();
    }

    /**
     * Code 0 puts both margins above the content, code 2 puts none, and code 1 splits them evenly;
     * getBottomEdge mirrors this.
     */
    private double getTopEdge() {
        if (this.merged && !this.hasText()) {
            return this.topMargin;
        }
        switch (this.getVerticalAlignment()) {
            case 0: {
                return this.topMargin + this.bottomMargin;
            }
            case 2: {
                return 0.0;
            }
            case 1: {
                return (this.topMargin + this.bottomMargin) / 2.0;
            }
        }
        return this.topMargin;
    }

    private double getBottomEdge() {
        if (this.merged && !this.hasText()) {
            return this.bottomMargin;
        }
        switch (this.getVerticalAlignment()) {
            case 0: {
                return 0.0;
            }
            case 2: {
                return this.bottomMargin + this.topMargin;
            }
            case 1: {
                return (this.topMargin + this.bottomMargin) / 2.0;
            }
        }
        return this.bottomMargin;
    }

    /**
     * The height of the default style's font, used by requiresMeasure as its reference height.
     */
    private double measureDefaultHeight() {
        FontInfo defaultFont = this.styleResolver.getDefaultStyle().getFont();
        return this.textMeasurer.read(defaultFont, false);
    }

    /**
     * Methods that depend on paragraph mode read currentParagraph, so it must be set whenever no
     * cell is.
     */
    private boolean isParagraphMode() {
        return this.currentCell == null;
    }
}
