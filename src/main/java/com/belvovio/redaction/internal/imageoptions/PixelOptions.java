package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageCodec;

/** 
 <p>Class PixelOptions</p>
*/
public class PixelOptions extends ImageCodec
{
	/** 
	 Gets Bit depth.
	*/
	private byte _bitDepth;
	/**
	 * Bit depth, compression and alpha have getters only. They change only when the copy
	 * constructor takes them from another instance.
	 */
	public final byte getBitDepth()
	{
		return _bitDepth;
	}

	/** 
	 Gets Is data compressed.
	*/
	private boolean _compressed;
	public final boolean getCompressed()
	{
		return _compressed;
	}

	/** 
	 Gets Does format use Alpha channel.
	*/
	private boolean _useAlpha;
	public final boolean getUseAlpha()
	{
		return _useAlpha;
	}
	
	/** 
	 Initializes a new instance of the <see cref="PixelOptions"/> class.
	 Creates a new mutable instance and initializes to default values.
	*/
	public PixelOptions()
	{
		// Defaults are 8-bit depth, no compression and an alpha channel.
		_bitDepth = 8;
		_compressed = false;
		_useAlpha = true;
	}
	
	/** 
	 Initializes a new instance of the <see cref="PixelOptions"/> class.
	 Creates a copy of source options.
	 @param source The options instance to copy data from.
	*/
	public PixelOptions(PixelOptions source) 
	{
		super(source);
		_useAlpha = source._useAlpha;
		_bitDepth = source._bitDepth;
		_compressed = source._compressed;
	}
	
	/** 
	 Creates a new object that is a copy of the current instance.
	 @return A new <see cref="PixelOptions"/> that is a copy of this instance.
	*/
	@Override
	protected Object memberwiseClone() 
	{
		return new PixelOptions(this);
	}
}
