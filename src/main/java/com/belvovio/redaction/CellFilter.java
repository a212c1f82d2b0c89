/*
 * Holds the worksheet and column that a cell redaction targets, with NoIndex (-1) marking an index
 * as unset.
 */
package com.belvovio.redaction;

public class CellFilter
{
    public static final int NoIndex = -1;
    private String workSheetName;
    public final String getWorkSheetName()
    {
        return this.workSheetName;
    }
    public final void setWorkSheetName(String value)
    {
        this.workSheetName = value;
    }

    private int workSheetIndex;
    public final int getWorkSheetIndex()
    {
        return this.workSheetIndex;
    }
    public final void setWorkSheetIndex(int value)
    {
        this.workSheetIndex = value;
    }

    /**
     * Only -1 counts as unset, so any other value, including other negatives, is taken as a chosen
     * sheet.
     */
    public final boolean hasWorkSheetIndex()
    {
        return this.getWorkSheetIndex() != NoIndex;
    }

    private int columnIndex;
    public final int getColumnIndex()
    {
        return this.columnIndex;
    }
    public final void setColumnIndex(int value)
    {
        this.columnIndex = value;
    }

    /**
     * Both indexes start as NoIndex. A new filter has no sheet index, and its column stays -1
     * until it is set.
     */
    public CellFilter()
    {
        this.setWorkSheetIndex(NoIndex);
        this.setColumnIndex(NoIndex);
    }
}
