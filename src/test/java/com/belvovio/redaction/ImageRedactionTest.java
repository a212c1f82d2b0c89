/*
 * Drives Redactor over PNG, JPEG, BMP, GIF and TIFF images generated by ImageFixture, mostly the
 * three-frame fixture with a distinct width and colour per frame. Documents are opened from a
 * temp-dir path and from a stream, so detection by extension and by content are both exercised.
 * Saved output is decoded back into frames or PDF page images and sampled at chosen pixels to
 * confirm fills, removals, rasterization and previews. A closing test feeds headers of unsupported
 * formats and expects them refused.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.redactions.ImageAreaRedaction;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RegionReplacementOptions;
import com.belvovio.redaction.redactions.RemovePageRedaction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.belvovio.redaction.ImageFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The image jobs through Redactor: open, image-area fill, frame removal, own-format and
 * rasterized saves, previews and document info. Opens 16 documents (trial mode allows 25 per
 * process).
 */
class ImageRedactionTest
{
	/**
	 * Index i is the colour of frame i, which lets the tests check that frames keep their order.
	 */
	private static final Color[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	@TempDir
	Path dir;

	/** Three frames, 40, 50 and 60 pixels wide, in red, green and blue. */
	private static byte[] threeFrames(String format) throws Exception
	{
		return encode(format, picture(40, 30, COLORS[0]), picture(50, 30, COLORS[1]), picture(60, 30, COLORS[2]));
	}

	@Test
	void opensImagesFromPathAndStreamByContent() throws Exception
	{
		// Pairs of ImageIO format name and file extension. The extension is used only by the
		// path-based open.
		String[][] formats = { { "png", "png" }, { "jpeg", "jpg" }, { "bmp", "bmp" }, { "gif", "gif" }, { "tiff", "tif" } };
		FileType[] types = { FileType.getPNG(), FileType.getJPEG(), FileType.getBMP(), FileType.getGIF(), FileType.getTIFF() };
		for (int i = 0; i < formats.length; i++)
		{
			// Only TIFF gets three frames. The single 40x30 picture also fits 30 + 10 * 1, so one
			// width check covers every format.
			byte[] data = i == 4 ? threeFrames("tiff") : encode(formats[i][0], picture(40, 30, Color.RED));
			try (Redactor byPath = new Redactor(write(dir, "a." + formats[i][1], data).toString());
				 Redactor byContent = new Redactor(new ByteArrayInputStream(data)))
			{
				for (Redactor redactor : new Redactor[] { byPath, byContent })
				{
					IDocumentInfo info = redactor.getDocumentInfo();
					// assertSame requires the detected type to be the same shared FileType
					// instance for both the path and the stream open.
					assertSame(types[i], info.getFileType());
					// Reported size is the byte count of the input, identical whichever way the
					// document was opened.
					assertEquals(data.length, info.getSize());
					assertEquals(i == 4 ? 3 : 1, info.getPageCount());
					for (PageInfo page : info.getPages())
					{
						assertEquals(30 + 10 * page.getPageNumber(), page.getWidth());
						assertEquals(30, page.getHeight());
					}
				}
			}
		}
	}

	@Test
	void imageAreaRedactionFillsTheRectangle() throws Exception
	{
		try (Redactor redactor = new Redactor(write(dir, "b.png", encode("png", picture(60, 40, Color.WHITE))).toString()))
		{
			RegionReplacementOptions options = new RegionReplacementOptions(Color.RED, new Dimension(20, 10));
			// The 20x10 rectangle at (10, 5) covers x 10 to 29 and y 5 to 14 inclusive. PNG is
			// lossless, so exact RGB equality holds.
			assertEquals(RedactionStatus.Applied, redactor.apply(new ImageAreaRedaction(new Point(10, 5), options)).getStatus());
			BufferedImage saved = frames(saved(redactor)).get(0);
			for (int[] inside : new int[][] { { 10, 5 }, { 29, 14 } })
				assertEquals(Color.RED.getRGB(), saved.getRGB(inside[0], inside[1]));
			// One pixel past each edge of the rectangle must stay white, which proves the fill is
			// neither too large nor shifted.
			for (int[] outside : new int[][] { { 9, 5 }, { 10, 4 }, { 30, 14 }, { 29, 15 } })
				assertEquals(Color.WHITE.getRGB(), saved.getRGB(outside[0], outside[1]));
		}
	}

	@Test
	void removePageRedactionRemovesFramesOfTiffAndGif() throws Exception
	{
		for (String format : new String[] { "tiff", "gif" })
		{
			try (Redactor redactor = new Redactor(new ByteArrayInputStream(threeFrames(format))))
			{
				// Counting from the beginning, offset 1 with count 1 removes the second frame.
				// Red, green, blue becomes red, blue.
				assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.Begin, 1, 1)).getStatus());
				List<BufferedImage> frames = frames(saved(redactor));
				assertEquals(2, frames.size(), format);
				assertColor(Color.RED, frames.get(0).getRGB(1, 1), 0);
				assertColor(Color.BLUE, frames.get(1).getRGB(1, 1), 0);
				// A width of 60 shows the remaining second frame is the original blue frame, not a
				// copy resized to match the first.
				assertEquals(60, frames.get(1).getWidth());
			}
		}
	}

	@Test
	void rasterizesAndPreviewsEveryFrame() throws Exception
	{
		try (Redactor redactor = new Redactor(write(dir, "c.tif", threeFrames("tiff")).toString()))
		{
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			// A plain save of this TIFF is read back as a PDF with one page per frame.
			redactor.save(pdf);
			List<BufferedImage> pages = pageImages(pdf.toByteArray());
			assertEquals(3, pages.size());
			for (PreviewFormats format : PreviewFormats.values())
			{
				Map<Integer, ByteArrayOutputStream> previews = new HashMap<>();
				PreviewOptions options = new PreviewOptions(page -> previews.computeIfAbsent(page, p -> new ByteArrayOutputStream()));
				options.setPreviewFormat(format);
				// Previews are requested at 80x20 for frames that are 30 high. Only the width is
				// asserted, and the colour is sampled at the centre (40, 10).
				options.setWidth(80);
				options.setHeight(20);
				redactor.generatePreview(options);
				// The map is fresh for each format, so exactly three entries means one preview per
				// frame and none extra.
				assertEquals(3, previews.size());
				for (int i = 0; i < 3; i++)
				{
					assertColor(COLORS[i], pages.get(i).getRGB(5, 5), 0);
					BufferedImage preview = frames(previews.get(i + 1).toByteArray()).get(0);
					assertEquals(80, preview.getWidth());
					// JPEG previews get a tolerance of 40 for lossy colours. The lossless formats
					// must match exactly.
					assertColor(COLORS[i], preview.getRGB(40, 10), format == PreviewFormats.Jpeg ? 40 : 0);
				}
			}
		}
	}

	@Test
	void formatsNoLibraryReadsAreRefused() throws Exception
	{
		// Two short headers the library cannot read: the first is opened from a path, the second
		// from a stream. Both must fail with DocumentFormatException.
		byte[] djvu = "AT&TFORM\0\0\0\0DJVUINFO".getBytes("ISO-8859-1");
		byte[] jpeg2000 = { 0, 0, 0, 12, 'j', 'P', ' ', ' ', 13, 10, (byte) 0x87, 10, 0, 0, 0, 20 };
		assertThrows(DocumentFormatException.class, () -> new Redactor(write(dir, "d.djvu", djvu).toString()));
		DocumentFormatException refused = assertThrows(DocumentFormatException.class, () -> new Redactor(new ByteArrayInputStream(jpeg2000)));
		// The stream case's message must name the refused format, not just say the file is
		// unreadable.
		assertTrue(refused.getMessage().contains("JPEG 2000"), refused.getMessage());
	}
}
