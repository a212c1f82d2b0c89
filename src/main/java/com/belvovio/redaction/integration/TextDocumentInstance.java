/*
 * Handles plain text as a list of lines: loadDocument reads them, and replaceText edits them in
 * place by regex. save writes a header and then the lines as UTF-8, with CRLF after each line.
 * Document info, previews and rasterization use a word-processing Document rebuilt from save
 * output, cached until a load or replacement sets documentStale. checkBinaryContent decides
 * whether a stream counts as text.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.MatchCollection;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.redaction.internal.c.a.ms.System.Char;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.FileFormatUtil;
import com.belvovio.redaction.licensing.LicenseManager;
import com.belvovio.redaction.licensing.WordsDocumentLoader;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.ReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementType;
import com.belvovio.redaction.redactions.TextReplacement;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class TextDocumentInstance extends DocumentFormatInstance implements IPreviewable, IRasterizableDocument, ITextualFormatInstance
{
	// Fields
	private Document document;

	/**
	 * Rebuilds the cached Document first when it is missing or stale, so callers see the current
	 * lines.
	 */
	private Document getDocument() throws Exception
	{
		refreshDocument();
		return document;
	}

	private boolean documentStale = false;
	private GenericList<String> lines;

	private GenericList<String> getLines()
	{
		return lines;
	}

	private void setLines(GenericList<String> value)
	{
		lines = value;
	}

	// Constructor
	public TextDocumentInstance()
	{
		// Starts with an empty line list, so save and replaceText work before any load; save then
		// writes only the header.
		setLines(new GenericList<String>());
	}

	@Override
	public void loadDocument(Stream stream) throws Exception
	{
		// The base call records the stream length and applies the trial check; if it throws, the
		// current lines and stale flag stay unchanged.
		super.loadDocument(stream);

		try
		{
			getLines().clear();
			StreamReader reader = new StreamReader(stream);
			try
			{
				while (!reader.isEndOfStream())
				{
					getLines().addItem(reader.readLine());
				}
			} finally {
				if (reader != null) {
					reader.dispose();
				}
			}
		}
		finally
		{
			// Marked stale even if reading fails partway, so the next getDocument rebuilds from
			// whatever lines were read.
			documentStale = true;
		}
	}
	
	@Override
	public void save(OutputStream output) throws Exception {
		byte[] DefaultRowBreak = new byte[] { '\r', '\n' };
		Encoding encoding = Encoding.getUtf8();
		// The header is written once before the lines and is therefore part of any rebuilt
		// Document too.
		byte[] buffer = encoding.getBytes(LicenseManager.getTextHeader());
		if (buffer.length > 0)
			output.write(buffer);

		Iterator iterator = getLines().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				// Lines go through the same encoder as the header.
				output.write(encoding.getBytes((String) iterator.next()));
				output.write(DefaultRowBreak);
			}
		}
		finally
		{
			if (Operators.isInstance(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}

	@Override
	public final RedactionResult replaceText(Pattern regex, ReplacementOptions options)
	{	
		Regex regularExpression = Regex.fromPattern(regex);
		RedactionState state = new	RedactionState();	
		try
		{
			//// Filtering support only String replacements
			if (options.getActionType() != ReplacementType.ReplaceString)
				return RedactionResult.skipped("This format allows only ReplaceString redactions!");
			for (int i = 0; i < getLines().size(); i++)
			{
				MatchCollection matches = regularExpression.matches(getLines().getItem(i));
				// Matches are applied from last to first so earlier match indexes stay valid. For
				// "a1b22" with regex \d+ and replacement "[X]", index 3 ("22") gives "a1b[X]",
				// then index 1 gives "a[X]b[X]".
				for (int j = matches.getCount() - 1; j >= 0; j--)
				{
					// While the license state disallows redaction, the remaining matches are
					// skipped and the line is left unchanged.
					if (!state.getLicense().isRedactionAllowed())
						continue;
					if (isRedactionAccepted(new RedactionDescription(RedactionType.Text,
							RedactionActionType.Replacement,
							getLines().getItem(i),
							new TextReplacement(matches.getItem(j).getIndex(),
									matches.getItem(j).getValue(),
									options.getReplacement()))))
					{
						String resultLine = StringExtensions.remove(getLines().getItem(i), matches.getItem(j).getIndex(), matches.getItem(j).getLength());
						getLines().setItem(i, StringExtensions.insert(resultLine, matches.getItem(j).getIndex(), options.getReplacement()));
					}
					else
					{
						// A declined match leaves the line as it is and marks the state as
						// rejected by the user.
						state.setRejectedByUser(true);
					}
				}
			}
			return state.getResult();
		}
		catch (Exception x)
		{
			return RedactionResult.failed(x.toString());
		}
		finally
		{
				// Set even for skipped or failed calls, so the cached Document is rebuilt on next
				// use.
				documentStale = true;
		}
		
	}

	private void refreshDocument() throws Exception
	{
		if (document != null && documentStale)
			document = null;
		
		if (document == null)
		{
			// The lines are written through save into memory, rewound to position 0, and loaded as
			// a word-processing Document.
			MemoryStream ms = new MemoryStream();
			save(ms.toOutputStream());
			ms.seek(0, 0);
			
			document = WordsDocumentLoader.load(ms.toInputStream());
			documentStale = false;
		}
	}

	@Override
	public final void rasterize(OutputStream output) throws Exception {
		rasterize(output, new RasterizationOptions());
	}

	@Override
	public final void rasterize(OutputStream rasterizedOutput, RasterizationOptions options) throws Exception {
		MemoryStream ms2 = new MemoryStream();
		try {
			  // Rendered to PDF first, then rasterized by the PDF handler with the caller's options
			  // (page range, compliance, effects).
			  getDocument().save(ms2.toOutputStream(), 40 /* PDF */);
			  ms2.seek(0, 0);
			  PdfDocumentInstance.rasterizeStream(ms2.toInputStream(), rasterizedOutput, options);
		} finally {
			   if (ms2 != null) {
				   ms2.dispose();
			   }
		}
	}

	@Override
	public boolean checkBinaryContent(Stream stream) throws Exception {
		if (!Image.canLoad(stream.toInputStream()))
		{
			byte zeroByte = 0;
			// Rewinds after Image.canLoad has read from the stream, so format detection starts at
			// the beginning.
			stream.seek(0, zeroByte);
			if (FileFormatUtil.detectFileFormat(stream.toInputStream()).getLoadFormat() == 62 
					// plain text load format without control characters
					&& !containsControlChars(stream)) 
			{
				return true;
			}
		}
		return false;
	}

	private boolean containsControlChars(Stream stream)
	{
		try
		{	
			// Rewinds first because format detection has moved the position; the finally block
			// rewinds again so callers get the stream back at 0.
			stream.seek(0, 0);
			StreamReader reader = new StreamReader(stream);
			char [] buffer = new char [256];
			// Only the first read of up to 256 characters is checked; CR, LF and tab are allowed,
			// and any other control character fails the text check.
			int bytesRead = reader.read(buffer, 0, buffer.length);
			for (int i = 0; i < bytesRead; i++)
			{
				if (Char.isControl(buffer[i]) && (buffer[i] != '\r') && (buffer[i] != '\n') && (buffer[i] != '\t'))
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			stream.seek(0, 0);
		}
	}

	@Override
	public final IDocumentInfo getDocumentInfo() throws Exception {
		// The length reported is the byte length recorded by the base loadDocument, not the length
		// of the rebuilt content.
		return WordDocumentInstance.buildDocumentInfo(getDocument(), getDocumentLength());
	}

	@Override
	public final void  generatePreview(PreviewOptions previewOptions) throws Exception {
		new DocumentPreview(previewOptions, getDocument()).generatePreviews();
	}
}
