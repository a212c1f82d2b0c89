package com.belvovio.redaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents the information about a document: its file type, size and pages.
 */
public class DocumentInfo implements IDocumentInfo
{
	private final FileType fileType;
	private final long size;
	private final List<PageInfo> pages;

	/**
	 * Copies the values of the given description, so later changes to it do not show here.
	 *
	 * @param source The description made by the format handler.
	 */
	public DocumentInfo(IDocumentInfo source)
	{
		this.fileType = source.getFileType();
		this.size = source.getSize();
		this.pages = Collections.unmodifiableList(new ArrayList<PageInfo>(source.getPages()));
	}

	@Override
	public final FileType getFileType()
	{
		return fileType;
	}

	@Override
	public final int getPageCount()
	{
		return pages.size();
	}

	@Override
	public final long getSize()
	{
		return size;
	}

	@Override
	public final List<PageInfo> getPages()
	{
		return pages;
	}
}
