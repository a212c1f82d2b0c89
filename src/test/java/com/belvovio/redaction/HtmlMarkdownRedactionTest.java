/*
 * Opens HTML, HTM and Markdown files written into a temporary directory and runs phrase and
 * pattern redactions through Redactor. The tests check the saved text, the trial banner, the
 * Markdown markup that survives, and that previews and the PDF output show the redacted text. The
 * redact helper applies the redactions, requires Applied and saves in the document's own format.
 * The tests then read the result back as UTF-8.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.belvovio.redaction.TextFixture.write;
import static com.belvovio.redaction.WordFixture.pdfPageCount;
import static com.belvovio.redaction.WordFixture.previews;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The .html, .htm and .md jobs through Redactor, and the trial limit. Opens 7 documents (trial mode allows 25 per
 * process).
 */
class HtmlMarkdownRedactionTest
{
	/**
	 * JUnit gives each test a fresh directory, so file names can repeat across tests without
	 * clashing.
	 */
	@TempDir
	Path dir;

	private static final String HTML = "<html><head><title>t</title></head><body><p>Call 555-1234 about the secret.</p></body></html>";

	private static String redact(Redactor redactor) throws Exception
	{
		// Both redactions are applied in one call, so a single status covers them. Applied here
		// means every match was replaced within the trial change limit.
		RedactorChangeLog log = redactor.apply(new Redaction[] {
				new ExactPhraseRedaction("secret", new ReplacementOptions("[X]")),
				new RegexRedaction("\\d{3}-\\d{4}", new ReplacementOptions("[N]")) });
		assertEquals(RedactionStatus.Applied, log.getStatus());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The output is decoded as UTF-8 text, which assumes the HTML and Markdown are saved as
		// text rather than converted.
		redactor.save(output, new com.belvovio.redaction.options.SaveOptions(false, null));
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	void htmlIsRedactedAndSavedWithTheBanner() throws Exception
	{
		for (String name : new String[] { "a.html", "a.htm" })
		{
			try (Redactor redactor = new Redactor(write(dir, name, HTML).toString()))
			{
				assertEquals(FileType.getHTML(), redactor.getDocumentInfo().getFileType());
				String saved = redact(redactor);
				// The phone number becomes "[N]" and "secret" becomes "[X]" inside the same
				// paragraph, and the rest of the markup is unchanged.
				assertTrue(saved.contains("<p>Call [N] about the [X].</p>"), saved);
				// Expects a red div placed straight after the opening body tag and before the
				// first paragraph. The (?s) flag lets the pattern match across line breaks.
				assertTrue(saved.matches("(?s).*<body><div style='color:red;'>.+</div><p>.*"), saved);
				// a colour box cannot be drawn in text
				assertEquals(RedactionStatus.Skipped, redactor.apply(new ExactPhraseRedaction("Call", new ReplacementOptions(Color.BLACK))).getStatus());
			}
		}
	}

	@Test
	void markdownIsRedactedAndKeepsItsMarkup() throws Exception
	{
		try (Redactor redactor = new Redactor(write(dir, "b.md", "## Notes\n\nCall **555-1234** about the [secret](x.md).\n").toString()))
		{
			assertEquals(FileType.getMD(), redactor.getDocumentInfo().getFileType());
			// The bold markers and the link target x.md stay in place; only the text inside them
			// is replaced.
			assertEquals("## Notes\n\nCall **[N]** about the [[X]](x.md).\n", redact(redactor));
		}
	}

	@Test
	void markdownRunsAreReplacedOnceIncludingTableCells() throws Exception
	{
		try (Redactor redactor = new Redactor(write(dir, "f.md", "## Notes\n\nThe secret.\n\n| a | b |\n|---|---|\n| secret | 1 |\n").toString()))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[SECRET]"))).getStatus());
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			redactor.save(output, new com.belvovio.redaction.options.SaveOptions(false, null));
			// Both occurrences, one in a paragraph and one in a table cell, each become exactly
			// one "[SECRET]". The table pipes and separator row stay untouched.
			assertEquals("## Notes\n\nThe [SECRET].\n\n| a | b |\n|---|---|\n| [SECRET] | 1 |\n", output.toString(StandardCharsets.UTF_8));
		}
	}

	@Test
	void rasterizedPdfAndPreviewsShowTheRedactedText() throws Exception
	{
		// Three files with the same layout: one redacted at run time, one written with the
		// replacements already in place, and the original.
		try (Redactor redacted = new Redactor(write(dir, "c.html", HTML).toString());
			 Redactor expected = new Redactor(write(dir, "d.html", HTML.replace("555-1234", "[N]").replace("secret", "[X]")).toString());
			 Redactor original = new Redactor(write(dir, "e.html", HTML).toString()))
		{
			redact(redacted);
			byte[] preview = previews(redacted, PreviewFormats.Png).get(0);
			// Byte equality with the pre-replaced file shows the redacted text is what gets
			// rendered. This relies on PNG output being identical for identical input.
			assertArrayEquals(previews(expected, PreviewFormats.Png).get(0), preview);
			// Differing from the original shows the preview is not simply the unredacted page.
			assertFalse(java.util.Arrays.equals(previews(original, PreviewFormats.Png).get(0), preview));

			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			redacted.save(pdf);
			// Saving with no options produces a PDF. This HTML is expected to fit on one page,
			// matching getPageCount().
			assertEquals(1, pdfPageCount(pdf.toByteArray()));
			assertEquals(1, redacted.getDocumentInfo().getPageCount());
		}
	}
}
