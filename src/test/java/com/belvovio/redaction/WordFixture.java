package com.belvovio.redaction;

import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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

	static byte[] encrypt(byte[] docx, String password) throws Exception
	{
		try (POIFSFileSystem fs = new POIFSFileSystem())
		{
			Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			encryptor.confirmPassword(password);
			try (OutputStream out = encryptor.getDataStream(fs))
			{
				out.write(docx);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			fs.writeFilesystem(bytes);
			return bytes.toByteArray();
		}
	}

	static XWPFDocument open(byte[] docx) throws Exception
	{
		return new XWPFDocument(new ByteArrayInputStream(docx));
	}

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
		for (XWPFParagraph paragraph : document.getParagraphs())
			text.append(paragraph.getText()).append('\n');
		return text.toString();
	}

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
		PreviewOptions options = new PreviewOptions(pageNumber -> {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			streams.add(stream);
			return stream;
		});
		options.setPreviewFormat(format);
		options.setWidth(200);
		options.setHeight(260);
		if (pages.length > 0)
			options.setPageNumbers(pages);
		redactor.generatePreview(options);
		List<byte[]> result = new ArrayList<byte[]>();
		for (ByteArrayOutputStream stream : streams)
			result.add(stream.toByteArray());
		return result;
	}
}
