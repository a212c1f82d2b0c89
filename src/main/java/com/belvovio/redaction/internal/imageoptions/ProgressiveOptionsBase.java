package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.progressive.ProgressiveSource;

/** 
 <p>Class ProgressiveOptionsBase</p>
*/
public abstract class ProgressiveOptionsBase extends ImageCodec implements  ProgressiveSource
{
	/** 
	 Gets Progressive Load attribute.
	*/
	private boolean _progressive;
	
	/** 
	 Initializes a new instance of the <see cref="ProgressiveOptionsBase"/> class.
	*/
	protected ProgressiveOptionsBase() 
	{	
	}
	
	/** 
	 Initializes a new instance of ProgressiveOptionsBase with initial values provided by the source instance.
	 @param copyFrom The source instance.
	*/
	protected ProgressiveOptionsBase(ProgressiveOptionsBase copyFrom)
	{
		super(copyFrom);
		// Only the progressive flag is added on top of the base copy. It defaults to false.
		_progressive = copyFrom._progressive;
	}
	
	@Override
	public final boolean isProgressive() 
	{
		// This satisfies ProgressiveSource. The value is set through setProgressive.
		return _progressive;
	}
	
	public final void setProgressive(boolean value)
	{
		_progressive = value;
	}
}
