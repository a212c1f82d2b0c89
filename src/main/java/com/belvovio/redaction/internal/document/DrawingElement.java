/*
 * Base for drawing elements that lay themselves out through the subclass's performLayout and then
 * tune each child layout item by trial runs. execute runs one layout inside a saved and restored
 * state, then walks the child collection's layout items. Some items are searched for the largest
 * integer value that passes, others for the smallest passing value between the current and a
 * target size. Each trial writes a candidate into the shared state store, reruns performLayout and
 * reads the selected or locked flag. Drawing places a node at the position summed over the parent
 * chain.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.ChartPointUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NamedValueMap;

abstract class DrawingElement {
	private DrawingElement parent;
	private String name;
	private String description;
	private ColumnItem fill;
	private ColumnItem outline;
	private java.util.ArrayList<ColumnItem> children;
	private Layer layer;
	private ChildCollection childCollection;
	private long locationX;
	private long locationY;
	private boolean selected;
	private boolean locked;
	private Marker startMarker;
	private Marker endMarker;
	private LayoutContext context;

	protected DrawingElement(LayoutContext context) {
		this.context = context;
		childCollection = new ChildCollection(this, this.context);
	}

	public final void execute() throws Exception {
		int savedState = context.getStateStore().saveState();
		performLayout();
		context.getStateStore().restoreState(savedState);
		processChildren();
	}

	abstract protected void performLayout() throws Exception;

	public void onStart() throws Exception {

	}

	public void onOffsetChanged(long offset) {

	}

	private void processChildren() throws Exception {
		int savedState = context.getStateStore().saveState();
		for (LayoutItem item : childCollection.getLayoutItems()) {
			processItem(item);
		}
		// The snapshot taken before the loop is restored only after every child has applied its
		// value.
		context.getStateStore().restoreState(savedState);

	}

	private void processItem(LayoutItem item) throws Exception {
		if (item.entry.getType() == 22 || item.entry.getType() == 27) {
			findBoundary(item);
		} else if (item.target.getKind() == 2 && (item.entry.getType() == 61 || item.entry.getType() == 16) && this instanceof GroupElement) {
			adjustRange(item);
		}
	}

	private void findBoundary(LayoutItem item) throws Exception {
		if (isValid(item.entry)) {
			return;
		}
		// The current position, truncated to an int, is the upper bound; the search never tests
		// it.
		int high = (int) item.entry.getPosition();
		double lowSize = UnitConverter.convert((float) item.fixedSize);
		if (Double.isNaN(lowSize)) {
			return;
		}
		int low = (int) lowSize;
		if (low >= high) {
			return;
		}
		int mid;
		int min = low;
		int max = high;

		context.getRenderer().read(item.target, low, high);

		// When the lower bound fails, the search is skipped and the lower bound is still applied.
		if (!testValue(item.entry, low)) {
			applyValue(item, min, false);
			return;
		}
		// Binary search for the largest value that still passes
		while (max - min > 1) {
			mid = (max + min) / 2;
			if (testValue(item.entry, mid)) {
				min = mid;
			} else {
				max = mid;
			}
		}
		applyValue(item, min, false);
	}

	private void adjustRange(LayoutItem item) throws Exception {

		if (isValid(item.entry)) {
			return;
		}

		float oldSize = item.entry.getPosition();
		float newSize = valueAt(item, oldSize);
		if (Float.isNaN(newSize)) {
			return;
		}
		// The search runs between the current position and the target from valueAt, in either
		// order, with the upper end capped at the entry's limit; if both lie above the limit,
		// nothing changes.
		float min = Math.min(oldSize, newSize);
		float max = Math.max(oldSize, newSize);
		float mid;
		if (min > item.entry.getLimit()) {
			return;
		}

		if (max > item.entry.getLimit()) {
			max = item.entry.getLimit();
		}

		context.getRenderer().read(item.target, min, max);
		if (testValue(item.entry, min)) {
			applyValue(item, min, false);
			return;
		}
		if (!testValue(item.entry, max)) {
			applyValue(item, max, true);
			return;
		}

		// Binary search for the smallest value that passes
		while (max - min > 1) {
			mid = (max + min) / 2;
			if (testValue(item.entry, mid)) {
				max = mid;
			} else {
				min = mid;
			}
		}
		// The flag is set only when the applied value is above the old position.
		applyValue(item, max, max > oldSize);
	}

	/**
	 * A fixed size takes priority over a ratio; with neither, the NaN result makes adjustRange
	 * leave the entry alone.
	 */
	private static float valueAt(LayoutItem item, float oldsize) {
		if (!Double.isNaN(item.fixedSize)) {
			// An infinite size falls back to 1583 points expressed in millimetres
			return (float) (Double.isInfinite(item.fixedSize) ? 1583.0 / 2.834645669291339 : item.fixedSize);
		}
		if (!Double.isNaN(item.ratio)) {
			return oldsize * (float) item.ratio;
		}

		return Float.NaN;
	}

	private boolean testValue(LayoutEntry entry, float value) throws Exception {
		// Each trial is undone by restoring the state, so its only outcome is the flag that
		// isValid reads after performLayout.
		int savedState = context.getStateStore().saveState();
		context.getStateStore().read(value, entry, false);
		performLayout();
		context.getStateStore().restoreState(savedState);
		return isValid(entry);
	}

	private boolean isValid(LayoutEntry entry) {
		// Group elements and the two boundary entry types report through selected; all others
		// report through locked.
		if (this instanceof GroupElement) {
			return selected;
		} else if (entry.getType() == 22 || entry.getType() == 27) {
			return selected;
		} else {
			return locked;
		}
	}

	private void applyValue(LayoutItem item, float s, boolean flag) throws Exception {
		// Unlike testValue, this does not restore the state, so the value stays in effect until
		// processChildren restores its snapshot.
		context.getStateStore().read(s, item.entry, flag);
		performLayout();
		context.getRenderer().read(item.target, s);
	}

	public void drawTo(DrawContext drawContext) {
		drawWithOrder(createElement(), drawContext);
	}

	protected final void drawWithOrder(DrawingNode node, DrawContext drawContext) {
		if (node != null) {
			int zOrder = (layer != null) ? layer.getZOrder() : 0;
			drawContext.read(node, zOrder);
		}
	}

	public final Marker getChild(int index) {
		// The list element is cast, so a non-Marker at that index throws ClassCastException.
		return (Marker) childCollection.getMarkers().get(index);
	}

	public void bindMarkers() {
		startMarker = childCollection.findMarker(61);
		endMarker = childCollection.findMarker(16);
	}

	public void applyNames(NamedValueMap<String> map) {
	}

	protected final DrawingNode createElement() {
		DrawingNode node;
		// No node is built, and drawTo draws nothing, when either checked component of locationX
		// is zero or negative.
		if (Float.intBitsToFloat((int) locationX) <= 0.0F || ChartNumbers.toPoints(locationX) <= 0.0F) {
			return null;
		}
		node = context.getNodeFactory().read(layer, computeAbsoluteLocation());
		node.read(outline != null ? outline.getPaint() : null);
		context.getNodeFactory().read(node, description, false);
		return node;
	}

	public final BoundsRect computeAbsoluteLocation() {
		long loc = locationY;
		// Locations pack two floats into a long; add each parent's offset component-wise
		for (DrawingElement element = parent; element != null; element = element.parent) {
			// Example: an element at (2, 3) whose parent is at (10, 20) and whose grandparent is
			// at (1, 1) ends up at (13, 24).
			loc = ChartPointUtil.toLong(Float.intBitsToFloat((int) loc) + Float.intBitsToFloat((int) element.locationY),
					ChartPointUtil.toFloat(loc) + ChartPointUtil.toFloat(element.locationY));
		}
		return new BoundsRect(loc, locationX);
	}

	public final DrawingElement getParent() {
		return parent;
	}

	public final void setParent(DrawingElement value) {
		parent = value;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = value;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final ColumnItem getFill() {
		return fill;
	}

	public final void setFill(ColumnItem value) {
		fill = value;
	}

	public final void setOutline(ColumnItem value) {
		outline = value;
	}

	public final java.util.ArrayList<ColumnItem> getChildren() {
		return children;
	}

	public final void setChildren(java.util.ArrayList<ColumnItem> value) {
		children = value;
	}

	public final Layer getLayer() {
		return layer;
	}

	public final void setLayer(Layer value) {
		layer = value;
	}

	public final ChildCollection getChildCollection() {
		return childCollection;
	}

	public final long getLocationX() {
		return locationX;
	}

	public final void setLocationX(long value) {
		locationX = value;
	}

	public final long getLocationY() {
		return locationY;
	}

	public final void setLocationY(long value) {
		locationY = value;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean value) {
		selected = value;
	}

	public final void setLocked(boolean value) {
		locked = value;
	}

	public final Marker getStartMarker() {
		return startMarker;
	}

	public final Marker getEndMarker() {
		return endMarker;
	}

	public final LayoutContext getContext() {
		return context;
	}

	public final Renderer getRenderer() {
		return context.getRenderer();
	}
}
