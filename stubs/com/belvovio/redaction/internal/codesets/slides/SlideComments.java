package com.belvovio.redaction.internal.codesets.slides;

import org.apache.poi.hslf.record.Comment2000;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.RecordContainer;
import org.apache.poi.hslf.usermodel.HSLFComment;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.ooxml.POIXMLTypeLoader;
import org.apache.poi.sl.usermodel.Comment;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFComment;
import org.apache.poi.xslf.usermodel.XSLFComments;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommentList;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a slide: OOXML from the slide's comments part (the modern threaded comments
 * parts are not read by POI and stay out), binary from the slide's Comment2000 records. Each
 * entry keeps what removing the comment needs; OOXML comments are written back by store.
 */
public final class SlideComments
{
    /** One comment with the slide it is on and the record or XML element that holds it. */
    public static final class Entry
    {
        public final Slide<?, ?> slide;
        public final Comment comment;
        private final Object holder;
        private final RecordContainer parent;

        private Entry(Slide<?, ?> slide, Comment comment, Object holder, RecordContainer parent)
        {
            this.slide = slide;
            this.comment = comment;
            this.holder = holder;
            this.parent = parent;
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
            // getComments lists the part's comments in the part's order.
            List<XSLFComment> comments = xslf.getComments();
            for (int i = 0; i < comments.size(); i++)
                result.add(new Entry(slide, comments.get(i), part.getCommentAt(i), null));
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
                result.add(new Entry(slide, new HSLFComment((Comment2000) record), record, container));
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
            try (OutputStream output = part.getPackagePart().getOutputStream())
            {
                part.getCTCommentsList().save(output, options);
            }
        }
    }

    public static void remove(Entry entry)
    {
        if (entry.parent != null)
        {
            entry.parent.removeChild((Record) entry.holder);
            return;
        }
        CTCommentList list = ((XSLFSlide) entry.slide).getCommentsPart().getCTCommentsList();
        for (int i = 0; i < list.sizeOfCmArray(); i++)
            if (list.getCmArray(i) == (XmlObject) entry.holder)
            {
                list.removeCm(i);
                return;
            }
    }
}
