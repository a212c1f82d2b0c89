package com.belvovio.redaction.redactions;

import com.belvovio.redaction.Redaction;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.ITextualFormatInstance;
import com.belvovio.redaction.integration.ocr.IOcrConnector;
import com.belvovio.redaction.internal.core.ported.ms.System.Text.RegularExpressions.RegexWrapper;
import com.belvovio.redaction.internal.core.ported.ms.lang.TypeUtils;

import java.util.regex.Pattern;

/**
 * Abstract redaction which is capable of finding the text to replace inside of document and replacing it using the specified options.
 */
public abstract class TextRedaction extends Redaction {
    ///#region Properties

    private ReplacementOptions actionOptions;


    /**
     * Gets the replacement options.
     */
    public final ReplacementOptions getActionOptions() {
        // Returned by reference, so changes made after construction affect later runs of this
        // redaction.
        return actionOptions;
    }

    private void setActionOptions(ReplacementOptions value) {
        actionOptions = value;
    }

    private IOcrConnector ocrConnector;


    /**
     * Gets or sets OCR connector instance which is used to recognize text on images.
     */
    public final IOcrConnector getOcrConnector() {
        return ocrConnector;
    }

    public final void setOcrConnector(IOcrConnector value) {
        ocrConnector = value;
    }
    ///#endregion

    /**
     * Initializes a new instance of the {@link TextRedaction} class.
     *
     * @param actionOptions The redaction options containing replacement type and text.
     */
    protected TextRedaction(ReplacementOptions actionOptions) {
        // Options are stored as given; null is not rejected here.
        setActionOptions(actionOptions);
    }

    /**
     * Processes document which is a text document instance.
     *
     * @param formatInstance Text document.
     * @param regex          The regular expression to be found and replaced.
     * @return The redaction log entry.
     */
    protected final RedactorLogEntry processAsTextual(DocumentFormatInstance formatInstance, Pattern regex) {
        // The Pattern is wrapped here and unwrapped again in applyRegex before reaching
        // replaceText.
        return applyRegex(formatInstance, RegexWrapper.fromPattern(regex));
    }

    final RedactorLogEntry applyRegex(DocumentFormatInstance instance, RegexWrapper expression) {
        // get textual format instance
        ITextualFormatInstance instanceAsText = TypeUtils.as(instance, ITextualFormatInstance.class);
        // Formats without text support are reported as skipped rather than failed.
        if (instanceAsText != null) {
            // apply redactions using document specific text processing functions
            return new RedactorLogEntry(this, instanceAsText.replaceText(RegexWrapper.toPattern(expression), getActionOptions()));
        }
        return new RedactorLogEntry(this, RedactionResult.skipped("This format does not support text processing"));
    }
}
