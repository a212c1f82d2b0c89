/*
 * Reports whether parsing finished cleanly or finished with errors.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

public enum ParseResult {

    Success,

    ParsedWithErrors
}
