/*
 * Holds the list of document formats the redactor knows and finds the one that handles a given
 * file extension. getInstance builds one shared configuration on first use, adding five formats,
 * each an extension filter paired with a document type class. findFormat walks that list in the
 * order the formats were added and returns the first one whose supportsExtension accepts the
 * extension.
 */
package com.belvovio.redaction;

import java.util.Iterator;
import java.util.List;

public class RedactorConfiguration
{
	private static RedactorConfiguration instance = null;
	
	private com.belvovio.redaction.internal.c.a.ms.d.a.a.l<DocumentFormatConfiguration> _formats;
	
	public final List<DocumentFormatConfiguration> getAvailableFormats()
	{
		return com.belvovio.redaction.internal.c.a.ms.d.a.a.l.g(getFormatsInternal());
	}
	
	final com.belvovio.redaction.internal.c.a.ms.d.a.a.l<DocumentFormatConfiguration> getFormatsInternal()
	{
		return _formats;
	}
	
	private void setFormatsInternal(com.belvovio.redaction.internal.c.a.ms.d.a.a.l<DocumentFormatConfiguration> value)
	{
		_formats = value;
	}

	/**
	 * Starts with an empty format list; formats are only added through the package-level
	 * getFormatsInternal, as getInstance does.
	 */
	public RedactorConfiguration()
	{
		setFormatsInternal(new com.belvovio.redaction.internal.c.a.ms.d.a.a.l<DocumentFormatConfiguration>());
	}

	/**
	 * First match wins, so if two formats ever accepted the same extension, the one added earlier
	 * would be returned; when none accepts it, the result is null.
	 */
	public final DocumentFormatConfiguration findFormat(String extension)
	{
		Iterator iterator = getFormatsInternal().iterator();
		try
		{
			while (iterator.hasNext())
			{
				DocumentFormatConfiguration format = (DocumentFormatConfiguration) iterator.next();
				if (format.supportsExtension(extension))
					return format;
			}

			return null;
		}
		finally
		{
			// Disposable iterators must be released once the search is done
			if (com.belvovio.redaction.internal.c.a.ms.c.c.is(iterator, com.belvovio.redaction.internal.c.a.ms.d.M.class))
				((com.belvovio.redaction.internal.c.a.ms.d.M) iterator).dispose();
		}
	}

	public static RedactorConfiguration getInstance()
	{
		// The shared configuration is built only on the first call; later calls return the stored
		// object without adding formats again.
		if (instance == null)
		{
			RedactorConfiguration configuration = new RedactorConfiguration();
			DocumentFormatConfiguration pdfFormat = new DocumentFormatConfiguration();
			// Each filter is one comma-separated string of extensions with leading dots, and every
			// format gets its own document type class.
			pdfFormat.setExtensionFilter(".pdf");
			pdfFormat.setDocumentType(U.class);
			configuration.getFormatsInternal().addItem(pdfFormat);
			
			DocumentFormatConfiguration ppFormat = new DocumentFormatConfiguration();
			ppFormat.setExtensionFilter(".odp,.pptx,.ppt,.pptm,.pps,.ppsm,.ppsx");
			ppFormat.setDocumentType(ag.class);
			configuration.getFormatsInternal().addItem(ppFormat);

			DocumentFormatConfiguration wordFormat = new DocumentFormatConfiguration();
			wordFormat.setExtensionFilter(".docx,.doc,.odt,.rtf");
			wordFormat.setDocumentType(at.class);
			configuration.getFormatsInternal().addItem(wordFormat);

			DocumentFormatConfiguration cellFormat = new DocumentFormatConfiguration();
			cellFormat.setExtensionFilter(".xlsx,.xlsm,.xls,.xlsb,.ods,.csv");
			cellFormat.setDocumentType(p.class);
			configuration.getFormatsInternal().addItem(cellFormat);

			DocumentFormatConfiguration imageFormat = new DocumentFormatConfiguration();
			imageFormat.setExtensionFilter(".jpg,.jpeg,.bmp,.png,.gif,.tiff,.tif");
			imageFormat.setDocumentType(F.class);
			configuration.getFormatsInternal().addItem(imageFormat);

			// The field is assigned only after all five formats are added, so the stored instance
			// is complete when it becomes visible.
			instance = configuration;
		}

		return instance;
	}
}
