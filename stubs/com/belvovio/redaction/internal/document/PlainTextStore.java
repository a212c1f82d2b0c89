package com.belvovio.redaction.internal.document;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Text (62), Markdown (63) and HTML (50, 51) documents: one paragraph with one run per line (for
 * HTML, per block of its text content). The tree holds the text; saving as Text or Markdown writes
 * the lines back with the line break the file had, so Markdown keeps its markup.
 */
final class PlainTextStore extends DocumentStore {

    private final List<String> lines;
    private final String lineBreak;

    PlainTextStore(byte[] bytes, int format) throws Exception {
        this.loadFormat = format;
        Charset charset = StandardCharsets.UTF_8;
        int skip = 0;
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            skip = 3;
        } else if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            charset = StandardCharsets.UTF_16LE;
            skip = 2;
        } else if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            charset = StandardCharsets.UTF_16BE;
            skip = 2;
        }
        if (skip == 0 && (format == 50 || format == 51)) {
            charset = declaredCharset(bytes, charset);
        }
        String text = new String(bytes, skip, bytes.length - skip, charset);
        lineBreak = text.contains("\r\n") ? "\r\n" : "\n";
        if (format == 50 || format == 51) {
            lines = htmlBlocks(text);
        } else {
            lines = new ArrayList<>(Arrays.asList(text.split("\r\n|\r|\n", -1)));
            if (lines.size() > 1 && lines.get(lines.size() - 1).isEmpty()) {
                lines.remove(lines.size() - 1);
            }
        }
    }

    /** The charset an HTML page declares in its first kilobytes (meta charset), if Java knows it. */
    private static Charset declaredCharset(byte[] bytes, Charset fallback) {
        String head = new String(bytes, 0, Math.min(bytes.length, 4096), StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher declared = java.util.regex.Pattern.compile("(?i)<meta[^>]+charset\\s*=\\s*[\"']?([-\\w.:]+)").matcher(head);
        try {
            return declared.find() ? Charset.forName(declared.group(1)) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private PlainTextStore(List<String> lines, String lineBreak, int format) {
        this.lines = lines;
        this.lineBreak = lineBreak;
        this.loadFormat = format;
    }

    /** The text content of an HTML page, one entry per block element; scripts and styles left out. */
    private static List<String> htmlBlocks(String html) throws Exception {
        List<String> blocks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            private int skipped;

            @Override
            public void handleText(char[] data, int pos) {
                if (skipped == 0) {
                    current.append(data);
                }
            }

            @Override
            public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
                if (tag == HTML.Tag.SCRIPT || tag == HTML.Tag.STYLE || tag == HTML.Tag.TITLE) {
                    skipped++;
                } else if (tag.breaksFlow()) {
                    endBlock();
                }
            }

            @Override
            public void handleEndTag(HTML.Tag tag, int pos) {
                if (tag == HTML.Tag.SCRIPT || tag == HTML.Tag.STYLE || tag == HTML.Tag.TITLE) {
                    skipped--;
                } else if (tag.breaksFlow()) {
                    endBlock();
                }
            }

            @Override
            public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
                if (tag.breaksFlow()) {
                    endBlock();
                }
            }

            private void endBlock() {
                if (current.length() > 0) {
                    blocks.add(current.toString());
                    current.setLength(0);
                }
            }
        };
        try (Reader reader = new java.io.StringReader(html)) {
            new ParserDelegator().parse(reader, callback, true);
        }
        if (current.length() > 0) {
            blocks.add(current.toString());
        }
        return blocks;
    }

    @Override
    void buildTree(Document document) {
        Section section = new Section(document);
        Body body = new Body(document);
        section.append(body);
        document.append(section);
        int block = 0;
        for (String line : lines) {
            Paragraph paragraph = new Paragraph(document);
            paragraph.block = block++;
            paragraph.append(new Run(document, line, null, null));
            body.append(paragraph);
        }
    }

    private List<String> currentLines(Document document) {
        List<String> current = new ArrayList<>();
        for (Node node : document.children.isEmpty() ? new ArrayList<Node>() : ((Section) document.children.get(0)).getBody().getChildNodes(8, true)) {
            current.add(node.getText());
        }
        return current;
    }

    @Override
    void save(Document document, OutputStream stream, SaveOptions options, int saveFormat) throws Exception {
        if (saveFormat != 70 && saveFormat != 73) {
            throw new IllegalArgumentException("document: a " + LoadFormat.toString(loadFormat) + " document cannot be saved in " + saveFormatName(saveFormat));
        }
        StringBuilder text = new StringBuilder();
        for (String line : currentLines(document)) {
            text.append(line).append(lineBreak);
        }
        stream.write(text.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    DocumentStore copy(Document document) {
        return new PlainTextStore(currentLines(document), lineBreak, loadFormat);
    }

    @Override
    void retainBlocks(Document document, Set<Integer> blocks) {
        List<String> current = currentLines(document);
        lines.clear();
        for (int i = 0; i < current.size(); i++) {
            if (blocks.contains(i)) {
                lines.add(current.get(i));
            }
        }
    }

    @Override
    void append(Document document, Document source) {
        List<String> current = currentLines(document);
        current.addAll(currentLines(source));
        lines.clear();
        lines.addAll(current);
    }
}
