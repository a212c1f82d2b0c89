/*
 * Holds the layout state of one table cell: its own format object, borders keyed by index, and
 * grid, row and column spans that all start at 1. Instances come only from the three factory
 * methods. createMerged builds on create, then sets horizontal merge 2 on the state's format and
 * sets border, shading, alignment, orientation and fit/wrap values from the source format. A state
 * from createEmpty has no cell, and isEmpty tests exactly that.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IndexMap;

final class CellState
{
	private CellFormat3 format;
	/**
	 * Keyed by int index and starts empty in the constructor.
	 */
	private IndexMap<Border> borders;
	private int gridSpan = 1;
	private int rowSpan = 1;
	private int colSpan = 1;
	private Cell cell;

	private CellState(CellFormat3 format, Cell cell)
	{
		this.format = format;
		this.cell = cell;
		this.borders = new IndexMap<Border>();
	}

	static CellState create(final CellFormat3 format, Cell cell)
	{
		// The state keeps the result of format.copy(), not the caller's object.
		CellState result = new CellState((CellFormat3) format.copy(), cell);
		return result;
	}

	static CellState createMerged(final CellFormat3 format, Cell cell)
	{
		CellState result = CellState.create(format, cell);
		CellFormat3 resultFormat = result.format;
		// These setters act on the state's own format object, so the format passed in is not
		// changed here.
		resultFormat.setHorizontalMerge(2);
		// the merged cell takes these properties over from the source format
		resultFormat.setBorders(format.getBorders());
		resultFormat.setShading(format.getShading());
		resultFormat.setVerticalAlignment(format.getVerticalAlignment());
		resultFormat.setOrientation(format.getOrientation());
		resultFormat.setFitText(format.getFitText());
		resultFormat.setWrapText(format.getWrapText());
		return result;
	}

	static CellState createEmpty()
	{
		// A null cell marks this state as empty. Its format is a new default CellFormat3, not a
		// copy.
		return  new CellState(new CellFormat3(), null);
	}

	final boolean isEmpty()
	{
		return  cell == null;
	}

	final int getGridSpan()
	{
		return gridSpan;
	}

	final void setGridSpan(final int value)
	{
		gridSpan = value;
	}

	final int getRowSpan()
	{
		return rowSpan;
	}

	final void setRowSpan(final int value)
	{
		rowSpan = value;
	}

	final int getColSpan()
	{
		return colSpan;
	}

	final void setColSpan(final int value)
	{
		colSpan = value;
	}

	final Border getBorder(final int index)
	{
		return borders.get(index);
	}

	final void setBorder(final int index, Border value)
	{
		borders.set(index, value);
	}

	final CellFormat3 getFormat()
	{
		return format;
	}

	final Cell getCell()
	{
		return cell;
	}
}
