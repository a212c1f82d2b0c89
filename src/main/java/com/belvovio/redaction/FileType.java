package com.belvovio.redaction;

/**
 * Represents a file type: its format name and its extension (with the leading dot). Each type is
 * a single instance, so types are compared with ==.
 */
public final class FileType
{
	private final String fileFormat;
	private final String extension;

	private FileType(String fileFormat, String extension)
	{
		this.fileFormat = fileFormat;
		this.extension = extension;
	}

	/**
	 * Gets the file format description.
	 */
	public final String getFileFormat()
	{
		return fileFormat;
	}

	/**
	 * Gets the file extension with its leading dot, or an empty string for an unknown type.
	 */
	public final String getExtension()
	{
		return extension;
	}

	@Override
	public String toString()
	{
		return fileFormat + (extension.isEmpty() ? "" : " (" + extension + ")");
	}

	private static final FileType Unknown = new FileType("Unknown", "");

	/**
	 * Unknown (type not known).
	 */
	public static FileType getUnknown()
	{
		return Unknown;
	}

	private static final FileType PDF = new FileType("Portable Document Format", ".pdf");

	/**
	 * Portable Document Format (.pdf).
	 */
	public static FileType getPDF()
	{
		return PDF;
	}

	private static final FileType DOC = new FileType("Word 97-2003 Document", ".doc");

	/**
	 * Word 97-2003 Document (.doc).
	 */
	public static FileType getDOC()
	{
		return DOC;
	}

	private static final FileType DOT = new FileType("Word 97-2003 Template", ".dot");

	/**
	 * Word 97-2003 Template (.dot).
	 */
	public static FileType getDOT()
	{
		return DOT;
	}

	private static final FileType DOCX = new FileType("Word Document", ".docx");

	/**
	 * Word Document (.docx).
	 */
	public static FileType getDOCX()
	{
		return DOCX;
	}

	private static final FileType DOCM = new FileType("Word Macro-Enabled Document", ".docm");

	/**
	 * Word Macro-Enabled Document (.docm).
	 */
	public static FileType getDOCM()
	{
		return DOCM;
	}

	private static final FileType DOTX = new FileType("Word Template", ".dotx");

	/**
	 * Word Template (.dotx).
	 */
	public static FileType getDOTX()
	{
		return DOTX;
	}

	private static final FileType DOTM = new FileType("Word Macro-Enabled Template", ".dotm");

	/**
	 * Word Macro-Enabled Template (.dotm).
	 */
	public static FileType getDOTM()
	{
		return DOTM;
	}

	private static final FileType RTF = new FileType("Rich Text Format", ".rtf");

	/**
	 * Rich Text Format (.rtf).
	 */
	public static FileType getRTF()
	{
		return RTF;
	}

	private static final FileType ODT = new FileType("OpenDocument Text", ".odt");

	/**
	 * OpenDocument Text (.odt).
	 */
	public static FileType getODT()
	{
		return ODT;
	}

	private static final FileType OTT = new FileType("OpenDocument Text Template", ".ott");

	/**
	 * OpenDocument Text Template (.ott).
	 */
	public static FileType getOTT()
	{
		return OTT;
	}

	private static final FileType TXT = new FileType("Plain Text Document", ".txt");

	/**
	 * Plain Text Document (.txt).
	 */
	public static FileType getTXT()
	{
		return TXT;
	}

	private static final FileType HTML = new FileType("HyperText Markup Language", ".html");

	/**
	 * HyperText Markup Language (.html).
	 */
	public static FileType getHTML()
	{
		return HTML;
	}

	private static final FileType MD = new FileType("Markdown", ".md");

	/**
	 * Markdown (.md).
	 */
	public static FileType getMD()
	{
		return MD;
	}

	private static final FileType CSV = new FileType("Comma Separated Values", ".csv");

	/**
	 * Comma Separated Values (.csv).
	 */
	public static FileType getCSV()
	{
		return CSV;
	}

	private static final FileType TAB = new FileType("Tab Separated Values", ".tab");

	/**
	 * Tab Separated Values (.tab).
	 */
	public static FileType getTAB()
	{
		return TAB;
	}

	private static final FileType TSV = new FileType("Tab Separated Values", ".tsv");

	/**
	 * Tab Separated Values (.tsv).
	 */
	public static FileType getTSV()
	{
		return TSV;
	}

	private static final FileType XLS = new FileType("Excel 97-2003 Workbook", ".xls");

	/**
	 * Excel 97-2003 Workbook (.xls).
	 */
	public static FileType getXLS()
	{
		return XLS;
	}

	private static final FileType XLSX = new FileType("Excel Workbook", ".xlsx");

	/**
	 * Excel Workbook (.xlsx).
	 */
	public static FileType getXLSX()
	{
		return XLSX;
	}

	private static final FileType XLSM = new FileType("Excel Macro-Enabled Workbook", ".xlsm");

	/**
	 * Excel Macro-Enabled Workbook (.xlsm).
	 */
	public static FileType getXLSM()
	{
		return XLSM;
	}

	private static final FileType XLTX = new FileType("Excel Template", ".xltx");

	/**
	 * Excel Template (.xltx).
	 */
	public static FileType getXLTX()
	{
		return XLTX;
	}

	private static final FileType XLTM = new FileType("Excel Macro-Enabled Template", ".xltm");

	/**
	 * Excel Macro-Enabled Template (.xltm).
	 */
	public static FileType getXLTM()
	{
		return XLTM;
	}

	private static final FileType XLT = new FileType("Excel 97-2003 Template", ".xlt");

	/**
	 * Excel 97-2003 Template (.xlt).
	 */
	public static FileType getXLT()
	{
		return XLT;
	}

	private static final FileType XLSB = new FileType("Excel Binary Workbook", ".xlsb");

	/**
	 * Excel Binary Workbook (.xlsb).
	 */
	public static FileType getXLSB()
	{
		return XLSB;
	}

	private static final FileType ODS = new FileType("OpenDocument Spreadsheet", ".ods");

	/**
	 * OpenDocument Spreadsheet (.ods).
	 */
	public static FileType getODS()
	{
		return ODS;
	}

	private static final FileType OTS = new FileType("OpenDocument Spreadsheet Template", ".ots");

	/**
	 * OpenDocument Spreadsheet Template (.ots).
	 */
	public static FileType getOTS()
	{
		return OTS;
	}

	private static final FileType NUMBERS = new FileType("Numbers Spreadsheet", ".numbers");

	/**
	 * Numbers Spreadsheet (.numbers).
	 */
	public static FileType getNUMBERS()
	{
		return NUMBERS;
	}

	private static final FileType PPT = new FileType("PowerPoint 97-2003 Presentation", ".ppt");

	/**
	 * PowerPoint 97-2003 Presentation (.ppt).
	 */
	public static FileType getPPT()
	{
		return PPT;
	}

	private static final FileType PPTX = new FileType("PowerPoint Presentation", ".pptx");

	/**
	 * PowerPoint Presentation (.pptx).
	 */
	public static FileType getPPTX()
	{
		return PPTX;
	}

	private static final FileType ODP = new FileType("OpenDocument Presentation", ".odp");

	/**
	 * OpenDocument Presentation (.odp).
	 */
	public static FileType getODP()
	{
		return ODP;
	}

	private static final FileType GIF = new FileType("Graphics Interchange Format", ".gif");

	/**
	 * Graphics Interchange Format (.gif).
	 */
	public static FileType getGIF()
	{
		return GIF;
	}

	private static final FileType BMP = new FileType("Bitmap Image File", ".bmp");

	/**
	 * Bitmap Image File (.bmp).
	 */
	public static FileType getBMP()
	{
		return BMP;
	}

	private static final FileType PNG = new FileType("Portable Network Graphic", ".png");

	/**
	 * Portable Network Graphic (.png).
	 */
	public static FileType getPNG()
	{
		return PNG;
	}

	private static final FileType JPEG = new FileType("JPEG Image", ".jpeg");

	/**
	 * JPEG Image (.jpeg).
	 */
	public static FileType getJPEG()
	{
		return JPEG;
	}

	private static final FileType JP2 = new FileType("JPEG 2000 Image", ".jp2");

	/**
	 * JPEG 2000 Image (.jp2).
	 */
	public static FileType getJP2()
	{
		return JP2;
	}

	private static final FileType TIFF = new FileType("Tagged Image File Format", ".tiff");

	/**
	 * Tagged Image File Format (.tiff).
	 */
	public static FileType getTIFF()
	{
		return TIFF;
	}
}
