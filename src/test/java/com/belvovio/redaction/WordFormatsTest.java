package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.options.SaveOptions;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.belvovio.redaction.TextFixture.write;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The word-processing formats beside OOXML: .rtf through the JDK's RTF kit; .odt, which no
 * served package here reads, is refused. Opens 2 documents.
 */
class WordFormatsTest
{
	@TempDir
	Path dir;

	@Test
	void rtfIsRedactedAndSavedAsRtf() throws Exception
	{
		String rtf = "{\\rtf1\\ansi{\\fonttbl\\f0\\fswiss Helvetica;}\\f0\\pard A \\b secret\\b0  plan.\\par Second line.\\par}";
		try (Redactor redactor = new Redactor(write(dir, "a.rtf", rtf).toString()))
		{
			assertEquals(FileType.getRTF(), redactor.getDocumentInfo().getFileType());
			assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]"))).getStatus());
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			redactor.save(output, new SaveOptions(false, null));
			DefaultStyledDocument saved = new DefaultStyledDocument();
			new RTFEditorKit().read(new ByteArrayInputStream(output.toByteArray()), saved, 0);
			assertEquals("A [X] plan.\nSecond line.\n", saved.getText(0, saved.getLength()).replaceAll("\n+$", "\n"));
		}
	}

	@Test
	void odtIsRefusedAsAFormatError() throws Exception
	{
		ByteArrayOutputStream odt = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(odt))
		{
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII));
			zip.closeEntry();
		}
		Path file = Files.write(dir.resolve("b.odt"), odt.toByteArray());
		assertThrows(DocumentFormatException.class, () -> new Redactor(file.toString()));
	}
}
