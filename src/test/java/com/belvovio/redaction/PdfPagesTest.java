/*
 * Each test builds a small PDF through the PdfFixture helpers, opens it with a Redactor, applies
 * one kind of redaction or save, and then checks the result by reading the output back. The checks
 * use PDFBox for structure, extracted text for words, and rendered pixels at fixed offsets from
 * IMAGE_AREA for pictures. Each Redactor is opened in try-with-resources, so it is closed even
 * when an assertion fails. Later steps in a test run on the same redactor and build on earlier
 * changes.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.PdfComplianceLevel;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ImageAreaRedaction;
import com.belvovio.redaction.redactions.PageAreaFilter;
import com.belvovio.redaction.redactions.PageAreaRedaction;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionFilter;
import com.belvovio.redaction.redactions.RegionReplacementOptions;
import com.belvovio.redaction.redactions.RemovePageRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static com.belvovio.redaction.PdfFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The PDF jobs through Redactor on images, areas and pages: image areas, page areas, page
 * removal, saving (original and rasterized), previews, document info and pre-rasterizing.
 * Opens 7 documents (trial mode allows 25 per process).
 */
class PdfPagesTest
{
	@TempDir
	Path dir;

	/**
	 * Color(int) ignores the alpha byte, so the result is always opaque and compares equal to
	 * constants such as Color.GREEN.
	 */
	private static Color pixel(BufferedImage page, int x, int y)
	{
		return new Color(page.getRGB(x, y));
	}

	@Test
	void fillsAnAreaOfTheEmbeddedImages() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(2))))
		{
			// The 40x20 image is drawn twice its size: its top-left 20x10 pixels cover 40x20 points.
			assertEquals(RedactionStatus.Applied, redactor.apply(new ImageAreaRedaction(new Point(0, 0),
					new RegionReplacementOptions(Color.GREEN, new Dimension(20, 10)))).getStatus());
			BufferedImage page = render(saveOriginal(redactor), 1);
			// The 20x10 pixels cover 40x20 points, so the offset (10, 5) falls inside the filled
			// part and (70, 35) falls outside it, where the image stays blue.
			assertEquals(Color.GREEN, pixel(page, IMAGE_AREA.x + 10, IMAGE_AREA.y + 5));
			assertEquals(Color.BLUE, pixel(page, IMAGE_AREA.x + 70, IMAGE_AREA.y + 35));
		}
	}

	@Test
	void redactsTextAnnotationsAndImagesOfAPageArea() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(1))))
		{
			// The area holds the phone number, the annotation and the image, not the name.
			ReplacementOptions options = new ReplacementOptions("[A]");
			// The filter keeps only matches that lie within a 300x250 area whose top-left corner
			// is at (215, 50).
			options.setFilters(new RedactionFilter[] { new PageAreaFilter(new Point(215, 50), new Dimension(300, 250)) });
			redactor.apply(new PageAreaRedaction(Pattern.compile("John Doe|\\d{3}-\\d{4}"), options,
					new RegionReplacementOptions(Color.RED, new Dimension(40, 20))));
			byte[] saved = saveOriginal(redactor);
			// The second argument prints the whole extracted text if the assertion fails. The name
			// still matches the pattern but lies outside the area, so it stays.
			assertTrue(text(saved).contains("Page 1: John Doe, phone [A]"), text(saved));
			try (PDDocument document = open(saved))
			{
				assertEquals("Reviewed by [A]", document.getPage(0).getAnnotations().get(0).getContents());
			}
			// The same offset that stays blue in the plain image fill turns red here, so the image
			// step of the page-area redaction ran.
			assertEquals(Color.RED, pixel(render(saved, 1), IMAGE_AREA.x + 70, IMAGE_AREA.y + 35));

			// A failed text step is reported even though the annotation step after it succeeds.
			ReplacementOptions failing = new ReplacementOptions("[B]");
			failing.setCustomRedaction(context -> { throw new IllegalStateException("handler broke"); });
			// The region options are null, so this call has only text and annotation steps.
			RedactorChangeLog log = redactor.apply(new PageAreaRedaction(Pattern.compile("John Doe|Reviewed"), failing, null));
			assertEquals(RedactionStatus.Failed, log.getStatus());
			// Entry 0 of the log belongs to this second apply. Its error message carries the
			// message of the exception thrown by the custom handler.
			assertTrue(log.getRedactionLog().get(0).getResult().getErrorMessage().contains("handler broke"));
		}
	}

	@Test
	void removesPagesFromTheBeginAndTheEnd() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(5))))
		{
			// The five pages are reduced in two calls: Begin with count 1 drops page 1, then End
			// with count 2 drops pages 4 and 5.
			assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.Begin, 0, 1)).getStatus());
			assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.End, 0, 2)).getStatus());
			byte[] saved = saveOriginal(redactor);
			// Removing "\r" makes the comparison independent of the line endings that text
			// extraction produces.
			assertEquals("Page 2: John Doe, phone 555-1234\nSigned: JOHN DOE\nPage 3: John Doe, phone 555-1234\nSigned: JOHN DOE\n",
					text(saved).replace("\r", ""));
			// The bookmarks of the removed pages bring no page into the file.
			try (PDDocument document = open(saved))
			{
				// Counting every Page object in the file, and not only the page tree, would also
				// catch orphan pages still reached through other objects.
				assertEquals(2, document.getDocument().getObjectsByType(COSName.PAGE).size());
			}
		}
	}

	@Test
	void savesRasterizedWithPageRangeAndCompliance() throws Exception
	{
		Path source = write(dir, "doc.pdf", pdf(3));
		try (Redactor redactor = new Redactor(source.toString()))
		{
			// save() writes an image-only copy of every page beside the source.
			Path saved = Path.of(redactor.save());
			// The output goes beside the source, with "_Redacted" added before the extension.
			assertEquals(dir.resolve("doc_Redacted.pdf"), saved);
			byte[] all = Files.readAllBytes(saved);
			try (PDDocument document = open(all))
			{
				assertEquals(3, document.getNumberOfPages());
				for (PDPage page : document.getPages())
				{
					List<COSName> images = new ArrayList<>();
					page.getResources().getXObjectNames().forEach(images::add);
					// Exactly one XObject per page means the page is a single image, with no
					// separate content drawn over it.
					assertEquals(1, images.size());
					assertTrue(page.getAnnotations().isEmpty());
				}
			}
			// An image-only file has no extractable text, so the trimmed result is empty.
			assertEquals("", text(all).trim());
			assertEquals(Color.BLUE, pixel(render(all, 1), IMAGE_AREA.x + 40, IMAGE_AREA.y + 20));

			RasterizationOptions second = new RasterizationOptions();
			second.setEnabled(true);
			// Page index 1 with count 1 rasterizes only the second page.
			second.setPageIndex(1);
			second.setPageCount(1);
			second.setCompliance(PdfComplianceLevel.PdfA1a);
			byte[] pdfA = saveRasterized(redactor, second);
			try (PDDocument document = open(pdfA))
			{
				assertEquals(1, document.getNumberOfPages());
				assertEquals(1.4f, document.getVersion());
				assertEquals(1, document.getDocumentCatalog().getOutputIntents().size());
				String xmp = new String(document.getDocumentCatalog().getMetadata().toByteArray(), StandardCharsets.UTF_8);
				// The XMP metadata must declare part 1 and conformance A to match PdfA1a.
				assertTrue(xmp.contains("pdfaid:part>1<") && xmp.contains("pdfaid:conformance>A<"), xmp);
			}
			assertFalse(new String(pdfA, StandardCharsets.ISO_8859_1).contains("/ObjStm"));
			// Page 2 has no image.
			assertEquals(Color.WHITE, pixel(render(pdfA, 1), IMAGE_AREA.x + 40, IMAGE_AREA.y + 20));
		}
	}

	@Test
	void previewsPagesAndTellsDocumentInfo() throws Exception
	{
		byte[] pdf = pdf(2);
		try (Redactor redactor = new Redactor(stream(pdf)))
		{
			IDocumentInfo info = redactor.getDocumentInfo();
			assertEquals(FileType.getPDF(), info.getFileType());
			// The reported size is the length of the input stream, byte for byte.
			assertEquals(pdf.length, info.getSize());
			assertEquals(2, info.getPageCount());
			// get(1) is the second page. 612 by 792 points is US Letter size.
			assertEquals(612, info.getPages().get(1).getWidth());
			assertEquals(792, info.getPages().get(1).getHeight());

			Map<String, byte[]> images = new HashMap<>();
			List<Integer> released = new ArrayList<>();
			for (PreviewFormats format : PreviewFormats.values())
			{
				PreviewOptions options = new PreviewOptions(
						pageNumber -> new ByteArrayOutputStream(),
						(pageNumber, stream) -> {
							released.add(pageNumber);
							images.put(format + "" + pageNumber, ((ByteArrayOutputStream) stream).toByteArray());
						});
				options.setPreviewFormat(format);
				// Half of 612 by 792, so each preview must come out at exactly 306 by 396 pixels.
				options.setWidth(306);
				options.setHeight(396);
				options.setPageNumbers(new int[] { 1, 2 });
				redactor.generatePreview(options);
			}
			// Six releases in page order, pages 1 and 2 for each of the three formats, show that
			// every stream is released once, in order.
			assertEquals(List.of(1, 2, 1, 2, 1, 2), released);
			for (Map.Entry<String, byte[]> image : images.entrySet())
			{
				BufferedImage page = ImageIO.read(new ByteArrayInputStream(image.getValue()));
				assertNotNull(page, image.getKey());
				assertEquals(306, page.getWidth(), image.getKey());
				assertEquals(396, page.getHeight(), image.getKey());
			}
			// These are the standard file signatures: BMP starts with 'B', JPEG with 0xFF, and PNG
			// has 'P' as its second byte.
			assertEquals('B', images.get("Bmp1")[0]);
			assertEquals(0xFF, images.get("Jpeg2")[0] & 0xFF);
			assertEquals('P', images.get("Png1")[1]);
		}
	}

	@Test
	void preRasterizesBeforeRedacting() throws Exception
	{
		// LoadOptions(true) rasterizes the pages on load, so the phrase redaction has no text to
		// act on. The saved file has no text, and the image pixel is still blue.
		try (Redactor redactor = new Redactor(stream(pdf(2)), new LoadOptions(true)))
		{
			redactor.apply(new ExactPhraseRedaction("John Doe", new ReplacementOptions("[X]")));
			assertEquals(2, redactor.getDocumentInfo().getPageCount());
			byte[] saved = saveOriginal(redactor);
			assertEquals("", text(saved).trim());
			assertEquals(Color.BLUE, pixel(render(saved, 1), IMAGE_AREA.x + 40, IMAGE_AREA.y + 20));
		}
	}
}
