/*
 * Implemented by formats with sheets and columns, letting a column be redacted in a sheet given by
 * index or without naming a sheet.
 */
package com.belvovio.redaction;

import java.util.regex.Pattern;

public interface ICellularFormatInstance
{
    int getSheetIndex(String sheetName);

    RedactionResult replaceInColumn(Pattern pattern, String replacement, int columnIndex, int sheetIndex);

    RedactionResult replaceInColumn(Pattern pattern, String replacement, int columnIndex);
}
