/*
 * Holds the frame format code and bit depth for icon frames and turns them into per-frame encoder
 * options. Both constructors that take values run validateFormat first, so an instance only exists
 * with an allowed pair; the no-argument form uses 16L with 32 bits. createFrame picks a palette
 * from the inherited color palette or builds one from the image, then wraps it in BMP frame
 * options when the format code is 2, or in PNG options whose color type comes from getColorCode.
 * The copy constructor and memberwiseClone carry both fields plus base state.
 */
package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ArrayColorTable;
import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.DefaultFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.FileFormat;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.core.graphics.imaging.RasterCachedImage;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.core.graphics.imaging.fileformats.bmp.BmpCodec;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.lang.Constants;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.lang.IntFormatter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.lang.MathUtils;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.utils.TypeHelper;
import com.belvovio.redaction.internal.core.graphics.imaging.system.TypeNames;

import java.util.Arrays;

/** 
 Represents ICO format options.
*/
public class IcoOptions extends ImageCodec
{
	/** 
	 Gets Defines in what format to store ico frames.
	*/
	private long frameFormat;
	public final long getFrameFormat()
	{
		return frameFormat;
	}

	/** 
	 Gets how many bits stores colors.
	*/
	private int bitsPerPixel;
	public final int getBitsPerPixel()
	{
		return bitsPerPixel;
	}

	/** 
	 Gets PNG color type for the frame bit depth.
	*/
	public final int getColorCode()
	{
		// Only 8, 16, 24 and 32 map to a color type (24 gives 2, for example); createFrame calls
		// this only on the non-BMP path, where validation already limits depths to exactly these
		// four.
		switch (bitsPerPixel)
		{
			case 8:
				return 3;
			case 16:
				return 4;
			case 24:
				return 2;
			case 32:
				return 6;
			default:
				throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException("ICO format supports PNG frames of 8, 16, 24, 32 bits per pixel.");
		}
	}

	///<summary>
	///Initializes a new instance of the <see cref="IcoOptions"/> class.
	///</summary>
	public IcoOptions()
	{
		// Delegating keeps the defaults subject to the same validation as caller-supplied values.
		this(16L, 32);
	}

	public IcoOptions(long frameFormat, int bitsPerPixel)
	{
		// Validation runs before the fields are set, so an invalid pair throws and no object is
		// produced.
		IcoOptions.validateFormat(frameFormat, bitsPerPixel);

		this.frameFormat = frameFormat;
		this.bitsPerPixel = bitsPerPixel;
	}

	///<summary>
	///Creates a copy of source.
	///</summary>
	public IcoOptions(IcoOptions copyFrom)
	{
		// No validation here, because the source passed it when it was built.
		super(copyFrom);
		frameFormat = copyFrom.frameFormat;
		bitsPerPixel = copyFrom.bitsPerPixel;
	}

	///<summary>
	///Creates the options for an icon frame.
	///</summary>
	public final ImageCodec createFrame(RasterImage image)
	{
		ImageCodec options;
		ColorPalette palette = super.getColorPalette();
		int bitsPerPixel = this.bitsPerPixel;
		// Number of possible color indices: 4 bits gives 16, 8 bits gives 256.
		int colorsCount = TypeHelper.toInt(MathUtils.pow(2.0, bitsPerPixel));
		// When the inherited palette is not a ColorPalette, a new one is built only for depths 1
		// to 8; deeper frames keep it unchanged.
		if (TypeHelper.isInstanceOf(palette, ColorPalette.class))
		{
			// Indexed BMP frames need a palette with an entry for every possible color index
			if (frameFormat == 2L && bitsPerPixel <= 8 && palette.getCount() < colorsCount)
			{
				// Arrays.copyOf pads with zero entries, so a 4-bit frame whose palette has 10
				// colors gets 6 zero entries appended to reach 16.
				int[] entries = Arrays.copyOf(getColorPalette().getEntries(), colorsCount);
				palette = new ArrayColorTable(entries);
			}
		}
		else if (bitsPerPixel > 1 && bitsPerPixel <= 8)
		{
			palette = DefaultFactory.create(TypeHelper.cast(image, RasterCachedImage.class), colorsCount);
		}
		else if (bitsPerPixel == 1)
		{
			palette = DefaultFactory.createPalette();
		}

		// Format code 2 yields BMP frame options with offset 0 and the default BMP codec; every
		// other code that passed validation yields PNG options.
		if (frameFormat == 2L)
		{
			BmpFrameOptions bmpOptions = new BmpFrameOptions();
			bmpOptions.setBitsPerPixel(bitsPerPixel);
			bmpOptions.setFrameOffset(0L);
			bmpOptions.setBmpOptions(BmpCodec.createDefault());
			bmpOptions.setPalette(palette);
			options = bmpOptions;
		}
		else
		{
			PngImageOptions pngOptions = new PngImageOptions();
			pngOptions.setColorType(getColorCode());
			pngOptions.setPalette(palette);
			options = pngOptions;
		}

		return options;
	}

	public static void validateFormat(long frameFormat, int bitsPerPixel)
	{
		if (frameFormat == 16L)
		{
			int[] allowedDepths = new int[] { 8, 16, 24, 32 };
			// Arrays.binarySearch needs ascending order, so any depth added to these lists must
			// keep them sorted.
			if (Arrays.binarySearch(allowedDepths, bitsPerPixel) >= 0)
			{
			}
			else
			{
				throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException(Constants.concat("ICO format supports PNG frames of 8, 16, 24, 32 bits per pixel. Specified value: ", IntFormatter.format(bitsPerPixel)), "bitsPerPixel");
			}
		}
		else if (frameFormat == 2L)
		{
			int[] allowedDepths = new int[] { 1, 4, 8, 24, 32 };
			if (Arrays.binarySearch(allowedDepths, bitsPerPixel) >= 0)
			{
			}
			else
			{
				throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException(Constants.concat("ICO format supports BMP frames of 1, 4, 8, 24, 32 bit per pixel. Specified value: ", IntFormatter.format(bitsPerPixel)), "bitsPerPixel");
			}
		}
		else
		{
			throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException(Constants.concat("ICO image supports only FileFormat.Png and FileFormat.Bmp images as entries. Specified: ", TypeNames.nameOf(FileFormat.class, frameFormat)), "format");
		}
	}

	///<summary>
	///Creates a new object that is a copy of the current instance.
	///</summary>
	///<returns>A new object that is a copy of this instance.</returns>
	@Override
	protected Object memberwiseClone()
	{
		return new IcoOptions(this);
	}
}
