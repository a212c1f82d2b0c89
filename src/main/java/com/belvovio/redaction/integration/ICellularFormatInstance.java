package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;

import java.util.regex.Pattern;

/**
 * Represents a document instance that has spreadsheet-like structure
 */
public interface ICellularFormatInstance
{
	/**
	 * Replaces occurrences of the regex in the particular column.
	 * @param regex The regular expression to search.
	 * @param text The replacement string.
     * @param column The index of the column to redact.
	 * @param worksheet Index of the worksheet to perform the operation to.
	 */
	RedactionResult replaceInColumn(Pattern regex, String text, int column, int worksheet);

    /**
     * Replaces occurrences of the regex in the particular column for all worksheets.
     * @param regex The regular expression to search.
     * @param text The replacement string.
     * @param column The index of the column to redact.
     */
    RedactionResult replaceInColumn(Pattern regex, String text, int column);

    /**
     * Gets index of the worksheet by its name
     * @param name Name of the worksheet.
     * @return Index of the worksheet
     */
    int getSheetIndex(String name);
}
