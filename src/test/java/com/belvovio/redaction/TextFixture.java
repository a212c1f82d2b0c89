/*
 * Helpers shared by the text tests. They write UTF-8 files into a test directory, wrap text as a
 * stream, read files back, and save a Redactor's output to memory, removing the trial header line
 * that every saved text must begin with.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.SaveOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes the text files the tests open and reads back what a Redactor saves.
 */
final class TextFixture
{
	/**
	 * Saved text must start with this line; body throws an AssertionError when it does not.
	 */
	static final String TRIAL_HEADER = "Redacted in trial mode.";

	private TextFixture()
	{
	}

	static Path write(Path dir, String name, String text) throws Exception
	{
		return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
	}

	static InputStream stream(String text)
	{
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(Path file) throws Exception
	{
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	/** Saves in the original format to a stream and returns the text without the trial header line. */
	static String savedText(Redactor redactor) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		redactor.save(output, new SaveOptions(false, null));
		return body(new String(output.toByteArray(), StandardCharsets.UTF_8));
	}

	/** The saved text after the trial header line, which must come first. */
	static String body(String saved)
	{
		if (!saved.startsWith(TRIAL_HEADER))
			throw new AssertionError("no trial header: " + saved);
		// Everything after the first CRLF counts as the body, so the header line must end with
		// CRLF.
		return saved.substring(saved.indexOf("\r\n") + 2);
	}
}
