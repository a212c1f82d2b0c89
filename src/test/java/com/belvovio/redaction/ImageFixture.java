/*
 * Test helper for the imaging tests. It draws solid-colour pictures and encodes them with ImageIO,
 * as one frame or a sequence. It reads back what a Redactor saves: every frame of an image file,
 * or the first image on each page of a PDF through PDFBox. assertColor compares a pixel against an
 * expected colour channel by channel, within a tolerance.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.options.SaveOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the images the imaging tests open and reads back what a Redactor saves.
 */
final class ImageFixture
{
	private ImageFixture()
	{
	}

	/** A picture of one colour. */
	static BufferedImage picture(int width, int height, Color color)
	{
		// TYPE_INT_RGB has no alpha channel, so encoded pictures have no transparency.
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = picture.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		return picture;
	}

	/** The frames encoded in one file of the format (several frames for gif and tiff). */
	static byte[] encode(String format, BufferedImage... frames) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Takes the first writer ImageIO registers for the format name. An unknown name makes
		// next() throw NoSuchElementException.
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		try (ImageOutputStream output = ImageIO.createImageOutputStream(bytes))
		{
			writer.setOutput(output);
			// Writers that cannot write a sequence throw UnsupportedOperationException here,
			// before any frame is written.
			writer.prepareWriteSequence(null);
			for (BufferedImage frame : frames)
				writer.writeToSequence(new IIOImage(frame, null, null), null);
			writer.endWriteSequence();
		}
		catch (UnsupportedOperationException singleFrameWriter)
		{
			// Drops whatever the failed sequence attempt left in the buffer. Only the first frame
			// is then written, so the other frames are lost for that format.
			bytes.reset();
			ImageIO.write(frames[0], format, bytes);
		}
		return bytes.toByteArray();
	}

	static Path write(Path dir, String name, byte[] data) throws Exception
	{
		// Files.write replaces any existing file of that name.
		return Files.write(dir.resolve(name), data);
	}

	/** Every frame of an image file. */
	static List<BufferedImage> frames(byte[] data) throws Exception
	{
		List<BufferedImage> frames = new ArrayList<>();
		try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data)))
		{
			// The first reader that recognises the data is used; data no reader recognises makes
			// next() throw.
			ImageReader reader = ImageIO.getImageReaders(input).next();
			reader.setInput(input);
			// Passing true lets the reader scan the whole input to count frames, so multi-frame
			// gif and tiff files return every frame.
			for (int i = 0; i < reader.getNumImages(true); i++)
				frames.add(reader.read(i));
		}
		return frames;
	}

	/** Saves in the original format. */
	static byte[] saved(Redactor redactor) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		redactor.save(output, new SaveOptions(false, null));
		return output.toByteArray();
	}

	/** Saves as a rasterized PDF. */
	static byte[] rasterized(Redactor redactor, RasterizationOptions options) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		redactor.save(output, options);
		return output.toByteArray();
	}

	/** The image drawn on each page of a PDF (the first image of the page's resources). */
	static List<BufferedImage> pageImages(byte[] pdf) throws Exception
	{
		List<BufferedImage> images = new ArrayList<>();
		// The PDF is loaded from memory and closed when the block ends; the images read inside
		// stay usable after that.
		try (PDDocument document = Loader.loadPDF(pdf))
		{
			for (PDPage page : document.getPages())
			{
				// Only the first XObject of each page is taken, and it is cast to an image. A page
				// whose first XObject is a form would make the cast fail, and a page with none
				// adds nothing.
				for (COSName name : page.getResources().getXObjectNames())
				{
					images.add(((PDImageXObject) page.getResources().getXObject(name)).getImage());
					break;
				}
			}
		}
		return images;
	}

	static void assertColor(Color expected, int rgb, int tolerance)
	{
		Color actual = new Color(rgb);
		// Each channel may differ by up to the tolerance. With a tolerance of 2, expected (0,0,0)
		// accepts (2,1,0) but rejects (3,0,0). This allows for lossy encodings such as JPEG.
		if (Math.abs(actual.getRed() - expected.getRed()) > tolerance
				|| Math.abs(actual.getGreen() - expected.getGreen()) > tolerance
				|| Math.abs(actual.getBlue() - expected.getBlue()) > tolerance)
			throw new AssertionError("expected " + expected + " but was " + actual);
	}
}
