/*
 * Builds the same 80-line text three ways: one file redacted in place, one with the replacement
 * already written in, and one left untouched. It then checks the redacted file's info, its page-2
 * preview and its rasterized PDF. The redacted preview must equal the pre-written one byte for
 * byte and differ from the untouched one, which shows that rendering uses the redacted lines
 * rather than the source file.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;

import static com.belvovio.redaction.TextFixture.write;
import static com.belvovio.redaction.WordFixture.pdfPageCount;
import static com.belvovio.redaction.WordFixture.previews;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Document info, previews and the rasterized PDF of .txt and .log files, drawn by the
 * word-processing engine from the redacted lines. Opens 4 documents.
 */
class TextRenderingTest
{
	@TempDir
	Path dir;

	@Test
	void infoPreviewsAndRasterizedPdfShowTheRedactedText() throws Exception
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 80; i++)
			text.append("line ").append(i).append(i == 70 ? " secret" : "").append("\n");
		try (Redactor redacted = new Redactor(write(dir, "a.txt", text.toString()).toString());
			 Redactor expected = new Redactor(write(dir, "b.log", text.toString().replace("secret", "[X]")).toString());
			 Redactor original = new Redactor(write(dir, "c.txt", text.toString()).toString()))
		{
			assertEquals(RedactionStatus.Applied, redacted.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]"))).getStatus());

			IDocumentInfo info = redacted.getDocumentInfo();
			assertEquals(FileType.getTXT(), info.getFileType());
			assertEquals(2, info.getPageCount());
			assertEquals(816, info.getPages().get(0).getWidth());

			byte[] second = previews(redacted, PreviewFormats.Png, 2).get(0);
			assertArrayEquals(previews(expected, PreviewFormats.Png, 2).get(0), second);
			// Without this check, a preview that ignored the redaction would still pass the
			// equality above only if the replacement left no trace, so the untouched copy proves
			// the page really changed.
			assertFalse(Arrays.equals(previews(original, PreviewFormats.Png, 2).get(0), second));

			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			// Saving with no options yields a PDF with one page per page counted by the document
			// info.
			redacted.save(pdf);
			assertEquals(2, pdfPageCount(pdf.toByteArray()));
		}
	}
}
