package com.belvovio.redaction;

import com.belvovio.redaction.configuration.DocumentFormatConfiguration;
import com.belvovio.redaction.configuration.RedactorConfiguration;
import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IPreviewable;
import com.belvovio.redaction.integration.IRasterizableDocument;
import com.belvovio.redaction.integration.RedactionUtils;
import com.belvovio.redaction.internal.c.a.ms.System.IO.File;
import com.belvovio.redaction.internal.c.a.ms.System.IO.FileStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Path;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.options.SaveOptions;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 Represents the redactor.
*/
public final class Redactor implements IPreviewable, Closeable
{
	/**
	 * Null when a constructor without a settings argument was used; loadDocument passes it on as
	 * is.
	 */
	private RedactorSettings settings;
	private RedactorSettings getSettings()
	{
		return this.settings;
	}

	private void setSettings(RedactorSettings value)
	{
		this.settings = value;
	}

	/**
	 * Set by a constructor. Every apply, save and preview call reads it, and close disposes it.
	 */
	private DocumentRedactor loadedDocument;
	final DocumentRedactor getLoadedDocument()
	{
		return this.loadedDocument;
	}

	final void setLoadedDocument(DocumentRedactor value)
	{
		this.loadedDocument = value;
	}

	/**
	 * Format is found from the path and the stream content. The path is kept so save(SaveOptions)
	 * can derive an output file name.
	 */
	public Redactor(String filePath) throws Exception
	{
		FileStream stream = File.openRead(filePath);
		try
		{
			DocumentFormatConfiguration format = detectFormat(stream, Path.getExtension(filePath));
			setLoadedDocument(loadDocument(stream, new LoadOptions(), format, filePath));
			getLoadedDocument().setDocumentPath(filePath);
		}
		finally
		{
			// Runs even when detection or loading throws, so the stream opened from the path is
			// always disposed.
			if (stream != null)
				stream.dispose();
		}
	}

	/**
	 * No path is stored, so save() and save(SaveOptions) throw and only the stream overloads can
	 * write the result.
	 */
	public Redactor(InputStream document) throws Exception
	{
		Stream sink = Stream.fromInputStream(document);

		setLoadedDocument(loadDocument(sink, new LoadOptions(), detectFormat(sink, null), null));
	}

	public Redactor(String filePath, LoadOptions loadOptions) throws Exception
	{
		this(filePath, loadOptions, new RedactorSettings());
	}


	public Redactor(String filePath, LoadOptions loadOptions, RedactorSettings settings) throws Exception
	{
		// Must come before loading, because loadDocument reads getSettings() and hands it to the
		// format instance.
		setSettings(settings);

		FileStream stream = File.openRead(filePath);
		try
		{
			DocumentFormatConfiguration format = null;
			// A format configuration given in the options skips detection entirely.
			if (loadOptions == null || loadOptions.getDocumentFormatConfiguration() == null)
			{
				format = detectFormat(stream, Path.getExtension(filePath), loadOptions);
				setLoadedDocument(loadDocument(stream, loadOptions, format, filePath));
			}
			else
			{
				setLoadedDocument(loadDocument(stream, loadOptions, loadOptions.getDocumentFormatConfiguration(), filePath));
			}
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	public Redactor(InputStream document, LoadOptions loadOptions) throws Exception
	{
		this(document, loadOptions, new RedactorSettings());
	}

	public Redactor(InputStream document, LoadOptions loadOptions, RedactorSettings settings) throws Exception
	{
		setSettings(settings);

		Stream sink = Stream.fromInputStream(document);

		if (loadOptions == null || loadOptions.getDocumentFormatConfiguration() == null)
		{
			setLoadedDocument(loadDocument(sink, loadOptions, detectFormat(sink, null, loadOptions), null));
		}
		else
		{
			setLoadedDocument(loadDocument(sink, loadOptions, loadOptions.getDocumentFormatConfiguration(), null));
		}
	}

	private DocumentRedactor loadDocument(Stream sink, LoadOptions options, DocumentFormatConfiguration configuration, String path)
			throws Exception
	{
		LoadOptions loadOptions = options;

		if (loadOptions == null)
		{
			loadOptions = new LoadOptions();
		}

		// Precedence: the configuration argument, then the one in the options, then detection.
		DocumentFormatConfiguration format = configuration;
		if (configuration == null)
		{
			if (loadOptions.getDocumentFormatConfiguration() != null)
				format = loadOptions.getDocumentFormatConfiguration();
			else
				format = detectFormat(sink, null, loadOptions);
		}

		DocumentFormatInstance docInstance = DocumentFormatInstance.createInstance(format.getDocumentType());
		// The password reaches the instance before initialize and load run, so it is in effect
		// when the data is read.
		if (!StringExtensions.isNullOrEmpty(loadOptions.getPassword()))
			docInstance.setPassword(loadOptions.getPassword());

		// An explicit file type in the options wins over the path when telling the instance its
		// extension.
		if (isFileTypeSpecified(loadOptions))
			RedactionUtils.applyText(docInstance, loadOptions.getFileType().getExtension());
		else if (!StringExtensions.isNullOrEmpty(path))
			RedactionUtils.applyText(docInstance, Path.getExtension(path));

		docInstance.initialize(format, getSettings());
		docInstance.load(sink.toInputStream());

		// Rasterization happens when the caller asks for it or when the format itself demands it.
		if (loadOptions.getPreRasterize() || docInstance.getRequiresRasterization())
		{
			// The document is rasterized to PDF and the PDF is loaded instead
			IRasterizableDocument rasterDocument = Operators.as(docInstance, IRasterizableDocument.class);
			if (rasterDocument != null)
			{
				MemoryStream sinkHolder = new MemoryStream();
				rasterDocument.rasterize(sinkHolder.toOutputStream());
				sinkHolder.seek(0L, 0);
				String newPath = StringExtensions.EMPTY;
				if (!StringExtensions.isNullOrEmpty(path))
				{
					String dir = Path.getDirectoryName(path);
					newPath = Path.combine((StringExtensions.isNullOrEmpty(dir) ? StringExtensions.EMPTY : dir),
							StringExtensions.concat(Path.getFileNameWithoutExtension(path), ".pdf"));
				}
				// Fresh LoadOptions are used, so the caller's password, file type and
				// pre-rasterize flag do not apply to the PDF.
				return loadDocument(sinkHolder, new LoadOptions(),
						DocumentFormatInstance.getDefaultConfiguration().findFormat(".pdf"), newPath);
			}
			else
			{
				throw new DocumentFormatException(
						StringExtensions.format("This type of documents does not support rasterization."));
			}
		}

		// Reached only when no rasterization happened; the wrapper gets the same settings and path
		// as the load.
		DocumentRedactor loadedDocument = new DocumentRedactor();
		loadedDocument.setDocument(docInstance);
		loadedDocument.setSettings(getSettings());
		loadedDocument.setDocumentPath(path);

		return loadedDocument;
	}

	@Override
	public final void close()
	{
		// Null when no document was loaded.
		if (getLoadedDocument() != null)
			getLoadedDocument().dispose();
	}

	/**
	 * Detects the document format if file path is not specified.
	 *
	 * @param sink The stream that contain document's data.
	 * @return Found configuration object
	 * @throws Exception If the selected format is not supported.
	 */
	static DocumentFormatConfiguration detectFormat(Stream sink, String filePath) throws Exception
	{
		return detectFormat(sink, filePath, null);
	}

	/**
	 * Order: file type from the options, then the format findFormat gives for the path, then the
	 * stream content. Throws DocumentFormatException when all of them fail.
	 */
	static DocumentFormatConfiguration detectFormat(Stream sink, String filePath, LoadOptions loadOptions)
			throws Exception
	{
		DocumentFormatConfiguration result = null;
		// detecting using redaction options' file type
		if (isFileTypeSpecified(loadOptions))
		{
			result = findFormatByFileType(loadOptions.getFileType());
			// Null here means the file type's extension failed the check in findFormatByFileType,
			// so detection falls through to path and content.
			if (result != null)
				return result;
		}

		// detecting using file system
		RedactorConfiguration defaultConfiguration = DocumentFormatInstance.getDefaultConfiguration();
		if (!StringExtensions.isNullOrEmpty(filePath))
		{
			result = defaultConfiguration.findFormat(Path.getExtension(filePath));

			// trying to detect it by stream content when extension did not determine format
			if (result == null)
				result = detectFormatByContent(defaultConfiguration, sink);
		}
		else
		{
			// detecting using stream content
			result = detectFormatByContent(defaultConfiguration, sink);
		}

		if (result == null)
			throw new DocumentFormatException("The stream contains document, which format is not supported");
		else
			return result;
	}

	private static boolean isFileTypeSpecified(LoadOptions loadOptions)
	{
		return loadOptions != null && loadOptions.getFileType() != null && loadOptions.getFileType() != FileType.getUnknown();
	}

	/**
	 * Returns null for a null or empty extension, but throws when the extension matches
	 * no configured format.
	 */
	private static DocumentFormatConfiguration findFormatByFileType(FileType fileType) throws Exception
	{
		if (StringExtensions.isNullOrEmpty(fileType.getExtension()))
			return null;

		DocumentFormatConfiguration result = DocumentFormatInstance.getDefaultConfiguration()
				.findFormat(fileType.getExtension());
		if (result == null)
			throw new DocumentFormatException(
					StringExtensions.format("The specified file type '{0}' is not supported.", fileType.getFileFormat()));

		return result;
	}

	/**
	 * Tries the available formats in list order and takes the first whose binary check passes.
	 * setPosition(0L) is called before each check and after it, so every format starts from the same stream
	 * state.
	 */
	private static DocumentFormatConfiguration detectFormatByContent(RedactorConfiguration configuration, Stream sink)
			throws Exception
	{
		DocumentFormatConfiguration result = null;
		int index = 0;

		sink.setPosition(0L);
		do
		{
			DocumentFormatConfiguration cfg = configuration.getAvailableFormats().get(index);
			DocumentFormatInstance instance = DocumentFormatInstance.createInstance(cfg.getDocumentType());
			if (instance.performBinaryCheck(sink.toInputStream()))
				result = cfg;
			sink.setPosition(0L);

			index++;
		}
		while (index < configuration.getAvailableFormats().size() && result == null);

		return result;
	}

	/**
	 * Applies redaction to the document.
	 *
	 * @param redaction Redaction to apply.
	 * @return Redaction change log.
	 */
	public final RedactorChangeLog apply(Redaction redaction)
	{
		return getLoadedDocument().applyRedactions(new Redaction[] { redaction });
	}

	/**
	 * Applies redactions to the document.
	 *
	 * @param redactions Array of redactions to apply.
	 * @return Redaction change log.
	 */
	public final RedactorChangeLog apply(Redaction[] redactions)
	{
		return getLoadedDocument().applyRedactions(redactions);
	}

	/**
	 * Applies redactions to the document.
	 *
	 * @param redactionPolicy Redaction policy to apply.
	 * @return Redaction change log.
	 */
	public final RedactorChangeLog apply(RedactionPolicy redactionPolicy)
	{
		return getLoadedDocument().applyRedactions(redactionPolicy.getRedactions());
	}

	/**
	 * Saves the document to a file and returns path of redacted file. Saves to the PDF format,
	 * redacted file path is generated using appropriate suffix.
	 *
	 * @return The save path (automatically specified).
	 */
	public final String save() throws Exception
	{
		// Defaults: rasterized PDF output with the suffix added.
		SaveOptions saveOptions = new SaveOptions();
		saveOptions.setRasterizeToPDF(true);
		saveOptions.setAddSuffix(true);

		return save(saveOptions);
	}

	/**
	 * Saves the document to a file and returns path of redacted file. Path is generated based
	 * on redacted file path and save options.
	 *
	 * @param saveOptions The save options.
	 * @return The save path (automatically specified).
	 */
	public final String save(SaveOptions saveOptions) throws Exception
	{
		// A stream-loaded document has no path to derive an output name from.
		if (StringExtensions.isNullOrEmpty(getLoadedDocument().getDocumentPath()))
			throw new InvalidOperationException(
					"This document was opened from a stream and requires a stream to save it.");

		// Name is {0} from Path.getFileNameWithoutExtension, then "_" plus the suffix when AddSuffix is set, then ".pdf" or
		// the source's own ending. With suffix "X" and rasterizing, {1}{2} become "_X" and ".pdf".
		String path = Path.combine(Path.getDirectoryName(getLoadedDocument().getDocumentPath()),
				StringExtensions.format("{0}{1}{2}", Path.getFileNameWithoutExtension(getLoadedDocument().getDocumentPath()),
						saveOptions.getAddSuffix()
								? StringExtensions.concat("_", saveOptions.getRedactedFileSuffix())
								: StringExtensions.EMPTY,
						saveOptions.getRasterizeToPDF() == true
								? ".pdf"
								: Path.getExtension(getLoadedDocument().getDocumentPath())));

		// The whole output is produced in memory first; File.writeAllBytes is reached only after the save
		// succeeds.
		MemoryStream tempSink = new MemoryStream();
		try
		{
			save(tempSink.toOutputStream(), saveOptions);
			File.writeAllBytes(path, tempSink.toArray());
		}
		finally
		{
			if (tempSink != null)
				tempSink.dispose();
		}

		return path;
	}

	/**
	 * Saves the document to a stream.
	 *
	 * @param document The stream for saving.
	 */
	public final void save(OutputStream document) throws Exception
	{
		// Same defaults as save(): rasterized PDF with the suffix flag set.
		SaveOptions options = new SaveOptions();
		options.setRasterizeToPDF(true);
		options.setAddSuffix(true);

		getLoadedDocument().save(document, options);
	}

	/**
	 * Saves the redacted document to the stream with specified options.
	 *
	 * @param document The stream for saving.
	 * @param saveOptions Save options.
	 */
	public final void save(OutputStream document, SaveOptions saveOptions) throws Exception
	{
		getLoadedDocument().save(document, saveOptions);
	}

	/**
	 * Saves the redacted document to the stream with specified rasterization options.
	 *
	 * @param document The stream for saving.
	 * @param rasterizationOptions Rasterization options.
	 */
	public final void save(OutputStream document, RasterizationOptions rasterizationOptions) throws Exception
	{
		getLoadedDocument().save(document, rasterizationOptions);
	}

	/**
	 * Generates preview image for each page of the current document.
	 *
	 * @param previewOptions Preview generation options.
	 */
	@Override
	public final void generatePreview(PreviewOptions previewOptions) throws Exception
	{
		IPreviewable document = Operators.as(getLoadedDocument().getDocument(), IPreviewable.class);
		// Without page numbers every page is rendered; the options are given back unchanged.
		boolean allPages = !previewOptions.hasPageNumbers();
		if (allPages)
		{
			int[] pageNumbers = new int[document.getDocumentInfo().getPageCount()];
			for (int i = 0; i < pageNumbers.length; i++)
				pageNumbers[i] = i + 1;
			previewOptions.setPageNumbers(pageNumbers);
		}
		try
		{
			document.generatePreview(previewOptions);
		}
		finally
		{
			if (allPages)
				previewOptions.setPageNumbers(null);
		}
	}

	/**
	 * Gets information about the current document <related class="Redactor"/>.
	 *
	 * @return The information about the document.
	 */
	@Override
	public final IDocumentInfo getDocumentInfo() throws Exception
	{
		// Without access, the exception type tells whether a password was missing or was given and
		// wrong.
		if (getLoadedDocument().getDocument().isAccessGranted())
		{
			IPreviewable documentWithPreview = Operators.as(getLoadedDocument().getDocument(), IPreviewable.class);
			return new DocumentInfo(documentWithPreview.getDocumentInfo());
		}
		else if (StringExtensions.isNullOrEmpty(getLoadedDocument().getDocument().getPassword()))
		{
			throw new PasswordRequiredException();
		}
		else
		{
			throw new IncorrectPasswordException();
		}
	}
}
