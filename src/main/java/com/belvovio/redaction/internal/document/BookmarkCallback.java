/*
 * Keeps bookmark markers consistent while nodes of its own document are inserted or removed. When
 * a node of type 7, or of type 28 at markup level 5, is inserted or about to be removed, the first
 * cell in it drives shiftBookmarks, which moves the column range of column bookmarks that span
 * rows of that cell's table by one. Before every removal, fixBookmarksOnRemove groups the
 * BookmarkStart and BookmarkEnd nodes in the removed subtree, plus some neighbouring markers, by
 * normalized name. It then moves out each half whose partner lies outside, using InsertPoint to
 * name a parent and the node to insert before. Both handlers return at once while the document
 * reports field updating, and they skip nodes that are not composite or belong to another
 * document.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FieldFormatOptions;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.c.a.w.ref.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

final class BookmarkCallback implements INodeChangingCallback
{
	private Document document;
	/**
	 * Node types 9 and 10, which the code casts to BookmarkStart and BookmarkEnd; passed to
	 * getChildNodesByTypes to gather both halves in one pass.
	 */
	private static int[] BOOKMARK_TYPES = new int[]{9, 10};

	BookmarkCallback(Document document)
	{
		this.document = document;
	}

	@Override
	public final void nodeInserting(NodeChangingArgs args)
	{
	}

	@Override
	public final void nodeInserted(NodeChangingArgs args) throws Exception
	{
		// Bookmark and column fixes are skipped during field updates, so changes made then leave
		// column indexes as they are.
		if (this.document.isFieldUpdating())
		{
			return;
		}
		else
		{
			if (args != null)
			{
				args.getNode();
			}
			CompositeNode node;
			if ((node = (CompositeNode)ObjectUtils.safeCast(args.getNode(), CompositeNode.class)) == null || node.getDocument() != this.document)
			{
				return;
			}
			else
			{
				int nodeType;
				// Only type 7 nodes and type 28 nodes at markup level 5 can carry a cell to shift
				// around. Example: inserting a cell at index 2 raises first columns of 2 or more
				// by one.
				if ((nodeType = node.getNodeType()) == 7 || nodeType == 28 && node.getMarkupLevel() == 5)
				{
					fixInsertedCell(node);
				}
			}
		}
	}

	@Override
	public final void nodeRemoved(NodeChangingArgs args)
	{
	}

	@Override
	public final void nodeRemoving(NodeChangingArgs args) throws Exception
	{
		if (this.document.isFieldUpdating())
		{
			return;
		}
		else
		{
			if (args != null)
			{
				args.getNode();
			}
			CompositeNode node;
			if ((node = (CompositeNode)ObjectUtils.safeCast(args.getNode(), CompositeNode.class)) == null || node.getDocument() != this.document)
			{
				return;
			}
			else
			{
				int nodeType;
				// The cell shift runs before the bookmark regrouping, and uses getParentRow and
				// getCellIndex to read the cell's position.
				if ((nodeType = node.getNodeType()) == 7 || nodeType == 28 && node.getMarkupLevel() == 5)
				{
					fixRemovedCell(node);
				}
				// Runs for every composite removal, not only cells, since any subtree can hold one
				// half of a bookmark.
				fixBookmarksOnRemove(node);
			}
		}
	}

	private static void fixBookmarksOnRemove(CompositeNode removedNode)
	{
		// Type 28 removals go on even with no bookmarks inside, because markers among the
		// following siblings may still need grouping.
		int isTag = removedNode.getNodeType() == 28 ? 1 : 0;
		NodeCollection bookmarkNodes;
		ArrayList nodes;
		if ((nodes = (bookmarkNodes = removedNode.getChildNodesByTypes(BOOKMARK_TYPES, true)).toList()).size() == 0 && isTag == 0)
		{
			return;
		}
		else
		{
			// LinkedHashMap keeps groups in the order their names were first collected, so pairs
			// are fixed in that order.
			LinkedHashMap nodesByName = new LinkedHashMap();
			Iterator iterator = nodes.iterator();
			while (iterator.hasNext())
			{
				Node bookmarkNode;
				String name = getBookmarkName(bookmarkNode = (Node)iterator.next());
				if (!nodesByName.containsKey(name))
				{
					nodesByName.put(name, new ArrayList());
				}
				ListUtil.add((ArrayList)nodesByName.get(name), bookmarkNode);
			}
			// Only for type 6 or type 28 removals are following siblings scanned, and only while
			// they are marker nodes; the first non-marker stops the scan.
			if (removedNode.getNodeType() == 6 || isTag != 0)
			{
				for (Node sibling = removedNode.getNextSibling(); sibling != null; sibling = sibling.getNextSibling())
				{
					if (!CharUtils.isMarkerNodeType(sibling.getNodeType()))
					{
						break;
					}
					groupBookmark(sibling, nodesByName, removedNode);
				}
			}
			iterator = nodesByName.keySet().iterator();
			while (iterator.hasNext())
			{
				ArrayList group = (ArrayList)nodesByName.get((String)iterator.next());
				// findNodeOfType takes the first marker of each kind, so a group with duplicate
				// starts or ends uses the earliest collected one.
				BookmarkStart start = (BookmarkStart)findNodeOfType(group, 9);
				BookmarkEnd end = (BookmarkEnd)findNodeOfType(group, 10);
				boolean hasStart = start != null;
				boolean hasEnd = end != null;
				// A complete pair is deleted only when both markers came from outside the subtree,
				// as groupBookmark can pair a preceding start with a following end. If both lie
				// inside they leave with the node, and a mixed pair is left alone.
				if (hasStart && hasEnd)
				{
					if (!start.isDescendantOf(removedNode) && !end.isDescendantOf(removedNode))
					{
						start.remove();
						end.remove();
					}
				}
				else if (hasStart)
				{
					// A lone start means its end lies elsewhere, so the start is moved out of the
					// subtree to keep the bookmark; a lone end is handled the same way below.
					placeStart(start, removedNode);
				}
				else if (hasEnd)
				{
					placeEnd(end, removedNode);
				}
			}
		}
	}

	/**
	 * Cells with horizontal merge value 2 and cells with no parent row leave bookmarks untouched;
	 * otherwise column bookmarks past the cell's index shift down by one.
	 */
	private static void fixRemovedCell(CompositeNode node) throws Exception
	{
		Cell cell;
		if ((cell = getCell(node)) == null)
		{
			return;
		}
		else if (cell.getCellAttributes().getHorizontalMerge() == 2)
		{
			return;
		}
		else
		{
			Row row;
			if ((row = cell.getParentRow()) == null)
			{
				return;
			}
			else
			{
				shiftBookmarks(row, cell.getCellIndex(), 0);
			}
		}
	}

	/**
	 * Uses direction 1, so a bookmark starting at the inserted cell's own index shifts as well.
	 */
	private static void fixInsertedCell(CompositeNode node) throws Exception
	{
		Cell cell;
		if ((cell = getCell(node)) == null)
		{
			return;
		}
		else if (cell.getCellAttributes().getHorizontalMerge() == 2)
		{
			return;
		}
		else
		{
			Row row;
			if ((row = cell.getParentRow()) == null)
			{
				return;
			}
			else
			{
				shiftBookmarks(row, cell.getCellIndex(), 1);
			}
		}
	}

	// direction 1 moves column bookmarks right (cell inserted), 0 moves them left (cell removed)
	private static void shiftBookmarks(Row row, int cellIndex, int direction) throws Exception
	{
		ArrayList startBookmarks = collectStartBookmarks(row, cellIndex, direction);
		ArrayList endBookmarks = collectEndBookmarks(row, cellIndex);
		Iterator iterator = startBookmarks.iterator();
		while (iterator.hasNext())
		{
			Bookmark bookmark = (Bookmark)iterator.next();
			// Example: removing cell 2 turns first column 3 into 2; a first column of 0 stays 0
			// through Math.max.
			int column = direction == 1 ? bookmark.getFirstColumn() + 1 : Math.max(bookmark.getFirstColumn() - 1, 0);
			bookmark.getBookmarkStart().setFirstColumn(column);
		}
		iterator = endBookmarks.iterator();
		while (iterator.hasNext())
		{
			Bookmark bookmark = (Bookmark)iterator.next();
			int column = direction == 1 ? bookmark.getLastColumn() + 1 : Math.max(bookmark.getLastColumn() - 1, 0);
			// Both ends of the column range are stored on the BookmarkStart; the end marker is
			// only used to find it.
			bookmark.getBookmarkStart().setLastColumn(column);
		}
	}

	private static ArrayList<Bookmark> collectStartBookmarks(Row row, int cellIndex, int direction) throws Exception
	{
		Table table = row.getParentTable();
		ArrayList result = new ArrayList();
		Iterator iterator = row.getChildNodes(9, true).iterator();
		while (iterator.hasNext())
		{
			Node node = (Node)iterator.next();
			BookmarkStart start;
			if ((start = (BookmarkStart)node).isColumn())
			{
				// With cellIndex 2, a first column of 2 shifts on insert but not on removal.
				boolean matches = direction == 1 ? start.getFirstColumn() >= cellIndex : start.getFirstColumn() > cellIndex;
				if (matches)
				{
					Bookmark bookmark = new Bookmark(start);
					// Only pairs whose nearest common ancestor is the table itself are taken,
					// which leaves out pairs held within a single row or cell.
					if (CharUtils.getCommonAncestor(start, bookmark.getBookmarkEnd()) == table)
					{
						ListUtil.add(result, bookmark);
					}
				}
			}
		}
		return result;
	}

	private static ArrayList<Bookmark> collectEndBookmarks(Row row, int cellIndex) throws Exception
	{
		Table table = row.getParentTable();
		ArrayList result = new ArrayList();
		// For each level from the row up to the table, scans that level's following siblings until
		// that level's next node.
		for (CompositeNode ancestor = row; ancestor != table; ancestor = ancestor.getParentNode())
		{
			Node stopNode = ancestor.getNextNode();
			Node sibling = ancestor.getNextSibling();
			while (sibling != stopNode)
			{
				if (sibling.getNodeType() == 10)
				{
					BookmarkEnd end = (BookmarkEnd)sibling;
					BookmarkStart start;
					// Each end found is matched by name to its start within the table; only column
					// bookmarks whose last column is at or past cellIndex shift, in both
					// directions.
					if ((start = BookmarkFinder.findStart(table, end.getName(), end)) != null && start.isColumn() && start.getLastColumn() >= cellIndex)
					{
						ListUtil.add(result, new Bookmark(start, end));
					}
				}
				sibling = sibling.getNextSibling();
			}
		}
		return result;
	}

	/**
	 * Returns the node itself when it is a Cell, else its first type 7 descendant cast to Cell, or
	 * null when there is none.
	 */
	private static Cell getCell(CompositeNode node)
	{
		Cell cell;
		if ((cell = (Cell)ObjectUtils.safeCast(node, Cell.class)) == null)
		{
			cell = (Cell)node.getChild(7, 0, true);
		}
		return cell;
	}

	/**
	 * Only ends are grouped from trailing siblings; an end joins an existing group with its name.
	 * With no such group and a type 28 removed node at markup level 4, preceding marker siblings
	 * are searched for a column start of that name, and the two form a new group that
	 * fixBookmarksOnRemove then deletes as an outside pair.
	 */
	private static void groupBookmark(Node node, LinkedHashMap<String, ArrayList<Node>> nodesByName, CompositeNode removedNode)
	{
		if (node.getNodeType() != 10)
		{
			return;
		}
		else
		{
			String name = getBookmarkName(node);
			Ref found = new Ref((ArrayList)null);
			boolean exists = ObjectUtils.tryGetValue(nodesByName, name, found);
			ArrayList group = (ArrayList)found.get();
			if (exists)
			{
				ListUtil.add(group, node);
			}
			else if (removedNode.getNodeType() == 28 && removedNode.getMarkupLevel() == 4)
			{
				for (Node sibling = removedNode.getPreviousSibling(); sibling != null && CharUtils.isMarkerNodeType(sibling.getNodeType()); sibling = sibling.getPreviousSibling())
				{
					BookmarkStart start;
					if ((start = (BookmarkStart)ObjectUtils.safeCast(sibling, BookmarkStart.class)) != null && start.isColumn() && StringFormatter.areEqual(getBookmarkName(start), name))
					{
						ArrayList pair;
						ListUtil.add(pair = new ArrayList(2), start);
						ListUtil.add(pair, node);
						ObjectUtils.setValue(nodesByName, name, pair);
						return;
					}
				}
			}
		}
	}

	/**
	 * Start and end markers are compared only through this normalized name, so both halves of one
	 * bookmark land under one key.
	 */
	private static String getBookmarkName(Node node)
	{
		BookmarkNode2 bookmarkNode;
		return StringFormatter.normalize((bookmarkNode = (BookmarkNode2)ObjectUtils.safeCast(node, BookmarkNode2.class)).getName(), FieldFormatOptions.getDefault());
	}

	private static Node findNodeOfType(ArrayList<Node> nodes, int nodeType)
	{
		Iterator iterator = nodes.iterator();
		while (iterator.hasNext())
		{
			Node node;
			if ((node = (Node)iterator.next()).getNodeType() == nodeType)
			{
				return node;
			}
		}
		return null;
	}

	/**
	 * When the removed node is the first or last content child of a StructuredDocumentTag parent,
	 * the start stays in that tag: before the removed node if first, or with a null before if only
	 * last. Otherwise a spot is searched from the node's next node. With no parent found the start
	 * stays put and goes away with the node.
	 */
	private static void placeStart(BookmarkStart start, CompositeNode removedNode)
	{
		Object insertPoint;
		StructuredDocumentTag tag;
		if ((tag = (StructuredDocumentTag)ObjectUtils.safeCast(removedNode.getParentNode(), StructuredDocumentTag.class)) != null)
		{
			boolean isFirst = removedNode == tag.getFirstContentChild();
			boolean isLast = removedNode == tag.getLastContentChild();
			if (isFirst || isLast)
			{
				Object before = isFirst ? removedNode : null;
				insertPoint = new InsertPoint(tag, (Node)before);
			}
			else
			{
				insertPoint = findStartInsertPoint(removedNode);
			}
		}
		else
		{
			insertPoint = findStartInsertPoint(removedNode);
		}
		if (insertPoint != null && ((InsertPoint)insertPoint).getParent() != null)
		{
			((InsertPoint)insertPoint).getParent().insertBefore(start, ((InsertPoint)insertPoint).getBefore());
			// Displacement is set after insertion because it reads the start's new neighbours.
			setStartColumn(start, (Node)removedNode);
		}
	}

	/**
	 * Begins at node.getNextNode(), climbing to ancestors' next nodes while that is null, then
	 * descends through first content children. It stops before a type 28 or markup level 6 node;
	 * at a type 8 node it inserts before it when its first content child is type 22, else as its
	 * first child; a non-composite node or running out of children gives null.
	 */
	private static InsertPoint findStartInsertPoint(Node node)
	{
		Node current = node;
		Node next = node.getNextNode();
		while (next == null && (current = current.getParentNode()) != null)
		{
			next = current.getNextNode();
		}
		if (next == null)
		{
			return null;
		}
		else
		{
			for (Node candidate = next; candidate != null; candidate = candidate instanceof CompositeNode ? ((CompositeNode)candidate).getFirstContentChild() : null)
			{
				if (candidate.getNodeType() == 28)
				{
					return new InsertPoint(candidate.getParentNode(), candidate);
				}
				if (candidate.getMarkupLevel() == 6)
				{
					return new InsertPoint(candidate.getParentNode(), candidate);
				}
				if (!candidate.isComposite())
				{
					return null;
				}
				if (candidate.getNodeType() == 8)
				{
					Node firstChild;
					if ((firstChild = ((CompositeNode)candidate).getFirstContentChild()) != null && firstChild.getNodeType() == 22)
					{
						return new InsertPoint(candidate.getParentNode(), candidate);
					}
					return new InsertPoint((CompositeNode)candidate, ((CompositeNode)candidate).getFirstChild());
				}
			}
			return null;
		}
	}

	/**
	 * Checks run in order: markup level 6 gives 2, a tag as next node gives 0, a type 28 parent
	 * with no next or no previous gives 0 or 1, a tag as previous node gives 1, and anything else
	 * gives 2.
	 */
	private static void setStartColumn(BookmarkStart bookmarkStart, Node node)
	{
		if (bookmarkStart.getMarkupLevel() == 6)
		{
			bookmarkStart.setDisplacement(2);
			return;
		}
		// The node being removed is still in the tree and may sit beside the start, so the code
		// looks past it to the neighbours left after removal.
		Node previous = bookmarkStart.getPreviousNode();
		if (previous == node)
		{
			previous = node.getPreviousNode();
		}
		Node next = bookmarkStart.getNextNode();
		if (next == node)
		{
			next = node.getNextNode();
		}
		if (next instanceof StructuredDocumentTag)
		{
			bookmarkStart.setDisplacement(0);
			return;
		}
		if (bookmarkStart.getParentNode().getNodeType() == 28)
		{
			if (next == null)
			{
				bookmarkStart.setDisplacement(0);
				return;
			}
			if (previous == null)
			{
				bookmarkStart.setDisplacement(1);
				return;
			}
		}
		if (previous instanceof StructuredDocumentTag)
		{
			bookmarkStart.setDisplacement(1);
		}
		else
		{
			bookmarkStart.setDisplacement(2);
		}
	}

	/**
	 * Tag parents are handled as in placeStart. Otherwise a type 8 node gets the end just before
	 * it, a node at markup level 3, 4, 5 or 6 gets it just after it, a type 2 node searches
	 * forward, and any other node keeps its end, which is removed with it.
	 */
	private static void placeEnd(BookmarkEnd end, CompositeNode removedNode)
	{
		Object insertPoint;
		StructuredDocumentTag tag;
		if ((tag = (StructuredDocumentTag)ObjectUtils.safeCast(removedNode.getParentNode(), StructuredDocumentTag.class)) != null)
		{
			boolean isFirst = removedNode == tag.getFirstContentChild();
			boolean isLast = removedNode == tag.getLastContentChild();
			if (isFirst || isLast)
			{
				Object before = isFirst ? removedNode : null;
				insertPoint = new InsertPoint(tag, (Node)before);
			}
			else
			{
				insertPoint = findEndInsertPoint(removedNode);
			}
		}
		else
		{
			if (removedNode.getNodeType() == 8)
			{
				insertPoint = new InsertPoint(removedNode.getParentNode(), removedNode);
			}
			else
			{
				int level;
				if ((level = removedNode.getMarkupLevel()) != 6 && level != 3 && level != 5 && level != 4)
				{
					if (removedNode.getNodeType() != 2)
					{
						return;
					}
					insertPoint = findEndInsertPoint(removedNode);
				}
				else
				{
					insertPoint = new InsertPoint(removedNode.getParentNode(), removedNode.getNextSibling());
				}
			}
		}
		if (insertPoint != null && ((InsertPoint)insertPoint).getParent() != null)
		{
			((InsertPoint)insertPoint).getParent().insertBefore(end, ((InsertPoint)insertPoint).getBefore());
			setEndColumn(end, (Node)removedNode);
		}
	}

	/**
	 * Same climb as findStartInsertPoint; on descent a type 2 node, cast to Section, gives the
	 * front of its body, a node at markup level 3 to 6 gives the spot before it, and a
	 * non-composite node gives null.
	 */
	private static InsertPoint findEndInsertPoint(CompositeNode node)
	{
		Node current = node;
		Node next = node.getNextNode();
		while (next == null && (current = current.getParentNode()) != null)
		{
			next = current.getNextNode();
		}
		if (next == null)
		{
			return null;
		}
		else
		{
			// The CompositeNode cast in the step is reached only after isComposite has returned
			// true.
			for (Node candidate = next; candidate != null; candidate = ((CompositeNode)candidate).getFirstContentChild())
			{
				if (candidate.getNodeType() == 2)
				{
					Section section = (Section)candidate;
					return new InsertPoint(section.getBody(), section.getBody().getFirstChild());
				}
				int level;
				if ((level = candidate.getMarkupLevel()) != 6 && level != 3 && level != 5 && level != 4)
				{
					if (!candidate.isComposite())
					{
						return null;
					}
				}
				else
				{
					return new InsertPoint(candidate.getParentNode(), candidate);
				}
			}
			return null;
		}
	}

	/**
	 * Mirrors setStartColumn with the previous node checked first: a tag before gives 1, a type 28
	 * parent with no previous or no next gives 1 or 0, a tag after gives 0, else 2.
	 */
	private static void setEndColumn(BookmarkEnd bookmarkEnd, Node node)
	{
		if (bookmarkEnd.getMarkupLevel() == 6)
		{
			bookmarkEnd.setDisplacement(2);
			return;
		}
		Node previous = bookmarkEnd.getPreviousNode();
		if (previous == node)
		{
			previous = node.getPreviousNode();
		}
		Node next = bookmarkEnd.getNextNode();
		if (next == node)
		{
			next = node.getNextNode();
		}
		if (previous instanceof StructuredDocumentTag)
		{
			bookmarkEnd.setDisplacement(1);
			return;
		}
		if (bookmarkEnd.getParentNode().getNodeType() == 28)
		{
			if (previous == null)
			{
				bookmarkEnd.setDisplacement(1);
				return;
			}
			if (next == null)
			{
				bookmarkEnd.setDisplacement(0);
				return;
			}
		}
		if (next instanceof StructuredDocumentTag)
		{
			bookmarkEnd.setDisplacement(0);
		}
		else
		{
			bookmarkEnd.setDisplacement(2);
		}
	}

	/**
	 * Parent to insert into and the child to insert before; placeStart and placeEnd use it only
	 * when the parent is non-null, and the last-child tag case passes a null before.
	 */
	final static class InsertPoint
	{
		private CompositeNode parent;
		private Node before;

		InsertPoint(CompositeNode parent, Node before)
		{
			this.parent = parent;
			this.before = before;
		}

		final CompositeNode getParent()
		{
			return this.parent;
		}

		final Node getBefore()
		{
			return this.before;
		}
	}
}
