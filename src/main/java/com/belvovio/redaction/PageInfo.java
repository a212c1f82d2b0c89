package com.belvovio.redaction;

/**
 * Represents the information about a page: its number and its size.
 */
public class PageInfo
{
	private int pageNumber;
	private int width;
	private int height;

	/**
	 * Gets the page number, starting from 1.
	 */
	public final int getPageNumber()
	{
		return pageNumber;
	}

	public final void setPageNumber(int value)
	{
		pageNumber = value;
	}

	/**
	 * Gets the page width.
	 */
	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		width = value;
	}

	/**
	 * Gets the page height.
	 */
	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int value)
	{
		height = value;
	}
}
