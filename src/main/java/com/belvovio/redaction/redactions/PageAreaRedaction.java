package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactionStatus;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IFixedFormatDocument;
import com.belvovio.redaction.internal.core.ported.ms.System.Text.RegularExpressions.RegexWrapper;
import com.belvovio.redaction.internal.core.ported.ms.lang.TypeUtils;

import java.awt.Point;
import java.util.regex.Pattern;

/**
 * Redacts the text matching the regular expression.
 * If document is a fixed format document, also:
 * - redacts annotations matching the regular expression
 * - redacts images when image options are set.
 */
public class PageAreaRedaction extends RegexRedaction {
    ///#region Properties

    private RegionReplacementOptions imageOptions;


    /**
     * Gets the replacement options which sign document area and potential images inside of this area.
     */
    public final RegionReplacementOptions getImageOptions() {
        return imageOptions;
    }

    private void setImageOptions(RegionReplacementOptions value) {
        imageOptions = value;
    }
    ///#endregion

    public PageAreaRedaction(Pattern regex, ReplacementOptions options) {
        this(RegexWrapper.fromPattern(regex), options);

    }
    PageAreaRedaction(RegexWrapper regex, ReplacementOptions options) {
        super(regex, options);
    }

    /**
     * Initializes a new instance of the {@link PageAreaRedaction} class.
     *
     * @param regex        The regular expression.
     * @param options      The replacement options.
     * @param imageOptions The image replacement options.
     */
    public PageAreaRedaction(Pattern regex, ReplacementOptions options, RegionReplacementOptions imageOptions) {
        this(RegexWrapper.fromPattern(regex), options, imageOptions);
    }

    PageAreaRedaction(RegexWrapper regex, ReplacementOptions options, RegionReplacementOptions imageOptions) {
        super(regex, options);

        setImageOptions(imageOptions);
    }

    /**
     * Applies the defined redaction to the current document.
     *
     * @param formatInstance The document format instance.
     * @return The log entry of the first failed step, else of the last applied one.
     */
    @Override
    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance) throws Exception {
        // The log collects the text, annotation and image results. A Failed status in any of them
        // sets its failed flag.
        RedactionLog errors = new RedactionLog(this);
        // Text redaction runs first for every format, including non-fixed ones.
        errors.addEntry(super.applyTo(formatInstance));
        IFixedFormatDocument fixed = TypeUtils.as(formatInstance, IFixedFormatDocument.class);
        // For non-fixed formats only the text redaction above runs, and its entry is the result.
        if (fixed != null) {
            errors.addEntry(new RedactorLogEntry(this, fixed.redactAnnotation(getRegularExpression(), getActionOptions())));

            if (getImageOptions() != null) {
                // The image options define the area. The redaction reuses the text filters so the
                // same exclusions apply to images.
                ImageAreaRedaction redaction = new ImageAreaRedaction(new Point(0, 0), getImageOptions());

                redaction.setFilters(getActionOptions().getFilters());
                errors.addEntry(redaction.applyTo(formatInstance));
            }
        }

        // A failed step is returned in place of the last entry, so the caller sees the failure.
        if (errors.isFailed())
            for (int i = 0; i < errors.getEntries().size(); i++)
                if (errors.getEntries().get(i) != null && errors.getEntries().get(i).getResult().getStatus() == RedactionStatus.Failed)
                    return errors.getEntries().get(i);
        return errors.getLastEntry();
    }
}
