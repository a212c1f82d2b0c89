/*
 * Queues layout nodes and, when processed, reorders this pass's edges, sorts them into categorized
 * arrays, and writes computed attribute values into the nodes each edge selects. addNode only
 * queues and attaches a node. process must first call buildConstraints, which rewrites getEdges()
 * in a new order and fills the arrays, before it walks the queued nodes, applying every edge and
 * then any LayoutHook extension. computeValue takes a value from an edge's constant, from the
 * node's own width or height, or recursively from a matching edge on the parent node. The four
 * array getters return null until buildConstraints has run.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemCollection;
import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemMap;
import com.belvovio.redaction.internal.codesets.internal.lang.Operators;
import com.belvovio.redaction.internal.codesets.internal.model.LayoutContext;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;
import com.belvovio.redaction.internal.codesets.ms.System.NamedPredicate;
import com.belvovio.redaction.internal.codesets.ms.System.Strings;

import java.util.Iterator;

class LayoutConstraintsNode extends LayoutPass {
    /**
     * Nodes queued by addNode, visited by process in insertion order; nothing in this class
     * removes them, so a later process call visits them again.
     */
    private ItemList<LayoutNode> pendingNodes = new ItemList<LayoutNode>();
    /**
     * Edges with index 1, relation 1 and a from-kind other than 21, in rebuilt edge order; null
     * before buildConstraints.
     */
    private LayoutEdge[] selfFromSelfConstraints;
    public final LayoutEdge[] getSelfFromSelfConstraints()
    {
        return selfFromSelfConstraints;
    }

    /**
     * Edges with index 1, a relation other than 1 and a from-kind other than 21, in rebuilt edge
     * order.
     */
    private LayoutEdge[] selfFromChildrenConstraints;
    public final LayoutEdge[] getSelfFromChildrenConstraints()
    {
        return selfFromChildrenConstraints;
    }

    /**
     * Edges whose index is not 1 and whose from-kind is not 21; together with the two self arrays
     * this covers every edge whose from-kind is not 21, with no overlap.
     */
    private LayoutEdge[] forChildrenConstraints;
    public final LayoutEdge[] getForChildrenConstraints()
    {
        return forChildrenConstraints;
    }

    /**
     * Operator-2 edges, captured in the edge order that existed before buildConstraints cleared
     * and refilled the edge list.
     */
    private LayoutEdge[] equalizerConstraints;
    public final LayoutEdge[] getEqualizerConstraints()
    {
        return equalizerConstraints;
    }

    public LayoutConstraintsNode(LayoutContext context) {
    }

    @Override
    public void addNode(LayoutNode node, NodeOptions options) {
        // The node is queued before it is attached, so it is already in pendingNodes when attach
        // runs.
        pendingNodes.addItem(node);
        node.attach(this);
    }

    @Override
    protected void process() {
        // Runs first so that getEdges() is in its rebuilt order and the categorized arrays are
        // filled before any value is written.
        buildConstraints();

        Iterator iterator = pendingNodes.getItemIterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                applyConstraints(node);

                // The hook runs after every edge has been applied to this node, so it sees the
                // values just written; nodes without a LayoutHook extension are left as they are.
                LayoutHook hook = Operators.tryCast(node.getExtension(), LayoutHook.class);
                if (hook != null) {
                    hook.apply(node);
                }
            }
        } finally {
            // The iterator is disposed even when applying a constraint throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Edges are applied in the current edge order, so a later edge can overwrite a value written
     * by an earlier one, subject to the keep rule below.
     */
    private void applyConstraints(LayoutNode node) {
        Iterator iterator = getEdges().getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutEdge edge = (LayoutEdge) iterator.next();
                ItemList<LayoutNode> nodes = edge.selectNodes(node);

                // Edges that select no nodes are skipped before any value is computed.
                if (nodes.size() <= 0) {
                    continue;
                }

                // A constant edge (from-kind 21) with a zero constant is skipped unless its
                // operator is 1, so only operator 1 can write a constant zero.
                if (edge.getFromKind() == 21 && edge.getConstant() == 0.0 && edge.getOperator() != 1) {
                    continue;
                }

                boolean isAppliable = true;

                // On dimension attributes only operators 1 and 2 write values; on other attributes
                // any operator passes this check.
                if (LayoutMath.isDimensionKind(edge.getAttr())) {
                    isAppliable = edge.getOperator() == 1 || edge.getOperator() == 2;
                }

                if (!isAppliable) {
                    continue;
                }

                // The value is computed once per edge from the node passed in, not from each
                // target, so every selected node receives the same number.
                double value = computeValue(edge, node);

                Iterator targetIterator = nodes.getItemIterator();
                try {
                    while (targetIterator.hasNext()) {
                        LayoutNode targetNode = (LayoutNode) targetIterator.next();
                        double oldValue = targetNode.getAttrValue(edge.getAttr());
                        // A nonzero existing value is kept when it already equals the new one or
                        // when the edge has index 1, so index-1 edges only fill zero attributes.
                        // Example: old 5, new 7, index 2 writes 7; with index 1 the 5 stays; an
                        // old 0 is always overwritten.
                        if (oldValue != 0.0 && (oldValue == value || edge.getIndex() == 1)) {
                            continue;
                        }

                        targetNode.setAttrValue(edge.getAttr(), value);
                    }
                } finally {
                    if (Operators.is(targetIterator, Disposable.class)) {
                        ((Disposable) targetIterator).dispose();
                    }
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Three cases: from-kind 21 returns the edge's constant; relation 1 reads the node's own size;
     * any other relation looks for a fixing edge on the parent and otherwise falls back to the
     * node's height or to 0.
     */
    private double computeValue(LayoutEdge edge, LayoutNode node) {
        double value = 0;

        if (edge.getFromKind() == 21) {
            value = edge.getConstant();
        } else if (edge.getRelation() == 1) {
            // Index 1 selects width and any other index selects height, measured for the edge's
            // from-kind and multiplied by the node's scale for this edge.
            value = scaleByDimension(node, edge.getFromKind(), edge.getIndex(), node.getScale(edge));
        } else {
            // A fixing edge must be another parent edge whose attribute equals this edge's
            // from-kind, whose index equals this edge's relation, whose target name equals this
            // edge's target tag, whose group equals the alt group, and whose operator is 1 or 2;
            // the first match wins.
            LayoutEdge fixEdge = null;

            // Without a parent there is no fixing edge, so only the dimension fallback can produce
            // a nonzero value.
            if (node.getParent() != null) {
                Iterator iterator = node.getParent().getEdges().getIterator();
                try {
                    while (iterator.hasNext()) {
                        LayoutEdge anotherEdge = (LayoutEdge) iterator.next();
                        if (anotherEdge == edge) {
                            continue;
                        }

                        if (anotherEdge.getAttr() != edge.getFromKind()) {
                            continue;
                        }

                        if (anotherEdge.getIndex() != edge.getRelation()) {
                            continue;
                        }

                        if (!Strings.areEqual(anotherEdge.getTargetName(), edge.getTargetTag())) {
                            continue;
                        }

                        if (anotherEdge.getGroup() != edge.getAltGroup() ||
                                (anotherEdge.getOperator() != 2 &&
                                        anotherEdge.getOperator() != 1))
                        {
                            continue;
                        }

                        fixEdge = anotherEdge;
                        break;
                    }
                } finally {
                    if (Operators.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            if (fixEdge != null) {
                // The fixing edge is evaluated against the same node, then scaled by this edge's
                // scale. Example: a fixing constant edge of 10 with scale 0.5 gives 5.
                value = computeValue(fixEdge, node) * node.getScale(edge);
            } else if (LayoutMath.isDimensionKind(edge.getFromKind())){
                value = scaleByDimension(node, edge.getFromKind(), 2, node.getScale(edge));
            }
        }

        return value;
    }

    private double scaleByDimension(LayoutNode node, int layoutKind, int index, double scale) {
        // Example: width 200 with index 1 and scale 0.25 gives 50; index 2 or any other value
        // would use the height instead.
        return (index == 1
                ? node.getWidth(layoutKind)
                : node.getHeight(layoutKind)) * scale;
    }

    /**
     * Matches are returned in the edge list's current order, so the result depends on whether the
     * list has been rebuilt yet.
     */
    private ItemList<LayoutEdge> filterConstraints(ConstraintFilter predicate) {
        ItemList<LayoutEdge> result = new ItemList<LayoutEdge>();

        Iterator iterator = getEdges().getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutEdge constraint = (LayoutEdge) iterator.next();
                if (predicate.matches(constraint)) {
                    result.addItem(constraint);
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Builds one ordered list (the local that shadows the field), re-adds it as the pass's edges,
     * and derives the categorized arrays. Order: from-kind 21 edges, index-1 edges, index-2 and
     * index-3 edges grouped by target, then every remaining edge.
     */
    private void buildConstraints() {
        ItemList<LayoutEdge> equalizerConstraints = new ItemList<LayoutEdge>();
        ItemList<LayoutEdge> regularConstraints = new ItemList<LayoutEdge>();

        Iterator iterator = getEdges().getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutEdge constraint = (LayoutEdge) iterator.next();
                // From-kind 21 edges go to the front in their original order and take no part in
                // priority grouping.
                if (constraint.getFromKind() == 21) {
                    equalizerConstraints.addItem(constraint);
                } else {
                    regularConstraints.addItem(constraint);
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Regular edges are grouped by index; index 1 is sorted with relation-1 edges first, and
        // indices 2 and 3 are additionally ordered by target.
        ItemMap<Integer, ItemList<LayoutEdge>> groups = groupByPriority(regularConstraints);
        if (groups.containsKey(1)) {
            ItemList<LayoutEdge> constraints = groups.get(1);
            addSortedConstraints(groups.get(1), equalizerConstraints);
        }

        // Sources from the service come before the owner's children; this order decides in which
        // order target groups are appended.
        ItemList<ConstraintSource> constraintSources = getService(ConstraintSource.class).toItemList();
        constraintSources.addAll((getOwner().getChildren()).toItemList());

        if (groups.containsKey(2)) {
            addGroupedConstraints(groups.get(2), constraintSources, equalizerConstraints);
        }

        if (groups.containsKey(3)) {
            addGroupedConstraints(groups.get(3), constraintSources, equalizerConstraints);
        }

        // Edges not placed yet, such as indices other than 1 to 3 or targets that no source names,
        // are appended in original order; the contains check keeps each edge once.
        if (equalizerConstraints.size() < getEdges().count()) {
            Iterator edgeIterator = getEdges().getIterator();
            try {
                while (edgeIterator.hasNext()) {
                    LayoutEdge constraint = (LayoutEdge) edgeIterator.next();
                    if (!equalizerConstraints.contains(constraint)) {
                        equalizerConstraints.addItem(constraint);
                    }
                }
            } finally {
                if (Operators.is(edgeIterator, Disposable.class)) {
                    ((Disposable) edgeIterator).dispose();
                }
            }
        }

        // This filter runs before the edge list is cleared, so it sees the original order rather
        // than the rebuilt one.
        this.equalizerConstraints = filterConstraints(new ConstraintFilter() {
            @Override
            public String getName() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.EqualizersPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }

            @Override
            public boolean matches(LayoutEdge value) {
                return isEqualizer(value);
            }
        }).toArray(new LayoutEdge[0]);

        // The edge list is emptied and refilled in the computed order, keeping operator-4 edges
        // only when the check below finds no twin.
        getEdges().clear();

        // An operator-4 edge is dropped when a matching operator-3 edge on a dimension exists.
        Iterator orderedIterator = equalizerConstraints.getItemIterator();
        try {
            while (orderedIterator.hasNext()) {
                LayoutEdge constraint = (LayoutEdge) orderedIterator.next();
                // Because the attribute must match, a dropped operator-4 edge is itself on a
                // dimension; the pairwise search is quadratic in the number of edges.
                if (constraint.getOperator() == 4) {
                    boolean exists = false;

                    Iterator anotherIterator = equalizerConstraints.getItemIterator();
                    try {
                        while (anotherIterator.hasNext()) {
                            LayoutEdge another = (LayoutEdge) anotherIterator.next();
                            if (another == constraint) {
                                continue;
                            }

                            if (another.getOperator() != 3) {
                                continue;
                            }

                            if (!LayoutMath.isDimensionKind(another.getAttr())) {
                                continue;
                            }

                            if (!Strings.areEqual(another.getTargetName(), constraint.getTargetName())) {
                                continue;
                            }

                            if (another.getIndex() != constraint.getIndex()) {
                                continue;
                            }

                            if (another.getAttr() != constraint.getAttr()) {
                                continue;
                            }

                            if (!Strings.areEqual(another.getTargetTag(), constraint.getTargetTag())) {
                                continue;
                            }

                            if (another.getFromKind() != constraint.getFromKind()) {
                                continue;
                            }

                            if (another.getGroup() != constraint.getGroup()) {
                                continue;
                            }

                            exists = true;
                            break;
                        }
                    } finally {
                        if (Operators.is(anotherIterator, Disposable.class)) {
                            ((Disposable) anotherIterator).dispose();
                        }
                    }

                    if (!exists) {
                        getEdges().addEdge(constraint);
                    }
                } else {
                    getEdges().addEdge(constraint);
                }
            }
        } finally {
            if (Operators.is(orderedIterator, Disposable.class)) {
                ((Disposable) orderedIterator).dispose();
            }
        }

        // These three filters run after the rebuild, so they follow the new order and omit any
        // operator-4 edges dropped above.
        forChildrenConstraints = filterConstraints(new ConstraintFilter() {
            @Override
            public String getName() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForChildrenPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }

            @Override
            public boolean matches(LayoutEdge value) {
                return isForChildren(value);
            }
        }).toArray(new LayoutEdge[0]);

        selfFromChildrenConstraints = filterConstraints(new ConstraintFilter() {
            @Override
            public String getName() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromChildrenPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }

            @Override
            public boolean matches(LayoutEdge value) {
                return isSelfFromChildren(value);
            }
        }).toArray(new LayoutEdge[0]);

        selfFromSelfConstraints = filterConstraints(new ConstraintFilter() {
            @Override
            public String getName() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromSelfPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }

            @Override
            public boolean matches(LayoutEdge value) {
                return isSelfFromSelf(value);
            }
        }).toArray(new LayoutEdge[0]);
    }

    /**
     * Relation-1 edges are appended before all others; each part is ordered by the list's own
     * sort, and newList is appended to, not replaced.
     */
    private static void addSortedConstraints(ItemCollection<LayoutEdge> originals, ItemList<LayoutEdge> newList) {
        ItemList<LayoutEdge> selfEdges = new ItemList<LayoutEdge>();
        ItemList<LayoutEdge> otherEdges = new ItemList<LayoutEdge>();

        Iterator iterator = originals.getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutEdge edge = (LayoutEdge) iterator.next();
                if (edge.getRelation() == 1) {
                    selfEdges.addItem(edge);
                } else {
                    otherEdges.addItem(edge);
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        selfEdges.sort();
        otherEdges.sort();

        newList.addAll(selfEdges);
        newList.addAll(otherEdges);
    }

    /**
     * The default-name target group goes first, then groups in source order; each group is removed
     * once added, so a key named by two sources is added once, and targets no source names are
     * left for the fill-in step in buildConstraints.
     */
    private static void addGroupedConstraints(ItemCollection<LayoutEdge> originals, ItemCollection<ConstraintSource> constraintSources, ItemList<LayoutEdge> newList) {
        ItemMap<String, ItemList<LayoutEdge>> groupsByTarget = groupByTarget(originals);

        if (groupsByTarget.containsKey(Strings.DEFAULT_NAME)) {
            addSortedConstraints(groupsByTarget.get(Strings.DEFAULT_NAME), newList);
            groupsByTarget.remove(Strings.DEFAULT_NAME);
        }

        Iterator iterator = constraintSources.getIterator();
        try {
            while (iterator.hasNext()) {
                ConstraintSource constraintSource = (ConstraintSource) iterator.next();
                if (groupsByTarget.containsKey(constraintSource.getKey())) {
                    addSortedConstraints(groupsByTarget.get(constraintSource.getKey()), newList);
                    groupsByTarget.remove(constraintSource.getKey());
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Keys are edge indices; each list keeps the edges in input order.
     */
    private static ItemMap<Integer, ItemList<LayoutEdge>> groupByPriority(ItemCollection<LayoutEdge> collection) {
        ItemMap<Integer, ItemList<LayoutEdge>> groups = new ItemMap<Integer, ItemList<LayoutEdge>>();

        Iterator iterator = collection.getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutEdge edge = (LayoutEdge) iterator.next();
                ItemList<LayoutEdge> group;

                if (!groups.containsKey(edge.getIndex())) {
                    group = new ItemList<LayoutEdge>();
                    groups.put(edge.getIndex(), group);
                } else {
                    group = groups.get(edge.getIndex());
                }

                group.addItem(edge);
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return groups;
    }

    /**
     * Keys are target names; each list keeps the edges in input order.
     */
    private static ItemMap<String, ItemList<LayoutEdge>> groupByTarget(ItemCollection<LayoutEdge> collection) {
        ItemMap<String, ItemList<LayoutEdge>> groups = new ItemMap<String, ItemList<LayoutEdge>>();

        Iterator iterator = collection.getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutEdge edge = (LayoutEdge) iterator.next();
                ItemList<LayoutEdge> group;
                if (!groups.containsKey(edge.getTargetName())) {
                    group = new ItemList<LayoutEdge>();
                    groups.put(edge.getTargetName(), group);
                } else {
                    group = groups.get(edge.getTargetName());
                }

                group.addItem(edge);
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return groups;
    }

    /**
     * Edges that set the node itself from its own size.
     */
    private static boolean isSelfFromSelf(LayoutEdge value) {
        return value.getIndex() == 1 &&
                value.getRelation() == 1 && value.getFromKind() != 21;
    }

    /**
     * Same index as isSelfFromSelf, with the relation excluded instead of required.
     */
    private static boolean isSelfFromChildren(LayoutEdge value) {
        return value.getIndex() == 1 &&
                value.getRelation() != 1 && value.getFromKind() != 21;
    }

    /**
     * Any index other than 1, regardless of relation.
     */
    private static boolean isForChildren(LayoutEdge value) {
        return value.getIndex() != 1 && value.getFromKind() != 21;
    }

    /**
     * Tests only the operator, so an equalizer edge may also match one of the other categories.
     */
    private static boolean isEqualizer(LayoutEdge value) {
        return value.getOperator() == 2;
    }

    /**
     * A NamedPredicate with a typed match method; each anonymous subclass in buildConstraints
     * supplies its name and test.
     */
    private static abstract class ConstraintFilter extends NamedPredicate {
        public abstract boolean matches(LayoutEdge value);
    }
}
