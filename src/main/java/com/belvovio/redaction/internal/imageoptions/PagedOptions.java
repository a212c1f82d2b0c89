package com.belvovio.redaction.internal.imageoptions;

/** 
 <p>Class PagedOptions</p>
*/
public class PagedOptions extends DefaultedOptions
{
	/** 
	 Gets Selected page number.
	*/
	private int _pageIndex;
	public int getPageIndex() {
		return _pageIndex;
	}

	/** 
	 Initializes a new instance of the <see cref="PagedOptions"/> class.
	 Creates a new mutable instance and initializes to default values.
	*/
	public PagedOptions()
	{
		// Page 0 is selected by default.
		_pageIndex = 0;
	}

	/** 
	 Initializes a new instance of the <see cref="PagedOptions"/> class.
	 Creates a copy of source options.
	 @param source The options instance to copy data from.
	*/
	protected PagedOptions(PagedOptions source)
	{
		super(source);
		_pageIndex = source._pageIndex;
	}
	
	/** 
	 Creates a new object that is a copy of the current instance.
	 @return A new <see cref="PagedOptions"/> that is a copy of this instance.
	*/
	@Override
	protected Object memberwiseClone() 
	{
		return new PagedOptions(this);
	}
	
	/** 
	 Clones properties of PagedOptions to another instance.
	 @param target Another instance of options.
	*/
	@Override
	public  void copyTo(ImageOptionsBase target)
	{
		// The page index moves only to PagedOptions targets, but the base copy below still runs
		// for every target type.
		if (target instanceof PagedOptions)
		{
			((PagedOptions)target)._pageIndex = _pageIndex;
		}

		super.copyTo(target);
	}
}
