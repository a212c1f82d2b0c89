package com.belvovio.redaction;

import java.util.List;

/**
 * Interface for the document description.
 */
public interface IDocumentInfo
{
	/**
	 * Gets the file type.
	 */
	FileType getFileType();

	/**
	 * Gets the number of pages.
	 */
	int getPageCount();

	/**
	 * Gets the document size in bytes.
	 */
	long getSize();

	/**
	 * Gets the list of page information.
	 */
	List<PageInfo> getPages();
}
