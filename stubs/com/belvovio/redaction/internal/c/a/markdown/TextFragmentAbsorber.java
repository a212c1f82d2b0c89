package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.markdown.engine.ContentModel;
import com.belvovio.redaction.internal.c.a.markdown.engine.PageScanner;
import com.belvovio.redaction.internal.c.a.markdown.engine.PageText;
import org.apache.pdfbox.pdmodel.PDPage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the PDF engine's text fragment absorber: finds the matches of a pattern in the
 * text of every page (PageText) and collects them as fragments (TextFragment).
 */
public final class TextFragmentAbsorber {
    private final Pattern pattern;
    private final List<TextFragment> fragments = new ArrayList<>();

    public TextFragmentAbsorber(String pattern, TextSearchOptions options) {
        this.pattern = Pattern.compile(options.isRegularExpression() ? pattern : Pattern.quote(pattern));
    }

    /** Searches every page of the document. */
    public void visit(PdfDocument document) {
        fragments.clear();
        Map<Object, ContentModel> models = new HashMap<>();
        try {
            for (PDPage page : document.pdf().getPages()) {
                PageScanner scanner = new PageScanner(document.pdf(), models);
                scanner.scan(page);
                for (PageText.Match match : new PageText(scanner.glyphs()).find(pattern)) {
                    fragments.add(new TextFragment(document.page(page), match));
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public TextFragmentCollection getTextFragments() {
        return new TextFragmentCollection(fragments);
    }
}
