package com.belvovio.redaction.internal.imageoptions;

/** 
 <p>Class SecondaryExtendedOptions</p>
*/
public class SecondaryExtendedOptions extends ExtendedOptionsBase
{
	/** 
	 Initializes a new instance of the <see cref="SecondaryExtendedOptions"/> class.
	*/
	public SecondaryExtendedOptions()
	{
	}

	/** 
	 Initializes a new instance of the <see cref="SecondaryExtendedOptions"/> class.
	*/
	public SecondaryExtendedOptions(ImageOptionsBase source)
	{
		super(source);
	}
	
	/** 
	 Creates a new object that is a copy of the current instance.
	*/
	@Override
	protected Object memberwiseClone()
	{
		// Overridden so a clone stays a SecondaryExtendedOptions instead of the base type.
		return new SecondaryExtendedOptions(this);
	}
}
