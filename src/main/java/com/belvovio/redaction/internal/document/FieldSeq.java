/*
 * Builds the SEQ result. Three checks run in a fixed order: main-document-only, then a missing
 * sequence identifier, then a missing bookmark. The first one that fails gives its error text.
 * isInvalid reports the same three checks as a single boolean. With \h and general format type 0
 * the result is empty text. Otherwise a new FieldEmbedding is installed on the field provider,
 * which is then asked for the value. The \r and \s switches are exposed as options for use by
 * other code.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.internal.SwitchOption;

/**
 * The SEQ field numbers items of a named sequence.
 */
public class FieldSeq extends Field implements SwitchTypeResolver {
    /**
     * Index order drives getSwitchType: \c, \h and \n map to type 1, and \r and \s map to type 2.
     */
    private static final NameTable2 switchNames = new NameTable2("\\c", "\\h", "\\n", "\\r", "\\s");

    @Override
    final FieldResult buildResult() throws Exception {
        if (isMainDocumentOnly()) {
            return new ErrorResult(this, "Error! Main Document Only.");
        }

        if (hasNoSequenceIdentifier()) {
            return new ErrorResult(this, "Error! No sequence specified.");
        }

        if (isBookmarkMissing(this.getFieldContext().getDocumentWrapper())) {
            return new ErrorResult(this, "Error! Bookmark not defined.");
        } else if (hasKeepWithPreviousSwitch() && getFormat().getGeneralFormats().getFormatType() == 0) {
            return new FieldValueResult(this, "");
        } else {
            // A fresh embedding is set on the provider each time this branch runs, and always just
            // before the value is requested.
            this.getFieldContext().getFieldProvider().setEmbedding(new FieldEmbedding(this.getFieldContext()));
            FieldValue value = this.getFieldContext().getFieldProvider().getFieldValue(this);
            return new FieldValueResult(this, value);
        }
    }

    final boolean isInvalid(DocumentWrapper wh) throws Exception {
        if (!isMainDocumentOnly() && !hasNoSequenceIdentifier() && !isBookmarkMissing(wh)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isBookmarkMissing(DocumentWrapper wh) throws Exception {
        FieldSeq sf = this;
        // True only when a bookmark name is given and the wrapper finds nothing for it. With no
        // name, the bookmark check passes.
        return StringUtils.isNotEmpty(getBookmarkName()) && wh.get(getBookmarkName()) == null;
    }

    private boolean isMainDocumentOnly() {
        // The field fails this check when its start has no ancestor of node type 3 and \c is
        // absent. With \c set, this check never fails.
        return this.getStart().getAncestor(3) == null && !hasHideSwitch();
    }

    private boolean hasNoSequenceIdentifier() {
        return !StringUtils.isNotEmpty(getSequenceIdentifier());
    }

    /**
     * Gets identifier (name) of the sequence of items to be numbered.
     */
    public String getSequenceIdentifier() {
        return getSwitches().getSwitchArgument(0);
    }

    /**
     * Gets name of bookmark to reference.
     */
    public String getBookmarkName() {
        // The bookmark is the second positional argument, at index 1, after the sequence
        // identifier.
        return getSwitches().getSwitchArgument(1);
    }

    /**
     * Gets whether the \c switch is set.
     */
    final boolean hasHideSwitch() {
        return getSwitches().hasSwitch("\\c");
    }

    /**
     * Gets whether the \h switch is set.
     */
    final boolean hasKeepWithPreviousSwitch() {
        return getSwitches().hasSwitch("\\h");
    }

    final boolean hasResetSwitch() {
        return getSwitches().hasSwitch("\\r");
    }

    final SwitchOption getResetSwitchValue() {
        return getSwitches().getSwitchOption("\\r");
    }

    final boolean hasSeparatorSwitch() {
        return getSwitches().hasSwitch("\\s");
    }

    final SwitchOption getSeparatorSwitchValue() {
        return getSwitches().getSwitchOption("\\s");
    }

    /**
     * Get switch type by name.
     *
     * @param switchName Switch name.
     * @return Switch type.
     * @deprecated
     */
    @Override
    @Deprecated
    public int getSwitchType(String switchName) {
        switch (switchNames.indexOfSwitch(switchName)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
                return 2;
            default:
                return 0;
        }
    }
}
