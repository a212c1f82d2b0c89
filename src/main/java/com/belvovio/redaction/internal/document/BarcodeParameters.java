/*
 * Holds barcode field settings as plain fields written through setters. Twelve settings, including
 * sizes, colours, rotation and scaling, are kept as raw strings with no parsing or validation, and
 * five flags are booleans. Fields stay null or false until their setter is called.
 */
package com.belvovio.redaction.internal.document;

public class BarcodeParameters
{
    public void setBarcodeType(final String value)
    {
        this.barcodeType = value;
    }
	
    public void setBarcodeValue(final String value)
    {
        this.barcodeValue = value;
    }
	
    /**
     * Stored verbatim as text. Nothing here checks that it is numeric or within any range.
     */
    public void setSymbolHeight(final String value)
    {
        this.symbolHeight = value;
    }
	
    public void setForegroundColor(final String value)
    {
        this.foregroundColor = value;
    }
	
    public void setBackgroundColor(final String value)
    {
        this.backgroundColor = value;
    }
	
    public void setSymbolRotation(final String value)
    {
        this.symbolRotation = value;
    }
	
    public void setScalingFactor(final String value)
    {
        this.scalingFactor = value;
    }
	
    public void setPosCodeStyle(final String value)
    {
        this.posCodeStyle = value;
    }
	
    public void setCaseCodeStyle(final String value)
    {
        this.caseCodeStyle = value;
    }
	
    public void setErrorCorrectionLevel(final String value)
    {
        this.errorCorrectionLevel = value;
    }
	
    public void setDisplayText(final boolean value)
    {
        this.displayText = value;
    }
	
    public void setAddStartStopChar(final boolean value)
    {
        this.addStartStopChar = value;
    }
	
    public void setFixCheckDigit(final boolean value)
    {
        this.fixCheckDigit = value;
    }
	
    public void setPostalAddress(final String value)
    {
        this.postalAddress = value;
    }
	
    /**
     * Despite the getter-style name, this is a setter for the bookmark flag.
     */
    public void isBookmark(final boolean value)
    {
        this.bookmark = value;
    }
	
    public void setFacingIdentificationMark(final String value)
    {
        this.facingIdentificationMark = value;
    }
	
    /**
     * Also a setter despite its name; it writes the usPostalAddress flag.
     */
    public void isUSPostalAddress(final boolean value)
    {
        this.usPostalAddress = value;
    }
    
    /**
     * No value is checked or copied on assignment, so whatever string a caller passes, including
     * null, is stored as is.
     */
    private String barcodeType;
    private String barcodeValue;
    private String symbolHeight;
    private String foregroundColor;
    private String backgroundColor;
    private String symbolRotation;
    private String scalingFactor;
    private String posCodeStyle;
    private String caseCodeStyle;
    private String errorCorrectionLevel;
    private boolean displayText;
    private boolean addStartStopChar;
    private boolean fixCheckDigit;
    private String postalAddress;
    private boolean bookmark;
    private String facingIdentificationMark;
    private boolean usPostalAddress;
}
