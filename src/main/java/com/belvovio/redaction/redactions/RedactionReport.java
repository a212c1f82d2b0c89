package com.belvovio.redaction.redactions;

import com.belvovio.redaction.Redaction;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactionStatus;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.internal.core.ported.ms.System.Collections.Generic.List2;
import com.belvovio.redaction.internal.core.ported.ms.System.ReferenceEquality;
import com.belvovio.redaction.internal.core.ported.ms.System.StringFormatter;
import com.belvovio.redaction.licensing.LicenseManager;
import com.belvovio.redaction.licensing.LicenseValidation;

/**
 * A redaction report which aggregates the results of redactions of individual items.
 */
public final class RedactionReport {

    ///#region Properties

    private Redaction redaction;

    private Redaction getRedaction() {
        return redaction;
    }

    private void setRedaction(Redaction value) {
        redaction = value;
    }

    private LicenseValidation license;


    public final LicenseValidation getLicense() {
        return license;
    }

    private void setLicense(LicenseValidation value) {
        license = value;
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

    private List2<String> messages;


    public final List2<String> getMessages() {
        return messages;
    }

    private void setMessages(List2<String> value) {
        messages = value;
    }
    ///#endregion

    /**
     * Initializes a new instance of the {@link RedactionReport} class.
     *
     * @param redaction The redaction described by this report.
     */
    public RedactionReport(Redaction redaction) {
        // The license is captured once, when the report is created.
        setLicense(LicenseManager.getLicense());
        setFailed(false);
        setMessages(new List2<String>());
        setRedaction(redaction);
    }

    /**
     * Adds result of processing for specific object.
     *
     * @param objectReference Reference to the processed object.
     * @param result          The processing result object.
     */
    public final void addResult(String objectReference, RedactionResult result) {
        // Null results and Applied results add nothing. Every other status adds one message.
        if (result != null && result.getStatus() != RedactionStatus.Applied) {
            // Failure is sticky: once a Failed status is seen, later results cannot clear it.
            if (!isFailed())
                setFailed(result.getStatus() == RedactionStatus.Failed);

            // Each message names the redaction's type, the status, the object reference and the
            // error message.
            getMessages().addItem(StringFormatter.format("{0} {1} for {2}: {3}", ReferenceEquality.typeOf(getRedaction()).getName(), result.getStatus(), objectReference, result.getErrorMessage()));
        }
    }

    /**
     * Returns the aggregated log entry.
     *
     * @return The log entry describing processing result of redaction.
     */
    public final RedactorLogEntry toLogEntry() {
        String message = StringFormatter.join(";", getMessages().toArray(new String[]{}));
        // Any failure yields Failed and no messages yields success. Otherwise the result is
        // skipped, with messages joined by ";" (two skips give "a;b").
        RedactionResult result = isFailed() ? RedactionResult.failed(message) : (getMessages().size() == 0 ? RedactionResult.successful() : RedactionResult.skipped(message));
        return new RedactorLogEntry(getRedaction(), result);
    }
}
