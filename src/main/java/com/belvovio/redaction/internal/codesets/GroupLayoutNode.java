/*
 * Builds a tree of rows grouped by category values and lays it out as a treemap, giving each node
 * a rectangle whose area is proportional to its weight. The constructors split row ranges column
 * by column, recursing until column -1 gives a leaf tied to one data point. A leaf's weight is
 * that point's value, a group's weight is the sum of its children's, and subtrees with weight zero
 * or below are dropped. arrange lays out the label spacers, then scaleChildren turns weights into
 * areas and sortChildren puts the largest first. layoutRange and placeChildren then fill the
 * rectangle in rows, advancing the shared offsetX and offsetY fields. applyStyle draws only
 * leaves, and finish positions the leaf label and completes every child.
 */
package com.belvovio.redaction.internal.codesets;

import java.util.Iterator;

import com.belvovio.redaction.internal.codesets.internal.j2n.Color;
import com.belvovio.redaction.internal.codesets.internal.operators.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;
import com.belvovio.redaction.internal.codesets.ms.System.DoubleHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;
import com.belvovio.redaction.internal.codesets.ms.System.StringHelper;

class GroupLayoutNode extends LayoutElement
{
	/**
	 * Area assigned by the parent's scaleChildren; replaced by this node's own width times height
	 * when its own arrange scales its children.
	 */
	private float size;
	
	private com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<GroupLayoutNode> children = new com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<GroupLayoutNode>();
	/**
	 * Label band added only to top-level groups; in parent label mode 0 it pushes the children
	 * down by its height.
	 */
	private SpacerLayout trailingSpacer;
	/**
	 * Label of a leaf, pinned to the bottom-left corner in finish.
	 */
	private LeafLayout leadingSpacer;
	
	/**
	 * Top-left corner of the space not yet filled by placed rows; reset in arrange and advanced by
	 * placeChildren after each row.
	 */
	private float offsetX;
	private float offsetY;
	
	private boolean leaf;
	/**
	 * First row of this node's range, and also the data point whose formats and value a leaf uses.
	 */
	private int startIndex = 0;
	/**
	 * Level format used for styling; set only when a leaf label or a trailing spacer is created.
	 */
	private CellInfo cellInfo;
	private ChartModel table;
	
	/**
	 * Groups rows startIndex up to endIndex (exclusive) by their value in column, building one
	 * child for column - 1 per run of equal values; counter is a one-element array so each
	 * increment is seen by the caller. Example: values A, A, B in rows 0..2 give children for rows
	 * [0,2) and [2,3).
	 */
	GroupLayoutNode(ChartModel table,  int column,  int startIndex,  int endIndex,  int[] counter,  boolean withSpacer)
	{	
		this.table = table;
		CellHandler cellHandler = (CellHandler)table.getSeries().getCategories().getData().getLevels();
		this.startIndex = startIndex;
		// Column -1 means no grouping level is left, so this node becomes a leaf for the data
		// point at startIndex, using level format 0.
		if (column == -1)
		{
			leaf = true;
			CellInfo info = (CellInfo)this.table.getSeries().getDataPoints().getPoint(this.startIndex).getLevelFormats().getItem(column + 1);
			leadingSpacer = new LeafLayout(info, this.table.getChart());
			addChild(leadingSpacer);
			cellInfo = info;
			return;
		}
	
		Object previous = ((RowItem)cellHandler.getRow(startIndex)).getValue(column);
		
		int groupStart = startIndex;
		
		for (int j = startIndex; j < endIndex; j++)
		{
			Object current = ((RowItem)cellHandler.getRow(j)).getValue(column);
	
			// Null cells neither close a group nor change previous, so they join the current run.
			if (current == null)
			{
				continue;
			}
	
			// close group if the value changes (except empty strings as they are ignored)
			if (!StringHelper.areEqual(previous.toString(), current.toString()) && !("".equals(current.toString())))
			{
				counter[0]++;
				// The child covers [groupStart, j); the row at j opens the next run.
				GroupLayoutNode child = new GroupLayoutNode(table, column - 1, groupStart, j, counter, false);
				groupStart = j;
				previous = current;
				
				// Groups with weight zero or below still advance groupStart but are not kept, so
				// they get no area.
				if (child.computeWeight() <= .0)
				{
					continue;
				}
				
				children.addItem(child);
	
				addChild(child);
			}
		}
	
		// Reached only when no group was closed and the first value is empty or null, because any
		// close sets previous to a non-empty value; the whole range then becomes one leaf.
		if (previous == null || "".equals(previous.toString()))
		{
			leaf = true;
			CellInfo info = (CellInfo)this.table.getSeries().getDataPoints().getPoint(this.startIndex).getLevelFormats().getItem(column + 1);
			leadingSpacer = new LeafLayout(info, this.table.getChart());
			addChild(leadingSpacer);
			cellInfo = info;
			return;
		}
	
		counter[0]++;
	
		// The last run, from groupStart to endIndex, is built here because no value change closes
		// it.
		GroupLayoutNode child = new GroupLayoutNode(table, column - 1, groupStart, endIndex, counter, false);
		// A final run with weight zero or below leaves out both the child and the trailing spacer.
		if (child.computeWeight() <= .0) return;
		
		children.addItem(child);
	
		addChild(child);
		
		// Only nodes built with withSpacer, which are the root's direct children, get a trailing
		// spacer, and never in parent label mode 1.
		if (!withSpacer || this.table.getSeries().getParentLabelMode() == 1 || children.size() <= 0) return;
		
		CellInfo info = (CellInfo)this.table.getSeries().getDataPoints().getPoint(this.startIndex).getLevelFormats().getItem(column + 1);
		trailingSpacer = new SpacerLayout(info, this.table.getChart());
		addChild(trailingSpacer);
	
		cellInfo = info;
	}
	
	/**
	 * Builds the top level: without category levels each data point becomes its own leaf;
	 * otherwise each group's key is a start row, a child spans up to the next group's key, and the
	 * last child reaches cellHandler.size().
	 */
	GroupLayoutNode(ChartModel table)
	{
		this.table = table;
		
		CellHandler cellHandler = (CellHandler)table.getSeries().getCategories().getData().getLevels();
		
		int count = 0;
		
		if (cellHandler.size() == 0)
		{
			for (int index = 0; index < table.getPoints().size(); index++)
			{
				int[] counter = new int[] {count};
				// startIndex equals endIndex here; column -1 makes the leaf whatever the range.
				GroupLayoutNode child = new GroupLayoutNode(table, -1, index, index, counter, true);
				count = counter[0];
				
				children.addItem(child);
				addChild(child);
			}
	
			return;
		}
	
		int columnIndex = -1;
		
		// Type 2 takes the deepest level from the level count; other types take it from the first
		// row's hierarchy depth.
		if (((Cell)this.table.getSeries().getCategories().getData()).getOptions().getType() == 2)
		{
			columnIndex = cellHandler.getLevelCount() - 1;
		}
		else
		{
			columnIndex = ((RowItem)cellHandler.getRow(0)).getHierarchy().getDepth() - 1;
		}
		
		com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList groups = cellHandler.getGroups(columnIndex);
	
		// Stops one short so getItem(i + 1) stays in range; the last group is handled below.
		for (int i = 0; i < groups.size() - 1; i++)
		{
			int[] counter = new int[] {count};
			GroupLayoutNode child = new GroupLayoutNode(table, columnIndex - 1,
					((Integer)((com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair)groups.getItem(i)).getKey()).intValue(),
					((Integer)((com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair)groups.getItem(i + 1)).getKey()).intValue(), counter, true);
			count = counter[0];
			
			if (child.computeWeight() <= .0)
			{
				continue;
			}
	
			children.addItem(child);
			addChild(child);
		}
	
		// With no groups there is nothing more to add, and the lookup below would use index -1.
		if (groups.size() <= 0) return;
		
		int[] counter = new int[] {count};
		GroupLayoutNode child = new GroupLayoutNode(table, columnIndex - 1,
				((Integer)((com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair)groups.getItem(groups.size() - 1)).getKey()).intValue(), cellHandler.size(), counter, true);
		int counterEnd = counter[0];
		
		if (child.computeWeight() <= .0)
		{
			return;
		}
	
		children.addItem(child);
		addChild(child);	
	}
	
	/**
	 * Does nothing; this node's size comes from the context in arrange.
	 */
	@Override
	protected void measure(LayoutContext ctx)
	{

	}

	@Override
	protected void arrange(LayoutContext ctx)
	{
		setWidth(ctx.getWidth());
		setHeight(ctx.getHeight());
	
		float width = ctx.getWidth();
		float height = ctx.getHeight();
	
		if (leadingSpacer != null)
		{
			leadingSpacer.layout(ctx);
		}
	
		offsetX = 0;
		offsetY = 0;
	
		if (trailingSpacer != null)
		{
			trailingSpacer.layout(ctx);
	
			// In mode 0 the trailing spacer sits on top, so the children start below it and get
			// that much less height.
			if (table.getSeries().getParentLabelMode() == 0)
			{
				offsetY += trailingSpacer.getHeight();
				height -= trailingSpacer.getHeight();
			}
		}
	
		if (children.size() == 0)
		{
			return;
		}
	
		// Sizes must be set before sorting and before layoutRange, which reads getSize().
		scaleChildren(new LayoutContext(width, height));
		sortChildren(children);
		// Starts a row at child 0 with no previous ratio to beat, so the first child is accepted
		// into the row.
		layoutRange(0, 0, 0, Integer.MAX_VALUE, new LayoutContext(width, height));
	}

	/**
	 * Bubble sort into descending weight; a pass with no swap ends it early, and equal weights
	 * keep their order. Each comparison recomputes the weights of both subtrees.
	 */
	private void sortChildren(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<GroupLayoutNode> nodes)
	{
		int count = nodes.size();
		boolean swapped = true;
	
		while (count > 0 && swapped)
		{
			swapped = false;
			for (int i = 1; i < count; i++)
			{
				if (nodes.getItem(i - 1).computeWeight() < nodes.getItem(i).computeWeight())
				{
					GroupLayoutNode temp = nodes.getItem(i - 1);
					nodes.setItem(i - 1, nodes.getItem(i));
					nodes.setItem(i, temp);
					swapped = true;
				}
			}
	
			count--;
		}
	}

	/**
	 * A leaf returns its data point's value: for a chart category source type other than 2, the
	 * value source converted to double with null as 0; for type 2, the numeric value with NaN as
	 * 0. A group's weight is recomputed on every call by summing its children's weights.
	 */
	final double computeWeight()
	{
		if (leaf)
		{
			ColumnInfo columnInfo = (ColumnInfo) table.getSeries().getDataPoints().getPoint(startIndex);
			
			boolean isNumber = ((Cell)table.getChart().getCategorySource().getData()).getOptions().getType() != 2;
	
			if (isNumber)
			{
				if (columnInfo.getValueSource().getValue() == null)
				{
					return 0.;
				}
	
				return NumericHelper.convert(columnInfo.getValueSource().getValue(), double.class).doubleValue();
			}
			else
			{
				double value = columnInfo.getNumericValue().toDouble();
				return DoubleHelper.isNaN(value) ? 0. : value;
			}
		}
		
		double sum = 0;
	
		Iterator iterator = children.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				sum += ((GroupLayoutNode)iterator.next()).computeWeight();
			}
		}
		finally
		{
			// Disposes the iterator only when it implements Disposable.
			if (NumericHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	
		return sum;
	}


	/**
	 * Gives each child an area proportional to its weight. Example: a 100 x 50 context has area
	 * 5000, and weights 3 and 1 give factor 1250 and sizes 3750 and 1250.
	 */
	private void scaleChildren(LayoutContext ctx)
	{
		float area = ctx.getWidth() * ctx.getHeight();
	
		double total = 0;
	
		Iterator iterator = children.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				total += ((GroupLayoutNode)iterator.next()).computeWeight();
			}
		}
		finally
		{
			if (NumericHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	
		setSize(area);
	
		// Avoids dividing by zero; the factor then equals the area.
		if (total == 0)
		{
			total = 1;
		}
	
		float factor = area / (float) total;
	
		float offset = 0;
	
		Iterator childIterator = children.getEnumerator();
		try
		{
			while (childIterator.hasNext())
			{
				GroupLayoutNode child = (GroupLayoutNode)childIterator.next();
				child.setSize((float)child.computeWeight() * factor);
			}
		}
		finally
		{
			if (NumericHelper.isInstanceOf(childIterator, Disposable.class))
			{
				((Disposable)childIterator).dispose();
			}
		}
	}

	/**
	 * Grows the row from..to one child at a time. Child to is sized as if it were added: in a wide
	 * area the row is a column of width (start + size) / height, otherwise a band of height (start
	 * + size) / width. Its aspect ratio, scaled by fixed factors, is compared with the previous
	 * candidate's; if it is worse, the row is placed without child to, otherwise recursion tries
	 * to + 1. Example, sizes 3750 and 1250 in 100 x 50: child 0 gets width 75 and ratio 3.77;
	 * child 1 gets width 100, height 12.5 and ratio 20.09, so child 0 is placed alone.
	 */
	private void layoutRange(int from, int to, float start, float limit, LayoutContext ctx)
	{
		boolean wide = isWide(ctx);
	
		// Every remaining child is in the row, so place it and stop.
		if (to >= children.size())
		{
			placeChildren(from, to, start, ctx, wide);
			return;
		}
	
		float end = start + children.getItem(to).getSize();
	
		if (wide)
		{
			children.getItem(to).setWidth(end / ctx.getHeight());
			children.getItem(to).setHeight(ctx.getHeight() * (children.getItem(to).getSize() / end));
		}
		else
		{
			children.getItem(to).setHeight(end / ctx.getWidth());
			children.getItem(to).setWidth(ctx.getWidth() * (children.getItem(to).getSize() / end));
		}
	
		float ratio = MathHelper.max((float)1.622305f * (float)children.getItem(to).getHeight() / (float)children.getItem(to).getWidth(), (float)2.511665f * (float)children.getItem(to).getWidth() / (float)children.getItem(to).getHeight());
	
		if (!(ratio <= limit))
		{
			placeChildren(from, to, start, ctx, wide);
			return;
		}
	
		float nextLimit = ratio;
		float nextStart = start + children.getItem(to).getSize();
	
		layoutRange(from, to + 1, nextStart, nextLimit, ctx);
	}
	
	/**
	 * Lays out children from up to to (exclusive) in one strip of total area start, beginning at
	 * the shared offset. In vertical mode the strip is a column of width start / height with
	 * children stacked downward; otherwise it is a band of height start / width with children side
	 * by side. Continuing the example, child 0 fills a 75 x 50 column, offsetX moves to 75 and the
	 * rest is 25 x 50.
	 */
	private void placeChildren(int from, int to, float start, LayoutContext ctx, boolean vertical)
	{
		LayoutContext rest = new LayoutContext(ctx.getWidth(), ctx.getHeight());
	
		// The local copies advance within the strip; the fields move only past the strip's
		// thickness below.
		float offsetX = this.offsetX;
		float offsetY = this.offsetY;
	
		for (int index = from; index < to; index++)
		{
			if (vertical)
			{
				children.getItem(index).layout(new LayoutContext(start / ctx.getHeight(), (children.getItem(index).getSize() / start) * ctx.getHeight()));
				children.getItem(index).setX(offsetX);
				children.getItem(index).setY(offsetY);
	
				rest = new LayoutContext(ctx.getWidth() - children.getItem(index).getWidth(), ctx.getHeight());
				offsetY += children.getItem(index).getHeight();
			}
			else
			{
				children.getItem(index).layout(new LayoutContext((children.getItem(index).getSize() / start) * ctx.getWidth(), start / ctx.getWidth()));
				children.getItem(index).setX(offsetX);
				children.getItem(index).setY(offsetY);
	
				rest = new LayoutContext(ctx.getWidth(), ctx.getHeight() - children.getItem(index).getHeight());
				offsetX += children.getItem(index).getWidth();
			}
		}
	
		// When from equals to, rest still equals ctx and the offsets do not move.
		if (vertical)
		{
			this.offsetX += ctx.getWidth() - rest.getWidth();
		}
		else
		{
			this.offsetY += ctx.getHeight() - rest.getHeight();
		}
	
		if (to < children.size())
		{
			// The next row starts fresh in the leftover rectangle with no ratio limit.
			layoutRange(to, to, 0, Integer.MAX_VALUE, rest);
		}
	}

    /**
     * A square counts as not wide, so it is filled with horizontal bands.
     */
    private boolean isWide(LayoutContext ctx)
    {
        return ctx.getWidth() > ctx.getHeight();
    }
	
	/**
	 * Only leaves are drawn: a shape with the leaf's border and effect over its frame, then a fill
	 * of the same rectangle using AntiqueWhite with 0.15f and a black shadow.
	 */
	@Override
	protected void applyStyle()
	{
		if (!leaf) return;
		
		BorderStyle border = cellInfo.getBorder();
		EffectNode effect = cellInfo.getEffect();
	
		ContentRenderer.drawShape(Color.Black.toNative(), table.getChart(), getFrame().toRectangle(), border, effect);
	
		table.getChart().getCanvas().fillRectangle(getFrame().toRectangle(),
				new ColorValue(Color.getAntiqueWhite().toNative(), 0.15f),
				new ShadowStyle(Color.Black.toNative()));
	}

	/**
	 * Pins the leaf label 3 units in from the left and bottom edges, then completes every child
	 * element, spacers included.
	 */
	@Override
	protected void finish(LayoutContext ctx)
	{
		if (leadingSpacer != null)
		{
			leadingSpacer.setX(3);
			leadingSpacer.setY(getHeight() - leadingSpacer.getHeight() - 3);
		}
	
		for (LayoutElement element : getChildElements())
		{
			element.complete();
		}
	}

	final float getSize()
	{
		return size;
	}

	final void setSize(float size)
	{
		this.size = size;
	}
}
