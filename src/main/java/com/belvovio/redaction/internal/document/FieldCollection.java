/*
 * Presents the fields under a node, or inside a node range, as an iterable collection of
 * field-start nodes, and maps each node to its field during iteration. For ranges, a filter caches
 * the starts of the fields the range covers. It rebuilds that cache whenever the main document's
 * change count differs from the one recorded, so the collection follows later edits.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class FieldCollection implements Iterable<Field>
{
	@Override
	public Iterator<Field> iterator() {
		return  new FieldIterator(nodes);
	}

	/**
	 * Iterator methods can't throw checked exceptions, so failures are rethrown wrapped in
	 * RuntimeException; removal is unsupported.
	 */
	static final class FieldIterator implements Iterator {
		private Iterator<Node> nodeIterator;
		FieldIterator(NodeCollection collection)
		{
			nodeIterator = collection.iterator();
		}

		private Field nextField()
		{
			try
			{
				// The cast requires every node in the underlying collection to be a FieldStart.
				return (( FieldStart) nodeIterator.next()).getField();
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}

		@Override
		public final boolean hasNext() {
			try {
				return nodeIterator.hasNext();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

		@Override
		public final void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public final Object next() {
			return nextField();
		}
	}

	private NodeCollection nodes;
	FieldCollection(Node parent)
	{
		// A non-composite parent has no child nodes, so an empty collection is used.
		nodes = parent.isComposite() ? ((CompositeNode) parent).getChildNodes(22, true) : CharUtils.emptyNodeCollection();
	}

	FieldCollection(NodeRange nodeRange) throws Exception
	{
		nodes = new NodeCollection(nodeRange.getDocument(), new FieldRangeFilter(nodeRange), true);
	}

	public int getCount()
	{
		return nodes.getCount();
	}

	static final class FieldRangeFilter extends NodeFilter
	{

		private NodeRange range;
		private ArrayList<Node> fieldStarts;
		private boolean empty;
		private int documentRevision;
		FieldRangeFilter(NodeRange range) throws Exception
		{
			fieldStarts = new ArrayList<Node>();
			this.range = range;
			refresh();
		}

		@Override
		final boolean accept(Node node) throws Exception
		{
			// The cache is rebuilt lazily on the first accept after any document change.
			if (documentRevision != getDocument().getChangeCount())
			{
				refresh();
			}

			return !empty && node.getNodeType() == 22 && fieldStarts.contains(node);
		}

		private void refresh() throws Exception
		{
			ArrayList<Field> fields;
			documentRevision = getDocument().getChangeCount();
			fieldStarts.clear();
			// When the range is empty, detached or has a removed endpoint node, accept rejects
			// every node.
			empty = range.isEmpty() || range.isDetached()|| range.getStartPosition().getNode().isRemoved()|| range.getEndPosition().getNode().isRemoved();
			if (empty)
			{
				return;
			}

			for (Field field : fields = FieldCollector.collectFields(range))
			{
				ListUtil.add(fieldStarts, field.getStart());
			}
		}

		@Override
		final boolean isFieldStartOnly()
		{
			return true;
		}

		private Document getDocument()
		{
			return range.getDocument().getMainDocument();
		}
	}
}
