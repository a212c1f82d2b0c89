package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.geom.Rectangle2D;

/**
 * Stands in for the PDF engine's rectangle in user space (origin at the lower left): lower-left
 * x, lower-left y, upper-right x, upper-right y.
 */
public final class PdfRectangle {
    private final double llx;
    private final double lly;
    private final double urx;
    private final double ury;

    public PdfRectangle(double llx, double lly, double urx, double ury) {
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
    }

    static PdfRectangle of(PDRectangle box) {
        return new PdfRectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    }

    static PdfRectangle of(Rectangle2D box) {
        return new PdfRectangle(box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY());
    }

    PDRectangle toPdf() {
        return PdfPage.box(llx, lly, urx, ury);
    }

    public double getLowerLeftX() {
        return llx;
    }

    public double getLowerLeftY() {
        return lly;
    }

    public double getUpperRightX() {
        return urx;
    }

    public double getUpperRightY() {
        return ury;
    }

    public double getWidth() {
        return urx - llx;
    }

    public double getHeight() {
        return ury - lly;
    }

    /**
     * The rectangle as x, y, width, height with y at its upper edge, so that the page height minus
     * y (as the callers flip it) is the distance from the top of the page.
     */
    public Rectangle2D toRect() {
        return new Rectangle2D.Double(llx, ury, getWidth(), getHeight());
    }
}
