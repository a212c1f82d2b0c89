package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageCodec;

/** 
 Specifies various formats parameters.
*/
public class FileListOptions extends ImageCodec
{
	/** 
	 Gets original file paths
	*/
	private String[] _fileNames;
	public String[] getFileNames() {
		return _fileNames;
	}
	
	/**
	 Sets original file paths
	*/
	public void setFileNames(String[] value)
	{
		_fileNames = value;
	}

	/** 
	 Gets selected page number.
	*/
	private int _pageIndex;
	public int getPageIndex() {
		return _pageIndex;
	}
	
	public void setPageIndex(int value)
	{
		_pageIndex = value;
	}

	/** 
	 Gets selected page numbers.
	*/
	private int[] _pageNumbers;
	public int[] getPageNumbers() {
		return _pageNumbers;
	}

	public void setPageNumbers(int[] value)
	{
		_pageNumbers = value;
	}

	/** 
	 Gets if enumeration should be done recursively.
	*/
	private boolean _recursive;
	public boolean getRecursive() {
		return _recursive;
	}
	
	public void setRecursive(boolean value)
	{
		_recursive = value;
	}	
	
	/** 
	 Initializes a new instance of the <see cref="FileListOptions"/> class.
	*/
	public FileListOptions()
	{
		// Defaults are page 0 and non-recursive. File names and page numbers start as null.
		_pageIndex = 0;
		_recursive = false;
	}	
	
	/** 
	 Initializes a new instance of the <see cref="FileListOptions"/> class.
	 @param source The source options.
	*/
	public FileListOptions(FileListOptions source)
	{
		super(source);
		// File names are cloned, so the copy's array can change independently. A null array stays
		// null.
		String[] fileNames = source.getFileNames();
		if (fileNames != null) {
			_fileNames = fileNames.clone();
		}
		
		_pageIndex = source._pageIndex;
		setXmpMetadata(source.getXmpMetadata());
		_recursive = source._recursive;
		// The page numbers array is shared, not cloned, so changing its elements affects both
		// instances.
		_pageNumbers = source._pageNumbers;
	}
	
	/** 
	 Creates a new object that is a copy of the current instance.
	 @return A new object that is a copy of this instance.
	*/
	@Override
	protected Object memberwiseClone() 
	{
		return new FileListOptions(this);
	}
}
