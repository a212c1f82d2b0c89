/*
 * Turns an integer load-format code into its name for display. Codes are sparse and grouped (20 to
 * 27, 50 to 55, 60 to 65). Code 63 is the one MarkdownLoadOptions sets.
 */
package com.belvovio.redaction.internal.document;

/**
* Describes the load formats supported when loading a document.
*/
public final class LoadFormat
{
	public static String toString(int loadFormat)
	{
		switch (loadFormat)
		{
			case 0:
				return "Auto";
			case 8:
				return "MsWorks";
			case 10:
				return "Doc";
			case 11:
				return "Dot";
			case 12:
				return "DocPreWord60";
			case 20:
				return "Docx";
			case 21:
				return "Docm";
			case 22:
				return "Dotx";
			case 23:
				return "Dotm";
			case 24:
				return "FlatOpc";
			case 25:
				return "FlatOpcMacroEnabled";
			case 26:
				return "FlatOpcTemplate";
			case 27:
				return "FlatOpcTemplateMacroEnabled";
			case 30:
				return "Rtf";
			case 31:
				return "WordML";
			case 50:
				return "Html";
			case 51:
				return "Mhtml";
			case 52:
				return "Mobi";
			case 53:
				return "Chm";
			case 54:
				return "Azw3";
			case 55:
				return "Epub";
			case 60:
				return "Odt";
			case 61:
				return "Ott";
			case 62:
				return "Text";
			case 63:
				return "Markdown";
			case 64:
				return "Pdf";
			case 65:
				return "Xml";
			case 255:
				return "Unknown";
			// Any code not listed gets this message, which differs from the "Unknown" returned for
			// the explicit code 255.
			default:
				return "Unknown LoadFormat value.";
		}
	}
}
