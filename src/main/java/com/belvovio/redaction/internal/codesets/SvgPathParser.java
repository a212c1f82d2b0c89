/*
 * Turns an SVG-style path string into an array of PathBuilder segments, each holding a kind code
 * and the indices of its points in the caller's points list. parse tokenizes the string and hands
 * each command letter to parseCommand, which reads the operands and appends the points through
 * addPoint. A token that is not a command letter is read as one more operand set of the previous
 * command. startPoint holds the base for relative coordinates and for H and V.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.common.office.shapes.Collections.Generic.GenericArrayList;
import com.belvovio.redaction.internal.common.office.shapes.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.common.office.shapes.exceptions.InvalidPathDataException;
import com.belvovio.redaction.internal.common.office.shapes.internal.globalization.Annotation2;
import com.belvovio.redaction.internal.common.office.shapes.ms.System.CharUtils;
import com.belvovio.redaction.internal.common.office.shapes.ms.System.FloatUtils;
import com.belvovio.redaction.internal.common.office.shapes.ms.System.Tokenizer;

class SvgPathParser {
    private final String[] tokens;
    private int tokenIndex = 0;

    /**
     * currentPoint receives each stored point, and startPoint follows it only for points that end
     * a segment.
     */
    private BoundsRect currentPoint = BoundsRect.ZERO.copy();
    private BoundsRect startPoint = BoundsRect.ZERO.copy();

    /**
     * The caller's list: points are appended to it, so the returned indices continue after any
     * entries it already holds.
     */
    private final GenericList<BoundsRect> points;

    private SvgPathParser(String[] tokens, GenericList<BoundsRect> points) {
        this.tokens = tokens;
        this.points = points;
    }

    public static PathBuilder[] parse(String path, GenericList<BoundsRect> points) {
        GenericArrayList<PathBuilder> result = new GenericArrayList<>();
        final SvgPathParser parser = new SvgPathParser(Tokenizer.tokenize(path), points);

        char command = ' ';

        while (true) {
            String[] token = {null};
            if (!parser.tryNextToken(token)) {
                break;
            }
            char current = ' ';
            // Only a one-character token can be a command letter. Longer tokens leave current as a
            // space, which parseCommand rejects.
            if (token[0].length() == 1) {
                current = token[0].charAt(0);
            }
            PathBuilder[] segment = {null};
            if (!parser.parseCommand(current, segment)) {
                // Not a command letter: the token is another operand of the previous command.
                parser.tokenIndex--;
                // Repeating works for any previous command except Z or z, and fails at the start,
                // where command is still a space. "L 1 2 3 4" yields two L segments, while a
                // number at the very start or right after Z throws.
                if (command != 'Z' && command != 'z' && parser.parseCommand(command, segment)) {
                    result.addItem(segment[0]);
                    continue;
                }

                throw new InvalidPathDataException();
            }

            if (segment[0] != null) {
                result.addItem(segment[0]);
                command = current;
            } else {
                break;
            }
        }

        return result.toArray(new PathBuilder[]{});
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when a command runs out of operands.
     */
    private String nextToken() {
        return tokens[tokenIndex++];
    }

    private boolean tryNextToken(String[] result) {
        if (tokenIndex < tokens.length) {
            result[0] = tokens[tokenIndex++];
            return true;
        }

        result[0] = null;
        return false;
    }

    private int readPointIndex(boolean relative) {
        return readCoordinatePair(relative, true);
    }

    private int readCoordinatePair(boolean relative, boolean updateMovePoint) {
        float x = parseFloat(nextToken());
        float y = parseFloat(nextToken());

        return addPoint(new BoundsRect(x, y).copy(), relative, updateMovePoint);
    }

    private int addPoint(BoundsRect point, boolean relative, boolean updateMovePoint) {
        // Relative coordinates are offset from the last end point.
        if (relative)
            BoundsRect.add(point, startPoint).set(point);

        // The point is stored into currentPoint and passed on to startPoint only for end points,
        // so a Q control point does not move the base for the next relative coordinate.
        point.set(currentPoint);
        if (updateMovePoint)
            currentPoint.set(startPoint);

        // The returned index is the position of the appended entry, one less than the new size.
        points.addItem(point.copy());
        return points.size() - 1;
    }

    private boolean parseCommand(char command, PathBuilder[] builder) {
        boolean relative = CharUtils.isLower(command);

        int point1, point2;

        switch (command) {
            case 'M':
            case 'm':
                builder[0] = new PathBuilder(0, readPointIndex(relative));
                return true;

            case 'Z':
            case 'z':
                builder[0] = new PathBuilder(4);
                return true;

            case 'L':
            case 'l':
                builder[0] = new PathBuilder(2, readPointIndex(relative));
                return true;

            case 'T':
            case 't':
                builder[0] = new PathBuilder(3, readPointIndex(relative));
                return true;

            // Both q points are measured from the same base, because the control point leaves
            // startPoint unchanged. From (10, 10), q 5 0 10 10 gives control point (15, 10) and
            // end point (20, 20).
            case 'Q':
            case 'q':
                point1 = readCoordinatePair(relative, false);
                point2 = readPointIndex(relative);

                builder[0] = new PathBuilder(1, point1, point2);
                return true;

            case 'H':
            case 'h':
                // For a relative h, the Y offset of 0 keeps the previous Y: h 10 after (5, 7)
                // gives (15, 7). An absolute H takes the previous Y as it is: H 10 gives (10, 7).
                point1 = addPoint(new BoundsRect(parseFloat(nextToken()), relative ? 0.0F : startPoint.y).copy(), relative, true);
                builder[0] = new PathBuilder(5, point1);
                return true;

            case 'V':
            case 'v':
                point1 = addPoint(new BoundsRect(relative ? 0.0F : startPoint.x, parseFloat(nextToken())).copy(), relative, true);
                builder[0] = new PathBuilder(6, point1);
                return true;

            default:
                builder[0] = null;
                return false;
        }
    }

    private static float parseFloat(String s) {
        return FloatUtils.parse(s, Annotation2.getFormatProvider());
    }
}
