package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Stands in for the PDF engine's page, over a PDFBox PDPage.
 */
public final class PdfPage {
    /** Resolution of the page images that previews are made from. */
    static final float PREVIEW_DPI = 96f;

    private final PdfDocument owner;
    private final PDPage page;
    private OperatorCollection operators;

    PdfPage(PdfDocument owner, PDPage page) {
        this.owner = owner;
        this.page = page;
    }

    PdfDocument owner() {
        return owner;
    }

    PDPage pdfPage() {
        return page;
    }

    /** The page number, from 1; it follows pages deleted before this one. */
    public int getNumber() {
        return owner.pdf().getPages().indexOf(page) + 1;
    }

    public PageGeometry getGeometry() {
        return new PageGeometry(page);
    }

    /** The media box. */
    public PdfRectangle getRect() {
        return PdfRectangle.of(page.getMediaBox());
    }

    /** The crop box. */
    public PdfRectangle getCropBox() {
        return PdfRectangle.of(page.getCropBox());
    }

    /** The trim box. */
    public PdfRectangle getTrimBox() {
        return PdfRectangle.of(page.getTrimBox());
    }

    public void setRect(PdfRectangle mediaBox) {
        page.setMediaBox(mediaBox.toPdf());
    }

    public void setCropBox(PdfRectangle cropBox) {
        page.setCropBox(cropBox.toPdf());
    }

    public void setTrimBox(PdfRectangle trimBox) {
        page.setTrimBox(trimBox.toPdf());
    }

    public AnnotationCollection getAnnotations() {
        return new AnnotationCollection(this);
    }

    public PageResources getResources() {
        return new PageResources(this);
    }

    /** The operators appended to the end of the page content. */
    public OperatorCollection getOperators() {
        if (operators == null) {
            operators = new OperatorCollection(this);
        }
        return operators;
    }

    /** The page rendered to a PNG image for previews. */
    public byte[] renderImage() {
        return owner.render(this, PREVIEW_DPI);
    }

    static PDRectangle box(double llx, double lly, double urx, double ury) {
        return new PDRectangle((float) llx, (float) lly, (float) (urx - llx), (float) (ury - lly));
    }
}
