package com.belvovio.redaction.internal.document;

/// <summary>
/// Allows to specify page extraction settings.
/// </summary>
public class PageExtractOptions
{

    /// <summary>
    /// Specifies whether to update the starting page number of the extracted document.
    /// The default is true.
    /// </summary>
    public boolean getUpdatePageStartingNumber() {
        return updatePageStartingNumber;
    }
    public  void setUpdatePageStartingNumber(boolean value)
    {
        updatePageStartingNumber = value;
    }
    /**
     * The field alone would default to false; the constructor sets it to true to match the
     * documented default.
     */
    private boolean updatePageStartingNumber;


    /// <summary>
    /// Specifies whether to unlink and convert the PAGES and NUMPAGES fields to static text.
    /// The default is true.
    /// </summary>
    public  boolean getUnlinkPagesNumberFields() {
        return unlinkPagesNumberFields;
    }
    public  void setUnlinkPagesNumberFields(boolean value)
    {
        unlinkPagesNumberFields = value;
    }
    private boolean unlinkPagesNumberFields;

    /**
     * Both options start true, as documented. The field defaults alone would leave them false.
     */
    public PageExtractOptions()
    {
        this.setUpdatePageStartingNumber(true);
        this.setUnlinkPagesNumberFields(true);
    }

}
