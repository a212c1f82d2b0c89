/*
 * Holds the settings used when saving a redacted document. The rasterization state lives in a
 * RasterizationOptions object created by the no-argument constructor, and the RasterizeToPDF
 * accessors only read and write its enabled flag. The two-argument constructor chains to the first
 * one so that this object exists before it is switched.
 */
package com.belvovio.redaction.options;

/**
 * Options of saving a redacted document: rasterization to PDF, file name suffix and
 * word-processing options.
 */

public class SaveOptions
{
	public static final String SaveSuffix = "Redacted";
	
	private String _redactedFileSuffix;
	/**
	 * False by default; only the two-argument constructor turns it on, and only for a non-empty
	 * suffix.
	 */
	private boolean _addSuffix;
	private RasterizationOptions _rasterization;
	private WordprocessingSaveOptions _wordprocessingSaveOptions;
	
	public final boolean getAddSuffix()
	{
		return _addSuffix;
	}
	
	public final void setAddSuffix(boolean value)
	{
		_addSuffix = value;
	}
	
	/**
	 * Falls back to the constant when the stored value is null or empty; for example, new
	 * SaveOptions() stores an empty suffix, so this returns "Redacted".
	 */
	public final String getRedactedFileSuffix()
	{
		return com.belvovio.redaction.internal.c.a.ms.System.StringExtensions.isNullOrEmpty(_redactedFileSuffix) ? SaveSuffix : _redactedFileSuffix;
	}
	
	public final void setRedactedFileSuffix(String value)
	{
		_redactedFileSuffix = value;
	}
	
	public final boolean getRasterizeToPDF()
	{
		return getRasterization().getEnabled();
	}
	
	public final void setRasterizeToPDF(boolean value)
	{
		getRasterization().setEnabled(value);
	}
	
	public final RasterizationOptions getRasterization()
	{
		return _rasterization;
	}
	
	/**
	 * Called only from the constructor, so callers change rasterization through the object
	 * returned by getRasterization.
	 */
	private void setRasterization(RasterizationOptions value)
	{
		_rasterization = value;
	}

	/**
	 * Options for DOCX, DOT, DOCM and DOTM output; null leaves the document's own compliance.
	 */
	public final WordprocessingSaveOptions getWordprocessingSaveOptions()
	{
		return _wordprocessingSaveOptions;
	}

	public final void setWordprocessingSaveOptions(WordprocessingSaveOptions value)
	{
		_wordprocessingSaveOptions = value;
	}

	public SaveOptions()
	{
		this._redactedFileSuffix = com.belvovio.redaction.internal.c.a.ms.System.StringExtensions.EMPTY;
		setRasterization(new RasterizationOptions());
	}
	
	public SaveOptions(boolean rasterizeToPdf, String redactedFileSuffix)
	{
		// Must run first, because setRasterizeToPDF goes through getRasterization, which stays
		// null until the default constructor has set it.
		this();
		setRasterizeToPDF(rasterizeToPdf);

		// A null or empty suffix leaves AddSuffix false and the stored suffix empty, so (true, "")
		// only turns on rasterization.
		if (!com.belvovio.redaction.internal.c.a.ms.System.StringExtensions.isNullOrEmpty(redactedFileSuffix))
		{
			setAddSuffix(true);
			setRedactedFileSuffix(redactedFileSuffix);
		}
	}
}
