package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.layout.series.rendering.text.Canvas;
import com.belvovio.redaction.internal.chart.layout.series.rendering.text.Defaults;
import com.belvovio.redaction.internal.chart.layout.series.rendering.text.WordDictionary;
import com.belvovio.redaction.internal.chart.layout.series.rendering.text.WordEntry;
import com.belvovio.redaction.internal.chart.layout.series.runtime.system.PathUtils;
import com.belvovio.redaction.internal.chart.layout.series.runtime.system.collections.CollectionUtil;
import com.belvovio.redaction.internal.chart.layout.series.runtime.system.text.regex.RegexMatch;
import com.belvovio.redaction.internal.chart.layout.series.runtime.system.text.regex.RegexPattern;

import java.util.ArrayList;
import java.util.Collections;

abstract class TextLayout {
    protected TextContext source;

    static float loadFactor = 0.67f;

    protected float leftPadding = 0, rightPadding = 0;

    float topPadding = 0;

    float bottomPadding = 0;

    protected float scale;

    protected boolean wrapText = false;
    protected boolean[] flags = new boolean[]{false};

    protected int verticalAlign = 512;

    protected int horizontalAlign = 257;

    ArrayList lines;

    protected double[] widths;

    com.belvovio.redaction.internal.chart.layout.series.rendering.text.TextLayoutEngine engine;

    boolean done = false;
    LayoutInfo layoutInfo = null;
    private static final RegexPattern wordPattern = new RegexPattern(
        "([\\u0600-\\u06ff\\u0590-\\u05FF]+)|([^\\u0600-\\u06ff\\u0590-\\u05FF]+)|([\\w]+)");
    private static final RegexPattern cjkPattern = new RegexPattern(
        "(\\s+)|([\\u2E80-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF](?:[\\uFE00-\\uFE0F]|[\udb40\udd00-\udb40\uddef])*)|([^\\u2E80-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF\\s]+)");
    private static final RegexPattern cjkFullPattern = new RegexPattern(
        "(\\s+)|(\\uff08(?:[^\\u0000-\\u007F]|[\\u0021-\\u007f]+))|((?:[^\\u0000-\\u007F]|[\\u0021-\\u007f]+)\\uff09)|([\\u0000-\\u001F\\u0021-\\u007F]+)|([^\\u0000-\\u007F](?:[\\uFE00-\\uFE0F]|[\udb40\udd00-\udb40\uddef])*)");
    private static final RegexPattern spacePattern = new RegexPattern("(\\s+)|(\\S+)");
    private static final RegexPattern lineBreakPattern = new RegexPattern(
        "(\\n+)|([a-zA-Z]+)|([\\u0000-\\u007F-[a-zA-Z\\n]]+)|([\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\u0590-\\u05FF]+)|([\\u0080-\\uFFFF-[\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\u0590-\\u05FF]]+)");
    private static final RegexPattern fullwidthPattern = new RegexPattern(
        "([\\uF020-\\uF0FF]+)|([^\\uF020-\\uF0FF]+)");

    protected static float getDefaultLineHeight() {
        return Defaults.getLineHeight();
    }

    protected TextLayout(TextContext context, float leftPadding, float rightPadding, float chartScale,
                         double[] widths) {
        scale = chartScale;
        this.widths = widths;
        source = context;
        lines = new ArrayList();
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        initHorizontalAlign(context);
        initVerticalAlign(context);
        wrapText = context.wrapText;
    }

    void prepareLines() throws Exception {
        int j;
        TextRun textRun, textRun1, textRun2;
        ArrayList arrayList = new ArrayList();

        // Split every run at line feeds; an empty run of type 16 marks each break.
        for (int i = 0; i < source.getTextRuns().size(); i++) {
            textRun = (TextRun) source.getTextRuns().get(i);

            if (textRun == null || textRun.text == null || textRun.text.length() == 0) {
                CollectionUtil.add(arrayList, textRun);
                continue;
            }

            String content = textRun.text.replace('\r', ' ');
            j = content.indexOf('\n');

            while (j >= 0) {
                textRun1 = new TextRun();
                textRun1.format = textRun.format;
                textRun1.text = content.substring(0, 0 + j);
                textRun1.type = textRun.type;

                if (source.getFormat().isRightToLeft()) {
                    textRun1.text = PathUtils.reverse(textRun1.text);
                }

                if (textRun1.text.length() > 0) {
                    CollectionUtil.add(arrayList, textRun1);
                }

                textRun2 = new TextRun();
                textRun2.format = textRun.format;
                textRun2.text = "";
                textRun2.type = 16;
                CollectionUtil.add(arrayList, textRun2);
                content = content.substring(j + 1);

                j = content.indexOf('\n');
            }

            if (content.length() > 0 || i == source.getTextRuns().size() - 1) {
                textRun1 = new TextRun();
                textRun1.text = content;
                textRun1.format = textRun.format;
                textRun1.type = textRun.type;
                CollectionUtil.add(arrayList, textRun1);
            }
        }

        source.setTextRuns(arrayList);
        onInit(source);
        setWidths(widths);
        finish();
        layoutLines(source);
    }

    private void initVerticalAlign(TextContext context) {
        verticalAlign = context.getFormat().getVerticalAlignment();
    }

    private void initHorizontalAlign(TextContext context) {
        horizontalAlign = context.getHorizontalAlignment();

        if (context.getFormat().getRotation() == 90) {
            switch (context.getFormat().getVerticalAlignment()) {
                case 512:
                    horizontalAlign = 259;
                    break;
                case 528:
                    horizontalAlign = 257;
                    break;
                default:
                    horizontalAlign = context.getFormat().getVerticalAlignment();
                    break;
            }
        } else if (context.getFormat().getRotation() == -90) {
            switch (context.getFormat().getVerticalAlignment()) {
                case 512:
                    horizontalAlign = 257;
                    break;
                case 528:
                    horizontalAlign = 259;
                    break;
                default:
                    horizontalAlign = context.getFormat().getVerticalAlignment();
                    break;
            }
        } else {
            switch (horizontalAlign) {
                case 1821:
                    horizontalAlign = 1821;
                    break;
                case 1284:
                    horizontalAlign = 257;
                    break;
            }
        }
    }

    protected abstract void layoutLines(TextContext context);

    protected abstract void setWidths(double[] textWidths) throws Exception;

    protected abstract float measure(double value, float scale);

    abstract void render(Canvas canvas) throws Exception;

    protected abstract void finish();

    protected void onInit(TextContext source) {
    }

    static float toPixelsFloor(double value, float scale) {
        return MathUtil.toPixelsFloor(value, scale);
    }

    static float toPixelsCeil(double value, float scale) {
        return MathUtil.toPixelsCeil(value, scale);
    }

    private static RegexPattern getPattern(int f) {
        RegexPattern pattern;
        switch (f) {
            case 0:
                pattern = cjkPattern;
                break;
            case 1:
                pattern = spacePattern;
                break;
            case 2:
                pattern = cjkFullPattern;
                break;
            default:
                pattern = cjkPattern;
                break;
        }
        return pattern;
    }

    static void splitWords(String text, int flags, boolean stopOnBreak, int maxWords, WordSink words) {
        int length = text.length();
        if (length < 1) {
            return;
        }

        int startIndex = 0;
        int count = 0;
        while (startIndex < length) {
            RegexMatch m;

            if (stopOnBreak) {
                m = lineBreakPattern.match(text, startIndex);
            } else {
                m = getPattern(flags).match(text, startIndex);
            }

            if (!m.isSuccess()) {
                break;
            }

            startIndex += m.getLength();

            if (startIndex == length) {
                if (count > 0 && m.getGroups().get(1).isSuccess()) {
                    words.removeLast();
                }

                break;
            } else {
                if (m.getGroups().get(1).isSuccess()) {
                    if (count < 1) {
                        words.add(startIndex);
                        count++;
                    }
                } else {
                    words.add(startIndex);

                    count++;

                    if (maxWords > 0 && count >= maxWords) {
                        break;
                    }
                }
            }
        }
    }

    static void expandWords(ArrayList textRuns) {
        ArrayList arrayList = new ArrayList();
        TextRun textRun;
        for (int i = 0; i < textRuns.size(); i++) {
            textRun = (TextRun) textRuns.get(i);
            if (textRun.type == 1) {
                CollectionUtil.add(arrayList, textRun);
                continue;
            }
            for (WordEntry entry : WordDictionary.getInstance().split(textRun.text)) {
                TextRun textRun2 = new TextRun();
                textRun2.text = WordDictionary.getInstance().getWord(entry.wordIndex);
                textRun2.format = textRun.format;
                textRun2.type = textRun.type;
                CollectionUtil.add(arrayList, textRun2);
            }
        }

        textRuns.clear();
        CollectionUtil.addAll(textRuns, arrayList);
    }

    static void splitChars(ArrayList textRuns, boolean lineBreaks) {
        splitCharsWith(textRuns, 0, lineBreaks, false);
    }

    static void splitCharsWith(ArrayList textRuns, int f, boolean lineBreaks, boolean stopOnBreak) {
        int length;

        ArrayList arrayList1 = new ArrayList();

        for (int i = 0; i < textRuns.size(); i++) {
            TextRun textRun = (TextRun) textRuns.get(i);
            if (textRun.type == 8 && !PathUtils.isNullOrEmpty(textRun.text)) {
                RegexMatch m;
                ArrayList arrayList = new ArrayList();
                Formatting format = textRun.format;
                length = textRun.text.length();

                int index = 0;
                while (index < length) {
                    if (lineBreaks || stopOnBreak) {
                        m = lineBreakPattern.match(textRun.text, index);
                    } else {
                        m = getPattern(f).match(textRun.text, index);
                    }

                    if (!m.isSuccess()) {
                        break;
                    }

                    TextRun textRun3 = new TextRun();
                    textRun3.text = m.getValue();
                    textRun3.format = format;
                    textRun3.type = textRun.type;
                    CollectionUtil.add(arrayList, textRun3);

                    index += m.getLength();
                }

                if (lineBreaks) {
                    Collections.reverse(arrayList);
                }

                CollectionUtil.addAll(arrayList1, arrayList);
                continue;
            }

            CollectionUtil.add(arrayList1, textRun);
        }

        textRuns.clear();
        CollectionUtil.addAll(textRuns, arrayList1);
    }

    static ArrayList splitSymbols(String text) {
        ArrayList arrayList = new ArrayList();

        RegexMatch m;
        int length = text.length();
        for (int i = 0; i < length; i += m.getLength()) {
            m = fullwidthPattern.match(text, i);

            if (!m.isSuccess()) {
                break;
            }

            CollectionUtil.add(arrayList, m.getValue());
        }

        return arrayList;
    }

    static boolean isVerticalText(TextFormat format) {
        if (format.getHorizontalAlignment() == 1284) {
            return false;
        } else
            return format.isRightToLeft() || format.getVerticalAlignment() == 1821 || format.getVerticalAlignment() == 807
                || format.getHorizontalAlignment() == 1821 || format.getHorizontalAlignment() == 807 ||
                format.getRotation() == 255;
    }

    static boolean isCenterAligned(TextFormat format) {
        return format.getHorizontalAlignment() == 807;
    }

    protected boolean isEndOfPage() {
        return this.source.getFormat().isPaginated() && this.layoutInfo != null && this.layoutInfo.getState() == 2;
    }
}
