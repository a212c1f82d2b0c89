package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.markdown.engine.PageScanner;
import org.apache.pdfbox.pdmodel.PDPage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stands in for the PDF engine's image placement absorber: finds every image XObject drawn on the
 * pages of a document (also inside forms).
 */
public final class cn {
    private final List<cm> placements = new ArrayList<>();

    public cn() {
    }

    public void c(aH document) {
        placements.clear();
        try {
            for (PDPage page : document.pdf().getPages()) {
                PageScanner scanner = new PageScanner(document.pdf(), new HashMap<>());
                scanner.scan(page);
                for (PageScanner.ImagePlacement placement : scanner.images()) {
                    placements.add(new cm(document.page(page), placement));
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public PlacementCollection dpP() {
        return new PlacementCollection(placements);
    }
}
