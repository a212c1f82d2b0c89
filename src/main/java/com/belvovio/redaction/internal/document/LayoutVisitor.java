/*
 * Walks a document's paragraphs, tables, rows, cells, shapes and math objects and turns their text
 * into LayoutRow entries placed on a column grid. The grid must be built first by read(nodes,
 * state), because every later callback looks up columns in it. While nodes are visited, the fields
 * currentRow, currentColumn and columnSpan track the grid slot in use, and text fragments collect
 * in runBuffer through the Visitor callback read(String, Font, int). At the end of a paragraph or
 * cell, a CellLayoutBuilder converts the buffered runs into a row queued in pendingPositions.
 * read(boolean, Row) then resolves each grid row's height into the current LayoutState's height
 * and baseline lists and hands the queue to the caller.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.CultureKind;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.document.internal.LookupSupport;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.document.ref.RefDouble;

import java.util.ArrayList;

/**
 * Keeps per-walk state in mutable fields, so each instance serves one traversal at a time.
 */
final class LayoutVisitor implements Visitor
{
	private Document document;
	private int lookupKind;
	private TextCollector textCollector;
	private LayoutEngine layoutEngine;
	private LayoutOptions layoutOptions;
	private LineLayout lineLayout;
	private LayoutContext context;
	/**
	 * Rows queued since the last hand-off in read(boolean, Row); resolveRowHeight expects entries
	 * of the same grid row to sit next to each other.
	 */
	private ArrayList<LayoutRow> pendingPositions = new ArrayList<LayoutRow>();
	/**
	 * Per-column record of the latest LayoutRow or layout position covering that column, indexed
	 * by grid column; addCellSlot reads it to continue vertically merged cells.
	 */
	private ArrayList<Object> columnOccupants = new ArrayList<Object>();
	private CellValueLookup valueLookup;
	private ColumnGrid grid;
	private CellLayoutBuilder cellBuilder;
	private LayoutTracker tracker;
	/**
	 * Grid row of the element being laid out; read(nodes, state) resets it to -1 so the first
	 * paragraph outside a table lands on row 0.
	 */
	private int currentRow;
	private int currentColumn;
	private int columnSpan;
	private OfficeMath currentMath;
	private RunBuffer runBuffer;
	private Table currentTable;
	private int rowIndex;
	private Shape pendingShape;
	/**
	 * Extra width added to a cell or paragraph, grown by measureListLabelPadding and reset at each
	 * new paragraph outside tables and at each cell.
	 */
	private double extraWidth;
	
	LayoutVisitor(Document document, int lookupKind, LineLayout lineLayout, LayoutOptions layoutOptions, LayoutContext context) throws Exception
	{
		this.document = document;
		// lookupKind must be assigned before createValueLookup runs below, since that method
		// switches on it.
		this.lookupKind = lookupKind;
		this.lineLayout = lineLayout;
		this.layoutOptions = layoutOptions;
		this.context = context;	
		this.textCollector = new TextCollector(new LineCallback(this), document.getCompatibilityOptions(), 1);
		ParagraphMeasurer paragraphMeasurer = new ParagraphMeasurer(document, this.lineLayout, this.layoutOptions);
		this.layoutEngine = new LayoutEngine(paragraphMeasurer);
		// Seeds the engine's text options from the style resolver's default run font.
		this.layoutEngine.setTextOptions(layoutOptions.read(this.context.getStyleResolver().getDefaultRun().getFontKey(), true));
		this.valueLookup = createValueLookup();
		this.tracker = new LayoutTracker();
	}
	
	/**
	 * Builds the column grid from the node list and shares it with the tracker and the engine;
	 * call this before any visit method, because enterRow, beginCell and resetColumnBounds all
	 * dereference grid.
	 */
	final ColumnGrid read(ArrayList<Node> nodes, LayoutState context) throws Exception
	{
		currentRow = -1;
		currentColumn = -1;
		ColumnStopCollector stops = new ColumnStopCollector(layoutEngine.getStopSource());
		grid = stops.computeStops(nodes);
		
		tracker.read(grid);
		layoutEngine.read(grid);
		tracker.setStopsSource(context.getWidthInfo());
		
		return grid;
	}
	
	/**
	 * Returns true right away for paragraphs the engine holds; it returns false only for a blank
	 * paragraph in a cell inside a shape that is not vertically page-relative.
	 */
	final boolean visitParagraph(Paragraph paragraph) throws Exception
	{
		if (layoutEngine.getState().getHeldParagraphs().contains(paragraph))
			return true;
		Shape shape = (Shape)paragraph.getAncestor(18);
		// Outside tables, each paragraph not inside a shape starts a new grid row, and its column
		// range is recomputed from its own edges.
		if (!isInTable())
		{
			if (shape == null)
				currentRow++;
			resetColumnBounds(paragraph);
			extraWidth = 0;
		}
		if (paragraph.isListItem())
			measureListLabel(paragraph);
		else if (shape != null && paragraph.getParentCell() != null && !ShapeGeometry.isVerticalPageRelative(shape) && layoutEngine.isBlank(paragraph))
			return false;
		return true;
	}
	
	/**
	 * Inside the tracked table, a line break is added for every paragraph except the last one of a
	 * cell in that table, because endCell lays out that cell's content.
	 */
	final void appendParagraphBreak(Paragraph paragraph, boolean finalBreak) throws Exception
	{
		if (currentTable != null)
		{
			Cell cell;
			if ((cell = paragraph.getParentCell()) == null
				|| cell.getParentRow().getParentTable() != currentTable
					|| cell.getLastParagraph() != paragraph)
				appendText("\r\n", paragraph.getParagraphBreakFont());
			return;
		}
		Shape shape;
		// A paragraph inside a shape only adds a break unless it is the shape's last paragraph, so
		// the whole shape is measured as one block.
		if ((shape = (Shape)paragraph.getAncestor(18)) != null && paragraph != shape.getLastParagraph())
		{
			appendText("\r\n", paragraph.getParagraphBreakFont());
			return;
		}
		// A held paragraph is not laid out here; its break is added only when runs are already
		// buffered.
		if (!layoutEngine.getState().getHeldParagraphs().contains(paragraph))
			layoutParagraph(paragraph, finalBreak);
		else if (runBuffer != null && runBuffer.getLastRun() != null)
			appendText("\r\n", paragraph.getParagraphBreakFont());
	}
	
	/**
	 * Only the outermost table is tracked; nested tables return early, so their rows and cells
	 * fail the currentTable checks and are ignored.
	 */
	final void enterTable(Table table)
	{
		if (currentTable != null)
			return;
		currentTable = table;
		rowIndex = -1;
		columnOccupants.clear();
	}
	
	final void exitTable(Table table)
	{
		if (currentTable == table)
			currentTable = null;
	}
	
	/**
	 * rowIndex counts rows of the tracked table, while the grid row advances only for rows outside
	 * a shape.
	 */
	final void enterRow(Row row)
	{
		if (row.getParentTable() != currentTable)
			return;
		rowIndex++;
		if (row.getAncestor(18) == null)
			currentRow++;
		currentColumn = grid.getRowIndex(row);
	}
	
	final void beginCell(Cell cell)
	{
		extraWidth = 0;
		// Cells of nested tables keep the span of the enclosing cell.
		if (cell.getParentRow().getParentTable() == currentTable)
			columnSpan = grid.getCellIndex(cell);
	}
	
	final void endCell(Cell cell) throws Exception
	{
		if (cell.getParentRow().getParentTable() != currentTable)
			return;
		// A cell whose vertical-merge value is 2 gets a slot copied from the column's earlier
		// occupant instead of its own layout.
		if (cell.getCellAttributes().getVerticalMerge() != 2)
			layoutCell(cell);
		else addCellSlot(cell);
		// Moves to the next cell's column; clearing runBuffer keeps one cell's text out of the
		// next.
		currentColumn += columnSpan;
		runBuffer = null;
	}
	
	/**
	 * Accepts a shape only outside tables and when the engine can place it; pendingShape is never
	 * cleared, so exitShape compares against the last accepted shape.
	 */
	final boolean tryEnterShape(Shape shape) throws Exception
	{
		if (!isInTable() && layoutEngine.canPlace(shape))
		{
			pendingShape = shape;
			return true;
		}
		return false;
	}
	
	final void exitShape(Shape shape)
	{
		if (shape == pendingShape)
			resetColumnBounds(shape.getParentParagraph());
	}
	
	/**
	 * When no floating object covers the current slot, a new shape is sized for the math. For
	 * example, a content width of 200 and a floating width of 50 give 0.93 × 200 − 50 − 0.75 =
	 * 135.25; a content width of 60 gives 5.05, which is raised to the floor of 12.
	 */
	final boolean visitMath(OfficeMath math) throws Exception
	{
		if (currentFloating() == null)
		{
			Shape shape = new Shape(document, 202);
			CompositeNode container = math.getParentParagraph();
			// Inside a table the outermost cell is the container, so cell width comes from the
			// top-level grid cell.
			if (isInTable())
				container = getOuterCell((Paragraph)container);
			FloatingObject width = read(shape, container);
			shape.setWidth(Math.max(0.93 * getContentWidth() - width.getWidthValue() - 0.75, 0.75));
			if (shape.getWidth() < 12)
				shape.setWidth(12);
		}
		return visitMathObject(math);
	}
	
	final void enterMath(OfficeMath math)
	{
		currentMath = (OfficeMath)math.getAncestor(35);
	}
	
	final void visitShape(ShapeBase shape)
	{
		read(shape, null);
	}
	
	final void appendText(String text, Font font) throws Exception
	{
		textCollector.add(text, font);
	}
	
	private void read(LayoutRow runInfo, double height)
	{
		tracker.trackSpan(runInfo.getRow() - 1, runInfo.getColumn(), runInfo.getColumnSpan(), height);
	}
	
	/**
	 * When forced, the engine's pending positions from the next row onward are queued first, and
	 * currentRow jumps to the last one's row. The returned list belongs to the caller; a new empty
	 * queue takes its place, and null means nothing was queued.
	 */
	final ArrayList<LayoutRow> read(boolean force, Row currentRow) throws Exception
	{
		ArrayList<LayoutPosition> positions;
		if (force
			&& (positions = layoutEngine.read(null, null, this.currentRow + 1)) != null)
		{
			for (LayoutPosition p : positions)
				ListUtil.read(pendingPositions, p.buildRow());
			if (positions.size() > 0)
				this.currentRow = positions.get(positions.size() - 1).getRow();
		}
		if (pendingPositions.size() == 0)
			return null;
		assignRowHeights(currentRow);
		applyRowHeights();
		ArrayList<LayoutRow> rows = pendingPositions;
		pendingPositions = new ArrayList<LayoutRow>();
		return rows;
	}
	
	/**
	 * Walks the queued rows group by group. Each new grid row steps the table Row forward once, so
	 * the nth group takes its height rule from the nth table row starting at the given row. Once
	 * rows run out, rule 2 with height 0 is used, and the Row height value is divided by 20 before
	 * use.
	 */
	private void assignRowHeights(Row row) 
	{
		ArrayList<LayoutRow> rows;
		if ((rows = pendingPositions).size() == 0)
			return;
		int activeRow = -1;
		Row rowBoundary = row;
		for (int i = 0; i < rows.size(); i++)
		{
			LayoutRow p;
			if ((p = rows.get(i)).getRow() != activeRow)
			{
				if (activeRow >= 0 && rowBoundary != null)
					rowBoundary = rowBoundary.getNextRow();
				activeRow = p.getRow();
				resolveRowHeight(i, rowBoundary != null ? rowBoundary.getRowFormat().getHeightRule() : 2,
					rowBoundary != null ? rowBoundary.getRowFormat().getHeightValue() / 20.0 : 0);
			}
		}
	}	
	
	// Computes the height of the grid row starting at the given slot and appends it,
	// together with its fixed baseline (or NaN), to the current state's row lists.
	private void resolveRowHeight(int slot, int heightRule, double requestedHeight)
	{
		// Scans from slot while the grid row stays the same; entries whose merge state is above 1
		// do not count.
		int gridRow = pendingPositions.get(slot).getRow();
		double resolvedHeight = -Double.MAX_VALUE;
		double spanBaseline = -Double.MAX_VALUE;
		double minimumLineHeight = getMinLineHeight();
		
		for (int j = slot; j < pendingPositions.size(); j++)
		{
			LayoutRow candidate;
			if ((candidate = pendingPositions.get(j)).getRow() != gridRow)
				break;
			if (candidate.getMergeState() > 1)
				continue;
			double candidateHeight = candidate.getRowHeight();
			boolean spanning = Double.isNaN(candidateHeight);
			// A spanning entry subtracts the most recently recorded row heights, newest first,
			// from its total. For example, a span height of 50 over 2 rows with recorded heights
			// [20, 15] gives 50 − 15 = 35, then 35 − 20 = 15. Once the value drops to the minimum
			// line height or below, it is clamped there.
			if (candidate.isSpanning())
			{
				candidateHeight = candidate.getSpanHeight();
				ArrayList merge = currentState().getRowHeights();
				for (int m = 0; m < candidate.getSpanCount() && m < merge.size(); m++)
				{
					if ((candidateHeight -= (Double)merge.get(currentState().getRowHeights().size() - 1 - m)) <= minimumLineHeight)
					{
						candidateHeight = minimumLineHeight;
						break;
					}
				}
			}
			else if (spanning && candidate.getSpanHeight() > spanBaseline)
				spanBaseline = candidate.getSpanHeight();
			if (candidateHeight > resolvedHeight)
				resolvedHeight = candidateHeight;
		}
		
		// If the span baseline matches or exceeds the result, the row takes the baseline; a
		// requested height that is larger by more than 0.05 then wins unless the rule is 2.
		boolean usedSpan = MathUtil.isClose(spanBaseline, resolvedHeight, 1.4173228346456692) || resolvedHeight < spanBaseline;
		if (usedSpan)
			resolvedHeight = Math.max(resolvedHeight, spanBaseline);
		if (heightRule != 2
			&& resolvedHeight < requestedHeight
			&& !MathUtil.isClose(resolvedHeight, requestedHeight, 0.05))
		{
			resolvedHeight = requestedHeight;
			usedSpan = false;
		}
		
		// Pads the state's lists with minimum-height rows and NaN baselines so that index gridRow
		// is the next one appended.
		for (int r = currentState().getRowHeights().size(); r < gridRow; r++)
		{
			ListUtil.read(currentState().getRowHeights(), minimumLineHeight);
			ListUtil.read(currentState().getRowBaselines(), Double.NaN);
		}
		currentState().getRowHeights().size();
		// If no entry contributed a height, the row gets the minimum line height.
		if (MathUtil.isClose(resolvedHeight, -Double.MAX_VALUE, 0.05))
		{
			ListUtil.read(currentState().getRowHeights(), minimumLineHeight);
			ListUtil.read(currentState().getRowBaselines(), Double.NaN);
		}
		else
		{
			ListUtil.read(currentState().getRowHeights(), resolvedHeight);
			// A NaN baseline marks heights taken from a span or equal to the minimum; any other
			// height is also recorded as a fixed baseline.
			if (usedSpan || MathUtil.isClose(resolvedHeight, minimumLineHeight, 0.05))
				ListUtil.read(currentState().getRowBaselines(), Double.NaN);
			else ListUtil.read(currentState().getRowBaselines(), (double)resolvedHeight);
		}
	}
	
	/**
	 * Must run after assignRowHeights, since it indexes the baseline list by each spanning row's
	 * grid row and passes that value to the tracker.
	 */
	private void applyRowHeights()
	{
		for (LayoutRow row : pendingPositions)
		{
			if (row.isSpanning())
				read(row, ((Double)currentState().getRowBaselines().get(row.getRow())).doubleValue());
		}
	}
	
	/**
	 * Continues a vertically merged cell using whatever last occupied its column. Inside a shape
	 * that occupant is cast to CellLayoutBuilder and given to the engine through a factory;
	 * otherwise the occupant is cast to LayoutRow and a new slot is derived from it, queued and
	 * registered.
	 */
	private void addCellSlot(Cell cell) throws Exception
	{
		Object occupant = getColumnOccupant(currentColumn);
		Shape shape;
		if ((shape = (Shape)cell.getAncestor(18)) != null)
		{
			LayoutCellFactory cellFactory = new LayoutCellFactory((CellLayoutBuilder)occupant, currentColumn, columnSpan, rowIndex);
			layoutEngine.read(shape, cellFactory);
			return;
		}
		LayoutRow slot = LayoutCellFactory.read((LayoutRow)occupant, currentRow, currentColumn, columnSpan);
		registerRowSlots(slot);
		ListUtil.read(pendingPositions, slot);
	}
	
	private void layoutCell(Cell cell) throws Exception
	{
		Shape shape = (Shape)cell.getAncestor(18);
		CellLayoutBuilder builder = obtainCellBuilder();
		// Top and bottom margins combine the cell padding with the space before the first and
		// after the last paragraph.
		builder.setTopMargin(cell.getCellFormat().getTopPadding() + ParagraphMeasurer.getSpaceBefore(cell.getFirstParagraph()));
		builder.setBottomMargin(cell.getCellFormat().getBottomPadding() + ParagraphMeasurer.getSpaceAfter(cell.getLastParagraph()));
		builder.read(runBuffer);
		builder.setMerged(tracker.isSpanned(currentRow, currentColumn));
		builder.read(currentFloating());
		builder.setCurrentCell(cell);
		builder.setRow(currentRow);
		builder.setLevel(rowIndex);
		builder.setColumn(currentColumn);
		builder.setColumnSpan(columnSpan);
		// The cell width includes any list-label width gathered in extraWidth.
		builder.setCellWidth(CharUtils.cellWidthOf(cell) + extraWidth);
		builder.setCentered(shape != null && !ShapeGeometry.isVerticalPageRelative(shape));
		applyCellMetrics(builder);
		// Inside a shape the builder goes to the engine through flushFloating and is then recorded
		// in columnOccupants. flushFloating drops the reference in cellBuilder, so later calls
		// make a new builder and leave this occupant unchanged.
		if (shape != null)
		{
			flushFloating(shape);
			read(builder);
			return;
		}
		LayoutRow row = builder.buildRow();
		ListUtil.read(pendingPositions, row);
		registerRowSlots(row);
	}
	
	/**
	 * For paragraphs whose list info reports isInList, only the label padding is measured.
	 * Otherwise a visible label's text is collected, followed by its extra label text in the font
	 * of the first inline child, or in the paragraph-break font when there is no such child.
	 */
	private void measureListLabel(Paragraph paragraph) throws Exception
	{
		if (paragraph.getListInfo(false).isInList())
		{
			measureListLabelPadding(paragraph);
			return;
		}
		ListLabel label;
		if (!(label = paragraph.getListLabel()).isVisible())
			return;
		textCollector.add(label.getLabelString(), label.getFont());
		String hiddenText;
		if (!StringUtils.isNotEmpty(hiddenText = CharUtils.getLabelText(label)))
			return;
		Node node;
		for (node = paragraph.firstVisibleChild(); node != null; node = node.getNextNode())
		{
			if (node instanceof Inline)
				break;
		}
		Font font = node != null ? ((Inline)node).getFont() : paragraph.getParagraphBreakFont();
		textCollector.add(hiddenText, font);
	}
	
	/**
	 * Keeps the largest label indent seen so far in extraWidth, so the widest label in a cell sets
	 * the added width.
	 */
	private void measureListLabelPadding(Paragraph paragraph) 
	{
		if (!paragraph.getListInfo(false).isInList())
			return;
		FloatingObject floating = buildFloatingObject(paragraph);
		double labelIndent = read(paragraph, floating, paragraph.getListLabel().getFont());
		if (extraWidth < labelIndent)
			extraWidth = labelIndent;
	}
	
	private FloatingObject buildFloatingObject(Paragraph paragraph) 
	{
		Cell cell = getOuterCell(paragraph);
		Shape shape = (Shape)paragraph.getAncestor(18);
		FloatingObject floating = currentFloating();
		double cellWidth = cell != null ? CharUtils.cellWidthOf(cell) : 0;
		double columnWidth = 0;
		// Text width is measured only when a floating object or shape is present, and it is
		// enlarged by 1.2 when a floating object exists.
		if (floating != null || shape != null)
		{
			columnWidth = measureTextWidth(paragraph, floating != null ? floating.getWidthValue() : 0);
			if (floating != null)
				columnWidth *= 1.2;
		}
		return tracker.read(paragraph, currentRow, currentColumn, cellWidth, columnWidth);
	}
	
	/**
	 * Returns 0 when nothing is buffered; otherwise it measures the runs against the content width
	 * minus stopWidth. When the StringFormatter check of the current run's text against CRLF
	 * passes, the layout-options value for that run's font is subtracted.
	 */
	private double measureTextWidth(Paragraph paragraph, double stopWidth)
	{
		if (runBuffer == null || runBuffer.getLastRun() == null)
			return 0;
		FontKey paragraphFontKey = getBreakFontKey(paragraph);
		double maxWidth = getContentWidth() - stopWidth;
		double textWidth = lineLayout.measureLineHeight(runBuffer, maxWidth, true, Double.NaN, paragraphFontKey);
		if (StringFormatter.read(runBuffer.getCurrentRun().getText(), "\r\n", CultureKind.INVARIANT_CULTURE))
			textWidth -= layoutOptions.read(runBuffer.getCurrentRun().getFontKey(), true);
		return textWidth;
	}
	
	/**
	 * Alignment comes from the outermost cell's first paragraph when there is one. Only alignments
	 * 0 and 4 produce a width: the low 32 bits of the shape's size, read as float bits, times the
	 * floating scale, plus 0.75, plus 0.23 × label font size unless the trailing character is 2.
	 */
	private static double read(Paragraph paragraph, FloatingObject floating, Font labelFont) 
	{
		Cell cell;
		int align = (cell = getOuterCell(paragraph)) != null 
			? cell.getFirstParagraph().getParagraphFormat().getAlignment() 
				: paragraph.getParagraphFormat().getAlignment();
		if (align == 0 || align == 4)
		{
			ShapeBase shape = floating.getShape();
			int size = (int)shape.getAbsoluteBounds().getSizeAsLong();
			double labelWidth = Float.intBitsToFloat(size) * floating.getScale() + 0.75;
			if (paragraph.getListLabel().getTrailingCharacter() != 2)
				labelWidth += 0.23 * labelFont.getSize();
			return labelWidth;
		}
		return 0;
	}
	
	/**
	 * Lays out a paragraph outside tables, or the last paragraph of a shape.
	 */
	private void layoutParagraph(Paragraph paragraph, boolean finalBreak) throws Exception
	{
		CellLayoutBuilder builder = obtainCellBuilder();
		RefDouble verticalAlignment = new RefDouble(0);
		builder.setCentered(ObjectUtils.read(layoutEngine.getState().getOptions(), paragraph, verticalAlignment));
		double totalSpacing = verticalAlignment.get();
		// A centered paragraph splits the total spacing evenly, so 12 becomes 6 above and 6 below.
		if (builder.isCentered())
		{
			builder.setTopMargin(totalSpacing / 2);
			builder.setBottomMargin(totalSpacing / 2);
		}
		else
		{
			builder.setTopMargin(ParagraphMeasurer.getSpaceBefore(paragraph));
			builder.setBottomMargin(ParagraphMeasurer.getSpaceAfter(paragraph));
		}
		builder.read(runBuffer);
		builder.setMerged(tracker.isSpanned(currentRow, currentColumn));
		builder.read(currentFloating());
		builder.setParagraph(paragraph);
		builder.setRow(currentRow);
		builder.setColumn(currentColumn);
		builder.setColumnSpan(columnSpan);
		builder.setCellWidth(extraWidth);
		// On the final break, a non-empty builder is flushed only if it is merged or has text.
		boolean flush = !builder.isEmpty() && (!finalBreak || builder.isMerged() || builder.hasText());
		Shape shapeContext = (Shape)paragraph.getAncestor(18);
		ArrayList<LayoutPosition> rows = shapeContext == null 
			? layoutEngine.read(paragraph, flush ? builder : null, currentRow) : null;
		if (rows != null && rows.size() > 0) {}
		// When nothing is flushed and the engine returned nothing, runBuffer is kept, so the
		// buffered runs carry into the next paragraph.
		if (!flush && rows == null)
			return;
		applyCellMetrics(builder);
		runBuffer = null;
		if (shapeContext != null)
		{
			if (builder.hasText() || builder.requiresMeasure())
				flushFloating(shapeContext);
			return;
		}
		// Engine-produced rows are queued in order, and currentRow advances to the highest row
		// among them.
		if (rows != null)
		{
			for (LayoutPosition layout : rows)
			{
				LayoutRow row = layout.buildRow();
				ListUtil.read(pendingPositions, row);
				if (row.getRow() > currentRow)
					currentRow = row.getRow();
			}
			return;
		}
		ListUtil.read(pendingPositions, builder.buildRow());
	}
	
	/**
	 * Row -1 is set before the engine takes the builder. Clearing cellBuilder makes
	 * obtainCellBuilder create a new builder rather than reset the one the engine now holds.
	 */
	private void flushFloating(Shape shape) throws Exception
	{
		cellBuilder.setRow(-1);
		layoutEngine.read(shape, cellBuilder);
		cellBuilder = null;
	}
	
	/**
	 * A reused builder is reset, and either way the current grid is attached again.
	 */
	private CellLayoutBuilder obtainCellBuilder()
	{
		if (cellBuilder == null)
			cellBuilder = new CellLayoutBuilder(document, valueLookup, layoutOptions, lineLayout, context.getStyleResolver(), context.getSettings());
		else cellBuilder.reset();
		cellBuilder.read(grid);
		return cellBuilder;
	}
	
	private void applyCellMetrics(CellLayoutBuilder builder) throws Exception
	{
		double pageEdge = -1;
		// Paragraph-level builders, which have no current cell, pass the last page-rule edge;
		// cells pass -1.
		if (builder.getCurrentCell() == null)
			pageEdge = currentState().getPageRules().getEdges()[currentState().getPageRules().getEdges().length - 1];
		double outerPadding = tracker.read(currentRow, currentColumn, columnSpan, 0, pageEdge);
		builder.setPadding(outerPadding);
		// For merged slots with non-zero padding, the tracker also records the builder's top
		// offset for the span.
		if (builder.isMerged() && !MathUtil.isZero(builder.getPadding()))
		{
			if (builder.getVerticalAlignment() != 2)
				builder.getVerticalAlignment();
			tracker.read(currentRow, currentColumn, columnSpan, builder.getTopOffset());
		}
		if (builder.getFloatingObject() != null)
			builder.getFloatingObject().setHeight(builder.getRowHeight());
	}
	
	/**
	 * With no container the width is 0; with a container it is extraWidth plus the cell's width,
	 * where the cell width part counts only when the container has node type 7.
	 */
	private FloatingObject read(ShapeBase shape, CompositeNode container)
	{
		double cellWidth = 0;
		if (container != null)
		{
			double resolvedWidth = container.getNodeType() == 7 
				? CharUtils.cellWidthOf((Cell)container) : 0;
			cellWidth = extraWidth + resolvedWidth;
		}
		return tracker.read(shape, container, currentRow, currentColumn, cellWidth);
	}
	
	/**
	 * Maps the paragraph's margins, or the shape's left and right, to grid indexes. For example, a
	 * left edge at index 1 and a right edge found from the end at index 4 give columnSpan 3.
	 */
	private void resetColumnBounds(Paragraph paragraph)
	{
		Shape shape = (Shape)paragraph.getAncestor(18);
		double leftEdge = shape == null ? ColumnStopCollector.leftEdgeOf(paragraph) : ShapeGeometry.getShapeLeft(shape);
		currentColumn = grid.findEdgeIndex(leftEdge);
		double rightEdge = shape == null ? currentState().getPageSetup().getPageWidth() - ColumnStopCollector.rightEdgeOf(paragraph) : ShapeGeometry.getShapeRight(shape);
		int lastColumn = grid.findEdgeIndexFromEnd(rightEdge);
		columnSpan = lastColumn - currentColumn;
	}
	
	/**
	 * Decides whether a math object is skipped, returning true, or handled, returning false. Some
	 * numerator, denominator and script pairs are skipped when they are no longer than their
	 * partner, and type 16 is always skipped. Delimiters and symbols add their characters as text.
	 */
	private boolean visitMathObject(OfficeMath math) throws Exception
	{
		String value = "";
		CompositeNode parent = math.getParentNode();
		MathObjectProperties properties = null;
		int parentType = -1;
		if (parent.getNodeType() == 35)
		{
			properties = ((OfficeMath)parent).getMathProperties();
			parentType = properties != null ? properties.getMathObjectType() : -1;
		}
		OfficeMath prevMath = ObjectUtils.read(math.getPrevMath(), OfficeMath.class);
		OfficeMath nextMath = ObjectUtils.read(math.getNextMath(), OfficeMath.class);
		switch (math.getMathObjectType())
		{
			case 6:
			{
				DelimiterProperties delimiterProperties = (DelimiterProperties)math.getMathProperties();
				value = Character.toString(delimiterProperties.getOpenChar()) + delimiterProperties.getCloseChar();
				break;
			}
			case 11:
				if (parentType == 10
					&& nextMath != null 
						&& nextMath.getMathObjectType() == 12)
				{
					MathFraction fractionProperties = (MathFraction)properties;
					if ((fractionProperties.getFractionType() == 0
						|| fractionProperties.getFractionType() == 2)
							&& math.getText().length() < nextMath.getText().length())
						return true;
				}
				break;
			case 12:
				if (parentType == 10
					&& prevMath != null 
						&& prevMath.getMathObjectType() == 11)
				{
					MathFraction fractionProperties = (MathFraction)properties;
					if ((fractionProperties.getFractionType() == 0
						|| fractionProperties.getFractionType() == 2)
							&& math.getText().length() <= prevMath.getText().length())
						return true;
				}
				break;
			case 16:
				return true;
			case 21:
			{
				MathSymbol symbolProperties = (MathSymbol)math.getMathProperties();
				value = Character.toString(symbolProperties.getCharacter());
				break;
			}
			case 27:
			{
				OfficeMath baseScript = null;
				if (prevMath != null && prevMath.getMathObjectType() == 29)
					baseScript = prevMath;
				else if (nextMath != null && nextMath.getMathObjectType() == 29)
					baseScript = nextMath;
				if (baseScript != null && math.getText().length() <= baseScript.getText().length())
					return true;
				break;
			}
			case 29:
			{
				OfficeMath baseScript = null;
				if (prevMath != null && (prevMath.getMathObjectType() == 27))
					baseScript = prevMath;
				else if (nextMath != null && (nextMath.getMathObjectType() == 27))
					baseScript = nextMath;
				if (baseScript != null && math.getText().length() < baseScript.getText().length())
					return true;
				break;
			}
			default:
				break;
		}
		// Recorded before any text is collected, so getMathScale sizes the delimiter or symbol
		// text by this object's type.
		currentMath = math;
		if (value.length() == 0)
			return false;
		RunPropertySet runProperties = math.getExpandedRunPr_IInline(0);
		Font font = new Font(runProperties, math.getDocument());
		textCollector.add(value, font);
		return false;
	}

	/**
	 * Scales font size by the current math object's type; type 21 doubles only when its parent and
	 * grandparent are both math nodes and the grandparent's display type is 0.
	 */
	private double getMathScale()
	{
		if (currentMath == null)
			return 1;
		switch (currentMath.getMathObjectType())
		{
			case 7:
				return 0.5;
			case 16:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
				return 0.70;
			case 21:
				CompositeNode parent, grandparent;
				grandparent = (parent = currentMath.getParentNode()).getParentNode();
				if (parent.getNodeType() == 35
					&& grandparent.getNodeType() == 35
					&& ((OfficeMath)grandparent).getDisplayType() == 0)
					return 2;
				return 1;
			default:
				return 1;
		}
	}

	private FontKey getBreakFontKey(Paragraph paragraph)
	{
		// Uses the last buffered run's font when runs exist, otherwise the paragraph-break font.
		if (runBuffer != null)
			return runBuffer.getLastRun().getFontKey();
		return FontKey.read(paragraph.getParagraphBreakFont(), document, 3);
	}

	private double getMinLineHeight()
	{
		return layoutOptions.read(context.getStyleResolver().getDefaultRun().getFontKey(), false);
	}

	/**
	 * Marks every column covered by the layout as occupied by it, padding the list with nulls
	 * first. For example, column 2 with span 3 pads to size 5 and fills indexes 2 to 4.
	 */
	private void read(LayoutPosition layout)
	{
		int end = layout.getColumn() + layout.getColumnSpan();
		while (columnOccupants.size() < end)
			ListUtil.read(columnOccupants, null);
		for (int column = layout.getColumn(); column < end; column++)
			columnOccupants.set(column, layout);
	}

	/**
	 * Same column marking as read(LayoutPosition), applied to a queued row so later merged cells
	 * can find it.
	 */
	private void registerRowSlots(LayoutRow slot)
	{
		int end = slot.getColumn() + slot.getColumnSpan();
		while (columnOccupants.size() < end)
			ListUtil.read(columnOccupants, null);
		for (int column = slot.getColumn(); column < end; column++)
			columnOccupants.set(column, slot);
	}

	private Object getColumnOccupant(int column)
	{
		if (columnOccupants.size() > column)
			return columnOccupants.get(column);
		return null;
	}

	private FloatingObject currentFloating()
	{
		return tracker.getFloating(currentRow, currentColumn);
	}

	/**
	 * Climbs through nested cells to the outermost one; returns null for paragraphs outside any
	 * cell.
	 */
	private static Cell getOuterCell(Paragraph paragraph)
	{
		Cell cell = paragraph.getParentCell();
		Cell outer;
		while (cell != null
			&& (outer = (Cell)cell.getAncestor(7)) != null)
			cell = outer;
		return cell;
	}

	private double getSpanWidth(int start, int end)
	{
		return grid.getSpan(start, end);
	}

	public final boolean isInTable()
	{
		return currentTable != null;
	}

	private double getContentWidth()
	{
		return getSpanWidth(currentColumn, currentColumn + columnSpan);
	}

	/**
	 * Returns the top of the context's state stack. Callers dereference the result directly, so a
	 * state must be pushed before rows are resolved.
	 */
	private LayoutState currentState()
	{
		int count;
		if ((count = context.getStates().size()) > 0)
			return (LayoutState)context.getStates().get(count - 1);
		return null;
	}

	/**
	 * Kind 0 creates a plain lookup and kind 1 creates one backed by a document handle; any other
	 * kind makes the constructor throw.
	 */
	private CellValueLookup createValueLookup() throws Exception
	{
		switch (lookupKind)
		{
			case 0:
				return new CellValueLookup();
			case 1:
			{
				LookupSupport.Handle lookup = LookupFactory.create(document);
				return new CellValueLookup(lookup);
			}
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Flat measurement needs both no tracked table and no floating layout in the engine.
	 */
	final boolean canMeasureFlat()
	{
		return !isInTable() && !layoutEngine.hasFloatingLayout();
	}

	@Override
	public final void read(String text, Font font, int language)
	{
		if (StringUtils.isNotEmpty(text)) {}
		if (runBuffer == null)
			runBuffer = new RunBuffer();
		FontKey fontKey = FontKey.read(font, document, language);
		double mathScale = getMathScale();
		if (!MathUtil.isClose(mathScale, 1, 0.01))
			fontKey.setSize(fontKey.getSize() * mathScale);
		TextRun last;
		if ((last = runBuffer.getCurrentRun()) != null
			&& ObjectUtils.isSameFont(last.getFontKey(), fontKey))
		{
			last.setText(last.getText() + text);
			return;
		}
		runBuffer.getRunList().add(text, fontKey);
	}
}
