package com.belvovio.redaction.internal.document;

/// <summary>
/// Comparison evaluation result.
/// </summary>
public final class ComparisonEvaluationResult
{
    /// <summary>
    /// Gets comparison result.
    /// </summary>
    private boolean result;

    /**
     * The fields are private with only getters, so callers cannot change a result.
     */
    public final boolean getResult()
    {
        return result;
    }

    /// <summary>
    /// Gets comparison error message.
    /// </summary>
    private String errorMessage;

    public final String getErrorMessage()
    {
        return errorMessage;
    }
}
