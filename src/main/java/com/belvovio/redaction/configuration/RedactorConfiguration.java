package com.belvovio.redaction.configuration;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.util.Iterator;
import java.util.List;

/**
 Redactor configuration to define supported document formats & their handlers
*/
public class  RedactorConfiguration
{
	/**
	 List of available document formats with their handlers and properties.
	*/
	public final List<DocumentFormatConfiguration> getAvailableFormats()
	{
		// The default configuration adds its formats through this list.
		return GenericList.toJavaList(getDocumentFormats());
	}

	final GenericList<DocumentFormatConfiguration> getDocumentFormats()
	{
		return documentFormats;
	}
	private void setDocumentFormats(GenericList<DocumentFormatConfiguration> value)
	{
		documentFormats = value;
	}
	private GenericList<DocumentFormatConfiguration> documentFormats;

	/**
	 Initializes a new instance of the [RedactorConfiguration] class.
	*/
	@Deprecated
	public  RedactorConfiguration()
	{
		setDocumentFormats(new GenericList<DocumentFormatConfiguration>());
	}

	/**
	 Search available formats to find requested
	@param fileExtension Requested file extension
	@return Document format instance or null
	*/
	public final DocumentFormatConfiguration findFormat(String fileExtension)
	{
		// Formats are tried in list order and the first whose filter accepts the extension wins.
		// An extension listed under two formats therefore resolves to the earlier one.
		Iterator iterator = getDocumentFormats().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				DocumentFormatConfiguration format = (DocumentFormatConfiguration) iterator.next();
				if (format.supportsExtension(fileExtension))
					return format;
			}
			return null;
		}
		finally
		{
			// Runs on every exit, including an early return of a match.
			if (Operators.isInstance(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}
}
