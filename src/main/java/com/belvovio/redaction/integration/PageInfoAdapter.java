package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.codesets.eG;
import com.belvovio.redaction.internal.codesets.ix;
import com.belvovio.redaction.internal.codesets.iy;
import com.belvovio.redaction.internal.codesets.nN;

/**
 * Adapts different page-like objects to a paged document instance
 */
class PageInfoAdapter extends PagedDocumentInstance {

    private int pageNumber;

    @Override
    public int getPageNumber2() {
        return pageNumber;
    }

    @Override
    public int getPageCount() {
        return getDocument().iki().size();
    }

    private nN document;

    private nN getDocument() {
        return document;
    }

    private void setDocument(nN value) {
        document = value;
    }

    public PageInfoAdapter(Object page, int number, nN document) throws Exception {
        // The document is set first so that getPageCount can use it whatever page type follows.
        setDocument(document);
        if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(page, iy.class)) {
            initFromPage(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(page, iy.class), number);
        } else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(page, eG.class)) {
            initFromImage(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(page, eG.class));
        } else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(page, ix.class)) {
            initFromBounds(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(page, ix.class), number);
        } else {
            // Any page that is not an iy, eG or ix goes to failUnsupportedElement.
            failUnsupportedElement();
        }
    }

    /**
     * Initializes an instance with the specified shape
     *
     * @param shape Shape to extract data from.
     */
    private void initFromPage(iy shape, int index) {
        // The incoming number is 1-based and stored 0-based. For example, page 1 is stored as 0.
        pageNumber = index - 1;
        setBounds(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle.fromRectangleF(
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.RectangleF.fromRectangle2D(shape.ijs())));
    }

    private void initFromImage(eG image) {
        // The comment's slide number is 1-based and stored 0-based, as for paragraphs and images.
        pageNumber = image.hZY().ilL() - 1;
        // Bounds use image.iaa() with a fixed 1.0F, 1.0F second argument.
        setBounds(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle.fromRectangleF(new com.belvovio.redaction.internal.c.a.ms.System.Drawing.RectangleF(
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.PointF.fromPoint2D(image.iaa()),
                new com.belvovio.redaction.internal.c.a.ms.System.Drawing.SizeF(1.0F, 1.0F))));
    }

    private void initFromBounds(ix bounds, int pageNumber) {
        // The same 1-based to 0-based shift as initFromPage applies here. For example, 3 becomes
        // 2.
        this.pageNumber = pageNumber - 1;
        setBounds(new com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle(bounds.getX(), bounds.getY(),
                bounds.getWidth(), bounds.getHeight()));
    }
}
