package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.DefaultFactory;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.graphics.imaging.exif.ExifData;
import com.belvovio.redaction.internal.core.graphics.imaging.exif.ExifHolder;
import com.belvovio.redaction.internal.core.graphics.imaging.exif.ExifMetadata;
import com.belvovio.redaction.internal.core.graphics.imaging.fileformats.jpeg.JpegApp0Marker;
import com.belvovio.redaction.internal.core.graphics.imaging.fileformats.jpeg.JpegColorType;
import com.belvovio.redaction.internal.core.graphics.imaging.fileformats.jpeg.JpegEncodingMode;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.lang.Nullable;
import com.belvovio.redaction.internal.c.a.i.internal.asposeimaging.ImageQualityXmp;
import com.belvovio.redaction.internal.core.graphics.imaging.sources.StreamSource;
import com.belvovio.redaction.internal.core.graphics.imaging.system.EnumNames;
import com.belvovio.redaction.internal.core.graphics.imaging.xmp.XmpMetadata;

/** 
 Specifies various formats parameters.
*/
public class JpegOptions extends ImageCodec implements ExifHolder
{
	/**
	 * Quality is kept as _quality and as its scale, and also in the XMP metadata, which getQuality
	 * prefers.
	 */
	private int _qualityScale;
	private int _quality;
	private int _restartInterval;
	private StreamSource _inputSource;
	private StreamSource _outputSource;
	private int _colorType;
	private String _comment;
	private ExifMetadata _exifData;
	private JpegApp0Marker _app0Marker;
	private byte _precision;
	private int _maxMemory;
	private int _subsampling;
	private int _stride;
	private JpegEncodingMode _encodingMode;
	private byte[] _iccProfile;
	private byte[] _xmpPacket;
	private int _progressiveLevel;
	private boolean _optimizeHuffman;
	private byte _channelCount;
	private PixelFormatDescriptor _pixelFormat;
	
	/** 
	 Converts a quality value, clamped to 1..100, to a quality scale.
	 @return Value for quality scale that corresponds to the given quality.
	*/
	public static int qualityToScale(int quality)
	{
		// Clamped to 1..100. The lower clamp also keeps the division below from dividing by zero.
		if (quality <= 0) {
			quality = 1;
		}
		if (quality > 100) {
			quality = 100;
		}

		// For example, 25 gives 5000/25 = 200, 50 gives 100, 75 gives 50 and 100 gives 0.
		if (quality < 50) {
			quality = 5000 / quality;
		} else {
			quality = 200 - quality * 2;
		}

		return quality;
	}
	
	
	/** 
	 Gets a value indicating whether the input quality value represents valid value.
	 @param value The value to check.
	 @return Returns a <see cref="boolean"/> value indicating whether quality value is valid.
	*/
	public static boolean isValidQuality(Nullable<Integer> value)
	{
		// An empty value is invalid. A present value must lie in 1..100 inclusive.
		boolean hasValue = value.hasValue();
		
		int intVal = 0;
		if (value.hasValue()) {
			intVal = value.getValueAs(int.class);
		}
		
		boolean isGreaterThanZero = hasValue && (intVal > 0);
		boolean isLessThan100 = hasValue && (intVal <= 100);

		return hasValue && isGreaterThanZero && isLessThan100;
	}
	
	@Override
	public RawDataSettings getRawDataSettings()
	{
		RawDataSettings result = new RawDataSettings();
		// 0 is indexed with a default palette, 1 grayscale, 2 RGB, 3 RGBA and 4 ARGB. Any other
		// value throws. The default color type is 1.
		switch (_colorType) {
			case 0:
				result.setPaletteType(PixelFormat.Indexed);
				result.setFrame(DefaultFactory.createPalette(false));
				break;
			case 1:
				result.setPaletteType(PixelFormat.grayscale());
				break;
			case 2:
				result.setPaletteType(PixelFormat.rgb());
				break;
			case 3:
				result.setPaletteType(PixelFormat.rgba());
				break;
			case 4:
				result.setPaletteType(PixelFormat.argb());
				break;
			default:
				throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IndexOutOfRangeException("this.ColorType", EnumNames.nameOf(JpegColorType.class, _colorType));
		}

		return result;
	}
	
	/** 
	 Gets APP0 marker parameters.
	*/
	public JpegApp0Marker getApp0Marker() {
		return _app0Marker;
	}
	public void setApp0Marker(JpegApp0Marker value)
	{
		_app0Marker = value;
	}

	/** 
	 Gets a comment to encode into image.
	*/
	public String getComment() {
		return _comment;
	}
	public void setComment(String value)
	{
		_comment = value;
	}
	
	/** 
	 Gets EXIF meta-information, that can be preset. 
	*/
	@Override
	public ExifData getExif()
	{
		return _exifData;
	}
	@Override
	public final void setExif(ExifData value)
	{
		// This goes through setExifData, so the value is converted with ExifMetadata.from.
		this.setExifData(ExifMetadata.from(value));
	}
	public final ExifMetadata getExifData()
	{
		return _exifData;
	}
	public void setExifData(ExifMetadata value)
	{
		_exifData = ExifMetadata.from(value);
	}
	
	/** 
	 Gets JPEG Restart interval (number of MCU in between markers). 0 to disable.
	*/
	public int getRestartInterval() {
		return _restartInterval;
	}
	public void setRestartInterval(int value)
	{
		_restartInterval = value;
	}
	
	/** 
	 Gets value of used color type (e.g. palette or not).
	*/
	public int getColorType() {
		return _colorType;
	}
	public void setColorType(int value)
	{
		_colorType = value;
	}
	
	/** 
	 Gets Required precision, bits per sample.
	*/
	public byte getPrecision() {
		return _precision;
	}
	public void setPrecision(byte value)
	{
		_precision = value;
	}
	
	/** 
	 Gets JPEG Compression ratio.
	*/
	public int getQuality() 
	{
		// A quality stored in the XMP metadata takes precedence over _quality.
		Nullable<Integer> imageQuality = ImageQualityXmp.getImageQuality(getXmpMetadata());
		if (!imageQuality.hasValue())
		{
			imageQuality = new Nullable<Integer>(_quality);
		}
		
		int intVal = (int)imageQuality.getValue();
		// An invalid value from either source falls back to 75.
		if (!isValidQuality(imageQuality)) 
		{
			intVal = 75;
		}
		
		return intVal;
	}

	
	public void setQuality(int value)
	{
		// Throws for values outside 1..100. On success, trySetQuality has already updated _quality
		// and the XMP metadata.
		if (!trySetQuality(new Nullable<Integer>(value)))
		{
			throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IndexOutOfRangeException("value", "Quality must be between 1 and 100.");
		}

		_qualityScale = JpegOptions.qualityToScale(value);
	}
	
	/** 
	 Gets quality scale. 
	*/
	public int getQualityScale() {
		return _qualityScale;
	}
	
	/** 
	 Gets pixel format. 
	*/
	public PixelFormatDescriptor getPixelFormat() {
		return _pixelFormat;
	}
	
	/** 
	 Gets jPEG input stream source.
	*/
	public StreamSource getInputSource() {
		return _inputSource;
	}
	
	/** 
	 Sets jPEG input stream source.
	*/
	public void setInputSource(StreamSource value)
	{
		_inputSource = value;
	}
	
	/** 
	 Gets jPEG output stream source.
	*/
	public StreamSource getOutputSource() {
		return _outputSource;
	}
	
	/** 
	 Sets jPEG output stream source.
	*/
	public void setOutputSource(StreamSource value)
	{
		_outputSource = value;
	}
	
	/** 
	 Gets subsampling mode flags.
	*/
	public int getSubsampling() {
		return _subsampling;
	}
	
	/** 
	 Sets subsampling mode flags.
	*/
	public void setSubsampling(int value)
	{
		_subsampling = value;
	}
	
	/** 
	 Gets stride in pixels.
	*/
	public int getStride() {
		return _stride;
	}
	
	/** 
	 Sets stride in pixels.
	*/
	public void setStride(int value)
	{
		_stride = value;
	}
	
	/** 
	 Gets encoding mode flags for the image.
	*/
	public JpegEncodingMode getEncodingMode() {
		return _encodingMode;
	}
	public void setEncodingMode(JpegEncodingMode value)
	{
		_encodingMode = value;
	}
	
	/** 
	 Gets ICC color profile sequence.
	*/
	public byte[] getIccProfile() {
		return _iccProfile;
	}
	public void setIccProfile(byte[] value)
	{
		_iccProfile = value;
	}
	
	/** 
	 Gets XMP packet block to be recorded to JPEG image.
	*/
	public byte[] getXmpPacket() {
		return _xmpPacket;
	}
	public void setXmpPacket(byte[] value)
	{
		_xmpPacket = value;
	}
	
	/** 
	 Gets progressive scans level. 
	*/
	public int getProgressiveLevel() {
		return _progressiveLevel;
	}

	/** 
	 Gets calculate optimal Huffman encoding tables. 
	*/
	public boolean getOptimizeHuffman() {
		return _optimizeHuffman;
	}
	
	/** 
	 Initializes a new instance of the <see cref="JpegOptions"/> class.
	*/
	public JpegOptions()
	{
		// 75 maps to a scale of 200 - 150 = 50.
		_qualityScale = JpegOptions.qualityToScale(75);
		_quality = 75;
		_precision = 8;
		_colorType = 1;
		// 100 * 1024 * 1024 = 104,857,600.
		_maxMemory = 1024 * 1024 * 100;
		_progressiveLevel = 0;
		_optimizeHuffman = true;
		_channelCount = 1;
		_restartInterval = 0;
	}
	
	/** 
	 Creates a copy of source.
	 @param copyFrom Instance of copied object.
	*/
	public JpegOptions(JpegOptions copyFrom)
	{
		super(copyFrom);
		_precision = copyFrom._precision;
		_outputSource = copyFrom._outputSource;
		_colorType = copyFrom._colorType;
		_comment = copyFrom._comment;
		_restartInterval = copyFrom._restartInterval;
		_maxMemory = copyFrom._maxMemory;
		setExifData(copyFrom._exifData);
		_iccProfile = copyFrom._iccProfile;
		_app0Marker = copyFrom._app0Marker;
		_subsampling = copyFrom._subsampling;
		_stride = copyFrom._stride;
		_encodingMode = copyFrom._encodingMode;
		_optimizeHuffman = copyFrom._optimizeHuffman;
		_quality = copyFrom._quality;
		_inputSource = copyFrom._inputSource;
		_progressiveLevel = copyFrom._progressiveLevel;
		_qualityScale = copyFrom._qualityScale;
		_xmpPacket = copyFrom._xmpPacket;
		_channelCount = copyFrom._channelCount;
		_pixelFormat = copyFrom._pixelFormat;
		
		// This runs after the field copy above and keeps the source's current encoding mode.
		setEncodingMode(copyFrom.getEncodingMode());
		// The last assignment wins: the copy holds the source's own EXIF object, not the one built
		// by setExifData.
		_exifData = copyFrom._exifData;
	}
	
	/** 
	 Creates a new object that is a copy of the current instance.
	 @return A new <see cref="ImageOptionsBase"/> that is a copy of this instance.
	*/
	@Override
	protected Object memberwiseClone()
	{
		return new JpegOptions(this);
	}

	/** 
	 Gets number of image channels for JPEG.
	*/
	public final byte getChannelCount() {
		return _channelCount;
	}

	/** 
	 Sets the quality if it is valid and stores it in the XMP metadata.
	 @return Whether the quality was valid and applied.
	*/
	public final boolean trySetQuality(Nullable<Integer> value)
	{
		if (JpegOptions.isValidQuality(new Nullable<Integer>(value.getValue())))
		{
			_quality = value.getValue();
			XmpMetadata xmp = getXmpMetadata();
			// A missing XMP descriptor is replaced by a new one so the quality has somewhere to be
			// stored.
			if (xmp == null)
			{
				xmp = new XmpMetadata();
			}

			XmpMetadata xmpCopy = xmp;
			ImageQualityXmp.applyImageQuality(xmpCopy, value.getValue());
			// This goes through the override below, which reads the quality back and recomputes
			// _qualityScale.
			setXmpMetadata(xmpCopy);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/** 
	 Sets the XMP metadata descriptor. Nullable property.
	*/
	@Override
	public void setXmpMetadata(XmpMetadata value)
	{
		super.setXmpMetadata(value);
		// Null clears the base metadata but leaves _quality and _qualityScale unchanged.
		if (value != null)
		{
			Nullable<Integer> imageQuality = ImageQualityXmp.getImageQuality(value);
			// Metadata without a quality entry leaves the current quality alone.
			if (imageQuality.hasValue())
			{
				_quality = (int)imageQuality.getValue();
				_qualityScale = JpegOptions.qualityToScale(_quality);
			}
		}
	}
}
