package com.belvovio.redaction.internal.imageoptions;

/** 
 <p>Class PrimaryExtendedOptions</p>
*/
public class PrimaryExtendedOptions extends ExtendedOptionsBase
{
	/** 
	 Initializes a new instance of the <see cref="PrimaryExtendedOptions"/> class.
	*/
	public PrimaryExtendedOptions()
	{
	}
	
	/** 
	 Initializes a new instance of the <see cref="PrimaryExtendedOptions"/> class.
	*/
	public PrimaryExtendedOptions(ImageOptionsBase source)
	{
		super(source);
	}
	
	/** 
	 Creates a new object that is a copy of the current instance.
	*/
	@Override
	protected Object memberwiseClone()
	{
		// Overridden so a clone stays a PrimaryExtendedOptions instead of the base type.
		return new PrimaryExtendedOptions(this);
	}
}
