package com.belvovio.redaction.internal.c.a.pd;

import com.belvovio.redaction.internal.c.a.markdown.PdfRectangle;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Stands in for the PDF engine's annotation, over a PDFBox PDAnnotation on a page.
 */
public final class Annotation {
    private final PDAnnotation annotation;
    private final int pageNumber;
    private final PDDocument document;

    public Annotation(PDAnnotation annotation, int pageNumber, PDDocument document) {
        this.annotation = annotation;
        this.pageNumber = pageNumber;
        this.document = document;
    }

    public PDAnnotation annotation() {
        return annotation;
    }

    /** The text of the annotation. */
    public String getContents() {
        return annotation.getContents();
    }

    /**
     * Sets the text of the annotation. The rich-text copy of the old text is dropped and an
     * appearance drawn from it is rebuilt, where PDFBox can build one for the annotation's kind.
     */
    public void setContents(String value) {
        annotation.setContents(value);
        annotation.getCOSObject().removeItem(COSName.RC);
        if (annotation.getAppearance() != null) {
            annotation.setAppearance(null);
            annotation.constructAppearances(document);
        }
    }

    /** The number (from 1) of the page the annotation is on. */
    public int getPageIndex() {
        return pageNumber;
    }

    /** The annotation rectangle in user space. */
    public PdfRectangle getRect() {
        PDRectangle box = annotation.getRectangle();
        return box == null ? new PdfRectangle(0, 0, 0, 0)
                : new PdfRectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    }
}
