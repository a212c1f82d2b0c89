/*
 * Draws the text of a composite shape bent along a preset warp. It reads the warp preset and its
 * guide values, gathers every nested text shape, lays each one out into lines, and groups those
 * lines by their smallest depth under the warp transform. The groups then feed a warp mesh and a
 * renderer, whose bitmap is drawn back at the shape's center. Helpers hand results back through
 * one-element arrays that act as out parameters, so each such call is followed by reading or
 * copying element 0. A missing preset, guide set, frame or line group makes applyTextLayout return
 * false without drawing.
 */
package com.belvovio.redaction.internal.codesets;

import java.util.Iterator;

import com.belvovio.redaction.internal.core.engine.shapes.Collections.Generic.GenericDictionary;
import com.belvovio.redaction.internal.core.engine.shapes.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.engine.shapes.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.core.engine.shapes.internal.imaging.PointF;
import com.belvovio.redaction.internal.core.engine.shapes.internal.imaging.RenderedImage;
import com.belvovio.redaction.internal.core.engine.shapes.internal.imaging.SurfaceSize;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.Extent;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.Figure;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.Outline;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.PathSegment;
import com.belvovio.redaction.internal.c.a.s.internal.polygon.Point2;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.Transform;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.Vector3;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.WarpMesh;
import com.belvovio.redaction.internal.core.engine.shapes.internal.polygon.WarpRenderer;
import com.belvovio.redaction.internal.core.engine.shapes.internal.runtime.Operators;
import com.belvovio.redaction.internal.core.engine.shapes.internal.transforms.DrawTransform;
import com.belvovio.redaction.internal.core.engine.shapes.ms.System.Disposable;
import com.belvovio.redaction.internal.core.engine.shapes.ms.System.Maths;
import com.belvovio.redaction.internal.core.engine.shapes.ms.System.ObjectExtensions;

class ShapeTextLayout extends TextLayoutBase {
	public ShapeTextLayout(float factor) {
		super(factor);
		// The layout is enabled from construction, so no separate call is needed before it takes
		// part.
		setEnabled(true);
	}

	@Override
	public final boolean applyTextLayout(RenderContext context, RenderOptions options, CompositeShape shape) {
		// Null here means the body has no properties or its preset warp id is -1, and nothing is
		// drawn.
		WarpSettings warp = getShapeRect(shape);
		if (warp == null) {
			return false;
		}
		float[] guides = WarpPresets.getGuides(warp.getWarpType(), warp.getAdjustment(), warp.getScale());
		if (guides == null) {
			return false;
		}
		TextFrame textFrame = getTextFrame(shape);
		if (textFrame == null) {
			return false;
		}
		GenericList<TextShape> textShapes = new GenericList<>();
		// The one-element array lets collectTextShapes hand back the list, so element 0 is read
		// again afterwards.
		GenericList[] textShapesRef = { textShapes };
		collectTextShapes(shape, textShapesRef);
		GenericList collected = textShapesRef[0];
		// Fewer than two collected text shapes ends the layout with false.
		if (collected.size() < 2) {
			return false;
		}
		Bounds bounds = (Bounds) shape.getBounds();
		// Holds a running per-axis maximum of every shape's laid-out size, which later sizes the
		// warp mesh.
		Vector3 maxSize = new Vector3(0.0f, 0.0f, 0.0f);
		Point2 center = new Point2(bounds.getCenterX(), bounds.getCenterY());
		Transform transform = WarpTransforms.create(guides).copy();
		// Maps a float minimum depth to the list of lines that share it, so exact float equality
		// decides which group a line joins.
		GenericDictionary linesByDepth = new GenericDictionary();
		boolean hasSpecialLines = false;
		Iterator<TextShape> shapeIterator = collected.getItemIterator();
		try {
			while (shapeIterator.hasNext()) {
				TextShape textShape = shapeIterator.next();
				int lineNumber = 0;
				boolean[] ownFrameRef = { false };
				TextFrame frame = TextFrameResolver.resolve(textShape, ownFrameRef);
				boolean ownFrame = ownFrameRef[0];
				if (frame == null) {
					continue;
				} else {
					int lineCount = countLines(frame, false);
					// Text counts as empty only when the frame text is null and the line count
					// passes the validity check.
					boolean emptyText = ObjectExtensions.areEqual(frame.getText(), null) && isLineCountValid(lineCount);
					Vector3 size = new Vector3();
					Point2 offset = new Point2();
					Bounds shapeBounds = textShape.getFrame().computeBounds(true);
					GlyphRun[] runs = textShape.getFormat().buildRuns(textShape, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight());
					Vector3[] sizeRef = {size};
					Point2[] offsetRef = { offset };
					GenericList<LayoutLine> lines = layoutLines(textShape, bounds, runs, textShape.getTextStyle(), lineCount, context, options, frame, transform.copy(), emptyText, sizeRef, offsetRef);
					// The callee may replace element 0, so the results are copied back into the
					// local vectors.
					sizeRef[0].copyTo(size);
					offsetRef[0].copyTo(offset);
					if (lines.size() == 0) {
						continue;
					} else {
						maxSize.setX(Maths.max(maxSize.getX(), size.getX()));
						maxSize.setY(Maths.max(maxSize.getY(), size.getY()));
						maxSize.setZ(Maths.max(maxSize.getZ(), size.getZ()));
						// lines are grouped by their lowest depth
						float minDepth = Float.MAX_VALUE;
						Iterator<LayoutLine> lineIterator = lines.getItemIterator();
						try {
							while (lineIterator.hasNext()) {
								LayoutLine line = lineIterator.next();
								Vector3 lower = new Vector3();
								Vector3 upper = new Vector3();
								Vector3[] lowerRef = {lower};
								Vector3[] upperRef = {upper};
								line.getPath().getBounds(transform.copy(), lowerRef, upperRef);
								lowerRef[0].copyTo(lower);
								upperRef[0].copyTo(upper);
								// Takes the smallest z of both corners over all lines; for
								// example, z ranges [2,5] and [1,3] give 1.
								minDepth = Maths.min(lower.getZ(), Maths.min(minDepth, upper.getZ()));
							}
						} finally {
							if (Operators.canCast(lineIterator, Disposable.class)) {
								((Disposable) lineIterator).dispose();
							}
						}
						// A later shape with the same minimum depth appends its lines to the
						// existing group instead of starting a new one.
						if (!linesByDepth.containsKey(minDepth)) {
							linesByDepth.addEntry(minDepth, lines);
						} else {
							((GenericList) linesByDepth.getByKey(minDepth)).addRange(lines);
						}
						// Once a line of kind 7, 2 or 3 has been seen, later shapes skip this
						// scan; the flag is passed to the renderer.
						if (!hasSpecialLines) {
							Iterator<LayoutLine> kindIterator = lines.getItemIterator();
							try {
								while (true) {
									if (!kindIterator.hasNext()) {
										break;
									}
									LayoutLine line = kindIterator.next();
									hasSpecialLines = line.getKind() == 7 || line.getKind() == 2 || line.getKind() == 3;
									if (hasSpecialLines) {
										break;
									}
								}
							} finally {
								if (Operators.canCast(kindIterator, Disposable.class)) {
									((Disposable) kindIterator).dispose();
								}
							}
						} else {
							continue;
						}
					}
				}
			}
		} finally {
			if (Operators.canCast(shapeIterator, Disposable.class)) {
				((Disposable) shapeIterator).dispose();
			}
		}
		// No shape produced any lines, so there is nothing to warp.
		if (linesByDepth.size() == 0) {
			return false;
		}
		Extent extent = new Extent();
		Extent[] extentRef = { extent };
		// The mesh is built from the guides and the largest x/y size, and its extent comes back
		// through extentRef to set the surface size and the draw origin.
		WarpMesh mesh = createWarp(context, guides, maxSize.toVector2(), transform.copy(), extentRef);
		extentRef[0].copyTo(extent);
		SurfaceSize surfaceSize = createSurface(Extent.toBounds(extent).toDrawing(), context).getSize();
		DrawTransform drawTransform = new DrawTransform();
		drawTransform.initialize(shape.getTransform(), new PointF(Operators.round(Float.valueOf(center.getX() - extent.getWidth() / 2.0f), 13) + extent.getWidth() / 2.0f, Operators.round(Float.valueOf(center.getY() - extent.getHeight() / 2.0f + extent.getHeight() / 2.0f), 13)));
		// Height is passed before width.
		WarpRenderer renderer = new WarpRenderer(surfaceSize.getHeight(), surfaceSize.getWidth(), hasSpecialLines);
		renderer.setFlags(0L);
		int group = 0;
		Iterator<KeyValuePair> entryIterator = linesByDepth.getIterator();
		try {
			while (entryIterator.hasNext()) {
				KeyValuePair entry = entryIterator.next();
				// The counter is incremented before use, so the first entry the dictionary yields
				// is group 1.
				group++;
				GenericList groupLines = (GenericList) entry.getValue();
				for (int lineIndex = 0; lineIndex < groupLines.size(); lineIndex++) {
					LayoutLine line = (LayoutLine) groupLines.getItem(lineIndex);
					Iterator<PathSegment> segmentIterator = line.getPath().getIterator();
					try {
						while (segmentIterator.hasNext()) {
							PathSegment segment = segmentIterator.next();
							// Orders segments by group, then line, then each segment's own order;
							// for example, group 1, line index 0 and order 5 give 2000 + 100 + 5 =
							// 2105.
							segment.setOrder((short) ((((group + 1) * 1000) + ((lineIndex + 1) * 100)) + segment.getOrder()));
						}
					} finally {
						if (Operators.canCast(segmentIterator, Disposable.class)) {
							((Disposable) segmentIterator).dispose();
						}
					}
					// The shared text frame takes this line's source format before figures are
					// built from it, so each line's figures follow that line's format.
					textFrame.applyFormat(line.getSourceFormat());
					GenericList<Figure> figures = FigureBuilder.buildShapes(textFrame);
					Iterator<Figure> figureIterator = figures.getItemIterator();
					try {
						while (figureIterator.hasNext()) {
							Figure figure = figureIterator.next();
							// Figure positions are mapped through the warp transform itself, not
							// through a copy.
							figure.setPosition(transform.apply(figure.getPosition().toVector2()).getResult().toVector2());
						}
					} finally {
						if (Operators.canCast(figureIterator, Disposable.class)) {
							((Disposable) figureIterator).dispose();
						}
					}
					Outline firstOutline = null;
					Outline secondOutline = null;
					Outline[] firstOutlineRef = {firstOutline};
					Outline[] secondOutlineRef = {secondOutline};
					ContourBuilder.build(line, mesh, figures, firstOutlineRef, secondOutlineRef);
					Outline builtFirst = firstOutlineRef[0];
					Outline builtSecond = secondOutlineRef[0];
					// Each line adds its path and the two outlines that ContourBuilder returned
					// through the out arrays.
					renderer.addLine(line.getPath(), builtFirst, builtSecond);
				}
			}
		} finally {
			if (Operators.canCast(entryIterator, Disposable.class)) {
				((Disposable) entryIterator).dispose();
			}
		}
		RenderedImage image = render(renderer);
		// The image is disposed even if drawing throws.
		try {
			drawImage(context, image, drawTransform, center.toDrawing(), extent.toSizeF());
		} finally {
			if (image != null) {
				image.dispose();
			}
		}
		return true;
	}

	/**
	 * Copies the preset warp's adjust value, scale and id into new settings; returns null when
	 * there are no body properties or the preset id is -1.
	 */
	private WarpSettings getShapeRect(CompositeShape shape) {
		WarpSettings warp;
		BodyProperties properties = shape.getTextBody().getBodyProperties();
		if (properties != null && properties.getPresetWarp().getPresetId() != -1) {
			warp = new WarpSettings();
			warp.setAdjustValue(properties.getPresetWarp().getAdjustValue());
			warp.setScaleValue(properties.getPresetWarp().getScaleValue());
			warp.setPresetId(properties.getPresetWarp().getPresetId());
		} else {
			return null;
		}
		return warp;
	}

	private TextFrame getTextFrame(CompositeShape shape) {
		TextFrame frame = TextFrameResolver.resolveFromBody(shape.getTextBody());
		if (frame != null) {
			return frame;
		}
		return null;
	}

	// gathers text shapes from nested containers, depth first
	private void collectTextShapes(ShapeContainer container, GenericList<TextShape>[] result) {
		if (container.getChildren().size() > 0) {
			Iterator<ShapeNode> it = container.getChildren().getIterator();
			try {
				while (it.hasNext()) {
					ShapeNode node = it.next();
					if (Operators.isType(node, ShapeContainer.class)) {
						collectTextShapes((ShapeContainer) node, result);
					}
					// This check runs after the recursive call, so a node that is both a container
					// and a text shape comes after its own descendants in the list.
					if (Operators.isType(node, TextShape.class)) {
						result[0].addItem((TextShape) node);
					}
				}
			} finally {
				if (Operators.canCast(it, Disposable.class)) {
					((Disposable) it).dispose();
				}
			}
		}
	}
}
