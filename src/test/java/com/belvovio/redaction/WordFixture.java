/*
 * Builds in memory the inputs the redaction tests open: .docx packages written by POI, a
 * hand-assembled Word 97 .doc, POI encryption of both, and PNG pictures. It also reads back what a
 * Redactor produces: paragraph text, raw package text, PDF page counts and preview images.
 * Everything is passed around as byte arrays, so tests can open the same input by stream, by path
 * or by extensionless file.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;
import org.apache.pdfbox.Loader;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPicture;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipInputStream;

/**
 * Makes the word-processing documents the tests open (with POI) and reads back what a Redactor
 * saves, previews and rasterizes.
 */
final class WordFixture
{
	private WordFixture()
	{
	}

	/** A .docx built by the given code, as bytes. */
	static byte[] docx(Consumer<XWPFDocument> build) throws Exception
	{
		try (XWPFDocument document = new XWPFDocument())
		{
			build.accept(document);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			document.write(bytes);
			return bytes.toByteArray();
		}
	}

	/** A paragraph holding the given texts, one run each. */
	static XWPFParagraph paragraph(XWPFDocument document, String... runs)
	{
		XWPFParagraph paragraph = document.createParagraph();
		for (String run : runs)
			paragraph.createRun().setText(run);
		return paragraph;
	}

	/**
	 * A minimal Word 97 .doc holding the given paragraphs (8-bit text): the file information
	 * block, one text piece, one character and one paragraph property page, no styles, one font,
	 * one section. POI reads and writes such a file but cannot make one.
	 */
	static byte[] doc(String... paragraphs) throws Exception
	{
		// Each paragraph ends in "\r", including the last; for example "A secret plan." and
		// "Second secret." give 30 bytes, one byte per character.
		byte[] chars = (String.join("\r", paragraphs) + "\r").getBytes(StandardCharsets.ISO_8859_1);
		int fcText = 1024;
		// With the 30-byte example, the text spans offsets 1024 to 1054 of the main stream; the
		// run pages and the table entries below all refer to this range.
		int fcEnd = fcText + chars.length;
		ByteBuffer main = ByteBuffer.allocate(2560).order(ByteOrder.LITTLE_ENDIAN);
		// FibBase (Word 97, table stream 1Table), csw, cslw, ccpText, cbRgFcLcb
		main.putShort(0, (short) 0xA5EC).putShort(2, (short) 0xC1).putShort(6, (short) 0x0409)
				.putShort(10, (short) 0x1200).putShort(12, (short) 0xBF)
				.putShort(32, (short) 14).putShort(62, (short) 22).putInt(76, chars.length).putShort(152, (short) 0x5D);
		// The text sits at 1024, after the header area and before the two property pages at 1536
		// and 2048, so it may not exceed 512 bytes or it will overrun the page at 1536.
		main.position(fcText);
		main.put(chars);
		// one character run and one paragraph run page (pages 3 and 4), no properties in either
		main.putInt(1536, fcText).putInt(1540, fcEnd).put(1536 + 511, (byte) 1);
		// The two pages are 512 bytes apart at offsets 1536 and 2048, which are the page numbers 3
		// and 4 written into the table stream below.
		main.putInt(2048, fcText).putInt(2052, fcEnd).put(2048 + 8, (byte) 0xF0).put(2048 + 480, (byte) 2).put(2048 + 511, (byte) 1);
		ByteBuffer table = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		// The table stream's blocks are laid out back to back: stylesheet 0–20, fonts 20–76,
		// pieces 76–97, character pages 97–109, paragraph pages 109–121, sections 121–141, then
		// document properties from 141. Each offset and length in the entries list below must keep
		// to this.
		int stylesheet = 0;
		table.putShort(0, (short) 18);
		int fonts = 20;
		table.putShort(fonts, (short) 1).put(fonts + 4, (byte) 51);
		table.position(fonts + 44);
		// The font name starts at 64; "Arial\0" is 12 bytes in UTF-16LE, so it ends at 76, exactly
		// where the piece table begins.
		table.put("Arial\0".getBytes(StandardCharsets.UTF_16LE));
		int pieces = 76;
		// The piece's file offset is fcText doubled with a high bit set, so if fcText moves, this
		// value moves with it.
		table.put(pieces, (byte) 2).putInt(pieces + 1, 16).putInt(pieces + 9, chars.length).putInt(pieces + 15, (fcText * 2) | 0x40000000);
		int characterPages = 97;
		table.putInt(characterPages, fcText).putInt(characterPages + 4, fcEnd).putInt(characterPages + 8, 3);
		int paragraphPages = 109;
		table.putInt(paragraphPages, fcText).putInt(paragraphPages + 4, fcEnd).putInt(paragraphPages + 8, 4);
		int sections = 121;
		table.putInt(sections + 4, chars.length).putInt(sections + 10, -1);
		int documentProperties = 141;
		// (index in FibRgFcLcb97, offset, length)
		int[][] entries = { { 1, stylesheet, 20 }, { 6, sections, 20 }, { 12, characterPages, 12 }, { 13, paragraphPages, 12 },
				{ 15, fonts, 56 }, { 31, documentProperties, 544 }, { 33, pieces, 21 } };
		for (int[] entry : entries)
			main.putInt(154 + 8 * entry[0], entry[1]).putInt(158 + 8 * entry[0], entry[2]);
		try (POIFSFileSystem fs = new POIFSFileSystem())
		{
			fs.createDocument(new ByteArrayInputStream(main.array()), "WordDocument");
			// The table array is cut to 741 bytes, which covers the 544 bytes of document
			// properties ending at 685.
			fs.createDocument(new ByteArrayInputStream(Arrays.copyOf(table.array(), documentProperties + 600)), "1Table");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			fs.writeFilesystem(bytes);
			return bytes.toByteArray();
		}
	}

	/** The .doc written again by POI with RC4 CryptoAPI encryption under the password. */
	static byte[] encryptDoc(byte[] doc, String password) throws Exception
	{
		// POI reads the encryption password from this process-wide setting when writing, so it is
		// cleared in finally to keep later HWPF reads and writes in the same JVM unencrypted.
		Biff8EncryptionKey.setCurrentUserPassword(password);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new HWPFDocument(new ByteArrayInputStream(doc)).write(bytes);
			return bytes.toByteArray();
		}
		finally
		{
			Biff8EncryptionKey.setCurrentUserPassword(null);
		}
	}

	/** The text of a .doc, paragraphs ending in "\r". */
	static String docText(byte[] doc) throws Exception
	{
		return new HWPFDocument(new ByteArrayInputStream(doc)).getRange().text();
	}

	/**
	 * Wraps a .docx in a POIFS container using agile encryption under the password.
	 */
	static byte[] encrypt(byte[] docx, String password) throws Exception
	{
		try (POIFSFileSystem fs = new POIFSFileSystem())
		{
			Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			encryptor.confirmPassword(password);
			// Closing this stream completes the encrypted package before the file system is
			// written out.
			try (OutputStream out = encryptor.getDataStream(fs))
			{
				out.write(docx);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			fs.writeFilesystem(bytes);
			return bytes.toByteArray();
		}
	}

	/**
	 * Opens an unencrypted .docx from its bytes.
	 */
	static XWPFDocument open(byte[] docx) throws Exception
	{
		return new XWPFDocument(new ByteArrayInputStream(docx));
	}

	/**
	 * Opens a .docx encrypted by encrypt. A rejected password fails the test through an
	 * AssertionError rather than returning a document.
	 */
	static XWPFDocument open(byte[] encrypted, String password) throws Exception
	{
		try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(encrypted)))
		{
			Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
			if (!decryptor.verifyPassword(password))
				throw new AssertionError("password not accepted");
			try (InputStream in = decryptor.getDataStream(fs))
			{
				return new XWPFDocument(in);
			}
		}
	}

	/** The paragraph texts of a saved .docx, one line each. */
	static String text(XWPFDocument document)
	{
		StringBuilder text = new StringBuilder();
		// Only top-level body paragraphs are read, so tables, headers, notes and text boxes are
		// not in this text and tests check them separately.
		for (XWPFParagraph paragraph : document.getParagraphs())
			text.append(paragraph.getText()).append('\n');
		return text.toString();
	}

	/** A VML text box holding the text, in a run of the paragraph (its content is not schema-typed). */
	static void textBox(XWPFParagraph paragraph, String text)
	{
		try
		{
			paragraph.getCTP().addNewR().addNewPict().set(CTPicture.Factory.parse("<w:pict xmlns:w='" + "http://schemas.openxmlformats.org/wordprocessingml/2006/main"
					+ "' xmlns:v='urn:schemas-microsoft-com:vml'><v:rect><v:textbox><w:txbxContent><w:p><w:r><w:t>" + text
					+ "</w:t></w:r></w:p></w:txbxContent></v:textbox></v:rect></w:pict>"));
		}
		catch (Exception e)
		{
			// The Consumer passed to docx cannot throw checked exceptions, so a parse failure is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** Every part of a saved package as text, to look for what must be gone. */
	static String packageText(byte[] docx) throws Exception
	{
		StringBuilder text = new StringBuilder();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(docx)))
		{
			while (zip.getNextEntry() != null)
				text.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		return text.toString();
	}

	/**
	 * Returns a PNG of the given size with every pixel set to one RGB colour.
	 */
	static byte[] png(int width, int height, int rgb) throws Exception
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/**
	 * Counts the pages of a PDF with PDFBox.
	 */
	static int pdfPageCount(byte[] pdf) throws Exception
	{
		try (PDDocument document = Loader.loadPDF(pdf))
		{
			return document.getNumberOfPages();
		}
	}

	/** Renders the previews of the given pages and returns them as bytes, in page order. */
	static List<byte[]> previews(Redactor redactor, PreviewFormats format, int... pages) throws Exception
	{
		List<ByteArrayOutputStream> streams = new ArrayList<ByteArrayOutputStream>();
		// The callback runs once per rendered page and each stream is appended in call order, so
		// the result follows the order in which the Redactor renders the pages.
		PreviewOptions options = new PreviewOptions(pageNumber -> {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			streams.add(stream);
			return stream;
		});
		options.setPreviewFormat(format);
		options.setWidth(200);
		options.setHeight(260);
		// With no page numbers given, options are left at their default, and every page is
		// rendered.
		if (pages.length > 0)
			options.setPageNumbers(pages);
		redactor.generatePreview(options);
		List<byte[]> result = new ArrayList<byte[]>();
		for (ByteArrayOutputStream stream : streams)
			result.add(stream.toByteArray());
		return result;
	}
}
