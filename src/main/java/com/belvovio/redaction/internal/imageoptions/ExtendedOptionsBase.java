package com.belvovio.redaction.internal.imageoptions;

/** 
 <p>Class ExtendedOptionsBase</p>
*/
public class ExtendedOptionsBase extends ImageOptionsBase
{
	/** 
	 Initializes a new instance of the <see cref="ExtendedOptionsBase"/> class.
	*/
	public ExtendedOptionsBase()
	{
		
	}
	
	/** 
	 Initializes a new instance of the <see cref="ExtendedOptionsBase"/> class.
	 @param source The source to copy data from.
	*/
	public ExtendedOptionsBase(ImageOptionsBase source)
	{
		// Accepts any ImageOptionsBase as the source, not just ExtendedOptionsBase.
		super(source);
	}

	/** 
	 Creates a new object that is a copy of the current instance.
	*/
	@Override
	protected Object memberwiseClone()
	{
		// Subclasses override this so their clones keep their own runtime type.
		return new ExtendedOptionsBase(this);
	}
}
