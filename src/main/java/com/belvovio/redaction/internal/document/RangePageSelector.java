package com.belvovio.redaction.internal.document;

final class RangePageSelector extends PageSelector
{
	private int firstPage = 0;

	/** 
	 Initializes a new instance of the RangePageSelector class.
	 
	 @param startPage Start page number.
	 @param ranges Source page ranges.
	*/
	RangePageSelector(final int startPage, final PageRange... ranges)
	{
		firstPage = startPage;
		// The array is copied, so later changes to the caller's array are not seen. The PageRange
		// objects are shared.
		pageRanges = copyRanges(ranges);
	}

	private PageRange[] pageRanges;

	private static PageRange[] copyRanges(final PageRange[] ranges)
	{
		PageRange[] res = new PageRange[ranges.length];
		for (int i = 0; i < ranges.length; i++)
		{
			res[i] = ranges[i];
		}

		return res;
	}

	/** 
	 Creates an iterator over the selected pages.
	 
	 @param otherPageCount The page count.
	 @return An iterator over the selected pages.
	*/
	@Override
	public final PageIterator iterator(final int otherPageCount)
	{
		// Each call returns a new iterator starting at firstPage.
		return new PageRangeIterator(firstPage, pageRanges, otherPageCount);
	}
}
