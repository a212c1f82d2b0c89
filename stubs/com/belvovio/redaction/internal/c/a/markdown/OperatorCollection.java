package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.pd.operators.ContentOperator;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The operators appended to a page (PdfPage.getOperators()): they go into one content stream added after the
 * page's own content, rewritten on every append.
 */
public final class OperatorCollection {
    private final PdfPage page;
    private final List<Object> tokens = new ArrayList<>();
    private PDStream stream;

    OperatorCollection(PdfPage page) {
        this.page = page;
    }

    public void add(ContentOperator operator) {
        operator.appendTo(tokens);
        try {
            PDPage pdfPage = page.pdfPage();
            if (stream == null) {
                stream = new PDStream(page.owner().pdf());
                List<PDStream> contents = new ArrayList<>();
                for (Iterator<PDStream> it = pdfPage.getContentStreams(); it.hasNext(); ) {
                    contents.add(it.next());
                }
                contents.add(stream);
                pdfPage.setContents(contents);
            }
            try (OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
                new ContentStreamWriter(out).writeTokens(tokens);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
