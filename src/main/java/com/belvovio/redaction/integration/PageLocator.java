package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.aH;
import com.belvovio.redaction.internal.c.a.markdown.cm;
import com.belvovio.redaction.internal.c.a.markdown.dH;
import com.belvovio.redaction.internal.c.a.markdown.es;
import com.belvovio.redaction.internal.c.a.markdown.fp;

/**
 * Maps one of three source element kinds to a page number and bounds whose vertical coordinate is
 * flipped against the page height.
 */
class PageLocator extends PagedDocumentInstance {

	@Override
	public int getPageCount() { return getDocument().dgK().size(); }

	private aH document;
	private aH getDocument() { return document; }
	private void setDocument(aH value) { document = value; }

	private int pageNumber;
	private int getPageNumber() { return pageNumber; }
	private void setPageNumber(int value) { pageNumber = value; }

	@Override
	public int getPageNumber2() { return getPageNumber() - 1; }

	public PageLocator(Object sourceInfo, aH document) throws Exception {
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(sourceInfo, fp.class)) {
	        loadFromPageElement(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(sourceInfo, fp.class), document);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(sourceInfo, com.belvovio.redaction.internal.c.a.pd.g.class)) {
	        loadFromPageRef(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(sourceInfo, com.belvovio.redaction.internal.c.a.pd.g.class), document);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(sourceInfo, cm.class)) {
	        loadFromImage(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(sourceInfo, cm.class), document);
        }
        else {
	        // Any other source kind goes to failUnsupportedElement.
	        failUnsupportedElement();
        }
    }

	private void loadFromPageElement(fp pageElement, aH document) {
		setDocument(document);
    	setPageNumber(pageElement.dhO().getNumber());
    	adjustBounds(pageElement.dhx(), pageElement.dhO().dhV());
    }

	private void loadFromPageRef(com.belvovio.redaction.internal.c.a.pd.g pageRef, aH document) {
		setDocument(document);
    	setPageNumber(pageRef.getPageIndex());
    	// Looks up the page by the stored number to take its height for the flip below.
    	dH page = document.dgK().JY(getPageNumber());
		adjustBounds(pageRef.dhV(), page.dhV());
    }

	private void loadFromImage(cm pageImage, aH document) {
		setDocument(document);
    	setPageNumber(pageImage.dhO().getNumber());
    	adjustBounds(pageImage.dhx(), pageImage.dhO().dhV());
    }

	// Flips the vertical coordinate against the page height.
	private void adjustBounds(es element, es pageContent) {
		com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle bounds = com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle.fromAwtRectangle(element.dug().getBounds());
        // y becomes height minus y, with the height truncated to int first: height 792.6 and y 100
        // give 692.
        bounds.setY(((int) pageContent.dug().getHeight()) - bounds.getY());
        
        setBounds(bounds.copy());
        
    }
    
}
