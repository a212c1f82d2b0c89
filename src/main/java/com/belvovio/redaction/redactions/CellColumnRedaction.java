/*
 * Text redaction that replaces regex matches within one spreadsheet column. The filter names the
 * column and, optionally, a worksheet by index or by name; the index wins when both are set.
 * applyTo skips DrawBox replacement outright, then acts only on formats that expose the cells API.
 * It uses the column-only call when no sheet is named and the sheet-specific call otherwise, and
 * every outcome is returned as a log entry.
 */
package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.ICellularFormatInstance;
import com.belvovio.redaction.internal.c.a.ms.System.Int32;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

import java.util.regex.Pattern;

/**
 * Cell redaction operation for table columns (Excel worksheet columns).
 */
public class CellColumnRedaction extends TextRedaction
{
    /**
     * MultiPart text redaction pattern.
     */
    public final Pattern getPattern()
    {
        // Converts the stored Regex on each call rather than keeping a Pattern.
        return Regex.toPattern(getRegex());
    }
    final Regex getRegex()
    {
        return regex;
    }
    
    private void setRegex(Regex value)
    {
        regex = value;
    }

    private Regex regex;

    /**
     * Filter for column selection.
     */
    public final CellFilter getFilter()
    {
        return filter;
    }
    
    private void setFilter(CellFilter value)
    {
        filter = value;
    }

    private CellFilter filter;

    public String getDescription() {
        // The sheet part shows the index when it is set and the name otherwise, which is null if
        // never assigned.
        return StringExtensions.format("{0} (replacing \"{1}\" with filter [\"{2}\"::\"{3}\"])",
            super.getDescription(),
            getRegex(),
            getFilter().hasWorkSheetIndex() ? Int32.toString(getFilter().getWorkSheetIndex()) : getFilter().getWorkSheetName(),
            getFilter().getColumnIndex());
    }
    
    /**
     * Initializes a new instance of the {@link CellColumnRedaction} class.
     * @param filter Filter for column selection.
     * @param expression Regex the text should match.
     * @param actionOptions Replacement action options.
     */
    public CellColumnRedaction(CellFilter filter, Pattern expression, ReplacementOptions actionOptions)
    {     
        // Converts the Pattern, then delegates to the Regex-based constructor.
        this(filter, Regex.fromPattern(expression), actionOptions);
    }
    
    CellColumnRedaction(CellFilter filter, Regex regex, ReplacementOptions actionOptions)
    {
        // The base class keeps the action options, which applyTo later reads for the action type
        // and the replacement text.
        super(actionOptions);
        this.setRegex(regex);
        this.setFilter(filter);
    } 

    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        // Checked before the format test, so DrawBox is skipped even for formats that support
        // cells.
        if (this.getActionOptions().getActionType() == ReplacementType.DrawBox)
        {
            return new RedactorLogEntry(this, 
                RedactionResult.skipped("DrawBox replacement is not supported!"));
        }
        final ICellularFormatInstance cellularFormat = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(formatInstance, ICellularFormatInstance.class);
        if (cellularFormat != null)
        {
            // Without a sheet index, the name is tested with StringExtensions.isNullOrEmpty. A passing name uses the
            // overload that takes no sheet argument.
            if (!this.getFilter().hasWorkSheetIndex() &&
                StringExtensions.isNullOrEmpty(this.getFilter().getWorkSheetName()))
            {
                // Reached only when neither an index nor a non-empty name is set, so no sheet is
                // passed.
                return new RedactorLogEntry(this,
                    cellularFormat.replaceInColumn(Regex.toPattern(getRegex()),
                        this.getActionOptions().getReplacement(), this.getFilter().getColumnIndex()));
            }
            else
            {
                // The index wins over the name. With index 2 and name "Data", sheet 2 is used and
                // the name is never looked up.
                int sheetIndex = this.getFilter().hasWorkSheetIndex() ?
                    this.getFilter().getWorkSheetIndex() :
                    cellularFormat.getSheetIndex(this.getFilter().getWorkSheetName());

                return new RedactorLogEntry(this,
                    cellularFormat.replaceInColumn(Regex.toPattern(getRegex()),
                        this.getActionOptions().getReplacement(), this.getFilter().getColumnIndex(), sheetIndex));
            }
        }
        else
        {
            // Formats without the cells API yield a skipped entry instead of an error.
            return new RedactorLogEntry(this,
                RedactionResult.skipped("This format does not support cells API"));
        }
    }    
}
