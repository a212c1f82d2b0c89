/*
 * Writes a table as nested elements through the VmlWriter: Table holds Table.Columns and
 * TableRowGroup, which holds TableRow elements, each holding TableCell elements. The base class
 * drives the calls. writeTable leaves both Table and TableRowGroup open, and writeTableEnd closes
 * both, so each row and cell start needs its matching end call for the nesting to stay balanced.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class TableWriter extends TableWriterBase {
	private VmlWriter writer;

	TableWriter(VmlWriter vmlWriter) {
		super(false);
		this.writer = vmlWriter;
	}

	@Override
	protected final void writeTable(Table table) {
		writer.writeStartElement("Table");
		CharUtils.writeTable(writer, table);
		writeColumns();
		writer.writeStartElement("TableRowGroup");
	}

	@Override
	protected final void writeTableEnd(Table table, boolean flag) {
		// The first close ends TableRowGroup and the second ends Table, matching the two elements
		// left open by writeTable.
		this.writer.writeEndElement();
		this.writer.writeEndElement();
	}

	@Override
	protected final void writeRowStart() {
		this.writer.writeStartElement("TableRow");
	}

	@Override
	protected final void writeRowEnd() {
		this.writer.writeEndElement();
	}

	@Override
	protected final void writeCell() {
		this.writer.writeStartElement("TableCell");
		CellState cell;
		// Span attributes are written only above 1, so an unspanned cell has neither attribute.
		if ((cell = this.getState().getCurrentCell()).getGridSpan() > 1) {
			this.writer.writeIntAttribute("ColumnSpan", cell.getGridSpan());
		}

		if (cell.getRowSpan() > 1) {
			this.writer.writeIntAttribute("RowSpan", cell.getRowSpan());
		}

		CharUtils.writeCellFormat(this.writer, cell.getFormat());
	}

	@Override
	protected final void writeCellEnd() {
		this.writer.writeEndElement();
	}

	private void writeColumns() {
		this.writer.writeStartElement("Table.Columns");

		for (int i = 0; i < this.getState().getColumnCount(); ++i) {
			this.writer.writeStartElement("TableColumn");
			// Each column width is formatted and suffixed with "pt", giving values such as "72pt".
			String width = StringFormatter.format("{0}pt",
					ColorFormatter.format(this.getColumnWidth(i)));
			this.writer.writeAttribute("Width", width);
			this.writer.writeEndElement();
		}

		this.writer.writeEndElement();
	}
}
