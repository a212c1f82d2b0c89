/*
 * Builds a navigation tree from a SourceNode tree and selects nodes from it along a multi-step
 * path. Each source child becomes three children here: an opening entry, the recursive node for
 * the child, and a closing entry. select walks a NodePath one level at a time. At each level an
 * axis gathers candidates through one of the collect methods, matches filters them by node type,
 * and selectBy keeps a window set by a start index, a step and a maximum count. Every node kept at
 * one level is the starting point for the next level. Position helpers count siblings of the same
 * node type, and the sibling helpers rely on the opening, node, closing layout.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.codesets.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;
import com.belvovio.redaction.internal.codesets.ms.System.StringHelper;
import java.util.Iterator;

class TreeNode extends NavigatorNode {
  public final TreeNode parentNode() {
    return (TreeNode)super.getParentNode();
  }

  /**
   * Filled only by the constructors; getChildNodes hands out a new list built from it.
   */
  private final GenericList<TreeNode> children;

  public final GenericList<TreeNode> children() {
    return this.children;
  }

  public final String getName() {
    // Returns the local part of the qualified name, or the empty string when the content has none.
    return getContent().getQualifiedName() != null ? getContent().getQualifiedName().getLocalName() : StringHelper.EMPTY;
  }

  /**
   * 1-based position among siblings of the same node type, counted from the first child; for
   * example, with child types [1, 3, 1, 3] the second type-3 child gets 2. A root returns 1, and a
   * node missing from its parent's list throws.
   */
  public final int getIndexFromStart() {
    if (this.parentNode() == null) return 1;
    int index = 0;
    for (int i = 0; i < this.parentNode().children().size(); i++) {
      TreeNode other = this.parentNode().children().getItem(i);
      if (other.getNodeType() == this.getNodeType()) {
        index++;
      }

      if (other == this) return index;
    }

    throw new InvalidOperationException("Invalid state of node. Node are not attached to parent");
  }

  /**
   * Same count as getIndexFromStart but from the last child backwards, so the last type-3 child in
   * [1, 3, 1, 3] gets 1.
   */
  public final int getIndexFromEnd() {
    if (this.parentNode() == null) return 1;
    int index = 0;
    for (int i = this.parentNode().children().size() - 1; i >= 0; i--) {
      TreeNode other = this.parentNode().children().getItem(i);
      if (other.getNodeType() == this.getNodeType()) {
        index++;
      }

      if (other == this) return index;
    }

    throw new InvalidOperationException("Invalid state of node. Node are not attached to parent");
  }

  public final boolean isLastChild() {
    if (this.parentNode() == null) return true;
    if (this.parentNode().children().size() == 0) return false;
    // Compared by reference, so only this exact node counts as the last child.
    return this.parentNode().children().getItem(this.parentNode().children().size() - 1) == this;
  }

  public final TreeNode previousSibling() {
    return (TreeNode)super.getPreviousSibling();
  }

  public final TreeNode nextSibling() {
    return (TreeNode)super.getNextSibling();
  }

  /**
   * A source node with n children produces 3n children here, built by recursion for each child's
   * own subtree; the iterator is disposed in the finally block when it is IDisposable.
   */
  public TreeNode(TreeNode parentNode, SourceNode node) {
    super(parentNode, node.getNodeData());
    this.children = new GenericList<>();
    Iterator item = node.getChildren().getItemsIterator();
    try {
      while (item.hasNext()) {
        SourceNode edge = (SourceNode) item.next();
        this.children.addItem(new TreeNode(this, edge.getOpeningData()));
        this.children.addItem(new TreeNode(this, edge));
        this.children.addItem(new TreeNode(this, edge.getClosingData()));
      }

    } finally {
      if (NumericHelper.isInstance(item, IDisposable.class)) {((IDisposable) item).dispose();}
    }

  }

  private TreeNode(TreeNode parentNode, NodeData knot) {
    super(parentNode, knot);
    this.children = new GenericList<>();
  }

  /**
   * Maps a kind code to the node types it accepts: 1 accepts any type, 3 accepts types 1 and 2,
   * and a code not listed accepts none.
   */
  public final boolean matches(int childNodeType, int axis) {
    switch (axis) {
      case 1: return true;
      case 2: return childNodeType == 3;
      case 3: return childNodeType == 1 || childNodeType == 2;
      case 6: return childNodeType == 2;
      case 7: return childNodeType == 1;
      case 8: return childNodeType == 5;
      case 9: return childNodeType == 4;
      case 10: return childNodeType == 6;
      default: return false;
    }
  }

  /**
   * Type 3 returns itself, type 5 its parent, type 6 its previous sibling, and any other type
   * null.
   */
  public final TreeNode findAncestorOrSelf() {
    if (this.getNodeType() == 3) {
      return this;
    } else if (this.getNodeType() == 5) {
      return this.parentNode();
    } else if (this.getNodeType() == 6) {
      return this.previousSibling();
    } else {
      return null;
    }

  }

  /**
   * For type 6 the result is the node two places later among the parent's children, for example
   * index 4 for a node at index 2 of 6 children; when that position does not exist, or the node is
   * last, the result is null.
   */
  public final TreeNode findFollowingSibling() {
    if (this.getNodeType() == 3) {
      return this;
    } else if (this.getNodeType() == 5) {
      return this.nextSibling();
    } else if (this.getNodeType() == 6) {
      if (this.parentNode() == null) return null;
      for (int i = 0; i < this.parentNode().children().size(); i++) {
        if (i == this.parentNode().children().size() - 1) continue; // Last node
        if (this.parentNode().children().getItem(i) == this) {
          if (this.parentNode().children().size() > i + 2) {
            return this.parentNode().children().getItem(i + 2);
          } else {
            return null;
          }

        }

      }

      return null;
    } else {
      return null;
    }

  }

  @Override
  protected GenericList<NavigatorNode> getChildNodes() {
    // The returned list is a new object, so adding to or removing from it leaves children
    // unchanged.
    GenericList<NavigatorNode> result = new GenericList<NavigatorNode>(this.children.size());
    Iterator item = this.children.getIterator();
    try {
      while (item.hasNext()) {
        result.addItem((TreeNode) item.next());
      }

    } finally {
      if (NumericHelper.isInstance(item, IDisposable.class)) {((IDisposable) item).dispose();}
    }

    return result;
  }

  public final GenericList<TreeNode> select(NodePath xAxisIndex, boolean axisIncludeSelf) {
    // Starts at level 0 and carries each level's results into the following levels.
    return this.selectAtDepth(xAxisIndex, axisIncludeSelf, 0, true);
  }

  /**
   * An empty axis list gives an empty result. Each per-level setting comes from a list in the
   * path, and when that list is shorter than the level a default is used: kind 1, no count limit,
   * start index 1, step 1, and the axisIncludeSelf argument.
   */
  public final GenericList<TreeNode> selectAtDepth(NodePath path, boolean axisIncludeSelf, int depth, boolean includeDescendants) {
    if (path.getAxes().size() == 0) {
      return new GenericList<TreeNode>();
    }

    int axis = path.getNodeKinds().size() > 0 && depth < path.getNodeKinds().size() ? path.getNodeKinds().getItem(depth) : 1;
    // A kind of 0 is treated as 1, which accepts any node type.
    if (axis == 0) {axis = 1;}

    int maxCount = path.getMaxCounts().size() > depth ? path.getMaxCounts().getItem(depth) : Integer.MAX_VALUE;
    // A maximum count of 0 means no limit.
    if (maxCount == 0) {maxCount = Integer.MAX_VALUE;}

    int endIndex = path.getStartIndexes().size() > depth ? path.getStartIndexes().getItem(depth) : 1;
    int dir = path.getSteps().size() > depth ? path.getSteps().getItem(depth) : 1;
    // A level's flag can only narrow axisIncludeSelf: both must be true for includeSelf to be
    // true.
    boolean includeSelf = path.getIncludeSelfFlags().size() > depth
      ? path.getIncludeSelfFlags().getItem(depth) && axisIncludeSelf
      : axisIncludeSelf;

    GenericList<TreeNode> result = this.selectBy(path.getAxes().getItem(depth), axis, maxCount, endIndex, dir, includeSelf);

    // While levels remain, each node found here runs the next level, and the results are appended
    // in the order of the nodes found here.
    if (depth + 1 != path.getAxes().size() && includeDescendants) {
      GenericList<TreeNode> r = new GenericList<>();
      Iterator item = result.getIterator();
      try {
        while (item.hasNext()) {
          r.addRange(((TreeNode) item.next()).selectAtDepth(path, axisIncludeSelf, depth + 1, includeDescendants));
        }
      } finally {
        if (NumericHelper.isInstance(item, IDisposable.class)) {((IDisposable) item).dispose();}
      }
      return r;
    } else {
      return result;
    }
  }

  /**
   * Gathers candidates with the collect method chosen by axisType, an unknown type giving an empty
   * list, and then trims them to a window.
   */
  private GenericList<TreeNode> selectBy(int axisType, int qnameNodeKind, int maxCount, int endIndex, int dir, boolean includeSelf) {
    GenericList<TreeNode> directed = new GenericList<>();

    switch (axisType) {
      case 1: {
        this.collectParents(directed, qnameNodeKind);
        break;
      }

      case 2: {
        this.collectSelf(directed, qnameNodeKind);
        break;
      }

      case 3: {
        this.collectChildren(directed, qnameNodeKind);
        break;
      }

      case 4: {
        this.collectDescendants(directed, qnameNodeKind, includeSelf);
        break;
      }

      case 5: {
        this.collectSelfAndDescendants(directed, qnameNodeKind, includeSelf);
        break;
      }

      case 6: {
        this.collectFollowingDescendants(directed, qnameNodeKind, includeSelf);
        break;
      }

      case 7: {
        this.collectSiblingsDescendants(directed, qnameNodeKind, includeSelf);
        break;
      }

      case 8: {
        this.collectParent(directed, qnameNodeKind);
        break;
      }

      case 9: {
        this.collectPrecedingSiblings(directed, qnameNodeKind, includeSelf);
        break;
      }

      case 10: {
        this.collectPrecedingMatching(directed, qnameNodeKind);
        break;
      }

      case 11: {
        this.collectRoot(directed, qnameNodeKind);
        break;
      }

      case 12: {
        this.collectSelfIfMatch(directed, qnameNodeKind, includeSelf);
        break;
      }
    }

    if (maxCount == 0 && endIndex == 1 && dir == 1) return directed;
    else {
      GenericList<TreeNode> filtered = new GenericList<>();

      // No limit becomes the candidate count so that the loop bounds below stay finite.
      if (maxCount == Integer.MAX_VALUE) {
        maxCount = directed.size();
      }

      if (dir == 0) {dir = 1;}

      // preceding axes and negative values are taken from the end
      if (axisType != 9 && axisType != 10 && dir >= 0 && endIndex >= 0) {
        if (dir <= 0) {dir = 1;}
        if (endIndex <= 0) {endIndex = 1;}

        for (int j = endIndex - 1; j < directed.size() && j < maxCount + (endIndex - 1); j += dir) {
          if (j < directed.size()) {
            filtered.addItem(directed.getItem(j));
          }
        }

      } else {
        // Backward window: used for axes 9 and 10 or for a negative step or start, with both made
        // positive; for example, with 5 candidates, start 2, step 1 and max 2 it takes indices 3
        // and then 2.
        if (dir < 0) {dir = -dir;}
        if (endIndex < 0) {endIndex = -endIndex;}

        int i = 0;
        for (int k = directed.size() - 1 - (endIndex - 1); k >= 0 && i < maxCount; k -= dir) {
          if (k < directed.size()) {
            filtered.addItem(directed.getItem(k));
            i++;
          }
        }

      }

      return filtered;
    }

  }

  /**
   * Ancestors are added nearest first, up to and including the root.
   */
  private void collectParents(GenericList<TreeNode> tree, int nodeKind) {
    TreeNode current = this.parentNode();
    while (current != null) {
      if (this.matches(current.getNodeType(), nodeKind)) {
        tree.addItem(current);
      }

      current = current.parentNode();
    }

  }

  private void collectSelf(GenericList<TreeNode> tree, int nodeKind) {
    // Ancestors are added only when this node matches; otherwise nothing is added.
    if (this.matches(this.getNodeType(), nodeKind)) {
      tree.addItem(this);
      this.collectParents(tree, nodeKind);
    }

  }

  private void collectChildren(GenericList<TreeNode> tree, int nodeKind) {
    Iterator item = this.children().getIterator();
    try {
      while (item.hasNext()) {
        TreeNode child = (TreeNode) item.next();
        if (this.matches(child.getNodeType(), nodeKind)) {
          tree.addItem(child);
        }

      }

    } finally {
      if (NumericHelper.isInstance(item, IDisposable.class)) {((IDisposable) item).dispose();}
    }

  }

  /**
   * Depth-first, each child before its own subtree, with every child filtered by isMatchAt.
   */
  private void collectDescendants(GenericList<TreeNode> tree, int nodeKind, boolean axisIncludeSelf) {
    for (int i = 0; i < this.children().size(); i++) {
      TreeNode child = this.children().getItem(i);
      if (this.isMatchAt(child, nodeKind, i, this.children().size(), axisIncludeSelf)) {
        tree.addItem(child);
      }

      child.collectDescendants(tree, nodeKind, axisIncludeSelf);
    }

  }

  private void collectSelfAndDescendants(GenericList<TreeNode> tree, int nodeKind, boolean axisIncludeSelf) {
    if (this.matches(this.getNodeType(), nodeKind)) {
      tree.addItem(this);
    }

    this.collectDescendants(tree, nodeKind, axisIncludeSelf);
  }

  /**
   * Each later sibling is added if it matches, followed by its matching descendants, in child
   * order.
   */
  private void collectFollowingDescendants(GenericList<TreeNode> tree, int nodeKind, boolean axisIncludeSelf) {
    if (this.parentNode() != null) {
      boolean passed = false;
      Iterator item = this.parentNode().children().getIterator();
      try {
        while (item.hasNext()) {
          TreeNode following = (TreeNode) item.next();
          if (passed) {
            following.collectSelfAndDescendants(tree, nodeKind, axisIncludeSelf);
          } else if (following == this) {
            passed = true;
          }

        }

      } finally {
        if (NumericHelper.isInstance(item, IDisposable.class)) {((IDisposable) item).dispose();}
      }

    }

  }

  /**
   * Adds only the matching siblings after this node, without descending into them.
   */
  private void collectSiblingsDescendants(GenericList<TreeNode> tree, int nodeKind, boolean axisIncludeSelf) {
    if (this.parentNode() != null) {
      boolean passed = false;
      for (int i = 0; i < this.parentNode().children().size(); i++) {
        TreeNode following = this.parentNode().children().getItem(i);
        if (passed) {
          if (this.isMatchAt(following, nodeKind, i, this.parentNode().children().size(), axisIncludeSelf)) {
            tree.addItem(following);
          }

        } else if (following == this) {
          passed = true;
        }

      }

    }

  }

  private void collectParent(GenericList<TreeNode> tree, int nodeKind) {
    if (this.parentNode() != null && this.matches(this.parentNode().getNodeType(), nodeKind)) {
      tree.addItem(this.parentNode());
    }

  }

  /**
   * Siblings before this node, with their subtrees, in child order; the scan stops at this node.
   */
  private void collectPrecedingSiblings(GenericList<TreeNode> tree, int nodeKind, boolean axisIncludeSelf) {
    if (this.parentNode() != null) {
      Iterator item = this.parentNode().children().getIterator();
      try {
        while (item.hasNext()) {
          TreeNode preceding = (TreeNode) item.next();
          if (preceding == this) break;
          preceding.collectSelfAndDescendants(tree, nodeKind, axisIncludeSelf);
        }

      } finally {
        if (NumericHelper.isInstance(item, IDisposable.class)) {((IDisposable) item).dispose();}
      }
    }

  }

  /**
   * Preceding siblings only, without their subtrees.
   */
  private void collectPrecedingMatching(GenericList<TreeNode> tree, int nodeKind) {
    if (this.parentNode() != null) {
      Iterator item = this.parentNode().children().getIterator();
      try {
        while (item.hasNext()) {
          TreeNode preceding = (TreeNode) item.next();
          if (preceding == this) break;
          if (this.matches(preceding.getNodeType(), nodeKind)) {
            tree.addItem(preceding);
          }

        }

      } finally {
        if (NumericHelper.isInstance(item, IDisposable.class)) {((IDisposable) item).dispose();}
      }
    }

  }

  /**
   * Climbs to the topmost node and adds it only if its type matches.
   */
  private void collectRoot(GenericList<TreeNode> tree, int nodeKind) {
    TreeNode current = this;
    while (current.parentNode() != null)
      current = current.parentNode();

    if (this.matches(current.getNodeType(), nodeKind)) {
      tree.addItem(current);
    }

  }

  private void collectSelfIfMatch(GenericList<TreeNode> tree, int nodeKind, boolean axisIncludeSelf) {
    if (this.matches(this.getNodeType(), nodeKind)) {
      tree.addItem(this);
    }

  }

  // With axisIncludeSelf set, a trailing node of type 6 is skipped
  private boolean isMatchAt(TreeNode treeNode, int nodeKind, int currentIndex, int totalLength, boolean axisIncludeSelf) {
    // A node counts as last only when it is in the final position and has node type 6.
    boolean isLast = currentIndex == totalLength - 1 && treeNode.getNodeType() == 6;
    return this.matches(treeNode.getNodeType(), nodeKind) && (!axisIncludeSelf || !isLast);
  }

  @Override
  public NavigatorNode getParentNode() {
    // Returns the same parent as parentNode, so NavigatorNode callers see the typed parent.
    return this.parentNode();
  }

}
