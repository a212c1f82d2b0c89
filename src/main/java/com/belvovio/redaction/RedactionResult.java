package com.belvovio.redaction;

/**
 * Represents a result of the redaction operation: its status and, when not fully applied, the
 * reason.
 */
public final class RedactionResult
{
	private final RedactionStatus status;
	private final String errorMessage;

	private RedactionResult(RedactionStatus status, String errorMessage)
	{
		this.status = status;
		this.errorMessage = errorMessage;
	}

	/**
	 * Gets the execution status.
	 */
	public final RedactionStatus getStatus()
	{
		return status;
	}

	/**
	 * Gets the error message for diagnostics; null for a successful result.
	 */
	public final String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * Creates an instance with Applied status.
	 */
	public static RedactionResult successful()
	{
		return new RedactionResult(RedactionStatus.Applied, null);
	}

	/**
	 * Creates an instance with PartiallyApplied status.
	 * @param description Reason why the redaction was applied only partially.
	 */
	public static RedactionResult partial(String description)
	{
		return new RedactionResult(RedactionStatus.PartiallyApplied, description);
	}

	/**
	 * Creates an instance with Skipped status.
	 * @param description Reason why the redaction was skipped.
	 */
	public static RedactionResult skipped(String description)
	{
		return new RedactionResult(RedactionStatus.Skipped, description);
	}

	/**
	 * Creates an instance with Failed status.
	 * @param description Error message.
	 */
	public static RedactionResult failed(String description)
	{
		return new RedactionResult(RedactionStatus.Failed, description);
	}
}
