package com.belvovio.redaction;

import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IRasterizableDocument;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.options.SaveOptions;
import com.belvovio.redaction.redactions.TextRedaction;

import java.io.OutputStream;

// Represents a package of data required to
// process a single document (along with
// service data required for logging).
// This class does not implement redaction logic on its own,
// it just prepares data and logs results provided by the
// redaction operations that are implemented elsewhere.
final class DocumentRedactor implements IDisposable {
    // Paths to the document or stream that will be
    // used only for logging purposes.
    private String documentPath;

    // Reference to the current instance of
    // the in-memory DocumentFormatInstance (or its successor)
    private DocumentFormatInstance document;

    // Reference to the redactor settings
    private RedactorSettings settings;

    /**
     * Gets the actual or logical full path to the document.
     * This should not be treated as valid filesystem path!
     * It might be just a logical ID only, or empty when the
     * document was given as a stream.
     */
    public final String getDocumentPath() {
        return documentPath;
    }

    /**
     * The path set here is used only in log and failure messages, never for file access.
     */
    final void setDocumentPath(String value) {
        documentPath = value;
    }

    /**
     * Gets the reference to the currently loaded
     * DocumentFormatInstance (or its descendant).
     */
    public final DocumentFormatInstance getDocument() {
        return document;
    }

    final void setDocument(DocumentFormatInstance value) {
        document = value;
    }

    /**
     * Gets the current redactor settings, including
     * the logger and OCR components.
     */
    final RedactorSettings getSettings() {
        return settings;
    }

    final void setSettings(RedactorSettings value) {
        settings = value;
    }

    /**
     * Disposes all resources used by this instance (basically, encapsulated DocumentFormatInstance).
     */
    @Override
    public final void dispose() {
        // Only a non-null result is disposed, so a document that is not IDisposable is left as it is.
        IDisposable disposable = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(getDocument(), IDisposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Applies given redactions one by one and logs results. If redaction have failed,
     * error is properly logged.
     * @param redactions An array of redactions to apply.
     * @returns Log of what have changed in the document
     */
    public final RedactorChangeLog applyRedactions(Redaction[] redactions) {
        RedactorChangeLog changeLog = new RedactorChangeLog();
        // A null array throws NullPointerException here, before any entry is logged.
        for (Redaction redaction : redactions) {
            // Each redaction gets its own try block, so a failure is logged and the loop moves on
            // to the next redaction.
            try {
                TextRedaction textRedaction = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(redaction, TextRedaction.class);
                // The OCR connector goes only to text redactions, and only when both settings and
                // a connector are present. It must be set before applyTo runs.
                if (textRedaction != null && getSettings() != null && getSettings().getOcrConnector() != null) {
                    textRedaction.setOcrConnector(getSettings().getOcrConnector());
                }

                logEntry(changeLog, redaction.applyTo(getDocument()));
            }
            // Catch all of the possible exceptions thrown by redaction.
            catch (Exception exc) {
                // The redaction failed before it could either apply or return an error.
                logEntry(changeLog, new RedactorLogEntry(redaction,
                        RedactionResult.failed(StringExtensions.format("Failed to apply redaction {0} to {1}: {2}", redaction, (StringExtensions.isNullOrEmpty(getDocumentPath()) ? "[stream]" : getDocumentPath()), exc.toString()))));
            }
        }

        return changeLog;
    }

    // Logs the result to the configured logger and stores the entry in the log.
    private void logEntry(RedactorChangeLog changeLog, RedactorLogEntry entry) {
        // With no settings or no logger, nothing is written out, but the entry is still stored
        // below.
        if (getSettings() != null && getSettings().getLogger() != null) {
            String docname = (StringExtensions.isNullOrEmpty(getDocumentPath()) ? "[stream]" : getDocumentPath());
            String redactionName = (entry.getRedaction() != null ? entry.getRedaction().getDescription() : "Empty reference");
            String optReason = (StringExtensions.isNullOrEmpty(entry.getResult().getErrorMessage()) ? StringExtensions.EMPTY : StringExtensions.format(" Reason: {0}", entry.getResult().getErrorMessage()));

            String logEntry = StringExtensions.format("{0} was {1}, {2}{3}", redactionName, entry.getResult().getStatus(), docname, optReason);

            // Applied goes to trace, Failed goes to error, and every other status goes to warning.
            switch (entry.getResult().getStatus()) {
                case Applied:
                    getSettings().getLogger().trace(logEntry);
                    break;
                case Failed:
                    getSettings().getLogger().error(logEntry);
                    break;
                default:

                    getSettings().getLogger().warning(logEntry);
                    break;
            }
        }

        // Every entry is stored, whatever its status and whether or not a logger exists.
        changeLog.getEntries().addItem(entry);
    }

    /**
     * Saves the document to the specified stream, rasterizing it first
     * if rasterization is enabled.
     * @param result    Stream where to save the file.
     * @param options   Rasterization options
     */
    public final void save(OutputStream result, RasterizationOptions options) throws Exception {
        // options must not be null. When rasterization is enabled, the document has to implement
        // IRasterizableDocument, otherwise InvalidOperationException is thrown and nothing is written to result.
        if (options.getEnabled()) {
            // Rasterization is enabled.
            // Document type must support rasterization.
            IRasterizableDocument ri = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(getDocument(), IRasterizableDocument.class);
            if (ri == null) {
                throw new InvalidOperationException("Given format does not support rasterization");
            } else {
                ri.rasterize(result, options);
            }
        }
        // Rasterization disabled, just use a normal save method
        else {
            // With rasterization disabled, the remaining rasterization options are not used.
            getDocument().save(result);
        }
    }

    /**
     * Saves the document to the specified stream using the given SaveOptions.
     * @param output    Stream where to save the file.
     * @param options   Options that were specified by the end user.
     */
    public final void save(OutputStream output, SaveOptions options) throws Exception {
        // The word processing save options stay on the document only for this call. The finally
        // block clears them even when saving throws, so a later save does not reuse them.
        try {
            getDocument().setRequestedWordsSaveOptions(options.getWordprocessingSaveOptions());
            save(output,options.getRasterization());
        } finally {
            getDocument().setRequestedWordsSaveOptions(null);
        }
    }
}
