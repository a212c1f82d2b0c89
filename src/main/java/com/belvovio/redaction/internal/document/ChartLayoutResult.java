/*
 * Lays out chart text as a drawing with an optional background shape and returns the drawing, its
 * box at the origin, a wrapped flag and an angle. Both entry points style the source runs, copy
 * them, apply the chart's color override and turn a type-0 value into a plain text value.
 * layoutChart renders into the maximum width and chart height, measures the result and draws the
 * background behind it. layoutChartInBounds renders with the rotation forced to zero, then sizes
 * or centres the content, restores the rotation and rotates the finished drawing in wrapDrawing.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsCalculator;
import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.PatternTarget;
import java.util.Iterator;

final class ChartLayoutResult {
	private boolean wrapped;
	private float scale;
	private Drawing drawing;
	private BoundsRect bounds;

	private ChartLayoutResult(Drawing drawing, BoundsRect bounds) {
		this(drawing, bounds, false, 0.0F);
	}

	private ChartLayoutResult(Drawing drawing, BoundsRect bounds, boolean wrapped) {
		this(drawing, bounds, wrapped, 0.0F);
	}

	/**
	 * The scale field takes whatever float the caller passes; layoutChart and wrapDrawing pass the
	 * rotation angle, and the shorter constructors pass 0.
	 */
	private ChartLayoutResult(Drawing drawing, BoundsRect bounds, boolean wrapped, float scale) {
		this.drawing = drawing;
		this.bounds = bounds;
		boolean wrappedValue = wrapped;
		ChartLayoutResult result = this;
		this.wrapped = wrappedValue;
		float scaleValue = scale;
		ChartLayoutResult target = this;
		this.scale = scaleValue;
	}

	final boolean isEmpty() {
		return this.bounds.isEmpty();
	}

	final Drawing getDrawing() {
		return this.drawing;
	}

	final BoundsRect getBounds() {
		return this.bounds;
	}

	final boolean isWrapped() {
		return this.wrapped;
	}

	final float getScale() {
		return this.scale;
	}

	static ChartLayoutResult createEmpty() {
		Drawing drawing = new Drawing();
		return new ChartLayoutResult(drawing, BoundsRect.EMPTY);
	}

	/**
	 * A type-0 value goes through layoutChartSimple, which calls back into this method with
	 * adjustForRotation false. Other values are drawn background first, content second, in a
	 * parent translated by the content's negative origin so the returned box starts at (0, 0).
	 */
	static ChartLayoutResult layoutChart(ObjectValue source, RenderOptions value, ChartConverterContext context, boolean withFill, boolean adjustForRotation) throws Exception {
		ObjectValue formatted = applyTextFormatting(source, value);
		applyChartFill(context, formatted, value);
		if (formatted.getValueType() == 0)
			return layoutChartSimple(ChartHelper.createTextValue(formatted.getText()), value, context, withFill);
		else {
			LayoutSession session = createRenderSession(formatted, value);
			Drawing content;
			// Empty bounds make renderDrawing use the options' maximum width and the chart height
			// as the layout box.
			ChartValidator.validate(content = renderDrawing(session, BoundsRect.EMPTY, value, context));
			BoundsRect contentBounds = measureContentBounds(content, session.getRuns(), value, context);
			float rotation = (float) session.getRuns().getBodyProperties().getRotation().getValue();
			PatternTarget target = buildChartRender(contentBounds, context, value, withFill, rotation, adjustForRotation);
			Drawing result = new Drawing();
			applyRotation(target, value, context.getRenderSettings().labelHeight, result, rotation, adjustForRotation);
			result.addChild((Drawable) content);
			result.setTransform(new IdentityTransform());
			result.getTransform().translate(-contentBounds.getX(), -contentBounds.getY(), 0);
			return new ChartLayoutResult(result, new BoundsRect(0.0F, 0.0F, contentBounds.getWidth(), contentBounds.getHeight()), false, rotation);
		}
	}

	/**
	 * The paddings are used only when bounds is empty; otherwise the content is centred and the
	 * paddings are ignored.
	 */
	static ChartLayoutResult layoutChartInBounds(ObjectValue source, RenderOptions value, ChartConverterContext context, BoundsRect bounds, float leftPadding, float rightPadding, float topPadding, float bottomPadding) throws Exception {
		ObjectValue formatted = applyTextFormatting(source, value);
		applyChartFill(context, formatted, value);
		if (formatted.getValueType() == 0)
			formatted = ChartHelper.createTextValue(formatted.getText());

		return layoutChartPlaced(formatted, value, createRenderSession(formatted, value), context, bounds, leftPadding, rightPadding, topPadding, bottomPadding);
	}

	private static ChartLayoutResult layoutChartPlaced(ObjectValue source, RenderOptions value, LayoutSession session, ChartConverterContext context, BoundsRect bounds, float leftPadding, float rightPadding, float topPadding, float bottomPadding) throws Exception {
		// The original rotation is kept here and restored after rendering, so the caller's runs
		// end up unchanged while the content is laid out unrotated.
		LengthValue rotation = session.getRuns().getBodyProperties().getRotation();
		PatternTarget target = null;
		session.getRuns().getBodyProperties().setRotation(new LengthValue(0.0D));
		Drawing content = renderDrawing(session, bounds, value, context);
		BoundsRect contentBounds = measureContentBounds(content, session.getRuns(), value, context);
		// wrapDrawing later rotates this transform, so it must not be null.
		if (content.getTransform() == null)
			content.setTransform(new IdentityTransform());

		content.getTransform().translate(-contentBounds.getX(), -contentBounds.getY(), 0);
		BoundsRect placedBounds;
		if (bounds.isEmpty()) {
			// The height grows to at least the smallest measured font size, so a text that
			// measures shorter still gets one line of space.
			float minSize = measureMinSize(value, source, context);
			float height = Math.max(minSize, contentBounds.getHeight());
			content.getTransform().translate(leftPadding, topPadding, 0);
			// With content 50 by 8, a minimum size of 12 and every padding 2, the box becomes 54
			// by 16.
			placedBounds = new BoundsRect(0.0F, 0.0F, leftPadding + contentBounds.getWidth() + rightPadding, topPadding + height + bottomPadding);
		} else {
			placedBounds = new BoundsRect(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight());
			// Centring example: bounds 100 by 40 and content 60 by 20 give a shift of (20, 10).
			content.getTransform().translate((bounds.getWidth() - contentBounds.getWidth()) / 2.0F, (bounds.getHeight() - contentBounds.getHeight()) / 2.0F, 0);
		}

		target = buildRender(placedBounds, value.getShapeProperties(), value.getPatternSettings(), true);
		Drawing result;
		(result = new Drawing()).setTransform(new IdentityTransform());
		// A rotation of 0 is passed, so the 90-degree shift in applyRotation never applies here;
		// the real angle is applied afterwards as a whole.
		applyRotation(target, value, context.getRenderSettings().labelHeight, result, 0.0D, false);
		result.addChild((Drawable) content);
		session.getRuns().getBodyProperties().setRotation(rotation);
		// The wrapped flag is true only when the background target has something visible to draw.
		return wrapDrawing(result, (float) rotation.getValue(), placedBounds, ChartHelper.hasVisibleContent(target));
	}

	static ChartLayoutResult layoutChartSimple(ObjectValue source, RenderOptions value, ChartConverterContext context, boolean withFill) throws Exception {
		return layoutChart(source, value, context, withFill, false);
	}

	private static PatternTarget buildChartRender(BoundsRect bounds, ChartConverterContext context, RenderOptions value, boolean withFill, double rotation, boolean adjustForRotation) throws Exception {
		// With adjustForRotation the background box first grows by one line height; see
		// adjustBoundsForRotation.
		return adjustForRotation ? buildRotatedRender(bounds, context, value, rotation, withFill) : buildRender(bounds, value.getShapeProperties(), value.getPatternSettings(), withFill);
	}

	/**
	 * Nothing happens without a chart-level color override. When one exists it is applied to the
	 * first run's fill and to the options' text fill, each only if present.
	 */
	private static void applyChartFill(ChartConverterContext context, ObjectValue source, RenderOptions value) {
		if (context.getChartSpace().getColorOverride() == null)
			return;
		else {
			if (source.getFirstRun() != null && source.getFirstRun().getProperties().getRunFormat().getFill() != null)
				source.getFirstRun().getProperties().getRunFormat().getFill().applyColorOverride(context.getChartSpace().getColorOverride());

			if (value.getTextFormat().getFill() != null)
				value.getTextFormat().getFill().applyColorOverride(context.getChartSpace().getColorOverride());

		}
	}

	/**
	 * The style is merged into the source runs themselves before the deep copy, so the caller's
	 * object carries the style as well.
	 */
	private static ObjectValue applyTextFormatting(ObjectValue source, RenderOptions value) {
		applyTextStyle(source.getRuns(), value);
		ObjectValue copy;
		return copy = source.deepCopy();
	}

	private static void applyTextStyle(RunCollection runs, RenderOptions value) {
		// A null run collection is skipped with no error.
		if (runs == null) {
			return;
		} else {
			if (value.getBodyProperties() != null)
				runs.getBodyProperties().mergeFrom(value.getBodyProperties());

			Iterator iterator = runs.getParagraphs().iterator();

			while (iterator.hasNext()) {
				ChartSeries paragraph;
				(paragraph = (ChartSeries) iterator.next()).getProperties().read(value.getParagraphFormat());
				paragraph.getProperties().getRunFormat().mergeFrom(value.getTextFormat());
			}

		}
	}

	/**
	 * The result is the smallest of three font measurements: the text shape's font, the first
	 * run's font when the source has a numeric value, and the first portion of the first
	 * paragraph. Any that cannot be measured falls back to the text shape's height.
	 */
	private static float measureMinSize(RenderOptions value, ObjectValue source, ChartConverterContext context) throws Exception {
		float defaultSize = ChartHelper.measureFontHeight(value.getTextShape(), context);
		float firstRunSize = source.hasNumericValue() ? ChartHelper.measureFontSize(source.getFirstRun().getProperties().getRunFormat(), context) : defaultSize;
		float portionSize = source.getRuns() != null && source.getRuns().getParagraphs().size() > 0 && ((ChartSeries) source.getRuns().getParagraphs().get(0)).getPortions().size() > 0 ? ChartHelper.measureFontSize(((TextPortion) ((ChartSeries) source.getRuns().getParagraphs().get(0)).getPortions().get(0)).getFormat(), context)
				: defaultSize;
		float smaller = Math.min(defaultSize, firstRunSize);
		float smallest = Math.min(smaller, portionSize);
		return smallest;
	}

	private static LayoutSession createRenderSession(ObjectValue source, RenderOptions value) {
		LayoutSession session;
		(session = new LayoutSession()).setRuns(source.getRuns());
		// The layout mode is set before styling, and the style is applied again to the session's
		// runs.
		session.getRuns().getBodyProperties().setLayoutMode(2);
		applyTextStyle(session.getRuns(), value);
		return session;
	}

	private static Drawing renderDrawing(LayoutSession session, BoundsRect bounds, RenderOptions value, ChartConverterContext context) throws Exception {
		BoundsRect layoutBounds = bounds.isEmpty() ? new BoundsRect(0.0F, 0.0F, value.getMaxWidth(), ChartNumbers.toFloat(context.getChartHeight())) : bounds;
		return DrawingFactory.read(session, layoutBounds, context.getOwnerShape().getDocument());
	}

	private static ChartLayoutResult wrapDrawing(Drawing drawing, float rotation, BoundsRect bounds, boolean wrapped) {
		// With no rotation the drawing and box pass through unchanged.
		if (MathUtil.isZero(rotation)) {
			return new ChartLayoutResult(drawing, bounds, wrapped);
		} else {
			BoundsRect rotatedBounds = ObjectUtils.rotateBounds(bounds, rotation);
			// The drawing turns about the centre of the unrotated box, then a new parent shifts it
			// by the rotated box's negative origin so the result again starts at (0, 0).
			drawing.getTransform().rotateAt(rotation, ObjectUtils.getCenter(bounds), 0);
			Drawing result;
			(result = new Drawing()).addChild((Drawable) drawing);
			result.setTransform(new IdentityTransform());
			result.getTransform().translate(-rotatedBounds.getX(), -rotatedBounds.getY(), 0);
			return new ChartLayoutResult(result, new BoundsRect(0.0F, 0.0F, rotatedBounds.getWidth(), rotatedBounds.getHeight()), wrapped, rotation);
		}
	}

	private static PatternTarget buildRotatedRender(BoundsRect bounds, ChartConverterContext context, RenderOptions value, double rotation, boolean withFill) throws Exception {
		ShapeProperties shapeProperties = value.getShapeProperties();
		PatternSettings patternSettings = value.getPatternSettings();
		BoundsRect adjustedBounds;
		return buildRender(adjustedBounds = adjustBoundsForRotation(bounds, value.getTextShape(), rotation, context), shapeProperties, patternSettings, withFill);
	}

	private static PatternTarget buildRender(BoundsRect bounds, ShapeProperties shapeProperties, PatternSettings patternSettings, boolean withFill) throws Exception {
		PatternTarget target = PatternTarget.createFor(bounds);
		// The viewport bounds are swapped in only while the stroke and fill are built, then
		// restored, so the shared pattern settings stay as they were.
		BoundsRect savedBounds = patternSettings.getViewport().getBounds();
		patternSettings.getViewport().setBounds(bounds);
		target.setStroke(ChartHelper.createStroke(shapeProperties, patternSettings, 0, target));
		// Without withFill the fill is built from empty shape properties, so only the stroke
		// follows the real shape settings.
		target.setFill(ChartHelper.createFill(withFill ? shapeProperties : new ShapeProperties(), patternSettings, 0));
		patternSettings.getViewport().setBounds(savedBounds);
		return target;
	}

	private static BoundsRect measureContentBounds(Drawable drawable, RunCollection runs, RenderOptions value, ChartConverterContext context) throws Exception {
		int emptyCount = 0;
		float extraHeight = 0.0F;
		float lineHeight = ChartHelper.measureFontHeight(value.getTextShape(), context);
		Iterator iterator = runs.getParagraphs().iterator();

		// The counter resets at each non-empty paragraph, so it ends up counting only the empty
		// paragraphs at the end. For example, paragraphs text, empty, text, empty, empty give 2,
		// and two line heights are added.
		while (iterator.hasNext()) {
			ChartSeries paragraph;
			if ((paragraph = (ChartSeries) iterator.next()).getPortions().size() == 0) {
				++emptyCount;
			} else {
				emptyCount = 0;
			}
		}

		// Trailing empty paragraphs are not measured, so their height is added here.
		if (emptyCount > 0) {
			extraHeight = (float) emptyCount * lineHeight;
		}

		BoundsCalculator calculator;
		BoundsRect measured = (calculator = new BoundsCalculator()).read(drawable);
		return new BoundsRect(measured.getX(), measured.getY(), measured.getWidth(), measured.getHeight() + extraHeight);
	}

	private static void applyRotation(PatternTarget target, RenderOptions value, float labelHeight, Drawing drawing, double rotation, boolean adjustForRotation) throws Exception {
		// Nothing is drawn when the target has no visible content.
		if (ChartHelper.hasVisibleContent(target)) {
			if (MathUtil.areEqual(Math.abs(rotation), 90.0D)) {
				target.setTransform(new IdentityTransform());
				// At plus or minus 90 degrees, unless adjusting for rotation, the background moves
				// up by half the label height; a label height of 10 gives a shift of -5.
				target.getTransform().translate(0.0F, adjustForRotation ? 0.0F : -labelHeight / 2.0F, 0);
			}

			ChartHelper.drawTarget(target, drawing, value.getShapeProperties(), value.getPatternSettings());
		}
	}

	private static BoundsRect adjustBoundsForRotation(BoundsRect bounds, ChartShape textShape, double rotation, ChartConverterContext context) throws Exception {
		float lineHeight = ChartHelper.measureLineHeight(textShape, context);
		// At plus or minus 90 degrees the box widens by one line height, otherwise it grows
		// taller. With a 40 by 20 box and a line height of 8, 90 degrees gives 48 by 20 and 0
		// degrees gives 40 by 28.
		float extraWidth = MathUtil.areEqual(Math.abs(rotation), 90.0D) ? lineHeight : 0.0F;
		float extraHeight = MathUtil.areEqual(Math.abs(rotation), 90.0D) ? 0.0F : lineHeight;
		return new BoundsRect(bounds.getX(), bounds.getY(), bounds.getWidth() + extraWidth, bounds.getHeight() + extraHeight);
	}
}
