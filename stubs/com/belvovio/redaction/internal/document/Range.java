/*
 * Walks every story paragraph, offering each non-empty match to the callback with its start
 * measured from the first child it touches. A replaced match puts the replacement into the first
 * overlapped run and cuts the rest of the match from later runs, leaving non-run children
 * untouched. Empty matches are stepped over by one character. After any change, the scan resumes
 * past the changed region, which is found by comparing the text's tails, and never before the
 * match start.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.RegexMatch;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the word-processing engine's Range over a whole document (bodies, headers and
 * footers): find and replace by pattern, paragraph by paragraph.
 */
public class Range {

    private final Document document;

    Range(Document document) {
        this.document = document;
    }

    /**
     * Offers every match to the callback (return 0 replace, 1 skip, 2 stop). The callback may
     * change the paragraph itself; the search then goes on after the last change it made, or
     * after the match when it made none, so text it wrote is not searched again.
     */
    public int replace(Pattern pattern, String replacement, FindReplaceOptions options) throws Exception {
        IReplacingCallback callback = options == null ? null : options.getReplacingCallback();
        int count = 0;
        for (Paragraph paragraph : document.storyParagraphs()) {
            int position = 0;
            while (true) {
                String text = paragraph.getText();
                if (position > text.length()) {
                    break;
                }
                Matcher matcher = pattern.matcher(text);
                if (!matcher.find(position)) {
                    break;
                }
                int start = matcher.start();
                int end = matcher.end();
                if (start == end) {
                    position = end + 1;
                    continue;
                }
                Node[] nodes = nodesAt(paragraph, start, end);
                int offset = offsetIn(paragraph, nodes[0]);
                int action = 0;
                if (callback != null) {
                    action = callback.replacing(new ReplacingArgs(new RegexMatch(matcher), start - offset, nodes[0], nodes[1], replacement));
                }
                if (action == 2) {
                    return count;
                }
                if (action == 0) {
                    replaceText(paragraph, start, end, replacement);
                    count++;
                }
                String after = paragraph.getText();
                if (after.equals(text)) {
                    position = end;
                } else {
                    // end of the changed region: the common tail may not reach back into the match
                    int tail = 0;
                    int limit = Math.min(text.length() - end, after.length());
                    while (tail < limit && text.charAt(text.length() - 1 - tail) == after.charAt(after.length() - 1 - tail)) {
                        tail++;
                    }
                    position = Math.max(after.length() - tail, start);
                    if (position == start && after.length() >= text.length()) {
                        position = start + 1;
                    }
                }
            }
        }
        return count;
    }

    /** The runs (or other children) holding the first and the last character of [start, end). */
    private static Node[] nodesAt(Paragraph paragraph, int start, int end) {
        Node first = null;
        Node last = null;
        int offset = 0;
        for (Node child : paragraph.children) {
            int length = child.getText().length();
            if (length > 0) {
                if (first == null && start < offset + length) {
                    first = child;
                }
                if (first != null && end > offset) {
                    last = child;
                }
            }
            offset += length;
        }
        return new Node[]{first, last};
    }

    private static int offsetIn(Paragraph paragraph, Node node) {
        int offset = 0;
        for (Node child : paragraph.children) {
            if (child == node) {
                return offset;
            }
            offset += child.getText().length();
        }
        return offset;
    }

    /** Puts the replacement in the first run of [start, end) and cuts the rest out of the runs. */
    private static void replaceText(Paragraph paragraph, int start, int end, String replacement) {
        int offset = 0;
        boolean placed = false;
        List<Node> children = new java.util.ArrayList<>(paragraph.children);
        for (Node child : children) {
            int length = child.getText().length();
            int from = Math.max(start, offset);
            int to = Math.min(end, offset + length);
            if (child instanceof Run && from < to) {
                String text = child.getText();
                String middle = placed ? "" : replacement;
                placed = true;
                ((Run) child).setText(text.substring(0, from - offset) + middle + text.substring(to - offset));
            }
            offset += length;
        }
    }
}
