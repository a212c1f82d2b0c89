/*
 * Turns plain-text lines into paragraph items, detecting blank lines, separator rules and list
 * items. readAll pulls lines through readLine until the end-of-input type 2, and addItem stores
 * each line's text, indent, list info and form-feed flag. List lines are also filed in listItems
 * by list key, in reading order, and findLastSibling and findParent search that map when a later
 * line is parsed. The load options decide which leading and trailing spaces are trimmed.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.core.formats.document.internal.TextReader;
import com.belvovio.redaction.internal.core.formats.document.ref.Ref;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class TxtParagraphReader {
    private ArrayList<ParagraphItem> items;
    private LinkedHashMap<ListKey, ArrayList<ParagraphItem>> listItems = new LinkedHashMap();
    private TextReader reader;
    private TxtLoadOptions options;

    TxtParagraphReader(TextReader reader, TxtLoadOptions txtLoadOptions) {
        this.reader = reader;
        this.options = txtLoadOptions;
    }

    final ParagraphItem[] readAll(ProgressMonitor monitor) throws Exception {
        this.items = new ArrayList();
        // Line type 2 marks the end of the input.
        for (TxtLine txtLine = this.readLine(monitor); txtLine.getType() != 2; txtLine = this.readLine(monitor)) {
            // Any line type other than 0, 1, 3 or 4 throws IllegalArgumentException; items is
            // replaced on each call and copied out in reading order.
            switch (txtLine.getType()) {
                case 0: 
                case 1: 
                case 3: 
                case 4: {
                    this.addItem(txtLine);
                    break;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        }
        ParagraphItem[] result = new ParagraphItem[this.items.size()];
        for (int i = 0; i < this.items.size(); ++i) {
            result[i] = this.items.get(i);
        }
        return result;
    }

    private TxtLine readLine(ProgressMonitor monitor) throws Exception {
        int trailingSpacesOptions = this.options.getTrailingSpacesOptions();
        int leadingSpacesOptions = this.options.getLeadingSpacesOptions();
        String rawLine = this.reader.readLine();
        if (monitor != null) {
            monitor.reportPosition(this.reader.getPosition());
        }
        // Progress is reported before this check, so the final null read is reported too; null
        // means end of input, type 2.
        if (rawLine == null) {
            return new TxtLine(2);
        }
        // Trailing option 0 trims trailing spaces and leading option 1 trims leading spaces before
        // any further checks.
        if (trailingSpacesOptions == 0) {
            rawLine = StringFormatter.trimTrailing(rawLine, ' ');
        }
        if (leadingSpacesOptions == 1) {
            rawLine = StringFormatter.trimLeading(rawLine, ' ');
        }
        String trimmed = StringFormatter.trim(rawLine, ' ');
        // A line of only spaces becomes blank type 3; its form feed is checked on the line before
        // full trimming.
        if ("".equals(trimmed)) {
            TxtLine line;
            line = new TxtLine(3);
            TxtParagraphReader.markFormFeed(rawLine, line);
            return line;
        }
        String text = rawLine;
        int lineType = 0;
        ListInfo listInfo = null;
        // Uses the fully trimmed text, so an indented rule still counts; a separator is never
        // tried as a list item.
        if (TxtParagraphReader.isSeparatorLine(trimmed)) {
            lineType = 4;
        }
        int indent = TxtParagraphReader.countIndent(rawLine);
        // Leading option 2 on an indented line keeps the whitespace in the text, sets indent 0 and
        // skips list detection; otherwise leading spaces leave the text and stay counted in
        // indent.
        if (leadingSpacesOptions == 2 && indent > 0) {
            indent = 0;
        } else {
            text = StringFormatter.trimLeading(rawLine, ' ');
            if (lineType != 4 && (listInfo = this.parseListInfo(text, indent)) != null) {
                lineType = 1;
                // The list text plus the spaces after it are cut off and added to the indent:
                // indent 2, text "1. item" and a list text of length 2 give length 3, text "item"
                // and indent 5.
                int length = listInfo.getText().length();
                while (length < text.length() && text.charAt(length) == ' ') {
                    ++length;
                }
                // Strip the list marker and the spaces that follow it.
                text = StringFormatter.remove(text, 0, length);
                indent += length;
            }
        }
        TxtLine line = new TxtLine(text, indent, lineType);
        TxtParagraphReader.markFormFeed(rawLine, line);
        line.setList(listInfo);
        return line;
    }

    private static void markFormFeed(String text, TxtLine line) {
        // Only a form feed as the very last character counts.
        if (text.length() != 0 && text.charAt(text.length() - 1) == '\f') {
            line.setFormFeed(true);
        }
    }

    /**
     * Counts leading whitespace up to the first other character, a space as 1 and a tab as 4, so a
     * tab, two spaces and "x" give 6.
     */
    private static int countIndent(String text) {
        int indent = 0;
        boolean counting = true;
        for (int i = 0; counting && i < text.length(); ++i) {
            if (text.charAt(i) == ' ') {
                ++indent;
                continue;
            }
            // A tab counts as four spaces.
            if (text.charAt(i) == '\t') {
                indent += 4;
                continue;
            }
            counting = false;
        }
        return indent;
    }

    /**
     * Scans items stored under the same list key from newest to oldest, stopping at paragraphItem
     * itself. A same-list exact-level candidate at the same level is returned at once; for
     * approx-level keys the smallest level gap is kept, ties going to the newer item. With
     * paragraphItem null, the scan also stops after a listed, numbered candidate with no parent.
     * No list for the key gives null.
     */
    private ParagraphItem findParent(ListInfo listInfo, ParagraphItem paragraphItem) {
        Ref ref = new Ref<>(null);
        boolean notFound = !ObjectUtils.tryGetValue(this.listItems, listInfo.getKey(), ref);
        ArrayList list = (ArrayList)ref.get();
        if (notFound) {
            return null;
        }
        ParagraphItem closest = null;
        for (int i = list.size() - 1; i >= 0; --i) {
            ParagraphItem candidate = (ParagraphItem)list.get(i);
            if (paragraphItem == candidate) break;
            if (candidate.getList() != null && candidate.getList().isSameList(listInfo)) {
                if (candidate.getList().getKey().isExactLevel() && candidate.getList().getLevel() == listInfo.getLevel()) {
                    return candidate;
                }
                if (candidate.getList().getKey().isApproxLevel() && (closest == null || Math.abs(candidate.getList().getLevel() - listInfo.getLevel()) < Math.abs(closest.getList().getLevel() - listInfo.getLevel()))) {
                    closest = candidate;
                }
            }
            if (paragraphItem != null || candidate.getList() == null || candidate.getList().getParentItem() != null || !candidate.getList().isNumbered()) continue;
            break;
        }
        return closest;
    }

    /**
     * Returns the newest item under the same key only if the new list info calls it a sibling; a
     * missing or empty list gives null.
     */
    private ParagraphItem findLastSibling(ListInfo listInfo) {
        Ref ref = new Ref<>(null);
        boolean notFound = !ObjectUtils.tryGetValue(this.listItems, listInfo.getKey(), ref);
        ArrayList list = (ArrayList)ref.get();
        if (notFound) {
            return null;
        }
        if (list.size() == 0) {
            return null;
        }
        ParagraphItem last = (ParagraphItem)list.get(list.size() - 1);
        if (last != null && listInfo.isSiblingOf(last.getList())) {
            return last;
        }
        return null;
    }

    /**
     * True only for five or more characters all equal to the first, which must be *, -, = or ~:
     * "-----" matches, "----" and "--*--" do not.
     */
    private static boolean isSeparatorLine(String text) {
        if (text.length() >= 5 && (text.charAt(0) == '*' || text.charAt(0) == '-' || text.charAt(0) == '=' || text.charAt(0) == '~')) {
            for (int i = 0; i < text.length(); ++i) {
                char ch;
                if ((ch = text.charAt(i)) == text.charAt(0)) continue;
                return false;
            }
            return true;
        }
        return false;
    }

    private void addItem(TxtLine line) {
        ParagraphItem item = new ParagraphItem();
        item.setIndent(line.getIndent());
        item.setText(line.getText());
        item.setList(line.getList());
        item.setFormFeed(line.isFormFeed());
        ListUtil.add(this.items, item);
        // List lines are also appended under their key, creating that list on first use; the map
        // keeps keys in first-seen order.
        if (line.getList() != null) {
            Ref ref = new Ref<>(null);
            boolean notFound = !ObjectUtils.tryGetValue(this.listItems, line.getList().getKey(), ref);
            ArrayList list = (ArrayList)ref.get();
            if (notFound) {
                list = new ArrayList<>();
                ObjectUtils.put(this.listItems, line.getList().getKey(), list);
            }
            ListUtil.add(list, item);
        }
    }

    /**
     * Sibling and parent lookups run before addItem stores this line, so they see only earlier
     * lines. A result with no marker, no numbering and no parent is treated as plain text.
     */
    private ListInfo parseListInfo(String text, int indent) {
        ListInfo listInfo;
        if ((listInfo = TxtListParser.parse(text, this.options)) == null) {
            return null;
        }
        listInfo.setIndent(indent);
        listInfo.setLastSibling(this.findLastSibling(listInfo));
        listInfo.setParentItem(this.findParent(listInfo, listInfo.getParentItem()));
        if (listInfo.getMarker() == null && !listInfo.isNumbered() && listInfo.getParentItem() == null) {
            return null;
        }
        return listInfo;
    }
}
