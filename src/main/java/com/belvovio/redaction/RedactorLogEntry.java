package com.belvovio.redaction;

/**
 Represents the <related class="RedactorLogEntry"/> element. Contains a redaction result and <related class="Redaction"/> object.
*/
public class RedactorLogEntry
{
	/**
	 * Both fields are set only by the constructor; the setters are private, so an entry does not
	 * change after creation.
	 */
	private RedactionResult result;
	public final RedactionResult getResult()
	{
		return this.result;
	}

	private void setResult(RedactionResult value)
	{
		this.result = value;
	}

	private Redaction redaction;
	public final Redaction getRedaction()
	{
		return this.redaction;
	}

	private void setRedaction(Redaction value)
	{
		this.redaction = value;
	}

	public RedactorLogEntry(Redaction redaction, RedactionResult result)
	{
		setRedaction(redaction);
		setResult(result);
	}
}
