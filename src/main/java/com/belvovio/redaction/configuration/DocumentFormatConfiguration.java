/*
 * Describes one document format: a comma-separated list of file extensions, the handler class that
 * processes it, and a string property map that starts empty. supportsExtension splits the filter
 * on commas and compares each entry with the requested extension, ignoring case, so ".PDF" matches
 * a filter of ".pdf,.txt".
 */
package com.belvovio.redaction.configuration;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

public class  DocumentFormatConfiguration
{
	public final String getExtensionFilter()
	{
		return extensionFilter;
	}

	public final void setExtensionFilter(String value)
	{
		extensionFilter = value;
	}

	private String extensionFilter;


	public final Class getDocumentType()
	{
		return documentType;
	}

	public final void setDocumentType(Class value)
	{
		documentType = value;
	}

	private Class documentType;


	public final void  setProperties(Dictionary<String, String> properties){this.properties = properties;}

	private Dictionary<String, String> properties;

	/**
	 Initializes a new instance of the [DocumentFormatConfiguration] class.
	*/
		public  DocumentFormatConfiguration()
		{
			setProperties(new Dictionary<String, String>());
		}

	/**
	 Check is that file extension is supported.
	*/
	public final boolean  supportsExtension(String fileExtension)
	{
		// A null or empty filter matches no extension, so the method returns false.
		if (!StringExtensions.isNullOrEmpty(getExtensionFilter()))
		{
			for (String ext : StringExtensions.split(getExtensionFilter(), ',')) {
				if (StringExtensions.compare(fileExtension, ext, true) == 0)
				{
					return true;
				}
			}
		}
		return false;
	}
}
