/*
 * Holds one open markup element while an OfficeMath tree is built: its target OfficeMath, element
 * name, current child index and a link to its parent builder. appendNode either puts a finished
 * child straight into the target or first chooses or creates a group OfficeMath whose type comes
 * from the target's math type and the child index. Ancestor searches follow the parent chain to
 * the nearest mtable, mover or munder builder. An mtable builder counts cells in its row through
 * startRow and addCell and adds columns as needed. For mmultiscripts, an index saved by
 * saveNextIndex turns later child positions into distances that pick group type 24 or 25.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

import java.util.Iterator;

/**
 * Represents a pending child on the math-build stack, carrying the context
 * needed to resolve the final node into the parent OfficeMath.
 */
final class MathTreeBuilder {
        /**
         * The OfficeMath that receives children, directly or through a group.
         */
        private OfficeMath mathObject;
        private String elementName;
        /**
         * Starts at -1 and is set from outside through setChildIndex, and many group-type choices
         * depend on it.
         */
        private int childIndex;
        private boolean visited;
        /**
         * Null at the root, which ends every ancestor walk.
         */
        private MathTreeBuilder parent;
        /**
         * Starts out pointing at this builder itself until setNextSibling changes it.
         */
        private MathTreeBuilder nextSibling;
        private Document document;
        private IWarningCallback warningCallback;
        /**
         * Used only on mtable builders, where it counts the cells added to the current row.
         */
        private int columnIndex;
        /**
         * -1 means nothing has been saved yet, and once set it is never overwritten.
         */
        private int savedIndex;

        /**
         * The order matters, because hasEnoughArgs switches on each name's position in this table.
         */
        private static final NameTable2 SCRIPT_ELEMENTS =
                new NameTable2("mmultiscripts", "msubsup", "munderover", "mfenced",
                        "mfrac", "msup", "msub", "mroot", "mpadded", "msqrt");

        MathTreeBuilder(OfficeMath mathObject, String elementName, MathTreeBuilder parent, Document document, IWarningCallback warningCallback) {
            this.childIndex = -1;
            this.savedIndex = -1;
            this.nextSibling = this;
            this.mathObject = mathObject;
            this.elementName = elementName;
            this.parent = parent;
            this.document = document;
            this.warningCallback = warningCallback;
        }

        /**
         * Resets the column index on the nearest mtable ancestor.
         */
        final void startRow() {
            // Does nothing when no builder on the parent chain, this one included, is an mtable.
            MathTreeBuilder ancestor = this.findTableAncestor();
            if (ancestor != null) ancestor.resetCellIndex();
        }

        /**
         * Increments the column index on the nearest mtable ancestor.
         */
        final void addCell() {
            MathTreeBuilder ancestor = this.findTableAncestor();
            if (ancestor != null) ancestor.advanceCell();
        }

        /**
         * Only the first call takes effect. For example, childIndex 3 saves 4, and a later
         * childIndex of 6 gives a distance of 2.
         */
        final void saveNextIndex() {
            if (!this.hasSavedIndex())
                this.savedIndex = this.childIndex + 1;
        }

        /**
         * Checks this builder first, then each parent, and returns null if none is a mover.
         */
        final MathTreeBuilder findMoverAncestor() {
            MathTreeBuilder p = this;
            while (p != null) {
                if ("mover".equals(p.elementName)) return p;
                p = p.parent;
            }
            return p;
        }

        /**
         * Same walk as for mover, returning the nearest munder builder or null.
         */
        final MathTreeBuilder findMunderAncestor() {
            MathTreeBuilder p = this;
            while (p != null) {
                if ("munder".equals(p.elementName)) return p;
                p = p.parent;
            }
            return p;
        }

        /**
         * Appends a built child node to this builder's target, wrapping it in
         * OfficeMath containers as necessary.
         */
        final void appendNode(Node nodeChild, String parentElement) {
            // A target of math type 19 accepts only mtr children, and anything else is reported
            // and dropped.
            if (this.mathObject.getProperties().getMathObjectType() == 19
                    && !"mtr".equals(parentElement)) {
                this.reportWarning(1,
                        StringFormatter.format("'{0}' is not allowed as a direct child of 'mtable' and has been ignored.",
                                parentElement));
                return;
            }

            OfficeMath appendTarget;
            // When wrapping applies, an existing multiscripts group is reused first. Otherwise the
            // last child is reused if the target type allows it and enough arguments have arrived,
            // and failing both a new group is appended.
            if (this.shouldWrap(parentElement, nodeChild)) {
                OfficeMath mathGroup = this.findExistingMath();
                if (mathGroup == null) {
                    OfficeMath lastChildMath = ObjectUtils.as(this.mathObject.getLastChild(), OfficeMath.class);
                    int currentMathType = this.mathObject.getProperties().getMathObjectType();
                    if (isMathContainer(currentMathType, lastChildMath)
                            && hasEnoughArgs(this.elementName, this.childIndex)) {
                        mathGroup = (OfficeMath) this.mathObject.getLastChild();
                    } else {
                        mathGroup = this.createMathGroup();
                        this.mathObject.appendChild(mathGroup);
                    }
                }
                appendTarget = mathGroup;
            } else {
                appendTarget = this.mathObject;
            }

            if (appendTarget != null)
                appendTarget.appendChild(nodeChild);
        }

        /**
         * Finds an existing OfficeMath group of the type expected for a
         * multiscripts child at the current index.
         */
        final OfficeMath findExistingMath() {
            // Fewer than two scripts, which includes the -1 result for no count, means there is no
            // group to reuse.
            int scriptCount = this.countScripts();
            if (scriptCount < 2) return null;

            // For example, a distance of 2 looks for type 24 and a distance of 3 for type 25 among
            // the target's type-35 child nodes.
            int expectedType = scriptTypeForIndex(scriptCount);
            Iterator iterator = this.mathObject.getChildNodes(35, false).iterator();
            while (iterator.hasNext()) {
                OfficeMath g = (OfficeMath) iterator.next();
                if (g.getMathObjectType() == expectedType) return g;
            }
            return null;
        }

        final boolean isBlockAllowed() {
            boolean isInline = this.mathObject.getProperties().isInline();
            return !isInline;
        }

        /**
         * Takes the child list before removing everything, so those children can be moved into a
         * new group under the container, which ends up as the target's only child.
         */
        final void wrapContent(OfficeMath mathContainer) {
            Node[] children = this.mathObject.getChildNodes(0, false).toArray();
            this.mathObject.removeAllChildren();
            this.mathObject.appendChild(mathContainer);
            OfficeMath group = this.createMathGroup();
            mathContainer.appendChild(group);
            for (Node n : children) {
                group.appendChild(n);
            }
        }

        /**
         * True for mroot and for a fixed set of target math types, and false for all others.
         */
        final boolean hasScriptBase() {
            if ("mroot".equals(this.elementName)) return true;

            switch (this.mathObject.getMathObjectType()) {
                case 4:
                case 10:
                case 15:
                case 17:
                case 18:
                case 22:
                case 27:
                case 28:
                case 29:
                    return true;
                default:
                    return false;
            }
        }

        final OfficeMath getMath() {
            return this.mathObject;
        }

        final String getElementName() {
            return this.elementName;
        }

        final int getChildIndex() {
            return this.childIndex;
        }

        final void setChildIndex(int childIndex) {
            this.childIndex = childIndex;
        }

        final boolean isVisited() {
            return this.visited;
        }

        final void setVisited(boolean visited) {
            this.visited = true;
        }

        final MathTreeBuilder getParent() {
            return this.parent;
        }

        final MathTreeBuilder getNextSibling() {
            return this.nextSibling;
        }

        final void setNextSibling(MathTreeBuilder sibling) {
            this.nextSibling = sibling;
        }

        private boolean hasSavedIndex() {
            return this.savedIndex != -1;
        }

        /**
         * -1 when nothing has been saved, and otherwise how many children have arrived since the
         * saved index.
         */
        private int getSavedDistance() {
            return this.savedIndex != -1 ? this.childIndex - this.savedIndex : -1;
        }

        /**
         * Only mmultiscripts has a count: the saved distance when one exists, or childIndex - 1
         * for type 28, and -1 in every other case.
         */
        private int countScripts() {
            if (!"mmultiscripts".equals(this.elementName))
                return -1;
            if (this.hasSavedIndex())
                return this.getSavedDistance();
            if (this.mathObject.getProperties().getMathObjectType() == 28)
                return this.childIndex - 1;
            return -1;
        }

        /**
         * Wrapping needs a parent element other than mrow, mtr or mtd, target properties that are
         * not CharacterProperties, and either an inline target or a child that isWrappableNode
         * accepts.
         */
        private boolean shouldWrap(String parentElement, Node nodeChild) {
            OfficeMath lastChildMath = ObjectUtils.as(this.mathObject.getLastChild(), OfficeMath.class);
            boolean isInline = this.mathObject.getProperties().isInline();
            boolean isNullAllowedNode = isInline || isWrappableNode(nodeChild, lastChildMath);
            boolean isMathRowSkipped = !"mrow".equals(parentElement) && !"mtr".equals(parentElement) && !"mtd".equals(parentElement);
            return isMathRowSkipped
                    && !(this.mathObject.getProperties() instanceof CharacterProperties)
                    && isNullAllowedNode;
        }

        private static boolean isWrappableNode(Node nodeChild, OfficeMath lastMath) {
            // With no OfficeMath as the last child there is nothing to wrap into.
            if (lastMath == null) return false;
            boolean isLastChildEqScript = lastMath.getProperties().getMathObjectType() == 13;
            OfficeMath childMath = ObjectUtils.as(nodeChild, OfficeMath.class);
            boolean isNewChildMathRun = nodeChild instanceof Run
                    || childMath != null && childMath.getProperties().getMathObjectType() == 8;
            // Wrap only when the last child holds exactly one node and has math type 13,
            // and the new child is a run or a math object of type 8.
            return lastMath.getChildNodes(0, false).getCount() == 1
                    && isLastChildEqScript
                    && isNewChildMathRun;
        }

        /**
         * Decides whether the last child may take the new node. Types 2, 4, 22, 27, 28 and 29
         * always allow it, and type 23 allows it only for a character-property child not of type
         * 7.
         */
        private static boolean isMathContainer(int parentMathType, OfficeMath lastChildMath) {
            if (lastChildMath == null) return false;
            switch (parentMathType) {
                case 2:
                case 4:
                case 22:
                case 27:
                case 28:
                case 29:
                    return true;
                case 23:
                    return lastChildMath.getProperties() instanceof CharacterProperties
                            && lastChildMath.getProperties().getMathObjectType() != 7;
                default:
                    return false;
            }
        }

        /**
         * Even distances map to type 24 and odd ones to 25.
         */
        private static int scriptTypeForIndex(int scriptCount) {
            return scriptCount % 2 == 0
                    ? 24
                    : 25;
        }

        /**
         * mmultiscripts never counts as complete. msubsup and munderover need childIndex 3 or
         * more, mfenced to mroot need 2 or more, and mpadded and msqrt need more than 0. Any other
         * index is treated as complete.
         */
        private static boolean hasEnoughArgs(String elementName, int childIndex) {
            switch (SCRIPT_ELEMENTS.indexOf(elementName)) {
                case 0:
                    return false;
                case 1:
                case 2:
                    return childIndex >= 3;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    return childIndex >= 2;
                case 8:
                case 9:
                    return childIndex > 0;
                default:
                    return true;
            }
        }

        /**
         * The group type defaults to 8 and is adjusted by the target type and child index. For
         * example, target type 28 with childIndex 2 gives 25, while a type 19 target gets a
         * table-descriptor group instead.
         */
        private OfficeMath createMathGroup() {
            int type = 8;
            switch (this.mathObject.getProperties().getMathObjectType()) {
                case 10:
                    type = this.childIndex == 0 ? 12 : 11;
                    break;
                case 17:
                case 18:
                    if (this.childIndex == 1) type = 16;
                    break;
                case 19:
                    return new OfficeMath(this.document, new TableDescriptor());
                case 23:
                    if (this.childIndex == 1) type = 7;
                    break;
                case 26:
                    if (this.hasSavedIndex())
                        type = scriptTypeForIndex(this.getSavedDistance());
                    break;
                case 27:
                    if (this.childIndex == 1) type = 24;
                    break;
                case 28:
                    if (this.childIndex == 1)
                        type = 24;
                    else if (this.childIndex == 2)
                        type = 25;
                    break;
                case 29:
                    if (this.childIndex == 1) type = 25;
                    break;
                default:
                    type = 8;
                    break;
            }
            return new OfficeMath(this.document, new CharacterProperties(type));
        }

        /**
         * Same parent walk as the other ancestor searches, matching mtable.
         */
        private MathTreeBuilder findTableAncestor() {
            MathTreeBuilder p = this;
            while (p != null) {
                if ("mtable".equals(p.elementName)) return p;
                p = p.parent;
            }
            return p;
        }

        /**
         * Matches only a delimiter whose opening character equals the given one and whose closing
         * character is still 0.
         */
        final DelimiterProperties findFenceFor(char closeChar) {
            DelimiterProperties delimiter = ObjectUtils.as(
                    this.mathObject.getProperties(), DelimiterProperties.class);
            if (delimiter != null
                    && delimiter.getOpenChar() == CharUtils.toCode(closeChar)
                    && delimiter.getCloseChar() == 0)
                return delimiter;
            return null;
        }

    private void resetCellIndex() {
        this.columnIndex = 0;
    }

    /**
     * The cast assumes this builder's target carries EquationArrayProperties. With 2 columns, a
     * third cell raises the index to 3, which exceeds 2, so one column is added.
     */
    private void advanceCell() {
        ++this.columnIndex;
        EquationArrayProperties arrayProperties = (EquationArrayProperties) this.mathObject.getProperties();
        if (this.columnIndex > arrayProperties.getColumns().getCount()) {
            DefaultRun defaultRun = new DefaultRun();
            arrayProperties.getColumns().add(defaultRun, 1);
        }
    }

        /**
         * The message reaches the callback only when one is set, and otherwise the warning is
         * dropped.
         */
        private void reportWarning(int priority, String message) {
            if (this.warningCallback != null) {
                this.warningCallback.warning(new WarningInfo(
                        1, 20, message));
            }
        }
    }
