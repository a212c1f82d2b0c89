/*
 * Normalizes the text held in the CharWriter context. Each character is expanded through
 * UnicodeData decompositions, and every resulting character is passed to the sink and placed into
 * writer, with combining marks ordered by combining class. If any combining mark was seen,
 * composeSequence then merges starters with the marks that follow them, in place.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.UnicodeData;

final class CanonicalComposer extends CharWriter {
    private TextSink sink;
    private boolean decomposeFirst;
    private boolean hasCombining;
    private StringBuilder scratch = new StringBuilder();

    CanonicalComposer(TextSegments text, TextSink sink) {
        super(text);
        this.sink = sink;
        this.decomposeFirst = true;
    }

    @Override
    final void emit() {
        decomposeAll();
        if (this.hasCombining && this.writer.getLength() != 0) {
            composeSequence();
        }
    }

    private void decomposeAll() {
        for (int index = 0; index < this.context.getLength(); ++index) {
            char ch;
            int cls;
            this.scratch.setLength(0);
            appendDecomposed(this.decomposeFirst, this.context.charAt(index), this.scratch);

            for (int inner = 0; inner < this.scratch.length(); ++inner) {
                ch = this.scratch.charAt(inner);
                this.sink.accept(ch);
                if ((cls = UnicodeData.getCombiningClass(ch)) != 0) {
                    this.hasCombining = true;
                }

                // This is an insertion-sort step: a mark moves left past preceding characters of
                // higher class, but never past a class 0 character. For example, "a, x(230)"
                // followed by y(220) becomes "a, y, x". Marks of equal class keep their arrival
                // order.
                int length = this.writer.getLength();
                if (cls != 0) {
                    while (length > 0 && UnicodeData.getCombiningClass(this.writer.charAt(length - 1)) > cls) {
                        --length;
                    }
                }

                this.writer.insert(length, ch, index);
            }
        }

    }

    private static void appendDecomposed(boolean first, char c, StringBuilder builder) {
        String s;
        // The recursion expands nested decompositions fully. With first set to true, as the
        // constructor sets it, only entries of decomposition type 0 are expanded.
        if ((s = UnicodeData.getDecomposition(c)) != null && (!first || UnicodeData.getDecompositionType(c) == 0)) {
            for (int i = 0; i < s.length(); ++i) {
                appendDecomposed(first, s.charAt(i), builder);
            }
        } else {
            builder.append(c);
        }

    }

    private void composeSequence() {
        int starter = 0;
        int writeIndex = 1;
        char prev;
        int prevClass;
        // A leading combining mark is given class 256, which is above every real class. The merge
        // test below therefore fails until a class 0 character resets prevClass.
        if ((prevClass = UnicodeData.getCombiningClass(prev = this.writer.charAt(0))) != 0) {
            prevClass = 256;
        }

        for (int index = 1; index < this.writer.getLength(); ++index) {
            char current;
            int currentClass = UnicodeData.getCombiningClass(current = this.writer.charAt(index));
            char currentChar = current;
            char prevChar = prev;
            char composedChar;
            int composedClass;
            // '\uffff' means the pair has no composite character
            if ((composedClass = UnicodeData.getDecompositionType(composedChar = UnicodeData.compose(prev, currentChar))) == 0 && composedChar != '\uffff' && (prevClass < currentClass || prevClass == 0)) {
                this.writer.set(starter, composedChar);
                prev = composedChar;
            } else {
                if (currentClass == 0) {
                    starter = writeIndex;
                    prev = current;
                }

                prevClass = currentClass;
                // Kept characters are copied down to writeIndex, overwriting the slots freed by
                // merged marks.
                this.writer.set(writeIndex, current);
                ++writeIndex;
            }
        }

        this.writer.compact();
    }
}
