package com.belvovio.redaction.internal.imageoptions;

/** 
 <p>Class PageSetInfo</p>
*/
public class PageSetInfo
{
	/**
	 * Only getters exist, and they return the stored references.
	 */
	private int pageCount;
	private FrameInfo frameInfo;
	private ThumbnailInfo thumbnailInfo;

	/** 
	 Gets number of pages.
	*/
	public final int getPageCount() {
		return pageCount;
	}
	
	/** 
	 Gets common information for each page.
	*/
	public final FrameInfo getFrameInfo() {
		return frameInfo;
	}

	/** 
	 Gets common thumbnail information.
	*/
	public final ThumbnailInfo getThumbnailInfo() {
		return thumbnailInfo;
	}
}
