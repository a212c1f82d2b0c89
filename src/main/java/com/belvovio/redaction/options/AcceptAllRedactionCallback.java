/*
 * Redaction callback that approves every proposed redaction by returning true without examining
 * the description it receives.
 */
package com.belvovio.redaction.options;

import com.belvovio.redaction.redactions.IRedactionCallback;
import com.belvovio.redaction.redactions.RedactionDescription;

/**
 * Accepts all redactions.
 */
class AcceptAllRedactionCallback implements IRedactionCallback
{
    public final boolean acceptRedaction(RedactionDescription redaction)
    {
        // just accepts any redaction
        return true;
    }
}
