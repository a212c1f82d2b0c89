/*
 * Fills the trial limit exactly: 23 plain opens plus one pre-rasterized open that counts twice
 * bring the count to 25, so the next construction must be refused with the limit's message.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.TrialLimitationsException;
import com.belvovio.redaction.options.LoadOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static com.belvovio.redaction.TextFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Trial mode opens up to 25 documents per process; the 26th is refused. Its own class, so its own
 * JVM, which opens no other document.
 */
class TrialLimitTest
{
	@TempDir
	Path dir;

	@Test
	void the26thDocumentOfAProcessIsRefused() throws Exception
	{
		Path file = write(dir, "a.txt", "text\r\n");
		// 23 here plus the 2 counted for the pre-rasterized load below make exactly 25, the most
		// allowed.
		for (int i = 1; i <= 23; i++)
			new Redactor(file.toString()).close();
		// A pre-rasterized load counts twice (the text and its PDF); the PDF of a rasterized save
		// is the library's own and does not count.
		try (Redactor preRasterized = new Redactor(file.toString(), new LoadOptions(true)))
		{
			// Saving rasterizes the document, and the check below relies on that PDF not adding a
			// 26th count.
			preRasterized.save(new java.io.ByteArrayOutputStream());
		}

		TrialLimitationsException refused = assertThrows(TrialLimitationsException.class, () -> new Redactor(file.toString()));
		assertTrue(refused.getMessage().startsWith("Trial mode allows opening up to 25 documents per process."), refused.getMessage());
	}
}
