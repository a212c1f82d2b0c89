package com.belvovio.redaction.redactions;

/**
 * Cell filter used to redact whole columns.
 */
public class CellFilter
{
    /**
     * Index of column which is not set.
     */
    public static final int NoIndex = -1;
    /**
     * Name of worksheet to redact.
     * If worksheet index is set, the property is ignored.
     */
    public final String getWorkSheetName()
    {
        return workSheetName;
    }
    
    public final void setWorkSheetName(String value)
    {
        workSheetName = value;
    }
    
    private String workSheetName;

    /**
     * Index of worksheet to redact.
     */
    public final int getWorkSheetIndex()
    {
        return workSheetIndex;
    }
    
    /**
     * Sets worksheet index to redact.
     */
    public final void setWorkSheetIndex(int value)
    {
        workSheetIndex = value;
    }
    
    /**
     * The index field alone decides hasWorkSheetIndex. The name is consulted only when it equals
     * NoIndex.
     */
    private int workSheetIndex;

    /**
     * Checks whether worksheet index is set (is not {@link #NoIndex}).
     * If so, WorkSheetName property is ignored.
     */
    public final boolean hasWorkSheetIndex()
    {
        // Only -1 counts as unset. Any other negative value is treated as a set index.
        return this.getWorkSheetIndex() != NoIndex;
    }

    /**
     * Index of column to redact.
     */
    public final int getColumnIndex()
    {
        return columnIndex;
    }
    
    /**
     * Sets index of column to redact.
     */
    public final void setColumnIndex(int value)
    {
        columnIndex = value;
    }
    
    private int columnIndex;

    /**
     * Initializes a new instance of the {@link CellFilter} class.
     */
    public CellFilter()
    {
        // A new filter has no sheet index and column -1, and its sheet name is null until set.
        this.setWorkSheetIndex(NoIndex);
        this.setColumnIndex(NoIndex);
    }
}
