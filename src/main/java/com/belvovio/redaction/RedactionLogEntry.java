package com.belvovio.redaction;

/**
 Represents the result of a redaction, and the redaction itself.
 <p/>
 Use <see cref="RedactionLogEntry.Redaction"/> to determine what exactly was attempted to be performed, and use
 <see cref="RedactionLogEntry.Result"/> to determine whether it was successful.
 */
public class RedactionLogEntry {
    private RedactionResult result;
    private Redaction redaction;

    /**
     Describes whether the operation was successful, failed, or was skipped.
     */
    public final RedactionResult getResult() {
        return result;
    }

    /**
     * The setters are private, so an entry is fixed after construction.
     */
    private void setResult(RedactionResult value) {
        result = value;
    }

    /**
     Describes the data that was attempted to be redacted.
     */
    public final Redaction getRedaction() {
        return redaction;
    }

    private void setRedaction(Redaction value) {
        redaction = value;
    }

    /**
     Initializes a new instance of the {@link RedactionLogEntry} class.
     */
    public RedactionLogEntry(Redaction redaction, RedactionResult result) {
        // Neither argument is checked for null. RedactionSummary.getStatus calls
        // getResult().getStatus() on every entry.
        this.setRedaction(redaction);
        this.setResult(result);
    }
}
