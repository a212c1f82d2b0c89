/*
 * Drives the plain-text handler through Redactor from opening to saving, with one document per
 * test written into the temporary directory. Most tests apply redactions and read the result back
 * through TextFixture.savedText, which saves in the original format and drops the trial header, so
 * the expected strings are the redacted body only. Other tests check the change log, the logger
 * calls, a rejecting callback, a policy round trip through a file, and saving to a suffixed file,
 * over the source, to a stream or as a rasterized PDF.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.configuration.DocumentFormatConfiguration;
import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.integration.TextDocumentInstance;
import com.belvovio.redaction.options.ILogger;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.options.SaveOptions;
import com.belvovio.redaction.redactions.EraseMetadataRedaction;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.IRedactionCallback;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.PageAreaRedaction;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static com.belvovio.redaction.TextFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The .txt and .log jobs through Redactor: open, detect, redact, log, approve, policy, save.
 * Opens 13 documents (trial mode allows 25 per process).
 */
class TextRedactionTest
{
	/**
	 * Each test writes its own files here.
	 */
	@TempDir
	Path dir;

	/**
	 * Replaces secret in any case with [X], requires the status Applied, and returns the saved
	 * body, so every way of opening can be checked against one expected string.
	 */
	private static String redactSecret(Redactor redactor) throws Exception
	{
		assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]"))).getStatus());
		return savedText(redactor);
	}

	@Test
	void opensTextByExtensionFileTypeAndContent() throws Exception
	{
		// A single line ending in CRLF; the CRLF must survive both redaction and saving.
		String text = "a secret line\r\n";
		// Five ways to open the same text: the .txt and .log extensions, no extension, a stream
		// detected by content, and a stream with the TXT file type given.
		try (Redactor byExtension = new Redactor(write(dir, "a.txt", text).toString());
			 Redactor log = new Redactor(write(dir, "b.log", text).toString());
			 Redactor noExtension = new Redactor(write(dir, "c", text).toString());
			 Redactor byContent = new Redactor(stream(text));
			 Redactor byFileType = new Redactor(stream(text), new LoadOptions(FileType.getTXT())))
		{
			for (Redactor redactor : new Redactor[] { byExtension, log, noExtension, byContent, byFileType })
				assertEquals("a [X] line\r\n", redactSecret(redactor));
		}
	}

	@Test
	void unknownFormatIsRefused() throws Exception
	{
		// 512 bytes filled by a simple formula. Neither their content nor the .xyz extension
		// selects a handler, so both constructors throw.
		byte[] binary = new byte[512];
		for (int i = 0; i < binary.length; i++)
			binary[i] = (byte) (i * 7 + 1);
		assertThrows(DocumentFormatException.class, () -> new Redactor(new java.io.ByteArrayInputStream(binary)));
		Path unknown = Files.write(dir.resolve("d.xyz"), binary);
		assertThrows(DocumentFormatException.class, () -> new Redactor(unknown.toString()));
	}

	@Test
	void explicitFormatConfigurationPicksTheHandler() throws Exception
	{
		// .md would go to the HTML/Markdown handler; the configuration sends it to the text handler.
		DocumentFormatConfiguration configuration = new DocumentFormatConfiguration();
		// The filter matches the .md extension, and the document type names the handler class to
		// use for it.
		configuration.setExtensionFilter(".md");
		configuration.setDocumentType(TextDocumentInstance.class);
		LoadOptions options = new LoadOptions();
		options.setDocumentFormatConfiguration(configuration);
		try (Redactor redactor = new Redactor(write(dir, "e.md", "## a secret\r\n").toString(), options))
		{
			// The heading marks stay as plain text; only the word is replaced.
			assertEquals("## a [X]\r\n", redactSecret(redactor));
		}
	}

	@Test
	void severalRedactionsGiveOneEntryEach() throws Exception
	{
		List<String> messages = new ArrayList<String>();
		// Each logger method prefixes its level, so the test can check which level each result was
		// reported at.
		ILogger logger = new ILogger()
		{
			public void error(String text) { messages.add("error " + text); }
			public void warning(String text) { messages.add("warning " + text); }
			public void trace(String text) { messages.add("trace " + text); }
		};
		// Order matters here. The case-sensitive SECRET is replaced first, then the
		// case-insensitive secret takes the other two words, so the line reads [I] [I] [C].
		Redaction[] redactions = {
				new ExactPhraseRedaction("SECRET", true, new ReplacementOptions("[C]")),
				new ExactPhraseRedaction("secret", new ReplacementOptions("[I]")),
				new RegexRedaction("\\d{3}-\\d{2}", new ReplacementOptions("[N]")),
				new ExactPhraseRedaction("a.b", new ReplacementOptions("[L]")),
				new ExactPhraseRedaction("x", new ReplacementOptions(Color.BLACK)) };
		try (Redactor redactor = new Redactor(write(dir, "f.txt", "Secret secret SECRET 123-45 a.b axb\r\n").toString(),
				new LoadOptions(), new RedactorSettings(logger)))
		{
			RedactorChangeLog log = redactor.apply(redactions);
			// The phrase a.b matches literally, not as a regex, so axb survives. The x box would
			// match inside axb but is skipped.
			assertEquals("[I] [I] [C] [N] [L] axb\r\n", savedText(redactor));

			// There is one log entry per redaction, in the order given, and each points back to
			// the same redaction object.
			assertEquals(5, log.getRedactionLog().size());
			for (int i = 0; i < 4; i++)
			{
				assertSame(redactions[i], log.getRedactionLog().get(i).getRedaction());
				assertEquals(RedactionStatus.Applied, log.getRedactionLog().get(i).getResult().getStatus());
			}
			// A colour box cannot be drawn in plain text.
			RedactionResult box = log.getRedactionLog().get(4).getResult();
			assertEquals(RedactionStatus.Skipped, box.getStatus());
			assertEquals("This format allows only ReplaceString redactions!", box.getErrorMessage());
			// One skipped redaction out of five makes the overall status PartiallyApplied.
			assertEquals(RedactionStatus.PartiallyApplied, log.getStatus());

			// Each result is logged once: the applied ones as trace, and the skipped box as a
			// warning that ends with its reason.
			assertEquals(5, messages.size());
			assertTrue(messages.get(0).startsWith("trace ExactPhraseRedaction was Applied"), messages.get(0));
			assertTrue(messages.get(4).startsWith("warning ExactPhraseRedaction was Skipped"), messages.get(4));
			assertTrue(messages.get(4).endsWith("Reason: This format allows only ReplaceString redactions!"), messages.get(4));
		}
	}

	@Test
	void pageAreaRedactionReportsTheTextResult() throws Exception
	{
		// Text is not a fixed format, so only the text part runs; its result is the one reported.
		try (Redactor redactor = new Redactor(write(dir, "k.txt", "a secret line\r\n").toString()))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new PageAreaRedaction(Pattern.compile("secret"), new ReplacementOptions("[X]"))).getStatus());
			assertEquals("a [X] line\r\n", savedText(redactor));
		}
	}

	@Test
	void refusedChangesStayAndGivePartialResult() throws Exception
	{
		// The callback receives each proposed replacement and returns false only when the original
		// text is exactly the lower-case secret, so only Secret is replaced.
		IRedactionCallback refuseLowerCase = description -> !description.getReplacement().getOriginalText().equals("secret");
		RedactorSettings settings = new RedactorSettings(refuseLowerCase);
		try (Redactor redactor = new Redactor(write(dir, "g.txt", "secret Secret\r\n").toString(), new LoadOptions(), settings))
		{
			RedactorChangeLog log = redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]")));
			assertEquals("secret [X]\r\n", savedText(redactor));
			assertEquals(RedactionStatus.PartiallyApplied, log.getStatus());
			// The rejection shows up as the error message on the single redaction's result.
			assertEquals("Changes were partially rejected by user", log.getRedactionLog().get(0).getResult().getErrorMessage());
		}
	}

	@Test
	void policySavedAndLoadedAppliesTheSameRedactions() throws Exception
	{
		Path policyFile = dir.resolve("policy.xml");
		// The policy holds two phrases, a regex and two metadata erasures, one erasure with a
		// combined filter and one without any filter.
		new RedactionPolicy(new Redaction[] {
				new ExactPhraseRedaction("Secret", true, new ReplacementOptions("[C]")),
				new ExactPhraseRedaction("secret", new ReplacementOptions("[I]")),
				new RegexRedaction("\\d+", new ReplacementOptions("#")),
				new EraseMetadataRedaction(MetadataFilters.Author | MetadataFilters.Title),
				new EraseMetadataRedaction() }).save(policyFile.toString());

		RedactionPolicy loaded = RedactionPolicy.load(policyFile.toString());
		assertEquals(5, loaded.getRedactions().length);
		assertEquals(MetadataFilters.Author | MetadataFilters.Title, ((EraseMetadataRedaction) loaded.getRedactions()[3]).getFilter());
		// After the round trip, the erasure made with no argument comes back with a filter of -1.
		assertEquals(-1, ((EraseMetadataRedaction) loaded.getRedactions()[4]).getFilter());
		try (Redactor redactor = new Redactor(write(dir, "h.txt", "Secret secret SECRET 42\r\n").toString()))
		{
			RedactorChangeLog log = redactor.apply(loaded);
			// Secret is matched case-sensitively first, then secret takes both secret and SECRET,
			// and the regex turns 42 into a single #.
			assertEquals("[C] [I] [I] #\r\n", savedText(redactor));
			// Text files hold no metadata.
			assertEquals(RedactionStatus.PartiallyApplied, log.getStatus());
			assertEquals(RedactionStatus.Skipped, log.getRedactionLog().get(3).getResult().getStatus());
		}
	}

	@Test
	void savesInOriginalFormatWithAndWithoutSuffix() throws Exception
	{
		Path source = write(dir, "i.txt", "one secret\r\ntwo\r\n");
		try (Redactor redactor = new Redactor(source.toString()))
		{
			redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]")));

			// The first argument turns rasterizing off, which keeps the text format. The second is
			// a suffix added to the file name before the extension, and the file is written next
			// to the source.
			String suffixed = redactor.save(new SaveOptions(false, "Clean"));
			assertEquals(dir.resolve("i_Clean.txt").toString(), suffixed);
			assertEquals("one [X]\r\ntwo\r\n", body(read(dir.resolve("i_Clean.txt"))));

			// Default options with rasterizing turned off and no suffix write over the source
			// file.
			SaveOptions inPlace = new SaveOptions();
			inPlace.setRasterizeToPDF(false);
			assertEquals(source.toString(), redactor.save(inPlace));
			assertEquals("one [X]\r\ntwo\r\n", body(read(source)));

			// Saving to a stream uses the same options but needs no path.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			redactor.save(output, inPlace);
			assertEquals("one [X]\r\ntwo\r\n", body(new String(output.toByteArray(), StandardCharsets.UTF_8)));
		}
		try (Redactor fromStream = new Redactor(stream("text\r\n")))
		{
			// A document opened from a stream has no path to save next to.
			assertThrows(RuntimeException.class, () -> fromStream.save(new SaveOptions(false, null)));
		}
	}

	@Test
	void textInfoPreviewsAndRasterizedPdf() throws Exception
	{
		StringBuilder text = new StringBuilder();
		// 120 short lines, enough to give the text at least two pages.
		for (int i = 1; i <= 120; i++)
			text.append("line ").append(i).append("\r\n");
		try (Redactor redactor = new Redactor(write(dir, "j.txt", text.toString()).toString()))
		{
			IDocumentInfo info = redactor.getDocumentInfo();
			assertEquals(FileType.getTXT(), info.getFileType());
			assertTrue(info.getPageCount() >= 2, "pages: " + info.getPageCount());

			// Without page numbers every page gets a preview.
			List<Integer> previewed = new ArrayList<Integer>();
			// The callback is called once per page with that page's number and returns a new
			// stream each time, so collecting the numbers counts the pages previewed.
			redactor.generatePreview(new PreviewOptions(page -> { previewed.add(page); return new ByteArrayOutputStream(); }));
			assertEquals(info.getPageCount(), previewed.size());

			// Saving with no options returns the path of a PDF, and its page count matches the
			// document info.
			try (PDDocument pdf = Loader.loadPDF(new File(redactor.save())))
			{
				assertEquals(info.getPageCount(), pdf.getNumberOfPages());
			}
			// The page range of the options reaches the rasterized text.
			RasterizationOptions secondPage = new RasterizationOptions();
			secondPage.setEnabled(true);
			// A page index of 1 with a count of 1 limits the PDF to a single page.
			secondPage.setPageIndex(1);
			secondPage.setPageCount(1);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			redactor.save(output, secondPage);
			try (PDDocument pdf = Loader.loadPDF(output.toByteArray()))
			{
				assertEquals(1, pdf.getNumberOfPages());
			}
		}
	}
}
