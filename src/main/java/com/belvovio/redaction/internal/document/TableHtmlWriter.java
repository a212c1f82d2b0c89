/*
 * Writes a document table as HTML while a table visitor calls its start and end hooks in nested
 * order. On table start, it pushes a TableState onto a stack. It may open a wrapper div for layout
 * or for a non-default alignment, writes the table element, and writes the table style with an
 * adjusted left indent. Rows open a thead or tbody section when they start one and write a tr
 * unless hidden. Cells write a td with colspan or rowspan only above 1. Table end writes a width
 * row when needed, closes any open section, the table and the wrapper div recorded in the popped
 * state. The stack keeps each nested table's own flags, and needsCellSpacing reads the innermost
 * one.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.CommonUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;

import java.util.Iterator;

final class TableHtmlWriter extends TableWriterBase
{
	private Document document;
	private HtmlExportContext context;
	private TableLayoutHelper layoutHelper;
	private HtmlSaveOptions saveOptions;
	private SpanTracker spanTracker;
	private LayoutFlags layoutFlags;
	/**
	 * One entry per open table: pushed in visitTableStart and popped in visitTableEnd, so these
	 * calls must be paired for nested tables.
	 */
	private ObjectStack<TableState> tableStack;

	TableHtmlWriter(Document document, HtmlExportContext context, TableLayoutHelper layoutHelper, HtmlSaveOptions saveOptions,
			SpanTracker spanTracker, boolean documentHasFootnotes, LayoutFlags layoutFlags)
	{
		super(documentHasFootnotes);

		this.document = document;
		this.context = context;
		this.layoutHelper = layoutHelper;
		this.saveOptions = saveOptions;
		this.spanTracker = spanTracker;
		this.layoutFlags = layoutFlags;
		this.tableStack = new ObjectStack<TableState>();
	}

	@Override
	protected final void visitTableStart(Table table) throws Exception
	{
		this.layoutFlags.setInTable(true);

		this.spanTracker.enterTable(table);

		// Determine inline table border
		boolean addBorders = hasUniformOuterBorders(table);

		// Push table entry to stack
		TableState tableEntry = new TableState();
		this.tableStack.push(tableEntry);

		// Define if table needs embedding of it's borders to it's cells
		tableEntry.embedBorders = addBorders && !table.getAllowCellSpacing() && !isBlankRow();

		if (this.layoutHelper.needsWrapper(table))
		{
			this.getHtmlWriter().writeStartElement("div", 0);

			// Set table layout properties
			this.layoutHelper.writeLayoutProperties(table);

			tableEntry.hasWrapperDiv = true;
		}

		// If table alignment is specified and stands not on default position
		if (this.saveOptions.getExportTarget() == 0)
		{
			int alignDefault =
					table.getFirstRow().getRowProperties().getTableProperties().getBidi()
							? ParagraphAlignment.RIGHT : ParagraphAlignment.LEFT;
			int justification;
			if ((justification = table.getFirstRow().getRowProperties().getTableProperties().getAlignment()) != alignDefault)
			{
				if (!tableEntry.hasWrapperDiv)
				{
					this.getHtmlWriter().writeStartElement("div", 0);

					tableEntry.hasWrapperDiv = true;
				}

				CssStyleSink styles = new CssStyleSink();
				styles.addProperty("text-align", AlignmentConverter.toCssTextAlign(justification));

				this.context.getStyleWriter().writeStyle(styles);
			}
		}

		this.getHtmlWriter().writeStartElement("table", 0);

		if (!this.saveOptions.isXhtmlMode())
		{
			// Cell spacing is converted from points to pixels and rounded; it is 0 when spacing is
			// not allowed, and both attributes are left out in XHTML mode.
			int cellSpacing =
					table.getAllowCellSpacing()
							? MathUtil.roundToInt(CommonUtil.pointToPixel(TableMetrics
									.getCellSpacing(table))) : 0;
			this.getHtmlWriter().writeAttribute("cellspacing", cellSpacing);
			this.getHtmlWriter().writeAttribute("cellpadding", 0);
		}

		double tableLeftIndent = table.getLeftIndent();
		// For a relative indent under a compatibility version below 15, the first cell's left
		// padding and half its visible left border are removed, for example 10 - 5.4 - 1 / 2 =
		// 4.1.
		if ((!table.isIndentAbsolute())
				&& (this.document.getCompatibilityOptions().getMswVersion() < 15))
		{
			CellFormat tableFirstCellFormat =
					table.getFirstRow().getFirstCell().getCellFormat();
			tableLeftIndent -= tableFirstCellFormat.getLeftPadding();
			if (table.getFirstRow().getFirstCell() != null)
			{
				Border tableFirstCellLeftBorder =
						tableFirstCellFormat.getBorders().getByBorderType(BorderType.LEFT);
				if (tableFirstCellLeftBorder.getLineStyle() != BorderLineStyle.NONE)
					tableLeftIndent -= tableFirstCellLeftBorder.getBorderWidth() / 2f;
			}
		}

		this.context.getStyleWriter()
				.writeTableStyle(this.getTableLayout(), tableLeftIndent, this.needsCellSpacing());
	}

	@Override
	protected final void visitTableEnd(Table table, boolean rtlTableJustification)
	{
		if (rtlTableJustification)
		{
			this.layoutFlags.setInTable(false);
		}

		// The width row must be written while the section is still open, and the table element
		// must close before the wrapper div the popped state records.
		this.writeRowWidths();
		this.closeSectionIfNeeded();
		this.getHtmlWriter().writeEndElement("table");

		TableState tableEntry = this.tableStack.pop();

		if (tableEntry.hasWrapperDiv)
			this.getHtmlWriter().writeEndElement("div");

		this.spanTracker.exitTable(table);
	}

	@Override
	protected final void visitRowStart()
	{
		// A new section first closes the previous thead or tbody; heading rows open thead and
		// other rows tbody.
		if (this.getTableLayout().getCurrentRow().startsSection())
		{
			this.closeSectionIfNeeded();

			if (this.getTableLayout().getCurrentRow().isHeading())
			{
				this.getHtmlWriter().writeStartElement("thead", 0);

			}
			else
			{
				this.getHtmlWriter().writeStartElement("tbody", 0);

			}
		}

		// Hidden rows produce no tr element
		if ((this.getTableLayout().getCurrentRow().isHidden()))
			return;

		this.getHtmlWriter().writeStartElement("tr", 0);

		this.context.getStyleWriter().writeRowStyle(this.getTableLayout().getCurrentRow());
	}

	@Override
	protected final void visitRowEnd()
	{
		if (!(this.getTableLayout().getCurrentRow().isHidden()))
		{
			this.getHtmlWriter().writeEndElement("tr");
		}
	}

	@Override
	protected final void visitCellStart() throws Exception
	{
		this.getHtmlWriter().writeStartElement("td", 0);

		CellSpanInfo cellFormat = this.getTableLayout().getCurrentCell();

		this.setSpanAttribute("colspan", cellFormat.getGridSpan());
		this.setSpanAttribute("rowspan", cellFormat.getRowSpan());

		this.context.getStyleWriter()
				.writeCellStyle(this.getTableLayout(), cellFormat, this.needsCellSpacing(),
						!this.getTableLayout().getTable().getAllowCellSpacing());

		// The span tracker is reset at both cell start and cell end, so no state crosses a cell
		// boundary.
		this.spanTracker.reset();
	}

	@Override
	protected final void visitCellEnd()
	{
		this.spanTracker.reset();
		this.getHtmlWriter().writeEndElement("td");
	}

	private static boolean hasUniformOuterBorders(Table table)
			throws Exception
	{
		// The top border of the first cell is the reference; without a first row or cell, or with
		// an invisible reference, the borders are not uniform.
		if (((table.getFirstRow() == null) || (table.getFirstRow().getFirstCell() == null)))
			return false;

		Border tableBorder =
				table.getFirstRow().getFirstCell().getCellFormat().getBorders()
						.getTop();

		if (!tableBorder.isVisible())
			return false;

		// Every top-row cell must match on top and every bottom-row cell on bottom, using equals.
		if (!allRowBordersMatch(table.getFirstRow(), BorderType.TOP, tableBorder))
			return false;

		if (!allRowBordersMatch(table.getLastRow(), BorderType.BOTTOM, tableBorder))
			return false;

		// Every row's first cell must match on the left and its last cell on the right.
		for (Iterator iterator = table.getRows().iterator(); iterator.hasNext();)
		{
			Row row = (Row) iterator.next();

			if (!cellBorderMatches(row.getFirstCell(), BorderType.LEFT, tableBorder))
				return false;

			if (!cellBorderMatches(row.getLastCell(), BorderType.RIGHT, tableBorder))
				return false;
		}

		return true;
	}

	private static boolean allRowBordersMatch(Row row, int borderTypePosition,
			Border tableBorder) throws Exception
	{
		for (Iterator iterator = row.getCells().iterator(); iterator.hasNext();)
		{
			Cell cell = (Cell) iterator.next();

			if (!cellBorderMatches(cell, borderTypePosition, tableBorder))
				return false;
		}

		return true;
	}

	private static boolean cellBorderMatches(Cell cell, int borderTypePosition,
			Border tableBorder) throws Exception
	{
		return cell.getCellFormat().getBorders().getByBorderType(borderTypePosition)
				.equals(tableBorder);
	}

	private void setSpanAttribute(String name, int value)
	{
		if (value > 1)
			this.getHtmlWriter().writeAttribute(name, value);
	}

	/**
	 * A width row is needed when the layout asks for one or has no column widths.
	 */
	private boolean isBlankRow()
	{
		return (this.getTableLayout().needsWidthRow())
				|| ((!this.getTableLayout().hasColumnWidths()));
	}

	private void writeRowWidths()
	{
		if (!this.isBlankRow())
			return;

		// Writes a zero-height row with one td per grid column, each carrying its column width and
		// an empty-cell entry.
		this.getHtmlWriter().writeStartElement("tr", 0);

		CssStyleSink styles = new CssStyleSink();
		styles.addLength("height", 0.0, 4);

		this.context.getStyleWriter().writeStyle(styles);

		for (int colIdx = 0; colIdx < this.getTableLayout().getColumnCount(); colIdx++)
		{
			this.getHtmlWriter().writeStartElement("td", 0);

			CssStyleSink td = new CssStyleSink();
			td.addLength("width", this.getColumnWidth(colIdx), 4);
			td.addEntry(CssKeys.EMPTY_CELL, null, null);

			this.context.getStyleWriter().writeStyle(td);

			this.getHtmlWriter().writeEndElement("td");
		}

		this.getHtmlWriter().writeEndElement("tr");
	}

	private void closeSectionIfNeeded()
	{
		// Only a current thead or tbody is closed; with no current element nothing is open.
		if (this.getHtmlWriter().getCurrentElement() == null)
			return;

		String tagName = this.getHtmlWriter().getCurrentElement().getName();
		if (("thead".equals(tagName)) || ("tbody".equals(tagName)))
			this.getHtmlWriter().closeCurrentElement();
	}

	private HtmlWriter getHtmlWriter()
	{
		return this.context.getHtmlWriter();
	}

	private boolean needsCellSpacing()
	{
		// Outside any table there is no state to read, so this returns false.
		if (this.tableStack.size() == 0)
			return false;

		return this.tableStack.peek().embedBorders;
	}
}
