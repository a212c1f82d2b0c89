/*
 * Turns a page content stream into a tree of render groups. build creates a ContentInterpreter and
 * a composer, then runs the interpreter, which calls back the overridden handler methods; each
 * callback turns its drawing command into a RenderPath, TextElement or ImageElement and adds it to
 * currentLayer. Between beginText and endText, path calls collect into pathState and then textOps,
 * and a later paint or commit call adds them to the layer as one element. pushLayer, popLayer and
 * the clip methods change which group currentLayer points at, and layerStack holds the parents to
 * return to.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.pageops;

import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Matrix;
import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Paint;
import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.Figure;
import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.ImageElement;
import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderGroup;
import com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Rectangle2;
import com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size;
import com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Vertex;

/**
 *
 * Builds a render group tree from a page content stream.
 */
public class ContentComposer extends ContentHandler {
	/**
	 * Last text position emitted; emitText copies each position into it, so it holds its own
	 * vertex rather than the shared ORIGIN constant.
	 */
	private Vertex origin = Vertex.ORIGIN.copy();

	/**
	 * Interpreter that drives the callbacks and owns the graphics state, current point and page.
	 */
	private ContentInterpreter pageContext;
	/**
	 * Collects figures from beginText until a paint or commit call adds it to the layer; it is
	 * null after that, and the paint methods then return early.
	 */
	private com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath textOps;
	/**
	 * True from beginText to endText; while set, the polyline and moveTo callbacks add to
	 * pathState instead of adding elements directly.
	 */
	private boolean inTextObject;
	/**
	 * Figure under construction, created lazily by ensurePathBuilder; flushPending moves it into
	 * textOps and resets it to null.
	 */
	private Figure pathState;
	/**
	 * Outer group returned by build; its only child added here is the root group made in the
	 * constructor.
	 */
	private RenderGroup result;
	/**
	 * Group that receives every new element; pushLayer, popLayer and wrapLayer replace it.
	 */
	private RenderGroup currentLayer;
	/**
	 * Parents saved by pushLayer and restored by popLayer, so those calls must come in pairs.
	 */
	private com.belvovio.redaction.internal.engine.core.pd.internal.ms.System.Collections.Generic.Stack<RenderGroup> layerStack
			= new com.belvovio.redaction.internal.engine.core.pd.internal.ms.System.Collections.Generic.Stack<RenderGroup>();

	/**
	 * Wraps the raw bytes in PageContent and delegates to build; the page size is copied so the
	 * caller's Size is never changed.
	 */
	public static RenderGroup fromBytes(byte[] data, com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size pageSize, RenderOptions configuration) {
		return build(new PageContent(data), pageSize.copy(), configuration);
	}

	/**
	 * The composer is built before run so the root transform exists before the first callback, and
	 * the result is read only after run returns.
	 */
	public static RenderGroup build(PageContent dict, com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size pageSize, RenderOptions config) {
		final ContentInterpreter pageContext = ContentInterpreter.create(dict.getDescriptor());
		final ContentComposer composer = new ContentComposer(dict, pageContext, pageSize.copy());

		pageContext.run(dict, composer, config);
		return composer.getResult();
	}

	/**
	 * Sets up result with one root group whose transform maps media-box units to the requested
	 * page size.
	 */
	private ContentComposer(PageContent dict, ContentInterpreter pageContext, com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size pageSize) {
		this.pageContext = pageContext;
		this.result = new RenderGroup();

		RenderGroup root = new RenderGroup();
		result.add(root);
		currentLayer = root;

		Rectangle2 mediaBox = dict.getMediaBox().copy();

		// Example: page width 1224 and media box width 612 give scaleX 2. A zero media box width
		// gives an infinite or NaN scale from float division.
		float scaleX = pageSize.getWidth() / mediaBox.getWidth();
		float scaleY = pageSize.getHeight() / mediaBox.getHeight();
		currentLayer.setTransform(new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Matrix(
				scaleX, 0, 0, scaleY, 0, 0));

		// Adds a translation by the negated media box origin, so a media box starting at x=10 gets
		// a shift of -10 on x.
		currentLayer.getTransform().translate(-mediaBox.getX(), -mediaBox.getY(), 0);
	}


	@Override
	void applyPageBox() {
		// The interpreter and its graphics state each get a separate copy of the page size.
		com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size pageSize = pageContext.getPage().getSize().copy();
		pageContext.setPageSize(pageSize.copy());
		pageContext.getState().setPageSize(pageSize.copy());
	}

	@Override
	void showText(Vertex pos, String text) {
		// The position is copied because emitText overwrites it.
		emitText(pos.copy(), text);
	}

	@Override
	void showTextLine(Vertex pos, String text) {
		// Same path as showText; the position is copied before emitText can overwrite it.
		emitText(pos.copy(), text);
	}

	private void emitText(Vertex pos, String text) {
		// bit 1 of the text flags: the current point follows the emitted text
		boolean updateLinePos = (pageContext.getState().getTextFlags() & 1) != 0;
		// When the flag is set and the new position equals the last emitted one, the text
		// continues at the interpreter's current point, which is written into pos.
		if (updateLinePos && Vertex.samePoint(pos, origin))
			pageContext.getCurrentPoint().copyTo(pos);

		pos.copyTo(origin);
		GraphicsState dc = pageContext.getState();

		// The advance is measured once and used for the element size, for layout and for the
		// current-point update.
		com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size advance = dc.measureText(text).copy();
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.TextElement textOp
				= new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.TextElement(
				dc.getFont(), dc.getFontSize(), com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Paint.DEFAULT, pos.copy(), text,
				advance.copy(), dc.getTextStyle());
		// One-element array handed to layoutText; the element's position is read back from path[0]
		// afterwards, so whatever layoutText leaves there is used.
		Vertex[] path = com.belvovio.redaction.internal.engine.core.pd.internal.ms.System.Array.createInstance(Vertex.class, 1);
		pos.copyTo(path[0]);
		textOp.setTransform(dc.layoutText(path, advance.copy(), textOp.getFont()));
		textOp.setPosition(path[0].copy());

		// The outline rectangle is added before the text element, so it comes first in the layer's
		// child order.
		appendText(textOp);
		currentLayer.add(textOp);

		// Example: pos (100, 700) with advance width 50 moves the current point to (150, 700); y
		// stays the same.
		if (updateLinePos)
			pageContext.setCurrentPoint(new Vertex(pos.getX() + advance.getWidth(),
					pos.getY()));
	}

	@Override
	void fillWith(Vertex location, Paint paint) {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath rect =
				com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath.createLine(location.copy(), location.copy());

		rect.setBrush(new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Brush(paint));
		appendPaint(rect, false, false);
	}

	@Override
	void moveTo(Vertex point) {
		// Inside a text object, a two-point polyline from the current point to point is added to
		// the pending figure; outside one, the same segment becomes a stroked line element.
		if (inTextObject) {
			ensurePathBuilder();

			Vertex[] path = com.belvovio.redaction.internal.engine.core.pd.internal.ms.System.Array.createInstance(Vertex.class, 2);
			pageContext.getCurrentPoint().copyTo(path[0]);
			point.copyTo(path[1]);
			pathState.addPolyline(path);
		} else {
			appendPaint(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath.createLine(pageContext.getCurrentPoint().copy(), point.copy())
					, true
					, false);
		}

	}

	@Override
	void drawClosedPolyline(Vertex[] path) {
		// Empty point arrays are ignored; otherwise the closed polyline collects into the pending
		// figure or becomes a stroke-only element.
		if (path.length > 0) {
			if (inTextObject) {
				ensurePathBuilder();
				pathState.addClosedPolyline(path);
			} else {
				appendPaint(ShapeFactory.createClosedPolyline(path), true, false);
			}
		}
	}

	@Override
	void fillRect(Rectangle2 rect) {
		// Passes true for both flags, so the rectangle gets both the current brush and the current
		// pen.
		appendPaint(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath.createRectangle(rect.copy())
				, true
				, true);
	}

	@Override
	void strokeRect(Rectangle2 rect) {
		// Pen only; the brush is left null.
		appendPaint(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath.createRectangle(rect.copy())
				, false
				, true);
	}

	@Override
	void fillAndStrokeRect(Rectangle2 rect) {
		// Clip mode with fill false: no brush, and the pen, if any, is replaced by a plain
		// ColorPen built from the stroke color.
		appendPaintWithClip(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath.createRectangle(rect.copy())
				, false
				, true
				, true);
	}

	@Override
	void paintPath(Path path, com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Brush fillPaint, com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Pen strokePaint) {
		// Only the path's rectangles become figures, and the brush and pen come from the arguments
		// rather than the graphics state; if both are null nothing is added.
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops =
				new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();

		for (int i = 0; i < path.getRectangles().size(); ++i) {
			Rectangle2 rect = (Rectangle2) path.getRectangles().get(i);
			ops.addFigure(Figure.createRectangle(rect.copy()));
		}

		appendOperations(ops, fillPaint, strokePaint);
	}

	@Override
	void drawPolyline(Vertex[] path) {
		// Open polyline: it collects into the pending figure inside a text object, otherwise it
		// becomes a stroke-only element.
		if (path.length > 0) {
			if (inTextObject) {
				ensurePathBuilder();
				pathState.addPolyline(path);
			} else {
				appendPaint(ShapeFactory.createPolyline(path, false), true, false);
			}
		}
	}

	@Override
	void drawSubpaths(Vertex[][] paths) {
		if (paths.length >= 0) {
			if (inTextObject) {
				// Each subpath is flushed as its own open figure, so subpaths are not joined to
				// each other.
				for (Vertex[] path : paths) {
					ensurePathBuilder();
					pathState.addPolyline(path);
					flushPending(false);
				}
			} else {
				appendPaint(ShapeFactory.createSubpaths(paths, false), true, false);
			}
		}
	}

	@Override
	void fillPolyline(Vertex[] path) {
		// Inside a text object the polyline is completed as a closed figure at once; outside, it
		// gets both brush and pen.
		if (path.length > 0) {
			if (inTextObject) {
				ensurePathBuilder();
				pathState.addPolyline(path);
				flushPending(true);
			} else {
				appendPaint(ShapeFactory.createPolyline(path, true), true, true);
			}
		}
	}

	@Override
	void fillSubpaths(Vertex[][] paths) {
		if (paths.length > 0) {
			if (inTextObject) {
				// Each subpath is completed as its own closed figure before the next one begins.
				for (Vertex[] path : paths) {
					ensurePathBuilder();
					pathState.addPolyline(path);
					flushPending(true);
				}
			} else
				appendPaint(ShapeFactory.createSubpaths(paths, true), true, true);
		}
	}

	@Override
	void drawArc(Rectangle2 bounds, Vertex start, Vertex end) {
		// Stroke only.
		appendPaint(ShapeFactory.createArc(bounds.copy(), start.copy(), end.copy()), true, false);
	}

	@Override
	void drawEllipse(Rectangle2 bounds) {
		// Uses both brush and pen, as do the filled arc, the stroke arc and the rounded rectangle
		// below.
		appendPaint(ShapeFactory.createEllipse(bounds.copy()), true, true);
	}

	@Override
	void fillArc(Rectangle2 bounds, Vertex start, Vertex end) {
		appendPaint(ShapeFactory.createFillArc(bounds.copy(), start.copy(), end.copy()), true, true);
	}

	@Override
	void strokeArc(Rectangle2 bounds, Vertex start, Vertex end) {
		appendPaint(ShapeFactory.createStrokeArc(bounds.copy(), start.copy(), end.copy()), true, true);
	}

	@Override
	void drawRoundedRect(Rectangle2 bounds, com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size radius) {
		appendPaint(ShapeFactory.createRoundedRect(bounds.copy(), radius.copy()), true, true);
	}

	@Override
	void drawImage(Rectangle2 bounds, Rectangle2 rect, byte[] image) {
		// The image sits in its own group at rect's top-left with rect's size, and the group
		// carries a copy of the current transform.
		final RenderGroup layer = new RenderGroup();
		Vertex pos = new Vertex(rect.getLeft(), rect.getTop());
		Size size = new Size(rect.getWidth(), rect.getHeight());
		layer.add(new ImageElement(pos.copy(), size.copy(), image));

		layer.setTransform(pageContext.getState().getTransform().copy());
		currentLayer.add(layer);
	}


	@Override
	void drawImageWithMatrix(Rectangle2 bounds, Rectangle2 aabb
			, com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Matrix matrix
			, com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Paint blend, int alpha, byte[] image) {

		final RenderGroup layer = new RenderGroup();
		Vertex pos = new Vertex(aabb.getLeft(), aabb.getTop());
		Size size = new Size(aabb.getWidth(), aabb.getHeight());
		layer.add(new ImageElement(pos.copy(), size.copy(), image));
		layer.setTransform(pageContext.getState().getTransform().copy());
		// The given matrix is combined into the copied transform only, so the graphics state's
		// transform stays the same.
		layer.getTransform().multiply(matrix, 0);
		currentLayer.add(layer);
	}

	// adds the path with the current fill and/or stroke, fill mode and transform
	private void appendPaint(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops, boolean fillPath, boolean strokePath) {
		appendPaintWithClip(ops, fillPath, strokePath, false);
	}

	/**
	 * The flags choose which of the state's brush and pen are used; in clip mode a pen that exists
	 * is replaced by a ColorPen of the stroke color.
	 */
	private void appendPaintWithClip(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops, boolean fillPath, boolean strokePath, boolean clip) {
		GraphicsState dc = pageContext.getState();
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Brush fillPaint = fillPath ? dc.getBrush() : null;
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Pen strokePaint = strokePath ? dc.getPen() : null;

		if (clip && strokePaint != null)
			strokePaint = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.ColorPen(dc.getStrokeColor());

		appendOperations(ops, fillPaint, strokePaint);
	}

	private void appendOperations(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops
			, com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Brush fillPaint
			, com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Pen strokePaint) {

		// Nothing is added when neither a brush nor a pen is present.
		if (fillPaint == null && strokePaint == null)
			return;

		ops.setBrush(fillPaint);
		ops.setPen(strokePaint);
		GraphicsState dc = pageContext.getState();
		ops.setFillMode(ContentInterpreter.toFillMode(dc.getFillRule()));
		// The transform is copied so later changes to the graphics state do not move this element.
		ops.setTransform(dc.getTransform().copy());
		currentLayer.add((com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderElement) ops);
	}

	@Override
	void setLeading(int leading) {
		// Refreshes the pending text path's fill mode from the current fill rule.
		if (inTextObject && textOps != null)
			textOps.setFillMode(ContentInterpreter.toFillMode(pageContext.getState().getFillRule()));
	}

	private void appendText(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.TextElement op) {
		// Builds a rectangle at the text's position and size, stroked in the current stroke color.
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops =
				com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath.createRectangle(new Rectangle2(op.getPosition().copy(),
						op.getSize().copy()).copy());

		ops.setPen(new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.ColorPen(pageContext.getState().getStrokeColor()));
		ops.setTransform(op.getTransform().copy());
		// The copied text transform is shifted by the negated font ascent along y.
		ops.getTransform().translate(0, -op.getFont().getAscent(), 0);

		currentLayer.add((com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderElement) ops);
	}

	/**
	 * Returns the outer group, which holds the root group created in the constructor.
	 */
	RenderGroup getResult() {
		return result;
	}

	private void ensurePathBuilder() {
		// Created only when needed; flushPending resets it to null.
		if (pathState == null)
			pathState = new Figure();
	}


	@Override
	void endShape() {
		// Closes and flushes any pending figure.
		flushPending(true);
	}

	@Override
	void beginText() {
		inTextObject = true;
		// Each text object starts with a fresh textOps; an earlier one that was never committed is
		// replaced.
		textOps = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();
	}

	@Override
	void endText() {
		// initTextStyle checks inTextObject, so it must run before the flag is cleared.
		flushPending(false);
		initTextStyle();
		inTextObject = false;
	}

	@Override
	void beginTextStyle() {
		initTextStyle();
	}

	private void initTextStyle() {
		// The text path's transform is set only once, from the graphics state at that moment.
		if (inTextObject && textOps != null && textOps.getTransform() == null)
			textOps.setTransform(pageContext.getState().getTransform().copy());
	}

	@Override
	public void flushPending(boolean closePath) {
		// No-op without a pending figure; when a figure is pending, textOps must be non-null to
		// receive it.
		if (pathState == null)
			return;

		pathState.complete(closePath);
		textOps.addFigure(pathState);
		pathState = null;
	}

	/**
	 * Needs both collected figures and a brush; afterwards textOps is null, so further paint calls
	 * do nothing until the next beginText.
	 */
	@Override
	void applyFillPaint() {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Brush fillPaint = pageContext.getState().getBrush();
		if (textOps == null || fillPaint == null)
			return;

		// The figure is closed before the brush is set.
		flushPending(true);
		textOps.setBrush(fillPaint);
		commitTextOps();
	}

	@Override
	void applyStrokePaint() {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Pen strokePaint = pageContext.getState().getPen();
		if (textOps == null || strokePaint == null)
			return;

		// The figure is left open because it is only stroked.
		flushPending(false);
		textOps.setPen(strokePaint);
		commitTextOps();
	}

	@Override
	void applyFillAndStrokePaint() {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Pen strokePaint = pageContext.getState().getPen();
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.drawing.Brush fillPaint = pageContext.getState().getBrush();
		// Returns only when both are null; otherwise either may be null and is set as is.
		if (textOps == null || (strokePaint == null && fillPaint == null))
			return;

		flushPending(false);
		textOps.setPen(strokePaint);
		textOps.setBrush(fillPaint);
		commitTextOps();
	}

	private void commitTextOps() {
		// Added with its transform still set; nulling textOps ends collection for this text
		// object.
		currentLayer.add((com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderElement) textOps);
		textOps = null;
	}

	@Override
	void commitTextObject(int renderMode) {
		if (textOps == null)
			return;

		// Unlike commitTextOps, appendLayerOps applies the transform to the geometry before
		// adding.
		flushPending(true);
		appendLayerOps(textOps);
		textOps = null;
	}

	@Override
	void pushLayer() {
		// The new group is nested inside the current one, and popLayer returns to the saved
		// parent.
		layerStack.push(currentLayer);

		RenderGroup layer = new RenderGroup();
		currentLayer.add(layer);
		currentLayer = layer;
	}


	@Override
	void shadeRect(Rectangle2 area) {
		// prepareGraphicsState runs first, so any clip path it adds reflects the clip before this
		// area is intersected.
		prepareGraphicsState();
		pageContext.getState().getClip().intersect(area.copy());
	}


	@Override
	void clipRect(Rectangle2 area) {
		// Same order as shadeRect, but the area is removed from the clip.
		prepareGraphicsState();
		pageContext.getState().getClip().exclude(area.copy());
	}


	@Override
	void prepareGraphicsState() {
		// Adds the clip path to an empty layer, then continues in a new sibling group.
		ensureLayerOpen();
		wrapLayer();
	}


	@Override
	void popLayer() {
		// Adds the clip path if the layer is still empty, then restores the parent saved by
		// pushLayer.
		ensureLayerOpen();
		currentLayer = layerStack.pop();
	}

	private void appendLayerOps(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops) {
		// The transform is applied to the geometry and then cleared, so it takes effect only once.
		if (ops.getTransform() != null) {
			ops.applyTransform(ops.getTransform());
			ops.setTransform((Matrix) null);
		}

		currentLayer.add(ops);
	}

	// emits the clip path while the current layer is still empty
	private void ensureLayerOpen() {
		// A layer that already has children gets no clip path; a null child list counts as empty.
		GraphicsState dc = pageContext.getState();
		if (dc.hasClip()
				&& (currentLayer.getChildren() == null
				|| currentLayer.getChildren().getCount() == 0))
			appendLayerOps(com.belvovio.redaction.internal.engine.core.pd.internal.clipping.RegionPaths.toPath(dc.getClip()));
	}

	private void wrapLayer() {
		// The new group becomes a sibling under the same parent with the same transform;
		// layerStack is not changed, so popLayer still returns to the group saved by the last
		// pushLayer.
		RenderGroup newLayer = new RenderGroup();
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderContainer parent =
				(com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderContainer) currentLayer.getParent();

		newLayer.setTransform(currentLayer.getTransform());

		// With no parent, the new group is not attached to the tree.
		if (parent != null)
			parent.add(newLayer);

		currentLayer = newLayer;
	}
}
