package com.belvovio.redaction;

import com.belvovio.redaction.integration.DocumentFormatInstance;

/**
 * Represents a single redaction applied to a document.
 */
public abstract class Redaction
{
	/**
	 * Applies the redaction to a given format instance.
	 *
	 * @param formatInstance An instance of a document to apply the redaction to.
	 * @return Status of the redaction.
	 */
	public abstract RedactorLogEntry applyTo(DocumentFormatInstance formatInstance) throws Exception;

	/**
	 * Returns a string description of the redaction, used in log messages. Subclasses append their
	 * parameters to this one.
	 */
	public String getDescription()
	{
		return getClass().getSimpleName();
	}

	/**
	 * The description, so a redaction formatted into a message names itself.
	 */
	@Override
	public String toString()
	{
		return getDescription();
	}
}
