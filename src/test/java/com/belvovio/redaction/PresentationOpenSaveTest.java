/*
 * Checks that Redactor opens slide decks in both the XML (.pptx) and binary (.ppt) forms, from a
 * file path or from an input stream. It then checks the file type, slide count and slide size
 * reported by getDocumentInfo. Fixture bytes come from PresentationFixtures and are written into
 * the JUnit temporary directory whenever a path is needed. Other tests cover password handling, a
 * rasterized PDF save after a coloured-box redaction, preview images in three formats, and the
 * refusal of OpenDocument presentations. Every Redactor sits in try-with-resources, so it is
 * closed before its test ends.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.belvovio.redaction.PresentationFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Opening presentations (path, stream, content, password), rasterized saves, previews and
 * document information through Redactor. Opens 13 documents (trial mode allows 25 per process).
 */
class PresentationOpenSaveTest
{
    /**
     * JUnit injects a fresh temporary directory for each test, so file names such as "a.pptx" can
     * be reused from test to test without clashing.
     */
    @TempDir
    Path dir;

    /**
     * Compares the document info with the expected file type and slide count, and checks that the
     * first slide is 720 by 540. The last check reads index slides - 1 and expects page number
     * slides, so page numbers are one-based. slides must be at least 1, because get(0) is read
     * before that check.
     */
    private static void assertSlides(Redactor redactor, FileType type, int slides) throws Exception
    {
        IDocumentInfo info = redactor.getDocumentInfo();
        assertEquals(type, info.getFileType());
        assertEquals(slides, info.getPageCount());
        assertEquals(720, info.getPages().get(0).getWidth());
        assertEquals(540, info.getPages().get(0).getHeight());
        assertEquals(slides, info.getPages().get(slides - 1).getPageNumber());
    }

    @Test
    void opensFromPathStreamAndContent() throws Exception
    {
        // Four Redactors are open at once. Two come from paths whose extension names the format,
        // and two come from bare streams whose format can only come from the content.
        // try-with-resources closes them in reverse order.
        try (Redactor pptxPath = new Redactor(file(dir, "a.pptx", pptx(2)).toString());
             Redactor pptPath = new Redactor(file(dir, "a.ppt", ppt(3)).toString());
             Redactor pptxContent = new Redactor(new ByteArrayInputStream(pptx(1)));
             Redactor pptContent = new Redactor(new ByteArrayInputStream(ppt(2))))
        {
            // Each document has a different slide count (2, 3, 1, 2), so mixing up two Redactors
            // would show as a count mismatch.
            assertSlides(pptxPath, FileType.getPPTX(), 2);
            assertSlides(pptPath, FileType.getPPT(), 3);
            assertSlides(pptxContent, FileType.getPPTX(), 1);
            assertSlides(pptContent, FileType.getPPT(), 2);
        }
    }

    @Test
    void encryptedPresentationsNeedTheRightPassword() throws Exception
    {
        // Both formats get the same password, so the loop below can check each one in the same
        // way.
        String pptx = file(dir, "b.pptx", encryptPptx(pptx(2), "secret")).toString();
        String ppt = file(dir, "b.ppt", encryptPpt(ppt(2), "secret")).toString();
        for (String path : new String[] {pptx, ppt})
        {
            // The two asserts separate the two failures: opening with no password must throw
            // PasswordRequiredException, and opening with a wrong one must throw
            // IncorrectPasswordException.
            assertThrows(PasswordRequiredException.class, () -> new Redactor(path));
            assertThrows(IncorrectPasswordException.class, () -> new Redactor(path, new LoadOptions("wrong")));
        }
        try (Redactor openedPptx = new Redactor(pptx, new LoadOptions("secret"));
             Redactor openedPpt = new Redactor(ppt, new LoadOptions("secret")))
        {
            assertSlides(openedPptx, FileType.getPPTX(), 2);
            assertSlides(openedPpt, FileType.getPPT(), 2);
        }
    }

    @Test
    void savesRasterizedPdfAndPreviewsEverySlide() throws Exception
    {
        try (Redactor redactor = new Redactor(file(dir, "c.pptx", pptx(2)).toString()))
        {
            // The pattern matches a number such as 555-1234. Passing a Color instead of text to
            // ReplacementOptions is what the red pixel check below relies on.
            redactor.apply(new RegexRedaction("\\d{3}-\\d{4}", new ReplacementOptions(Color.RED)));
            // The no-argument save returns the path of the written file, and for a presentation
            // that file must end in .pdf.
            String pdf = redactor.save();
            assertTrue(pdf.endsWith(".pdf"), pdf);
            try (PDDocument document = Loader.loadPDF(new File(pdf)))
            {
                assertEquals(2, document.getNumberOfPages());
                // Empty extracted text shows that the PDF pages hold only images, so no slide text
                // is left to search or copy.
                assertEquals("", new PDFTextStripper().getText(document).trim());
                // the slides are drawn as redacted: the box is there
                assertTrue(hasColour(new PDFRenderer(document).renderImage(1), Color.RED));
            }
            // The map is keyed by one-based page number. computeIfAbsent hands back the same
            // stream if a page is asked for twice, so a page is never split over two buffers.
            Map<Integer, ByteArrayOutputStream> pages = new HashMap<>();
            for (PreviewFormats format : new PreviewFormats[] {PreviewFormats.Png, PreviewFormats.Jpeg, PreviewFormats.Bmp})
            {
                // The map is cleared for each format, so the size check counts only this pass's
                // pages and never those of a previous format.
                pages.clear();
                PreviewOptions options = new PreviewOptions(page -> pages.computeIfAbsent(page, p -> new ByteArrayOutputStream()));
                options.setPreviewFormat(format);
                options.setWidth(360);
                options.setHeight(270);
                redactor.generatePreview(options);
                assertEquals(2, pages.size());
                // Page 2 is the last slide. Its requested size of 360 by 270 is exactly half of
                // the 720 by 540 slide.
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(pages.get(2).toByteArray()));
                assertEquals(360, image.getWidth(), format.toString());
                assertEquals(270, image.getHeight());
                // JPEG is exempt because lossy compression shifts pixel values, so an exact red
                // may not survive. PNG and BMP must keep at least one pure red pixel.
                assertTrue(format == PreviewFormats.Jpeg || hasColour(image, Color.RED), format.toString());
            }
        }
    }

    @Test
    void binaryPresentationIsRasterizedToPdf() throws Exception
    {
        try (Redactor redactor = new Redactor(file(dir, "d.ppt", ppt(3)).toString()))
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The stream overload of save must also produce a PDF, with one page for each of the
            // three slides.
            redactor.save(output);
            try (PDDocument document = Loader.loadPDF(output.toByteArray()))
            {
                assertEquals(3, document.getNumberOfPages());
            }
        }
    }

    @Test
    void openDocumentPresentationsAreRefused() throws Exception
    {
        // The zip holds only a mimetype entry naming the OpenDocument presentation type, which is
        // just enough to trigger the refusal.
        ByteArrayOutputStream odp = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(odp))
        {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/vnd.oasis.opendocument.presentation".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        DocumentFormatException error = assertThrows(DocumentFormatException.class,
                () -> new Redactor(file(dir, "e.odp", odp.toByteArray()).toString()));
        // When opening from a path, the message must quote the .odp extension. A stream has no
        // file name, so for it only the exception type is checked.
        assertTrue(error.getMessage().contains(".odp"), error.getMessage());
        assertThrows(DocumentFormatException.class, () -> new Redactor(new ByteArrayInputStream(odp.toByteArray())));
    }
}
