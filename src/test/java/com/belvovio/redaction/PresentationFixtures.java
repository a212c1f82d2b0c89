/*
 * Builds small presentations in memory with Apache POI, in both the OOXML and the binary format,
 * plus password-encrypted copies of each, and offers readers that pull slide texts, comments,
 * picture pixels, run colours and raw bytes back out of redacted output. The OOXML path has two
 * steps: pptx writes a show through XMLSlideShow, then withComments reopens those bytes as an OPC
 * package, swaps the thumbnail and adds the comment parts by hand. The binary path writes
 * everything through HSLFSlideShow in one pass and sets its property sets directly. Readers reopen
 * bytes through SlideShowFactory so they take either format, and close each show before returning.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.SaveOptions;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.Property;
import org.apache.poi.hpsf.Variant;
import org.apache.poi.hpsf.wellknown.PropertyIDMap;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTable;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.PictureShape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFRelation;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Presentations made with POI for the presentation tests. Slide n holds a text box at
 * (50,50,400,100) with "Slide n call John " (bold) and "Doe now" (italic) in two runs, a text box
 * at (50,300,400,60) "Phone 555-1234", a one-cell table at (50,400,200,40) "Table of John Doe", and
 * a green 40x30 picture at (500,200) (picture(n)); the properties
 * hold title "Secret plan", author "John Doe" and a custom "Client" = "John Doe" (OOXML: and the
 * slide title "Slide 1 call John Doe" in the extended properties). OOXML slides
 * also carry a comment "Ask John Doe n" by Alice, and the OOXML thumbnail is black; the binary one has
 * a thumbnail in its summary information.
 */
final class PresentationFixtures
{
    /**
     * Both sizes serve for the image and for its anchor, so each picture is drawn at one point per
     * pixel.
     */
    static final int PICTURE_WIDTH = 40, PICTURE_HEIGHT = 30;

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private PresentationFixtures()
    {
    }

    /** A green picture, its blue channel n so that no two slides share one picture. */
    static byte[] picture(int n) throws IOException
    {
        // TYPE_INT_RGB has no alpha channel, so the PNG holds an opaque colour.
        BufferedImage image = new BufferedImage(PICTURE_WIDTH, PICTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // Color rejects channel values above 255, so only slide numbers up to 255 give a valid
        // colour.
        graphics.setColor(new Color(0, 255, n));
        graphics.fillRect(0, 0, PICTURE_WIDTH, PICTURE_HEIGHT);
        graphics.dispose();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the blue channel read back from the picture still equals n.
        ImageIO.write(image, "png", output);
        return output.toByteArray();
    }

    static byte[] pptx(int slides) throws IOException
    {
        byte[] plain;
        try (XMLSlideShow show = new XMLSlideShow())
        {
            for (int n = 1; n <= slides; n++)
            {
                XSLFSlide slide = show.createSlide();
                XSLFTextBox box = slide.createTextBox();
                box.setAnchor(new Rectangle(50, 50, 400, 100));
                XSLFTextParagraph paragraph = box.addNewTextParagraph();
                // The name is split across two runs, "John " in the bold first run and "Doe" in
                // the italic second, so a redaction has to match across run boundaries.
                paragraph.addNewTextRun().setText("Slide " + n + " call John ");
                // getTextRuns() lists runs in the order they were added, so index 0 is the run
                // just created.
                paragraph.getTextRuns().get(0).setBold(true);
                paragraph.addNewTextRun().setText("Doe now");
                paragraph.getTextRuns().get(1).setItalic(true);
                XSLFTextBox phone = slide.createTextBox();
                phone.setAnchor(new Rectangle(50, 300, 400, 60));
                phone.setText("Phone 555-1234");
                XSLFTable table = slide.createTable(1, 1);
                table.setAnchor(new Rectangle(50, 400, 200, 40));
                table.getCell(0, 0).setText("Table of John Doe");
                slide.createPicture(show.addPicture(picture(n), PictureData.PictureType.PNG))
                        .setAnchor(new Rectangle(500, 200, PICTURE_WIDTH, PICTURE_HEIGHT));
            }
            show.getProperties().getCoreProperties().setTitle("Secret plan");
            show.getProperties().getCoreProperties().setCreator("John Doe");
            show.getProperties().getCustomProperties().addProperty("Client", "John Doe");
            // PowerPoint lists the slide titles among the extended properties
            show.getProperties().getExtendedProperties().getUnderlyingProperties().getTitlesOfParts().getVector().addLpstr("Slide 1 call John Doe");
            // The plain bytes are written while the show is open; the comments are added to those
            // bytes afterwards.
            plain = write(show);
        }
        return withComments(plain, slides);
    }

    // POI writes no comments: the parts are added to the package directly. The thumbnail becomes black.
    private static byte[] withComments(byte[] pptx, int slides) throws IOException
    {
        // The namespace declaration is written into each root element, since every part is a
        // standalone XML document.
        String ns = "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
        try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(pptx)))
        {
            // Writing to the part's output stream replaces its whole content with an 8x8 JPEG.
            try (OutputStream output = pkg.getPart(PackagingURIHelper.createPartName("/docProps/thumbnail.jpeg")).getOutputStream())
            {
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", output);
            }
            // The presentation part is found by its content type, taking the first since a package
            // has one main presentation part.
            PackagePart presentation = pkg.getPartsByContentType(XSLFRelation.MAIN.getContentType()).get(0);
            // lastIdx is set to the slide count, the highest idx any comment below receives, so
            // the author's index range covers them all.
            PackagePart authors = part(pkg, "/ppt/commentAuthors.xml", XSLFRelation.COMMENT_AUTHORS.getContentType(),
                    "<p:cmAuthorLst " + ns + "><p:cmAuthor id=\"0\" name=\"Alice\" initials=\"A\" lastIdx=\""
                            + slides + "\" clrIdx=\"0\"/></p:cmAuthorLst>");
            // Readers reach the authors part through this relationship from the presentation part;
            // without it the part would not be found.
            presentation.addRelationship(authors.getPartName(), TargetMode.INTERNAL, XSLFRelation.COMMENT_AUTHORS.getRelation());
            for (int n = 1; n <= slides; n++)
            {
                // Each slide n gets its own comments part numbered n, holding one comment whose
                // idx is n and whose author is the id 0 declared above.
                PackagePart comments = part(pkg, "/ppt/comments/comment" + n + ".xml", XSLFRelation.COMMENTS.getContentType(),
                        "<p:cmLst " + ns + "><p:cm authorId=\"0\" dt=\"2024-01-01T00:00:00.000\" idx=\"" + n
                                + "\"><p:pos x=\"10\" y=\"10\"/><p:text>Ask John Doe " + n + "</p:text></p:cm></p:cmLst>");
                // Comments belong to a slide through a relationship from the slide part, which is
                // how XSLFSlide.getComments finds them.
                pkg.getPart(PackagingURIHelper.createPartName("/ppt/slides/slide" + n + ".xml"))
                        .addRelationship(comments.getPartName(), TargetMode.INTERNAL, XSLFRelation.COMMENTS.getRelation());
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            pkg.save(output);
            return output.toByteArray();
        }
        catch (Exception e)
        {
            // Any failure from the package API is wrapped, so callers only deal with IOException.
            throw new IOException(e);
        }
    }

    private static PackagePart part(OPCPackage pkg, String name, String contentType, String xml) throws Exception
    {
        // createPart records the content type for the new part name; the caller adds the
        // relationship that makes it reachable.
        PackagePart part = pkg.createPart(PackagingURIHelper.createPartName(name), contentType);
        try (OutputStream output = part.getOutputStream())
        {
            // The stream is closed before returning so the XML is committed to the part.
            output.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return part;
    }

    static byte[] ppt(int slides) throws IOException
    {
        try (HSLFSlideShow show = new HSLFSlideShow())
        {
            for (int n = 1; n <= slides; n++)
            {
                HSLFSlide slide = show.createSlide();
                HSLFTextBox box = slide.createTextBox();
                box.setAnchor(new Rectangle(50, 50, 400, 100));
                // setText makes the first run, which is bolded next; appendText with false adds
                // the italic run to the same paragraph rather than a new one.
                box.setText("Slide " + n + " call John ");
                box.getTextParagraphs().get(0).getTextRuns().get(0).setBold(true);
                box.appendText("Doe now", false).setItalic(true);
                HSLFTextBox phone = slide.createTextBox();
                phone.setAnchor(new Rectangle(50, 300, 400, 60));
                phone.setText("Phone 555-1234");
                HSLFTable table = slide.createTable(1, 1);
                table.setAnchor(new Rectangle(50, 400, 200, 40));
                table.getCell(0, 0).setText("Table of John Doe");
                HSLFPictureShape picture = slide.createPicture(show.addPicture(picture(n), PictureData.PictureType.PNG));
                picture.setAnchor(new Rectangle(500, 200, PICTURE_WIDTH, PICTURE_HEIGHT));
            }
            // The property sets are created first so the getters below return objects to set
            // values on.
            show.createInformationProperties();
            show.getSummaryInformation().setTitle("Secret plan");
            show.getSummaryInformation().setAuthor("John Doe");
            // a thumbnail as clipboard data (size, format, picture)
            show.getSummaryInformation().getFirstSection().setProperty(new Property(PropertyIDMap.PID_THUMBNAIL, Variant.VT_CF,
                    ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(8).putInt(-1).array()));
            // Custom properties live in the document summary information, a property set separate
            // from the summary information used above.
            CustomProperties custom = new CustomProperties();
            custom.put("Client", "John Doe");
            show.getDocumentSummaryInformation().setCustomProperties(custom);
            return write(show);
        }
    }

    /** The OOXML package encrypted with agile encryption. */
    static byte[] encryptPptx(byte[] pptx, String password) throws Exception
    {
        try (POIFSFileSystem fs = new POIFSFileSystem())
        {
            // confirmPassword binds the encryptor to the password before any data is written.
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword(password);
            // Resources close in reverse order, so the data stream closes before pkg; closing it
            // completes the encrypted package inside fs, which is why writeFilesystem comes only
            // after this block.
            try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(pptx));
                 OutputStream output = encryptor.getDataStream(fs))
            {
                pkg.save(output);
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The result is an OLE2 file holding the encryption info and the encrypted package.
            fs.writeFilesystem(output);
            return output.toByteArray();
        }
    }

    /** The binary presentation written with HSLF's RC4 CryptoAPI encryption. */
    static byte[] encryptPpt(byte[] ppt, String password) throws IOException
    {
        // HSLF takes the password from this per-thread setting when reading and writing, so the
        // written copy is encrypted.
        Biff8EncryptionKey.setCurrentUserPassword(password);
        try (HSLFSlideShow show = new HSLFSlideShow(new ByteArrayInputStream(ppt)))
        {
            return write(show);
        }
        finally
        {
            // Clearing in finally keeps later HSLF reads and writes on this thread from using the
            // password, even when writing failed.
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    private static byte[] write(SlideShow<?, ?> show) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // write is declared on the shared SlideShow interface, so both formats go through this one
        // helper.
        show.write(output);
        return output.toByteArray();
    }

    /** The pixel of each slide's picture, in slide order. */
    static List<Color> picturePixels(byte[] data, int x, int y) throws IOException
    {
        List<Color> pixels = new ArrayList<>();
        // Only shapes directly on a slide are visited; each picture's stored bytes are decoded and
        // one pixel is sampled.
        try (SlideShow<?, ?> show = open(data))
        {
            for (Slide<?, ?> slide : show.getSlides())
                for (Object shape : slide.getShapes())
                    if (shape instanceof PictureShape)
                    {
                        byte[] bytes = ((PictureShape<?, ?>) shape).getPictureData().getData();
                        // x and y are image pixels, so for the fixture pictures they must stay
                        // below 40 and 30.
                        pixels.add(new Color(ImageIO.read(new ByteArrayInputStream(bytes)).getRGB(x, y)));
                    }
        }
        return pixels;
    }

    /** The comment texts of each slide of an OOXML presentation. */
    static List<List<String>> comments(byte[] pptx) throws IOException
    {
        List<List<String>> comments = new ArrayList<>();
        try (XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(pptx)))
        {
            for (XSLFSlide slide : show.getSlides())
            {
                List<String> texts = new ArrayList<>();
                // A list is added for every slide, empty when it has no comments, so the outer
                // index always matches the slide index.
                slide.getComments().forEach(c -> texts.add(c.getText()));
                comments.add(texts);
            }
        }
        return comments;
    }

    /** The text of every entry of a zip package. */
    static String packageText(byte[] zip) throws IOException
    {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream input = new ZipInputStream(new ByteArrayInputStream(zip)))
        {
            // readAllBytes on a ZipInputStream stops at the end of the current entry, so each
            // entry is appended in turn; binary entries decode to noise but do not hide the text
            // entries.
            while (input.getNextEntry() != null)
                text.append(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    /** The text a file holds: that of every entry of a zip package, else its bytes read as Latin-1 and UTF-16. */
    static String fileText(byte[] data) throws IOException
    {
        // A zip file begins with the bytes 'P' and 'K', so OOXML packages take the first path.
        if (data[0] == 'P' && data[1] == 'K')
            return packageText(data);
        // UTF-16LE text can start at an even or an odd byte, so the bytes are decoded from offset
        // 0 and from offset 1 and a search finds either; Latin-1 covers 8-bit text.
        return new String(data, StandardCharsets.ISO_8859_1) + new String(data, StandardCharsets.UTF_16LE)
                + new String(data, 1, data.length - 1, StandardCharsets.UTF_16LE);
    }

    /** Saves in the original format. */
    static byte[] saved(Redactor redactor) throws Exception
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The output goes to memory rather than to a file beside a source path.
        redactor.save(output, new SaveOptions(false, ""));
        return output.toByteArray();
    }

    static Path file(Path dir, String name, byte[] data) throws IOException
    {
        // Files.write creates or truncates the file and returns its path, so callers can pass the
        // result straight to a Redactor.
        return Files.write(dir.resolve(name), data);
    }

    static SlideShow<?, ?> open(byte[] data) throws IOException
    {
        // SlideShowFactory picks the OOXML or binary implementation from the bytes; the caller
        // must close the returned show.
        return SlideShowFactory.create(new ByteArrayInputStream(data));
    }

    /** The text of each slide's text shapes, one string per slide. */
    static List<String> slideTexts(byte[] data) throws IOException
    {
        List<String> texts = new ArrayList<>();
        try (SlideShow<?, ?> show = open(data))
        {
            for (Slide<?, ?> slide : show.getSlides())
            {
                StringBuilder text = new StringBuilder();
                // Each text shape's text is followed by '|', so a slide with shapes "A" and "B"
                // yields "A|B|" and text from two shapes cannot merge into one match.
                slide.getShapes().stream().filter(s -> s instanceof TextShape)
                        .forEach(s -> text.append(((TextShape<?, ?>) s).getText()).append('|'));
                texts.add(text.toString());
            }
        }
        return texts;
    }

    /** Whether a pixel of the image is near the colour (JPEG and scaling blur the colours a little). */
    static boolean hasColour(BufferedImage image, Color colour)
    {
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
            {
                Color pixel = new Color(image.getRGB(x, y));
                // The distance is the sum of channel differences: a pixel (10,240,20) against
                // green (0,255,0) scores 10+15+20 = 45, below 60, so it counts as green.
                if (Math.abs(pixel.getRed() - colour.getRed()) + Math.abs(pixel.getGreen() - colour.getGreen())
                        + Math.abs(pixel.getBlue() - colour.getBlue()) < 60)
                    return true;
            }
        // False is returned only after every pixel has been checked.
        return false;
    }

    /** The colour of the first run whose text contains the piece, or null. */
    static Color runColor(byte[] data, String piece) throws IOException
    {
        try (SlideShow<?, ?> show = open(data))
        {
            for (Slide<?, ?> slide : show.getSlides())
                for (Object shape : slide.getShapes())
                    if (shape instanceof TextShape)
                        for (Object paragraph : ((TextShape<?, ?>) shape).getTextParagraphs())
                            for (Object run : ((TextParagraph<?, ?, ?>) paragraph).getTextRuns())
                            {
                                TextRun textRun = (TextRun) run;
                                // The raw text is null-checked before searching, and the first run
                                // in slide, shape, paragraph and run order that holds the piece
                                // decides the result.
                                if (textRun.getRawText() != null && textRun.getRawText().contains(piece))
                                    return ((PaintStyle.SolidPaint) textRun.getFontColor()).getSolidColor().getColor();
                            }
        }
        return null;
    }
}
