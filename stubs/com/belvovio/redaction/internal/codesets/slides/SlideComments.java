package com.belvovio.redaction.internal.codesets.slides;

import org.apache.poi.hslf.record.Comment2000;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.RecordContainer;
import org.apache.poi.hslf.usermodel.HSLFComment;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.ooxml.POIXMLTypeLoader;
import org.apache.poi.ooxml.util.POIXMLUnits;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.util.Units;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFCommentAuthors;
import org.apache.poi.xslf.usermodel.XSLFComments;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.xmlbeans.XmlOptions;
import org.openxmlformats.schemas.presentationml.x2006.main.CTComment;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommentAuthor;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommentList;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a slide: OOXML from the slide's comments part (the modern threaded comments
 * parts are not read by POI and stay out), binary from the slide's Comment2000 records. OOXML
 * comments are read from their XML (POI's own comment objects lose the author list after the
 * first reading) and written back by store.
 */
public final class SlideComments
{
    /** One comment with the slide it is on and the XML element or record that holds it. */
    public static final class Entry
    {
        public final Slide<?, ?> slide;
        private final CTComment xml;
        private final XSLFCommentAuthors authors;
        private final Comment2000 record;
        private final HSLFComment binary;
        private final RecordContainer parent;

        private Entry(Slide<?, ?> slide, CTComment xml, XSLFCommentAuthors authors, Comment2000 record, RecordContainer parent)
        {
            this.slide = slide;
            this.xml = xml;
            this.authors = authors;
            this.record = record;
            this.binary = record == null ? null : new HSLFComment(record);
            this.parent = parent;
        }

        public String getText()
        {
            return xml != null ? xml.getText() : binary.getText();
        }

        public void setText(String text)
        {
            if (xml != null)
                xml.setText(text);
            else
                binary.setText(text);
        }

        public String getAuthor()
        {
            if (xml == null)
                return binary.getAuthor();
            CTCommentAuthor author = authors == null ? null : authors.getAuthorById(xml.getAuthorId());
            return author == null ? null : author.getName();
        }

        /** The position on the slide, in points. */
        public Point2D getOffset()
        {
            if (xml == null)
                return binary.getOffset();
            return new Point2D.Double(Units.toPoints(POIXMLUnits.parseLength(xml.getPos().xgetX())),
                    Units.toPoints(POIXMLUnits.parseLength(xml.getPos().xgetY())));
        }
    }

    private SlideComments()
    {
    }

    public static List<Entry> of(Slide<?, ?> slide)
    {
        List<Entry> result = new ArrayList<>();
        if (slide instanceof XSLFSlide)
        {
            XSLFSlide xslf = (XSLFSlide) slide;
            XSLFComments part = xslf.getCommentsPart();
            if (part == null)
                return result;
            XSLFCommentAuthors authors = xslf.getSlideShow().getCommentAuthors();
            for (int i = 0; i < part.getNumberOfComments(); i++)
                result.add(new Entry(slide, part.getCommentAt(i), authors, null, null));
            return result;
        }
        collect(slide, ((HSLFSlide) slide).getSheetContainer(), result);
        return result;
    }

    private static void collect(Slide<?, ?> slide, RecordContainer container, List<Entry> result)
    {
        for (Record record : container.getChildRecords())
        {
            if (record instanceof Comment2000)
                result.add(new Entry(slide, null, null, (Comment2000) record, container));
            else if (record instanceof RecordContainer)
                collect(slide, (RecordContainer) record, result);
        }
    }

    /**
     * Writes the comments of every slide back into their parts: POI's comments part never
     * writes its XML on save by itself.
     */
    public static void store(XMLSlideShow show) throws IOException
    {
        XmlOptions options = new XmlOptions(POIXMLTypeLoader.DEFAULT_XML_OPTIONS);
        options.setSaveOuter();
        for (XSLFSlide slide : show.getSlides())
        {
            XSLFComments part = slide.getCommentsPart();
            if (part == null)
                continue;
            part.getPackagePart().clear();
            try (OutputStream output = part.getPackagePart().getOutputStream())
            {
                part.getCTCommentsList().save(output, options);
            }
        }
    }

    /** Drops the slide's comments part, which POI leaves in the package when the slide goes. */
    public static void removePart(XSLFSlide slide)
    {
        XSLFComments part = slide.getCommentsPart();
        if (part != null)
            slide.getSlideShow().getPackage().removePart(part.getPackagePart().getPartName());
    }

    public static void remove(Entry entry)
    {
        if (entry.parent != null)
        {
            entry.parent.removeChild(entry.record);
            return;
        }
        CTCommentList list = ((XSLFSlide) entry.slide).getCommentsPart().getCTCommentsList();
        for (int i = 0; i < list.sizeOfCmArray(); i++)
            if (list.getCmArray(i) == entry.xml)
            {
                list.removeCm(i);
                return;
            }
    }
}
