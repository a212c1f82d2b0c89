package com.belvovio.redaction.internal.c.a.markdown.engine;

import org.apache.pdfbox.pdmodel.font.PDFont;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text of one page built from its glyphs in content order: a space where glyphs on a line
 * stand apart, a line break where the baseline changes. Each character knows its glyph, so a
 * regular-expression match maps back to the glyphs that show it.
 */
public final class PageText {

    /** A match: its text and the glyphs that show it. */
    public static final class Match {
        public final String text;
        public final List<PageScanner.Glyph> glyphs;

        Match(String text, List<PageScanner.Glyph> glyphs) {
            this.text = text;
            this.glyphs = glyphs;
        }
    }

    private final StringBuilder text = new StringBuilder();
    private final List<PageScanner.Glyph> owners = new ArrayList<>();

    public PageText(List<PageScanner.Glyph> glyphs) {
        PageScanner.Glyph previous = null;
        for (PageScanner.Glyph glyph : glyphs) {
            if (previous != null) {
                float size = Math.max(1f, Math.max(previous.fontSize, glyph.fontSize));
                if (Math.abs(glyph.originY - previous.originY) > size * 0.5f) {
                    append("\n", null);
                } else if ((glyph.originX - previous.endX > size * 0.15f || glyph.originX < previous.originX - size)
                        && !previous.text.endsWith(" ") && !glyph.text.startsWith(" ")) {
                    append(" ", null);
                }
            }
            append(glyph.text, glyph);
            previous = glyph;
        }
    }

    private void append(String value, PageScanner.Glyph glyph) {
        text.append(value);
        for (int i = 0; i < value.length(); i++) {
            owners.add(glyph);
        }
    }

    public String text() {
        return text.toString();
    }

    /** Every non-empty match of the pattern that shows at least one glyph. */
    public List<Match> find(Pattern pattern) {
        List<Match> result = new ArrayList<>();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            if (matcher.end() == matcher.start()) {
                continue;
            }
            Set<PageScanner.Glyph> glyphs = new LinkedHashSet<>();
            for (int i = matcher.start(); i < matcher.end(); i++) {
                if (owners.get(i) != null) {
                    glyphs.add(owners.get(i));
                }
            }
            if (!glyphs.isEmpty()) {
                result.add(new Match(matcher.group(), new ArrayList<>(glyphs)));
            }
        }
        return result;
    }

    /** The box around the glyphs. */
    public static Rectangle2D bounds(List<PageScanner.Glyph> glyphs) {
        Rectangle2D box = (Rectangle2D) glyphs.get(0).bounds.clone();
        for (PageScanner.Glyph glyph : glyphs) {
            box.add(glyph.bounds);
        }
        return box;
    }

    /**
     * Shows the new text where the first glyph was, in its font, and drops the other glyphs; the
     * text after them moves up. Characters the font cannot encode are left out.
     */
    public static void replace(List<PageScanner.Glyph> glyphs, String newText) throws IOException {
        PageScanner.Glyph first = glyphs.get(0);
        first.string.replace(first.slot, encode(first.font, newText == null ? "" : newText));
        for (int i = 1; i < glyphs.size(); i++) {
            glyphs.get(i).string.remove(glyphs.get(i).slot, null);
        }
        write(glyphs);
    }

    /** Drops the glyphs and leaves their width blank, so the text around them stays in place. */
    public static void erase(List<PageScanner.Glyph> glyphs) throws IOException {
        for (PageScanner.Glyph glyph : glyphs) {
            glyph.string.remove(glyph.slot, glyph.advance);
        }
        write(glyphs);
    }

    private static void write(List<PageScanner.Glyph> glyphs) throws IOException {
        Set<ContentModel> models = new LinkedHashSet<>();
        for (PageScanner.Glyph glyph : glyphs) {
            models.add(glyph.model);
        }
        for (ContentModel model : models) {
            model.write();
        }
    }

    private static byte[] encode(PDFont font, String value) throws IOException {
        if (font == null) {
            return new byte[0];
        }
        try {
            return font.encode(value);
        } catch (IllegalArgumentException | UnsupportedOperationException | IOException ex) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            value.codePoints().forEach(cp -> {
                try {
                    out.writeBytes(font.encode(new String(Character.toChars(cp))));
                } catch (IllegalArgumentException | UnsupportedOperationException | IOException skipped) {
                    // not in the font's encoding (a Type 3 font encodes nothing): left out
                }
            });
            return out.toByteArray();
        }
    }
}
