package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;

/** 
 <p>Class DefaultedOptions</p>
*/
public abstract class DefaultedOptions extends ImageOptionsBase
{
	
	/** 
	 Initializes customizable properties that requires non-default values.
	*/
	protected DefaultedOptions()
	{
		// New instances start with an empty palette rather than none.
		setPalette(ColorIndexMap.createEmpty());
	}
	
	/** 
	 Creates a copy of source.
	 @param copyFrom The source instance.
	*/
	protected DefaultedOptions(DefaultedOptions copyFrom)
	{
		super(copyFrom);
	}
}
