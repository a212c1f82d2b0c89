/*
 * Base for document parts placed on a page, holding their bounding rectangle and deciding whether
 * a redaction filter applies to them. matchesFilter checks a page range filter against the page
 * index and count, or an area filter against the bounds. A null filter, or a filter of any other
 * type, matches.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.redactions.PageAreaFilter;
import com.belvovio.redaction.redactions.PageRangeFilter;
import com.belvovio.redaction.redactions.RedactionFilter;

abstract class PagedDocumentInstance
{
	 private DrawingRectangle bounds = new DrawingRectangle();

	 public abstract int getPageIndex();
	 public abstract int getPageCount();
	 
	 public final DrawingRectangle getBounds()
	 {
		 return bounds.copy();
	 }
	 
	 protected final void setBounds(DrawingRectangle value)
	 {
		 bounds = value.copy();
	 }
	 
	 public boolean matchesFilter(RedactionFilter filter)
	 {
		 if (filter != null)
		 {
			 // The range test comes first, so once the filter is a range filter the area is never
			 // checked.
			 PageRangeFilter rangeFilter = Operators.as(filter, PageRangeFilter.class);
			 if (rangeFilter != null)
				 return rangeFilter.isPageInRange(getPageIndex(), getPageCount());

			 PageAreaFilter areaFilter = Operators.as(filter, PageAreaFilter.class);
			 if (areaFilter != null)
				 return areaFilter.matchesArea(DrawingRectangle.toAwtRectangle(getBounds()));
		 }

		 return true;
	 }

	 protected void failUnsupportedElement() throws Exception
	 {
		 throw new BelvoVioRedactionException("Unsupported document element type");
	 }
}
