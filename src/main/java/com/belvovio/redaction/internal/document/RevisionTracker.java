/*
 * Records formatting revisions. It takes a snapshot of the current paragraph or run properties,
 * reads fresh properties from a reader context, carries a few keys across, and attaches the
 * snapshot with the author and time as the revision record. It also parses a list number format
 * string into per-level arrays.
 */
package com.belvovio.redaction.internal.document;

final class RevisionTracker {

    private RevisionStore revisionStore;
    private TrackedChangeStore changeStore;

    RevisionTracker(RevisionStore revisionStore, TrackedChangeStore changeStore) {
        this.revisionStore = revisionStore;
        this.changeStore = changeStore;
    }

    final void trackParagraphChange(ReaderContext context, ParagraphAttributes fmt, RunProperties template, RevisionInfo info) throws Exception {
        // The deep copy must be taken before clear(), because it becomes the stored previous
        // formatting.
        ParagraphAttributes tmpl = (ParagraphAttributes) fmt.deepCopy();
        fmt.clear();
        changeStore.readParagraphProperties(context, fmt, template);
        tmpl.copyTo(fmt, 1125);
        tmpl.copyTo(fmt, 1580);
        fmt.setFormatRevision(new AuthorChange(tmpl, info.getAuthor(), info.getDateTime()));
    }

    final void trackRunChange(ReaderContext context, RunProperties fmt, RevisionInfo info) throws Exception {
        RunProperties tmpl = (RunProperties) fmt.deepCopy();
        fmt.clear();
        revisionStore.readRunProperties(context, fmt);
        fmt.remove(14);
        tmpl.copyTo(fmt, 14);
        tmpl.copyTo(fmt, 12);
        tmpl.copyTo(fmt, 13);
        tmpl.copyTo(fmt, 15);
        tmpl.copyTo(fmt, 40);
        tmpl.copyTo(fmt, 30);
        fmt.setFormatRevision(new AuthorChange(tmpl, info.getAuthor(), info.getDateTime()));
    }

    static void parseNumberFormat(ListLevelData nf, String format) {
        int src = 0;
        int dst = 0;
        StringBuilder sb = new StringBuilder();
        // Each placeholder segment is seven characters: '%', the placeholder character, a
        // separator, the level digit, a separator, the style digit and a separator, optionally
        // followed by one literal. For "%1,0,4,." the '1' appends char 0 and sets offset 1, level
        // 0 and style 4, then '.' is appended. A second literal ends parsing, and every segment
        // must be complete or charAt throws.
        while (src < format.length() && format.charAt(src) == '%') {
            src++;
            sb.append((char) (format.charAt(src) - '1'));
            nf.getPlaceholderOffsets()[dst] = (byte) sb.length();
            src += 2;
            nf.getLevelNumbers()[dst] = format.charAt(src) - '0';
            src += 2;
            nf.getNumberStyles()[dst] = format.charAt(src) - '0';
            src += 2;
            if (src < format.length() && format.charAt(src) != '%') {
                sb.append(format.charAt(src));
                src++;
            }
            dst++;
        }
        nf.setNumberFormat(sb.toString());
    }
}
