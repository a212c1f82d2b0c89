package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.os.TextEncodingFactory;

/** 
 Specifies various formats parameters.
*/
public class MetadataOptions extends ImageCodec
{
	/**
	 * Only getters are declared, so these values change only through the copy constructor.
	 */
	private String text;
	private boolean enabled;
	private TextEncodingFactory sourceStream;

	///<summary>
	///Initializes a new instance of the <see cref="MetadataOptions"/> class.
	///</summary>
	public MetadataOptions()
	{
		// Enabled by default with the default text encoding factory. Text starts as null.
		this.enabled = true;
		this.sourceStream = TextEncodingFactory.getDefault();
	}

	///<summary>
	///Initializes a new instance of the <see cref="MetadataOptions"/> class.
	///</summary>
	public MetadataOptions(MetadataOptions copyFrom)
	{
		super(copyFrom);
		text = copyFrom.text;
		// The encoding factory reference is shared with the source, not rebuilt.
		sourceStream = copyFrom.sourceStream;
		enabled = copyFrom.enabled;
	}

	///<summary>
	///Gets the text value.
	///</summary>
	public final String getText()
	{
		return text;
	}

	///<summary>
	///Gets a value indicating whether supporting is enabled
	///</summary>
	public final boolean getEnabled()
	{
		return enabled;
	}

	///<summary>
	///Gets the source stream encoding.
	///</summary>
	public final TextEncodingFactory getSourceStream()
	{
		return this.sourceStream;
	}


	///<summary>
	///Creates a new object that is a copy of the current instance.
	///</summary>
	///<returns>A new object that is a copy of this instance.</returns>
	@Override
	protected Object memberwiseClone()
	{
		return new MetadataOptions(this);
	}
}
