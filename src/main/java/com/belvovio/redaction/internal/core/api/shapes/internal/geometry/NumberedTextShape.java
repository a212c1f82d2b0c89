/*
 * Builds one text run holding a list-numbering label such as "(c)", "C." or "xiv)" for a path
 * node. The constructor makes the paint, formats the label from the node's numbering index and its
 * path's handle count, feeds the label into the run one character at a time and adds the run as a
 * child. getExtent then reads the size back from the first child. toLetters and toRoman turn the
 * number into text.
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.core.api.shapes.internal.text.TextBuilder;
import com.belvovio.redaction.internal.core.api.shapes.ms.System.StringHelper;

final class NumberedTextShape extends ShapeStyleBuilder {
    public NumberedTextShape(ShapePathNode node, ShapeTemplate template, CopyableGeometry geometry, GeometryBase base, ShapeProperties properties, ShapeExtent extent) {
        super(node, template, geometry, base, properties);
        ShapeProperties paint = buildPaint();
        TextRun run = new TextRun(paint, extent);
        String text = buildText();
        for (int index = 0; index < text.length(); index++) {
            run.addCharacter(text.charAt(index));
        }
        addChild(run);
    }

    @Override
    public ShapeExtent getExtent() {
        // Reads the first child, so it depends on the run added in the constructor sitting at
        // index 0.
        return getChildren()[0].getExtent();
    }

    // Converts a positive number to letters: 1 -> A, 26 -> Z, 27 -> AA.
    private String toLetters(int number) {
        // Decrementing before each digit makes 26 map to Z rather than to a two-letter form.
        // Tracing 28: 27 gives B and leaves 1, then 0 gives A, giving AB. Zero or a negative
        // number yields an empty string.
        int letter = number;
        TextBuilder buffer = new TextBuilder();
        while (letter > 0) {
            letter--;
            buffer.insert(0, (char) ('A' + letter % 26));
            letter /= 26;
        }
        return buffer.toString();
    }

    // Formats the number according to the numbering scheme index of the node.
    private String buildText() {
        // The cast needs getShape() to return a ShapePathNode. The number shown is the handle
        // count of the node's path, while the node's index only chooses the format.
        ShapePathNode shapePathNode = (ShapePathNode) getShape();
        int count = shapePathNode.getPath().getHandleCount();
        // Indexes 0-2 give lowercase letters, 3-5 uppercase letters, 10-12 decimals, 29-31
        // lowercase Roman and 32-34 uppercase Roman. Each group cycles through "(n)", "n)" and
        // "n.". Any other index throws.
        switch (shapePathNode.getIndex()) {
            case 0:
                return StringHelper.format("({0})", new Object[]{StringHelper.toLower(toLetters(count))});
            case 1:
                return StringHelper.format("{0})", new Object[]{StringHelper.toLower(toLetters(count))});
            case 2:
                return StringHelper.format("{0}.", new Object[]{StringHelper.toLower(toLetters(count))});
            case 3:
                return StringHelper.format("({0})", new Object[]{toLetters(count)});
            case 4:
                return StringHelper.format("{0})", new Object[]{toLetters(count)});
            case 5:
                return StringHelper.format("{0}.", new Object[]{toLetters(count)});
            case 10:
                return StringHelper.format("({0})", new Object[]{Integer.valueOf(count)});
            case 11:
                return StringHelper.format("{0})", new Object[]{Integer.valueOf(count)});
            case 12:
                return StringHelper.format("{0}.", new Object[]{Integer.valueOf(count)});
            case 29:
                // The Roman variants lowercase after formatting, which leaves the brackets and
                // dots as they are, so count 14 under index 31 becomes "XIV." and then "xiv.".
                return StringHelper.toLower(StringHelper.format("({0})", new Object[]{toRoman(count)}));
            case 30:
                return StringHelper.toLower(StringHelper.format("{0})", new Object[]{toRoman(count)}));
            case 31:
                return StringHelper.toLower(StringHelper.format("{0}.", new Object[]{toRoman(count)}));
            case 32:
                return StringHelper.format("({0})", new Object[]{toRoman(count)});
            case 33:
                return StringHelper.format("{0})", new Object[]{toRoman(count)});
            case 34:
                return StringHelper.format("{0}.", new Object[]{toRoman(count)});
            default:
                throw new ArgumentNullException();
        }
    }

    // Values of 4000 and above use the (V) and (X) notation for 5000 and 10000.
    private static String toRoman(int value) {
        int num = value;
        // The bound keeps the thousands digit at 9 or below so it stays inside the table, and 9999
        // and -9999 themselves are rejected.
        if (-9999 >= num || num >= 9999) {
            throw new ArgumentOutOfRangeException("num");
        }
        if (num == 0) {
            // Zero has no Roman form and returns the word NUL, which the lowercase schemes turn
            // into nul.
            return "NUL";
        }
        TextBuilder buffer = new TextBuilder(10);
        if (num < 0) {
            buffer.appendChar('-');
            num *= -1;
        }
        String[][] aRomanDecompositon = new String[][]{new String[]{"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"}, new String[]{"", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"}, new String[]{"", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"}, new String[]{"", "M", "MM", "MMM", "M(V)", "(V)", "(V)M", "(V)MM", "(V)MMM", "M(X)"}};
        int factor = 1000;
        int row = 3;
        // Each pass takes one decimal digit, from thousands down to units, and appends that
        // digit's entry from the matching row. Tracing 4321 gives M(V), CCC, XX and I, so the
        // result is M(V)CCCXXI.
        while (factor > 0) {
            int digit = num / factor;
            buffer.append(aRomanDecompositon[row][digit]);
            num -= digit * factor;
            factor /= 10;
            row--;
        }
        return buffer.toString();
    }
}
