package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.TrialLimitationsException;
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
		for (int i = 1; i <= 25; i++)
			new Redactor(file.toString()).close();

		TrialLimitationsException refused = assertThrows(TrialLimitationsException.class, () -> new Redactor(file.toString()));
		assertTrue(refused.getMessage().startsWith("Trial mode allows opening up to 25 documents per process."), refused.getMessage());
	}
}
