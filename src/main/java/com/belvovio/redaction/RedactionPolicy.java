package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlDocument;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stored set of redactions: applied with Redactor.apply, loaded from and saved to XML.
 */
public final class RedactionPolicy
{
	private final Redaction[] redactions;

	/**
	 * Initializes a new instance with the redactions to apply, in order.
	 */
	public RedactionPolicy(Redaction[] redactions)
	{
		this.redactions = redactions.clone();
	}

	/**
	 * Gets the redactions of the policy, in order.
	 */
	public final Redaction[] getRedactions()
	{
		return redactions.clone();
	}

	/**
	 * Loads a policy from an XML file.
	 */
	public static RedactionPolicy load(String filePath) throws Exception
	{
		try (InputStream input = new FileInputStream(filePath))
		{
			return load(input);
		}
	}

	/**
	 * Loads a policy from a stream holding its XML.
	 */
	public static RedactionPolicy load(InputStream input) throws Exception
	{
		XmlDocument document = new XmlDocument();
		document.load(input);
		return new RedactionPolicy(RedactionSerializer.readPolicy(document));
	}

	/**
	 * Saves the policy to an XML file.
	 */
	public final void save(String filePath) throws Exception
	{
		try (OutputStream output = new FileOutputStream(filePath))
		{
			save(output);
		}
	}

	/**
	 * Saves the policy as XML to a stream.
	 */
	public final void save(OutputStream output) throws Exception
	{
		RedactionSerializer.writePolicy(redactions).save(output);
	}
}
