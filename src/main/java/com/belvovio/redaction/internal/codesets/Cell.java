/*
 * Represents one cell owned by a chart element, holding its own data source, values, style and two
 * handlers. Data table, raw bytes and data source type are all read through the data source built
 * from the parent element. The calculated flag controls which handler getCalculatedHandler
 * returns. setFormula checks its input, picks a formula kind from the element's type and hands the
 * text to a parser bound to this cell.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.exceptions.ArgumentException;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.codesets.internal.conversion.StreamConverter;
import com.belvovio.redaction.internal.codesets.ms.System.Strings;

public class Cell extends ParentedObject<ChartElement>
	implements ContextFrame
{
	private final CellDataSource dataSource;
	private final CellValues values;
	private final CellStyle style;
	private final CellHandler firstHandler;
	private final CellHandler secondHandler;
	private boolean calculated;

	@Override
	public final IDataTable getDataTable()
	{
		return getDataSource().getDataTable();
	}

	@Override
	public final IValues getValues()
	{
		return values;
	}

	@Override
	public final IStyle getStyle()
	{
		return style;
	}

	@Override
	public final IHandler getHandler()
	{
		return firstHandler;
	}

	@Override
	public final boolean isCalculated()
	{
		return calculated;
	}

	@Override
	public final void setCalculated(boolean value)
	{
		calculated = value;
	}

	@Override
	public final IHandler getCalculatedHandler()
	{
		// Until setCalculated(true) is called this returns null; afterwards it returns the second
		// handler, never the one getHandler exposes.
		if (!calculated)
		{
			return null;
		}
		else
		{
			return secondHandler;
		}
	}

	@Override
	public final byte[] getBytes()
	{
		return getRawData().toArray();
	}

	com.belvovio.redaction.internal.codesets.internal.streams.ByteStream getRawData()
	{
		return StreamConverter.toStream(getDataSource().getData());
	}

	@Override
	public final int getDataSourceType()
	{
		return getDataSource().getDataSourceType();
	}

	public final int getDataIndex()
	{
		// Only data source type 0 carries an index; every other type gives -1.
		if (getDataSourceType() == 0)
		{
			return getDataSource().getDataIndex();
		}
		return -1;
	}

	@Override
	public final void setFormula(java.lang.String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("formula");
		}
		if (Strings.areEqual(value, Strings.EMPTY))
		{
			throw new ArgumentException("Formula couldn't be empty", "formula");
		}
		// When the parent reports type 73, the type of the first value decides instead, so that
		// case needs at least one value in getValues().
		int type = parent.getType() == 73 ? getValues().get(0).getType() : parent.getType();
		FormulaParser2 parser = new FormulaParser2(value, this);
		if (TypeTraits.usesNumericFormula(type))
		{
			parser.parse(new NumericFormula());
		}
		else if (TypeTraits.usesTextFormula(type))
		{
			parser.parse(new TextFormula());
		}
		else
		{
			parser.parse(new GeneralFormula());
		}
	}

	final CellDataSource getDataSource()
	{
		return dataSource;
	}

	Cell(ChartElement parent)
	{
		super(parent);
		this.firstHandler = new CellHandler(this);
		// Two distinct handler objects: getHandler always returns the first, getCalculatedHandler
		// the second.
		this.secondHandler = new CellHandler(this);
		values = new CellValues(this);
		style = new CellStyle(this);
		// The data source is built from the parent element, not from this cell.
		dataSource = new CellDataTable(parent);
	}

	final ChartElement getOwner()
	{
		return parent;
	}
}
