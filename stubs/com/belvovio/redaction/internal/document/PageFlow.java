package com.belvovio.redaction.internal.document;

import java.awt.font.FontRenderContext;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The stand-in paginator (no layout engine): lays the paragraphs of each section out on pages of
 * the section's size, line by line by the metrics of the drawing font. A page starts at a page
 * break, a page break before a paragraph, a section break, or, when the document carries the
 * saving application's rendered page breaks, at those; otherwise where the lines no longer fit.
 * Each top-level block belongs to the page its first text is on (its first line when it has no
 * text): page count, page sizes, page extraction and drawing all come from one layout.
 */
final class PageFlow {

    private PageFlow() {
    }

    static final float LINE_SPACING = 1.15f;
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    private static java.awt.Font baseFont;

    /** A piece of a line: text in one size, or a picture. */
    static final class Piece {
        float x;
        float width;
        float size;
        String text;
        Shape shape;
    }

    static final class Line {
        float y;
        float height;
        float ascent;
        final List<Piece> pieces = new ArrayList<>();
    }

    static final class Page {
        final float width, height;
        final List<Line> lines = new ArrayList<>();
        final Set<Integer> blocks = new TreeSet<>();

        Page(Section section) {
            width = section.pageWidth;
            height = section.pageHeight;
        }
    }

    /** The drawing font (Liberation Sans, shipped inside PDFBox). */
    static synchronized java.awt.Font font() {
        if (baseFont == null) {
            try (InputStream in = PageFlow.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
                baseFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
            } catch (Exception e) {
                baseFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1);
            }
        }
        return baseFont;
    }

    /** Characters the drawing font cannot show become '?'. */
    static String printable(String text) {
        StringBuilder result = new StringBuilder(text.length());
        java.awt.Font font = font();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            result.append(c >= 0x20 && font.canDisplay(c) ? c : c == '\t' ? ' ' : '?');
        }
        return result.toString();
    }

    static float width(String text, float size) {
        return (float) font().deriveFont(size).getStringBounds(text, CONTEXT).getWidth();
    }

    static List<Page> layout(Document document) {
        boolean rendered = false;
        for (Node node : document.getChildNodes(8, true)) {
            rendered |= ((Paragraph) node).renderedBreakBefore;
        }
        List<Page> pages = new ArrayList<>();
        Set<Integer> placed = new TreeSet<>();
        Page page = null;
        float y = 0;
        boolean breakPending = true;
        for (Node child : document.children) {
            Section section = (Section) child;
            List<Node> paragraphs = new ArrayList<>();
            section.getBody().collect(8, true, paragraphs);
            float contentWidth = Math.max(36, section.pageWidth - section.leftMargin - section.rightMargin);
            float bottom = section.pageHeight - section.bottomMargin;
            for (Node node : paragraphs) {
                Paragraph paragraph = (Paragraph) node;
                if (page == null || breakPending || ((paragraph.pageBreakBefore || paragraph.renderedBreakBefore) && !page.lines.isEmpty())) {
                    page = new Page(section);
                    pages.add(page);
                    y = section.topMargin;
                    breakPending = false;
                }
                y += page.lines.isEmpty() ? 0 : paragraph.spaceBefore;
                Page first = null;
                for (Line line : wrap(paragraph, contentWidth)) {
                    boolean forced = line.pieces.size() == 1 && line.pieces.get(0).text == null && line.pieces.get(0).shape == null;
                    if (forced) {
                        if (!page.lines.isEmpty()) {
                            page = new Page(section);
                            pages.add(page);
                            y = section.topMargin;
                        }
                        continue;
                    }
                    if (!rendered && y + line.height > bottom && !page.lines.isEmpty()) {
                        page = new Page(section);
                        pages.add(page);
                        y = section.topMargin;
                    }
                    line.y = y;
                    for (Piece piece : line.pieces) {
                        piece.x += section.leftMargin;
                    }
                    page.lines.add(line);
                    y += line.height;
                    first = first == null ? page : first;
                    if (hasContent(line) && paragraph.block >= 0 && placed.add(paragraph.block)) {
                        page.blocks.add(paragraph.block);
                    }
                }
                if (first != null && paragraph.block >= 0 && placed.add(paragraph.block)) {
                    first.blocks.add(paragraph.block);
                }
                y += paragraph.spaceAfter;
                breakPending = paragraph.sectionBreakAfter;
            }
            if (paragraphs.isEmpty() && page == null) {
                page = new Page(section);
                pages.add(page);
            }
        }
        // a page only the start or the end of a page break is on holds nothing
        while (pages.size() > 1 && isBlank(pages.get(pages.size() - 1))) {
            pages.remove(pages.size() - 1);
        }
        while (pages.size() > 1 && isBlank(pages.get(0))) {
            pages.remove(0);
        }
        if (pages.isEmpty()) {
            Section section = document.children.isEmpty() ? new Section(document) : (Section) document.children.get(0);
            pages.add(new Page(section));
        }
        return pages;
    }

    private static boolean hasContent(Line line) {
        for (Piece piece : line.pieces) {
            if (piece.shape != null || piece.text != null && !piece.text.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBlank(Page page) {
        for (Line line : page.lines) {
            if (hasContent(line)) {
                return false;
            }
        }
        return page.blocks.isEmpty();
    }

    /**
     * Breaks a paragraph into lines at spaces to fit the width. A page break comes out as a line
     * with one empty piece; an empty paragraph as one empty line.
     */
    private static List<Line> wrap(Paragraph paragraph, float maxWidth) {
        List<Line> lines = new ArrayList<>();
        Line line = new Line();
        float x = 0;
        float defaultSize = 12;
        for (Node child : paragraph.children) {
            if (child instanceof Run) {
                defaultSize = (float) ((Run) child).getFont().getSize();
                break;
            }
        }
        for (Node child : paragraph.children) {
            if (child instanceof Shape) {
                Shape shape = (Shape) child;
                if (x + shape.width > maxWidth && !line.pieces.isEmpty()) {
                    lines.add(finish(line, defaultSize));
                    line = new Line();
                    x = 0;
                }
                Piece piece = new Piece();
                piece.shape = shape;
                piece.x = x;
                piece.width = shape.width;
                piece.size = shape.height;
                line.pieces.add(piece);
                x += shape.width;
                continue;
            }
            if (!(child instanceof Run)) {
                continue;
            }
            float size = (float) Math.max(1, ((Run) child).getFont().getSize());
            String text = child.getText();
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (c == '\f' || c == '\u000b' || c == '\n' || c == '\r') {
                    lines.add(finish(line, size));
                    line = new Line();
                    x = 0;
                    if (c == '\f') {
                        Line pageBreak = new Line();
                        pageBreak.pieces.add(new Piece());
                        lines.add(pageBreak);
                    }
                    i++;
                    continue;
                }
                int end = i;
                while (end < text.length() && text.charAt(end) == ' ') {
                    end++;
                }
                while (end < text.length() && " \f\u000b\n\r".indexOf(text.charAt(end)) < 0) {
                    end++;
                }
                String word = printable(text.substring(i, end).replace("\t", "    "));
                float wordWidth = width(word, size);
                if (x + wordWidth > maxWidth && x > 0) {
                    lines.add(finish(line, size));
                    line = new Line();
                    x = 0;
                    word = word.replaceFirst("^ +", "");
                    wordWidth = width(word, size);
                }
                while (wordWidth > maxWidth && word.length() > 1) {
                    int fit = word.length() - 1;
                    while (fit > 1 && width(word.substring(0, fit), size) > maxWidth) {
                        fit--;
                    }
                    line.pieces.add(textPiece(word.substring(0, fit), size, x));
                    lines.add(finish(line, size));
                    line = new Line();
                    x = 0;
                    word = word.substring(fit);
                    wordWidth = width(word, size);
                }
                line.pieces.add(textPiece(word, size, x));
                x += wordWidth;
                i = end;
            }
        }
        lines.add(finish(line, defaultSize));
        return lines;
    }

    private static Piece textPiece(String text, float size, float x) {
        Piece piece = new Piece();
        piece.text = text;
        piece.size = size;
        piece.x = x;
        piece.width = width(text, size);
        return piece;
    }

    private static Line finish(Line line, float size) {
        // neighbouring words of one size are drawn as one piece
        for (int i = line.pieces.size() - 1; i > 0; i--) {
            Piece previous = line.pieces.get(i - 1);
            Piece piece = line.pieces.get(i);
            if (previous.text != null && piece.text != null && previous.size == piece.size) {
                previous.text += piece.text;
                previous.width += piece.width;
                line.pieces.remove(i);
            }
        }
        float ascent = 0;
        float height = 0;
        for (Piece piece : line.pieces) {
            if (piece.shape != null) {
                ascent = Math.max(ascent, piece.size);
                height = Math.max(height, piece.size);
            } else {
                ascent = Math.max(ascent, piece.size * 0.9f);
                height = Math.max(height, piece.size * LINE_SPACING);
            }
        }
        if (height == 0) {
            height = size * LINE_SPACING;
            ascent = size * 0.9f;
        }
        line.height = Math.max(height, ascent);
        line.ascent = ascent;
        return line;
    }
}
