package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.shaded.engine.document.internal.RuntimeHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds one flat string from a node tree and records, for each appended piece, the offset where
 * it starts, so a character index can be mapped back to the node it came from.
 */
class NodeTextBuilder
{
	NodeTextBuilder(NodeRange context)
	{
		m_context = context;
	}

	NodeTextBuilder(Node startNode)
	{
		m_startNode = startNode;
	}

	NodeTextBuilder(NodeRange context, Node startNode)
	{
		m_context = context;
		m_startNode = startNode;
	}


	/** @return The root node the builder was initialized with or null. */
	final Node getStartNode()
	{
		return m_startNode;
	}

	/** @return The computed string value. */
	final TextResult getTextResult()
	{
		// The string is built once and reused. Only update clears it; insertRange and addNodeAt
		// change segments but not the buffer.
		if (m_cachedString == null)
		{
			m_cachedString = new TextResult(m_textBuffer.toString());
		}

		return m_cachedString;
	}

	/** @return The node containing character found at the specified index. */
	final Node getNodeAt(int charIndex)
	{
		// Goes through findSegment, which caches the last looked-up index.
		int segmentIndex = findSegment(charIndex);

		return m_segments.getNode(segmentIndex);
	}

	/** @return The offset of the segment containing the character at the specified index. */
	final int getOffsetAt(int charIndex)
	{
		int segmentIndex = findSegment(charIndex);

		return m_segments.getOffset(segmentIndex);
	}

	/**
	 * Applies the specified edit.
	 * @param startIndex Offset of the segment where text is modified.
	 * @param overwriteLength The number of chars in the original text which are replaced.
	 * @param textRun The node to be inserted.
	 */
	final void insertRange(int startIndex, int overwriteLength, Node textRun)
	{
		m_segments.replace(startIndex, overwriteLength, textRun);
		// Segment offsets have changed, so the index cached by findSegment may no longer be right.
		resetCache();
	}

	/**
	 * Adds a node at the specified offset and resets the cached segment lookup.
	 * @param offset Offset of the node in the text.
	 * @param textItem The node to add.
	 */
	final void addNodeAt(int offset, Node textItem)
	{
		m_segments.add(offset, textItem);
		resetCache();
	}

	/** Reads the text by walking through the nodes. */
	final void update() throws Exception
	{
		// Everything from the previous read is cleared first: the buffer, the cached string, the
		// segments and the lookup cache.
		m_textBuffer.setLength(0);
		m_cachedString = null;

		m_segments.clear();

		resetCache();

		if (m_context != null)
		{
			walkNodes();
		}
		else if (m_nodes != null)
		{
			// Each listed node's text starts where the previous one ended. For example, lengths 5
			// and 3 give offsets 0 and 5.
			int totalLength = 0;

			for (Node node : m_nodes)
			{
				m_startNode = node;

				totalLength += collectNodeText(node, totalLength);
			}
		}
		else
		{
			collectNodeText(m_startNode, 0);
		}
	}

	/** Whether toplevel child node should be included in text and if processor is interested in node itself. */
	int classifyNode(Node node) throws Exception
	{
		return 0;
	}

	/** Gets node text. */
	protected String getNodeText(Node node)
	{
		return node.getText();
	}

	/** Gets composite node text taking children into account. */
	protected String getCompositeText(CompositeNode compositeNode)
	{
		return compositeNode.getSuffixText();
	}

	/** Appends node text to internal buffer and updates segments list. */
	protected void appendText(int offset, Node textItem, String text)
	{
		RuntimeHelper.append(m_textBuffer, text);
		m_segments.add(offset, textItem);
	}

	private void walkNodes() throws Exception
	{
		// With no start node the walk begins at the range start; otherwise it begins at the start
		// node and stops once it leaves that node's subtree.
		NodeWalker nodeWalker = m_startNode == null ? m_context.getStart().createWalker() : new NodeWalker(m_startNode);

		// walk children to get the first node in the specified range when we are not at the beginning
		if (!m_context.startsAtBeginning() && m_startNode == null)
		{
			nodeWalker.setVisitChildren(true);
		}

		int totalLength = 0;
		Node topLevelNode = null;

		// Stops on reaching the end node. If the range includes the end node, it keeps going until
		// the walker leaves it, because text is only collected on leaving.
		while ((nodeWalker.getNode() != m_context.getEnd().getNode()) ||
			   (m_context.includesEndNode() && !nodeWalker.isLeaving()))
		{
			nodeWalker.moveNext(null, true, true, true, false, true);

			Node node = nodeWalker.getNode();

			if (m_startNode != null && !node.isDescendantOf(m_startNode))
			{
				// left the start node subtree
				return;
			}

			if (topLevelNode != null)
			{
				// skip the subtree of the current top-level node
				if ((node == topLevelNode) || node.isDescendantOf(topLevelNode))
				{
					continue;
				}

				// left top-level node subtree
				topLevelNode = null;
			}

			// Text is appended only when leaving a node (or on entering a node taken as a whole), so
			// a composite's suffix text comes after all of its children's text.
			if (!nodeWalker.isLeaving())
			{
				switch (classifyNode(node))
				{
				case 1:
					topLevelNode = node;
					continue;
				case 3:
					topLevelNode = node;
					String wholeText = getNodeText(node);
					if (wholeText.length() > 0)
					{
						appendText(totalLength, node, wholeText);
						totalLength += wholeText.length();
					}
					continue;
				default:
					continue;
				}
			}

			String text = node.isComposite() ? getCompositeText((CompositeNode)node) : getNodeText(node);
			int textLength = text.length();

			// Empty text adds no segment here, so each segment from this walk covers at least one
			// character.
			if (textLength > 0)
			{
				appendText(totalLength, node, text);
				totalLength += textLength;
			}
		}
	}

	private int findSegment(final int charIndex)
	{
		// cached segment
		if (charIndex == m_lastCharIndex)
		{
			return m_lastSegmentIndex;
		}

		// -1 is the empty-cache marker, so a non-negative index never matches a reset cache.
		m_lastCharIndex = charIndex;
		int index = binarySearchSegment(charIndex);
		m_lastSegmentIndex = index;

		return m_lastSegmentIndex;
	}

	/**
	 * Segment m covers offsets from getOffset(m) up to getOffset(m + 1), and the last segment runs
	 * to Integer.MAX_VALUE. With offsets 0, 5 and 8, index 6 gives 1 and index 20 gives 2. If
	 * nothing matches, 0 is returned.
	 */
	private int binarySearchSegment(final int charIndex)
	{
		// binary search for the segment whose range contains the character index
		int lo = 0, hi = m_segments.getCount();

		for (int m; lo <= hi; )
		{
			m = (lo + hi) >> 1;

			int mValue = m_segments.getOffset(m);
			int nextValue = ((m + 1) < m_segments.getCount()) ? m_segments.getOffset(m + 1) : Integer.MAX_VALUE;

			if (charIndex < mValue)
			{
				hi = m - 1;
			}
			else if (charIndex < nextValue)
			{
				return m;
			}
			else
			{
				lo = m + 1;
			}
		}

		return 0;
	}

	/**
	 * Returns the number of characters appended for the node and its subtree; offset is where that
	 * text begins.
	 */
	private int collectNodeText(Node node, int offset) throws Exception
	{
		int hint = classifyNode(node);

		if (hint == 1)
		{
			return 0;
		}

		// the processor takes the node text as a whole
		if (hint == 3)
		{
			// This segment is added even when the text is empty.
			String text = getNodeText(node);
			appendText(offset, node, text);

			return text.length();
		}

		int totalLength = 0;

		if (node.isComposite())
		{
			CompositeNode compositeNode = (CompositeNode)node;

			for (Iterator iterator = compositeNode.getChildNodes(0, false).iterator(); iterator.hasNext(); )
			{
				// Children are placed one after another. For example, lengths 2 and 4 from offset
				// 10 land at 10 and 12, and the suffix at 16.
				int childLength = collectNodeText((Node)iterator.next(), offset);

				offset += childLength;
				totalLength += childLength;
			}

			// classifyNode is called a second time for the same node, so an override must return
			// the same hint both times.
			if (classifyNode(compositeNode) != 2)
			{
				String compositeText = getCompositeText(compositeNode);

				if (compositeText.length() > 0)
				{
					appendText(offset, compositeNode, compositeText);

					totalLength += compositeText.length();
				}
			}
		}
		else
		{
			if (hint != 2)
			{
				String text = getNodeText(node);

				if (text.length() > 0)
				{
					appendText(offset, node, text);
				}

				// With hint 2 a leaf contributes 0 characters.
				totalLength = text.length();
			}
		}

		return totalLength;
	}

	private void resetCache()
	{
		m_lastSegmentIndex = -1;
		m_lastCharIndex = -1;
	}


	private NodeRange m_context;
	private Node m_startNode;
	private TextSegmentList m_segments = new TextSegmentList();
	private StringBuilder m_textBuffer = new StringBuilder();
	private TextResult m_cachedString;
	private int m_lastCharIndex = -1;
	private int m_lastSegmentIndex = -1;
	private ArrayList<Node> m_nodes;
}
