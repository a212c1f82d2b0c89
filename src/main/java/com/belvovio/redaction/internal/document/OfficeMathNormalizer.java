/*
 * Normalizes nested math objects while a tree walk reports each object's start and end.
 * visitOfficeMathStart and visitOfficeMathEnd drive a three-state machine. For each type-20 object
 * it counts the type-8 groups entered directly inside it and keeps the largest count. When a
 * type-19 object ends outside any type-20 object, that largest count becomes its column count, and
 * every type-20 object collected since then is padded to that count. The calls must arrive in
 * proper start/end nesting order, because the state and counters are shared across calls.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CssKeywordMap;

final class OfficeMathNormalizer {

    // 0: outside, 1: inside a type-20 object, 2: inside a type-8 object within it
    private int state = 0;
    /**
     * Number of type-8 groups entered in the current type-20 object. It is reset to 0 when a
     * type-20 object starts.
     */
    private int depth;
    /**
     * Number of type-8 objects still open in the current group. When it drops back to 0, the
     * machine returns to state 1.
     */
    private int nestedDepth;
    /**
     * Largest depth among type-20 objects finished since the last type-19 end, where it is reset
     * to 0.
     */
    private int maxDepth;
    private boolean collectMaths;
    /**
     * Type-20 objects with their recorded depth, waiting to be padded when the enclosing type-19
     * object ends.
     */
    private CssKeywordMap<OfficeMath> mathsToPad;
    private DocumentBase document;

    OfficeMathNormalizer(boolean removeStandaloneOfficeMath, DocumentBase document) {
        this.document = document;
        this.collectMaths = true;
        if (collectMaths)
            this.mathsToPad = new CssKeywordMap<>();
    }

    static boolean isMathObject(OfficeMath officeMath) {
        int type = officeMath.getMathProperties().getMathObjectType();
        if (type != 20 && type != 8)
            return false;
        return true;
    }

    final int visitOfficeMathStart(OfficeMath officeMath) {
        switch (state) {
            case 0:
                if (officeMath.getMathProperties().getMathObjectType() == 20) {
                    state = 1;
                    depth = 0;
                }
                break;
            case 1:
                if (officeMath.getMathProperties().getMathObjectType() == 8) {
                    // Only the step from state 1 to state 2 counts. Two sibling type-8 objects
                    // inside one type-20 object give depth 2, while a type-8 object nested inside
                    // another type-8 object only raises nestedDepth.
                    ++depth;
                    nestedDepth = 1;
                    state = 2;
                }
                break;
            case 2:
                if (officeMath.getMathProperties().getMathObjectType() == 8)
                    ++nestedDepth;
                break;
            default:
                throw new IllegalStateException("Please report exception");
        }
        return 0;
    }

    final int visitOfficeMathEnd(OfficeMath officeMath) {
        switch (state) {
            case 0:
                if (officeMath.getMathProperties().getMathObjectType() == 19) {
                    ((EquationArrayProperties)officeMath.getMathProperties()).getColumns().setColumnCount(maxDepth);
                    if (collectMaths) {
                        padMathObjects();
                        // A fresh map means the next type-19 object pads only its own type-20
                        // objects.
                        mathsToPad = new CssKeywordMap<>();
                    }
                    maxDepth = 0;
                }
                break;
            case 1:
                if (officeMath.getMathProperties().getMathObjectType() == 20) {
                    state = 0;
                    if (maxDepth < depth)
                        maxDepth = depth;
                    if (collectMaths)
                        mathsToPad.add(officeMath, depth);
                }
                break;
            case 2:
                if (officeMath.getMathProperties().getMathObjectType() == 8) {
                    --nestedDepth;
                    if (nestedDepth == 0)
                        state = 1;
                }
                break;
            default:
                throw new IllegalStateException("Please report exception");
        }
        return 0;
    }

    // Prepends empty type-8 objects so that every collected object reaches the maximum depth.
    private void padMathObjects() {
        CssKeywordMap.Enumerator entries = mathsToPad.getEnumerator();
        while (entries.moveNext()) {
            OfficeMath math = (OfficeMath) entries.getValue();
            int level = entries.getLevel();
            // Example: with maxDepth 3 and a stored level of 1, two empty type-8 objects are
            // prepended.
            int count = maxDepth - level;
            for (int i = 0; i < count; ++i) {
                math.getMathProperties().getMathObjectType();
                math.prependChild(new OfficeMath(document, new CharacterProperties(8)));
            }
        }
    }
}
