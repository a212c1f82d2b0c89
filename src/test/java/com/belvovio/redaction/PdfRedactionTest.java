/*
 * Checks Redactor's PDF text, annotation and metadata jobs: each test opens a PdfFixture document
 * or builds one with PDFBox, applies redactions, saves in the original format and reopens or
 * extracts the result to assert what changed and what stayed. The status of every apply call is
 * asserted before the output is examined, so a failure shows whether the job itself or its effect
 * went wrong. Replacement texts are kept distinct per job, such as [A] and [R], so each assertion
 * traces a change back to the job that made it.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.redactions.AnnotationRedaction;
import com.belvovio.redaction.redactions.CustomRedactionResult;
import com.belvovio.redaction.redactions.DeleteAnnotationRedaction;
import com.belvovio.redaction.redactions.EraseMetadataRedaction;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.IRedactionCallback;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.MetadataSearchRedaction;
import com.belvovio.redaction.redactions.PageAreaFilter;
import com.belvovio.redaction.redactions.PageRangeFilter;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionFilter;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.belvovio.redaction.PdfFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The PDF jobs through Redactor: open and passwords, text, custom handler and filters,
 * annotations, metadata. Opens 12 documents (trial mode allows 25 per process).
 */
class PdfRedactionTest
{
	@TempDir
	Path dir;

	@Test
	void opensFromPathAndStreamAndChecksThePassword() throws Exception
	{
		byte[] pdf = pdf(1);
		// Both Redactors share one try header, so the first is still closed if the second fails to
		// open.
		try (Redactor byPath = new Redactor(write(dir, "a.pdf", pdf).toString());
			 Redactor byContent = new Redactor(stream(pdf)))
		{
			for (Redactor redactor : new Redactor[] { byPath, byContent })
				assertEquals(FileType.getPDF(), redactor.getDocumentInfo().getFileType());
		}

		byte[] locked = pdf(1, USER_PASSWORD);
		// Without any password the constructor throws PasswordRequiredException, while a wrong one
		// gives IncorrectPasswordException, so callers can tell the two cases apart.
		assertThrows(PasswordRequiredException.class, () -> new Redactor(stream(locked)));
		assertThrows(IncorrectPasswordException.class, () -> new Redactor(stream(locked), new LoadOptions("wrong")));
		try (Redactor redactor = new Redactor(stream(locked), new LoadOptions(USER_PASSWORD)))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("John Doe", new ReplacementOptions("[X]"))).getStatus());
			// With the right user password the content is decrypted and redacted like an unlocked
			// file.
			assertTrue(text(saveOriginal(redactor)).contains("Page 1: [X], phone"));
		}
	}

	@Test
	void replacesPhraseAndRegexWithText() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(2))))
		{
			assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("John Doe", new ReplacementOptions("[NAME]"))).getStatus());
			// The pattern \d{3}-\d{4} matches the phone number 555-1234 on every page.
			assertEquals(RedactionStatus.Applied, redactor.apply(new RegexRedaction("\\d{3}-\\d{4}", new ReplacementOptions("[PHONE]"))).getStatus());
			String text = text(saveOriginal(redactor));
			assertTrue(text.contains("Page 1: [NAME], phone [PHONE]"), text);
			assertTrue(text.contains("Page 2: [NAME], phone [PHONE]"), text);
			// Lower-casing also catches the upper-case signature line that the fixture pages
			// carry, so the phrase match must ignore case.
			assertFalse(text.toLowerCase().contains("john") || text.contains("555"), text);
		}
	}

	@Test
	void replacesLookaheadMatchHoldingRegexCharacters() throws Exception
	{
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// A one-line page is built here because the text needs a dollar sign and a match followed
		// by a lookahead, which the shared fixture lacks.
		try (PDDocument document = new PDDocument())
		{
			PDPage page = new PDPage();
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page))
			{
				content.beginText();
				content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
				content.newLineAtOffset(72, 700);
				content.showText("Total $100 USD");
				content.endText();
			}
			document.save(pdf);
		}
		try (Redactor redactor = new Redactor(stream(pdf.toByteArray())))
		{
			// The lookahead (?= USD) must hold but is not consumed, so only "$100" is replaced and
			// " USD" stays; the dollar sign is escaped because $ is an anchor in a regex.
			assertEquals(RedactionStatus.Applied, redactor.apply(new RegexRedaction("\\$\\d+(?= USD)", new ReplacementOptions("[amount]"))).getStatus());
			String text = text(saveOriginal(redactor));
			assertTrue(text.contains("[amount]") && !text.contains("$100"), text);
		}
	}

	@Test
	void coversPhraseWithColouredBox() throws Exception
	{
		List<Integer> types = new ArrayList<>();
		// The callback records the type of every redaction it is told about, so the end of the
		// test can check their number and kind.
		RedactorSettings settings = new RedactorSettings((IRedactionCallback) description -> types.add(description.getRedactionType()));
		try (Redactor redactor = new Redactor(stream(pdf(1)), new LoadOptions(), settings))
		{
			// Passing a Color instead of a string makes the replacement a filled box; the test
			// also checks that the text beneath it is removed.
			assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("555-1234", new ReplacementOptions(Color.RED))).getStatus());
			byte[] saved = saveOriginal(redactor);
			String text = text(saved);
			assertTrue(text.contains("Page 1: John Doe, phone"), text);
			assertFalse(text.contains("555"), text);
			// "555-1234" starts about 197 points from the left, on the line whose baseline is 92
			// points from the top.
			BufferedImage page = render(saved, 1);
			// x 215 lies inside the phrase and y 88 is four points above its baseline, within the
			// glyphs, so the box must cover that pixel.
			assertEquals(Color.RED.getRGB(), page.getRGB(215, 88));
			// Exactly one callback came, of type Text, for the single match on the one page.
			assertEquals(List.of(RedactionType.Text), types);
		}
	}

	@Test
	void customHandlerAndFiltersDecideWhatIsReplaced() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(3))))
		{
			ReplacementOptions custom = new ReplacementOptions("unused");
			custom.setCustomRedaction(context -> {
				CustomRedactionResult result = new CustomRedactionResult();
				// Returning apply false on page 3 leaves that match untouched; elsewhere the text
				// is built from the match length and page, giving "<8 on 1>" for the eight
				// characters of the name on page 1.
				result.setApply(context.getPageNumber() != 3);
				result.setText("<" + context.getText().length() + " on " + context.getPageNumber() + ">");
				return result;
			});
			assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("John Doe", custom)).getStatus());

			ReplacementOptions range = new ReplacementOptions("[R]");
			// With origin End, offset 0 and count 1 only the last page, page 3, is in range.
			range.setFilters(new RedactionFilter[] { new PageRangeFilter(PageSeekOrigin.End, 0, 1) });
			assertEquals(RedactionStatus.Applied, redactor.apply(new RegexRedaction("Page \\d", range)).getStatus());

			// The phone number ends about 260 points from the left, 92 from the top; "phone" ends
			// before 212.
			ReplacementOptions area = new ReplacementOptions("[A]");
			// The area spans x 215 to 400 and y 60 to 110, so it holds the number on the line at
			// 92 but not "phone", which ends before 212; the number starts near 197, so a match
			// that only partly lies inside still counts.
			area.setFilters(new RedactionFilter[] { new PageAreaFilter(new Point(215, 60), new Dimension(185, 50)) });
			assertEquals(RedactionStatus.Applied, redactor.apply(new RegexRedaction("phone|555-1234", area)).getStatus());

			ReplacementOptions failing = new ReplacementOptions("unused");
			failing.setCustomRedaction(context -> { throw new IllegalStateException("handler broke"); });
			// The handler's exception does not leave apply; it is caught and reported in the
			// returned change log.
			RedactorChangeLog log = redactor.apply(new ExactPhraseRedaction("phone", failing));
			assertEquals(RedactionStatus.Failed, log.getStatus());
			// The first log entry carries the exception message, and the saved text still shows
			// "phone", so the failed job changed nothing.
			assertTrue(log.getRedactionLog().get(0).getResult().getErrorMessage().contains("handler broke"));

			String text = text(saveOriginal(redactor));
			// The handler replaced the name, "phone" survived both the area filter and the failed
			// job, and only the number became [A].
			assertTrue(text.contains("Page 1: <8 on 1>, phone [A]"), text);
			assertTrue(text.contains("Page 2: <8 on 2>, phone [A]"), text);
			// Page 3 kept its name because the handler declined it, while its "Page 3" alone
			// became [R].
			assertTrue(text.contains("[R]: John Doe, phone [A]"), text);
		}
	}

	@Test
	void changesAndDeletesAnnotations() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(1))))
		{
			// The pattern allows any run of whitespace between the two words.
			assertEquals(RedactionStatus.Applied, redactor.apply(new AnnotationRedaction("John\\s+Doe", "[X]")).getStatus());
			try (PDDocument saved = open(saveOriginal(redactor)))
			{
				PDAnnotation note = saved.getPage(0).getAnnotations().get(0);
				assertEquals("Reviewed by [X]", note.getContents());
				// Searching the whole annotation dictionary, not only its contents, shows no other
				// entry keeps the name.
				assertFalse(note.getCOSObject().toString().contains("John"), note.getCOSObject().toString());
			}
			// A filter that matches no annotation still reports Applied and leaves both of the
			// page's annotations in place.
			assertEquals(RedactionStatus.Applied, redactor.apply(new DeleteAnnotationRedaction("nothing like this")).getStatus());
			try (PDDocument saved = open(saveOriginal(redactor)))
			{
				assertEquals(2, saved.getPage(0).getAnnotations().size());
			}
			// Without a filter every annotation on the page is removed.
			assertEquals(RedactionStatus.Applied, redactor.apply(new DeleteAnnotationRedaction()).getStatus());
			try (PDDocument saved = open(saveOriginal(redactor)))
			{
				assertEquals(List.<PDAnnotation>of(), saved.getPage(0).getAnnotations());
			}
		}
	}

	@Test
	void deletingAnAnnotationLeavesNothingOfIt() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(1))))
		{
			// "Reviewed" matches the note's contents, so that annotation is selected for deletion.
			assertEquals(RedactionStatus.Applied, redactor.apply(new DeleteAnnotationRedaction("Reviewed")).getStatus());
			try (PDDocument saved = open(saveOriginal(redactor)))
			{
				// Neither the page nor its popup keeps the annotation in the file.
				assertEquals(List.of(), saved.getDocument().getObjectsByType(COSName.ANNOT));
			}
		}
	}

	@Test
	void erasesAndReplacesMetadataInInformationAndXmp() throws Exception
	{
		try (Redactor redactor = new Redactor(stream(pdf(1))))
		{
			// The filter limits the erase to the author, which ends up as an empty string rather
			// than missing.
			assertEquals(RedactionStatus.Applied, redactor.apply(new EraseMetadataRedaction(MetadataFilters.Author)).getStatus());
			// The third argument limits this search to dc:title, so the keywords keep their
			// lower-case "secret" although [Ss] would match it.
			assertEquals(RedactionStatus.Applied, redactor.apply(new MetadataSearchRedaction("[Ss]ecret", "[hidden]", "dc:title")).getStatus());
			// Without a field name the search runs over every information entry and the XMP
			// packet.
			assertEquals(RedactionStatus.Applied, redactor.apply(new MetadataSearchRedaction("john", "[who]")).getStatus());
			try (PDDocument saved = open(saveOriginal(redactor)))
			{
				assertEquals("", saved.getDocumentInformation().getAuthor());
				assertEquals("[hidden] plan", saved.getDocumentInformation().getTitle());
				assertEquals("[who], secret", saved.getDocumentInformation().getKeywords());
				assertEquals("Notes on [who]", saved.getDocumentInformation().getSubject());
				String xmp = new String(saved.getDocumentCatalog().getMetadata().toByteArray(), StandardCharsets.UTF_8);
				// The XMP packet must carry the same changes as the information dictionary, with
				// no old value left in either.
				assertFalse(xmp.contains("John") || xmp.contains("Secret") || xmp.contains("john"), xmp);
				assertTrue(xmp.contains("[hidden] plan") && xmp.contains("[who], secret"), xmp);
			}
		}
	}
}
