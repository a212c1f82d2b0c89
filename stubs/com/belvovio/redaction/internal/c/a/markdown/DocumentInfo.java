package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.util.Calendar;
import java.util.Date;

/**
 * The document information dictionary (PdfDocument.getInfo()).
 */
public final class DocumentInfo {
    private final PDDocumentInformation info;

    DocumentInfo(PDDocumentInformation info) {
        this.info = info;
    }

    public void setTitle(String value) {
        info.setTitle(value);
    }

    public void setAuthor(String value) {
        info.setAuthor(value);
    }

    public void setKeywords(String value) {
        info.setKeywords(value);
    }

    /** Creation date. */
    public void setCreationDate(Date value) {
        info.setCreationDate(calendar(value));
    }

    /** Modification date. */
    public void setModificationDate(Date value) {
        info.setModificationDate(calendar(value));
    }

    private static Calendar calendar(Date value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(value);
        return calendar;
    }
}
