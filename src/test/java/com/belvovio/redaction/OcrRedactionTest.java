/*
 * Checks OCR-based redaction using a connector the test supplies through RedactorSettings, so no
 * real recognition engine runs. The connector reports fixed text fragments and counts the images
 * it is given. The same 120x60 yellow picture is wrapped as a PNG, as an image in a PDF page and
 * as a slide picture in a PPTX. After redaction and save, the tests extract the picture and check
 * that the reported box was filled and its surroundings kept. A last test spreads a phrase over
 * three fragments of one line and checks the fill covers all of them.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.integration.ocr.IOcrConnector;
import com.belvovio.redaction.integration.ocr.RecognizedImage;
import com.belvovio.redaction.integration.ocr.TextFragment;
import com.belvovio.redaction.integration.ocr.TextLine;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static com.belvovio.redaction.ImageFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * OCR redaction with a connector of the caller's: a RegexRedaction of the word the connector
 * reports fills the word's box in an image, in an image of a PDF and in a picture of a
 * presentation; a phrase over several fragments of a line fills one box. Opens 4 documents.
 */
class OcrRedactionTest
{
	/** Reports the word SECRET at (20, 10), 60 x 20 pixels (or the given fragments), in every image, and counts the images. */
	private static final class FixedWordConnector implements IOcrConnector
	{
		/**
		 * Incremented on every recognize call; the tests expect exactly one image per document.
		 */
		int images;
		TextFragment[] fragments = { new TextFragment("SECRET", new Rectangle(20, 10, 60, 20)) };

		@Override
		public RecognizedImage recognize(InputStream inputStream)
		{
			// The stream is never read. Every image gets the same single line built from the
			// current fragments.
			images++;
			return new RecognizedImage(new TextLine[] { new TextLine(fragments) });
		}
	}

	/** Redacts SECRET with black boxes through OCR, checks the connector saw one image, saves. */
	private static byte[] redactSecret(byte[] document) throws Exception
	{
		FixedWordConnector connector = new FixedWordConnector();
		// The connector reaches the redactor only through RedactorSettings. Default LoadOptions
		// are used.
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(document), new LoadOptions(), new RedactorSettings(connector)))
		{
			// The regex matches the reported word SECRET, and a colour replacement fills its box
			// rather than changing any text.
			RedactorChangeLog log = redactor.apply(new RegexRedaction("SEC\\w+", new ReplacementOptions(Color.BLACK)));
			// Any status except Failed passes. What counts is the pixels checked afterwards.
			assertNotEquals(RedactionStatus.Failed, log.getStatus());
			// One call shows the embedded image was given to OCR once, whether it was a whole PNG
			// or a picture inside a PDF or PPTX.
			assertEquals(1, connector.images);
			return saved(redactor);
		}
	}

	/** The box of the word is black and the pixels around it keep the picture's colour. */
	private static void assertWordBoxFilled(BufferedImage image)
	{
		// The 60x20 box at (20, 10) covers x 20 to 79 and y 10 to 29. The three points are two
		// corners and the centre.
		for (int[] inside : new int[][] { { 20, 10 }, { 79, 29 }, { 50, 20 } })
			assertColor(Color.BLACK, image.getRGB(inside[0], inside[1]), 0);
		// One pixel past each edge must stay yellow, so the fill matches the reported box exactly.
		for (int[] outside : new int[][] { { 19, 10 }, { 20, 9 }, { 80, 29 }, { 79, 30 } })
			assertColor(Color.YELLOW, image.getRGB(outside[0], outside[1]), 0);
	}

	@Test
	void fillsTheWordBoxInAnImage() throws Exception
	{
		byte[] saved = redactSecret(encode("png", picture(120, 60, Color.YELLOW)));
		assertWordBoxFilled(frames(saved).get(0));
	}

	@Test
	void fillsTheWordBoxInAnImageOfAPdf() throws Exception
	{
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument())
		{
			PDPage page = new PDPage();
			document.addPage(page);
			PDImageXObject image = LosslessFactory.createFromImage(document, picture(120, 60, Color.YELLOW));
			try (PDPageContentStream content = new PDPageContentStream(document, page))
			{
				// Drawn at 120x60 points, the same as its pixel size.
				content.drawImage(image, 100, 500, 120, 60);
			}
			document.save(pdf);
		}
		byte[] saved = redactSecret(pdf.toByteArray());
		assertWordBoxFilled(pageImages(saved).get(0));
		try (PDDocument document = Loader.loadPDF(saved))
		{
			// The redacted PDF must keep its single page.
			assertEquals(1, document.getNumberOfPages());
		}
	}

	@Test
	void fillsTheWordBoxInAPictureOfAPresentation() throws Exception
	{
		ByteArrayOutputStream pptx = new ByteArrayOutputStream();
		try (XMLSlideShow show = new XMLSlideShow())
		{
			XSLFPictureData picture = show.addPicture(encode("png", picture(120, 60, Color.YELLOW)), PictureData.PictureType.PNG);
			show.createSlide().createPicture(picture);
			show.write(pptx);
		}
		byte[] saved = redactSecret(pptx.toByteArray());
		try (XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(saved)))
		{
			// Still exactly one picture, so the redacted picture replaced the original instead of
			// being added beside it.
			assertEquals(1, show.getPictureData().size());
			assertWordBoxFilled(frames(show.getPictureData().get(0).getData()).get(0));
		}
	}

	@Test
	void fillsAPhraseAcrossFragmentsOfALine() throws Exception
	{
		FixedWordConnector connector = new FixedWordConnector();
		// ALPHA covers x 10 to 59, the space 60 to 69 and BRAVO 70 to 119, all on the same 20-high
		// row.
		connector.fragments = new TextFragment[] { new TextFragment("ALPHA", new Rectangle(10, 10, 50, 20)),
				new TextFragment(" ", new Rectangle(60, 10, 10, 20)), new TextFragment("BRAVO", new Rectangle(70, 10, 50, 20)) };
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(encode("png", picture(140, 40, Color.YELLOW))), new LoadOptions(), new RedactorSettings(connector)))
		{
			redactor.apply(new ExactPhraseRedaction("ALPHA BRAVO", new ReplacementOptions(Color.RED)));
			BufferedImage image = frames(saved(redactor)).get(0);
			// Samples the start, the middle of each fragment including the space, and the last
			// column (119). A fill that stopped at a fragment boundary would miss one of them.
			for (int x : new int[] { 10, 35, 65, 95, 119 })
				assertColor(Color.RED, image.getRGB(x, 20), 0);
		}
	}
}
