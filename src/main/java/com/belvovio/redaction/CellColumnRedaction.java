/*
 * Replaces text matching a regular expression in one column of a sheet-based format. The filter
 * picks the column and, optionally, the worksheet. applyTo first turns away the DrawBox action
 * type. It then needs the format to implement ICellularFormatInstance, hands the replacement to it
 * and wraps the result in a log entry.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.ao;
import com.belvovio.redaction.internal.c.a.ms.d.i.a.e;

import java.util.regex.Pattern;

public class CellColumnRedaction extends TextRedaction
{
    private e regex;
    public final Pattern getPattern()
    {
        return e.h(getRegex());
    }

    final e getRegex()
    {
        return this.regex;
    }
    private void setRegex(e value)
    {
        this.regex = value;
    }

    private CellFilter filter;
    public final CellFilter getFilter()
    {
        return this.filter;
    }
    private void setFilter(CellFilter value)
    {
        this.filter = value;
    }

    public CellColumnRedaction(CellFilter filter, Pattern regEx, ReplacementOptions options)
    {
        this(filter, e.a(regEx), options);
    }

    CellColumnRedaction(CellFilter filter, e regEx, ReplacementOptions options)
    {
        super(options);
        setRegex(regEx);
        setFilter(filter);
    }

    @Override
    public RedactionLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        // action type 1 is DrawBox
        if (getActionOptions().getActionType() == 1)
            return new RedactionLogEntry(this, RedactionResult.skipped("DrawBox replacement is not supported!"));

        ICellularFormatInstance instance = com.belvovio.redaction.internal.c.a.ms.c.c.as(formatInstance, ICellularFormatInstance.class);
        if (instance != null)
        {
            // With neither a sheet index nor a sheet name set, the overload without a sheet is
            // called, and which sheets it covers is left to the format instance.
            if (!getFilter().hasWorkSheetIndex() && ao.isNullOrEmpty(getFilter().getWorkSheetName()))
                return new RedactionLogEntry(this,
                        instance.replaceInColumn(e.h(getRegex()), getActionOptions().getReplacement(), getFilter().getColumnIndex()));
        
            // An index wins over a name. A filter with index 2 and name "Data" uses sheet 2, and
            // the name is looked up only when the index is NoIndex.
            int sheet = getFilter().hasWorkSheetIndex()
                    ? getFilter().getWorkSheetIndex() : instance.getSheetIndex(getFilter().getWorkSheetName());

            return new RedactionLogEntry(this, instance.replaceInColumn(e.h(getRegex()),
                    getActionOptions().getReplacement(), getFilter().getColumnIndex(), sheet));        
        }
        else
        {
            return new RedactionLogEntry(this, RedactionResult.skipped("This format does not support cells API"));
        }

    }
}
