package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.FileFormatUtil;
import com.belvovio.redaction.internal.document.OoxmlSaveOptions;
import com.belvovio.redaction.options.WordProcessingComplianceLevel;

import java.io.OutputStream;

/**
 * Carries the OOXML compliance level of a Word document from load through save.
 */
final class WordComplianceUtil {

    /**
     * Returns true if OOXML compliance selection is applicable for specified format
     */
    static boolean isCompliantFormat(int loadFormat) {
        // Codes 20–27. Of these, toFileType names 20 DOCX, 21 DOCM, 22 DOTX and 23 DOTM.
        return loadFormat == 20 || loadFormat == 21 || loadFormat == 22 || loadFormat == 23 || loadFormat == 24 || loadFormat == 25 || loadFormat == 26 || loadFormat == 27;
    }

    /**
     * Returns compliance level of loaded document for compliant formats.
     * For non-applicable formats, returns null.
     */
    static WordProcessingComplianceLevel getComplianceLevel(Document document, int loadFormat) {
        if (isCompliantFormat(loadFormat)) {
            return toComplianceLevel(document.getCompliance());
        }
        return null;
    }

    /**
     * Returns compliance level based on options priority.
     * Specified (most likely from save options) compliance level is used if not empty.
     * Otherwise, level of original loaded document is used.
     */
    static WordProcessingComplianceLevel selectComplianceLevel(WordProcessingComplianceLevel docLevel, WordProcessingComplianceLevel optionLevel) {
        if (optionLevel != null) {
            return optionLevel;
        }
        return docLevel;
    }

    /**
     * Saves document preserving OOXML compliance if applicable for original format.
     */
    static void saveDocument(Document document, OutputStream stream, WordProcessingComplianceLevel docLevel, WordProcessingComplianceLevel optionLevel, String password) throws Exception {
        int loadFormat = document.getOriginalLoadFormat();
        // The document is saved in the same format it was loaded from.
        int saveFormat = FileFormatUtil.loadFormatToSaveFormat(loadFormat);
        WordProcessingComplianceLevel level = selectComplianceLevel(docLevel, optionLevel);
        // OoxmlSaveOptions are used only when the format is compliant and a level is known. The
        // other path saves by format code alone and does not use the password argument.
        if (isCompliantFormat(loadFormat) && (level != null)) {
            OoxmlSaveOptions options = new OoxmlSaveOptions(saveFormat);
            options.setCompliance(toComplianceCode(level));
            if (!StringExtensions.isNullOrEmpty(password)) {
                options.setPassword(password);
            }
            document.save(stream, options);
        } else {
            document.save(stream, saveFormat);
        }
    }

    /**
     * Every code other than 1 and 2 maps to Ecma, and toComplianceCode maps Ecma back to 0.
     */
    static WordProcessingComplianceLevel toComplianceLevel(int code) {
        switch (code) {
            case 1:
                return WordProcessingComplianceLevel.Transitional;
            case 2:
                return WordProcessingComplianceLevel.Strict;
            default:
                return WordProcessingComplianceLevel.Ecma;
        }
    }

    /**
     * A null level throws NullPointerException at the switch. saveDocument calls this only after
     * checking that the level is not null.
     */
    static int toComplianceCode(WordProcessingComplianceLevel code) {
        switch (code) {
            case Transitional:
                return 1;
            case Strict:
                return 2;
            default:
                return 0;
        }
    }
}
