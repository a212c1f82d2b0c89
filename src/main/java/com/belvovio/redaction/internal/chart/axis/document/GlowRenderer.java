/*
 * Builds a glow layer for a drawing. applyGlowEffect walks the source with this visitor, which
 * rebuilds the drawing tree and replaces each filled or stroked path and each glyph with a stroke
 * in the glow colour and radius. A stack of emptied drawing copies tracks nesting, so each glow
 * shape lands inside the copy of its enclosing drawing. The bottom of the stack is an empty root
 * drawing, which becomes the result. In mode 0 each glow shape is built directly. In other modes
 * the plain strokes are kept, then alpha is applied and the result is blurred.
 */
package com.belvovio.redaction.internal.chart.axis.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.document.internal.DrawingClip;
import com.belvovio.redaction.internal.chart.axis.document.internal.DrawingVisitor;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphOutline;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.PatternTarget;
import com.belvovio.redaction.internal.chart.axis.internal.StrokeStyle;

import java.util.LinkedHashMap;

final class GlowRenderer extends DrawingVisitor
{
	private int mode = 0;
	private double radius;
	private ColorValue color;
	
	private ObjectStack<Drawing> stack = new ObjectStack<Drawing>();
	private LinkedHashMap<Object, Object> cache;
	
	static Drawing applyGlowEffect(Drawing source, EffectStyle style, FootnoteLayoutManager context) throws Exception {
    	// A zero radius returns the source object itself, with no copy and no traversal.
    	if (MathUtil.isZero(style.getGlow().getRadius())) {
    		return source;
    	}
    	
    	int mode = context.getRenderingOptions().getDmlEffectsRenderingMode();
    	ColorValue color = style.getGlow().getColorSource().resolve(context.getThemeProvider(), null);
    	// Alpha is read before mode 2 swaps in an opaque colour, so the original transparency is
    	// still applied afterwards by applyAlpha.
    	int alpha = color.getAlpha();
    	if (mode == 2) {
    		color = new ColorValue(255, color);
    	}
    	
    	GlowRenderer renderer = new GlowRenderer(style.getGlow().getRadius(), color, mode);
    	source.accept(renderer);
    	// Mode 0 skips the alpha and blur passes.
    	if (mode == 0) {
    		return renderer.current();
    	}
    	
    	// Full alpha of 255 skips the alpha pass.
    	Drawing result = alpha == 255 ? renderer.current() : CharUtils.applyAlpha(renderer.current(), alpha, 12700, context.getDocument());
    	BlurEffect blur = new BlurEffect();
    	// The blur uses half the glow radius, scaled by the style; a glow radius of 10 gives a
    	// blur radius of scale(5).
    	blur.setRadius(style.scale(style.getGlow().getRadius() / 2));
    	return new BlurRenderer(blur, style.getRenderSettings()).apply(result);
    }
	
	private GlowRenderer(double radius, ColorValue color, int mode) {
		this.radius = radius;
		this.color = color;
		this.mode = mode;
		this.cache = new LinkedHashMap<Object, Object>();
		// This root drawing collects every top-level glow shape, and current() returns it once the
		// traversal's starts and ends balance.
		this.stack.push(new Drawing());
	}
	
	@Override
	public final void visitDrawingStart(Drawing drawing) {
		this.pushDrawing(drawing);
	}

	@Override
	public final void visitDrawingEnd(Drawing drawing) {
		this.popDrawing();
	}
	
	@Override
	public final void visitPatternTarget(PatternTarget path) {
		// A path with neither a non-empty fill nor a non-empty stroke brush contributes no glow.
		if ((path.getFill() == null || path.getFill().isEmpty()) &&
			(path.getStroke() == null || path.getStroke().getBrush() == null || path.getStroke().getBrush().isEmpty())) {
			return;
		}
		
		// The copy is changed instead of the visited path, and its fill is cleared so that only
		// the coloured outline stroke remains.
		PatternTarget target = path.copy();
		target.setFill(null);
		target.setStroke(new StrokeStyle(this.color, (float) this.radius));
		target.getStroke().setLineJoin(2);
		
		if (this.mode == 0) {
			this.current().add((Drawable) CharUtils.createGlowShape(target, this.radius, this.color));
		} else {
			this.current().add(target);
		}
	}
	
	@Override
	public final void visitGlyph(GlyphOutline glyph) {
		PatternTarget path = PatternTarget.fromGeometry(glyph.getGeometry());
		path.setStroke(new StrokeStyle(this.color, (float) this.radius));
		path.getStroke().setLineJoin(2);
		if (this.mode == 0) {
			this.current().add((Drawable) CharUtils.createGlowShape(path, this.radius, this.color));
		} else {
			this.current().add(path);
		}
	}
	
	private void pushDrawing(Drawing drawing) {
		// One cache map is shared by every deep copy in the traversal. The clip is dropped and the
		// children are cleared so the copy keeps only the glow shapes added while it is on top. It
		// is attached to its parent before it is pushed.
		Drawing copy = (Drawing) drawing.deepCopy(this.cache);
		copy.setClip((DrawingClip) null);
		copy.clear();
		this.current().add((Drawable) copy);
		this.stack.push(copy);
	}
	
	private void popDrawing() {
		this.stack.pop();
	}
	
	private Drawing current() {
		return this.stack.peek();
	}
}
