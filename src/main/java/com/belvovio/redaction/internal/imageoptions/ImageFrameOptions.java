package com.belvovio.redaction.internal.imageoptions;

/** 
 Class ImageFrameOptions
*/
public class ImageFrameOptions extends ImageOptionsBase
{
	///<summary>
	///Initializes a new instance of the <see cref="ImageFrameOptions"/> class.
	///</summary>
	public ImageFrameOptions()
	{
		// formatCode is private with no accessor. It is only set here and carried over by the copy
		// constructor.
		formatCode = 0;
	}

	///<summary>
	///Creates a copy of the source options.
	///</summary>
	///<param name="source">The options instance to copy data from.</param>
	public ImageFrameOptions(ImageFrameOptions source)
		{
			super(source);
			formatCode = source.formatCode;
		}
	
	/** 
	 Specified format code.
	*/
	private long formatCode;

	///<summary>
	///Creates a new object that is a copy of the current instance.
	///</summary>
	///<returns>A new object that is a copy of this instance.</returns>
	@Override
	protected Object memberwiseClone()
	{
		return new ImageFrameOptions(this);
	}
}
