/*
 * Collects the tracked revisions of a whole document or of one node's subtree into node, style and
 * format lists. It rebuilds those lists lazily whenever the document's change count differs from
 * the one recorded at the last rebuild. getCount, get and iterator each call refreshIfChanged
 * first, so they read lists rebuilt for the current change count. Node revisions come first and
 * style revisions after them, both for indexing and for iteration; format-change entries sit in a
 * third list that neither exposes. A modification counter is bumped by each rebuild and each
 * counted add or remove, and RevisionIterator uses it to detect changed lists and throw.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CollectionEnumerator;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class RevisionCollection implements Iterable<Revision>
{
	/**
	 * Counts node and style revisions only; entries in formatRevisions are not included. The
	 * refresh here may rebuild the lists and so invalidate open iterators.
	 */
	public int getCount()
	{
		refreshIfChanged();
		return this.nodeRevisions.size() + this.styleRevisions.size();
	}

	/**
	 * Indexes node revisions first, then style revisions. With 3 node and 2 style revisions, index
	 * 4 maps to styleRevisions[1] and index 5 throws. A negative index passes the first test and
	 * reaches nodeRevisions.get, which throws IndexOutOfBoundsException.
	 */
	public Revision get(int index)
	{
		refreshIfChanged();
		if (index < this.nodeRevisions.size())
		{
			return this.nodeRevisions.get(index);
		}
		int j = index - this.nodeRevisions.size();
		if (j < this.styleRevisions.size())
		{
			return this.styleRevisions.get(j);
		}
		throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
	}

	/**
	 * Removes at most one revision, the first whose parent style has the same id as s. The
	 * modification count is bumped only when something was removed, and open iterators then fail.
	 */
	final void removeStyleRevision(Style s)
	{
		Revision toRemove = null;
		for (Revision rev : this.styleRevisions)
		{
			if (rev.getParentStyle().getId() == s.getId())
			{
				toRemove = rev;
				break;
			}
		}
		if (toRemove != null)
		{
			this.styleRevisions.remove(toRemove);
			this.modificationCount++;
		}
	}

	/**
	 * Adds up to two style-definition revisions, one from the run attributes and one from the
	 * paragraph attributes, each bumping the modification count.
	 */
	final void addStyleRevisions(Style s)
	{
		if (s.getRunAttrs().hasFormatRevision())
		{
			addStyleRevision(this.styleRevisions, s.getRunAttrs().getFormatRevision(), s, true);
		}
		if (s.getParagraphAttrs().hasFormatRevision())
		{
			addStyleRevision(this.styleRevisions, s.getParagraphAttrs().getFormatRevision(), s, true);
		}
	}

	final int getModificationCount()
	{
		return this.modificationCount;
	}

	private DocumentBase document;
	// null if over a document
	private Node rootNode;

	/**
	 * Snapshotted by iterators, which throw once it differs from their snapshot.
	 */
	private int modificationCount;
	// change count of the document at the last rebuild
	private int documentVersion;

	private ArrayList<Revision> nodeRevisions = new ArrayList<>();
	private ArrayList<Revision> styleRevisions = new ArrayList<>();
	private ArrayList<Revision> formatRevisions = new ArrayList<>();
	private NodeIndex nodeIndex = new NodeIndex();
	/**
	 * When set, rebuild gathers nodes only from what this range yields, instead of from the
	 * document or the root subtree.
	 */
	private NodeRange range;

	/**
	 * Created on the first getGroups call and reused afterwards.
	 */
	private RevisionGroupCollection groups;

	/**
	 * A type 1 node becomes the document itself and rootNode stays null; any other node becomes
	 * the root and supplies the document. The lists are built immediately.
	 */
	RevisionCollection(Node node)
	{
		// node type 1: document
		if (node.getNodeType() == 1)
		{
			this.document = (DocumentBase)node;
		}
		else
		{
			this.document = node.getDocument();
			this.rootNode = node;
		}
		rebuild();
	}

	/**
	 * Groups are built over the whole document, even when this collection covers only a subtree.
	 * Later calls return the same instance without rebuilding it.
	 */
	public RevisionGroupCollection getGroups()
	{
		if (this.groups != null)
		{
			return groups;
		}
		else
		{
			return groups = new RevisionGroupCollection(this.document);
		}
	}

	/**
	 * The order matters. Clearing first keeps stale entries out, and the node index must be
	 * rebuilt before any NodeCollection below uses it.
	 */
	private void rebuild()
	{
		this.nodeRevisions.clear();
		this.styleRevisions.clear();
		this.formatRevisions.clear();

		// Recorded up front so a later refreshIfChanged compares against this rebuild. The early
		// return below keeps it too, so an invalid range yields empty lists, with no count bump,
		// until the document changes again.
		this.documentVersion = getDocumentVersion();

		this.nodeIndex.indexNodes(this.rootNode != null ? this.rootNode : this.document);

		ArrayList<Node> nodeList = null;
		CompositeNode over = null;

		if (this.range != null)
		{
			if (this.range.isEmpty() || this.range.isInvalid() || this.range.getStart().getNode().isRemoved() || this.range.getEnd().getNode().isRemoved())
			{
				// Empty or invalid range, or its start or end node is removed
				return;
			}
			// Otherwise collect revisions from start to end node in
			// range
			nodeList = new ArrayList<>();
			for (Node node : this.range)
			{
				if (CharUtils.isCollectable(node))
				{
					ListUtil.add(nodeList, node);
				}
			}
		}
		else if (this.rootNode == null)
		{
			over = this.document;
			nodeList = new NodeCollection<>(this.document, this.nodeIndex, true).toList();
		}
		else
		{
			over = ObjectUtils.tryCast(this.rootNode, CompositeNode.class);
			nodeList = over != null ? new NodeCollection<>(over, this.nodeIndex, true).toList() : new ArrayList<>();
			// The root is appended after its descendants, so a non-composite root still
			// contributes its own revisions.
			ListUtil.add(nodeList, this.rootNode);
		}

		if (over != null)
		{
			// Also collect revisions from shape's child nodes (node type 18: shape)
			for (Object child : over.getChildNodes(18, true))
			{
				ShapeBase shape = (ShapeBase)child;
				// Shapes with nested child shapes have those subtrees added as well, so revisions
				// inside them are listed.
				if (shape.getFirstChildShape() != null)
				{
					ListUtil.addAll(nodeList, new NodeCollection<>(shape.getFirstChildShape(), this.nodeIndex, true).toList());
				}
			}
		}

		// Each node is checked against up to three attribute sources: its general attributes and,
		// for paragraphs and structured document tags, also their word attributes.
		for (Node node : nodeList)
		{
			WordAttrCollection attrs = CharUtils.getAttributesOf(node);
			if (attrs != null)
			{
				addRevisionsFrom(attrs, node);
			}

			Paragraph paragraph = ObjectUtils.tryCast(node, Paragraph.class);
			if (paragraph != null)
			{
				addRevisionsFrom(paragraph.getWordAttributes(), paragraph);
			}

			StructuredDocumentTag stdTag = ObjectUtils.tryCast(node, StructuredDocumentTag.class);
			if (stdTag != null)
			{
				addRevisionsFrom(stdTag.getWordAttributes(), stdTag);
			}
		}

		// Style revisions come from every style of the document, even when this collection covers
		// only a subtree or a range.
		for (Style style : this.document.getStyles())
		{
			if (style.hasRevisions())
			{
				this.addStyleRevisions(style);
			}
			if (style.hasFormatRevisions())
			{
				addFormatRevisions(style);
			}
		}
		// changes done
		this.modificationCount++;
	}

	/**
	 * Returns 0 when no document is set, so refreshIfChanged still has a value to compare.
	 */
	private int getDocumentVersion()
	{
		if (this.document != null)
		{
			return this.document.getChangeCount();
		}
		return 0;
	}

	/**
	 * Rebuilds only when the document's change count has moved since the last rebuild. The rebuild
	 * also bumps modificationCount, so live iterators throw on their next call.
	 */
	private void refreshIfChanged()
	{
		if (this.documentVersion != getDocumentVersion())
		{
			rebuild();
		}
	}

	/**
	 * Format-change entries go to formatRevisions with increment false, so they never bump the
	 * modification count.
	 */
	private void addFormatRevisions(Style s)
	{
		if (s.getRunAttrs().hasFormatChange())
		{
			addStyleRevision(this.formatRevisions, s.getRunAttrs().getFormatRevision(), s, false);
		}
		if (s.getParagraphAttrs().hasFormatChange())
		{
			addStyleRevision(this.formatRevisions, s.getParagraphAttrs().getFormatRevision(), s, false);
		}
	}

	/**
	 * One node can yield several revisions. Move-from and move-to both become type 4, and a format
	 * change also adds an uncounted entry to formatRevisions beside the counted type 2 one.
	 */
	private void addRevisionsFrom(WordAttrCollection attrs, Node node)
	{
		// Revision types: 0 insertion, 1 deletion, 2 format change, 4 move
		if (attrs.hasInsertRevision())
		{
			addRevision(this.nodeRevisions, 0, attrs.getInsertRevision(), node, true);
		}
		if (attrs.hasDeleteRevision())
		{
			addRevision(this.nodeRevisions, 1, attrs.getDeleteRevision(), node, true);
		}
		if (attrs.hasFormatRevision())
		{
			addRevision(this.nodeRevisions, 2, attrs.getFormatRevision(), node, true);
		}
		if (attrs.hasMoveFromRevision())
		{
			addRevision(this.nodeRevisions, 4, attrs.getMoveFromRevision(), node, true);
		}
		if (attrs.hasMoveToRevision())
		{
			addRevision(this.nodeRevisions, 4, attrs.getMoveToRevision(), node, true);
		}
		if (attrs.hasFormatChange())
		{
			addRevision(this.formatRevisions, 2, attrs.getFormatRevision(), node, false);
		}

		// Paragraph and run property sets may carry their own revision info, recorded as a further
		// type 2 revision of the same node.
		ParagraphFormat2 paragraphFormat = ObjectUtils.tryCast(attrs, ParagraphFormat2.class);
		if (paragraphFormat != null && paragraphFormat.hasRevisionInfo())
		{
			addRevision(this.nodeRevisions, 2, paragraphFormat.getRevisionInfo(), node, true);
		}

		RunProperties runProperties = ObjectUtils.tryCast(attrs, RunProperties.class);
		if (runProperties != null && runProperties.hasRevisionInfo())
		{
			addRevision(this.nodeRevisions, 2, runProperties.getRevisionInfo(), node, true);
		}
	}

	/**
	 * The increment flag lets uncounted lists be filled without invalidating iterators.
	 */
	private void addRevision(ArrayList<Revision> collection, int type, RevisionInfo info, Node node, boolean increment)
	{
		collection.add(new Revision(type, info, node, this));
		if (increment)
		{
			this.modificationCount++;
		}
	}

	private void addStyleRevision(ArrayList<Revision> collection, RevisionInfo info, Style s, boolean increment)
	{
		// revision type 3: style definition change
		collection.add(new Revision(3, info, s, this));
		if (increment)
		{
			this.modificationCount++;
		}
	}

	@Override
	public Iterator<Revision> iterator()
	{
		return new RevisionIterator(this);
	}

	/**
	 * Walks node revisions by index, then style revisions through an enumerator. hasNext advances
	 * to the next element and next only returns it, so callers need exactly one hasNext call
	 * before each next.
	 */
	static final class RevisionIterator implements Iterator
	{
		private RevisionCollection owner;
		private int expectedModificationCount;

		private ArrayList<Revision> nodeRevisions;
		private CollectionEnumerator<Revision> styleEnumerator;

		private int index;
		private Revision current;

		/**
		 * Refreshes before taking the snapshot so that a pending rebuild cannot make the first
		 * hasNext throw. It then holds the owner's live lists by reference.
		 */
		RevisionIterator(RevisionCollection owner)
		{
			owner.refreshIfChanged();
			this.owner = owner;
			this.expectedModificationCount = owner.getModificationCount();

			this.nodeRevisions = owner.nodeRevisions;
			this.styleEnumerator = new CollectionEnumerator<Revision>(owner.styleRevisions.iterator());

			reset();
		}

		/**
		 * Returns the element positioned by the last hasNext, or null before the first call and
		 * after the end.
		 */
		private Revision checkModification()
		{
			if (this.expectedModificationCount != this.owner.getModificationCount())
			{
				throw new IllegalStateException("RevisionCollection was modified by Accept/Reject operation; enumeration operation may not execute.");
			}
			return this.current;
		}

		@Override
		public final boolean hasNext()
		{
			if (this.expectedModificationCount != this.owner.getModificationCount())
			{
				throw new IllegalStateException("RevisionCollection was modified by Accept/Reject operation; enumeration operation may not execute.");
			}
			boolean result;
			if (this.index < this.nodeRevisions.size())
			{
				this.current = this.nodeRevisions.get(this.index);
				this.index++;
				result = true;
			}
			else if (this.styleEnumerator.moveNext())
			{
				this.current = this.styleEnumerator.getCurrent();
				result = true;
			}
			else
			{
				this.current = null;
				result = false;
			}
			return result;
		}

		private void reset()
		{
			this.index = 0;
			this.current = null;
			// Also takes a fresh snapshot of the modification count.
			this.expectedModificationCount = this.owner.getModificationCount();
		}

		@Override
		public final void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public final Object next()
		{
			return checkModification();
		}
	}
}
