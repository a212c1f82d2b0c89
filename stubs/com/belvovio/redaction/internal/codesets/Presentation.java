/*
 * Wraps an Apache POI SlideShow opened through PresentationFiles.open, turning POI's
 * EncryptedDocumentException into InvalidPasswordException. Its inner views (slide size, slides,
 * comment authors, pictures) query the live slide show on each call. Slides.remove treats the two
 * formats differently. An OOXML slide first loses its comment part. A binary slide first has its
 * comments removed and the shapes of the slide and its notes emptied. Only then is the slide
 * removed by its index.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.internal.codesets.slides.PresentationFiles;
import com.belvovio.redaction.internal.codesets.slides.SlideComments;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSheet;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the presentation engine's presentation: an Apache POI SlideShow (XMLSlideShow
 * for the OOXML family, HSLFSlideShow for .ppt/.pps).
 */
public class Presentation
{
    private final SlideShow<?, ?> show;

    /** Opens a presentation that needs no password. */
    public Presentation(InputStream stream) throws DocumentFormatException
    {
        this(stream, new LoadOptions());
    }

    /** Opens a presentation; a missing or wrong password raises InvalidPasswordException. */
    public Presentation(InputStream stream, LoadOptions options) throws DocumentFormatException
    {
        try
        {
            show = PresentationFiles.open(stream, options.getPassword());
        }
        catch (EncryptedDocumentException e)
        {
            throw new InvalidPasswordException(e.getMessage());
        }
    }

    final SlideShow<?, ?> getSlideShow()
    {
        return show;
    }

    /** Saves under a save-format code (1 = PDF; see PresentationFiles.save). */
    public void save(OutputStream output, int saveFormat) throws IOException, DocumentFormatException
    {
        PresentationFiles.save(show, output, saveFormat);
    }

    /** The kind of the source: 0 binary (.ppt), 1 OOXML. */
    public int getSourceFormat()
    {
        return show instanceof XMLSlideShow ? 1 : 0;
    }

    public SlideSize getSlideSize()
    {
        return new SlideSize();
    }

    public Slides getSlides()
    {
        return new Slides();
    }

    public PresentationDocumentProperties getDocumentProperties()
    {
        return new PresentationDocumentProperties(show);
    }

    /** The comments of all slides, grouped by author. */
    public CommentAuthors getCommentAuthors()
    {
        return new CommentAuthors();
    }

    public Images getImages()
    {
        return new Images();
    }

    public void dispose()
    {
        try
        {
            show.close();
        }
        catch (IOException e)
        {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The slide size. */
    public class SlideSize
    {
        /** POI keeps no orientation apart from the page size, which the drawing already uses. */
        public void setOrientation(int orientation)
        {
        }

        /** The page size in points. */
        public Dimension getSize()
        {
            return show.getPageSize();
        }
    }

    /** The slides, 0-based. */
    public class Slides
    {
        public Iterator<PresentationSlide> iterator()
        {
            List<PresentationSlide> slides = new ArrayList<>();
            for (Slide<?, ?> slide : show.getSlides())
                slides.add(new PresentationSlide(Presentation.this, slide));
            return slides.iterator();
        }

        public int size()
        {
            return show.getSlides().size();
        }

        public PresentationSlide get(int index)
        {
            return new PresentationSlide(Presentation.this, show.getSlides().get(index));
        }

        public void remove(PresentationSlide slide)
        {
            int index = show.getSlides().indexOf(slide.getSheet());
            if (show instanceof XMLSlideShow)
            {
                SlideComments.removePart((XSLFSlide) slide.getSheet());
                ((XMLSlideShow) show).removeSlide(index);
            }
            else
            {
                // HSLF still writes the records of a removed slide and its notes: they are emptied first
                HSLFSlide removed = (HSLFSlide) slide.getSheet();
                for (SlideComments.Entry comment : SlideComments.of(removed))
                    SlideComments.remove(comment);
                for (HSLFSheet sheet : new HSLFSheet[] {removed, removed.getNotes()})
                    if (sheet != null)
                        for (HSLFShape shape : sheet.getShapes())
                            sheet.removeShape(shape);
                ((HSLFSlideShow) show).removeSlide(index);
            }
        }
    }

    public class CommentAuthors
    {
        public Iterator<CommentAuthor> iterator()
        {
            Map<String, List<SlideComments.Entry>> byAuthor = new LinkedHashMap<>();
            for (Slide<?, ?> slide : show.getSlides())
                for (SlideComments.Entry entry : SlideComments.of(slide))
                    byAuthor.computeIfAbsent(String.valueOf(entry.getAuthor()), k -> new ArrayList<>()).add(entry);
            List<CommentAuthor> authors = new ArrayList<>();
            for (List<SlideComments.Entry> comments : byAuthor.values())
                authors.add(new CommentAuthor(Presentation.this, comments));
            return authors.iterator();
        }
    }

    /** The presentation's pictures, 0-based. */
    public class Images
    {
        public int size()
        {
            return show.getPictureData().size();
        }

        public PresentationImage get(int index)
        {
            return new PresentationImage((PictureData) show.getPictureData().get(index));
        }
    }
}
