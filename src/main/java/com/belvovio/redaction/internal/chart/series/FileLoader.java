/*
 * Loads a workbook from a stream into a shared LoadContext by working out a numeric format code
 * and handing the stream to the reader for that code. load stores the file name and stream,
 * resolves the options and makes the stream seekable; detectFormat then picks the code from the
 * leading eight bytes, and falls back to the load options, a content sniff, and finally the file
 * name or a separator scan. Each branch calls beginFormat before its reader, because beginFormat
 * sets the context's format, session state and worksheet loading. Compound and package containers
 * are opened and dispatched again by their inner entries. After most readers, load clears an
 * unused password, updates an older extended object model and completes the rows of sheets of type
 * 1.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.cells.engine.model.runtime.system.io.TextWriter;
import com.belvovio.redaction.internal.cells.engine.model.runtime.system.PathUtils;
import com.belvovio.redaction.internal.cells.engine.model.runtime.system.io.DataStream;
import com.belvovio.redaction.internal.cells.engine.model.runtime.system.io.FileInfo;
import com.belvovio.redaction.internal.cells.engine.model.runtime.system.io.MemoryStream;
import com.belvovio.redaction.internal.cells.engine.model.runtime.system.io.HeaderReader;
import com.belvovio.redaction.internal.cells.engine.model.runtime.system.BinaryUtils;
import com.belvovio.redaction.internal.cells.engine.model.util.streams.StreamWrapper;
import com.belvovio.redaction.internal.cells.engine.model.util.streams.PathHelper;
import com.belvovio.redaction.internal.cells.engine.model.zip.ZipArchive;

/*
 * The low-level file loader that performs format-specific loading functionalities.
 */
class FileLoader
{
	/**
	 * Detected format code, where 255 means not known yet; detectFormat resets it to 255 before
	 * each detection.
	 */
	private int format = 255;
	private String fileName;
	private DataStream dataStream;
	private LoadOptions2 loadOptions;
	private LoadContext context;
	/**
	 * Set when an encrypted container was opened or a reader reports encryption; if it is still
	 * false after loading, load clears the context's password.
	 */
	private boolean encrypted = false;
	/**
	 * Separator kept by detectFormat only for semicolon-separated data, otherwise -1; loadText
	 * uses it only for code 1.
	 */
	private int separator = -1;

	FileLoader(LoadContext context)
	{
		this.context = context;
	}

	/**
	 * loadCompoundDocument can call this again for an inner Package stream, which reuses the same
	 * fields and context.
	 */
	void load(String fileName, DataStream stream, LoadOptions2 loadOptions) throws Exception
	{
		this.fileName = fileName;
		this.dataStream = stream;

		if (!dataStream.canSeek())
			dataStream = StreamWrapper.wrap(stream);

		context.setFileName(fileName);
		// A null loadOptions becomes a default LoadOptions2, so later code never checks it for
		// null; detectFormat reads the load format from it, so this must come before detection.
		this.loadOptions = (loadOptions == null) ? new LoadOptions2() : loadOptions;

		// Make sure that we have a seekable stream to read from.
		prepareStream();

		detectFormat();

		// The stream is too short to hold a signature.
		if (dataStream.getLength() < 8)
		{
			// Check whether it is an empty file.
			if (dataStream.getLength() == 0)
			{
				// An empty stream with no detected code is treated as code 6 and only begins
				// loading, leaving an empty workbook with no reader run.
				beginFormat((format == 255) ? 6 : format, false);
				return;
			}

			// Formats that may be loaded from a short stream.
			switch (format)
			{
				// These codes may be shorter than eight bytes and fall through to the main
				// dispatch below.
				case 1:
				case 11:
				case 13:
				case 54:
				case 258:
				case 259:
				case 261:
				case 262:
				case 322:
				case 513:
					break;
				default:
					// Any other code on a short stream begins loading, then throws unless a
					// warning callback exists; with one, it warns and returns an empty workbook.
					beginFormat(format, false);
					if (this.loadOptions.getWarningCallback() == null)
						throw new LoadException(4, "Unsupported file format");
					this.loadOptions.getWarningCallback().warning(new LoadWarning(4, "Unsupported file format"));
					return;
			}
		}

		switch (format)
		{
			case 1:
			case 11:
			case 30:
			case 515:
				loadText(format);
				break;
			case 5:
				loadCompoundDocument();
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 14:
			case 16:
			case 55:
			case 56:
			case 60:
			case 62:
			case 775:
				loadFromPackage(dataStream);
				break;
			case 12:
			case 771:
				beginFormat(format, true);
				new OpenXmlReader(context, this.loadOptions).read(dataStream);
				break;
			case 15:
				beginFormat(15, true);
				new LegacyWorkbookReader().read(dataStream, context, this.loadOptions);
				break;
			case 17:
				beginFormat(17, true);
				new ExcelReader(context, this.loadOptions).read(dataStream);
				break;
			case 21:
			case 28:
			case 54:
			case 258:
			case 259:
			case 261:
			case 262:
			case 322:
				// These codes all begin as code 6, while the detected code is still passed on to
				// CsvLoader.
				beginFormat(6, false);
				// This loader gets the prepared stream and the resolved options. The return
				// skips the post-load steps below.
				new CsvLoader(context).load(fileName, dataStream, this.loadOptions, format);
				return;
			case 22:
				beginFormat(22, true);
				Biff5Reader loader22 = new Biff5Reader(context, this.loadOptions, 5);
				loader22.read(dataStream);
				// The reader is disposed right after reading; like the other return branches, this
				// skips the password reset and row completion below.
				loader22.dispose();
				return;
			case 23:
			case 24:
			case 25:
				// The legacy codes are read into a separate context and reloaded through
				// loadFromPackage.
				loadByFormat(dataStream, format);
				return;
			case 51:
				beginFormat(6, false);
				new DelimitedLoader(context).load(dataStream, this.loadOptions);
				break;
			case 57:
				beginFormat(format, true);
				new OdsReader(context, this.loadOptions).read(dataStream);
				break;
			case 59:
				beginFormat(59, true);
				new BiffReader(context, this.loadOptions).read(dataStream);
				break;
			case 513:
				beginFormat(513, false);
				new StreamImporter(context).load(fileName, dataStream, this.loadOptions);
				return;
			case 777:
				beginFormat(format, true);
				new MarkupDocumentReader(context, this.loadOptions).read(dataStream);
				break;
			case 784:
				beginFormat(format, true);
				new ItsfReader(context, this.loadOptions).read(dataStream);
				break;
			default:
				// Code 255 and any unlisted code throw here, even when a warning callback is set.
				throw new LoadException(4,
						"This file's format is not supported or you don't specify a correct format.");
		}

		if (!encrypted)
			context.getSettings().setPassword(null);

		ObjectModel objectModel = context.getWorksheets().getObjectModel();
		// Only an extended model below version 15 is updated.
		if (objectModel.getVersion() < 15 && objectModel.isExtended())
			((ExtendedModel)objectModel).update();

		for (SheetEntry sheetEntry : context.getWorksheets())
		{
			if (sheetEntry.getType() == 1)
				sheetEntry.getCells().rows.complete();
		}

		context.setLoadState((LoadState) null);
	}

	/**
	 * Imports codes 1, 11, 30 and 515 into the first worksheet, starting at row 0, column 0.
	 */
	private void loadText(int format) throws Exception
	{
		beginFormat(format, true);

		// Take the encoding from text load options, or set up the separator and region.
		CharBuffer buffer = null;
		// If the options object is a CharBuffer, it is used as given, and its encoding is fixed in
		// the settings only when auto-encoding is off.
		if (loadOptions instanceof CharBuffer)
		{
			buffer = (CharBuffer) loadOptions;
			if (!buffer.autoEncoding)
				context.getSettings().setEncoding(buffer.getEncoding());
		}
		else
		{
			buffer = new CharBuffer();
			// Every code except 1 gets a tab separator; code 1 uses the separator kept by
			// detectFormat, or the CharBuffer default when that is -1.
			if (format != 1)
				buffer.setSeparator('\t');
			else if (separator != -1)
				buffer.setSeparator((char) separator);
			if (!context.getSettings().defaultRegion)
				buffer.setRegion(context.getSettings().getRegion());
		}

		// Import to the first worksheet.
		TextWriter writer;
		// With auto-encoding the TextWriter gets no encoding; otherwise it uses the one from the
		// buffer.
		if (buffer.autoEncoding)
			writer = new TextWriter(dataStream);
		else
			writer = new TextWriter(dataStream, buffer.getEncoding());

		switch (format)
		{
			case 30:
				new ExcelTextWriter().importData(writer, context.getWorksheets().getSheet(0).getCells(), 0, 0, buffer);
				break;
			case 515:
				// Code 515 reads the raw stream, not the writer, so the encoding chosen above does
				// not apply.
				new CsvWriter().importData(dataStream, context.getWorksheets().getSheet(0).getCells(), 0, 0);
				break;
			default:
				TextExporter.importData(writer, context.getWorksheets().getSheet(0).getCells(), 0, 0, buffer);
				break;
		}
	}

	/**
	 * Opens the stream as a compound document and dispatches on which root stream exists.
	 */
	private void loadCompoundDocument() throws Exception
	{
		CompoundDocument compoundDoc = null;
		try
		{
			compoundDoc = new CompoundDocument(dataStream);
		}
		catch (LoadException ex)
		{
			// With a warning callback, a parse failure becomes a warning and an empty code 5
			// workbook; without one, it is raised as a corruption error.
			if (loadOptions.getWarningCallback() != null)
			{
				LoadWarning warning = new LoadWarning(18, "File is corrupted");
				loadOptions.getWarningCallback().warning(warning);
				beginFormat(5, false);
				return;
			}
			else
				throw new LoadException(18, "File is corrupted");
		}

		// A document flagged as corrupted still loads after the warning, unless there is no
		// callback.
		if (compoundDoc.corrupted)
		{
			if (loadOptions.getWarningCallback() == null)
				throw new LoadException(18, "File is corrupted");
			LoadWarning warning = new LoadWarning(18, "File is corrupted");
			loadOptions.getWarningCallback().warning(warning);
		}

		// The document has no root storage.
		if (compoundDoc.getRoot() == null)
		{
			if (loadOptions.getWarningCallback() != null)
			{
				LoadWarning warning = new LoadWarning(18,
						"File is corrupted");
				loadOptions.getWarningCallback().warning(warning);
				beginFormat(5, false);
				return;
			}
			else
			{
				throw new LoadException(18, "File is corrupted");
			}
		}

		// Root streams are checked in a fixed order, so EncryptionInfo wins over any workbook
		// stream and Workbook wins over WORKBOOK and Book. A Package stream is loaded again
		// through load, with full detection.
		if (compoundDoc.getRoot().getStream("EncryptionInfo") != null)
		{
			loadEncrypted(compoundDoc);
		}
		else if (compoundDoc.getRoot().getStream("Workbook") != null)
		{
			loadOleEntry(compoundDoc, "Workbook", true);
		}
		else if (compoundDoc.getRoot().getStream("WORKBOOK") != null)
			loadOleEntry(compoundDoc, "WORKBOOK", true);
		else if (compoundDoc.getRoot().getStream("Book") != null)
			loadOleStream(compoundDoc, "Book");
		else if (compoundDoc.getRoot().getStream("WordDocument") != null)
			throw new LoadException(4, "This is a word doc file.");
		else if (compoundDoc.getRoot().getStream("PowerPoint Document") != null)
			throw new LoadException(4, "This is a PowerPoint file.");
		else if (compoundDoc.getRoot().getStream("Package") != null)
			load(fileName, compoundDoc.getRoot().getStream("Package"), loadOptions);
		else if (compoundDoc.getRoot().getStream("EncryptedPackage") != null)
			throw new LoadException(19,
					"Permission is required to open this file.");
		else
			throw new LoadException(4,
					"This file's format is not supported or you don't specify a correct format.");
	}

	/**
	 * Reads a legacy record stream for codes 23, 24 or 25 into a fresh LoadContext and saves that
	 * workbook as code 6 into a memory stream. It then restores the original context and loads the
	 * saved package into it.
	 */
	private void loadByFormat(DataStream dataStream, int format) throws Exception
	{
		LoadContext context = new LoadContext();
		LoadContext originalContext = this.context;
		// Swapping this.context makes beginFormat and the readers below set up the temporary
		// context, not the caller's.
		this.context = context;

		beginFormat(format, true);
		LegacyBiffReader headerReader = null;

		switch (format)
		{
			case 23:
				headerReader = new LegacyBiffReader(context, loadOptions, 4);
				break;
			case 24:
				headerReader = new Biff3Reader(context, loadOptions, 3);
				break;
			case 25:
				headerReader = new Biff2Reader(context, loadOptions, 2);
				break;
		}

		if (headerReader == null)
			return;

		headerReader.read(dataStream);
		headerReader.dispose();

		MemoryStream stream = TempFileFactory.getInstance().createStream();
		try
		{
			context.save(stream, 6);
			// The stream is rewound after saving so loadFromPackage reads it from the start.
			stream.seek(0, 0);

			this.context = originalContext;
			loadFromPackage(stream);

			// A first sheet still named Sheet1 is renamed from the file name, cut at its first dot
			// and to at most 31 characters; for example, the name part sales.q1.xls gives sales.
			if (!PathUtils.isNullOrEmpty(this.fileName) && "Sheet1".equals(this.context.getWorksheets().getSheet(0).getName()))
			{
				String name = PathHelper.getFileName(this.fileName);
				int ndx = name.indexOf('.');
				if (ndx != -1)
					name = name.substring(0, 0 + ndx);
				if (name.length() > 31)
					name = name.substring(0, 31);
				this.context.getWorksheets().getSheet(0).setName(name);
			}
		}
		finally
		{
			if (stream != null)
				stream.close();
		}
	}


	/**
	 * Peeks six bytes of the named stream, seeks back so the reader starts at offset 0, and picks
	 * a reader from them.
	 */
	private void loadOleStream(CompoundDocument compoundDoc, String streamName) throws Exception
	{
		DataStream stream = compoundDoc.getRoot().getStream(streamName);
		byte[] header = new byte[6];
		stream.read(header, 0, header.length);
		stream.seek(0 - header.length, 1);
		// Only the first four of the six header bytes form this integer; the default branch checks
		// all six.
		int format = BinaryUtils.toInt32(header, 0);

		switch (format)
		{
			case 0x40009:
				loadByFormat(stream, 25);
				break;
			case 0x60209:
				loadByFormat(stream, 24);
				break;
			case 0x60409:
				loadByFormat(stream, 23);
				break;
			default:
				// BOF record 0x0809 of length 16 with version 0x0600.
				if (header[0] == 0x09 && header[1] == 0x08 && header[2] == 0x10 && header[3] == 0x00 && header[4] == 0x00 && header[5] == 0x06)
					loadOleEntry(compoundDoc, streamName, false);
				else
				{
					// The stream is removed from the root before LegacyLoader reads it, and
					// afterwards the source document is cleared, so this compound document is not
					// kept on the worksheets.
					compoundDoc.getRoot().remove(streamName);
					beginFormat(22, true);
					LegacyLoader loader = new LegacyLoader(context, loadOptions, 7);
					loader.compoundDocument = compoundDoc;
					loader.read(stream);

					EmbeddedStreamLoader.loadMetadata(compoundDoc, context.getWorksheets());
					loader.complete();
					context.getWorksheets().setSourceDocument((CompoundDocument) null);
					loader.dispose();
				}
				break;
		}
	}

	/**
	 * With preParse, an empty entry gives an empty code 5 workbook, and header bytes 4 and 5 equal
	 * to 0x00 and 0x05 send the entry to loadOleStream. That method calls back here with preParse
	 * false, so the two cannot loop.
	 */
	private void loadOleEntry(CompoundDocument compoundDoc, String dir, boolean preParse) throws Exception
	{
		if (preParse)
		{
			DataStream stream = compoundDoc.getRoot().getStream(dir);
			if (stream.getLength() == 0)
			{
				beginFormat(5, false);
				return;
			}

			byte[] header = new byte[6];
			stream.read(header, 0, header.length);
			stream.seek(0 - header.length, 1);

			if (header[4] == 0x00 && header[5] == 0x05)
			{
				loadOleStream(compoundDoc, dir);
				return;
			}
		}

		beginFormat(5, true);

		// With filter flags of exactly 0x800000, only metadata is read and the whole document is
		// kept as the source; otherwise EmbeddedStreamLoader reads the entry.
		if (loadOptions.getFilter().getFlags() == 0x800000)
		{
			EmbeddedStreamLoader.loadMetadata(compoundDoc, context.getWorksheets());
			context.getWorksheets().setSourceDocument(compoundDoc);
		}
		else
		{
			EmbeddedStreamLoader loader = new EmbeddedStreamLoader(context, loadOptions, 8);
			loader.read(compoundDoc, dir);
			// The document is kept as the source only when it was not found corrupted during
			// reading.
			if (!compoundDoc.corrupted)
				context.getWorksheets().setSourceDocument(compoundDoc);
			encrypted = loader.encrypted;
			loader.dispose();
		}
	}

	private void loadEncrypted(CompoundDocument compoundDoc) throws Exception
	{
		encrypted = true;
		DataStream stream = PasswordDecryptor.decrypt(compoundDoc, loadOptions.getPassword());

		// When decryption returns null, the context is set up as an empty code 6 workbook, as
		// beginFormat(6, false) would do, and nothing is read. The encrypted flag stays set, so
		// the password is kept.
		if (stream == null)
		{
			context.setFormat(6);
			context.sessionState = new SessionState(context, loadOptions, loadOptions.getMemorySetting());
			context.loadFlags = new LoadFlags(true);
			context.getWorksheets().beginLoad(65535, loadOptions.getWarningCallback());
			return;
		}

		EmbeddedStreamLoader.loadMetadata(compoundDoc, context.getWorksheets());
		loadFromPackage(stream);
		// The compound document is kept as the source only if its root still has entries.
		if (compoundDoc.getRoot().getCount() > 0)
			context.getWorksheets().sourceDocument = compoundDoc;
	}

	private void prepareStream() throws Exception
	{
		// Create seekable input stream from the specified input stream.
		if (!dataStream.canSeek())
			dataStream = StreamWrapper.wrap(dataStream);
		// If the stream is positioned at its end, rewind it.
		else if (dataStream.getLength() == dataStream.getPosition())
			dataStream.seek(0, 0);

		// An empty stream counts as one chunk with no total length recorded; otherwise, for
		// example, a 45,000,000-byte stream gives (45000000 + 20971519) / 20971520 = 3 chunks.
		if (dataStream.getLength() == 0)
		{
			MemoryGuard.setChunkCount(1);
			return;
		}

		// Number of 20 MB chunks, rounded up.
		MemoryGuard.setChunkCount((dataStream.getLength() + 20971519L) / 20971520L);
		MemoryGuard.setTotalLength(dataStream.getLength());
	}

	/**
	 * Each call replaces the session state and load flags. A format code of 6 therefore gets its
	 * final setup in loadFromPackage, once the inner code is known.
	 */
	private void beginFormat(int format, boolean pushWarnings)
	{
		this.context.setFormat(format);
		this.context.sessionState = new SessionState(this.context, this.loadOptions, loadOptions.getMemorySetting());
		this.context.loadFlags = new LoadFlags(true);

		// With pushWarnings false, worksheet loading always begins with 65535, whatever the code.
		if (pushWarnings == false)
		{
			this.context.getWorksheets().beginLoad(65535, loadOptions.getWarningCallback());
			return;
		}

		switch (format)
		{
			// For code 5 with pushWarnings true, beginLoad is not called at all.
			case 5:
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				this.context.getWorksheets().beginLoad(17, loadOptions.getWarningCallback());
				break;
			case 12:
			case 17:
				this.context.getWorksheets().beginLoad(65535, loadOptions.getWarningCallback());
				break;
			case 14:
			case 56:
			case 59:
			case 60:
			case 62:
			case 513:
				this.context.getWorksheets().beginLoad(49, loadOptions.getWarningCallback());
				break;
			case 16:
				this.context.getWorksheets().beginLoad(17, loadOptions.getWarningCallback());
				break;
			case 22:
			case 23:
			case 24:
			case 25:
				this.context.getWorksheets().beginLoad(65535, loadOptions.getWarningCallback());
				break;
			default:
				this.context.getWorksheets().beginLoad(65535, loadOptions.getWarningCallback());
				break;
		}
	}

	/**
	 * Opens the stream as a zip package, works out the inner format code and passes the archive to
	 * the matching reader.
	 */
	private void loadFromPackage(DataStream dataStream) throws Exception
	{
		PackageContext packageCtx = new PackageContext();
		packageCtx.reader = new ZipPackageReader();
		packageCtx.reader.open(dataStream);
		ZipArchive package1 = packageCtx.reader.archive;

		FormatInfo info = new FormatInfo();

		// If content types or manifest detection succeeds but leaves code 255, entry-based
		// detection fills it in.
		if (FormatDetector.detectFromContentTypes(package1, info) || FormatDetector.detectFromManifest(package1, info))
		{
			if (info.getFileFormat() == 255)
				FormatDetector.detectFromEntries(package1, info);
		}
		else
		{
			// Detect the format from well-known package entries.
			if (package1.indexOf("content.xml", true) != -1)
				FormatDetector.detectFromContent(info, package1);
			else if (package1.indexOf("index.xml", true) != -1)
				info.fileFormat = 56;
			else if (package1.indexOf("index.zip", true) != -1)
				info.fileFormat = 62;
			else if (package1.indexOf("index.zip", true) != -1)
				info.fileFormat = 62;
			else if (package1.indexOf("OFD.xml", true) != -1)
				info.fileFormat = 1029;
			else if (package1.indexOf(".iwpv2", true) != -1)
			{
				// An .iwpv2 entry marks code 62 as encrypted, which the dispatch below rejects.
				info.fileFormat = 62;
				info.encrypted = true;
			}
			else if (FormatDetector.isIndexPackage(package1))
				info.fileFormat = 62;
			else
				FormatDetector.detectFromEntries(package1, info);
		}

		// A code still at 255 begins with 65535 and then reaches the default branch, which throws.
		beginFormat(info.getFileFormat(), true);

		switch (info.getFileFormat())
		{
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				// The package context stays on the context after PackageLoader only when
				// keepPackage is set; codes 6 to 10 pass true to the loader, and code 16 passes
				// false.
				context.packageContext = packageCtx;
				PackageLoader.load(context, loadOptions, true);
				if (!loadOptions.keepPackage)
					context.packageContext = null;
				return;
			case 14:
			case 55:
			case 60:
				FlatXmlReader flatXmlReader = new FlatXmlReader(context, loadOptions);
				flatXmlReader.read(package1);
				encrypted = flatXmlReader.encrypted;
				return;
			case 16:
				context.packageContext = packageCtx;
				PackageLoader.load(context, loadOptions, false);
				if (!loadOptions.keepPackage)
					context.packageContext = null;
				return;
			case 56:
				new IndexReader(context, package1, loadOptions).read();
				return;
			case 62:
				if (info.encrypted)
					throw new LoadException(4, "Encrypted numbers file is not supported");
				new ZipIndexReader(context, package1, loadOptions).read();
				return;
			case 775:
				BinaryNumbersReader numbersReader = new BinaryNumbersReader(context, loadOptions);
				numbersReader.read(package1);
				encrypted = numbersReader.encrypted;
				return;
			default:
				// For a known code, the message shows the extension without its first character;
				// code 255 gives the message with no suffix.
				String tag = (info.getFileFormat() == 255) ? null :
						FormatDetector.getExtension(info.getFileFormat(), null);
				throw new LoadException(4,
						(tag == null) ? "Unsupport file format." : "Unsupport file format: " + tag.substring(1));
		}
	}

	/**
	 * Most paths leave the stream at the position it had on entry, because the eight-byte
	 * signature read is undone by seeking back.
	 */
	private void detectFormat() throws Exception
	{
		format = 255;

		// The stream is too short to hold a signature.
		if (dataStream.getLength() < 8)
		{
			// For a short stream, an explicit load format wins, an empty stream falls back to the
			// extension, and anything else becomes code 1.
			if (loadOptions.getLoadFormat() != 0)
				format = mapLoadFormat(loadOptions.getLoadFormat());
			else if (dataStream.getLength() == 0)
				format = FormatDetector.getFormatByExtension(FileInfo.getExtension(fileName), 255);
			else
				format = 1;
			return;
		}

		// Detect the format based on the file content.
		HeaderReader reader = new HeaderReader(dataStream);
		long sign = reader.readInt64();
		// The low 16 bits of the signature pick among the record-stream codes below.
		int shortSign = (int)(sign & 0xffff);
		dataStream.seek(0 - 8, 1);

		// Compound document.
		if (sign == -2226271756974174256L)
		{
			// A compound signature on a stream shorter than 64 bytes returns with code 255 and
			// skips options and extension checks, so load later throws.
			if (dataStream.getLength() < 64)
				return;

			format = 5;
		}
		else if ((sign & 0xffffffffL) == 0x4034b50)
		{
			// Package file.
			format = 6;
		}
		else if ((sign & 0xffffffffL) == 0x46445025)        // "%PDF"
		{
			format = 13;
		}
		else if ((sign & 0xffffffffL) == 0x46535449)        // "ITSF"
		{
			format = 784;
		}
		else
		{
			switch (shortSign)
			{
				case 0x0009:
					format = 25;
					break;
				case 0x0209:
					format = 24;
					break;
				case 0x0409:
					format = 23;
					break;
				case 0x0809:
					format = 22;
					return;
				default:
					if (FormatDetector.matchesSignature(dataStream, reader))
						format = 777;
					break;
			}
		}

		if (format != 255)
			return;

		// Use the format requested in the load options.
		if (loadOptions.getLoadFormat() != 0 && loadOptions.getLoadFormat() != 254)
		{
			format = mapLoadFormat(loadOptions.getLoadFormat());
			return;
		}

		if (loadOptions.getLoadFormat() == 254)
			format = FormatDetector.detectFromPrefix(StreamScanner.readPrefix(dataStream));
		else
		{
			switch (FormatSniffer.sniff(dataStream, reader, sign))
			{
				case 1:
					format = 51;
					break;
				case 2:
					format = 12;
					break;
				case 3:
					format = 17;
					break;
				case 4:
					format = 59;
					break;
				case 5:
					format = 15;
					break;
				case 6:
					format = 28;
					break;
				case 7:
					format = 513;
					break;
				case 8:
					format = 771;
					break;
				case 516:
					// Result 516 replaces dataStream with a decoded stream and runs detection
					// again, so the rest of loading reads the decoded data.
					dataStream = new CompressedStreamDecoder().decode(dataStream);
					detectFormat();
					return;
				default:
					format = FormatDetector.detectFromPrefix(StreamScanner.readPrefix(dataStream));
					break;
			}
		}

		if (format == 255)
		{
			// Determine the format by file extension.
			if (fileName != null)
			{
				format = FormatDetector.getFormatByExtension(FileInfo.getExtension(fileName), 255);
				switch (format)
				{
					// A compound code taken from the extension, when the content did not match, is
					// an error.
					case 5:
						throw new LoadException(4, "The file format and extension do not match.");
					default:
						break;
				}
			}
			else
			{
				// Without a file name, the separator found in the data picks the code: tab gives
				// 11, comma gives 1, and semicolon gives 1 and keeps the separator; other results
				// leave 255.
				int sep = FormatSniffer.detectSeparator(dataStream);
				if (sep != -1)
				{
					switch (sep)
					{
						case '\t':
							format = 11;
							break;
						case ',':
							format = 1;
							break;
						case ';':
							separator = sep;
							format = 1;
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Translates a load-option value to an internal code; most values map to themselves, 13→17,
	 * 31→55, 52→775, 53→777, 54→784 and 55→57, and all others, 0 and 254 included, give 255.
	 */
	static int mapLoadFormat(int loadFormat)
	{
		switch (loadFormat)
		{
			case 1:
				return 1;
			case 5:
				return 5;
			case 6:
				return 6;
			case 11:
				return 11;
			case 12:
				return 12;
			case 13:
				return 17;
			case 14:
				return 14;
			case 15:
				return 15;
			case 16:
				return 16;
			case 30:
				return 30;
			case 31:
				return 55;
			case 51:
				return 51;
			case 52:
				return 775;
			case 53:
				return 777;
			case 54:
				return 784;
			case 55:
				return 57;
			case 59:
				return 59;
			case 60:
				return 60;
			case 513:
				return 513;
			case 515:
				return 515;
			default:
				return 255;
		}
	}

}
