/*
 * Groups a document's tracked revisions into RevisionGroup objects, each holding a run of nodes
 * that share one revision or one set of revised properties. The constructor runs a fixed series of
 * passes: styles, delete runs, insert runs, paired range markers, property changes for three
 * attribute kinds, tables, then shapes and footnotes. Every pass appends to one list, so group
 * order follows pass order. The walking passes move through leaves in document order with
 * getFirstLeaf and getNextNode; a collect method takes a whole run and returns the node where the
 * walk resumes. Keys met in each run are mapped to their group in groupsByKey.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.zzXTc;
import com.belvovio.redaction.internal.chart.axis.internal.zzXvK;
import com.belvovio.redaction.internal.chart.axis.internal.zzZLc;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class RevisionGroupCollection implements Iterable<RevisionGroup> {
  /**
   * Each id here is checked one by one with zzZb8 in hasSameRevisionProps, on top of the bulk
   * comparison over comparedPropertyIds, which also contains these ids.
   */
  private static int[] revisionPropertyIds = new int[] {
    810,
    815,
    820,
    825,
    830,
    835,
    840};
  /**
   * Ids passed to zzY4S when two normalized attribute sets are compared in hasSameRevisionProps.
   */
  private static int[] comparedPropertyIds = new int[] {
    30,
    40,
    250,
    260,
    270,
    350,
    810,
    815,
    820,
    825,
    830,
    835,
    840,
    1580
  };
  /**
   * Filled only by registerKeys; null keys are skipped, and a key met again is remapped to the
   * later group.
   */
  private LinkedHashMap<zzY84, RevisionGroup> groupsByKey =
    new LinkedHashMap<zzY84, RevisionGroup>();
  /**
   * Public indexing through get and getCount follows this list, so the order of passes in the
   * constructor fixes each group's index.
   */
  private ArrayList<RevisionGroup> groups = new ArrayList<RevisionGroup>();

  /**
   * Style groups come first, one per style whose hasRevisions is true.
   */
  RevisionGroupCollection(DocumentBase doc) {
    for (Style style : doc.getStyles()) {
      if (style.hasRevisions()) {
        RevisionGroup group = new RevisionGroup(style);
        zzXvK.zzls(this.groups, group);
      }
    }

    // 1 selects delete revisions, 0 insert revisions
    collectRevisions(doc, 1);
    collectRevisions(doc, 0);
    // Range markers are matched across the whole document, since this walk passes a null root.
    collectRangeRevisions(doc);
    // The kinds 21, 8 and 2 select which attribute collection getRevisionAttributes reads; any
    // other kind makes it throw IllegalStateException.
    collectParagraphPropertyRevisions(doc, 21);
    collectParagraphPropertyRevisions(doc, 8);
    collectParagraphPropertyRevisions(doc, 2);
    collectTableRevisions(doc);
    collectShapeAndFootnoteRevisions(doc);
  }

  @Override
  public final Iterator<RevisionGroup> iterator() {
    // Exposes the list's own iterator, so calling remove on it changes the collection.
    return groups.iterator();
  }

  public final RevisionGroup get(int index) {
    return groups.get(index);
  }

  public final int getCount() {
    return groups.size();
  }

  /**
   * The walk ends when getNextNode climbs back to node or returns null. A leaf carrying a revision
   * of the wanted type starts a run, and the loop resumes at the node collectRevisionRange
   * returns, so no leaf is grouped twice by one pass.
   */
  private void collectRevisions(Node node, int revisionType) {
    Node current = getFirstLeaf(node, node);
    while ((current != null) && (current != node)) {
      zzHx revisable;
      if ((revisable = zzZLc.zzls(current, zzHx.class)) != null) {
        zzXnq revision;
        current = ((revision = getRevisionOf(revisable, revisionType)) != null) ?
          collectRevisionRange(current, node, revision) :
          getNextNode(current, node);
      } 
      else {
        current = getNextNode(current, node);
      }
    }
  }

  private void collectRangeRevisions(DocumentBase base) {
    Node current = getFirstLeaf(base, base);
    while (current != null) {
      if ((current.getNodeType() == 13) || (current.getNodeType() == 15)) {
        // The returned node lies past the matching end marker when a group was made, otherwise
        // just after the start marker.
        current = collectBlockRevisions((zzXwQ) current);
      } 
      else {
        current = getNextNode(current, null);
      }
    }
  }

  private void collectShapeAndFootnoteRevisions(DocumentBase base) {
    ArrayList groupShapes = base.getChildNodes(17, true).zzZu9();
    for (GroupShape groupShape : (ArrayList<GroupShape>) groupShapes) {
      // Only shapes with no ShapeBase ancestor are walked; nested ones are reached inside their
      // top-level shape's walk.
      if (getTopLevelShape(groupShape) == groupShape) {
        collectRevisions(groupShape, 0);
        collectRevisions(groupShape, 1);
      }
    }

    ArrayList shapes = base.getChildNodes(18, true).zzZu9();
    for (Shape shape : (ArrayList<Shape>) shapes) {
      // Inserts are collected only when zzYcm holds and deletes only when zzWq holds, each on the
      // object zzYYH returns.
      if (shape.zzWxD() && (getTopLevelShape(shape) == shape)) {
        if (shape.zzYYH().zzYcm()) {
          collectRevisions(shape, 0);
        }
        if (shape.zzYYH().zzWq()) {
          collectRevisions(shape, 1);
        }
      }
    }

    ArrayList footnotes = base.getChildNodes(20, true).zzZu9();
    for (Footnote footnote : (ArrayList<Footnote>) footnotes) {
      collectRevisions(footnote, 0);
      collectRevisions(footnote, 1);
      // Footnotes get kinds 21 and 8 but not the section kind 2.
      collectParagraphPropertyRevisions(footnote, 21);
      collectParagraphPropertyRevisions(footnote, 8);
    }
  }

  private void collectParagraphPropertyRevisions(Node node, int revisionType) {
    Node current = getFirstLeaf(node, node);
    WordAttrCollection props;
    while ((current != null) && (current != node)) {
      // zzXEm must also be true, so an attribute collection that exists but fails that check does
      // not start a run.
      if (((props = getRevisionAttributes(current, revisionType)) != null) && props.zzXEm()) {
        Node nextOfRevision = collectRevisedNodes(current, node, props.zzZiq(), revisionType);
        current = nextOfRevision;
      } 
      else {
        Node prev = current;
        current = getNextNode(current, node);
      }
    }
  }

  private void collectTableRevisions(DocumentBase base) {
    Iterator iterator = base.getChildNodes(5, true).iterator();
    while (iterator.hasNext()) {
      Table tbl = (Table) iterator.next();
      ArrayList keys;
      // One group per table holding only the table node, with the first key as its context, while
      // every row and cell key is mapped to it.
      if ((keys = collectTableKeys(tbl)).size() > 0) {
        ArrayList arrayList;
        zzXvK.zzls(arrayList = new ArrayList(), (Object) tbl);
        RevisionGroup group = new RevisionGroup(
          arrayList, (zzYZv) keys.get(0));
        zzXvK.zzls(groups, group);
        registerKeys(keys, group);
      }
    }
  }

  private static ArrayList<zzY84> collectTableKeys(Table table) {
    ArrayList keys = new ArrayList();
    Iterator rows = table.getRows().iterator();
    while (rows.hasNext()) {
      Row row = (Row) rows.next();
      // Row keys need a non-empty zzfh collection, whereas cell keys only need to be non-null.
      if ((row.zzY0s().zzZiq() != null) &&
        (row.zzY0s().zzZiq().zzfh().getCount() > 0)) {
        zzXvK.zzls(keys, row.zzY0s().zzZiq());
      }

      Iterator cells = row.getCells().iterator();
      while (cells.hasNext()) {
        Cell cell = (Cell) cells.next();
        if (cell.zzm7().zzZiq() != null) {
          zzXvK.zzls(keys, cell.zzm7().zzZiq());
        }
      }
    }
    return keys;
  }

  private static WordAttrCollection getRevisionAttributes(Node node, int attributesKind) {
    zzXDA inline;
    switch (attributesKind) {
      case 21: 
        // Kind 21 prefers zzXDA nodes and falls back to type 8 nodes, which the code casts to
        // Paragraph.
        if ((inline = zzZLc.zzls(node, zzXDA.class)) != null) {
          return inline.getRunPr_IInline();
        }
        if (node.getNodeType() == 8) {
          return ((Paragraph) node).zzZcm();
        }
        return null;
      case 8: 
        if (node.getNodeType() == 8) {
          return ((Paragraph) node).zzY5j();
        }
        return null;
      case 2: 
        if (node.getNodeType() == 2) {
          return ((Section) node).zzYZt();
        }
        return null;
    }
    throw new IllegalStateException();
  }

  /**
   * Takes leaves from current onward into one group. firstRevision always matches the starting
   * leaf, so the list is never empty. Null revisions are added to nodeKeys but dropped later by
   * registerKeys.
   */
  private Node collectRevisionRange(Node current, Node container, zzXnq firstRevision) {
    ArrayList nodes = new ArrayList();
    int currentType = 0;
    boolean expecteThreeType = false;
    CompositeNode story = null;
    ArrayList nodeKeys = new ArrayList();
    while ((current != null) && (current != container)) {
      zzHx revisable;
      zzXnq revision;
      if ((revisable = zzZLc.zzls(current, zzHx.class)) != null) {
        revision = getRevisionOf(revisable, firstRevision.getType());
        zzXvK.zzls(nodeKeys, revision);
        boolean isMoveTo;
        // Once a matching zzXDA leaf follows a type 6 leaf, the flag stays set until the next type
        // 6 leaf. Every leaf up to that point is taken whatever its revision, so the run spans it.
        // Example: with the leaf sequence type 6, zzXDA (matching), other (non-matching), type 6,
        // the walk takes all four.
        if ((!(isMoveTo = ((revision != null) && isSameRevision(revision, firstRevision)))) && !expecteThreeType) {
          break;
        }
        if (current.getNodeType() == 6) {
          currentType = 1;
          expecteThreeType = false;
        } else if (currentType != 0) {
          currentType = 0;
          expecteThreeType = current instanceof zzXDA;
        }

        zzXvK.zzls(nodes, (Node) current);
        story = current.getAncestor(Story.class);

      }
      CompositeNode parent;
      // The run also stops where the next node's Story ancestor has a different node type from
      // that of the last leaf taken.
      if (((parent = (current = getNextNode(current, container)).getAncestor(Story.class)) != null) && (story != null) &&
        (parent.getNodeType() != story.getNodeType())) {
        break;
      }
    }

    RevisionGroup group = new RevisionGroup(nodes, firstRevision);
    zzXvK.zzls(groups, group);
    registerKeys(nodeKeys, group);
    return current;
  }

  private static ShapeBase getTopLevelShape(ShapeBase shape) {
    ShapeBase parent;
    // Climbs parents while they are ShapeBase, so the result is the outermost shape of a nesting
    // chain.
    while ((parent = zzZLc.zzls(shape.getParentNode(),
      ShapeBase.class)) != null) {
      shape = parent;
    }

    return shape;
  }

  private Node collectRevisedNodes(Node node, Node container, zzYZv context, int revisionType) {
    ArrayList nodes = new ArrayList();
    ArrayList nodeKeys = new ArrayList();

    WordAttrCollection props;

    while ((node != null) && (node != container)) {
      if ((props = getRevisionAttributes(node, revisionType)) != null) {
        // A node without attributes of this kind is passed over without ending the run; one whose
        // attributes fail zzXEm or differ from context ends it.
        if ((!props.zzXEm()) || (!hasSameRevisionProps(context, props.zzZiq()))) {
          break;
        }

        zzXvK.zzls(nodes, (Node) node);
        zzXvK.zzls(nodeKeys, props.zzZiq());
      }

      Node prev = node;
      node = getNextNode(node, container);
      // The run also stops after crossing out of the type 6 ancestor (or node) of the previous
      // node into another type 6 ancestor, unless zzZLc.zzZ0c accepts the pair.
      if (isParagraphBoundary(prev, node)) {
        break;
      }
    }

    // For kind 8, a set 1120 flag replaces the context with merged properties built from the first
    // node. That node is a Paragraph, because kind 8 only yields attributes for type 8 nodes. The
    // author and the zzYD0 value are kept.
    if ((revisionType == 8) &&
      context.zzfh().zzZb8(1120)) {
      context = new zzYZv(createMergedParagraphProps(
        (Paragraph) nodes.get(0)),
        context.getAuthor(), context.zzYD0());
    }

    RevisionGroup group = new RevisionGroup(nodes, context);
    zzXvK.zzls(groups, group);
    registerKeys(nodeKeys, group);
    return node;
  }

  private static boolean isParagraphBoundary(Node node0, Node node1) {
    if ((node0 == null) || (node1 == null)) {
      return false;
    }
    Node paraMark;
    if ((paraMark = node0.getNodeType() == 6 ? node0 : (node0.getAncestor(6))) == null) {
      return false;
    }
    if (node1.getNodeType() == 6) {
      return false;
    }
    CompositeNode paragraph;
    if (((paragraph = node1.getAncestor(6)) != null) &&
      (!zzZLc.zzZ0c(paraMark, paragraph))) {
      return true;
    }

    return false;
  }

  private Node collectBlockRevisions(zzXwQ block) {
    ArrayList nodes = new ArrayList();
    boolean isMoveFrom;
    // Start type 13 pairs with end type 14 and start type 15 with end type 16; the end must also
    // carry the same id.
    int endType = (isMoveFrom = block.getNodeType() == 13) ? 14 : 16;

    Node node = block;
    for (node = getNextNode(block, null); (node != null) &&
      ((node.getNodeType() != endType) ||
      ((zzwN) node).getId() != block.getId());
      node = getNextNode(node, null)) {
      boolean isRevision = false;
      if ((node instanceof zzZOX)) {
        zzZOX r;
        isRevision = (((r = zzZLc.zzls(node,
          zzZOX.class)).getMoveFromRevision() != null) || (r.getMoveToRevision() != null) ||
          ((node instanceof Paragraph)));
      }

      zzHx revisable;
      if ((!isRevision) && (node instanceof zzHx)) {
        isRevision = (((revisable = zzZLc.zzls(node, zzHx.class))
          .getDeleteRevision() != null) ||
          (revisable.getInsertRevision() != null));
      }

      if (isRevision) {
        zzXvK.zzls(nodes, node);
      }
    }

    zzVVo revision;
    // A missing end marker or an empty list creates no group. Type 13 starts produce revision type
    // 0, type 15 starts produce 1.
    if ((node != null) && (nodes.size() > 0)) {
      revision = new zzVVo(isMoveFrom ?
        0 : 1, block.getAuthor(), block.zz40());
      zzXvK.zzls(groups, new RevisionGroup(nodes, revision, block.getName()));
      return getNextNode(node, null);
    }

    return getNextNode(block, null);
  }

  private static zzXnq getRevisionOf(zzHx revisable, int revisionType) {
    zzXnq revision;
    // Type 1 reads the delete revision and any other value reads the insert revision.
    if (!((revision = revisionType == 1
      ?
      revisable.getDeleteRevision() : revisable.getInsertRevision()) == null)) {
      return revision;
    }

    // A cell with no revision of its own inherits the one on its parent row.
    if ((revisable instanceof Cell)) {
      return getRevisionOf(((Cell) revisable).getParentRow(), revisionType);
    }

    return revision;
  }

  private static zzXTJ createMergedParagraphProps(Paragraph paragraph) {
    // zzZer results for 0 and 128 are merged into one set, and those for 18 and 146 into a second
    // set. The first set is then merged into the second.
    zzXTJ bag1 = paragraph.zzZer(0);
    bag1.zzY4S(paragraph.zzZer(128));

    zzXTJ bag2 = paragraph.zzZer(18);
    bag2.zzY4S(paragraph.zzZer(146));
    bag2.zzY4S(bag1);

    // When zzY8J holds, attribute 1160 is dropped if zzZF1 is 0, and 1170 is dropped if zzZYz is
    // 0.
    if (bag2.zzY8J()) {
      if (bag2.zzZF1() == 0) {
        bag2.remove(1160);
      }

      if (bag2.zzZYz() == 0) {
        bag2.remove(1170);
      }
    }
    return bag2;
  }

  private static boolean hasSameRevisionProps(zzYZv thisLeaf, zzYZv other) {
    if (!zzXTc.zzZcE(
      thisLeaf.getAuthor(), other.getAuthor())) {
      return false;
    }

    WordAttrCollection attrs0;
    WordAttrCollection attrs1;
    attrs0 = normalizeAttributes(thisLeaf.zzfh());
    attrs1 = normalizeAttributes(other.zzfh());
    if (!attrs0.zzY4S(attrs1, comparedPropertyIds)) {
      return false;
    }

    for (int id : revisionPropertyIds) {
      if (attrs0.zzZb8(id) != attrs1.zzZb8(id)) {
        return false;
      }
    }

    return true;
  }

  private static WordAttrCollection normalizeAttributes(WordAttrCollection attrs) {
    // Only when 160 and 500 are both present and 500 equals the empty string is 500 removed, from
    // the object zzWUu returns, before comparison.
    if (attrs.zzWR(160) &&
      (attrs.zzWR(500)) &&
      ("".equals((String) attrs.get(500)))) {
      WordAttrCollection attrs1;
      (attrs1 = (WordAttrCollection) attrs.zzWUu()).remove(500);
      attrs = attrs1;
    }
    return attrs;
  }

  private static boolean isSameRevision(zzXnq revision0, zzXnq revision1) {
    if ((revision0.getType() == revision1.getType()) &&
      (zzXTc.zzZcE(revision0.getAuthor(), revision1.getAuthor()))) {
      return true;
    }
    return false;
  }

  /**
   * With no later non-skippable sibling it returns the parent, so composite nodes are visited
   * after their children. A composite sibling is entered down to its first leaf.
   */
  private static Node getNextNode(Node node, Node rootNode) {
    Node next;
    for (next = node.getNextSibling(); (next != null) && (isSkippable(next)); next = next.getNextSibling()) {
    }
    if (next == null) {
      return node.getParentNode();
    }
    if (next.isComposite()) {
      next = getFirstLeaf(next, rootNode);
    }

    return next;
  }

  private static boolean isSkippable(Node node) {
    switch (node.getNodeType()) {
      case 9:
      case 10:
      case 19:
      case 33:
      case 34:
        return true;
    }
    return false;
  }

  /**
   * Descent stops at type 17 and type 20 nodes other than the root and returns them unopened.
   * Group shapes and footnotes are therefore not entered by the main walks;
   * collectShapeAndFootnoteRevisions handles them.
   */
  private static Node getFirstLeaf(Node node, Node rootNode) {
    do {
      if ((node.getNodeType() == 17) && (node != rootNode)) {
        break;
      }
      if ((node.getNodeType() == 20) && (node != rootNode)) {
        return node;
      }

      if ((node.isComposite()) && (((CompositeNode) node).hasChildNodes())) {
        node = ((CompositeNode) node).getFirstChild();
      } else
        return node;
    } while (true);
    return node;
  }

  private void registerKeys(ArrayList<zzY84> keys, RevisionGroup group) {
    for (zzY84 key : keys) {
      if (key != null) {
        groupsByKey.put(key, group);
      }
    }
  }
}
