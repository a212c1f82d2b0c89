package com.belvovio.redaction.internal.c.a.markdown.engine;

import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One content stream (of a page or of a form XObject) parsed into operators with their operands.
 * Text edits change the shown strings of the operators; write() puts the operators back into the
 * stream. The operators are counted in the order PDFStreamEngine meets them, so the n-th operator
 * the engine processes is op(n) here.
 */
public final class ContentModel {

    private final PDDocument document;
    private final PDContentStream owner;
    private final List<Op> ops = new ArrayList<>();

    private ContentModel(PDDocument document, PDContentStream owner) throws IOException {
        this.document = document;
        this.owner = owner;
        List<COSBase> operands = new ArrayList<>();
        for (Object token : new PDFStreamParser(owner).parse()) {
            if (token instanceof Operator) {
                ops.add(new Op((Operator) token, operands));
                operands = new ArrayList<>();
            } else {
                operands.add((COSBase) token);
            }
        }
    }

    public static ContentModel of(PDDocument document, PDContentStream owner) throws IOException {
        return new ContentModel(document, owner);
    }

    /** The operator with the given 0-based position, or null past the end. */
    public Op op(int ordinal) {
        return ordinal < ops.size() ? ops.get(ordinal) : null;
    }

    /** Writes the operators back into the page or form stream. */
    public void write() throws IOException {
        List<Object> tokens = new ArrayList<>();
        for (Op op : ops) {
            op.appendTokens(tokens);
        }
        if (owner instanceof PDPage) {
            PDStream stream = new PDStream(document);
            try (OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
                new ContentStreamWriter(out).writeTokens(tokens);
            }
            ((PDPage) owner).setContents(stream);
        } else if (owner instanceof PDFormXObject) {
            try (OutputStream out = ((PDFormXObject) owner).getContentStream().createOutputStream(COSName.FLATE_DECODE)) {
                new ContentStreamWriter(out).writeTokens(tokens);
            }
        }
    }

    /**
     * One operator with its operands. A text-showing operator whose glyphs were edited writes the
     * edited strings; where removed glyphs leave a gap, the string becomes a TJ array.
     */
    public static final class Op {
        private final Operator operator;
        private final List<COSBase> operands;
        private final Map<Integer, ShownString> shown = new HashMap<>();

        Op(Operator operator, List<COSBase> operands) {
            this.operator = operator;
            this.operands = operands;
        }

        public String name() {
            return operator.getName();
        }

        /**
         * The string this operator shows; element is the index in the TJ array, or -1 for the
         * string operand of Tj, ' and ".
         */
        public ShownString shown(int element, CodeReader codes) throws IOException {
            ShownString s = shown.get(element);
            if (s == null) {
                COSBase value = element < 0 ? last() : ((COSArray) last()).getObject(element);
                s = new ShownString(this, ((COSString) value).getBytes(), codes);
                shown.put(element, s);
            }
            return s;
        }

        private COSBase last() {
            return operands.isEmpty() ? null : operands.get(operands.size() - 1);
        }

        void appendTokens(List<Object> tokens) {
            if (shown.isEmpty()) {
                tokens.addAll(operands);
                tokens.add(operator);
                return;
            }
            String name = operator.getName();
            if ("TJ".equals(name)) {
                COSArray source = (COSArray) last();
                COSArray array = new COSArray();
                for (int i = 0; i < source.size(); i++) {
                    ShownString s = shown.get(i);
                    if (s != null) {
                        addAll(array, s.segments());
                    } else {
                        array.add(source.get(i));
                    }
                }
                tokens.addAll(operands.subList(0, operands.size() - 1));
                tokens.add(array);
                tokens.add(operator);
                return;
            }
            List<COSBase> segments = shown.get(-1).segments();
            if (segments.size() <= 1 && (segments.isEmpty() || segments.get(0) instanceof COSString)) {
                tokens.addAll(operands.subList(0, operands.size() - 1));
                tokens.add(segments.isEmpty() ? new COSString(new byte[0]) : segments.get(0));
                tokens.add(operator);
                return;
            }
            // A gap needs a TJ array: ' is T* then the string, " also sets word and character
            // spacing first.
            if ("\"".equals(name)) {
                tokens.add(operands.get(0));
                tokens.add(Operator.getOperator("Tw"));
                tokens.add(operands.get(1));
                tokens.add(Operator.getOperator("Tc"));
            }
            if (!"Tj".equals(name)) {
                tokens.add(Operator.getOperator("T*"));
            }
            COSArray array = new COSArray();
            addAll(array, segments);
            tokens.add(array);
            tokens.add(Operator.getOperator("TJ"));
        }

        private static void addAll(COSArray array, List<COSBase> segments) {
            for (COSBase segment : segments) {
                array.add(segment);
            }
        }
    }

    /** Splits a shown string into character codes with the current font. */
    public interface CodeReader {
        int codeLength(ByteArrayInputStream in) throws IOException;
    }

    /**
     * The bytes of one shown string, split into one slot per character code. Each slot keeps its
     * bytes, takes replacement bytes, or is removed (optionally leaving a gap of its width).
     */
    public static final class ShownString {
        private final Op op;
        private final List<byte[]> codes = new ArrayList<>();
        private final List<byte[]> replaced = new ArrayList<>();
        private final List<Float> gaps = new ArrayList<>();

        ShownString(Op op, byte[] bytes, CodeReader font) throws IOException {
            this.op = op;
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            int offset = 0;
            while (in.available() > 0) {
                int length = Math.max(1, font.codeLength(in));
                byte[] code = new byte[Math.min(length, bytes.length - offset)];
                System.arraycopy(bytes, offset, code, 0, code.length);
                offset += code.length;
                codes.add(code);
                replaced.add(null);
                gaps.add(null);
            }
        }

        public int size() {
            return codes.size();
        }

        public int codeLength(int slot) {
            return codes.get(slot).length;
        }

        /** Puts the given bytes in place of the code in the slot. */
        public void replace(int slot, byte[] bytes) {
            replaced.set(slot, bytes);
            gaps.set(slot, null);
        }

        /**
         * Removes the code in the slot; a non-null gap (thousandths of text space, as in TJ) keeps
         * the following glyphs where they were.
         */
        public void remove(int slot, Float gap) {
            replaced.set(slot, new byte[0]);
            gaps.set(slot, gap);
        }

        List<COSBase> segments() {
            List<COSBase> result = new ArrayList<>();
            java.io.ByteArrayOutputStream current = new java.io.ByteArrayOutputStream();
            float pending = 0;
            for (int i = 0; i < codes.size(); i++) {
                byte[] bytes = replaced.get(i) != null ? replaced.get(i) : codes.get(i);
                if (gaps.get(i) != null) {
                    pending += gaps.get(i);
                    continue;
                }
                if (bytes.length == 0) {
                    continue;
                }
                if (pending != 0) {
                    if (current.size() > 0) {
                        result.add(new COSString(current.toByteArray()));
                        current.reset();
                    }
                    result.add(new COSFloat(-pending));
                    pending = 0;
                }
                current.write(bytes, 0, bytes.length);
            }
            if (current.size() > 0) {
                result.add(new COSString(current.toByteArray()));
            }
            if (pending != 0) {
                result.add(new COSFloat(-pending));
            }
            return result;
        }

        Op op() {
            return op;
        }
    }
}
