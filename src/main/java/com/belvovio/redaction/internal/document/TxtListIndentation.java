package com.belvovio.redaction.internal.document;

/// <summary>
/// Holds information about indent.
/// </summary>
public class TxtListIndentation
{
    /**
     * Both fields default to zero, so a new instance is disabled and builds no indent.
     */
    private int unitWidth;
    private char fillChar;

    /// <summary>
    /// Add indent to list item based on it level.
    /// </summary>
    /*internal*/
    final String buildIndent(int listLevel)
    {
        // For example, unitWidth 4, a space fill and level 2 give 8 spaces. Level 0 or below gives
        // "".
        if (!isEnabled() || listLevel <= 0)
            return "";

        // The indent is the fill character repeated unitWidth * listLevel times.
        return String.valueOf(fillChar).repeat(unitWidth * listLevel);
    }

    /// <summary>
    /// Gets a value indicating whether indentation is enabled.
    /// </summary>
    private boolean isEnabled()
    {
        // Disabled when the width is not positive or the fill character is '\0'.
        return unitWidth > 0 && fillChar != 0;
    }
}
