/*
 * Each test writes a generated deck to the temp directory or wraps it in a stream, redacts it
 * through Redactor, saves it with saved(), and reads the result back with Apache POI or the
 * PresentationFixtures helpers. Many tests loop over a .pptx and a .ppt of the same deck, so one
 * set of assertions covers both formats. The applied helper makes a failing redaction report its
 * logged error message. The time-zone test changes the JVM default zone and restores it in
 * finally, so the change does not leak into other tests.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.integration.ocr.IOcrConnector;
import com.belvovio.redaction.integration.ocr.RecognizedImage;
import com.belvovio.redaction.integration.ocr.TextFragment;
import com.belvovio.redaction.integration.ocr.TextLine;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.redactions.AnnotationRedaction;
import com.belvovio.redaction.redactions.DeleteAnnotationRedaction;
import com.belvovio.redaction.redactions.EraseMetadataRedaction;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ImageAreaRedaction;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.MetadataSearchRedaction;
import com.belvovio.redaction.redactions.PageAreaFilter;
import com.belvovio.redaction.redactions.PageAreaRedaction;
import com.belvovio.redaction.redactions.PageRangeFilter;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionFilter;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.RegionReplacementOptions;
import com.belvovio.redaction.redactions.RemovePageRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import static com.belvovio.redaction.PresentationFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Redaction of presentations through Redactor: slide text, comments, properties, pictures and
 * slides, in .pptx and .ppt. Opens 12 documents (trial mode allows 25 per process).
 */
class PresentationRedactionTest
{
    @TempDir
    Path dir;

    /**
     * The message is passed as a supplier, so the log entry is read only when the status is not
     * Applied.
     */
    private static void applied(Redactor redactor, Redaction redaction)
    {
        RedactorChangeLog log = redactor.apply(redaction);
        assertEquals(RedactionStatus.Applied, log.getStatus(), () -> log.getRedactionLog().get(0).getResult().getErrorMessage());
    }

    /**
     * Sets the filters on the same object and returns it, so filtered options can be built inside
     * a constructor call. The varargs arrive as the filter array.
     */
    private static ReplacementOptions withFilters(ReplacementOptions options, RedactionFilter... filters)
    {
        options.setFilters(filters);
        return options;
    }

    @Test
    void phraseIsReplacedAcrossRunsOnTheSlidesOfTheRange() throws Exception
    {
        try (Redactor pptx = new Redactor(file(dir, "a.pptx", pptx(2)).toString());
             Redactor ppt = new Redactor(file(dir, "a.ppt", ppt(2)).toString()))
        {
            for (Redactor redactor : new Redactor[] {pptx, ppt})
            {
                applied(redactor, new ExactPhraseRedaction("John Doe",
                        withFilters(new ReplacementOptions("[X]"), new PageRangeFilter(PageSeekOrigin.Begin, 0, 1))));
                byte[] saved = saved(redactor);
                List<String> texts = slideTexts(saved);
                assertTrue(texts.get(0).contains("Slide 1 call [X] now"), texts.get(0));
                assertTrue(texts.get(1).contains("call John Doe now"), texts.get(1));
                if (redactor == pptx) // the black thumbnail is drawn again from the redacted first slide (white)
                    assertTrue((ImageIO.read(new XMLSlideShow(new ByteArrayInputStream(saved)).getProperties().getThumbnailImage()).getRGB(0, 0) & 0xFF) > 200);
            }
        }
    }

    @Test
    void matchesInsideTheAreaGetAColouredBox() throws Exception
    {
        // Only matches within a 420x80 area whose top-left corner is at (40, 290) are redacted.
        RedactionFilter area = new PageAreaFilter(new Point(40, 290), new Dimension(420, 80));
        try (Redactor pptx = new Redactor(file(dir, "b.pptx", pptx(1)).toString());
             Redactor ppt = new Redactor(new ByteArrayInputStream(ppt(1))))
        {
            for (Redactor redactor : new Redactor[] {pptx, ppt})
            {
                RegexRedaction phone = new RegexRedaction("\\d{3}-\\d{4}", withFilters(new ReplacementOptions(Color.RED), area));
                RegexRedaction name = new RegexRedaction("John", withFilters(new ReplacementOptions(Color.RED), area));
                // Only the phone redaction must apply. The name lies outside the area, so the
                // second call's status is not checked, and the text below shows the name
                // unchanged.
                applied(redactor, phone);
                redactor.apply(name);
                byte[] saved = saved(redactor);
                String text = slideTexts(saved).get(0);
                assertFalse(text.contains("555-1234"), text);
                assertTrue(text.contains("Phone ") && text.contains("call John Doe now"), text);
                // "Phone " has 6 characters, so the substring is whatever replaced the number, up
                // to the next '|'. runColor then checks that it is drawn in red.
                String box = text.substring(text.indexOf("Phone ") + 6, text.indexOf('|', text.indexOf("Phone ")));
                assertEquals(Color.RED, runColor(saved, box));
            }
        }
    }

    @Test
    void commentsAreRedactedAndDeleted() throws Exception
    {
        try (Redactor redactor = new Redactor(file(dir, "c.pptx", pptx(2)).toString()))
        {
            applied(redactor, new AnnotationRedaction("John Doe", "[X]"));
            // The regex needs escaped brackets. It can match only because the previous step has
            // already turned "John Doe" into "[X]", so the order of the two steps matters.
            applied(redactor, new DeleteAnnotationRedaction("\\[X\\] 2"));
            // comments returns one list per slide: slide 1 keeps its redacted comment and slide 2
            // has none left.
            assertEquals(List.of(List.of("Ask [X] 1"), List.of()), comments(saved(redactor)));
        }
    }

    @Test
    void propertiesAreSearchedAndErased() throws Exception
    {
        try (Redactor pptx = new Redactor(file(dir, "d.pptx", pptx(1)).toString());
             Redactor ppt = new Redactor(file(dir, "d.ppt", ppt(1)).toString()))
        {
            for (Redactor redactor : new Redactor[] {pptx, ppt})
            {
                applied(redactor, new MetadataSearchRedaction("John Doe", "[X]"));
                applied(redactor, new EraseMetadataRedaction(MetadataFilters.Title));
            }
            try (XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(saved(pptx))))
            {
                assertEquals("[X]", show.getProperties().getCoreProperties().getCreator());
                // After erasing, the .pptx title reads as null, while the .ppt title below reads
                // as an empty string. Each format is checked in its own way.
                assertNull(show.getProperties().getCoreProperties().getTitle());
                assertEquals("[X]", show.getProperties().getCustomProperties().getProperty("Client").getLpwstr());
            }
            try (HSLFSlideShow show = new HSLFSlideShow(new ByteArrayInputStream(saved(ppt))))
            {
                assertEquals("[X]", show.getSummaryInformation().getAuthor());
                assertEquals("", show.getSummaryInformation().getTitle());
                assertEquals("[X]", show.getDocumentSummaryInformation().getCustomProperties().get("Client"));
                assertNull(show.getSummaryInformation().getThumbnail());
            }
        }
    }

    @Test
    void erasedCreatedTimeIsShiftedByTheWholeZoneOffset() throws Exception
    {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, an offset of 19,800,000 ms. The half hour checks that the
        // whole offset is applied, not only whole hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try (Redactor redactor = new Redactor(file(dir, "t.pptx", pptx(1)).toString()))
        {
            applied(redactor, new EraseMetadataRedaction(MetadataFilters.CreatedTime));
            try (XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(saved(redactor))))
            {
                assertEquals(19800000L, show.getProperties().getCoreProperties().getCreated().getTime());
            }
        }
        finally
        {
            // Restores the default zone even if the test fails, because the default is shared
            // across the JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void picturesAreFilledAndPageAreaRedactsTheSlidesOfTheRange() throws Exception
    {
        try (Redactor redactor = new Redactor(file(dir, "e.pptx", pptx(2)).toString()))
        {
            // Fills a 10x10 black square at the top-left corner of each picture. The page-area
            // step then draws a 5x5 blue square, on the second slide only.
            ImageAreaRedaction fill = new ImageAreaRedaction(new Point(0, 0), new RegionReplacementOptions(Color.BLACK, new Dimension(10, 10)));
            applied(redactor, fill);
            PageAreaRedaction area = new PageAreaRedaction(Pattern.compile("John Doe"),
                    withFilters(new ReplacementOptions("[X]"), new PageRangeFilter(PageSeekOrigin.Begin, 1, 1)),
                    new RegionReplacementOptions(Color.BLUE, new Dimension(5, 5)));
            applied(redactor, area);
            byte[] saved = saved(redactor);
            // At (2, 2) the second picture shows blue over black. At (7, 7), outside 5x5 but
            // inside 10x10, both are black. At (20, 20) both keep their own colours.
            assertEquals(List.of(Color.BLACK, Color.BLUE), picturePixels(saved, 2, 2));
            assertEquals(List.of(Color.BLACK, Color.BLACK), picturePixels(saved, 7, 7));
            assertEquals(List.of(new Color(0, 255, 1), new Color(0, 255, 2)), picturePixels(saved, 20, 20));
            List<String> texts = slideTexts(saved);
            assertTrue(texts.get(0).contains("call John Doe now") && texts.get(1).contains("call [X] now"), texts.toString());
            // The range filter also limits the comment redaction to the second slide.
            assertEquals(List.of(List.of("Ask John Doe 1"), List.of("Ask [X] 2")), comments(saved));
        }
    }

    @Test
    void slidesAreRemovedFromBeginAndEnd() throws Exception
    {
        try (Redactor pptx = new Redactor(file(dir, "f.pptx", pptx(4)).toString());
             Redactor ppt = new Redactor(file(dir, "f.ppt", ppt(4)).toString()))
        {
            for (Redactor redactor : new Redactor[] {pptx, ppt})
            {
                applied(redactor, new ExactPhraseRedaction("John Doe", new ReplacementOptions("[X]")));
                // Removing the first slide and then the last slide of four leaves slides 2 and 3,
                // with slide 2 first.
                applied(redactor, new RemovePageRedaction(PageSeekOrigin.Begin, 0, 1));
                applied(redactor, new RemovePageRedaction(PageSeekOrigin.End, 0, 1));
                byte[] saved = saved(redactor);
                List<String> texts = slideTexts(saved);
                assertEquals(2, texts.size());
                assertTrue(texts.get(0).startsWith("Slide 2 ") && texts.get(1).startsWith("Slide 3 "), texts.toString());
                // nothing of the removed slides, nor the phrase in the tables, is left in the file
                String parts = fileText(saved);
                assertFalse(parts.contains("Slide 1 ") || parts.contains("Slide 4 ") || parts.contains("of John"));
                if (redactor == pptx)
                    assertTrue(parts.contains("Ask John Doe 2") && !parts.contains("Ask John Doe 1") && !parts.contains("Ask John Doe 4"));
            }
        }
    }

    @Test
    void recognizedTextInPicturesIsBoxed() throws Exception
    {
        // The stub ignores the image stream and reports "John" in an 8x8 box at the origin of
        // every picture.
        IOcrConnector ocr = stream -> new RecognizedImage(new TextLine[] {
                new TextLine(new TextFragment[] {new TextFragment("John", new Rectangle(0, 0, 8, 8))})});
        try (Redactor redactor = new Redactor(file(dir, "g.pptx", pptx(1)).toString(), new LoadOptions(), new RedactorSettings(ocr)))
        {
            applied(redactor, new RegexRedaction("John", new ReplacementOptions(Color.RED)));
            byte[] saved = saved(redactor);
            // (4, 4) lies inside the 8x8 box and turns red. (20, 20) lies outside it and keeps the
            // picture's own colour.
            assertEquals(List.of(Color.RED), picturePixels(saved, 4, 4));
            assertEquals(List.of(new Color(0, 255, 1)), picturePixels(saved, 20, 20));
        }
    }
}
