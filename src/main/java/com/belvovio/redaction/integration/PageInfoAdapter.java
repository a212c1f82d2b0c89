package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.codesets.Comment;
import com.belvovio.redaction.internal.codesets.PresentationImage;
import com.belvovio.redaction.internal.codesets.Paragraph;
import com.belvovio.redaction.internal.codesets.Presentation;

/**
 * Adapts different page-like objects to a paged document instance
 */
class PageInfoAdapter extends PagedDocumentInstance {

    private int pageNumber;

    @Override
    public int getPageIndex() {
        return pageNumber;
    }

    @Override
    public int getPageCount() {
        return getDocument().getSlides().size();
    }

    private Presentation document;

    private Presentation getDocument() {
        return document;
    }

    private void setDocument(Presentation value) {
        document = value;
    }

    public PageInfoAdapter(Object page, int number, Presentation document) throws Exception {
        // The document is set first so that getPageCount can use it whatever page type follows.
        setDocument(document);
        if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(page, Paragraph.class)) {
            initFromPage(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(page, Paragraph.class), number);
        } else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(page, Comment.class)) {
            initFromImage(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(page, Comment.class));
        } else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(page, PresentationImage.class)) {
            initFromBounds(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(page, PresentationImage.class), number);
        } else {
            // Any page that is not a Paragraph, Comment or PresentationImage goes to failUnsupportedElement.
            failUnsupportedElement();
        }
    }

    /**
     * Initializes an instance with the specified shape
     *
     * @param shape Shape to extract data from.
     */
    private void initFromPage(Paragraph shape, int index) {
        // The incoming number is 1-based and stored 0-based. For example, page 1 is stored as 0.
        pageNumber = index - 1;
        setBounds(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle.round(
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.RectangleF.fromRectangle2D(shape.getBounds())));
    }

    private void initFromImage(Comment image) {
        // The comment's slide number is 1-based and stored 0-based, as for paragraphs and images.
        pageNumber = image.getSlide().getSlideNumber() - 1;
        // Bounds use image.getPosition() with a fixed 1.0F, 1.0F second argument.
        setBounds(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle.round(new com.belvovio.redaction.internal.c.a.ms.System.Drawing.RectangleF(
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.PointF.fromPoint2D(image.getPosition()),
                new com.belvovio.redaction.internal.c.a.ms.System.Drawing.SizeF(1.0F, 1.0F))));
    }

    private void initFromBounds(PresentationImage bounds, int pageNumber) {
        // The same 1-based to 0-based shift as initFromPage applies here. For example, 3 becomes
        // 2.
        this.pageNumber = pageNumber - 1;
        setBounds(new com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle(bounds.getX(), bounds.getY(),
                bounds.getWidth(), bounds.getHeight()));
    }
}
