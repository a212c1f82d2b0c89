/*
 * Runs the .docx redactions end to end. Each test builds a package with WordFixture, opens it
 * through a Redactor and applies one or more redactions. It then saves without rasterizing and
 * reads the result back with POI, checking the text, pictures, comments, properties and page
 * structure. Text checks use the body paragraphs, and where replaced text could also hide in
 * notes, headers, deleted runs or text boxes, the raw package text is searched as well.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.integration.ocr.IOcrConnector;
import com.belvovio.redaction.integration.ocr.RecognizedImage;
import com.belvovio.redaction.integration.ocr.TextFragment;
import com.belvovio.redaction.integration.ocr.TextLine;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.options.WordProcessingComplianceLevel;
import com.belvovio.redaction.options.WordprocessingSaveOptions;
import com.belvovio.redaction.options.SaveOptions;
import com.belvovio.redaction.redactions.AnnotationRedaction;
import com.belvovio.redaction.redactions.DeleteAnnotationRedaction;
import com.belvovio.redaction.redactions.EraseMetadataRedaction;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.MetadataSearchRedaction;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.RemovePageRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.poi.wp.usermodel.HeaderFooterType;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import static com.belvovio.redaction.WordFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The .docx jobs through Redactor: open, passwords, text, boxes, comments, metadata, pictures,
 * pages, saving, previews, the trial limit. Opens 18 documents (trial mode allows 25 per process).
 */
class WordRedactionTest
{
	@TempDir
	Path dir;

	/**
	 * Saves in the document's own format, so POI can open the result as a .docx.
	 */
	private static byte[] saved(Redactor redactor) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		redactor.save(output, new SaveOptions(false, null));
		return output.toByteArray();
	}

	@Test
	void opensDocxByPathStreamAndContent() throws Exception
	{
		byte[] docx = docx(d -> paragraph(d, "a secret line"));
		try (Redactor byPath = new Redactor(Files.write(dir.resolve("a.docx"), docx).toString());
			 Redactor byStream = new Redactor(new ByteArrayInputStream(docx));
			 Redactor byContent = new Redactor(Files.write(dir.resolve("a"), docx).toString()))
		{
			for (Redactor redactor : new Redactor[] { byPath, byStream, byContent })
			{
				assertEquals(FileType.getDOCX(), redactor.getDocumentInfo().getFileType());
				assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]"))).getStatus());
				assertEquals("a [X] line\n", text(open(saved(redactor))));
			}
		}
	}

	@Test
	void passwordIsRequiredCheckedAndKeptOnSave() throws Exception
	{
		byte[] encrypted = encrypt(docx(d -> paragraph(d, "a secret line")), "pass");
		assertThrows(PasswordRequiredException.class, () -> new Redactor(new ByteArrayInputStream(encrypted)));
		assertThrows(IncorrectPasswordException.class, () -> new Redactor(new ByteArrayInputStream(encrypted), new LoadOptions("wrong")));
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(encrypted), new LoadOptions("pass")))
		{
			redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions("[X]")));
			// The saved package opens only with "pass", so the load password is kept on save and
			// the output stays encrypted.
			assertEquals("a [X] line\n", text(open(saved(redactor), "pass")));
		}
	}

	@Test
	void phraseAndRegexSpanningRunsAreReplaced() throws Exception
	{
		byte[] docx = docx(d -> {
			// The name and the SSN are split across several runs, so a match must be found on the
			// paragraph's joined text and written back across run boundaries.
			paragraph(d, "Employee Jo", "hn Sm", "ith has SSN 123-", "45-6789.");
			paragraph(d, "John Smith and John Smith");
			// a run ending one match and starting the next
			paragraph(d, "Jo", "hn SmithJo", "hn Smith and John Smith");
			paragraph(d, "Secret and secret");
			d.createTable(1, 1).getRow(0).getCell(0).setText("cell of John Smith");
			d.createHeader(HeaderFooterType.DEFAULT).createParagraph().createRun().setText("John Smith");
			d.createFootnote().createParagraph().createRun().setText("John Smith");
			// Deleted-revision text and the text box below are not in the body paragraph text, so
			// only the package search at the end covers them.
			paragraph(d).getCTP().addNewDel().addNewR().addNewDelText().setStringValue("John Smith");
			textBox(paragraph(d), "John Smith");
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			RedactorChangeLog log = redactor.apply(new Redaction[] {
					new ExactPhraseRedaction("John Smith", new ReplacementOptions("[NAME]")),
					new RegexRedaction("\\d{3}-\\d{2}-\\d{4}", new ReplacementOptions("[SSN]")),
					new ExactPhraseRedaction("secret", true, new ReplacementOptions("[S]")) });
			assertEquals(RedactionStatus.Applied, log.getStatus());
			byte[] saved = saved(redactor);
			// Searching the whole package covers the footnote, deleted text and text box that the
			// paragraph text does not reach.
			assertFalse(packageText(saved).contains("Smith"));
			XWPFDocument result = open(saved);
			assertTrue(text(result).startsWith("Employee [NAME] has SSN [SSN].\n[NAME] and [NAME]\n[NAME][NAME] and [NAME]\nSecret and [S]\n"), text(result));
			assertEquals("cell of [NAME]", result.getTables().get(0).getRow(0).getCell(0).getText());
			assertEquals("[NAME]", result.getHeaderList().get(0).getText().trim());
		}
	}

	@Test
	void regexMatchingEmptyTextAfterAMatchEnds() throws Exception
	{
		// after "12" the rest, "!", matches the pattern with no characters
		byte[] docx = docx(d -> {
			paragraph(d, "12!");
			paragraph(d, "34", "!");
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			// After "12" is replaced, the empty text before "!" matches again. The expected output
			// shows it is not replaced, and the timeout would catch a search that never moves past
			// it.
			assertEquals(RedactionStatus.Applied, assertTimeoutPreemptively(Duration.ofSeconds(30),
					() -> redactor.apply(new RegexRedaction("\\d*(?=!)", new ReplacementOptions("[N]"))).getStatus()));
			// In the second paragraph the digits and "!" are in separate runs, yet the look-ahead
			// still sees the "!" and the result is the same.
			assertEquals("[N]!\n[N]!\n", text(open(saved(redactor))));
		}
	}

	@Test
	void colourBoxReplacesTextWithAPicture() throws Exception
	{
		byte[] docx = docx(d -> {
			paragraph(d, "before secret after");
			d.createFootnote().createParagraph().createRun().setText("a secret");
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions(Color.RED))).getStatus());
			XWPFDocument result = open(saved(redactor));
			// The phrase is removed and the spaces around it stay, giving two spaces; the box is a
			// picture run with no text.
			assertEquals("before  after\n", text(result));
			// the note's box is found through the notes part
			assertNotNull(result.getFootnotes().get(0).getParagraphs().get(0).getRuns().get(2).getEmbeddedPictures().get(0).getPictureData());
			XWPFPictureData box = result.getAllPictures().get(0);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(box.getData()));
			// The centre pixel shows that the box picture is filled with the requested colour.
			assertEquals(Color.RED.getRGB(), image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
		}
	}

	@Test
	void commentsAreRedactedAndDeleted() throws Exception
	{
		byte[] docx = docx(d -> {
			XWPFParagraph paragraph = paragraph(d, "text");
			d.createComments();
			// Comments 0, 1 and 2 each get a reference in the body paragraph with the matching id.
			for (int i = 0; i < 3; i++)
			{
				XWPFComment comment = d.getDocComments().createComment(BigInteger.valueOf(i));
				comment.createParagraph().createRun().setText(i == 0 ? "call 555-1234" : i == 1 ? "delete me" : "keep me");
				paragraph.getCTP().addNewR().addNewCommentReference().setId(BigInteger.valueOf(i));
			}
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new AnnotationRedaction("\\d{3}-\\d{4}", "[PHONE]")).getStatus());
			// Only comment 1 contains "delete", so exactly one comment goes and the other two keep
			// their order.
			assertEquals(RedactionStatus.Applied, redactor.apply(new DeleteAnnotationRedaction("delete")).getStatus());
			XWPFDocument result = open(saved(redactor));
			assertEquals(2, result.getComments().length);
			assertEquals("call [PHONE]", result.getComments()[0].getText().trim());
			assertEquals("keep me", result.getComments()[1].getText().trim());
			// Deleting a comment must also remove its reference from the body, or the package
			// would point at a comment that no longer exists.
			assertFalse(result.getDocument().xmlText().contains("w:id=\"1\""), "the deleted comment's reference stays");
		}
	}

	@Test
	void metadataIsErasedAndSearched() throws Exception
	{
		byte[] docx = docx(d -> {
			paragraph(d, "text");
			d.getProperties().getCoreProperties().setCreator("Alice Author");
			d.getProperties().getCoreProperties().setTitle("Project Apollo");
			d.getProperties().getCustomProperties().addProperty("Client", "Apollo Corp");
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new EraseMetadataRedaction(MetadataFilters.Author)).getStatus());
			assertEquals(RedactionStatus.Applied, redactor.apply(new MetadataSearchRedaction("Apollo", "[P]")).getStatus());
			XWPFDocument result = open(saved(redactor));
			// Erasing the author may leave the property absent or empty, and either is accepted.
			assertTrue(result.getProperties().getCoreProperties().getCreator() == null
					|| result.getProperties().getCoreProperties().getCreator().isEmpty());
			assertEquals("Project [P]", result.getProperties().getCoreProperties().getTitle());
			// The search replaces the phrase in custom properties as well as core ones, keeping
			// the surrounding text.
			assertEquals("[P] Corp", result.getProperties().getCustomProperties().getProperty("Client").getLpwstr());
		}
	}

	@Test
	void picturesGoToOcrAndGetBoxes() throws Exception
	{
		byte[] docx = docx(d -> {
			try
			{
				d.createParagraph().createRun().addPicture(new ByteArrayInputStream(png(40, 30, 0xFFFFFF)),
						Document.PICTURE_TYPE_PNG, "p.png", 40 * 9525, 30 * 9525);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// The connector ignores the image and always reports "secret" in the 10 × 10 square at (5,
		// 5), so the box is drawn there.
		IOcrConnector ocr = stream -> new RecognizedImage(new TextLine[] {
				new TextLine(new TextFragment[] { new TextFragment("secret", new Rectangle(5, 5, 10, 10)) }) });
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx), new LoadOptions(), new RedactorSettings(ocr)))
		{
			RedactorChangeLog log = redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions(Color.BLUE)));
			assertEquals(RedactionStatus.Applied, log.getStatus());
			BufferedImage picture = ImageIO.read(new ByteArrayInputStream(open(saved(redactor)).getAllPictures().get(0).getData()));
			// (10, 10) lies inside the reported square, so it is painted blue; (30, 20) lies
			// outside it and stays the original white.
			assertEquals(Color.BLUE.getRGB(), picture.getRGB(10, 10));
			assertEquals(Color.WHITE.getRGB(), picture.getRGB(30, 20));
		}
	}

	@Test
	void pagesAreRemovedFromBeginAndEnd() throws Exception
	{
		byte[] docx = docx(d -> {
			for (int page = 1; page <= 4; page++)
			{
				XWPFParagraph paragraph = paragraph(d);
				// Every page but the first starts with a page break, giving four pages.
				if (page > 1)
					paragraph.createRun().addBreak(BreakType.PAGE);
				paragraph.createRun().setText("page " + page);
			}
			// the last page's note goes with it
			d.createFootnote().createParagraph().createRun().setText("secret note");
			// The footnote is referenced from the last paragraph, so removing page 4 must also
			// remove the note, and the package search below checks that "secret" is gone.
			d.getLastParagraph().getCTP().addNewR().addNewFootnoteReference().setId(BigInteger.ONE);
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			assertEquals(4, redactor.getDocumentInfo().getPageCount());
			// The first call removes one page counted from the start and the second one counted
			// from the end, leaving pages 2 and 3.
			assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.Begin, 0, 1)).getStatus());
			assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.End, 0, 1)).getStatus());
			assertEquals(2, redactor.getDocumentInfo().getPageCount());
			byte[] saved = saved(redactor);
			assertEquals("page 2\n\npage 3\n", text(open(saved)));
			assertFalse(packageText(saved).contains("secret"));
		}
	}

	@Test
	void removingTheLastPageLeavesNoPageBreakBehind() throws Exception
	{
		byte[] docx = docx(d -> {
			paragraph(d, "alpha").createRun().addBreak(BreakType.PAGE);
			paragraph(d, "bravo").createRun().addBreak(BreakType.PAGE);
			paragraph(d, "charlie");
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.End, 0, 1)).getStatus());
			byte[] saved = saved(redactor);
			XWPFDocument kept = open(saved);
			assertEquals("alpha\n\nbravo\n", text(kept));
			// The break that ended "bravo" would start an empty third page, so it must be gone;
			// reopening the saved file confirms two pages.
			assertFalse(kept.getLastParagraph().getCTP().xmlText().contains("w:br"));
			try (Redactor reopened = new Redactor(new ByteArrayInputStream(saved)))
			{
				assertEquals(2, reopened.getDocumentInfo().getPageCount());
			}
		}
	}

	@Test
	void savesWithComplianceRasterizesPreviewsAndInforms() throws Exception
	{
		byte[] docx = docx(d -> {
			paragraph(d, "first page");
			paragraph(d, "second page").setPageBreak(true);
			// A4
			d.getDocument().getBody().addNewSectPr().addNewPgSz().setW(BigInteger.valueOf(11906));
			d.getDocument().getBody().getSectPr().getPgSz().setH(BigInteger.valueOf(16838));
		});
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(docx)))
		{
			IDocumentInfo info = redactor.getDocumentInfo();
			assertEquals(2, info.getPageCount());
			// A4, 595.3 x 841.9 points, at 96 dpi
			assertEquals(794, info.getPages().get(1).getWidth());
			assertEquals(1123, info.getPages().get(1).getHeight());

			SaveOptions options = new SaveOptions(false, null);
			options.setWordprocessingSaveOptions(new WordprocessingSaveOptions());
			options.getWordprocessingSaveOptions().setOoxmlCompliance(WordProcessingComplianceLevel.Transitional);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			redactor.save(output, options);
			// A Transitional save writes compatibility mode 15 into the settings part.
			assertTrue(open(output.toByteArray()).getSettings().getCTSettings().xmlText().contains("w:val=\"15\""));

			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			// Saving with no options rasterizes the document to a PDF, and it must have as many
			// pages as the info reports.
			redactor.save(pdf);
			assertEquals(2, pdfPageCount(pdf.toByteArray()));

			List<byte[]> pages = previews(redactor, PreviewFormats.Png);
			assertEquals(2, pages.size());
			for (PreviewFormats format : new PreviewFormats[] { PreviewFormats.Png, PreviewFormats.Jpeg, PreviewFormats.Bmp })
			{
				// Every preview format must honour the 200 × 260 size that previews sets.
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(previews(redactor, format, 2).get(0)));
				assertEquals(200, image.getWidth(), format.toString());
				assertEquals(260, image.getHeight(), format.toString());
			}
		}
	}
}
