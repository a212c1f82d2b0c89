/*
 * Maps a CellColumnRedaction to and from a cellColumnRedaction XML element. The element holds a
 * mandatory regular expression, a replacement, and an optional column index, worksheet index and
 * worksheet name that together form a CellFilter. A missing or unparsable index becomes -1. Write
 * leaves out a column index of -1, and read turns that absence back into -1.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Int32;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.redactions.CellColumnRedaction;
import com.belvovio.redaction.redactions.CellFilter;
import com.belvovio.redaction.redactions.ReplacementOptions;

import java.util.regex.Pattern;

class CellColumnRedactionSerializer extends RedactionElementSerializer
{
	@Override
	public String getElementName()
	{
		return "cellColumnRedaction";
	}

	@Override
	public Type getType()
	{
		return Operators.typeOf(CellColumnRedaction.class);
	}

	@Override
	public Redaction read(XmlElement element) throws BelvoVioRedactionException
	{
		String expr = element.getAttribute("regularExpression");

		if (StringExtensions.isNullOrEmpty(expr))
			throw new BelvoVioRedactionException(
					"CellColumnRedaction is missing its mandatory attribute: regular expression.");

		String replacement = element.getAttribute("replacement");

		// the parsed value is returned through a one-element array
		int[] parsedColumnIndex = { 0 };
		// When tryParse reports failure, whatever it left in the array is discarded and -1 is
		// used, so columnIndex="abc" gives -1.
		boolean columnParseFailed = !Int32.tryParse(element.getAttribute("columnIndex"), parsedColumnIndex);
		int columnIndex = parsedColumnIndex[0];
		if (columnParseFailed)
			columnIndex = -1;

		int[] parsedWorkSheetIndex = { 0 };
		boolean workSheetParseFailed = !Int32.tryParse(element.getAttribute("worksheetIndex"), parsedWorkSheetIndex);
		int workSheetIndex = parsedWorkSheetIndex[0];
		if (workSheetParseFailed)
			workSheetIndex = -1;

		// The attribute is spelled wokrsheetName both here and in write, and the two must stay
		// identical for a name to be read back.
		String workSheetName = element.getAttribute("wokrsheetName");

		CellFilter filter = new CellFilter();
		filter.setWorkSheetName(workSheetName);
		// A worksheet name takes precedence: the index is used only when the name is null or empty, otherwise it
		// is -1.
		filter.setWorkSheetIndex(StringExtensions.isNullOrEmpty(workSheetName) ? workSheetIndex : -1);
		filter.setColumnIndex(columnIndex);

		// Pattern.compile throws PatternSyntaxException for an invalid expression, so a non-empty
		// but malformed pattern still fails the read.
		return new CellColumnRedaction(filter, Pattern.compile(expr), new ReplacementOptions(replacement));
	}

	@Override
	public void write(XmlElement element, Redaction redaction)
	{
		CellColumnRedaction redactionInfo = (CellColumnRedaction) redaction;

		element.setAttribute("regularExpression", redactionInfo.getPattern().toString());
		element.setAttribute("replacement", redactionInfo.getActionOptions().getReplacement());
		// A column index of -1 means no column, so the attribute is omitted and read restores -1
		// from its absence.
		if (redactionInfo.getFilter().getColumnIndex() != -1)
			element.setAttribute("columnIndex", Int32.toString(redactionInfo.getFilter().getColumnIndex()));
		if (redactionInfo.getFilter().hasWorkSheetIndex())
			element.setAttribute("worksheetIndex", Int32.toString(redactionInfo.getFilter().getWorkSheetIndex()));
		// An empty name is not written, which on read leaves the worksheet index in force instead
		// of forcing it to -1.
		if (!StringExtensions.isNullOrEmpty(redactionInfo.getFilter().getWorkSheetName()))
			element.setAttribute("wokrsheetName", redactionInfo.getFilter().getWorkSheetName());
	}
}
