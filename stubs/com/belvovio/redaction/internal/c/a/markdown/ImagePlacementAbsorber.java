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
public final class ImagePlacementAbsorber {
    private final List<ImagePlacement> placements = new ArrayList<>();

    public ImagePlacementAbsorber() {
    }

    public void visit(PdfDocument document) {
        placements.clear();
        try {
            for (PDPage page : document.pdf().getPages()) {
                PageScanner scanner = new PageScanner(document.pdf(), new HashMap<>());
                scanner.scan(page);
                for (PageScanner.ImagePlacement placement : scanner.images()) {
                    placements.add(new ImagePlacement(document.page(page), placement));
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public PlacementCollection getImagePlacements() {
        return new PlacementCollection(placements);
    }
}
