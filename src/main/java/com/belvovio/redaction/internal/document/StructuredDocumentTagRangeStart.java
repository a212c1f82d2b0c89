package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Represents a start of a StructuredDocumentTag object in the document tree.
/// </summary>
public class StructuredDocumentTagRangeStart extends Node implements Iterable<Node> {
	/**
	 * Tag owned by this start node. Read it through getStructuredDocumentTag, which reattaches it
	 * to this node's current document on every call.
	 */
	private StructuredDocumentTag structuredDocumentTag;

	StructuredDocumentTagRangeStart(DocumentBase doc, StructuredDocumentTag sdt) {
		super(doc);
		structuredDocumentTag = sdt;
	}

	/// <summary>
	/// Gets child nodes of the specified type.
	/// </summary>
	/// <param name="nodeType">The type of nodes to get.</param>
	/// <param name="isDeep">True to get child nodes recursively; false to get only immediate child nodes.</param>
	/// <returns>The collection of nodes. The nodes are ordered in document order.</returns>
	public NodeCollection getChildNodes(int nodeType, boolean isDeep) {
		// The filter rebuilds its node list whenever the document change count moves, so the
		// returned collection follows later edits.
		return new NodeCollection(getDocument(), new RangeChildNodeCollection(nodeType, this, isDeep), true);
	}

	/// <summary>
	/// Creates a duplicate of the node.
	/// </summary>
	/// <param name="isDeep">True to recursively clone the subtree under the specified node; false to clone only the node itself.</param>
	/// <returns>The cloned node.</returns>
	@Override
	final Node deepClone(boolean isDeep, CloneOptions options) {
		StructuredDocumentTagRangeStart clone = (StructuredDocumentTagRangeStart) super.deepClone(isDeep, options);

		// The tag is cloned too, so the clone and the original never share one tag object.
		clone.setStructuredDocumentTag((StructuredDocumentTag) getStructuredDocumentTag().deepClone(isDeep, options));
		// The clone keeps the original id, so getId and the range-end search on the clone look for
		// the same id.
		clone.getStructuredDocumentTag().assignId(getStructuredDocumentTag().getId());

		return clone;
	}

	/// <summary>
	/// Gets type of this node.
	/// </summary>
	@Override
	public int getNodeType() {
		// 29 marks a range start. Range ends are 30, the type RangeEndFinder collects.
		return 29;
	}

	/**
	 * @return Gets the id of the StructuredDocumentTag.
	 */
	public int getId() {
		return getStructuredDocumentTag().getId();
	}
	
	/// <summary>
	/// For internal use.
	/// </summary>
	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
		// Call the visitor's appropriate method.
		return visitorActionToBool(visitor.visitStructuredDocumentTagRangeStart(this));
	}

	/// <summary>
	/// Gets the node that represents the end of the content controlled by this StructuredDocumentTag.
	/// </summary>
	/// <returns>Null if no valid range end node could be found.</returns>
	public StructuredDocumentTagRangeEnd getRangeEnd() {
		// A start with no parent has no range end, and iteration over it yields nothing.
		if (getParentNode() == null) return null;

		// An inline-level start searches only to the last child of its parent. Any other start
		// searches to the end of the document.
		Node endNode = isInlineLevel()
				? getParentNode().getLastChild()
				: getDocument().getLastChild();

		NodeRange range = new NodeRange(this, false, endNode, true);

		// Only an end whose id equals this start's id counts.
		return RangeEndFinder.findRangeEnd(range, getId());
	}

	/// <summary>
	/// Returns an enumerator object that traverses nodes between this StructuredDocumentTagRangeStart
	/// and the matching StructuredDocumentTagRangeEnd in a depth-first order.
	/// This order also defines the order in which the enumerator returns items.
	/// </summary>
	@Override
	public Iterator<Node> iterator() {
		return new RangeNodeIterator(this);
	}

	/// <summary>
	/// For internal use.
	/// </summary>
	final void setId(int value) {
		getStructuredDocumentTag().setId(value);
	}

	/**
	 * Visits the enclosed nodes first and this start last. Returns false as soon as any visit
	 * stops the walk.
	 */
	final boolean acceptStart(DocumentVisitor visitor) throws Exception {
		if (!acceptChildren(visitor))
			return false;

		return visitorActionToBool(visitor.visitStructuredDocumentTagRangeStart(this));
	}

	/**
	 * Reattaching on every read keeps the tag on whatever document this node reports, including on
	 * a clone.
	 */
	final StructuredDocumentTag getStructuredDocumentTag() {
		if (structuredDocumentTag != null)
		 {
			structuredDocumentTag.attachToDocument(getDocument());
		}
		return structuredDocumentTag;
	}

	final void setStructuredDocumentTag(StructuredDocumentTag value) {
		structuredDocumentTag = value;
	}
	
	private boolean acceptChildren(DocumentVisitor visitor) throws Exception {
		// Iteration order is the RangeNodeIterator pre-order walk.
		for (Node node : this) {
			// Range start and end nodes are not visited here.
			if (node.getNodeType() == 29 ||
					node.getNodeType() == 30)
				continue;

			if (!node.accept(visitor))
				return false;
		}

		return true;
	}

	/**
	 * hasNext advances and next only returns that node. Call hasNext before every next, or next
	 * repeats the same node.
	 */
	static final class RangeNodeIterator implements Iterator {
		private DocumentBase document;
		private StructuredDocumentTagRangeStart rangeStart;
		private Node current;

		RangeNodeIterator(StructuredDocumentTagRangeStart rangeStart) {
			this.rangeStart = rangeStart;
			document = rangeStart.getDocument();
			current = null;
		}

		/// <summary>
		/// Advances the enumerator to the next nested node.
		/// </summary>
		@Override
		public final boolean hasNext() {
			// The range end is recomputed on every step. With no matching end, nothing is
			// returned.
			if (rangeStart.getRangeEnd() == null) return false;

			if (current == null)
				current = rangeStart;

			// Skip nodes of types 3 and 2 and nodes whose parent is not of type 3.
			do {
				current = current.nextPreOrder(document);
			}
			while (current != null && (current.getNodeType() == 3 || current.getNodeType() == 2
					|| current.getParentNode().getNodeType() != 3));

			// The matching end stops iteration and is never returned itself.
			if (current == rangeStart.getRangeEnd()) current = null;

			return current != null;
		}

		/// <summary>
		/// Unsupported during enumeration.
		/// </summary>
		@Override
		public final void remove() {
			throw new UnsupportedOperationException();
		}

		/// <summary>
		/// Returns the next nested node.
		/// </summary>
		@Override
		public final Object next() {
			return current;
		}
	}

	/// <summary>
	/// Finds the StructuredDocumentTagRangeEnd with the expected id.
	/// </summary>
	static final class RangeEndFinder extends NodeRangeCollector {

		private int expectedId;

		private RangeEndFinder(NodeRange nodeRange, int expectedId) {
			super(nodeRange, 30);
			this.expectedId = expectedId;
		}

		static StructuredDocumentTagRangeEnd findRangeEnd(NodeRange range, int id) {
			ArrayList list = new RangeEndFinder(range, id).collect();
			// Zero matches or more than one match give null.
			return list.size() == 1 ? (StructuredDocumentTagRangeEnd) list.get(0) : null;
		}

		/// <summary>
		/// Returns true if the current node has the expected id.
		/// </summary>
		@Override
		protected final boolean isMatchingEnd() {
			return ((StructuredDocumentTagRangeEnd) getCurrentNode()).getId() == this.expectedId;
		}
	}

	/// <summary>
	/// Filters the nodes between a StructuredDocumentTagRangeStart and its matching end.
	/// </summary>
	static final class RangeChildNodeCollection extends NodeFilter {
		private boolean deep;
		private int nodeType;
		/**
		 * Ids of nested starts that are still open in shallow mode. Nodes are listed only while
		 * none is open, so the inside of a nested range is hidden.
		 */
		private ChangeTracker<Integer> openStartIds = new ChangeTracker<Integer>();
		private ArrayList<Node> nodes = new ArrayList<Node>();
		private StructuredDocumentTagRangeStart rangeStart;
		private DocumentBase document;
		private int lastVersion;

		RangeChildNodeCollection(int nodeType, StructuredDocumentTagRangeStart rangeStart, boolean deep) {
			this.rangeStart = rangeStart;
			this.nodeType = nodeType;
			this.deep = deep;
			document = rangeStart.getDocument();
			rebuildNodeList();
		}

		@Override
		final boolean matches(Node node) {
			// A nodeType of 0 matches every type.
			if (nodeType != 0 && node.getNodeType() != nodeType)
				return false;

			// Rebuilds before the lookup if the document changed since the last build.
			refreshIfModified();
			return nodes.contains(node);
		}

		@Override
		final boolean isCacheable() {
			// Not cacheable, because the list depends on the document change count.
			return false;
		}

		private boolean hasOpenStarts() {
			return openStartIds.getCount() > 0;
		}

		private void refreshIfModified() {
			if (lastVersion != document.getChangeCount())
				rebuildNodeList();
		}

		private void trackStart(Node node) {
			openStartIds.add(((StructuredDocumentTagRangeStart) node).getId());
		}

		private void trackEnd(Node node) {
			openStartIds.remove(((StructuredDocumentTagRangeEnd) node).getId());
		}

		private void rebuildNodeList() {
			lastVersion = document.getChangeCount();
			nodes.clear();
			openStartIds.clear();

			StructuredDocumentTagRangeEnd endNode = rangeStart.getRangeEnd();

			Node node = rangeStart;
			// With no matching end, endNode is null and the walk runs to the end of the document.
			while ((node = node.nextPreOrder(document)) != null && node != endNode) {
				if (node.getNodeType() == 3 || node.getNodeType() == 2)
					continue;

				if (!deep && node.getParentNode().getNodeType() != 3)
					continue;

				// A nested start is listed and then opens. Its own end is skipped, because that
				// start is still open when the end is checked.
				if (!hasOpenStarts())
					ListUtil.add(nodes, node);

				// Deep mode tracks no nesting and lists every node up to the end.
				if (deep) continue;

				if (node.getNodeType() == 29) {
					trackStart(node);
				}
				else if (node.getNodeType() == 30) {
					trackEnd(node);
				}
			}
		}
	}
}
