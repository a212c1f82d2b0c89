package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Stands in for the PDF engine's page, over a PDFBox PDPage.
 */
public final class dH {
    /** Resolution of the page images that previews are made from. */
    static final float PREVIEW_DPI = 96f;

    private final aH owner;
    private final PDPage page;
    private OperatorCollection operators;

    dH(aH owner, PDPage page) {
        this.owner = owner;
        this.page = page;
    }

    aH owner() {
        return owner;
    }

    PDPage pdfPage() {
        return page;
    }

    /** The page number, from 1; it follows pages deleted before this one. */
    public int getNumber() {
        return owner.pdf().getPages().indexOf(page) + 1;
    }

    public PageGeometry dgn() {
        return new PageGeometry(page);
    }

    /** The media box. */
    public es dhV() {
        return es.of(page.getMediaBox());
    }

    /** The crop box. */
    public es dsu() {
        return es.of(page.getCropBox());
    }

    /** The trim box. */
    public es dst() {
        return es.of(page.getTrimBox());
    }

    public void c(es mediaBox) {
        page.setMediaBox(mediaBox.toPdf());
    }

    public void i(es cropBox) {
        page.setCropBox(cropBox.toPdf());
    }

    public void h(es trimBox) {
        page.setTrimBox(trimBox.toPdf());
    }

    public AnnotationCollection dsn() {
        return new AnnotationCollection(this);
    }

    public PageResources dsp() {
        return new PageResources(this);
    }

    /** The operators appended to the end of the page content. */
    public OperatorCollection dsk() {
        if (operators == null) {
            operators = new OperatorCollection(this);
        }
        return operators;
    }

    /** The page rendered to a PNG image for previews. */
    public byte[] dsa() {
        return owner.render(this, PREVIEW_DPI);
    }

    static PDRectangle box(double llx, double lly, double urx, double ury) {
        return new PDRectangle((float) llx, (float) lly, (float) (urx - llx), (float) (ury - lly));
    }
}
