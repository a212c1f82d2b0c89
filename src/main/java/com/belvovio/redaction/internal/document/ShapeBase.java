/*
 * Abstract base for shape nodes in a document tree. Direct shape attributes live in an
 * integer-keyed store (zzZ3i); lookups fall back to per-shape-type defaults and then to static
 * defaults. Run formatting and tracked revisions live in a second store (zzYOS). Many properties
 * are delegated to zzX7V, which is the attached zzY9t object (zzY8S) once one is set, and
 * otherwise a lazily built zzXcJ. Geometry code maps boxes through nested shapes, applies
 * page-relative position and size from the section's page setup, and adds wrap margins. Fill
 * access and unit conversions branch on markup language 0 versus 1.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.zzWBI;
import com.belvovio.redaction.internal.chart.axis.internal.zzXHJ;
import com.belvovio.redaction.internal.chart.axis.internal.zzYje;

import java.awt.Color;

/**
 * Subclasses supply zzZbj, which can switch off relative width sizing in zzWKM. The deprecated
 * interface members forward to the public accessors or to the two attribute stores.
 */
public abstract class ShapeBase extends CompositeNode<Node>
	implements zzHx, zzW7B, zzWqS, zzXDA, zzeB {

	// Fields
	// ------------------------------------------------------------------------
	static double zzIP = 216.0;
	/**
	 * Direct shape attributes keyed by integer id; keys missing here are resolved by
	 * fetchInheritedShapeAttr. Cloning copies this store through zzWUu.
	 */
	private zzWHa zzZ3i = new zzWHa();
	/**
	 * Direct run attributes, including the revision entries under keys 12 to 15; zzYYb finds its
	 * owner through this store.
	 */
	private zz1j zzYOS = new zz1j();
	/**
	 * Cache for zzXWi, filled by the first non-null lookup.
	 */
	private zzZeS zzYPu;
	/**
	 * Lazily created by getFont and cleared on clone.
	 */
	private Font zzZk2;
	/**
	 * Attached model object. zzzF(zzY9t) binds it and also makes it the zzX7V delegate; markup
	 * language 0 fill code casts it to zzYS5.
	 */
	private zzY9t zzY8S;
	/**
	 * Backing field of zzX7V: equal to zzY8S once one is attached, otherwise a zzXcJ created on
	 * first use.
	 */
	private zzJT zzW61;
	/**
	 * Lazily created by getFill and cleared by setFill(null) and by cloning.
	 */
	private Fill zzXWr;
	/**
	 * Fill last returned by zzZgz. For markup language 1 it is the fill itself and is kept across
	 * calls; for other languages each zzZgz call overwrites it from zzY8S.
	 */
	private zzWHd zzVXi;

	private int zzYM7;

	/**
	 * Opaque values that are only stored and returned, through zzZ3P/zzWyS and zzWZH/zzBM.
	 */
	private long zzWm0 = 0L;
	private long zzYD9 = 0L;

	/**
	 * Markup language passed to the constructor; no member shown here changes it. Fills, unit
	 * conversions and margin handling branch on 0 versus 1.
	 */
	private byte zzXXV;

	/**
	 * zzYRC and zzZhF are plain values with accessors; zzWxD treats either one being positive as
	 * content being present.
	 */
	private int zzYRC;
	private int zzZhF;
	private int zzWIG;
	/**
	 * Hash snapshot written by zzXmK; zzX3X compares it with a fresh zzYJP to tell whether a
	 * hashed property has changed since then.
	 */
	private long zzyP;

	private boolean zzVRX;

	/**
	 * Cached local coordinate space size (packed width and height values).
	 */
	private long zzWPw = com.belvovio.redaction.internal.c.a.w.internal.zzXvK.zzvc(0, 0);

	/**
	 * Packed width and height values.
	 */
	private long zzXD3 = zzYje.zzWaT(0.0F, 0.0F);

	// Constructors
	// ------------------------------------------------------------------------
	/**
	 * Creates a new instance bound to the host document.
	 *
	 * @param doc            Host document.
	 * @param markupLanguage Markup language of the shape.
	 */
	protected ShapeBase(DocumentBase doc, byte markupLanguage) {
		// Field initializers run after super(doc) returns and before the rest of this body, so
		// zzZ3i already exists when setId stores the document-issued id under attribute 4124. A
		// null document leaves the id to the defaults.
		super(doc);
		this.zzXXV = markupLanguage;

		if (doc != null) {
			this.setId(doc.zzYC1());
		}
	}

	/**
	 * Returns a shape renderer bound to this shape.
	 */
	public ShapeRenderer getShapeRenderer() throws Exception {
		// A new renderer is built on each call; nothing is cached.
		return new ShapeRenderer(this);
	}

	@Override
	@Deprecated
	public Paragraph getParentParagraph_IInline() {
		return getParentParagraph();
	}

	@Override
	@Deprecated
	public DocumentBase getDocument_IInline() {
		return getDocument();
	}

	@Override
	@Deprecated
	public zz1j getExpandedRunPr_IInline(int flags) {
		return zzY5i.zzls((zzXDA) this, flags);
	}

	@Override
	@Deprecated
	public zz1j getRunPr_IInline() {
		// Returns the live run attribute store itself, so changes made through the result affect
		// this shape directly.
		return zzYOS;
	}

	@Override
	@Deprecated
	public void setRunPr_IInline(zz1j value) {
		zzYOS = value;
	}

	@Override
	@Deprecated
	public int getZOrder_IShape() {
		return this.getZOrder();
	}

	@Override
	@Deprecated
	public void setZOrder_IShape(int value) {
		this.setZOrder(value);
	}

	@Override
	@Deprecated
	public Object getDirectShapeAttr(int key) {
		// Only this shape's own store is consulted. A null result means the key is unset here, and
		// fetchShapeAttr then falls back to inherited values.
		return zzZ3i.zzXcr(key);
	}

	@Override
	@Deprecated
	public Object fetchInheritedShapeAttr(int key) {
		zzWHa defaults;
		// Defaults are looked up by the current shape type. When zzWMc has no table for that type,
		// the static zzWHa.zzXlH default for the key is used instead.
		if ((defaults = zzWMc.zzWqK(getShapeType())) != null) {
			return defaults.zzZKk(key);
		}

		return zzWHa.zzXlH(key);
	}

	@Override
	@Deprecated
	public Object fetchShapeAttr(int key) {
		Object value;
		// A null direct value counts as unset and falls through to the inherited lookup.
		if ((value = this.getDirectShapeAttr(key)) != null) {
			return value;
		}

		return this.fetchInheritedShapeAttr(key);
	}

	@Override
	@Deprecated
	public void setShapeAttr(int key, Object value) {
		zzZ3i.zzvc(key, value);
	}

	@Override
	@Deprecated
	public void removeShapeAttr(int key) {
		zzZ3i.remove(key);
	}

	/**
	 * Internal writer used by every setter in this class. It calls the overridable setShapeAttr,
	 * so a subclass override also sees these writes.
	 */
	final void zzWFM(int key, Object value) {
		this.setShapeAttr(key, value);
	}

	@Override
	@Deprecated
	public zzXnq getInsertRevision() {
		return this.zzYOS.getInsertRevision();
	}

	@Override
	@Deprecated
	public void setInsertRevision(zzXnq value) {
		// Revisions sit in the run attribute store: insert under 14, delete under 12, move-from
		// under 13 and move-to under 15. The getters read them back through the zz1j accessors.
		this.zzYOS.zzvc(14, value);
	}

	@Override
	@Deprecated
	public zzXnq getDeleteRevision() {
		return this.zzYOS.getDeleteRevision();
	}

	@Override
	@Deprecated
	public void setDeleteRevision(zzXnq value) {
		this.zzYOS.zzvc(12, value);
	}

	@Override
	@Deprecated
	public zzVVo getMoveFromRevision() {
		return this.zzYOS.getMoveFromRevision();
	}

	@Override
	@Deprecated
	public void setMoveFromRevision(zzVVo value) {
		this.zzYOS.zzvc(13, value);
	}

	@Override
	@Deprecated
	public zzVVo getMoveToRevision() {
		return this.zzYOS.getMoveToRevision();
	}

	@Override
	@Deprecated
	public void setMoveToRevision(zzVVo value) {
		this.zzYOS.zzvc(15, value);
	}

	@Override
	@Deprecated
	public void removeMoveRevisions() {
		// Removes only the move entries 13 and 15; insert and delete revisions stay.
		this.zzYOS.remove(13);
		this.zzYOS.remove(15);
	}

	@Override
	@Deprecated
	public Object getDirectRunAttr(int fontAttr) {
		return this.zzYOS.zzXcr(fontAttr);
	}

	@Override
	@Deprecated
	public Object getDirectRunAttr(int key, int revisionsView) {
		return this.zzYOS.zzPW(key, revisionsView);
	}

	@Override
	@Deprecated
	public Object fetchInheritedRunAttr(int fontAttr) {
		return zzY5i.zzZWq(this, fontAttr);
	}

	@Override
	@Deprecated
	public void setRunAttr(int fontAttr, Object value) {
		this.zzYOS.zzvc(fontAttr, value);
	}

	@Override
	@Deprecated
	public void removeRunAttr(int key) {
		this.zzYOS.remove(key);
	}

	@Override
	@Deprecated
	public void clearRunAttrs() {
		this.zzYOS.clear();
	}

	@Override
	@Deprecated
	public void setFill(zzWHd fill) {
		// A null fill only drops the cached Fill wrapper; zzVXi and any fill held by zzY8S are
		// left as they are.
		if (fill == null) {
			this.zzXWr = null;
		} else {
			// zzVZ2 fills are accepted only for markup language 1, and zzWCa fills only for
			// language 0. A mismatch throws before anything changes; fill types that are neither
			// pass this check.
			if ((fill instanceof zzVZ2 && getMarkupLanguage() != 1)
				|| (fill instanceof zzWCa && getMarkupLanguage() != 0))
			{
				throw new IllegalStateException("Invalid fill type for this node.");
			}

			// Language 1 keeps the fill in zzVXi. Otherwise it is handed to zzY8S cast to zzYS5,
			// and the fill is cast to zzWCa.
			if (getMarkupLanguage() == 1) {
				zzVXi = fill;
			} else {
				((zzYS5) zzY8S).setFill(((zzWCa) fill));
			}

			// The fill is bound to this shape after it has been stored.
			fill.zzls(this);
		}
	}

	/**
	 * Returns the fill color.
	 */
	@Override
	@Deprecated
	public Color getFilledColor() {
		return this.zzZgz().zzZpq().zzZO2();
	}

	/**
	 * Applies the specified color as the fill color; a translucent color also sets the opacity.
	 */
	@Override
	@Deprecated
	public void setFilledColor(Color value) {
		// The color is first converted by zzFX.zzls. Opacity is changed only when alpha is below
		// 255: alpha 128 gives 128/255 ≈ 0.502, and an opaque color leaves any earlier opacity in
		// place.
		this.zzZgz().zzXJ9(com.belvovio.redaction.internal.c.a.w.internal.zzFX.zzls(value));
		if ((value.getAlpha() & 0xFF) < 255) {
			this.zzZgz().setOpacity((value.getAlpha() & 0xFF) / 255.0);
		}
	}

	/**
	 * Returns raw image bytes from the current fill.
	 */
	@Override
	@Deprecated
	public byte[] getFillableImageBytes() throws Exception {
		return this.zzZgz().getImageBytes();
	}

	/**
	 * Returns the foreground color of the current fill.
	 */
	@Override
	@Deprecated
	public Color getFillableForeColor() {
		return this.zzZgz().zzZpq().zzWC5().zzZO2();
	}

	/**
	 * Assigns a foreground color to the current fill.
	 */
	@Override
	@Deprecated
	public void setFillableForeColor(Color value) {
		this.zzZgz().zzXJ9(com.belvovio.redaction.internal.c.a.w.internal.zzFX.zzls(value));
	}

	/**
	 * Checks whether the current fill is visible.
	 */
	@Override
	@Deprecated
	public boolean getFillableVisible() {
		return this.zzZgz().getOn();
	}

	/**
	 * Sets the visibility state of the current fill.
	 */
	@Override
	@Deprecated
	public void setFillableVisible(boolean value) {
		this.zzZgz().setOn(value);
	}

	/**
	 * Sets the transparency state of the current fill.
	 * @param value double value from 0 to 1.
	 */
	@Override
	@Deprecated
	public void setFillableTransparency(double value) {
		// A current fill of type zzXe0 is first replaced by a new zzXce, so the opacity lands on
		// that new fill. Transparency 0.3 becomes opacity 0.7.
		if (zzZgz() instanceof zzXe0) {
			setFill(new zzXce());
		}

		this.zzZgz().setOpacity(1.0 - value);
	}

	@Override
	@Deprecated
	public zzXcF getFillableThemeProvider() {
		return this.getDocument().zzTP();
	}

	// Methods
	// ------------------------------------------------------------------------
	final long zzYWz(long point) {
		// Maps a packed point from this shape's local coordinate space into its parent's space.
		// The low 32 bits carry x as float bits and zzWBI.zzZjz reads y; the origin from zzYFL (x
		// low, y high) is subtracted first.
		float x = Float.intBitsToFloat((int) point) - (int) this.zzYFL();
		float offsetY = zzWBI.zzZjz(point) - ((int) (this.zzYFL() >> 32));

		// Each axis is scaled by the shape's size over its local size; the ratio is 1.0 when
		// zzXx.zzYhj accepts the local size. Example: origin (0, 0), local size 1000 by 1000,
		// width 100, left 10: x = 500 becomes 500 × 0.1 + 10 = 60.
		double widthRatio = !com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzYhj((int) this.zzyY())
			? this.getWidth() / (int) this.zzyY() : 1.0d;

		double heightRatio = !com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzYhj((int) (this.zzyY() >>> 32))
			? this.getHeight() / (int) (this.zzyY() >>> 32) : 1.0d;

		// The shape's left and top are added after scaling, so the local origin lands on the
		// shape's top-left corner in parent space.
		float left = (float) (x * widthRatio) + (float) this.getLeft();
		float top = (float) (offsetY * heightRatio) + (float) this.getTop();

		return zzWBI.zzWaT(left, top);
	}

	final zzXHJ zzWXF(zzXHJ rect) {
		// When the quarter-turn count (rotation / 90 through zzYZv.zzWKM, truncated to int) is
		// odd, as for 90 or 270, width and height are swapped about the center here and again at
		// the end. A count of -1 gives -1 % 2 == -1, so it is not swapped.
		boolean perpendicular90 = (int) com.belvovio.redaction.internal.c.a.w.internal.zzYZv.zzWKM(
			this.getRotation() / 90.0, 0, 1) % 2 == 1;
		if (perpendicular90) {
			rect = zzWj8(rect);
		}

		// Both corners are mapped through every enclosing ShapeBase, innermost first, so the
		// result is in the space of the first ancestor that is not a shape.
		CompositeNode currentParent = this.getParentNode();
		long leftPoint = rect.zzWll();
		long rightPoint = zzWBI.zzWaT(rect.zzVUZ(), rect.zzWv2());

		boolean leftZeroOrNotSet = false;
		boolean topZeroOrNotSet = false;
		while (currentParent instanceof ShapeBase) {
			ShapeBase currentParentShape = (ShapeBase) currentParent;

			leftPoint = currentParentShape.zzYWz(leftPoint);
			rightPoint = currentParentShape.zzYWz(rightPoint);

			// The flags are overwritten on each pass, so only the outermost shape ancestor decides
			// them. A flag is set when that ancestor's size on the axis is 0, or when its local
			// size is 0 and the mapped span exceeds its size.
			leftZeroOrNotSet = currentParentShape.getWidth() == 0.0
				|| ((int) currentParentShape.zzyY() == 0
					&& Float.intBitsToFloat((int) rightPoint) -
						Float.intBitsToFloat((int) leftPoint) > currentParentShape.getWidth());

			topZeroOrNotSet = currentParentShape.getHeight() == 0.0
				|| ((int) (currentParentShape.zzyY() >>> 32) == 0
					&& zzWBI.zzZjz(rightPoint) -
						zzWBI.zzZjz(leftPoint) > currentParentShape.getHeight());

			currentParent = currentParent.getParentNode();
		}

		float width = Float.intBitsToFloat((int) rightPoint) -
			Float.intBitsToFloat((int) leftPoint);

		float height = zzWBI.zzZjz(rightPoint) -
			zzWBI.zzZjz(leftPoint);

		// When a flag is set, the span is divided by 12700 for this shape's markup language 0 and
		// by 20 otherwise. A span of 25400 becomes 2.0 for language 0.
		if (leftZeroOrNotSet) {
			width = this.getMarkupLanguage() == 0
				? (float) ((Float.intBitsToFloat((int) rightPoint) -
					Float.intBitsToFloat((int) leftPoint)) / 12700.0)
				: (float) ((Float.intBitsToFloat((int) rightPoint) -
					Float.intBitsToFloat((int) leftPoint)) / 20.0);
		}

		if (topZeroOrNotSet) {
			height = this.getMarkupLanguage() == 0
				? (float) ((zzWBI.zzZjz(rightPoint) -
					zzWBI.zzZjz(leftPoint)) / 12700.0)
				: (float) ((zzWBI.zzZjz(rightPoint) -
					zzWBI.zzZjz(leftPoint)) / 20.0);
		}

		// The top-left corner keeps its mapped position; only width and height come from the
		// possibly converted spans.
		zzXHJ result = new zzXHJ(
			Float.intBitsToFloat((int) leftPoint),
			zzWBI.zzZjz(leftPoint),
			width,
			height);

		if (perpendicular90) {
			result = zzWj8(result);
		}

		return result;
	}

	// Swaps width and height while keeping the center point.
	private static zzXHJ zzWj8(zzXHJ rect) {
		// Example: (0, 0, 100, 40) has center (50, 20) and becomes (30, -30, 40, 100), whose
		// center is still (50, 20).
		double centerX = rect.zzZNe() + rect.zzYUG() / 2.0;
		double centerY = rect.zzYYf() + rect.zzYmS() / 2.0;

		float newX = (float) (centerX - rect.zzYmS() / 2.0);
		float newY = (float) (centerY - rect.zzYUG() / 2.0);

		return new zzXHJ(newX, newY, rect.zzYmS(), rect.zzYUG());
	}

	final boolean zzXas() {
		// A node of type 18 answers for itself. Any other node searches all type 18 descendants
		// deeply, casting each to Shape.
		if (this.getNodeType() == 18) {
			return this.hasChildNodes();
		}

		for (Object item : this.getChildNodes(18, true)) {
			if (((Shape) item).hasChildNodes()) {
				return true;
			}
		}

		return false;
	}

	private boolean zzXFb() throws Exception {
		// Deep search of type 18 descendants only; this shape's own image is not checked.
		for (Object item : this.getChildNodes(18, true)) {
			if (((Shape) item).hasImage()) {
				return true;
			}
		}

		return false;
	}

	final boolean zzNg() {
		// True when a descendant of node type 22 exists at any depth.
		if (this.getChildNodes(22, true).getCount() > 0) {
			return true;
		}

		return false;
	}

	final boolean zzWHW() {
		if (this.getNodeType() == 18) {
			// A type 18 node checks its own hyperlink; otherwise any type 18 descendant whose HRef
			// zzWk4.zzWw5 rejects makes the result true.
			return !com.belvovio.redaction.internal.c.a.w.internal.zzWk4.zzWw5(this.getHRef());
		}

		for (Object shape : this.getChildNodes(18, true)) {
			String hyperlink = ((Shape) shape).getHRef();
			if (!com.belvovio.redaction.internal.c.a.w.internal.zzWk4.zzWw5(hyperlink)) {
				return true;
			}
		}

		return false;
	}

	final boolean zzWmo() {
		// True when a descendant of node type 9 exists at any depth.
		if (this.getChildNodes(9, true).getCount() > 0) {
			return true;
		}

		return false;
	}

	final boolean zzyT() {
		// True when zzYFm(4) finds something; zzYSV uses the same lookup to reach a HeaderFooter.
		if (this.zzYFm(4) != null) {
			return true;
		}

		return false;
	}

	final boolean zzPf() throws Exception {
		// zzWxD must hold first. Then a shape whose text zzXTc.zzIN flags, and which has no image
		// among its type 18 descendants, is excluded.
		if (!this.zzWxD()) {
			return false;
		}

		if (com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzIN(this.getText()) && !this.zzXFb()) {
			return false;
		}

		return true;
	}

	final void setShapeType(int shapeType) {
		// For markup language 1 the type is passed to zzZbt.zzWFt before it is stored under
		// attribute 4155. getShapeType reads the type back through zzX7V, not from this attribute.
		if (getMarkupLanguage() == 1) {
			zzZbt.zzWFt(shapeType);
		}

		zzWFM(4155, shapeType);
	}

	@Override
	Node zzls(boolean deep, zzX5z options) {
		// The attribute collections are copied through zzWUu, so the clone never shares them. The
		// cached Font, Fill and zzW61 are cleared so they rebuild for the clone. zzY8S is cloned and
		// rebound to the clone.
		ShapeBase clone = (ShapeBase) super.zzls(deep, options);
		clone.zzZ3i = (zzWHa) this.zzZ3i.zzWUu();
		clone.zzYOS = (zz1j) this.zzYOS.zzWUu();
		clone.zzZk2 = null;
		clone.zzXWr = null;
		clone.zzW61 = null;

		// A source without zzY8S leaves the clone's zzW61 null, so the clone builds its own zzXcJ
		// on its first zzX7V call.
		if (this.zzY8S != null) {
			clone.zzzF(this.zzY8S.zzZWq(deep, options));
			clone.zzY8S.zzrk(clone);
		}

		return clone;
	}

	final void zzZAC(double widthPt, double heightPt) throws Exception {
		zzls(widthPt, heightPt, null, 0.0);
	}

	final void zzls(double targetWidthPt, double targetHeightPt, zzW15 oldShapeSize, double oldShapeAvgCharWidth) throws Exception {
		// zzY5i.zzls computes the new size from the targets and, optionally, the old size and
		// average character width; zzZAC passes null and 0.0 for these. The result is written with
		// the flag false, unlike setWidth and setHeight, which pass true.
		zzW15 scaled = zzY5i.zzls(this, targetWidthPt, targetHeightPt, oldShapeSize, oldShapeAvgCharWidth);
		zzzF(scaled.getWidth(), false);
		zzWB1(scaled.getHeight(), false);
	}

	final void zzXNZ(double value) {
		this.zzzF(value, false);
	}

	final void zzY2r(double value) {
		this.zzWB1(value, false);
	}

	/**
	 * Applies the image size when width and height are not set, then reapplies
	 * the current width and height.
	 */
	final void zz7d() throws Exception {
		this.zzWYz();

		// Writing back the resolved values, which may be inherited defaults, pushes them into the
		// zzX7V delegate.
		this.zzzF(this.getWidth(), false);
		this.zzWB1(this.getHeight(), false);
	}

	final ShapeBase zzYOZ() {
		ShapeBase topLevelShape = this;
		// Climbs parents until isTopLevel holds. Each parent passed on the way has node type 17 or
		// 18, and the cast treats it as a ShapeBase.
		while (!topLevelShape.isTopLevel()) {
			topLevelShape = (ShapeBase) topLevelShape.getParentNode();
		}

		return topLevelShape;
	}

	final boolean zzXCz() {
		// True only for shape type 0 whose width and height are both flagged by zzXx.zzWSw, with a
		// non-empty point array in direct attribute 325.
		zzXN4[] polygon = (zzXN4[]) zzZ3i.zzXcr(325);
		return this.getShapeType() == 0 &&
			com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(this.getWidth()) &&
			com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(this.getHeight()) &&
			polygon != null && polygon.length > 0;
	}

	final void zzY0q() {
		// Moves a polygon's bounds into the shape's own size and position, each divided by 20,
		// then shifts every point so the bounds start at 0. Example: points (100, 200) and (300,
		// 600) give bounds 100, 200, 200, 400, hence width 10, height 20, left 5, top 10, and
		// points (0, 0) and (200, 400).
		zzXHJ boundsRect = zzXfl();
		if (!zzYje.zzZyO(boundsRect.zzX1q())) {
			double width = boundsRect.zzYUG() / 20.0;
			double height = boundsRect.zzYmS() / 20.0;

			this.zzzF(width, false);
			this.zzWB1(height, false);
			this.setLeft(boundsRect.zzai() / 20.0);
			this.setTop(boundsRect.zzYZa() / 20.0);

			// The array from zzZ3i is changed in place and then stored again through zzWFM, so the
			// write also passes through setShapeAttr.
			zzXN4[] polygonPoints = (zzXN4[]) zzZ3i.get(325);
			for (int i = 0; i < polygonPoints.length; i++) {
				polygonPoints[i] = new zzXN4(
					(polygonPoints[i].zzOZ().getValue() - (int) boundsRect.zzai()),
					(polygonPoints[i].zzYUg().getValue() - (int) boundsRect.zzYZa()));
			}
			this.zzWFM(325, polygonPoints);
		}
	}

	final void zzWVx() {
		// Only a horizontal rule with a direct attribute 917 is handled. The value, divided by 20,
		// becomes the height, and the attribute is removed, so a second call does nothing.
		if (isHorizontalRule() && zzZ3i.zzZb8(917)) {
			int ruleHeight = (Integer) getDirectShapeAttr(917);
			this.zzWB1(ruleHeight / 20.0, false);
			this.removeShapeAttr(917);
		}
	}

	final void zzZ1u() {
		// Resolves relative position and size against the page setup. Nested shapes are skipped,
		// as are language 0 shapes whose zzY8S does not report zzWRh, and shapes without a Section
		// ancestor (node type 2).
		if (!this.isTopLevel()) {
			return;
		}

		if (this.getMarkupLanguage() == 0 && !this.zzY8S.zzWRh()) {
			return;
		}

		Section section;
		if ((section = (Section) this.getAncestor(2)) == null) {
			return;
		}

		PageSetup pageSetup = section.getPageSetup();

		// Left and top are set first, then width and height; each step reads only its own
		// attributes.
		zzls(pageSetup);
		zzZWq(pageSetup);
		zzWKM(pageSetup);
		zzY4S(pageSetup);
	}

	final void zzTJ(long value) {
		// zzTJ, zzYOw and zzWN0 forward directly to the zzX7V delegate.
		this.zzX7V().zzTJ(value);
	}

	final void zzYOw(int value) {
		this.zzX7V().zzYOw(value);
	}

	final void zzWN0(int value) {
		this.zzX7V().zzWN0(value);
	}

	final boolean zzX3X() throws Exception {
		// Until zzXmK has run, zzyP is 0, so this is true unless the fresh hash happens to be 0.
		if (this.zzyP != this.zzYJP()) {
			return true;
		}

		return false;
	}

	final void zzXmK() throws Exception {
		this.zzyP = this.zzYJP();
	}

	final void zzZfZ() {
		// When the owner of the run attributes belongs to another document, it is handed this
		// document's zzY8d through zzWbt. Without an owner nothing happens.
		if (this.zzYYb() != null) {
			if (this.zzYYb().getDocument() != this.getDocument()) {
				this.zzYYb().zzWbt(this.getDocument().zzY8d());
			}
		}
	}

	// Methods
	// ------------------------------------------------------------------------
	final com.belvovio.redaction.internal.c.a.w.internal.zzZw zzYd9() throws Exception {
		Shape shape;
		// Reads image information from the image bytes of a Shape that has an image. zzZb0 selects
		// getImageBytes, otherwise zzZdI supplies the bytes. Null is returned when any step yields
		// nothing, and callers then keep or fall back to other sizes.
		if ((shape = com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzls(this, Shape.class)) != null
			&& shape.hasImage()) {
			ImageData imageData = shape.getImageData();
			byte[] imageBytes;

			if ((imageBytes = shape.zzZb0()
				? imageData.getImageBytes()
				: imageData.zzZdI()) != null) {
				return com.belvovio.redaction.internal.c.a.w.internal.zzWmt.zzX7X(imageBytes);
			}
		}

		return null;
	}

	static String zzWiJ(String title, String description) {
		String result;

		// Example: title "Logo" and description "Blue" give "Title: Logo - Description: Blue"; an
		// empty description gives "Title: Logo". When zzXTc.zzVT2 rejects the title, the
		// description is returned unchanged.
		if (com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzVT2(title)) {
			result = com.belvovio.redaction.internal.c.a.w.internal.zzWk4.zzZWq("Title: {0}", title);
			if (com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzVT2(description)) {
				result = com.belvovio.redaction.internal.c.a.w.internal.zzWk4.zzZWq(
					"{0} - Description: {1}", result, description);
			}
		} else {
			result = description;
		}

		return result;
	}

	static boolean zztP(int shapeType) {
		// False for shape types -2, 0, 100 and 201, true for every other value.
		switch (shapeType) {
			case -2:
			case 0:
			case 100:
			case 201:
				return false;
			default:
				return true;
		}
	}

	final boolean zzYex() {
		zzXsF runBase;
		// True only when zzY8S resolves to a zzXsF whose zzWRI object has extensions, and the
		// entry under the fixed string key holds a non-null zzYru.
		if ((runBase = com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzls(this.zzY8S, zzXsF.class)) != null) {
			if (runBase.zzWRI() != null &&
				runBase.zzWRI().zzzX().hasExtensions()) {
				zzWFO extension = (zzWFO) runBase.zzWRI().zzzX().getExtensions()
					.get("{96DAC541-7B7A-43D3-8B79-37D633B846F1}");

				if (extension == null || extension.zzYru() == null) {
					return false;
				}

				return true;
			}
		}

		return false;
	}

	final byte[] zzX9e() throws Exception {
		// zzYex has just walked the same chain, so the cast and lookups below reach the extension
		// it found.
		if (!this.zzYex()) {
			return null;
		}

		zzXsF runBase = (zzXsF) this.zzY8S;
		zzWFO extension = (zzWFO)
			runBase.zzWRI().zzzX().getExtensions()
				.get("{96DAC541-7B7A-43D3-8B79-37D633B846F1}");

		return extension.zzYru().getImageBytes();
	}

	// Methods
	// ------------------------------------------------------------------------
	private void zzls(PageSetup pageSetup) {
		Object directAttr;
		// The relative horizontal position is a direct attribute (1986) in thousandths, and -10001
		// marks it as unused. Example: 250 with relative position 1 sets left to a quarter of the
		// page width. Positions without a case leave left unchanged.
		if ((directAttr = zzZ3i.get(1986)) == null) {
			return;
		}

		if ((Integer) directAttr == -10001) {
			return;
		}

		double value = (Integer) directAttr / 1000.0d;
		switch (getRelativeHorizontalPosition()) {
			case 0:
				this.setLeft(pageSetup.zzXDI() * value);
				break;

			case 1:
				this.setLeft(pageSetup.getPageWidth() * value);
				break;

			case 4:
			case 7:
				this.setLeft(pageSetup.getLeftMargin() * value);
				break;

			case 5:
			case 6:
				this.setLeft(pageSetup.getRightMargin() * value);
				break;

			default:
				break;
		}

		// For markup language 0, inherited attribute 4143 divided by 12700 is added to left unless
		// zzXx.zzWSw flags it. This also runs when the switch left the position unchanged.
		if (getMarkupLanguage() == 0) {
			double leftOffset;
			if (!com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(
				leftOffset = ((Integer) fetchShapeAttr(4143) / 12700.0))) {
				this.setLeft(this.getLeft() + leftOffset);
			}
		}
	}

	private void zzZWq(PageSetup pageSetup) {
		// Shapes with an ancestor of node type 5 keep their stored top.
		if (this.getAncestor(5) != null) {
			return;
		}

		Object directAttr;
		if ((directAttr = zzZ3i.get(1987)) == null) {
			return;
		}

		// Same scheme as the horizontal case, using attribute 1987 and the vertical page values.
		// Only relative position 5 measures from the bottom margin.
		if ((Integer) directAttr == -10001) {
			return;
		}

		double value = (Integer) directAttr / 1000.0d;
		switch (getRelativeVerticalPosition()) {
			case 0:
				this.setTop(pageSetup.zzYNW() * value);
				break;

			case 1:
				this.setTop(pageSetup.getPageHeight() * value);
				break;

			case 4:
			case 6:
			case 7:
				this.setTop(pageSetup.getTopMargin() * value);
				break;

			case 5:
				this.setTop(pageSetup.getBottomMargin() * value);
				break;

			default:
				break;
		}

		// For markup language 0, inherited attribute 4144 divided by 12700 is added to top unless
		// zzXx.zzWSw flags it.
		if (getMarkupLanguage() == 0) {
			double topOffset;
			if (!com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(
				topOffset = ((Integer) fetchShapeAttr(4144) / 12700.0))) {
				this.setTop(this.getTop() + topOffset);
			}
		}
	}

	private void zzWKM(PageSetup pageSetup) {
		// Subclasses opt out through zzZbj. Direct attribute 1984 in thousandths must be positive,
		// and setWidth resets it to 0 through zzXiz, which turns this step off. Example: 500 with
		// relative size 1 on a 612-point page width gives 306.
		if (this.zzZbj()) {
			return;
		}

		Object sizeAttr;
		if ((sizeAttr = this.getDirectShapeAttr(1984)) == null) {
			return;
		}

		double scaleFactor;
		if ((scaleFactor = (Integer) sizeAttr / 1000.0) <= 0.0) {
			return;
		}

		double newWidth = this.getWidth();
		switch (this.getRelativeHorizontalSize()) {
			case 0:
				newWidth = pageSetup.zzXDI() * scaleFactor;
				break;

			case 1:
				newWidth = pageSetup.getPageWidth() * scaleFactor;
				break;

			case 2:
			case 5:
				newWidth = pageSetup.getLeftMargin() * scaleFactor;
				break;

			case 3:
			case 4:
				newWidth = pageSetup.getRightMargin() * scaleFactor;
				break;

			default:
				break;
		}

		// The packed zzXD3 receives the width before margins are subtracted, keeping its height
		// half.
		zzXD3 = zzYje.zzWaT(
			(float) newWidth,
			zzYje.zzZml(zzXD3));

		// For markup language 0, inherited attributes 4143 and 4145 (each divided by 12700) are
		// subtracted when either is non-zero per zzXx.zzWSw, with a floor of 0.75. Example: 306
		// with 9 and 9 gives 288.
		if (this.getMarkupLanguage() == 0) {
			double leftMargin = (Integer) this.fetchShapeAttr(4143) / 12700.0;

			double rightMargin = (Integer) this.fetchShapeAttr(4145) / 12700.0;

			if (!com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(leftMargin)
				|| !com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(rightMargin)) {
				newWidth = Math.max(0.75d, newWidth - leftMargin - rightMargin);
			}
		}

		// zzXUR writes to height instead when the rotation is near 90 or 270 degrees; Math.abs
		// keeps the size non-negative.
		this.zzXUR(Math.abs(newWidth));
	}

	/**
	 * Lets a subclass skip relative width sizing; relative height has no such switch.
	 */
	abstract boolean zzZbj();

	private void zzY4S(PageSetup pageSetup) {
		Object sizeAttr;
		// Mirror of zzWKM for height: direct attribute 1985, margins 4144 and 4146, and the height
		// half of zzXD3. Relative size 3 is the only case measured from the bottom margin.
		if ((sizeAttr = this.getDirectShapeAttr(1985)) == null) {
			return;
		}

		double scaleFactor;
		if ((scaleFactor = (Integer) sizeAttr / 1000.0d) <= 0d) {
			return;
		}

		double newHeight = this.getHeight();
		switch (this.getRelativeVerticalSize()) {
			case 0:
				newHeight = pageSetup.zzYNW() * scaleFactor;
				break;
			case 1:
				newHeight = pageSetup.getPageHeight() * scaleFactor;
				break;
			case 2:
			case 4:
			case 5:
				newHeight = pageSetup.getTopMargin() * scaleFactor;
				break;
			case 3:
				newHeight = pageSetup.getBottomMargin() * scaleFactor;
				break;
			default:
				break;
		}

		zzXD3 = zzYje.zzWaT(
			Float.intBitsToFloat((int) zzXD3),
			(float) newHeight);

		if (getMarkupLanguage() == 0) {
			double topMargin = (Integer) fetchShapeAttr(4144)
				/ 12700.0;

			double bottomMargin = (Integer) this.fetchShapeAttr(4146)
				/ 12700.0;

			if (!com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(topMargin)
				|| !com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(bottomMargin)) {
				newHeight = Math.max(0.75, newHeight - topMargin - bottomMargin);
			}
		}

		this.zzYit(Math.abs(newHeight));
	}

	private void zzXUR(double value) {
		// Near 90 or 270 degrees of rotation the computed horizontal size is written as height;
		// zzYit mirrors this for vertical sizes.
		if (this.zzYHP()) {
			this.zzWB1(value, false);
		} else {
			this.zzzF(value, false);
		}
	}

	private void zzYit(double value) {
		if (zzYHP()) {
			this.zzzF(value, false);
		} else {
			this.zzWB1(value, false);
		}
	}

	/**
	 * Common logic for setting, validating width values. Causes height changes,
	 * depending on {@code AspectRatioLocked}.
	 */
	private void zzX1K(double width, boolean changeSizeAttr) throws Exception {
		// Width is first checked by zzY5i.zzls under the name "width". With a locked aspect ratio,
		// height is scaled by the same factor against zzYx0's size: 100 by 50 set to width 200
		// gets height 100. Height is written before width, and both calls pass true.
		width = zzY5i.zzls(this, width, true, "width");
		if (this.getAspectRatioLocked()) {
			long newSize = zzYx0();
			double heightRatio = width / Float.intBitsToFloat((int) newSize);
			double height = zzY5i.zzls(
				this, zzYje.zzZml(newSize) * heightRatio, true, "height");

			this.zzWB1(height, true);
		}

		this.zzzF(width, true);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Common logic for setting, validating height values. Causes width changes,
	 * depending on {@code AspectRatioLocked}.
	 */
	private void zzrk(double height, boolean changeSizeAttr) throws Exception {
		// Mirror of zzX1K. On a 200 by 50 shape with a locked ratio, height 100 gives factor 2 and
		// width 400; width is written first.
		height = zzY5i.zzls(this, height, true, "height");
		if (this.getAspectRatioLocked()) {
			long newSize = zzYx0();
			double widthRatio = height / zzYje.zzZml(newSize);
			double width = zzY5i.zzls(this,
				Float.intBitsToFloat((int) newSize) * widthRatio, true, "width");

			this.zzzF(width, true);
		}

		this.zzWB1(height, true);
	}

	/**
	 * Resets the attribute to zero, if it is set.
	 */
	private void zzXiz(int attrId) {
		// Uses zzZ3i.get, so only a direct value counts; a missing attribute stays missing rather
		// than becoming 0.
		if (zzZ3i.get(attrId) != null) {
			this.zzWFM(attrId, 0);
		}
	}

	// Methods
	// ------------------------------------------------------------------------
	private void zzzF(double value, boolean changeWidthAttr) {
		// The flag is passed through unchanged. setWidth and setHeight pass true; the layout steps
		// in this class pass false.
		this.zzX7V().zzzF(value, changeWidthAttr);
	}

	private void zzWB1(double value, boolean changeHeightAttr) {
		this.zzX7V().zzWB1(value, changeHeightAttr);
	}

	/**
	 * Takes the size from the image data when width and height are not set.
	 */
	final void zzWYz() throws Exception {
		// Both dimensions must be flagged by zzXx.zzWSw. A shape with only one of them keeps its
		// size, and without a readable image nothing changes.
		if (com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(this.getWidth()) &&
			com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(this.getHeight())) {
			com.belvovio.redaction.internal.c.a.w.internal.zzZw imageInfo;
			if ((imageInfo = this.zzYd9()) != null) {
				this.zzzF(imageInfo.getWidthPoints(), false);
				this.zzWB1(imageInfo.getHeightPoints(), false);
			}
		}
	}

	private long zzYx0() throws Exception {
		// Size used as the basis for aspect-ratio scaling. If either dimension is unset, the
		// image's zzZIN and zzVWG are used only when both are unset and an image can be read;
		// otherwise both become zzIP. Example: width 0 and height 80 give zzIP by zzIP.
		double width = this.getWidth();
		double height = this.getHeight();

		if (com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(width)
			|| com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(height)) {
			com.belvovio.redaction.internal.c.a.w.internal.zzZw imageInfo;
			if ((imageInfo = this.zzYd9()) != null
				&& com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(width)
				&& com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWSw(height)) {
				width = imageInfo.zzZIN();
				height = imageInfo.zzVWG();
			} else {
				width = zzIP;
				height = zzIP;
			}
		}

		return zzYje.zzWaT((float) width, (float) height);
	}

	private long zzYJP() throws Exception {
		// Order-dependent hash of the properties the change check covers: toString(70), name,
		// hyperlink, target, screen tip, alternative text, z-order, size, three flags, edges, wrap
		// distances and wrap type. Each step multiplies by 16777619 in wrapping int arithmetic,
		// then XORs in the next value; the int result is sign-extended into the long.
		int hash = 0x50C5D1F;

		hash = hash ^ this.toString(70).hashCode();
		hash = (hash * 16777619) ^ this.getName().hashCode();
		hash = (hash * 16777619) ^ this.getHRef().hashCode();
		hash = (hash * 16777619) ^ this.getTarget().hashCode();
		hash = (hash * 16777619) ^ this.getScreenTip().hashCode();
		hash = (hash * 16777619) ^ this.getAlternativeText().hashCode();
		hash = (hash * 16777619) ^ this.getZOrder();
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getWidth());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getHeight());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXz6(this.getAnchorLocked());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXz6(this.getAllowOverlap());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXz6(this.getBehindText());

		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getLeft());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getTop());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getRight());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getBottom());

		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getDistanceTop());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getDistanceBottom());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getDistanceLeft());
		hash = (hash * 16777619) ^ com.belvovio.redaction.internal.c.a.w.internal.zzXRO.zzXc0(this.getDistanceRight());

		hash = (hash * 16777619) ^ this.getWrapType();

		return hash;
	}

	private static long[] zzZWq(zzXN4 polygon[]) {
		// A null or empty polygon yields null, not an empty array; zzXfl turns that into
		// zzXHJ.zzYbh.
		if (polygon == null || polygon.length <= 0) {
			return null;
		}

		long[] points = new long[polygon.length];
		for (int i = 0; i < polygon.length; i++) {
			zzXN4 point = polygon[i];
			points[i] = zzWBI.zzWaT(point.zzOZ().getValue(), point.zzYUg().getValue());
		}

		return points;
	}

	private zzXHJ zzXfl() {
		zzXN4[] polygonPoints = (zzXN4[]) zzZ3i.zzXcr(325);
		long[] points = zzZWq(polygonPoints);
		return points == null ? zzXHJ.zzYbh : com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzWB1(points);
	}

	private zzXHJ zzug() {
		// The rotation-adjusted box from zzf6, widened by the four margins from zzXld. Example:
		// 100 by 50 with 2-point margins on every side gives (-2, -2, 104, 54).
		float leftMargin = zzXld(4143);
		float rightMargin = zzXld(4145);
		float topMargin = zzXld(4144);
		float bottomMargin = zzXld(4146);

		zzXHJ rect = zzf6(getRotation());
		return new zzXHJ(
			rect.zzai() - leftMargin,
			rect.zzYZa() - topMargin,
			rect.zzYUG() + leftMargin + rightMargin,
			rect.zzYmS() + topMargin + bottomMargin);
	}

	final zzXHJ zzf6(double rotation) {
		// A box at the origin with sizes rounded by zzYTL. It is turned through zzZLc.zzZWq by 90
		// only when the document's zzmC version is above 12 and zzW7C.zzf2 accepts the rotation.
		float height = zzYTL((float) this.getHeight());
		float width = zzYTL((float) this.getWidth());
		zzXHJ rect = new zzXHJ(0.0F, 0.0F, width, height);

		if (getDocument().zzXPh().zzmC.getMswVersion() > 12 && zzW7C.zzf2((float) rotation)) {
			rect = com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzZWq(rect, 90.0F);
		}

		return rect;
	}

	// Rounds top-level shape sizes down to a multiple of 635 EMU.
	private float zzYTL(float value) {
		// Only top-level shapes with a zzY8S are rounded. Example: 10.03 points becomes 127381
		// after zzZLc.zzWLr, which floors to 200 × 635 = 127000 and returns 10.0.
		if (this.isTopLevel() && this.zzY8S != null) {
			float emu = com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzWLr(value);
			double rounded = Math.floor(emu / 635.0) * 635.0;
			return (float) (rounded / 12700.0);
		}

		return value;
	}

	private float zzXld(int attrCode) {
		float spacing;
		// Margin in points: the inherited integer attribute divided by 12700. Inline shapes get it
		// unchanged, without the cutoff below.
		spacing = (float) ((Integer) fetchShapeAttr(attrCode) / 12700.0);

		if (this.isInline()) {
			return spacing;
		}

		// The bottom margin (4146) is zeroed when the version is non-zero and below 15, wrap type
		// is not 1, and the parent paragraph's parent has node type 7. A version of 0 keeps the
		// margin.
		if (attrCode == 4146) {
			boolean inCell = this.getParentParagraph() != null
				&& this.getParentParagraph().getParentNode() != null
				&& this.getParentParagraph().getParentNode().getNodeType() == 7;

			boolean wrapTopBottom = getWrapType() == 1;
			boolean lessThanWord2013 = getDocument().zzXPh().zzmC.getMswVersion() != 0
				&& getDocument().zzXPh().zzmC.getMswVersion() < 15;

			spacing = lessThanWord2013
				&& !wrapTopBottom && inCell ? 0.0F : spacing;
		}

		// Values under 0.05 points become 0: 0.04 gives 0.0, while 0.05 is kept.
		return spacing < 0.05 ? 0.0F : spacing;
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Returns the fill format for this shape; creates it if necessary.
	 */
	public Fill getFill() {
		// Created once and reused until setFill(null) or cloning clears it.
		if (zzXWr == null) {
			zzXWr = new Fill(this);
		}

		return zzXWr;
	}

	/**
	 * Returns the tooltip text of the shape.
	 */
	public String getScreenTip() {
		return (String) fetchShapeAttr(909);
	}

	/**
	 * Assigns a tooltip text shown when mouse hovers over the object.
	 */
	public void setScreenTip(String value) {
		// As in the other string setters, the value is checked by zzZLc.zzZWq under the name
		// "value" before it is written.
		com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzZWq(value, "value");
		this.zzWFM(909, value);
	}

	/**
	 * Retrieves the hyperlink target if this object acts as a hyperlink.
	 */
	public String getHRef() {
		return (String) fetchShapeAttr(898);
	}

	/**
	 * Assigns the hyperlink address for this object.
	 */
	public void setHRef(String value) {
		com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzZWq(value, "value");
		// Unlike the screen tip and target, the hyperlink is written through the zzX7V delegate,
		// while getHRef reads attribute 898.
		this.zzX7V().setHRef(value);
	}

	/**
	 * Returns the frame targeted by this hyperlink shape.
	 */
	public String getTarget() {
		return (String) fetchShapeAttr(4120);
	}

	/**
	 * Assigns the target frame for this hyperlink.
	 */
	public void setTarget(String value) {
		com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzZWq(value, "value");
		this.zzWFM(4120, value);
	}

	/**
	 * Returns the descriptive text associated with this object.
	 */
	public String getAlternativeText() {
		String result = this.zzX7V().getAlternativeText();
		// A result rejected by zzXTc.zzVT2 comes back as an empty string; getTitle and getName do
		// the same.
		return com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzVT2(result) ? result : "";
	}

	/**
	 * Changes the descriptive text associated with this object.
	 */
	public void setAlternativeText(String value) {
		com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzZWq(value, "value");
		this.zzX7V().setAlternativeText(value);
	}

	/**
	 * Indicates whether the shape is marked as decorative.
	 */
	public boolean isDecorative() {
		return this.zzX7V().zzbe();
	}

	public String getTitle() {
		String result = this.zzX7V().getTitle();
		return com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzVT2(result) ? result : "";
	}

	public void setTitle(String value) {
		com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzZWq(value, "value");
		this.zzX7V().setTitle(value);
	}

	public String getName() {
		String result = this.zzX7V().getName();
		return com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzVT2(result) ? result : "";
	}

	public void setName(String value) {
		com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzZWq(value, "value");
		this.zzX7V().setName(value);
	}

	/**
	 * Indicates if this shape represents a tracked delete revision.
	 */
	public boolean isDeleteRevision() {
		return zzY5i.zzzF(this);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Indicates whether this shape is not nested inside another shape.
	 */
	public boolean isTopLevel() {
		// A shape is nested only when its parent has node type 17 or 18; a detached shape counts
		// as top level.
		if (this.getParentNode() != null
			&& (this.getParentNode().getNodeType() == 17
			|| this.getParentNode().getNodeType() == 18)) {
			return false;
		}

		return true;
	}

	public boolean isGroup() {
		if (this.getShapeType() == -1) {
			return true;
		}

		return false;
	}

	public boolean isImage() {
		if (this.getShapeType() == 75) {
			return true;
		}

		return false;
	}

	final boolean zzZP3() {
		if (this.getShapeType() == 202) {
			return true;
		}

		return false;
	}

	// Methods
	// ------------------------------------------------------------------------
	public boolean isHorizontalRule() {
		return this.zzX7V().isHorizontalRule();
	}

	public boolean isWordArt() {
		return this.zzX7V().isWordArt();
	}

	/**
	 * Indicates whether this shape can contain an image.
	 */
	public boolean canHaveImage() {
		// Only shape type -1, the value isGroup checks, is excluded.
		switch (this.getShapeType()) {
			case -1:
				return false;

			default:
				return true;
		}
	}

	/**
	 * Specifies whether the anchor of this object is locked.
	 */
	public boolean getAnchorLocked() {
		return (Boolean) fetchShapeAttr(4099);
	}

	/**
	 * Sets whether the anchor of this object is locked.
	 */
	public void setAnchorLocked(boolean value) {
		this.zzWFM(4099, value);
	}

	/**
	 * Indicates whether this shape preserves its original aspect ratio.
	 */
	public boolean getAspectRatioLocked() {
		return this.zzX7V().getAspectRatioLocked();
	}

	/**
	 * Specifies whether this shape maintains its aspect ratio when resized.
	 */
	public void setAspectRatioLocked(boolean value) {
		this.zzX7V().setAspectRatioLocked(value);
	}

	/**
	 * Indicates if overlapping with other floating objects is permitted.
	 */
	public boolean getAllowOverlap() {
		return (Boolean) fetchShapeAttr(950);
	}

	/**
	 * Specifies whether this shape may intersect with other floating shapes.
	 */
	public void setAllowOverlap(boolean value) {
		this.zzWFM(950, value);
	}

	/**
	 * Determines whether the shape is rendered beneath the text.
	 */
	public boolean getBehindText() {
		return (Boolean) fetchShapeAttr(954);
	}

	/**
	 * Controls whether this object is drawn beneath the text layer.
	 */
	public void setBehindText(boolean value) {
		this.zzWFM(954, value);
	}

	/**
	 * Indicates whether this shape is embedded inline (within text flow).
	 */
	public boolean isInline() {
		// Wrap type 0 counts as inline; zzXld, zzZhi and zzZwU branch on this.
		if (this.getWrapType() == 0) {
			return true;
		}

		return false;
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Retrieves or sets the leftmost coordinate of the shape relative to its
	 * anchoring element. The reference element depends on RelativeHorizontalPosition.
	 */
	public double getLeft() {
		return (Double) fetchShapeAttr(4129);
	}

	public void setLeft(double value) {
		this.zzWFM(4129, value);
	}

	/**
	 * Retrieves or sets the top position of the shape; relative to its anchoring
	 * element as specified by RelativeVerticalPosition.
	 */
	public double getTop() {
		return (Double) fetchShapeAttr(4130);
	}

	public void setTop(double value) {
		this.zzWFM(4130, value);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Retrieves the calculated right edge position of the shape.
	 */
	public double getRight() {
		// Derived from the resolved left and width, so it reflects inherited values too; there is
		// no setter.
		return this.getLeft() + this.getWidth();
	}

	/**
	 * Retrieves the calculated bottom edge coordinate of the shape.
	 */
	public double getBottom() {
		return this.getTop() + this.getHeight();
	}

	/**
	 * Specifies the width of the shape measured in points; modifying this value
	 * may alter the height if the aspect ratio is locked.
	 */
	public double getWidth() {
		// Reads attribute 4131, while setWidth writes through zzX1K to the zzX7V delegate.
		return (Double) fetchShapeAttr(4131);
	}

	public void setWidth(double value) throws Exception {
		zzX1K(value, true);
		// After an explicit width is set, a direct relative width (1984) is reset to 0, so zzWKM
		// no longer overrides it on the next zzZ1u pass.
		zzXiz(1984);
	}

	/**
	 * Specifies the height of the shape measured in points; modifying this value
	 * may adjust the width if the aspect ratio is locked.
	 */
	public double getHeight() {
		return (Double) fetchShapeAttr(4132);
	}

	public void setHeight(double value) throws Exception {
		zzrk(value, true);
		// Same reset for relative height (1985), which turns off zzY4S.
		zzXiz(1985);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Defines the gap between the text and the shape's top boundary; measured in points.
	 */
	public double getDistanceTop() {
		// The distances are stored as integers and divided by 12700 on read, so a stored 19050
		// reads as 1.5; the setters convert through zzZLc.zzWLr.
		return (Integer) fetchShapeAttr(901) / 12700.0;
	}

	public void setDistanceTop(double value) {
		this.zzWFM(901, com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzWLr(value));
	}

	/**
	 * Defines the gap between the text and the shape's bottom edge measured in
	 * points.
	 */
	public double getDistanceBottom() {
		return (Integer) fetchShapeAttr(903) / 12700.0;
	}

	public void setDistanceBottom(double value) {
		this.zzWFM(903, com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzWLr(value));
	}

	/**
	 * Defines the distance between the text and the shape's left side; measured in points.
	 */
	public double getDistanceLeft() {
		return (Integer) fetchShapeAttr(900) / 12700.0;
	}

	public void setDistanceLeft(double value) {
		this.zzWFM(900, com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzWLr(value));
	}

	/**
	 * Specifies the gap between text and the shape's right edge measured in points.
	 */
	public double getDistanceRight() {
		return (Integer) fetchShapeAttr(902) / 12700.0;
	}

	public void setDistanceRight(double value) {
		this.zzWFM(902, com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzWLr(value));
	}

	/**
	 * Defines the degree of clockwise rotation for the shape, measured in degrees.
	 */
	public double getRotation() {
		return this.zzX7V().getRotation();
	}

	public void setRotation(double value) {
		this.zzX7V().setRotation(value);
	}

	/**
	 * Indicates the z-index ordering of the shape. A lower value keeps the shape
	 * further back; higher values move it forward.
	 */
	public int getZOrder() {
		return (Integer) fetchShapeAttr(4154);
	}

	public void setZOrder(int value) {
		this.zzWFM(4154, value);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Retrieves the paragraph owning this inline element.
	 */
	public Paragraph getParentParagraph() {
		// Only the direct parent is examined; grandparents are not searched.
		return com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzls(this.getParentNode(), Paragraph.class);
	}

	// Methods
	// ------------------------------------------------------------------------
	final zzXHJ zzW2z() {
		// Resolved position and size as one float box. zzfL writes such a box back with the size
		// flag false.
		return new zzXHJ(
			(float) this.getLeft(),
			(float) this.getTop(),
			(float) this.getWidth(),
			(float) this.getHeight());
	}

	final void zzfL(zzXHJ value) {
		this.setLeft(value.zzZNe());
		this.setTop(value.zzYYf());
		this.zzzF(value.zzYUG(), false);
		this.zzWB1(value.zzYmS(), false);
	}

	final zzXHJ zzZnB() {
		// This shape's box mapped up through the enclosing shapes by zzWXF.
		return zzWXF(this.zzW2z());
	}

	final zzXHJ zzXo() {
		return zzug();
	}

	final boolean zzF8() {
		// True only when all four margin attributes resolve to exactly 0; the first non-zero one
		// ends the check.
		if ((Integer) this.fetchShapeAttr(4143) == 0) {
		if ((Integer) this.fetchShapeAttr(4145) == 0) {
		if ((Integer) this.fetchShapeAttr(4144) == 0) {
		if ((Integer) this.fetchShapeAttr(4146) == 0) {
			return true;
		}}}}

		return false;
	}

	final zzXHJ zzXc0(zzXHJ rect) {
		// Grows the box by the four margins in points, with no inline case and no 0.05 cutoff,
		// unlike zzXld. zzXHJ.zzY4S receives left, top, right and bottom.
		float left = rect.zzZNe() - zzXXl(4143);
		float right = rect.zzVUZ() + zzXXl(4145);
		return zzXHJ.zzY4S(left,
			rect.zzYYf() - this.zzXXl(4144),
			right,
			rect.zzWv2() + this.zzXXl(4146));
	}

	private float zzXXl(int attrCode) {
		return (float) ((Integer) fetchShapeAttr(attrCode) / 12700.0);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Returns the shape type.
	 */
	public int getShapeType() {
		return this.zzX7V().getShapeType();
	}

	public byte getMarkupLanguage() {
		return zzXXV;
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Specifies the reflection (flip) orientation of the shape.
	 */
	public int getFlipOrientation() {
		return this.zzX7V().getFlipOrientation();
	}

	public void setFlipOrientation(int value) {
		this.zzX7V().setFlipOrientation(value);
	}

	/**
	 * Determines the reference point for horizontal positioning.
	 */
	public int getRelativeHorizontalPosition() {
		return (Integer) fetchShapeAttr(912);
	}

	public void setRelativeHorizontalPosition(int value) {
		this.zzWFM(912, value);
	}

	/**
	 * Determines the reference point for vertical positioning.
	 */
	public int getRelativeVerticalPosition() {
		return (Integer) fetchShapeAttr(914);
	}

	public void setRelativeVerticalPosition(int value) {
		this.zzWFM(914, value);
	}

	/**
	 * Specifies the frame of reference for the relative width.
	 */
	public int getRelativeHorizontalSize() {
		return (Integer) fetchShapeAttr(1988);
	}

	/**
	 * Specifies the frame of reference for the relative height.
	 */
	public int getRelativeVerticalSize() {
		return (Integer) fetchShapeAttr(1989);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Specifies the horizontal alignment of the shape.
	 */
	public int getHorizontalAlignment() {
		return (Integer) fetchShapeAttr(911);
	}

	public void setHorizontalAlignment(int value) {
		this.zzWFM(911, value);
	}

	/**
	 * Specifies the vertical alignment of the shape.
	 */
	public int getVerticalAlignment() {
		return (Integer) fetchShapeAttr(913);
	}

	public void setVerticalAlignment(int value) {
		this.zzWFM(913, value);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Specifies the wrapping behavior for the object within the text layout.
	 */
	public int getWrapType() {
		return (Integer) fetchShapeAttr(4097);
	}

	public void setWrapType(int value) {
		this.zzWFM(4097, value);
	}

	/**
	 * Specifies the wrap side setting.
	 */
	public int getWrapSide() {
		return (Integer) fetchShapeAttr(4098);
	}

	public void setWrapSide(int value) {
		this.zzWFM(4098, value);
	}

	/**
	 * Coordinate space described as a packed pair of two int values.
	 */
	final long zzYFL() {
		// x origin in the low 32 bits and y in the high; zzlr unpacks in the same order, and zzYWz
		// reads it the same way.
		return com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzvc(this.zzX7V().zzXHv(), this.zzX7V().zzZRX());
	}

	final void zzlr(long value) {
		this.zzZSA((int) value);
		this.zzZhe((int) (value >> 32));
	}

	/**
	 * Packed local coordinate space size (width, height).
	 */
	final long zzyY() {
		// Local width in the low half and height in the high half, as zzYWz and zzWXF unpack them.
		return com.belvovio.redaction.internal.c.a.w.internal.zzXvK.zzvc(this.zzX7V().zz3J(), this.zzX7V().zzZCL());
	}

	final void zzZ9a(long value) {
		// A negative int in either half is rejected before anything is stored; zero is allowed.
		if ((int) value < 0 || (int) (value >>> 32) < 0) {
			throw new IllegalArgumentException("Local coordinate space size cannot be less than zero.\r\nParameter name: value");
		}

		this.zzTJ(value);
	}

	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Returns the font of the shape's run properties.
	 */
	public Font getFont() {
		// Created once, bound to this shape and its document.
		if (zzZk2 == null) {
			zzZk2 = new Font(this, this.getDocument());
		}

		return zzZk2;
	}

	public boolean isSignatureLine() {
		return (Boolean) fetchShapeAttr(1983);
	}

	/** Specifies if the shape is laid out inside a table cell. */
	public boolean isLayoutInCell() {
		return (Boolean) fetchShapeAttr(944);
	}

	/** Sets whether the shape is laid out inside a table cell. */
	public void isLayoutInCell(boolean value) {
		this.zzWFM(944, (value));
	}

	// Methods
	// ------------------------------------------------------------------------

	public boolean getHidden() {
		return this.zzX7V().getHidden();
	}

	final zzWHd zzZgz() {
		// Markup language 1 keeps one zzVZ2 in zzVXi, created on first use. Other languages fetch
		// the fill from zzY8S, cast to zzYS5, on every call. Either way the fill is bound to this
		// shape before it is returned.
		if (getMarkupLanguage() == 1) {
			if (zzVXi == null) {
				zzVXi = new zzVZ2();
			}
		} else {
			zzVXi = ((zzYS5) zzY8S).getFill();
		}

		zzVXi.zzls(this);
		return zzVXi;
	}

	final int zzXHv() {
		return this.zzX7V().zzXHv();
	}

	final void zzZSA(int value) {
		this.zzX7V().zzZSA(value);
	}

	final int zzZRX() {
		return this.zzX7V().zzZRX();
	}

	final void zzZhe(int value) {
		this.zzX7V().zzZhe(value);
	}

	/**
	 * The id lives in attribute 4124 and is assigned from the document in the constructor.
	 */
	final int getId() {
		return (Integer) fetchShapeAttr(4124);
	}

	final void setId(int value) {
		this.zzWFM(4124, value);
	}

	final boolean zzZFY() {
		if (this.getShapeType() == -2) {
			return true;
		}

		return false;
	}

	final boolean zzba() {
		if (this.getShapeType() == 201) {
			return true;
		}

		return false;
	}

	final boolean zzWLm() {
		// True for shape types -2 and 201.
		if (this.zzZFY() || this.zzba()) {
			return true;
		}

		return false;
	}

	final boolean zzWJ9() {
		return (Boolean) this.fetchShapeAttr(946);
	}

	final boolean zzW1J() {
		// False for images, types -2 and 201, horizontal rules, WordArt and type 100; zzZwU
		// combines this with isInline.
		if (this.isImage()
			|| this.zzWLm()
			|| this.isHorizontalRule()
			|| this.isWordArt()
			|| this.zzZto())
		{
			return false;
		}

		return true;
	}

	final boolean zzXnr() {
		return (Boolean) this.fetchShapeAttr(945);
	}

	final void zzZT5(boolean value) {
		this.zzWFM(945, value);
	}

	final long zzX1q() {
		return zzYje.zzWaT((float) this.getWidth(), (float) this.getHeight());
	}

	final Object zzZ5n() {
		return this.getDirectShapeAttr(1984);
	}

	final Object zzYhF() {
		return getDirectShapeAttr(1985);
	}

	final int zz3J() {
		return this.zzX7V().zz3J();
	}

	final int zzZCL() {
		return this.zzX7V().zzZCL();
	}

	// Sums the rotation of this shape and its ancestors of node type 17.
	final double zzXhQ() {
		double result = 0.0;
		Node currentNode = this;
		while (true) {
			result += ((ShapeBase) currentNode).getRotation();
			// Stops at the first ancestor that is not of node type 17, so a type 18 parent's
			// rotation is not added. Each type 17 ancestor is cast to ShapeBase.
			if ((currentNode = currentNode.getParentNode()) == null
				|| !(currentNode.getNodeType() == 17)) {
				break;
			}
		}

		return result;
	}

	final boolean zzYzF() {
		return com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzVT2(this.getHRef());
	}

	final boolean zzZhi() {
		// True only for an inline image or type -2 shape whose hyperlink zzXTc.zzVT2 accepts.
		if (isInline() && com.belvovio.redaction.internal.c.a.w.internal.zzXTc.zzVT2(this.getHRef())) {
			if (this.isImage() || this.zzZFY()) {
				return true;
			}
		}

		return false;
	}

	final zzWHa zzZl5() {
		return zzZ3i;
	}

	final void zzY5M(zzWHa value) {
		zzZ3i = value;
	}

	final zz1j zzYYH() {
		return zzYOS;
	}

	final void zzZWq(zz1j value) {
		zzYOS = value;
	}

	int zzW7l() {
		return (Integer) this.fetchShapeAttr(771);
	}

	final boolean zzWrJ() {
		// True for any value of attribute 771 other than 3.
		if (this.zzW7l() != 3) {
			return true;
		}

		return false;
	}

	final int zzLS() {
		return (Integer) this.fetchShapeAttr(128);
	}

	final void zzYHs(int value) {
		this.zzWFM(128, value);
	}

	// Methods
	// ------------------------------------------------------------------------
	final int zzXX() {
		return (Integer) this.fetchShapeAttr(138);
	}

	final void zzXsO(int value) {
		this.zzWFM(138, value);
	}

	final byte[] zzZS9() {
		return (byte[]) this.getDirectShapeAttr(1792);
	}

	final boolean zzWD6() {
		return (Boolean) fetchShapeAttr(1855);
	}

	final zzOb zzZZW() {
		return (zzOb) this.fetchShapeAttr(4112);
	}

	final boolean zzZwU() {
		if (this.isInline() && this.zzW1J()) {
			return true;
		}

		return false;
	}

	final long[] zzMX() {
		// Attribute 899 is resolved, possibly from defaults, and converted by zzY5i.zzls with a
		// null second argument.
		zzXN4[] points = (zzXN4[]) this.fetchShapeAttr(899);
		return zzY5i.zzls(points, null);
	}

	final boolean zzWtp() {
		// True only for the listed shape type values; zzYCG, zzXP6 and zzYLz follow the same
		// pattern with their own lists.
		switch (this.getShapeType()) {
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 61:
			case 62:
			case 63:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 106:
			case 178:
			case 179:
			case 180:
			case 181:
				return true;

			default:
				return false;
		}
	}

	final boolean zzYCG() {
		switch (this.getShapeType()) {
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 120:
			case 177:
				return true;

			default:
				return false;
		}
	}

	final boolean zzXP6() {
		switch (this.getShapeType()) {
			case 85:
			case 86:
			case 185:
				return true;

			default:
				return false;
		}
	}

	final boolean zzYLz() {
		switch (this.getShapeType()) {
			case 87:
			case 88:
			case 186:
				return true;

			default:
				return false;
		}
	}

	final boolean zzZjT() {
		if (this.zzXWi() != null) {
			return true;
		}

		return false;
	}

	final int getLayoutFlow() {
		// For markup language 0 the flow comes from zzY5i.zzXMt applied to zzXWi's text
		// orientation and zzXGw, or is 0 without a zzXWi. Other languages read attribute 136
		// through zzZ3i.zzZKk instead of fetchShapeAttr.
		if (this.getMarkupLanguage() == 0) {
			if (this.zzXWi() != null) {
				return zzY5i.zzXMt(
					this.zzXWi().zzYfo().getTextOrientation(),
					this.zzXWi().zzXGw());
			}

			return 0;
		}

		return (Integer) this.zzZ3i.zzZKk(136);
	}

	// Properties
	// ------------------------------------------------------------------------
	final int zz4() {
		return zzYRC;
	}

	final void zzD8(int value) {
		zzYRC = value;
	}

	final int zzXoH() {
		return zzZhF;
	}

	final void zzYOk(int value) {
		zzZhF = value;
	}

	final int zzYXk() {
		return zzWIG;
	}

	final void zzX8R(int value) {
		zzWIG = value;
	}

	final boolean zzWxD() {
		// A positive zzYRC or zzZhF is enough; otherwise the first child from zzY4X must report
		// zzXjd of 3.
		if (this.zzYRC > 0 || this.zzZhF > 0) {
			return true;
		}

		Node firstContentChild;
		if ((firstContentChild = zzY4X()) != null) {
			if (firstContentChild.zzXjd() == 3) {
				return true;
			}
		}

		return false;
	}

	final ShapeBase zzXNc() {
		if (zzYYb() != null) {
			// First child of the run attributes' owner, or null when there is no owner.
			return com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzls(this.zzYYb().getFirstChild(), ShapeBase.class);
		}

		return null;
	}

	final boolean zzwM() throws Exception {
		ImageData imageData;
		// Only a markup language 0 node of type 18 whose image data reports zzZb0 is tested,
		// against zzWmt.zzPy of its bytes. Every other shape returns true.
		if (this.getMarkupLanguage() == 0 && this.getNodeType() == 18) {
			if ((imageData = ((Shape) this).getImageData()).zzZb0()) {
				return !com.belvovio.redaction.internal.c.a.w.internal.zzWmt.zzPy(imageData.getImageBytes());
			}
		}

		return true;
	}

	final int zzto() {
		return zzYM7;
	}

	final void zzWbs(int value) {
		zzYM7 = value;
	}

	// Properties
	// ------------------------------------------------------------------------
	final long zzZ3P() {
		return zzWm0;
	}

	final void zzWyS(long value) {
		zzWm0 = value;
	}

	final long zzWZH() {
		return zzYD9;
	}

	final void zzBM(long value) {
		zzYD9 = value;
	}

	final zzY9t zzzq() {
		return zzY8S;
	}

	final void zzzF(zzY9t value) {
		// The new object is bound before it is stored and becomes both zzY8S and the zzX7V
		// delegate. Null clears both, so zzX7V falls back to a fresh zzXcJ.
		if (value != null) {
			value.zzrk(this);
		}

		zzY8S = value;
		zzW61 = value;
	}

	final zzJT zzX7V() {
		// Created lazily and kept until zzzF(zzY9t) replaces it.
		if (zzW61 == null) {
			zzW61 = new zzXcJ(this);
		}

		return zzW61;
	}

	// Properties
	// ------------------------------------------------------------------------
	final boolean zzYpV() {
		// True when either relative size attribute, 1988 or 1989, has a direct value.
		if (!this.zzZ3i.zzZb8(1988)
			&& !this.zzZ3i.zzZb8(1989)) {
			return false;
		}

		return true;
	}

	final boolean zzZli() {
		return zzVRX;
	}

	final void zzYef(boolean value) {
		zzVRX = true;
	}

	/**
	 * Packed (width, height) size reflecting the local coordinate size or, if
	 * missing, custom path bounds and default fallbacks.
	 */
	final long zzYeG() {
		// Positive local width and height are returned as they are. Otherwise zzWPw is rebuilt
		// while zzXvK.zzZyO reports it empty: each non-positive half comes from the polygon
		// bounds, or from a 1 by 1 box when the bounds are empty. Example: local size 0 by 500
		// with bounds 2000 by 1000 gives 2000 by 500.
		if (this.zzX7V().zz3J() > 0 &&
			this.zzX7V().zzZCL() > 0) {
			return this.zzyY();
		}

		if (com.belvovio.redaction.internal.c.a.w.internal.zzXvK.zzZyO(zzWPw)) {
			zzXHJ boundsRect = zzXfl();
			if (boundsRect.isEmpty()) {
				boundsRect = new zzXHJ(0.0F, 0.0F, 1.0F, 1.0F);
			}

			int width = this.zzX7V().zz3J() <= 0
				? (int) boundsRect.zzYUG()
				: this.zzX7V().zz3J();
			int height = this.zzX7V().zzZCL() <= 0
				? (int) boundsRect.zzYmS()
				: this.zzX7V().zzZCL();

			zzWPw = com.belvovio.redaction.internal.c.a.w.internal.zzXvK.zzvc(width, height);
		}
		return zzWPw;
	}

	final int zzZrE() {
		// Low half of zzYeG is the width, and zzXAo takes the high half as the height.
		return (int) this.zzYeG();
	}

	final int zzXAo() {
		return (int) (this.zzYeG() >>> 32);
	}

	// Properties
	// ------------------------------------------------------------------------
	final zzZeS zzXWi() {
		// A null result is not cached, so the lookup repeats on each call until it finds
		// something.
		if (zzYPu != null) {
			return zzYPu;
		}

		return zzYPu = com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzls(this.zzY8S, zzZeS.class);
	}

	final boolean zzY1B() {
		// True unless the shape type is 75, 100 or 0, or zzWLm holds.
		if (this.getShapeType() != 75
			&& this.getShapeType() != 100
			&& this.getShapeType() != 0
			&& !this.zzWLm()) {
			return true;
		}

		return false;
	}

	// Methods
	// ------------------------------------------------------------------------
	final boolean zzYSV() {
		// Only markup language 1 shapes qualify. The name must mark a WordArt or picture watermark
		// (zzX3q, zzkG), and zzYFm(4) must yield a HeaderFooter that is a header; a footer gives
		// false.
		if (this.getMarkupLanguage() != 1) {
			return false;
		}

		if (!this.zzX3q() && !this.zzkG()) {
			return false;
		}

		HeaderFooter headerFooter;
		if ((headerFooter = com.belvovio.redaction.internal.c.a.w.internal.zzZLc.zzls(this.zzYFm(4), HeaderFooter.class)) != null) {
			if (headerFooter.isHeader()) {
				return true;
			}
		}

		return false;
	}

	final boolean zzX3q() {
		// A substring match on the name, combined with the shape kind, so an image carrying the
		// WordArt watermark name fails here.
		if (this.getName().contains("PowerPlusWaterMarkObject") && this.isWordArt()) {
			return true;
		}

		return false;
	}

	final boolean zzkG() {
		if (this.getName().contains("WordPictureWatermark") && this.isImage()) {
			return true;
		}

		return false;
	}

	// Properties
	// ------------------------------------------------------------------------
	final long zzZxW() {
		return zzXD3;
	}

	final boolean zzWW4() {
		// Uses the top-level shape's zzY8S, so nested shapes share their outermost shape's answer;
		// a null zzY8S gives false.
		ShapeBase shape = this.zzYOZ();
		if (shape.zzY8S != null) {
			if (shape.zzY8S.zzYW() == 5) {
				return true;
			}
		}
		return false;
	}

	// Methods
	// ------------------------------------------------------------------------
	private boolean zzZto() {
		if (this.getShapeType() == 100) {
			return true;
		}

		return false;
	}

	// True when the normalized rotation is near 90 or 270 degrees.
	private boolean zzYHP() {
		double rot;
		// Example: rotation 100 or 260 gives true, 30 or 180 gives false; 45 counts and 135 does
		// not.
		if ((rot = com.belvovio.redaction.internal.c.a.w.internal.zzXx.zzWju(this.getRotation())) >= 45.0 && rot < 135.0 ||
			rot >= 225.0 && rot < 315.0) {
			return true;
		}

		return false;
	}

	private CompositeNode zzYYb() {
		// Owner of the run attribute store. Null when the store has no owner or the owner reports
		// no zzYYb.
		zzvc owner = zzYOS.zzXrf();
		if (owner != null && owner.zzYYb() != null) {
			return owner.zzYYb();
		}

		return null;
	}
}
