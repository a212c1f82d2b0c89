/*
 * Locates a page element on a PDF page, recording the document, the element's page number and the
 * element's bounds with the vertical coordinate flipped against the page height. The constructor
 * picks a loader by the source's runtime type (text fragment, annotation or image placement) and
 * calls failUnsupportedElement for anything else. Each loader sets the document, then the page
 * number, then the bounds through adjustBounds. getPageCount counts the stored document's pages,
 * and getPageIndex reports the stored number minus one.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.PdfDocument;
import com.belvovio.redaction.internal.c.a.markdown.ImagePlacement;
import com.belvovio.redaction.internal.c.a.markdown.PdfPage;
import com.belvovio.redaction.internal.c.a.markdown.PdfRectangle;
import com.belvovio.redaction.internal.c.a.markdown.TextFragment;

class PageLocator extends PagedDocumentInstance {

	@Override
	public int getPageCount() { return getDocument().getPages().size(); }

	private PdfDocument document;
	private PdfDocument getDocument() { return document; }
	private void setDocument(PdfDocument value) { document = value; }

	private int pageNumber;
	private int getPageNumber() { return pageNumber; }
	private void setPageNumber(int value) { pageNumber = value; }

	@Override
	public int getPageIndex() { return getPageNumber() - 1; }

	public PageLocator(Object sourceInfo, PdfDocument document) throws Exception {
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(sourceInfo, TextFragment.class)) {
	        loadFromPageElement(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(sourceInfo, TextFragment.class), document);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(sourceInfo, com.belvovio.redaction.internal.c.a.pd.Annotation.class)) {
	        loadFromPageRef(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(sourceInfo, com.belvovio.redaction.internal.c.a.pd.Annotation.class), document);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(sourceInfo, ImagePlacement.class)) {
	        loadFromImage(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(sourceInfo, ImagePlacement.class), document);
        }
        else {
	        failUnsupportedElement();
        }
    }

	private void loadFromPageElement(TextFragment pageElement, PdfDocument document) {
		setDocument(document);
    	setPageNumber(pageElement.getPage().getNumber());
    	adjustBounds(pageElement.getRectangle(), pageElement.getPage().getRect());
    }

	private void loadFromPageRef(com.belvovio.redaction.internal.c.a.pd.Annotation pageRef, PdfDocument document) {
		setDocument(document);
    	// The annotation's page index is stored as the page number, and that same value indexes
    	// getPages() to fetch the page whose height drives the flip.
    	setPageNumber(pageRef.getPageIndex());
    	PdfPage page = document.getPages().get(getPageNumber());
		adjustBounds(pageRef.getRect(), page.getRect());
    }

	private void loadFromImage(ImagePlacement pageImage, PdfDocument document) {
		setDocument(document);
    	setPageNumber(pageImage.getPage().getNumber());
    	adjustBounds(pageImage.getRectangle(), pageImage.getPage().getRect());
    }

	// Flips the vertical coordinate against the page height.
	private void adjustBounds(PdfRectangle element, PdfRectangle pageContent) {
		com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle bounds = com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle.fromAwtRectangle(element.toRect().getBounds());
        // Example: a page height of 792 and an element y of 100 give a y of 692; the height is
        // truncated to int before the subtraction.
        bounds.setY(((int) pageContent.toRect().getHeight()) - bounds.getY());
        
        setBounds(bounds.copy());
        
    }
    
}
