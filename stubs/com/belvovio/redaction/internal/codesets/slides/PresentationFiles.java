package com.belvovio.redaction.internal.codesets.slides;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackageRelationshipCollection;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.poifs.filesystem.DocumentFactoryHelper;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFRelation;
import org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Recognises, opens and writes presentations with Apache POI: XSLF for the OOXML family
 * (.pptx .ppsx .potx .pptm .ppsm .potm), HSLF for the binary format (.ppt .pps).
 * OpenDocument presentations are recognised but no available library reads or writes them.
 */
public final class PresentationFiles
{
    /** Load-format codes as SlidesDocument.toExtension reads them. */
    public static final int PPT = 1, PPTX = 3, PPSX = 4, ODP = 5, POTX = 6, PPTM = 7, PPSM = 8, POTM = 9,
            OTP = 10, UNKNOWN = 255;

    /** Pixels per point of a thumbnail (24 dots per inch). */
    private static final double THUMBNAIL_SCALE = 1 / 3.0;

    /** The stream of an OLE2 file that holds a binary presentation. */
    private static final String PPT_STREAM = "PowerPoint Document";

    /** The stream of an OLE2 file that holds an encrypted OOXML package. */
    private static final String ENCRYPTED_PACKAGE = "EncryptedPackage";

    private PresentationFiles()
    {
    }

    /** The load-format code of the content; UNKNOWN for anything that is not a presentation. */
    public static int detect(InputStream input) throws IOException
    {
        InputStream stream = FileMagic.prepareToCheckMagic(input);
        FileMagic magic = FileMagic.valueOf(stream);
        if (magic == FileMagic.OLE2)
        {
            try (POIFSFileSystem fs = new POIFSFileSystem(stream))
            {
                return fs.getRoot().hasEntry(PPT_STREAM) ? PPT : UNKNOWN;
            }
        }
        if (magic == FileMagic.OOXML)
            return detectZip(stream);
        return UNKNOWN;
    }

    // OOXML: the content type of the main part; OpenDocument: the mimetype entry.
    private static int detectZip(InputStream stream) throws IOException
    {
        ZipInputStream zip = new ZipInputStream(stream);
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
        {
            if (entry.getName().equals("mimetype"))
            {
                String mime = new String(zip.readAllBytes(), StandardCharsets.US_ASCII).trim();
                if (mime.equals("application/vnd.oasis.opendocument.presentation"))
                    return ODP;
                if (mime.equals("application/vnd.oasis.opendocument.presentation-template"))
                    return OTP;
                return UNKNOWN;
            }
            if (entry.getName().equals("[Content_Types].xml"))
            {
                String types = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                XSLFRelation[] relations = {XSLFRelation.MAIN, XSLFRelation.PRESENTATIONML,
                        XSLFRelation.PRESENTATIONML_TEMPLATE, XSLFRelation.PRESENTATION_MACRO,
                        XSLFRelation.MACRO, XSLFRelation.MACRO_TEMPLATE};
                int[] codes = {PPTX, PPSX, POTX, PPTM, PPSM, POTM};
                for (int i = 0; i < relations.length; i++)
                    if (types.contains("\"" + relations[i].getContentType() + "\""))
                        return codes[i];
                return UNKNOWN;
            }
        }
        return UNKNOWN;
    }

    /**
     * Opens the presentation, decrypting it with the password when it is encrypted. POI's
     * EncryptedDocumentException (no or wrong password) passes through; anything unreadable
     * becomes a DocumentFormatException. An OOXML package is opened here rather than by
     * SlideShowFactory so that its pictures can be kept in memory parts first.
     */
    public static SlideShow<?, ?> open(InputStream input, String password) throws DocumentFormatException
    {
        try
        {
            byte[] data = input.readAllBytes();
            FileMagic magic = FileMagic.valueOf(data);
            if (magic == FileMagic.OLE2)
            {
                POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data));
                if (!fs.getRoot().hasEntry(ENCRYPTED_PACKAGE))
                    return SlideShowFactory.create(fs.getRoot(), password);
                return openPackage(DocumentFactoryHelper.getDecryptedStream(fs, password));
            }
            int format = detect(new ByteArrayInputStream(data));
            if (format == ODP || format == OTP)
                throw unsupportedOpenDocument();
            if (magic == FileMagic.OOXML)
                return openPackage(new ByteArrayInputStream(data));
            return SlideShowFactory.create(new ByteArrayInputStream(data), password);
        }
        catch (EncryptedDocumentException e)
        {
            throw e;
        }
        catch (IOException | InvalidFormatException | RuntimeException e)
        {
            DocumentFormatException error = new DocumentFormatException("The presentation cannot be read: " + e.getMessage());
            error.initCause(e);
            throw error;
        }
    }

    /**
     * POI replaces a package part read from a zip by a new in-memory part on the first write and
     * its picture objects keep reading the old one: the pictures are moved into in-memory parts
     * before the slide show is built, so that replaced picture data is what is read, drawn and
     * saved afterwards.
     */
    private static XMLSlideShow openPackage(InputStream input) throws IOException, InvalidFormatException
    {
        OPCPackage pkg = OPCPackage.open(input);
        for (PackagePart part : pkg.getParts())
        {
            if (!part.getContentType().startsWith("image/"))
                continue;
            byte[] bytes;
            try (InputStream stream = part.getInputStream())
            {
                bytes = stream.readAllBytes();
            }
            try (OutputStream stream = part.getOutputStream())
            {
                stream.write(bytes);
            }
        }
        return new XMLSlideShow(pkg);
    }

    /**
     * Writes the presentation under a save-format code: 1 PDF (slides drawn to images), 0 and 19
     * the binary format (without thumbnail), 3 4 7 9 10 11 the OOXML family (as loaded, without the list of
     * slide titles; POI does not convert between the two families), 6 and 17 OpenDocument (not supported).
     */
    public static void save(SlideShow<?, ?> show, OutputStream output, int saveFormat) throws IOException, DocumentFormatException
    {
        switch (saveFormat)
        {
            case 1:
                SlideRendering.writePdf(show, output);
                return;
            case 0:
            case 19:
                if (!(show instanceof HSLFSlideShow))
                    throw new DocumentFormatException("An OOXML presentation cannot be saved as .ppt/.pps");
                // the thumbnail in the summary information shows the first slide as it was: it is dropped
                if (((HSLFSlideShow) show).getSummaryInformation() != null)
                    ((HSLFSlideShow) show).getSummaryInformation().removeThumbnail();
                show.write(output);
                return;
            case 3:
            case 4:
            case 7:
            case 9:
            case 10:
            case 11:
                if (!(show instanceof XMLSlideShow))
                    throw new DocumentFormatException("A .ppt/.pps presentation cannot be saved in an OOXML format");
                SlideComments.store((XMLSlideShow) show);
                redrawThumbnail((XMLSlideShow) show);
                dropTitlesOfParts((XMLSlideShow) show);
                show.write(output);
                return;
            case 6:
            case 17:
                throw unsupportedOpenDocument();
            default:
                throw new DocumentFormatException("Unknown presentation save format " + saveFormat);
        }
    }

    /**
     * A thumbnail the package holds is replaced by a JPEG of the first slide (24 dots per inch);
     * without slides it is dropped.
     */
    private static void redrawThumbnail(XMLSlideShow show) throws IOException
    {
        OPCPackage pkg = show.getPackage();
        PackageRelationshipCollection thumbnails = pkg.getRelationshipsByType(PackageRelationshipTypes.THUMBNAIL);
        if (thumbnails.isEmpty())
            return;
        for (PackageRelationship relation : thumbnails)
        {
            PackagePart part = pkg.getPart(relation);
            if (part != null)
                pkg.removePart(part);
            pkg.removeRelationship(relation.getId());
        }
        if (show.getSlides().isEmpty())
            return;
        PackagePart thumbnail;
        try
        {
            thumbnail = pkg.createPart(PackagingURIHelper.createPartName("/docProps/thumbnail.jpeg"), "image/jpeg");
        }
        catch (InvalidFormatException e)
        {
            throw new IOException(e);
        }
        pkg.addRelationship(thumbnail.getPartName(), TargetMode.INTERNAL, PackageRelationshipTypes.THUMBNAIL);
        try (OutputStream stream = thumbnail.getOutputStream())
        {
            SlideRendering.write(SlideRendering.draw(show, show.getSlides().get(0), THUMBNAIL_SCALE, THUMBNAIL_SCALE), stream, 5);
        }
    }

    /** The slide titles the extended properties list are those of before the redaction: the list goes. */
    private static void dropTitlesOfParts(XMLSlideShow show)
    {
        CTProperties properties = show.getProperties().getExtendedProperties().getUnderlyingProperties();
        if (properties.isSetTitlesOfParts())
            properties.unsetTitlesOfParts();
        if (properties.isSetHeadingPairs())
            properties.unsetHeadingPairs();
    }

    private static DocumentFormatException unsupportedOpenDocument()
    {
        return new DocumentFormatException("OpenDocument presentations (.odp, .otp) are not supported: no available library reads or writes them");
    }
}
