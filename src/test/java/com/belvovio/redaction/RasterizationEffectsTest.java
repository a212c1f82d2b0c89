/*
 * Checks each advanced rasterization effect by saving a document with rasterization enabled and
 * reading back its first page image through ImageFixture helpers. A plain blue 100 by 80 PNG shows
 * what each option does. Tilt enlarges the page, Noise adds black spots, Border paints black
 * edges, and Grayscale removes colour without blanking the page. A one-page PDF filled with red
 * then checks that Grayscale reaches PDF pages too. One Redactor serves several saves in a row,
 * each with its own options.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.AdvancedRasterizationOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import static com.belvovio.redaction.ImageFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The advanced rasterization options (Tilt, Noise, Border, Grayscale) on the page images of a
 * rasterized save, for an image and for a PDF. Opens 2 documents.
 */
class RasterizationEffectsTest
{
	/**
	 * Each call builds new RasterizationOptions holding just the one effect, so effects never
	 * combine across calls. Only the first page image is returned.
	 */
	private static BufferedImage rasterizedPage(Redactor redactor, AdvancedRasterizationOptions effect, Map<String, String> parameters) throws Exception
	{
		RasterizationOptions options = new RasterizationOptions();
		options.setEnabled(true);
		options.addAdvancedOption(effect, parameters);
		return pageImages(rasterized(redactor, options)).get(0);
	}

	/**
	 * A pixel counts as gray when its red, green and blue channels are equal. Alpha plays no part,
	 * because Color(int) ignores it.
	 */
	private static boolean isGray(int rgb)
	{
		Color color = new Color(rgb);
		return color.getRed() == color.getGreen() && color.getGreen() == color.getBlue();
	}

	@Test
	void eachEffectChangesThePageImageOfAnImage() throws Exception
	{
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(encode("png", picture(100, 80, Color.BLUE)))))
		{
			// With minAngle 10, the rotated page must be larger than 110 by 90. The corner shows
			// the white background, and the centre still shows blue.
			BufferedImage tilted = rasterizedPage(redactor, AdvancedRasterizationOptions.Tilt, Map.of("minAngle", "10", "randomAngleMax", "1"));
			assertTrue(tilted.getWidth() > 110 && tilted.getHeight() > 90, tilted.getWidth() + "x" + tilted.getHeight());
			assertColor(Color.WHITE, tilted.getRGB(0, 0), 0);
			assertColor(Color.BLUE, tilted.getRGB(tilted.getWidth() / 2, tilted.getHeight() / 2), 0);

			BufferedImage noisy = rasterizedPage(redactor, AdvancedRasterizationOptions.Noise, Map.of("maxSpots", "40", "spotMaxSize", "6"));
			// Counts pure black pixels, using the 0xFFFFFF mask to ignore alpha. The blue picture
			// has no black pixels, so any count above zero comes from the noise spots.
			int black = 0;
			for (int y = 0; y < noisy.getHeight(); y++)
				for (int x = 0; x < noisy.getWidth(); x++)
					black += (noisy.getRGB(x, y) & 0xFFFFFF) == 0 ? 1 : 0;
			assertTrue(black > 0);

			BufferedImage bordered = rasterizedPage(redactor, AdvancedRasterizationOptions.Border, Map.of("border", "6"));
			assertEquals(100, bordered.getWidth());
			// A border of 6 keeps the width at 100. It covers columns 0 to 5 and 94 to 99, and the
			// top and bottom rows, so (5, 40) and (94, 40) are its inner edges.
			for (int[] edge : new int[][] { { 0, 40 }, { 5, 40 }, { 50, 0 }, { 99, 79 }, { 94, 40 } })
				assertColor(Color.BLACK, bordered.getRGB(edge[0], edge[1]), 0);
			// x = 7 is past the six border columns, so it must still show the picture.
			assertColor(Color.BLUE, bordered.getRGB(7, 40), 0);

			// Blue must become an equal-channel value that is not white, which shows the picture
			// was converted and not erased.
			BufferedImage gray = rasterizedPage(redactor, AdvancedRasterizationOptions.Grayscale, Map.of());
			assertTrue(isGray(gray.getRGB(50, 40)));
			assertNotEquals(Color.WHITE.getRGB(), gray.getRGB(50, 40));
		}
	}

	@Test
	void effectsReachThePagesOfARasterizedPdf() throws Exception
	{
		// Builds a one-page PDF of 200 by 100 points, filled entirely with red, in memory so that
		// the Redactor opens it as a stream.
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument())
		{
			PDPage page = new PDPage(new PDRectangle(200, 100));
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page))
			{
				content.setNonStrokingColor(Color.RED);
				content.addRect(0, 0, 200, 100);
				content.fill();
			}
			document.save(pdf);
		}
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(pdf.toByteArray())))
		{
			BufferedImage gray = rasterizedPage(redactor, AdvancedRasterizationOptions.Grayscale, Map.of());
			// The centre pixel, red before, must now be a gray that is not white.
			int center = gray.getRGB(gray.getWidth() / 2, gray.getHeight() / 2);
			assertTrue(isGray(center));
			assertNotEquals(Color.WHITE.getRGB(), center);
		}
	}
}
