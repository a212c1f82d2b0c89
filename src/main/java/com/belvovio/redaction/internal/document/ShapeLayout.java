/*
 * Turns the shape behind a line item into a Drawing and answers layout questions about that shape.
 * createLayout builds an instance for an item, runs layoutShape and returns the ShapeRequest that
 * the inline or floating path stores in the layout field; applyTransform, getLayout and
 * getAdjustedMetrics read that field afterwards. layoutShape picks an inline, floating or group
 * renderer from the node type and markup language. The non-group paths then optionally wrap the
 * result in a named group and shift it so the layout origin lands at zero. The remaining methods
 * classify the shape through a lazily cached ShapeWrapper and compute bounds for justified or
 * wrapped lines.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartPointUtil;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.document.internal.FrameworkDrawingGroup;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.LinkedHashMap;
import java.util.Map;

class ShapeLayout extends TextNode3 {
    /**
     * Filled on the first getShapeWrapper call and reused afterwards; it is never rebuilt if the
     * node changes.
     */
    private ShapeWrapper nodeWrapper;
    /**
     * Set only by layoutInline and layoutFloating; stays null before layout and after a group
     * layout.
     */
    private ShapeRequest layout;

    ShapeLayout(DocumentPart container) throws Exception {
        super(container);
    }

    static ShapeRequest createLayout(LineWrapperInline it) throws Exception {
        ShapeLayout controller = new ShapeLayout(it);
        controller.layoutShape(it.getListener());
        // For a group node layoutGroup never assigns layout, so this returns null in that case.
        return controller.layout;

    }

    @Override
    final void accept(DocumentVisitor2 visitor) throws Exception {
        visitor.visitSection(this);
    }

    /**
     * getItem() is cast to LineWrapperInline, so the item must be of that type; node types 17 and
     * 18 split on markup language 1 (inline) versus any other value (floating), 35 goes to the
     * group path, and every other type throws.
     */
    final Drawing layoutShape(LayoutListener2 listener) throws Exception {
        Node node = ((LineWrapperInline) getItem()).getNodeWrapper().getNode();
        switch (node.getNodeType()) {
            case 17:
            case 18:
                if (((ShapeBase) ((LineWrapperInline) getItem()).getNodeWrapper().getNode()).getMarkupLanguage() == 1) {
                    return this.layoutInline(listener);
                } else {
                    return this.layoutFloating(listener);
                }
            case 35:
                return this.layoutGroup();
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    private Drawing layoutInline(LayoutListener2 listener) throws Exception {
        MathLayout mathLayout = null;
        // Math layout is prepared only on request; otherwise the renderer receives null.
        if (((LineWrapperInline) getItem()).needsMathLayout()) {
            mathLayout = new MathLayout((LineWrapperInline) getItem());
            mathLayout.prepare(listener);
        }
        // Parent scale divided by 1000, e.g. 750 gives 0.75.
        float pointScale = this.getPointScale();
        ShapeBase shape = (ShapeBase) ((LineWrapperInline) getItem()).getNodeWrapper().getNode();
        Document document = shape.getOwnerDocument();
        layout = new ShapeRequest(shape, 0L, pointScale);
        Map shapeCache = ((Document) ((LineWrapperInline) getItem()).getNodeWrapper().getNode().getDocument()).getShapeCache();
        LegacyShapeRenderer renderer = new LegacyShapeRenderer(mathLayout, document.getWarningCallback(), shapeCache);
        // The flag is false only when the listener is not rendering everything and the shape has
        // field children; in every other case it is true.
        Drawing drawing = renderer.render(layout, !listener.isRenderAll() && shape.hasFieldChildren() ? false : true);
        // Wrapping must come before applyTransform so the transform is applied to whatever drawing
        // wrapInGroup returns, which may be a new outer drawing.
        drawing = this.wrapInGroup(drawing, shape);
        this.applyTransform(drawing, layout.getShape().isInline());
        return drawing;
    }

    private Drawing layoutFloating(LayoutListener2 listener) throws Exception {
        MathLayout mathLayout = null;
        if (((LineWrapperInline) getItem()).needsMathLayout()) {
            mathLayout = new MathLayout((LineWrapperInline) getItem());
            mathLayout.prepare(listener);
        }
        int width = listener.getPageWidth();
        int height = listener.getPageHeight();
        Document document = (Document) ((LineWrapperInline) getItem()).getNodeWrapper().getNode().getDocument();
        // Stored on the document before the renderer is built and run, so rendering happens with
        // the listener's text shaper factory in place.
        document.getLayoutOptionsState().setTextShaperFactory(listener.getTextShaperFactory());
        Map shapeCache = document.getShapeCache();
        ShapeRenderer2 renderer = new ShapeRenderer2(document.getWarningCallback(), width, height, mathLayout, shapeCache);
        ShapeBase sb = (ShapeBase) ((LineWrapperInline) getItem()).getNodeWrapper().getNode();
        // Unlike the inline path, the request is built from the shape alone, without a point
        // scale.
        layout = new ShapeRequest(sb);
        Drawing drawing =
                renderer.renderShapeWithFlag(layout, !listener.isRenderAll() && layout.getShape().hasFieldChildren() ? false : true);
        drawing = this.wrapInGroup(drawing, (ShapeBase) ((LineWrapperInline) getItem()).getNodeWrapper().getNode());
        this.applyTransform(drawing, ((ShapeBase) ((LineWrapperInline) getItem()).getNodeWrapper().getNode()).getShapeAttrs().isInline());
        return drawing;
    }

    // Puts the drawing into a group named after the markup language ("d" or "v") and the shape id.
    private static Drawing wrapInGroup(Drawing drawing, ShapeBase n1) {
        // Grouping happens only for shapes that have a header/footer and have no field children,
        // no non-empty href and no type-9 child; any other shape's drawing comes back unchanged.
        if (!n1.hasHeaderFooter() || n1.hasFieldChildren() || n1.hasNonEmptyHRef() || n1.hasChildOfType9()) {
            return drawing;
        }
        // Keeps the four linear terms of an existing transform but zeroes its offset.
        if (drawing.getTransform() != null) {
            drawing.setTransform(new IdentityTransform(drawing.getTransform().getM11(), drawing.getTransform().getM12(),
                    drawing.getTransform().getM21(), drawing.getTransform().getM22(), 0.0F, 0.0F));
        }
        FrameworkDrawingGroup group2 = new FrameworkDrawingGroup(268435456);
        // For example, markup language 0 with id 42 gives "d42"; any other language gives "v42".
        group2.setName((n1.getMarkupLanguage() == 0 ? "d" : "v") + Integer.toString(n1.getId()));
        group2.addDrawable((Drawable) drawing);
        Drawing shapeDrawing2 = new Drawing();
        shapeDrawing2.addChild((Drawable) group2);
        return shapeDrawing2;
    }

    private void applyTransform(Drawing drawing, boolean inline) {
        // A null drawing is left alone, so callers need no null check of their own.
        if (drawing == null) {
            return;
        }
        // Guarantees a transform exists; an existing one keeps its linear part but loses its
        // offset, so the translation below starts from zero.
        if (drawing.getTransform() == null) {
            drawing.setTransform(new IdentityTransform());
        } else {
            drawing
                    .setTransform(
                            new IdentityTransform(drawing.getTransform().getM11(), drawing
                                    .getTransform().getM12(), drawing.getTransform().getM21(),
                                    drawing.getTransform().getM22(), 0.0F, 0.0F));
        }
        // Rotation is tried only for inline shapes, and short-circuiting means applyRotation is
        // not even called otherwise.
        boolean rotate = inline && this.applyRotation(drawing);
        // When rotated, the origin components swap: origin (10, 20) translates by (-10, -20)
        // unrotated and by (-20, -10) rotated; layout must be non-null here, which the non-group
        // callers ensure.
        float x = -(!rotate ? this.layout.getBounds().getOriginX() : this.layout.getBounds().getOriginY());
        float y = -(!rotate ? this.layout.getBounds().getOriginY() : this.layout.getBounds().getOriginX());
        drawing.getTransform().translate(x, y, 1);
    }

    private Drawing layoutGroup() throws Exception {
        GroupShapeWrapper gn = (GroupShapeWrapper) ((LineWrapperInline) getItem()).getNodeWrapper();
        // Renders through the group layout's own renderer with a fresh empty map and leaves the
        // layout field untouched.
        return (Drawing) gn.getGroupLayout().getRenderer().renderGroup(new LinkedHashMap());
    }

    // Rotates the drawing by the shape's angle around the layout location.
    private boolean applyRotation(Drawing drawing) {
        float angle = CharUtils.getRotation(((LineWrapperInline) getItem()).getNodeWrapper().getNode());
        // A zero angle leaves the transform unchanged and returns false, so applyTransform uses
        // unswapped offsets.
        if (angle == 0.0F) {
            return false;
        }
        angle = -angle;
        // The location is packed into a long: x in the low bits, y read through ChartPointUtil.
        long o = ObjectUtils.getLocation(this.layout.getBounds());
        drawing.getTransform()
                .translate(-Float.intBitsToFloat((int) o), -ChartPointUtil.getY(o), 1);
        drawing.getTransform().rotate(angle, 1);
        // The return translation applies the location's components in swapped order relative to
        // the first translation.
        drawing.getTransform()
                .translate(ChartPointUtil.getY(o), Float.intBitsToFloat((int) o), 1);
        return true;
    }

    private float getPointScale() throws Exception {
        return getItem().getParent().getScale() / 1000.0F;
    }

    final ShapeRequest getLayout() {
        return this.layout;
    }

    final boolean isInline() throws Exception {
        return this.getShapeWrapper().isInline();
    }

    @Override
    final boolean isInlineObject() throws Exception {
        // Both the wrapper and the superclass must report inline.
        return this.getShapeWrapper().isInline() && super.isInlineObject();
    }

    @Override
    final boolean isTextCompatible() throws Exception {
        // Checks run in order and the first match decides; at line index exactly 12 neither index
        // test fires, so the result falls through to the horizontal-rule and shape-type checks.
        if (!super.isTextCompatible()) {
            return false;
        }
        if (!this.getShapeWrapper().isInline()) {
            return false;
        }
        if (this.getFont().getDoubleStrikeThrough() && this.isChartLike()) {
            return false;
        }
        if (this.getShapeWrapper().isEmbeddedObject() || this.getShapeWrapper().isTextBoxShape() ||
                this.getShapeWrapper().isImage()) {
            return true;
        }
        int lineIndex = getItem().getLineInfo().getIndex();
        if (lineIndex > 12) {
            return true;
        }
        ShapeBase shapeBase = ObjectUtils.safeCast(
                ((LineWrapperInline) getItem()).getNodeWrapper().getNode(), ShapeBase.class);
        if (shapeBase.isHorizontalRule()) {
            return false;
        }
        if (((LineWrapperInline) getItem()).getNodeWrapper().getNode().getNodeType() == 17 && lineIndex < 12) {
            return false;
        }
        // Shape types strictly between 0 and 136 are rejected; 0, negatives and 136 upward pass.
        if (shapeBase.getShapeType() > 0 && shapeBase.getShapeType() < 136) {
            return false;
        }
        return true;
    }

    private boolean isDeletedRevisionShape() {
        LayoutListener2 listener = getItem().getListener();
        ShapeBase shapeBase = ObjectUtils.safeCast(this.getShapeWrapper().getNode(), ShapeBase.class);
        // All four conditions must hold: revision options enabled, the node is a ShapeBase, it is
        // a deletion revision, and option 1 equals 6.
        if (!listener.getRevisionOptions().isDisabled() && shapeBase != null &&
                shapeBase.isDeleteRevision() && listener.getRevisionOptions().getOption(1) == 6) {
            return true;
        }
        return false;
    }

    final boolean isSimpleShape() {
        if (this.isDeletedRevisionShape()) {
            return true;
        }
        // Word art, text boxes and unlinked images skip this block and count as simple; inside it,
        // any image left is a linked one.
        if (!this.getShapeWrapper().isWordArt() && !this.getShapeWrapper().isTextBoxShape() &&
                (!this.getShapeWrapper().isImage() || this.getShapeWrapper().isLinkedImage())) {
            if (this.getLineIndex() > 11) {
                return false;
            }
            if (this.getShapeWrapper().isEmbeddedObject()) {
                return false;
            }
            if (this.getShapeWrapper().isImage()) {
                return true;
            }
            return false;
        }
        return true;
    }

    final boolean isChartLike() {
        if (this.isDeletedRevisionShape()) {
            return true;
        }
        // Same structure as isSimpleShape, but a chart counts as chart-like where isSimpleShape
        // rejects embedded objects instead.
        if (!this.getShapeWrapper().isWordArt() && !this.getShapeWrapper().isTextBoxShape() &&
                (!this.getShapeWrapper().isImage() || this.getShapeWrapper().isLinkedImage())) {
            if (this.getLineIndex() > 11) {
                return false;
            }
            if (this.getShapeWrapper().hasChart()) {
                return true;
            }
            if (this.getShapeWrapper().isImage()) {
                return true;
            }
            return false;
        }
        return true;
    }

    final boolean isSupportedInline() throws Exception {
        LineWrapperInline wrapper = (LineWrapperInline) getItem();
        if (wrapper.getStory() instanceof HeaderStory) {
            return false;
        }
        if (this.getShapeWrapper().isEmbeddedObject()) {
            return false;
        }
        if (this.getShapeWrapper().isInline() && this.getShapeWrapper().isTextBoxShape()) {
            return false;
        }
        // Rejects only inline, borderless images on line index 11 or lower whose grandparent item
        // has kind 16.
        if (getItem().getLineInfo().getIndex() <= 11 && this.getShapeWrapper().isImage() &&
                this.getShapeWrapper().isInline() && getItem().getParent().getParent().getKind() == 16 &&
                !this.getShapeWrapper().hasBorder()) {
            return false;
        }
        return true;
    }

    private int getLineIndex() {
        return getItem().getLineInfo().getIndex();
    }

    final Node getNode() {
        return ((LineWrapperInline) getItem()).getNodeWrapper().getNode();
    }

    @Override
    final long getDrawPosition() throws Exception {
        // Falls back to the inherited position unless the container is anchored and anchor info
        // can be built.
        if (!this.getSpan().getContainer().getShapeFormat().isAnchored()) {
            return super.getDrawPosition();
        }
        AnchorInfo layout = AnchorInfo.fromSpan(this.getSpan());
        if (layout == null) {
            return super.getDrawPosition();
        }
        long o = ObjectUtils.convertPoint(layout.getAnchor());
        // Only y moves, by the baseline shift; x is passed through unchanged.
        return ChartPointUtil.packPoint(Float.intBitsToFloat((int) o), ChartPointUtil.getY(o) + this.getBaselineShift());
    }

    final String getAltText() {
        ShapeWrapper shapeWrapper = ((LineWrapperInline) this.getSpan()).getNodeWrapper();
        if (shapeWrapper.getNode() instanceof ShapeBase) {
            return ((ShapeBase) shapeWrapper.getNode()).getAlternativeText();
        }
        // Returns an empty string, not null, for non-ShapeBase nodes.
        return "";
    }

    @Override
    final BoundsRect getAdjustedMetrics() throws Exception {
        if (!this.needsMetricsAdjustment()) {
            // BoundsRect.EMPTY signals that neither justification nor wrap adjustment applies.
            return BoundsRect.EMPTY;
        }
        float x = 0.0F;
        float w;
        // Layout bounds win when present with positive width; otherwise x stays 0 and width comes
        // from content width in thousandths, e.g. 72000 gives 72.0.
        if (this.layout != null && this.layout.getBounds().getWidth() > 0.0F) {
            x = this.layout.getBounds().getX();
            w = this.layout.getBounds().getWidth();
        } else {
            int width = this.getSpan().getContentWidth();
            w = width / 1000.0F;
        }
        if (this.isDisplayAdjusted()) {
            HorizontalExtent adj = ExtentAdjuster.adjust(this.getSpan(), x, w);
            x = adj.getOffset();
            w = adj.getSize();
        }
        int heightDelta = this.getSpan().getContentHeight() - this.getSpan().getAvailableHeight();
        // Example: content 10000 and available 12000 give delta -2000 and y = 2.0; any positive
        // delta gives y = 0 before the layout offset is added.
        float y = heightDelta <= 0 ? -heightDelta / 1000.0F : 0.0F;
        if (this.layout != null) {
            y += this.layout.getBounds().getY();
        }
        int h = this.needsWrapAdjustment() ?
                Math.max(0, heightDelta <= 0 ? ((LayoutLine) this.getSpan().getParent()).getLineHeight()
                        : ((LayoutLine) this.getSpan().getParent()).getLineHeight() - heightDelta)
                : this.getSpan().getHeight();
        return new BoundsRect(x, y, w, h / 1000.0F);
    }

    final boolean needsMetricsAdjustment() throws Exception {
        return this.needsWrapAdjustment() || this.isDisplayAdjusted();
    }

    private boolean isDisplayAdjusted() throws Exception {
        ShapeBase shapeBase = ObjectUtils.safeCast(this.getNode(), ShapeBase.class);
        // A shape whose attribute 1343 equals Boolean.TRUE is excluded from justification
        // adjustment.
        boolean distortedVmlShape = shapeBase != null && shapeBase.getShapeAttrs() != null &&
                ObjectUtils.areEqual(Boolean.TRUE, shapeBase.getShapeAttrs().getAttr(1343));
        return ((LayoutLine) this.getSpan().getParent()).getJustifyCount() > 0 && this.getSpan().isJustified() &&
                !distortedVmlShape;
    }

    private boolean needsWrapAdjustment() throws Exception {
        // Despite its name, this holds content height minus available height, and w holds content
        // height.
        int previousWidth = this.getSpan().getContentHeight() - this.getSpan().getAvailableHeight();
        int w = this.getSpan().getContentHeight();
        boolean possiblyBounded = (this.getShapeWrapper().isImage() || this.getShapeWrapper().isTextBoxShape() ||
                this.getShapeWrapper().isWordArt() || this.getShapeWrapper().hasSmartArt() ||
                this.getShapeWrapper().hasChart()) && this.getSpan().getContainer().getShapeFormat().getWrapType() == 0 &&
                (this.getSpan().getStory().isNestedStory() || this.getSpan().getStory().isBoundedStory());
        boolean possiblyOutside = ((LayoutLine) this.getSpan().getParent()).hasExactHeight() ||
                CharUtils.getOutsideCount((LayoutLine) this.getSpan().getParent()) > 0;
        // Requires a bounded kind of shape with wrap type 0 in a nested or bounded story, a line
        // without exact height or outside items, and either content shorter than the available
        // height or taller than the line height.
        if (possiblyBounded && !possiblyOutside && (previousWidth < 0 || w > ((LayoutLine) this.getSpan().getParent()).getLineHeight())) {
            return true;
        }
        return false;
    }

    private ShapeWrapper getShapeWrapper() {
        if (this.nodeWrapper == null) {
            this.nodeWrapper = ShapeWrapper.forNode(this.getNode());
        }
        return this.nodeWrapper;
    }
}
