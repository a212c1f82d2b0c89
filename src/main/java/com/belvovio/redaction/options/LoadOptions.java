package com.belvovio.redaction.options;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.configuration.DocumentFormatConfiguration;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 * Options to pass when opening a document.
 */
public class LoadOptions
{	
	/**
     * File type to load as; specify unknown to consider the default document format.
     */
    public final FileType getFileType()
    {
        return fileType;
    }
    /**
     * Unlike the constructor, the setter stores null as given.
     */
    public final void setFileType(FileType value)
    {
        fileType = value;
    }
    private FileType fileType;

    /**
     * The password for opening an encrypted document.
     * Set this to null if the document is not encrypted or if document format does not support encryption.
     */
    public final String getPassword()
    {
        return password;
    }
    public final void setPassword(String value)
    {
        password = value;
    }
    private String password;
    
    /**
     * Allows configure format specific options for document.
     */
    public final DocumentFormatConfiguration getDocumentFormatConfiguration()
    {
        return documentFormatConfiguration;
    }
    public final void setDocumentFormatConfiguration(DocumentFormatConfiguration value)
    {
		documentFormatConfiguration = value;
    }
    private DocumentFormatConfiguration documentFormatConfiguration;

    /**
     * Gets a value indicating whether document will be "pre-rasterized" before actual redaction.
     * May be useful for complex documents where Redactor may miss some tables or text blocks.
     * false by default.
     */
    public final boolean getPreRasterize()
    {
        return preRasterize;
    }
    public final void setPreRasterize(boolean value)
    {
        preRasterize = value;
    }
    private boolean preRasterize;

    /**
     * Initializes a new instance of the {@link LoadOptions} class.
     */
    public LoadOptions()
    {
        // Delegates with FileType unknown, so the default document format is considered.
        this(FileType.getUnknown());
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class with specified file type to load as.
     * @param fileType File type to load as.
     */
    public LoadOptions(FileType fileType)
    {
        // A null file type becomes unknown here, so a fresh instance never reports a null file
        // type.
        this.setFileType(fileType == null ? FileType.getUnknown() : fileType);
        // Uses the same password default that LoadOptions(boolean) passes along.
        this.setPassword(StringExtensions.EMPTY);
        this.setPreRasterize(false);
		// No format-specific configuration is set. Use the three-argument constructor or the
		// setter to supply one.
		this.setDocumentFormatConfiguration(null);
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class with password.
     * @param password Document password.
     */
    public LoadOptions(String password)
    {
        this(password, false, null);
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class with flag to "pre-rasterize" document.
     * @param preRasterize If true - will produce "pre-rasterization" before actual document process.
     */
    public LoadOptions(boolean preRasterize)
    {
        // Uses the same password default as LoadOptions(FileType).
        this(StringExtensions.EMPTY, preRasterize, null);
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class with password and flag to "pre-rasterize" document.
     * @param password Document password.
     * @param preRasterize If true - will produce "pre-rasterization" before actual document process.
     */
    public LoadOptions(String password, boolean preRasterize)
    {
        // This overload always loads as unknown and leaves the format configuration null. It
        // matches the three-argument form called with null.
        this.setFileType(FileType.getUnknown());
        this.setPassword(password);
        this.setPreRasterize(preRasterize);
		this.setDocumentFormatConfiguration(null);
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class with password and flag to "pre-rasterize" document.
     * Allows configure format specific options for document.
     * @param password Document password.
     * @param preRasterize If true - will produce "pre-rasterization" before actual document process.
     * @param documentFormatConfiguration Allows configure format specific options for document.
     */
    public LoadOptions(String password, boolean preRasterize, DocumentFormatConfiguration documentFormatConfiguration)
    {
        // No overload takes both a file type and a password. Set the type with setFileType
        // afterwards.
        this.setFileType(FileType.getUnknown());
        this.setPassword(password);
        this.setPreRasterize(preRasterize);
		this.setDocumentFormatConfiguration(documentFormatConfiguration);
    }
}
