/*
 * Builds the PDF the tests redact with PDFBox, and wraps the calls that save a Redactor and read
 * its output back. pdf() places the name in many places a redactor must reach: split page text, an
 * image, a form XObject, an annotation with a popup, bookmarks, the information dictionary and
 * XMP, with optional encryption at the end. The reading helpers load saved bytes with PDFBox to
 * extract text or render a page at 72 dpi. The two save helpers differ only in the options passed
 * to Redactor.save.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.options.SaveOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDFormContentStream;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.AdobePDFSchema;
import org.apache.xmpbox.schema.DublinCoreSchema;
import org.apache.xmpbox.xml.XmpSerializer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Makes the PDFs the tests open (with PDFBox) and reads back what a Redactor saves.
 */
final class PdfFixture
{
	/**
	 * The password tests supply to open a PDF built with encryption. The owner password is fixed
	 * inside pdf().
	 */
	static final String USER_PASSWORD = "user-pw";
	/** Where page 1 draws its image, in points from the top left of the page (792 high). */
	static final java.awt.Rectangle IMAGE_AREA = new java.awt.Rectangle(300, 252, 80, 40);

	private PdfFixture()
	{
	}

	/**
	 * A letter-size PDF; page n shows "Page n: John Doe, phone 555-1234" in Helvetica 12 at
	 * (72, 700), kerned inside the name, and on the next line (T*) "Signed: JOHN DOE". Page 1 also
	 * draws a blue 40x20 image over IMAGE_AREA and a form showing "Footer of John Doe", and has a
	 * text annotation "Reviewed by John Doe" (also as rich text) with a popup; every page has a
	 * bookmark; the document has information (title, author, keywords, subject "Notes on john")
	 * and XMP (dc:title, dc:creator, pdf:Keywords).
	 */
	static byte[] pdf(int pages) throws Exception
	{
		// No password means the PDF is left unencrypted.
		return pdf(pages, null);
	}

	static byte[] pdf(int pages, String userPassword) throws Exception
	{
		try (PDDocument document = new PDDocument())
		{
			// One of the standard 14 fonts, so no font file is embedded.
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			for (int n = 1; n <= pages; n++)
			{
				PDPage page = new PDPage(PDRectangle.LETTER);
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page))
				{
					content.beginText();
					content.setFont(font, 12);
					content.newLineAtOffset(72, 700);
					// A kerned TJ array, as typesetting programs write it, splits the name.
					content.showTextWithPositioning(new Object[] { "Page " + n + ": Jo", -20f, "hn Doe, phone 555-1234" });
					// With a leading of 14, newLine (T*) moves down to y 686 for the second line.
					content.setLeading(14);
					content.newLine();
					content.showText("Signed: JOHN DOE");
					content.endText();
					if (n == 1)
					{
						// A 40x20 pixel image drawn into an 80x40 point area, so each pixel is
						// scaled up 2x.
						BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
						Graphics2D graphics = image.createGraphics();
						graphics.setColor(Color.BLUE);
						graphics.fillRect(0, 0, 40, 20);
						graphics.dispose();
						content.drawImage(LosslessFactory.createFromImage(document, image),
								IMAGE_AREA.x, 792 - IMAGE_AREA.y - IMAGE_AREA.height, IMAGE_AREA.width, IMAGE_AREA.height);
						// The footer text lives in the form's own content stream, not the page's,
						// and reaches the page only through drawForm. Its bounding box is the
						// whole page and it has its own empty resources.
						PDFormXObject footer = new PDFormXObject(document);
						footer.setBBox(PDRectangle.LETTER);
						footer.setResources(new PDResources());
						try (PDFormContentStream form = new PDFormContentStream(footer))
						{
							form.beginText();
							form.setFont(font, 10);
							form.newLineAtOffset(72, 100);
							form.showText("Footer of John Doe");
							form.endText();
						}
						content.drawForm(footer);
					}
				}
				if (n == 1)
				{
					// The name appears twice in the note: as plain contents and as rich text.
					PDAnnotationText note = new PDAnnotationText();
					note.setContents("Reviewed by John Doe");
					note.setRichContents("<body><p>Reviewed by John Doe</p></body>");
					note.setRectangle(new PDRectangle(400, 700, 20, 20));
					PDAnnotationPopup popup = new PDAnnotationPopup();
					popup.setRectangle(new PDRectangle(420, 600, 150, 100));
					// Note and popup point at each other, and both go into the page's annotation
					// list.
					popup.setParent(note);
					note.setPopup(popup);
					page.getAnnotations().add(note);
					page.getAnnotations().add(popup);
				}
			}
			// One bookmark per page, each pointing at its page.
			PDDocumentOutline outline = new PDDocumentOutline();
			for (PDPage page : document.getPages())
			{
				PDOutlineItem bookmark = new PDOutlineItem();
				bookmark.setTitle("Page");
				bookmark.setDestination(page);
				outline.addLast(bookmark);
			}
			document.getDocumentCatalog().setDocumentOutline(outline);
			document.getDocumentInformation().setTitle("Secret plan");
			document.getDocumentInformation().setAuthor("John Doe");
			// The keywords and subject hold the name in lower case only.
			document.getDocumentInformation().setKeywords("john, secret");
			document.getDocumentInformation().setSubject("Notes on john");

			XMPMetadata xmp = XMPMetadata.createXMPMetadata();
			DublinCoreSchema dc = xmp.createAndAddDublinCoreSchema();
			dc.setTitle("Secret plan");
			dc.addCreator("John Doe");
			AdobePDFSchema pdf = xmp.createAndAddAdobePDFSchema();
			pdf.setKeywords("john, secret");
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			// The true flag wraps the packet in xpacket processing instructions before it becomes
			// the catalog's metadata stream.
			new XmpSerializer().serialize(xmp, packet, true);
			PDMetadata metadata = new PDMetadata(document);
			metadata.importXMPMetadata(packet.toByteArray());
			document.getDocumentCatalog().setMetadata(metadata);

			if (userPassword != null)
			{
				// A default AccessPermission grants every permission. A 128-bit key is set, and
				// encryption is applied when the document is saved below.
				StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-pw", userPassword, new AccessPermission());
				policy.setEncryptionKeyLength(128);
				document.protect(policy);
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			document.save(output);
			return output.toByteArray();
		}
	}

	static Path write(Path dir, String name, byte[] data) throws Exception
	{
		return Files.write(dir.resolve(name), data);
	}

	static InputStream stream(byte[] data)
	{
		return new ByteArrayInputStream(data);
	}

	static PDDocument open(byte[] pdf) throws Exception
	{
		return Loader.loadPDF(pdf);
	}

	/**
	 * Extracts the text of every page, in page order, as one string.
	 */
	static String text(byte[] pdf) throws Exception
	{
		try (PDDocument document = open(pdf))
		{
			return new PDFTextStripper().getText(document);
		}
	}

	/** The page (from 1) rendered at 72 dpi, so one pixel is one point. */
	static BufferedImage render(byte[] pdf, int page) throws Exception
	{
		try (PDDocument document = open(pdf))
		{
			// Renders at PDFBox's default scale of 72 dpi. The page argument counts from 1, so it
			// is shifted to PDFBox's zero-based index.
			return new PDFRenderer(document).renderImage(page - 1);
		}
	}

	static byte[] saveOriginal(Redactor redactor) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Saves without rasterizing, so the output keeps the document's own format.
		redactor.save(output, new SaveOptions(false, null));
		return output.toByteArray();
	}

	static byte[] saveRasterized(Redactor redactor, RasterizationOptions options) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Passing RasterizationOptions chooses the rasterizing save of Redactor.save.
		redactor.save(output, options);
		return output.toByteArray();
	}
}
