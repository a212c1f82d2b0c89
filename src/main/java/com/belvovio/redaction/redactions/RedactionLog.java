package com.belvovio.redaction.redactions;

import com.belvovio.redaction.Redaction;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactionStatus;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.internal.core.ported.ms.System.Collections.Generic.List2;

final class RedactionLog {

    ///#region Properties

    private Redaction redaction;

    private Redaction getRedaction() {
        return redaction;
    }

    private void setRedaction(Redaction value) {
        redaction = value;
    }

    private boolean failed;

    /**
     * <c>true</c> if a critical error occurred during processing.
     */
    public final boolean isFailed() {
        return failed;
    }

    private void setFailed(boolean value) {
        failed = value;
    }

    private List2<RedactorLogEntry> entries;


    public final List2<RedactorLogEntry> getEntries() {
        return entries;
    }

    private void setEntries(List2<RedactorLogEntry> value) {
        entries = value;
    }
    ///#endregion

    /**
     * Initializes a new instance of the {@link RedactionLog} class.
     *
     * @param redaction The redaction described by this log.
     */
    public RedactionLog(Redaction redaction) {
        setFailed(false);
        setRedaction(redaction);
        setEntries(new List2<RedactorLogEntry>());
    }

    /**
     * Adds result of processing for specific object.
     *
     * @param entry The processing redaction log entry.
     * @return A value indicating whether a critical error occurred during processing.
     */
    public final boolean addEntry(RedactorLogEntry entry) {
        // Null entries are stored too, so getLastEntry can return null.
        getEntries().addItem(entry);
        // Failure is sticky: only a Failed status sets it, and nothing resets it.
        if (entry != null && entry.getResult().getStatus() != RedactionStatus.Applied) {
            if (!isFailed())
                setFailed(entry.getResult().getStatus() == RedactionStatus.Failed);
        }

        // Returns the cumulative failed flag, not the status of this entry alone.
        return isFailed();
    }

    /**
     * Returns the last log entry.
     *
     * @return The log entry describing processing result of redaction.
     */
    public final RedactorLogEntry getLastEntry() {
        // An empty log yields a skipped entry, never an index error.
        return getEntries().size() >= 1 ? getEntries().get(getEntries().size() - 1) : new RedactorLogEntry(getRedaction(), RedactionResult.skipped("No action is taken."));
    }
}
