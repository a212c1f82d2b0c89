package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.DefaultFactory;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.graphics.imaging.fileformats.dicom.DicomColorType;
import com.belvovio.redaction.internal.core.graphics.imaging.fileformats.dicom.DicomSettings;

///<summary>
///Use this object to specify the parameters to load and save image to DICOM format.
///</summary>
public class ColorOptions extends ImageCodec
{
	/**
	 * The settings object is held by reference, and the copy constructor shares it rather than
	 * duplicating it.
	 */
	private DicomSettings _dicomSettings;
	///<summary>
	///Gets the dicom settings.
	///</summary>
	public final DicomSettings getDicomSettings()
	{
		return _dicomSettings;
	}

	///<summary>
	///Sets the dicom settings.
	///</summary>
	public final void setDicomSettings(DicomSettings value)
	{
		_dicomSettings = value;
	}

	///<summary>
	///Gets value of used color type (e.g. palette or not).
	///</summary>
	private int _colorType;
	public final int getColorType()
	{
		return _colorType;
	}
	
	/** 
	 Sets value of used color type (e.g. palette or not).
	*/
	public final void setColorType(int value)
	{
		// No range check is made here. A value outside 0..2 is accepted but makes
		// getRawDataSettings throw.
		_colorType = value;
	}

	///<summary>
	///Initializes a new instance of the <see cref="ColorOptions"/> class.
	///</summary>
	public ColorOptions()
	{
		setRawSupported( true );
		// 2 selects the ARGB branch of getRawDataSettings.
		_colorType = 2;
	}

	///<summary>
	///Creates a copy of option.
	///</summary>
	public ColorOptions(ColorOptions copyFrom)
	{
		super(copyFrom);
		_dicomSettings = copyFrom._dicomSettings;
		_colorType = copyFrom._colorType;
		// XMP metadata is set again from the source after the base copy.
		setXmpMetadata(copyFrom.getXmpMetadata());
	}
	
	/** 
	 Gets the raw data settings for the current color type.
	
	 @return Returns initialized raw data settings.
	*/
	@Override
	public RawDataSettings getRawDataSettings()
	{
		RawDataSettings result = new RawDataSettings();
		// 0 gives an indexed format with the default palette, 1 a single 16-bit channel, and 2
		// ARGB. Any other value throws, naming the value as a DicomColorType.
		switch (_colorType)
		{
			case 0:
				result.setPaletteType(PixelFormat.Indexed);
				result.setFrame(DefaultFactory.createPalette());
				break;
			case 1:
				result.setPaletteType(PixelFormat.create( new int[] { 16 }, 0 ));
				break;
			case 2:
				result.setPaletteType(PixelFormat.argb());
				break;
			default:
				throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IndexOutOfRangeException("this.ColorType", DicomColorType.nameOf(DicomColorType.class, _colorType));
		}
		return result;
	}

	///<summary>
	///Creates a new object that is a copy of the current instance.
	///</summary>
	///<returns>A new object that is a copy of this instance.</returns>
	@Override
	protected Object memberwiseClone()
	{
		return new ColorOptions(this);
	}
}
