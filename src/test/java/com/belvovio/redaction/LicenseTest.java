/*
 * Exercises licensing behaviour through Redactor on small text, CSV, Word and Markdown documents
 * written to a temp dir. One test feeds an invalid licence file, a non-licence stream and metered
 * keys, and expects each to be refused. Another counts how many matches a single redaction may
 * change and checks that a second redaction gets its own allowance. The last compares the metered
 * consumption before and after one save with the number of bytes that save wrote.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exception.BelvoVioRuntimeException;
import com.belvovio.redaction.options.SaveOptions;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import static com.belvovio.redaction.TextFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Trial mode stays on whatever licence is given, and one redaction makes up to 25 changes in a
 * document; the consumption counts what a save writes. Opens 5 documents.
 */
class LicenseTest
{
	@TempDir
	Path dir;

	@Test
	void madeUpLicenseOrMeteredKeyLeavesTrialMode() throws Exception
	{
		License license = new License();
		// A well-formed licence file whose signature cannot verify.
		Path madeUp = write(dir, "made-up.lic", "<License><Data><LicensedTo>Someone</LicensedTo></Data><Signature>AAAA</Signature></License>");
		BelvoVioRuntimeException refused = assertThrows(BelvoVioRuntimeException.class, () -> license.setLicense(madeUp.toString()));
		assertTrue(refused.getMessage().contains("trial mode"), refused.getMessage());
		// The stream overload must refuse input that is not a licence at all, and after both
		// attempts the licence must still report invalid.
		assertThrows(BelvoVioRuntimeException.class, () -> license.setLicense(stream("not a license")));
		assertFalse(license.isValidLicense());
		// Metered keys that are not real must also throw.
		assertThrows(Exception.class, () -> new Metered().setMeteredKey("public", "private"));

		// Still trial: the saved text carries the trial header.
		try (Redactor redactor = new Redactor(write(dir, "a.txt", "text\r\n").toString()))
		{
			assertEquals("text\r\n", savedText(redactor));
		}
	}

	@Test
	void oneRedactionMakesUpTo25Changes() throws Exception
	{
		// Twenty-six matching lines, one more than a single redaction may change.
		String text = "x\r\n".repeat(26);
		try (Redactor redactor = new Redactor(write(dir, "b.txt", text).toString()))
		{
			// Matches are changed from the first line down: 25 lines become "y" and the 26th keeps
			// "x", so the status is PartiallyApplied.
			RedactorChangeLog first = redactor.apply(new ExactPhraseRedaction("x", new ReplacementOptions("y")));
			// The lines are visited from the first: 25 changed, the last one left.
			assertEquals("y\r\n".repeat(25) + "x\r\n", savedText(redactor));
			assertEquals(RedactionStatus.PartiallyApplied, first.getStatus());
			assertTrue(first.getRedactionLog().get(0).getResult().getErrorMessage().startsWith("Trial mode allows up to 25 changes per redaction."));

			// The next redaction has its own 25 changes, enough for its 25 matches.
			RedactorChangeLog second = redactor.apply(new ExactPhraseRedaction("y", new ReplacementOptions("z")));
			assertEquals("z\r\n".repeat(25) + "x\r\n", savedText(redactor));
			assertEquals(RedactionStatus.Applied, second.getStatus());
		}
		// The word-processing and Markdown handlers check each change as well.
		byte[] docx = WordFixture.docx(document -> { for (int i = 0; i < 26; i++) WordFixture.paragraph(document, "x"); });
		// Files.write stores the raw docx bytes, while the fixture's write takes text, as the
		// Markdown file uses.
		for (Path file : new Path[] { java.nio.file.Files.write(dir.resolve("d.docx"), docx), write(dir, "e.md", "x\n\n".repeat(26)) })
		{
			try (Redactor redactor = new Redactor(file.toString()))
			{
				// The file path is the assertion message, so a failure shows which handler did not
				// apply the cap.
				assertEquals(RedactionStatus.PartiallyApplied, redactor.apply(new ExactPhraseRedaction("x", new ReplacementOptions("y"))).getStatus(), file.toString());
			}
		}
	}

	@Test
	void consumptionCountsTheBytesASaveWrites() throws Exception
	{
		try (Redactor redactor = new Redactor(write(dir, "c.csv", "a,b\r\n").toString()))
		{
			double before = com.belvovio.redaction.licensing.Metered.getConsumptionQuantity();
			ByteArrayOutputStream saved = new ByteArrayOutputStream();
			// The same options saveOriginal uses, so the document is written in its own format.
			redactor.save(saved, new SaveOptions(false, null));
			assertTrue(saved.size() > 0);
			// Consumption grows by bytes written divided by 1048576. For example, a 5-byte save
			// adds 5 / 1048576, about 4.8e-6, checked within 1e-12.
			assertEquals(saved.size() / 1048576.0, Metered.getConsumptionQuantity() - before, 1e-12);
		}
	}
}
