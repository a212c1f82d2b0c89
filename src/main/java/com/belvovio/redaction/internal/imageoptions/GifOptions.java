package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.core.graphics.imaging.ColorModel;
import com.belvovio.redaction.internal.core.graphics.imaging.DataChunk;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.gif.GifReader;

/** 
 Use this object to specify the parameters to load and save an image to GIF format.
*/
public class GifOptions extends ImageCodec
{
	/** 
	 The palette defaults
	*/
	public static final ColorIndexMap defaultPalette = ColorIndexMap.createDefault();
	/**
	 * This map is final, so copies fill it via copyTo instead of replacing it. getPalette hands
	 * out this same live map.
	 */
	private final ColorIndexMap palette = new ColorIndexMap();
	/**
	 * Defaults are interlaced, global palette and one loop. Other fields start at zero, false or
	 * null.
	 */
	private boolean interlaced = true;
	private byte disposalMethod;
	private byte transparencyIndex;
	private boolean transparent;
	private byte sampleSize;
	private boolean userInput;
	private boolean globalPalette = true;
	private int frameDelay;
	private int loopCount = 1;
	/**
	 * Null means the local-palette choice was never set.
	 */
	private Boolean localPalette;
	private int colorResolution;
	private DataChunk colorTableData = null;

	///<summary>
	///Initializes a new instance of the <see cref="GifOptions"/> class.
	///</summary>
	public GifOptions()
	{
	}

	///<summary>
	///Creates a copy of source.
	///</summary>
	public GifOptions(GifOptions copyFrom)
	{
		super(copyFrom);
		interlaced = copyFrom.interlaced;
		disposalMethod = copyFrom.disposalMethod;
		transparencyIndex = copyFrom.transparencyIndex;
		transparent = copyFrom.transparent;
		sampleSize = copyFrom.sampleSize;
		setXmpMetadata(copyFrom.getXmpMetadata());

		globalPalette = copyFrom.globalPalette;
		userInput = copyFrom.userInput;
		frameDelay = copyFrom.frameDelay;
		loopCount = copyFrom.loopCount;
		localPalette = copyFrom.localPalette;
		colorResolution = copyFrom.colorResolution;
		// Null stays null. Otherwise the chunk's copy() result is stored, the same rule
		// setColorTableData applies.
		colorTableData = (copyFrom.colorTableData != null) ? copyFrom.colorTableData.copy() : null;

		copyFrom.palette.copyTo(palette);
	}

	/**
	 * No base copy is made here. Frame fields come from the reader, and only the local palette,
	 * user input, interlacing and loop count come from copyFrom.
	 */
	GifOptions(GifReader reader, GifOptions copyFrom)
	{
		disposalMethod = reader.readDisposalMethod();
		transparencyIndex = reader.readTransparencyIndex();
		transparent = reader.readTransparent();
		sampleSize = reader.readSampleSize();
		frameDelay = reader.readFrameDelay();

		// With a null copyFrom, those four keep their field defaults.
		if (copyFrom != null)
		{
			localPalette = copyFrom.localPalette;
			userInput = copyFrom.userInput;
			interlaced = copyFrom.interlaced;

			// This goes through the setter, so the copied loop count is range-checked again.
			setLoopCount(copyFrom.loopCount);
		}
	}

	///<summary>
	///Creates the specified GIF source reader.
	///</summary>
	///<param name="gifSourceReader">The source reader info.</param>
	///<param name="defaultRasterOptions">The default raster options.</param>
	///<returns></returns>
	public static GifOptions create(GifReader gifSourceReader, GifOptions defaultRasterOptions)
	{
		return new GifOptions(gifSourceReader, defaultRasterOptions);
	}

	///<summary>
	///Gets a value indicating whether image should be created with global palette or universal.
	///</summary>
	public boolean getGlobalPalette()
	{
		return this.globalPalette;
	}

	///<summary>
	///Gets how many times animated image has to repeat itself.
	///</summary>
	public final int getLoopCount()
	{
		return this.loopCount;
	}

	public final void setLoopCount(int value)
	{
		// The range 0..65535 fits an unsigned 16-bit count, so 65536 or -1 throws.
		if (value >= 0 && value <= 0xFFFF)
		{
			this.loopCount = value;
		}
		else
		{
			throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IndexOutOfRangeException("Loops must be provided in range 0 .. 65535");
		}
	}

	///<summary>
	///Gets size of each sample in animated image.
	///</summary>
	public byte getSampleSize()
	{
		return sampleSize;
	}

	///<summary>
	///Gets a value indicating whether image has transparent color.
	///</summary>
	public boolean getTransparent()
	{
		return transparent;
	}

	///<summary>
	///Gets index of transparent color.
	///</summary>
	public byte getTransparencyIndex()
	{
		return transparencyIndex;
	}

	///<summary>
	///Gets specific method to dispose of image.
	///</summary>
	public byte getDisposalMethod()
	{
		return disposalMethod;
	}

	public void setDisposalMethod(byte value)
	{
		disposalMethod = value;
	}

	///<summary>
	///Gets a value indicating whether image is interlaced.
	///</summary>
	public boolean getInterlaced()
	{
		return interlaced;
	}

	public void setInterlaced(boolean value)
	{
		interlaced = value;
	}

	///<summary>
	///Gets a value indicating whether user input is needed before disposal.
	///</summary>
	public boolean getUserInput()
	{
		return userInput;
	}

	public void setUserInput(boolean value)
	{
		userInput = value;
	}

	///<summary>
	///Gets time to next frame draw.
	///</summary>
	public int getFrameDelay()
	{
		return frameDelay;
	}

	public void setFrameDelay(int value)
	{
		frameDelay = value;
	}

	public final ColorIndexMap getPalette()
	{
		return palette;
	}

	public final Boolean getLocalPalette()
	{
		return localPalette;
	}

	///<summary>
	///Gets number of bits used to store color channels.
	///</summary>
	public final int getColorResolution()
	{
		return colorResolution;
	}

	public final void setColorResolution(int value)
	{
		// Accepts 2..8 inclusive. The field starts at 0, outside this range, until it is set.
		if (value >= 2 && value <= 8)
		{
			colorResolution = value;
		}
		else
		{
			throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IndexOutOfRangeException("value");
		}
	}

	///<summary>
	///Gets data chunk with serialized color table.
	///</summary>
	public final DataChunk getColorTableData()
	{
		return colorTableData;
	}

	public final void setColorTableData(DataChunk value)
	{
		colorTableData = (value != null) ? value.copy() : null;
	}

	@Override
	public RawDataSettings getRawDataSettings()
	{
		RawDataSettings result = new RawDataSettings();
		// One channel whose bit width is the color resolution, paired with the inherited color
		// palette as the frame.
		result.setPaletteType(PixelFormat.of( new int[] { colorResolution },2,ColorModel.fromValue(ColorModel.class, 2L)));
		result.setFrame(this.getColorPalette());
		return result;
	}

	///<summary>
	///Creates a new <see cref="Object"/> that is a copy of the current instance.
	///</summary>
	///<returns>A new object that is a copy of this instance.</returns>
	@Override
	protected Object memberwiseClone()
	{
		return new GifOptions(this);
	}
}
