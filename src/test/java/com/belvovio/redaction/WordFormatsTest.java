/*
 * Covers the word-processing formats other than .docx. RTF is redacted and written back as RTF,
 * read here with the JDK RTF kit. A .doc from WordFixture is opened by path, by stream and by
 * extensionless file, and its encrypted form needs the right password. A package announcing
 * OpenDocument text is refused. Each saved file is read back in its own format to check the
 * replaced text.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.options.LoadOptions;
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
import static com.belvovio.redaction.WordFixture.docText;
import static com.belvovio.redaction.WordFixture.encryptDoc;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The word-processing formats beside OOXML: .doc on POI's HWPF (with its RC4 encryption), .rtf
 * through the JDK's RTF kit; .odt is refused. Opens 8 documents.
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
			// The non-rasterized save keeps the input format, which is why the RTF kit can read
			// the output.
			redactor.save(output, new SaveOptions(false, null));
			DefaultStyledDocument saved = new DefaultStyledDocument();
			new RTFEditorKit().read(new ByteArrayInputStream(output.toByteArray()), saved, 0);
			// The RTF kit may leave several newlines at the end, so trailing runs of them are
			// collapsed to one before comparing.
			assertEquals("A [X] plan.\nSecond line.\n", saved.getText(0, saved.getLength()).replaceAll("\n+$", "\n"));
		}
	}

	@Test
	void odtIsRefusedAsAFormatError() throws Exception
	{
		ByteArrayOutputStream odt = new ByteArrayOutputStream();
		// The package holds only the OpenDocument mimetype entry, which is enough to be recognized
		// and refused at construction.
		try (ZipOutputStream zip = new ZipOutputStream(odt))
		{
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII));
			zip.closeEntry();
		}
		Path file = Files.write(dir.resolve("b.odt"), odt.toByteArray());
		assertThrows(DocumentFormatException.class, () -> new Redactor(file.toString()));
	}

	@Test
	void docOpensByPathStreamAndContentAndIsRedacted() throws Exception
	{
		byte[] doc = WordFixture.doc("A secret plan.", "Second secret.");
		try (Redactor byPath = new Redactor(Files.write(dir.resolve("c.doc"), doc).toString());
			 Redactor byStream = new Redactor(new ByteArrayInputStream(doc));
			 Redactor byContent = new Redactor(Files.write(dir.resolve("c"), doc).toString()))
		{
			for (Redactor redactor : new Redactor[] { byPath, byStream, byContent })
			{
				assertEquals(FileType.getDOC(), redactor.getDocumentInfo().getFileType());
				assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]"))).getStatus());
				// docText returns HWPF paragraph text, so each paragraph ends in "\r", matching
				// how WordFixture.doc built them.
				assertEquals("A [X] plan.\rSecond [X].\r", docText(saved(redactor)));
			}
		}
	}

	@Test
	void encryptedDocNeedsItsPassword() throws Exception
	{
		byte[] encrypted = encryptDoc(WordFixture.doc("A secret plan."), "pass");
		// Without a password the open is refused; with a wrong one the failure is a different
		// exception, so callers can tell the two cases apart.
		assertThrows(PasswordRequiredException.class, () -> new Redactor(new ByteArrayInputStream(encrypted)));
		assertThrows(IncorrectPasswordException.class, () -> new Redactor(new ByteArrayInputStream(encrypted), new LoadOptions("wrong")));
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(encrypted), new LoadOptions("pass")))
		{
			redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]")));
			// saved in the original format without the password, as the handler saves .doc
			assertEquals("A [X] plan.\r", docText(saved(redactor)));
		}
	}

	/**
	 * Saves without rasterizing, so the bytes stay a .doc that HWPF can read back.
	 */
	private static byte[] saved(Redactor redactor) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		redactor.save(output, new SaveOptions(false, null));
		return output.toByteArray();
	}
}
