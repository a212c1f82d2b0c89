/*
 * Builds the covering artwork for redaction areas. fillRedactedAreas groups targets by z-order and
 * merges each group's shape. It then marks lower-z candidates from the spatial index that end up
 * more than 80% covered, rebuilding their pages with buildPage and nesting them into the target's
 * form through insertSubgroups. drawEdgeShadows works separately on single-rectangle targets: it
 * queries a fresh index for same-colored neighbours along each edge and adds small filled strips
 * over the seams into a new form on the canvas. Coverage and the redacted flag are stored on each
 * candidate, so they carry over from one target group to the next.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.redactionhelpers;

import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.drawing.Color;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.drawing.GradientPaint;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.drawing.GradientStop;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.drawing.Matrix;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.drawing.Paint;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.drawing.SolidFill;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.drawing.Transform;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.Annotation;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.Canvas;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.Form;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.GroupNode;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.GroupSubtype;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.Page;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.RectShape;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.foundation.rendering.RenderNode;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.geometry.Rectangle2;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.geometry.Region;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.geometry.Vertex;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.util.ItemList;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.filters.RectFilter;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.lang.TypeChecks;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.settings.RenderSettings;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.filtering.FilterFactory;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.ms.System.IntConverter;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.shaded.engine.pd.internal.ms.System.Collections.Generic.Dictionary2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static; the only per-call state lives in the targets, candidates and index
 * passed in.
 */
public class RedactionAnnotations {
  
  /**
   * Orders targets by descending z-order, so the topmost target is visited first; equal z-orders
   * compare as 0.
   */
  private static class OrderComparator implements Comparator {
    public int compareByZOrder(RedactionTarget left, RedactionTarget right) {
      if (left.getZOrder() == right.getZOrder()) return 0;
      return (left.getZOrder() > right.getZOrder() ? -1 : 1);
    }
  
    @Override
    public int compare(Object x, Object y) {
      return compareByZOrder(((RedactionTarget) x), ((RedactionTarget) y));
    }
  }
  
  /**
   * Writes the solid color into color[0], or leaves Color.DEFAULT there, and reports whether a
   * solid color was found. When the annotation has a fill, the fill's result replaces whatever the
   * stroke paint gave, so the stroke is used only when there is no fill.
   */
  private static boolean tryGetColor(Annotation ann, Color[] color) {
    color[0] = Color.DEFAULT;
    SolidFill solid = null;
    if (ann.getStroke() != null && ann.getStroke().getPaint() != null) solid = TypeChecks.tryCast(ann.getStroke().getPaint(), SolidFill.class);
    if (ann.getFill() != null) solid = TypeChecks.tryCast(ann.getFill(), SolidFill.class);
    if (solid != null) {
      color[0] = solid.getColor();
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Two annotations match only if both yield a solid color and those colors are equal; if either
   * has no solid paint the answer is false.
   */
  private static boolean hasSameColor(Annotation a1, Annotation a2) {
    Color[] c = new Color[] {null};
    boolean f1 = !tryGetColor(a1, c);
    Color c1 = c[0];
    if (f1) return false;
    Color[] c4 = new Color[] {null};
    boolean f2 = !tryGetColor(a2, c4);
    Color c2 = c4[0];
    if (f2) return false;
    return c1.equals(c2);
  }
  
  /**
   * Only targets whose shape reduces to exactly one rectangle are indexed and get strips;
   * multi-rectangle targets are ignored.
   */
  public static void drawEdgeShadows(Canvas canvas, ArrayList2<RedactionTarget> targets) {
    SpatialIndex graph = new SpatialIndex();
    ArrayList2<SpatialIndex.Entry> all = new ArrayList2<SpatialIndex.Entry>();
    Iterator targetIterator = targets.getEnumerator();
    while (targetIterator.hasNext()) {
      RedactionTarget t = (RedactionTarget) targetIterator.next();
      Rectangle2[] r = t.getShape().getRects(new RectFilter());
      if (r.length == 1) all.addItem(new SpatialIndex.Entry(r[0].copy(), t));
    }
    // The index must be built from the full list before any edge is queried, because each query
    // looks for neighbours among all targets.
    graph.build(all);
    Form hitTest = new Form();
    // The strip form is attached to the canvas before it is filled, and every strip from all four
    // edges goes into it.
    canvas.addChild(hitTest);
    Iterator entryIterator = all.getEnumerator();
    while (entryIterator.hasNext()) {
      SpatialIndex.Entry e = (SpatialIndex.Entry) entryIterator.next();
      RedactionTarget r = TypeChecks.tryCast(e.getValue(), RedactionTarget.class);
      if (r == null) continue;
      Rectangle2 rc = e.getBounds().copy();
      {
        // For a top edge with rc = (10, 20, 50 wide), the check area is y 19.9 to 21.9, the
        // neighbour strip y 19 to 20, the own-side strip y 20.5 to 21.5, and the drawn band x
        // 10.25 to 59.75, y 19.5 to 21.
        float ew = 0.1f;
        drawEdgeStrip(
            hitTest, graph, r, true,
            new Rectangle2(rc.getLeft(), rc.getTop() - ew, rc.getWidth(), 2.0f),
            new Rectangle2(rc.getLeft(), rc.getTop() - 1f, rc.getWidth(), 1f),
            new Rectangle2(rc.getLeft(), rc.getTop()+0.5f, rc.getWidth(), 1f),
            Rectangle2.fromLTRB(rc.getLeft() + 0.25f, rc.getTop() - 0.5f, rc.getRight() - 0.25f, rc.getTop() + 1f).copy(),
            Color.TOP_EDGE);
        // Bottom edge: the check band sits just inside the bottom, the neighbour strip just below
        // it and the own-side strip just above it.
        drawEdgeStrip(
            hitTest, graph, r, true,
            new Rectangle2(rc.getLeft(), rc.getBottom() - 2f + ew, rc.getWidth(), 2.0f),
            new Rectangle2(rc.getLeft(), rc.getBottom(), rc.getWidth(), 1f),
            new Rectangle2(rc.getLeft(), rc.getBottom() - 0.5f - 1f, rc.getWidth(), 1f),
            Rectangle2.fromLTRB(rc.getLeft() + 0.25f, rc.getBottom() - 1.0f, rc.getRight() - 0.25f, rc.getBottom() + 0.5f).copy(),
            Color.BOTTOM_EDGE);
        // Left and right edges pass hor = false, so stripRect keeps the strip's horizontal extent
        // and clips its vertical extent to the neighbour.
        drawEdgeStrip(
            hitTest, graph, r, false,
            new Rectangle2(rc.getLeft() - ew, rc.getTop(), 2.0f, rc.getHeight()),
            new Rectangle2(rc.getLeft() - 1, rc.getTop(), 1f, rc.getHeight()),
            new Rectangle2(rc.getLeft() + 0.5f, rc.getTop(), 1f, rc.getHeight()),
            Rectangle2.fromLTRB(rc.getLeft() - 0.5f, rc.getTop() + 0.25f, rc.getLeft() + 1, rc.getBottom() - 0.25f).copy(),
            Color.LEFT_EDGE);
        drawEdgeStrip(
            hitTest, graph, r, false,
            new Rectangle2(rc.getRight()- 2f + ew, rc.getTop(), 2.0f, rc.getHeight()),
            new Rectangle2(rc.getRight(), rc.getTop(), 1f, rc.getHeight()),
            new Rectangle2(rc.getRight() - 0.5f - 1f, rc.getTop(), 1f, rc.getHeight()),
            Rectangle2.fromLTRB(rc.getRight() - 1, rc.getTop() + 0.25f, rc.getRight() + 0.5f, rc.getBottom() - 0.25f).copy(),
            Color.RIGHT_EDGE);
      }
    }
  }
  
  /**
   * For one edge of target, finds indexed neighbours touching checkWhite and, for each qualifying
   * neighbour, adds a filled RectShape in the target's fill over the overlap band. Neighbours are
   * visited from the highest z-order down.
   */
  private static void drawEdgeStrip(
      Canvas canvas, SpatialIndex graph, RedactionTarget target, boolean hor ,
      Rectangle2 checkWhite, Rectangle2 stripSize, Rectangle2 stripPosition, Rectangle2 intersectSize, Color cl) {
    Rectangle2 r = target.getShape().getRects(new RectFilter())[0].copy();
    // The width test applies to both directions; the height test only to horizontal edges. A
    // target under 2 units in either tested size draws nothing.
    if ((hor && r.getHeight() < 2) || r.getWidth() < 2f) return;
    ItemList results = new ItemList();
    graph.query(checkWhite.copy(), results);
    results.sort(new OrderComparator());
    for (RedactionTarget other : (Iterable<RedactionTarget>) results) { 
      // Skips the target itself, and any other target with the same z-order.
      if (other.getZOrder() == target.getZOrder()) continue;
      // Stops at the first neighbour with a different or non-solid color, so lower neighbours
      // behind it are never considered.
      if (!hasSameColor(target.getAnnotation(), other.getAnnotation())) break;
      Rectangle2 r2 = other.getShape().getRects(new RectFilter())[0].copy();
      if ((hor && r2.getHeight() < 2) || r2.getWidth() < 2f) continue;
      Rectangle2 checkRect = stripRect(hor, stripSize.copy(), r2.copy()).copy();
      // The neighbour must cover the strip just outside the target's edge, sampled with the looser
      // 5-of-16 rule.
      if (stripSize.isEmpty() || !other.isMostlyCovered(checkRect.copy(), true)) continue;
      Rectangle2 backgroundRect = stripRect(hor, stripPosition.copy(), r.copy()).copy();
      // If the neighbour also covers the strip just inside the target, the neighbour overlaps the
      // target rather than meeting it edge to edge, and no strip is drawn.
      if (!backgroundRect.isEmpty() && other.isMostlyCovered(backgroundRect.copy(), false)) continue;
      Rectangle2 ability = stripRect(hor, intersectSize.copy(), r2.copy()).copy();
      // Bands under 4 square units are dropped; for a top edge the band is 1.5 tall, so the
      // overlap must be about 2.7 wide.
      if (ability.isEmpty() || ability.getHeight() * ability.getWidth() < 4f) continue;
      RectShape strip = new RectShape();
      strip.setRect(ability.copy());
      strip.setFilled(true);
      Annotation stripAnnot = new Annotation();
      stripAnnot.addChild(strip);
      // The cast assumes the target's fill is a SolidFill; hasSameColor has already required a
      // solid color from the fill or the stroke.
      stripAnnot.setFill((SolidFill) target.getAnnotation().getFill());
      canvas.addChild(stripAnnot);
    }
  }
  
  /**
   * Clips the strip along one axis only. For hor with stripSize x 10 to 60, y 19 to 20 and a
   * neighbour spanning x 30 to 90, the result is x 30 to 60, y 19 to 20: the strip's own thickness
   * is kept.
   */
  private static Rectangle2 stripRect(boolean hor, Rectangle2 stripSize, Rectangle2 stripPosition) {
    Rectangle2 r = Rectangle2.intersect((stripSize.copy()), (stripPosition.copy())).copy();
    return (hor ? Rectangle2.fromLTRB(r.getLeft(), stripSize.getTop(), r.getRight(), stripSize.getBottom()).copy() : Rectangle2.fromLTRB(stripSize.getLeft(), r.getTop(), stripSize.getRight(), r.getBottom()).copy());
  }

  /**
   * Candidates from graph that are already redacted, or whose z-order is not below the target's,
   * are left alone. A candidate is redacted once more than 80% of its bounds is covered.
   */
  public static void fillRedactedAreas(SpatialIndex graph, ArrayList2<RedactionTarget> targets) {
    Map<String, ItemList> cache = new HashMap<String, ItemList>();
    Map<Integer, ItemList> groups = new HashMap<Integer, ItemList>();
    Iterator targetIterator = targets.getEnumerator();
    while (targetIterator.hasNext()) {
      RedactionTarget t = (RedactionTarget) targetIterator.next();
      // Targets sharing a z-order form one group; HashMap gives no defined order over the groups.
      if (!groups.containsKey(t.getZOrder())) groups.put(t.getZOrder(), new ItemList());
      groups.get(t.getZOrder()).add(t);
    }
    for (ItemList targetGroup : groups.values()) {
      if (targetGroup.isEmpty()) continue;
      RedactionTarget target = (RedactionTarget) targetGroup.get(0);
      // The first target of the group supplies the annotation, fill rule and form for the whole
      // group.
      if (target.getAnnotation().getChildCount() == 0) continue;
      SolidFill solid =
        TypeChecks.tryCast(target.getAnnotation().getFill(), SolidFill.class);
      // Groups with a semi-transparent solid fill, or drawn inside a mask or transparency group,
      // cover nothing.
      if ((solid != null && solid.getColor().getAlpha() != 255) || hasMaskGroup(target.getAnnotation())) continue;
      Region region = target.getShape().copy();
      int fmode = target.getAnnotation().getFillRule();
      if (targetGroup.size() > 1) {
        for (int i = 1; i < targetGroup.size(); i++) {
          // Fill rule 0 combines the group's shapes with xor, so overlapping parts cancel; any
          // other value uses union.
          if (fmode == 0) {
            region.xor(((RedactionTarget) targetGroup.get(i)).getShape());
          } else {
            region.union(((RedactionTarget) targetGroup.get(i)).getShape());
          }
        }
      }
      
      // With a clip present, rectangles are filtered through the annotation's transform instead of
      // the plain rectangle filter.
      Rectangle2[] parts = region.getRects(target.getAnnotation().getClip() != null ? FilterFactory.fromTransform(target.getAnnotation().getTransform()) : new RectFilter());
      Dictionary2 subGrid = new Dictionary2();
      for (Rectangle2 part : parts) {        
        // Query results are cached by the rectangle's string form, so identical rectangles from
        // different groups share one index query.
        String key = part.toString();
        ItemList cached;
        if (!cache.containsKey(key)) {
          cached = new ItemList();
          graph.query(part.copy(), cached);
          cache.put(key, cached);
        } else {
          cached = cache.get(key);
        }
        
        for (RedactionCandidate c : (Iterable<RedactionCandidate>) cached) {
          if (c.isRedacted() || target.getZOrder() <= c.getZOrder()) continue;
          Rectangle2 cut = Rectangle2.intersect((part.copy()), c.getBounds().copy()).copy();
          // A cut is skipped only when both its width and its height are non-positive.
          if (cut.getWidth() <= 0 && cut.getHeight() <= 0) continue;
          // coverage is accumulated in ten-times coordinates
          Rectangle2.fromLTRB(cut.getLeft()*10, cut.getTop()*10, cut.getRight()*10, cut.getBottom()*10).copyTo(cut);
          c.getCoveredRegion().addRect(cut.copy());
          // Example: bounds 10 by 10, and a cut of 9 by 10 becomes 90 by 100 once scaled. That
          // gives 9000 / (100 × 100) = 0.9, which is above 0.8, so the candidate is redacted.
          if (coverageRatio(c) <= 0.8f) continue;
          Object[] arrList = new Object[] {null};
          // subGrid maps a candidate z-order to the page forms built for it; a list is created on
          // the first hit for that z-order.
          boolean f = !subGrid.tryGetValue(c.getZOrder(), arrList);
          ArrayList2<Form> subList = (ArrayList2<Form>) arrList[0];
          if (f) {
            subList = new ArrayList2<Form>();
            subGrid.addItem(c.getZOrder(), subList);
          }
          subList.addItem(RedactionAnnotations.buildPage(c.getSource().getPage(), c.getZOrder()));
          c.setRedacted(true);
          // Redaction mode 0 also hides the candidate; other modes only mark it.
          if (RenderSettings.getInstance().getOptions().getRedactionMode() == 0) {
            c.hide();
          }
        }
      }
      
      // Targets without a form, or groups that redacted nothing, leave the tree unchanged.
      if (target.getForm() != null && subGrid.size() != 0) {
        insertSubgroups(target.getForm(), subGrid);
      }
    }
  }
  
  /**
   * Moves the form's first child into a new sub form that takes over the form's transform, clip
   * and id, and clears those three on the outer form. It appends every collected candidate page
   * and then the sub form. Children other than the first stay in front of the appended forms.
   */
  private static void insertSubgroups(Form targetForm, Dictionary2<Integer, ArrayList2<Form>> subGroup) {
    RenderNode lastNode = targetForm.getChild(0);
    targetForm.removeChild(lastNode);
    Form sub = new Form();
    sub.setTransform(targetForm.getTransform());
    sub.setClip(targetForm.getClip());
    sub.setId(targetForm.getId());
    sub.addChild(lastNode);
    targetForm.setTransform((Transform) null);
    targetForm.setClip(null);
    targetForm.setId(StringUtils.EMPTY);
    Iterator keys = subGroup.getKeys().getEnumerator();
    while (keys.hasNext()) {
      Iterator forms = subGroup.getItem((Integer) keys.next()).getEnumerator();
      while (forms.hasNext()) {
        targetForm.addChild((Form) forms.next());
      }
    }
    targetForm.addChild(sub);
  }
  
  /**
   * Uses the page's own transform.
   */
  public static Form buildPage(Page pgdata, int idStart) {
    return buildPage(pgdata, idStart, pgdata.getTransform());
  }
  /**
   * Creates a form carrying the page's clip, resources, bbox and id, with a copy of trans (or a
   * new transform if trans is null) translated by the page bounds' bottom and by the page height
   * minus M11. The annotation tree built from the page content is flattened into one annotation
   * with id idStart.
   */
  public static Form buildPage(Page pgdata, int idStart, Transform trans) {
    Form p = new Form();
    Annotation pageAnnotation = Annotation.create(
        pgdata.getContent(), pgdata.getMatrix(), pgdata.getStyle(), null);
    p.setClip(pgdata.getClip());
    p.setTransform(trans == null ? new Transform() : trans.copy());
    p.getTransform().translate(pgdata.getBounds().getBottom(), pgdata.getPageRect().getHeight() - pgdata.getMatrix().getM11(), 0);
    p.setResources(pgdata.getResources());
    p.setBBox(pgdata.getBBox());
    p.setId(pgdata.getId());
    Annotation wrap = new Annotation();
    for (int i = 0; i < pageAnnotation.getChildCount(); i++) {
      Annotation annot = (Annotation) pageAnnotation.getChild(i);
      // Each child's transform is applied to its geometry and then removed, so the wrap carries no
      // per-child transform.
      annot.applyTransform(annot.getTransform());
      annot.setTransform((Transform) null);
      for (int j = 0; j < annot.getChildCount(); j++) {
        // Every grandchild is cast to RectShape, so the content must produce only rectangle shapes
        // at that level.
        wrap.addChild((RectShape) annot.getChild(j));
      }
    }

    wrap.setId(String.valueOf(idStart));
    wrap.setFill(pageAnnotation.getFill());
    wrap.setStroke(pageAnnotation.getStroke());
    if (pageAnnotation.getStroke() != null) {
      // The stroke width is multiplied by M11 / 20480.
      wrap.getStroke().setWidth(wrap.getStroke().getWidth() * pgdata.getMatrix().getM11() / 20480.0F);
    }
    p.addChild((RenderNode) wrap);
    return p;
  }

  /**
   * Like buildPage, but each top-level annotation is kept separately with its own id. idStart is a
   * shared counter: it is incremented before each use, so starting at 5 with two children gives
   * ids "6" and "7" and leaves 7 in idStart[0].
   */
  public static Form buildPageWithIds(Page pgdata, int[] idStart, Transform trans) {
    Matrix pageMatrix;
    // When M11 is below 0.001 it is multiplied by 10000 and the caller's trans is scaled by
    // 1/10000 in place. For example, 0.0005 becomes 5.
    if (pgdata.getMatrix().getM11() < 0.001) {
      int MUL = 10000;
      pageMatrix = new Matrix(pgdata.getMatrix().getM11() * MUL, pgdata.getMatrix().getM12(), pgdata.getMatrix().getM21(), pgdata.getMatrix().getM22());
      trans.scale(1.0f / MUL, 1.0f / MUL);
    } else pageMatrix = pgdata.getMatrix();
    Form p = new Form();
    Annotation pageAnnotation = Annotation.create(
        pgdata.getContent(), pageMatrix, pgdata.getStyle(), null);
    p.setClip(pgdata.getClip());
    p.setTransform(trans == null ? new Transform() : trans.copy());
    p.getTransform().translate(pgdata.getBounds().getBottom(), pgdata.getPageRect().getHeight() - pageMatrix.getM11(), 0);
    p.setResources(pgdata.getResources());
    p.setBBox(pgdata.getBBox());
    p.setId(pgdata.getId());
    for (int i = 0; i < pageAnnotation.getChildCount(); i++) {
      idStart[0]++;
      Annotation annot = (Annotation) pageAnnotation.getChild(i);
      annot.applyTransform(annot.getTransform());
      annot.setTransform((Transform) null);
      annot.setId(IntConverter.toString(idStart[0]));
      // Every child gets the page annotation's fill and stroke.
      annot.setFill(pageAnnotation.getFill());
      annot.setStroke(pageAnnotation.getStroke());
      if (annot.getStroke() != null && i == 0) {
        // Same M11 / 20480 stroke scaling, using the possibly enlarged M11. The stroke object is
        // shared by all children, so it is scaled only once.
        annot.getStroke().setWidth(annot.getStroke().getWidth() * (pageMatrix.getM11() / 20480.0F));
      }
      p.addChild((RenderNode)annot);
    }
    return p;
  }
  
  // Covered rects are stored scaled by 10, so their area is divided by 100.
  private static float coverageRatio(RedactionCandidate c) {
    // The sum counts each rectangle returned for the covered region.
    float sum = 0;
    for (Rectangle2 r : c.getCoveredRegion().getRects(new RectFilter())) {
      sum += r.getWidth() * r.getHeight();
    }
    return sum / (c.getBounds().getWidth() * c.getBounds().getHeight() * 100f);
  }
  
  /**
   * Pairs a z-order with its shape and annotation; form is null unless the four-argument
   * constructor supplies one, and only fillRedactedAreas reads it.
   */
  public static class RedactionTarget {
    private int zOrder;
    public int getZOrder() {return zOrder;}

    private Region shape;
    public Region getShape() {return shape;}
    private Annotation annotation;
    public Annotation getAnnotation() {return annotation;}
    private Form form;
    public Form getForm() {return form;}
  
    public RedactionTarget(int zOrder, Region shape, Annotation annotation) {
      this(zOrder, shape, annotation, null);
    }
    public RedactionTarget(int zOrder, Region shape, Annotation annotation, Form form) {
      this.zOrder = zOrder;
      this.shape = shape;
      this.annotation = annotation;
      this.form = form;
    }

    // Samples 16 points along the rectangle's border; the center must be inside unless wholeCovered.
    public boolean isMostlyCovered(Rectangle2 rect, boolean wholeCovered) {
      if (rect.isEmpty())  return false;
      // The strict mode needs 9 of the 16 sampled points inside and requires the center inside
      // first; wholeCovered needs only 5 of 16 and never tests the center.
      int pass = 0, points = wholeCovered ? 5 : 9;
      Vertex inner = new Vertex(rect.getX() + rect.getWidth() / 2f, rect.getY() + rect.getHeight() / 2f);
      if (!wholeCovered && !getShape().contains(inner.copy())) {
        return false;
      } else {
        // This branch runs whenever the method did not return above, so the top-left location
        // point is always one of the 16 samples.
        if (getShape().contains(rect.getLocation().copy())) pass++;
      }

      if (getShape().contains(new Vertex(rect.getX() + 0.25f * rect.getWidth(), rect.getTop()))) pass++;
      if (getShape().contains(new Vertex(rect.getX() + 0.5f * rect.getWidth(), rect.getTop()))) pass++;
      if (getShape().contains(new Vertex(rect.getX() + 0.75f * rect.getWidth(), rect.getTop()))) pass++;
      if (getShape().contains(new Vertex(rect.getRight(), rect.getTop()))) pass++;
      if (getShape().contains(new Vertex(rect.getRight(), rect.getY() + 0.25f * rect.getHeight()))) pass++;
      if (getShape().contains(new Vertex(rect.getRight(), rect.getY() + 0.5f * rect.getHeight()))) pass++;
      if (getShape().contains(new Vertex(rect.getRight(), rect.getY() + 0.75f * rect.getHeight()))) pass++;
      if (getShape().contains(new Vertex(rect.getRight(), rect.getBottom()))) pass++;
      if (getShape().contains(new Vertex(rect.getX() + 0.25f * rect.getWidth(), rect.getBottom()))) pass++;
      if (getShape().contains(new Vertex(rect.getX() + 0.5f * rect.getWidth(), rect.getBottom()))) pass++;
      if (getShape().contains(new Vertex(rect.getX() + 0.75f * rect.getWidth(), rect.getBottom()))) pass++;
      if (getShape().contains(new Vertex(rect.getLeft(), rect.getBottom()))) pass++;
      if (getShape().contains(new Vertex(rect.getLeft(), rect.getY() + 0.25f * rect.getHeight()))) pass++;
      if (getShape().contains(new Vertex(rect.getLeft(), rect.getY() + 0.5f * rect.getHeight()))) pass++;
      if (getShape().contains(new Vertex(rect.getLeft(), rect.getY() + 0.75f * rect.getHeight()))) pass++;
      return pass >= points;
    }
  }
  
  /**
   * Returns false as soon as any visible color is found. A null fill, an unknown paint type or a
   * gradient with an empty stops array counts as hidden.
   */
  public static boolean isHidden(Paint fill) {
    if (fill instanceof SolidFill && ((SolidFill) fill).getColor().getAlpha() > 0) return false;
    if (fill instanceof GradientPaint) {
      GradientPaint paint = (GradientPaint) fill;
      if (paint.getStops() != null) {
        for (GradientStop stop : paint.getStops())
          if (stop.getColor().getAlpha() > 0) return false;
      } else {
        // Without a stops array, only the start and end colors are checked.
        if (paint.getStartColor().getAlpha() > 0 || paint.getEndColor().getAlpha() > 0) return false;
      }
    }
    return true;
  }
  
  /**
   * Walks from the annotation's parent to the root and returns true at the first group that is a
   * Mask or TransparencyGroup, or whose Type attribute lowercases to "mask". Otherwise the result
   * is false.
   */
  private static boolean hasMaskGroup(Annotation rs) {
    boolean m = false;
    for (RenderNode p = rs.getParent(); p != null; p = p.getParent()) {
      GroupNode gn = TypeChecks.tryCast(p, GroupNode.class);
      if (gn == null) continue;
      if (gn.getSubtype() != GroupSubtype.None && (gn.getSubtype() == GroupSubtype.Mask || gn.getSubtype() == GroupSubtype.TransparencyGroup)) {
        return true;
      }
      if (gn.getAttributes().containsKey("Type") && "mask".equals(StringUtils.toLower(gn.getAttributes().get("Type")))) {
        return true;
      }
    }
    
    return m;
  }
}
