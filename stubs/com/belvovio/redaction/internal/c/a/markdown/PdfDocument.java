package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.ImageIO;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stands in for the PDF engine's document, over an Apache PDFBox PDDocument.
 */
public final class PdfDocument {
    /** Resolution of the page images that rasterization draws into the new document. */
    static final float RASTER_DPI = 150f;

    private final PDDocument document;
    private final Map<COSDictionary, PdfPage> pages = new IdentityHashMap<>();
    private XmpMetadata metadata;
    private boolean withoutObjectStreams;

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    PDDocument pdf() {
        return document;
    }

    PdfPage page(PDPage page) {
        return pages.computeIfAbsent(page.getCOSObject(), key -> new PdfPage(this, page));
    }

    public PageCollection getPages() {
        return new PageCollection(this);
    }

    public DocumentInfo getInfo() {
        return new DocumentInfo(document.getDocumentInformation());
    }

    public XmpMetadata getMetadata() {
        if (metadata == null) {
            final PDDocumentCatalog catalog = document.getDocumentCatalog();
            try {
                metadata = new XmpMetadata(catalog.getMetadata(), () -> {
                    if (catalog.getMetadata() == null) {
                        catalog.setMetadata(new PDMetadata(document));
                    }
                    return catalog.getMetadata();
                }, document.getDocumentInformation());
            } catch (Exception ex) {
                throw new IllegalStateException("Cannot read the XMP metadata", ex);
            }
        }
        return metadata;
    }

    /** Saves the document; the stream stays open. */
    public void save(OutputStream stream, SaveFormat format) {
        // The format argument is ignored here, so the document is always written as PDF by PDFBox,
        // whereas the engine's save writes whatever format it is given.
        try {
            OutputStream target = new FilterOutputStream(stream) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    flush();
                }
            };
            if (withoutObjectStreams) {
                document.save(target, CompressParameters.NO_COMPRESSION);
            } else {
                document.save(target);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Converts to the PDF/A level of the options, as far as PDFBox can (see PdfAConverter). */
    public boolean convert(PdfAConversionOptions options) {
        // Returns true every time and checks nothing, while the engine's conversion returns false
        // when the document could not be made to comply.
        PdfAConverter.convert(document, options);
        withoutObjectStreams = true;
        return true;
    }

    /** The page rendered to a PNG image at RASTER_DPI. */
    public byte[] renderPageImage(PdfPage page) {
        return render(page, RASTER_DPI);
    }

    byte[] render(PdfPage page, float dpi) {
        try {
            int index = document.getPages().indexOf(page.pdfPage());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new PDFRenderer(document).renderImageWithDPI(index, dpi, ImageType.RGB), "png", out);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void dispose() {
        try {
            document.close();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
