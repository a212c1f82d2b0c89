package com.belvovio.redaction.internal.document;

/// <summary>
/// Represents save options for OOXML save formats.
/// </summary>
public class OoxmlSaveOptions extends SaveOptions {

    /// <summary>
    /// Gets the specifying file format for save options.
    /// </summary>
    @Override
    public int getSaveFormat()
    {
        return saveFormat;
    }
    private int saveFormat;

    public OoxmlSaveOptions()
    {
        // Save format 20 is the default.
        this(20);
    }
    /**
     * Compression level and Zip64 mode start at 0. The format is validated last, and an invalid
     * one throws IllegalArgumentException.
     */
    public OoxmlSaveOptions(int saveFormat)
    {
        setCompressionLevel(0);
        setZip64Mode(0);
        setValidSaveFormat(saveFormat);
    }


    private void setValidSaveFormat(int value)
    {
        // Only save formats 20 through 27 are accepted.
        switch (value)
        {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                saveFormat = value;
                break;
            default:
                throw new java.lang.IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    /// <summary>
    /// Gets or sets a password to be used for document encryption on save.
    /// </summary>
    public String getPassword()
    {
        return password;
    }
    public void setPassword(String value)
    {
        password = value;
    }
    private String password;

    /// <summary>
    /// Sets the Word version OOXML is compliant with. Default value is 0.
    /// </summary>
    public void setCompliance(int value)
    {
        // Only 0, 1 and 2 are accepted; other values throw IllegalStateException. Any accepted
        // value, even the default 0, marks compliance as explicitly applied.
        switch (value)
        {
            case 0: setComplianceVersion(0);
            break;
            case 1: setComplianceVersion(1);
            break;
            case 2: setComplianceVersion(2);
            break;
            default: throw new IllegalStateException("Unknown OOXML version value.");
        }
    }

    private int compliance = 0;

    public  boolean getKeepLegacyControlChars()
    {
        return keepLegacyControlChars;
    }
    private boolean keepLegacyControlChars;

    /// <summary>
    /// Gets or sets the deflate compression level.
    /// </summary>
    /// <remarks>
    /// The default is 0.
    /// </remarks>
    public int getCompressionLevel()
    {
        return compressionLevel;
    }
    public void setCompressionLevel(int value)
    {
        compressionLevel = value;
    }
    private int compressionLevel;

    /// <summary>
    /// Gets or sets the Zip64 support mode for the new file's Zip structure.
    /// </summary>
    public int getZip64Mode()
    {
        return zip64Mode;
    }
    public void setZip64Mode(int value)
    {
        zip64Mode = value;
    }
    private int zip64Mode;

    /// <summary>
    /// Gets the details of digital signature applied to Word Open XML file
    /// </summary>
    public DigitalSignatureDetails getDigitalSignatureDetails()
    {
        return digitalSignatureDetails;
    }
    private DigitalSignatureDetails digitalSignatureDetails;


    /// <summary>
    /// Gets the OOXML compliance version.
    /// </summary>
    final int getCompliance()
    {
        return compliance;
    }
    private void setComplianceVersion(int value)
    {
        compliance = value;
        // This flag tells an explicit 0 apart from the untouched default 0.
        complianceApplied = true;
    }

    /// <summary>
    /// Specifies whether the document shall write the custom XML parts.
    /// </summary>
    final boolean isPreserveCustomXml()
    {
        return preserveCustomXml;
    }
    private boolean preserveCustomXml = true;

    /// <summary>
    /// Specifies whether the document shall write the document information parts.
    /// </summary>
    final boolean isWriteDocProperties()
    {
        return writeDocProperties;
    }
    private boolean writeDocProperties = true;

    /// <summary>
    /// Specifies whether the document shall write the thumbnail parts.
    /// </summary>
    final boolean isWriteThumbnail()
    {
        return writeThumbnail;
    }
    private boolean writeThumbnail = true;

    /// <summary>
    /// Specifies whether the document shall write the embedded fonts via dedicated part.
    /// </summary>
    final boolean isEmbedFonts()
    {
        return embedFonts;
    }
    private boolean embedFonts = true;

    /// <summary>
    /// Specifies whether the document shall write the core document properties.
    /// </summary>
    final boolean isWriteCoreProperties()
    {
        return writeCoreProperties;
    }
    private boolean writeCoreProperties = true;


    /// <summary>
    /// Whether the compliance was set explicitly.
    /// </summary>
    final boolean isComplianceApplied()
    {
        return complianceApplied;
    }
    private boolean complianceApplied;

    /// <summary>
    /// Private property specifying strict compliance of saved document to
    /// OOXML standard
    /// </summary>
    final boolean isStrictFormat()
    {
        return strictFormat;
    }

    final void setStrictFormat(boolean value)
    {
        strictFormat = value;
    }
    /**
     * Strict format is on unless turned off.
     */
    private boolean strictFormat = true;

}
