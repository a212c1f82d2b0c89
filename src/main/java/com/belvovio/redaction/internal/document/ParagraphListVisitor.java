/*
 * Classifies each list paragraph's numbering format into a kind code from 0 to 7, lets a subclass
 * map that to a list kind, and records the result per list id in an HtmlOutput tracker before the
 * base visit runs. The helper checks for plain formatting and CSS use give subclasses shared rules
 * that depend on the save options.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

abstract class ParagraphListVisitor extends DocumentVisitor {
    /**
     * Created once per visitor and exposed to subclasses through getListTracker; it gains one
     * entry per visited list paragraph.
     */
    private HtmlOutput listTracker;
    private HtmlSaveOptions options;

    protected ParagraphListVisitor(HtmlSaveOptions saveOptions) {
        switch (saveOptions.getExportListLabels())
        {
            case 0:
            default:
                break;
        }
        this.options = saveOptions;
        this.listTracker = new HtmlOutput();
    }

    @Override
    public int visitParagraphStart(Paragraph paragraph) throws Exception {
        ParagraphInfo info;
        // Paragraphs outside a list return 0 and never reach the base visit or the tracker.
        if (!(info = ParagraphInfo.forParagraph(paragraph)).isListItem())
            return 0;
        // computeListKind runs before addListItem, so the tracker stores the subclass result, not
        // the raw classification.
        int listKind = computeListKind(paragraph, classifyListNumbering(info));
        this.listTracker.addListItem(info.getList().getListId(), listKind);
        return super.visitParagraphStart(paragraph);
    }

    protected abstract int computeListKind(Paragraph paragraph, int numberingKind);

    /**
     * True only for kind 1 or kind 4 when the run font has no underline, strike or double strike;
     * kind 4 is excluded once font families are preserved.
     */
    protected final boolean isPlainFormat(Paragraph paragraph, int numberingKind) {
        if (numberingKind == 1 || numberingKind == 4) {
            if (numberingKind == 4 && this.options.isPreserveFontFamilies())
                return false;
            ParagraphInfo info;
            Font font;
            return (font = (info = ParagraphInfo.forParagraph(paragraph)).getRunFont()).getUnderline() == 0 && !font.getStrikeThrough() && !font.getDoubleStrikeThrough();
        } else
            return false;
    }

    protected final boolean usesCssStyles() {
        if (this.options.getSaveFormat() != 51)
            return true;
        return false;
    }

    protected final HtmlOutput getListTracker() {
        return this.listTracker;
    }

    /** Classifies the numbering format of a list paragraph; 0 when it has no list level. */
    private static int classifyListNumbering(ParagraphInfo info) {
        List list = info.getList();
        ListLevel level;
        if (!info.hasListLevel())
            return 0;
        String format = (level = info.getListLevel()).getNumberFormat();
        // Kind 1 needs a one-character format that is one of three bullet characters, and a
        // normalized bullet that StringUtils.matches against the override font name, which is null
        // when no override is set.
        if (format.length() == 1 && (format.charAt(0) == 61623 || format.charAt(0) == 'o' || format.charAt(0) == 61607)) {
            char bullet = CharUtils.normalize(format.charAt(0));
            String fontName = null;
            ColorValueConverter fontOverride;
            if ((fontOverride = level.getOverride().getFontOverride()) != null && !fontOverride.isUnset())
                fontName = fontOverride.getName();
            if (StringUtils.matches(bullet, fontName))
                return 1;
        }
        boolean hasLevelChar = false;

        for (int position = 0; position < format.length(); ++position) {
            if (ListLevel.isLevelChar(format.charAt(position))) {
                hasLevelChar = true;
                break;
            }
        }
        // Formats with no level placeholder give 2 for a single simple character, 3 for a longer
        // simple format, and 7 otherwise.
        if (!hasLevelChar && StringUtils.isSimpleFormat(format))
            if (format.length() == 1)
                return 2;
            else
                return 3;
        else {
            // Level characters index this nine-slot array directly, so they must be values 0 to 8;
            // slots for levels not named in the format stay 0.
            int[] counters = new int[9];
            int counterIndex = 0;

            int index;
            char levelIndex;
            char formatChar;
            ListLevel referencedLevel;
            for (index = 0; index < format.length(); ++index) {
                if (ListLevel.isLevelChar(formatChar = format.charAt(index)) && (referencedLevel = list.getListLevels().get(levelIndex = formatChar)).getNumberStyle() != 255 && referencedLevel.getNumberStyle() != 23) {
                    // counterIndex advances only for placeholders whose level style is not 255 or
                    // 23, so the list counters are read in that filtered order.
                    counters[levelIndex] = ColorFormatter.formatCounter(info.getListCounters()[counterIndex]);
                    ++counterIndex;
                }
            }
            // Kind 4 is exactly this level's own placeholder followed by a dot, with a numbered
            // style.
            if (format.length() == 2 && format.charAt(0) == level.getLevelChar() && format.charAt(1) == '.' && isNumberedStyle(level, counters))
                return 4;
            else {
                boolean allSupported = true;

                for (index = 0; index < format.length(); ++index) {
                    if (ListLevel.isLevelChar(formatChar = format.charAt(index)) && !isSupportedStyle(referencedLevel = list.getListLevels().get(formatChar), counters))
                        allSupported = false;
                }
                // With placeholders, 5 means every referenced level is supported and 6 means at
                // least one is not.
                if (hasLevelChar)
                    if (allSupported)
                        return 5;
                    else
                        return 6;
                else
                    return 7;
            }
        }
    }

    private static boolean isNumberedStyle(ListLevel level, int[] counters) {
        if (level.getNumberStyle() == 0 || level.getNumberStyle() == 2 || level.getNumberStyle() == 1)
            return true;
        if (level.getNumberStyle() == 4 || level.getNumberStyle() == 3) {
            int counter;
            // Styles 3 and 4 fail once the counter passes 26, so 26 passes and 27 fails; an
            // untouched slot of 0 passes.
            if ((counter = counters[level.getLevelChar()]) > 26)
                return false;
            else
                return true;
        } else
            return false;
    }

    private static boolean isSupportedStyle(ListLevel level, int[] counters) {
        if (isNumberedStyle(level, counters))
            return true;
        if (level.getNumberStyle() != 255 && level.getNumberStyle() != 22)
            return false;
        else
            return true;
    }
}
