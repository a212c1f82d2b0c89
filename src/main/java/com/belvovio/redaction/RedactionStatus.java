package com.belvovio.redaction;

/**
 * Represents a status of redaction. The order of the constants is fixed: older code maps them to
 * 0, 1, 2 and 3.
 */
public enum RedactionStatus
{
	/**
	 * Redaction was fully applied.
	 */
	Applied,

	/**
	 * Redaction was applied only to a part of its matches.
	 */
	PartiallyApplied,

	/**
	 * Redaction was skipped (not applied).
	 */
	Skipped,

	/**
	 * Redaction failed with exception.
	 */
	Failed
}
