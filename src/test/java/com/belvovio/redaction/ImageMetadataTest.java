/*
 * Builds a JPEG, a two-page TIFF and a PNG in memory that all carry the same author name in their
 * metadata, runs each through Redactor, and checks what the saved bytes still hold. jpeg() stacks
 * three layers in order: an ImageIO COM comment, then an EXIF block with a thumbnail from Commons
 * Imaging, then an XMP packet. tiff() rewrites the pages' tags and XMP in place, and png() stores
 * XMP as an uncompressed iTXt chunk. Each test reads the saved bytes back with Commons Imaging or
 * ImageIO. It also searches them as Latin-1 text, so a leftover copy of the name is found wherever
 * it lies.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.redactions.EraseMetadataRedaction;
import com.belvovio.redaction.redactions.ImageAreaRedaction;
import com.belvovio.redaction.redactions.MetadataSearchRedaction;
import com.belvovio.redaction.redactions.RegionReplacementOptions;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.jpeg.xmp.JpegXmpRewriter;
import org.apache.commons.imaging.formats.tiff.JpegImageData;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffImageWriterLossless;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.jupiter.api.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static com.belvovio.redaction.ImageFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * EXIF (JPEG, TIFF), XMP (JPEG, TIFF, PNG) and the JPEG comment through EraseMetadataRedaction
 * and MetadataSearchRedaction, and the EXIF thumbnail of an area redaction. Opens 7 documents.
 */
class ImageMetadataTest
{
	/**
	 * The name every fixture plants; the tests search the raw saved bytes for it.
	 */
	private static final String NAME = "Jane Roe";
	/**
	 * The same name sits in two places: an attribute (CreatorTool, inside "Tool of ...") and an
	 * element (dc:creator). A search redaction must therefore rewrite both attribute values and
	 * element text.
	 */
	private static final String XMP = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
			+ "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\" xmp:CreatorTool=\"Tool of Jane Roe\">"
			+ "<dc:creator><rdf:Seq><rdf:li>Jane Roe</rdf:li></rdf:Seq></dc:creator></rdf:Description></rdf:RDF></x:xmpmeta>";

	/** EXIF tags naming the author, in the byte order of the file. */
	private static TiffOutputSet authorTags(TiffOutputSet tags) throws Exception
	{
		// Clears any Software field from the root directory before the author fields go in, so the
		// root holds only what the fixture sets.
		tags.getOrCreateRootDirectory().removeField(TiffTagConstants.TIFF_TAG_SOFTWARE);
		tags.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ARTIST, NAME);
		tags.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_COPYRIGHT, "(c) Jane Roe");
		// UserComment goes into the EXIF sub-directory rather than the root, so the name sits in
		// two directories of the same block.
		tags.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_USER_COMMENT, "shot by Jane Roe");
		return tags;
	}

	/** A JPEG with the author in EXIF, XMP and the comment, and an EXIF thumbnail. */
	private static byte[] jpeg() throws Exception
	{
		BufferedImage picture = picture(40, 30, Color.ORANGE);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		// Starts from the writer's default metadata for this image type, so only the comment
		// marker below differs from a plain encode.
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(picture), null);
		IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_jpeg_image_1.0");
		IIOMetadataNode comment = new IIOMetadataNode("com");
		comment.setAttribute("comment", "taken by Jane Roe");
		tree.getElementsByTagName("markerSequence").item(0).appendChild(comment);
		metadata.setFromTree("javax_imageio_jpeg_image_1.0", tree);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream output = ImageIO.createImageOutputStream(bytes))
		{
			writer.setOutput(output);
			writer.write(new IIOImage(picture, null, metadata));
		}
		ByteArrayOutputStream withExif = new ByteArrayOutputStream();
		TiffOutputSet tags = authorTags(new TiffOutputSet());
		// DIR_1 is the directory EXIF uses for the thumbnail. It is created with the set's byte
		// order so it matches the other directories.
		TiffOutputDirectory thumbnail = new TiffOutputDirectory(TiffDirectoryConstants.DIRECTORY_TYPE_DIR_1, tags.byteOrder);
		byte[] small = encode("jpeg", picture(8, 6, Color.ORANGE));
		// Offset 0 and the full length hand over the whole 8x6 encoded thumbnail. The
		// area-redaction test later reads this thumbnail back.
		thumbnail.setJpegImageData(new JpegImageData(0, small.length, small));
		tags.addDirectory(thumbnail);
		// Inserts the EXIF block into the JPEG without re-encoding its pixels. The XMP step must
		// run afterwards, on these bytes, so that both blocks end up in the file.
		new ExifRewriter().updateExifMetadataLossless(bytes.toByteArray(), withExif, tags);
		ByteArrayOutputStream withXmp = new ByteArrayOutputStream();
		new JpegXmpRewriter().updateXmpXml(withExif.toByteArray(), withXmp, XMP);
		return withXmp.toByteArray();
	}

	/** A two-page TIFF with the author in both pages' tags and in XMP. */
	private static byte[] tiff() throws Exception
	{
		byte[] data = encode("tiff", picture(40, 30, Color.RED), picture(40, 30, Color.BLUE));
		// Starts from the TIFF's own tag set rather than a new one, so both pages' image
		// directories and strip data carry over. authorTags then adds the author fields to the
		// root directory (page 1) only.
		TiffOutputSet tags = authorTags(((TiffImageMetadata) Imaging.getMetadata(data)).getOutputSet());
		// Directory 1 is the second page. Giving it an Artist too means the name must be redacted
		// on every page, not just the first.
		tags.findDirectory(1).add(TiffTagConstants.TIFF_TAG_ARTIST, NAME);
		tags.getRootDirectory().add(TiffTagConstants.TIFF_TAG_XMP, XMP.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// The lossless writer keeps the original image data and writes only the changed
		// directories.
		new TiffImageWriterLossless(tags.byteOrder, data).write(result, tags);
		return result.toByteArray();
	}

	private static byte[] png() throws Exception
	{
		BufferedImage picture = picture(40, 30, Color.GREEN);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(picture), null);
		IIOMetadataNode entry = new IIOMetadataNode("iTXtEntry");
		// XML:com.adobe.xmp is the keyword PNG uses for an XMP packet in iTXt.
		entry.setAttribute("keyword", "XML:com.adobe.xmp");
		// Uncompressed, so the XMP text appears as plain bytes and the raw-byte searches in the
		// tests can see the name.
		entry.setAttribute("compressionFlag", "FALSE");
		entry.setAttribute("compressionMethod", "0");
		entry.setAttribute("languageTag", "");
		entry.setAttribute("translatedKeyword", "");
		entry.setAttribute("text", XMP);
		IIOMetadataNode text = new IIOMetadataNode("iTXt");
		text.appendChild(entry);
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
		root.appendChild(text);
		// Merging keeps the default PNG metadata and adds just the iTXt chunk.
		metadata.mergeTree("javax_imageio_png_1.0", root);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream output = ImageIO.createImageOutputStream(bytes))
		{
			writer.setOutput(output);
			writer.write(new IIOImage(picture, null, metadata));
		}
		return bytes.toByteArray();
	}

	private static String text(byte[] data)
	{
		// Latin-1 maps each byte to exactly one char, so any binary file decodes without loss and
		// ASCII text inside it can be found with contains.
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	@Test
	void metadataSearchReplacesTheNameInExifXmpAndComment() throws Exception
	{
		// Each image is built once and compared by reference below. For example, image ==
		// images[0] picks out the JPEG, the only format with a COM comment.
		byte[][] images = { jpeg(), tiff(), png() };
		for (byte[] image : images)
		{
			try (Redactor redactor = new Redactor(new ByteArrayInputStream(image)))
			{
				assertEquals(RedactionStatus.Applied, redactor.apply(new MetadataSearchRedaction("Jane Roe", "[name]")).getStatus());
				byte[] saved = saved(redactor);
				// After a search redaction, no copy of the full name may remain in any block:
				// EXIF, XMP, comment or TIFF tags.
				assertFalse(text(saved).contains(NAME));
				// The XMP attribute keeps its surrounding text, so only the matched part of a
				// value is replaced.
				assertTrue(Imaging.getXmpXml(saved).contains("Tool of [name]"));
				assertEquals(image == images[0], text(saved).contains("taken by [name]"));
				if (image != images[2])
				{
					// A JPEG's EXIF is nested in JpegImageMetadata, while a TIFF's metadata is
					// itself the tag structure. The PNG has no EXIF and is skipped.
					TiffImageMetadata exif = image == images[0] ? ((JpegImageMetadata) Imaging.getMetadata(saved)).getExif()
							: (TiffImageMetadata) Imaging.getMetadata(saved);
					assertEquals("[name]", exif.findField(TiffTagConstants.TIFF_TAG_ARTIST).getStringValue());
					// Shows the replacement works inside a longer value: "(c) " is kept and only
					// the name changes.
					assertEquals("(c) [name]", exif.findField(TiffTagConstants.TIFF_TAG_COPYRIGHT).getStringValue());
				}
			}
		}
		// The source array still has the original comment, so the redaction worked on its own copy
		// of the input.
		assertTrue(text(images[0]).contains("taken by Jane Roe"));
	}

	@Test
	void eraseMetadataLeavesNoTraceOfTheName() throws Exception
	{
		byte[][] images = { jpeg(), tiff(), png() };
		for (byte[] image : images)
		{
			try (Redactor redactor = new Redactor(new ByteArrayInputStream(image)))
			{
				assertEquals(RedactionStatus.Applied, redactor.apply(new EraseMetadataRedaction()).getStatus());
				byte[] saved = saved(redactor);
				// Checks for the first name alone, which is stricter than the full name: no
				// fragment of it may survive erasing.
				assertFalse(text(saved).contains("Jane"));
				// Erasing metadata must keep the pixel data. The two-page TIFF saves as 2 frames,
				// the others as 1.
				assertEquals(image == images[1] ? 2 : 1, frames(saved).size());
			}
		}
	}

	@Test
	void areaRedactionRedrawsTheExifThumbnail() throws Exception
	{
		try (Redactor redactor = new Redactor(new ByteArrayInputStream(jpeg())))
		{
			// Point (0, 0) with size 40x30 covers the whole 40x30 picture, so the scaled-down
			// thumbnail should come out blue as well.
			redactor.apply(new ImageAreaRedaction(new Point(0, 0), new RegionReplacementOptions(Color.BLUE, new Dimension(40, 30))));
			byte[] thumbnail = ((JpegImageMetadata) Imaging.getMetadata(saved(redactor))).getExifThumbnailData();
			// (4, 3) is the centre of the 8x6 thumbnail. The non-zero last argument allows for
			// JPEG's lossy colours.
			assertColor(Color.BLUE, frames(thumbnail).get(0).getRGB(4, 3), 40);
		}
	}
}
