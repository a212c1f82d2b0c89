package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CharUtil;
import com.belvovio.redaction.internal.chart.axis.internal.Compat;
import com.belvovio.redaction.internal.chart.axis.internal.NullableInt;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtil;

final class ParagraphTocEntry implements DocumentOutlineEntry
{
	private static int[] removedPropertyIds = {30, 40};
	private NodeRange range;
	private boolean rangeResolved;
	private Paragraph paragraph;
	private int level;
	private Node lastNode;
	private Node firstNode;
	private boolean linkedStyleTocEntry;

	ParagraphTocEntry(Paragraph paragraph, NodeLevel level)
	{
		this.paragraph = paragraph;
		this.level = level.getLevel();
		this.linkedStyleTocEntry = level.isLinkedStyleTocEntry();
		this.firstNode = level.getFirstChild();
		this.lastNode = level.getLastChild();

		if (!level.isRoot())
		{
			if (firstNode == null)
				firstNode = paragraph.firstVisibleChild();
			if (lastNode == null)
				lastNode = paragraph.lastVisibleChild();
		}
	}

	@Override
	public final NodeRange insertBookmark(String bookmarkName)
	{
		NodeRange range;
		if ((range = getRange()) == null)
			return null;

		BookmarkStart bookmarkStart = new BookmarkStart(paragraph.getOwnerDocument(), bookmarkName);
		BookmarkEnd bookmarkEnd = new BookmarkEnd(paragraph.getOwnerDocument(), bookmarkName);

		// the range is the paragraph itself: append both markers to it
		if (range.getStart().getNode().getNodeType() == 8)
		{
			((Paragraph)range.getStart().getNode()).appendChild(bookmarkStart);
			((Paragraph)range.getStart().getNode()).appendChild(bookmarkEnd);
		}
		else
		{
			attachBookmarkStart(range.getStart().getNode(), bookmarkStart);
			attachBookmarkEnd(range.getEnd().getNode(), bookmarkEnd);
		}

		return Bookmark.createRange(bookmarkStart, bookmarkEnd);
	}

	private static void attachBookmarkStart(Node startNode, BookmarkStart bookmarkStart) 
	{
		Node node = startNode;
		while (node.getParentNode().getNodeType() == 8)
		{
			node.insertSiblingBefore(bookmarkStart);
			return;
		}
		attachBookmarkStart(node.getParentNode(), bookmarkStart);
	}

	private static void attachBookmarkEnd(Node endNode, BookmarkEnd bookmarkEnd)
	{
		Node node = endNode;
		while (node.getParentNode().getNodeType() == 8)
		{
			node.insertSiblingAfter(bookmarkEnd);
			return;
		}
		attachBookmarkEnd(node.getParentNode(), bookmarkEnd);
	}

	@Override
	public final int getLevel()
	{
		return level;
	}
	
	@Override
	public final boolean getOmitPageNumber()
	{
		return false;
	}

	@Override
	public final Paragraph getParagraph()
	{
		return paragraph;
	}

	@Override
	public final NodeRange getLabelRange()
	{
		if (!paragraph.hasListLabel())
			return null;

		Run labelRun = new Run(paragraph.getOwnerDocument(), StringUtil.asString(paragraph.getListLabel().getLabelText()), buildLabelRunProperties());
		Paragraph labelParagraph = new Paragraph(paragraph.getOwnerDocument());
		labelParagraph.getParagraphFormat().setStyle(paragraph.resolveStyle(1));
		labelParagraph.appendChild(labelRun);
		String trailingText;

		switch (paragraph.getListFormat().getEffectiveListLevel().getTrailingCharacter())
		{
		case 0:
			trailingText = ControlChar.TAB;
			break;
		case 1:
		case 2:
			trailingText = ControlChar.SPACE;
			break;
		default:
			throw new IllegalArgumentException();
		}

		Run trailingRun = new Run(paragraph.getOwnerDocument(), trailingText, buildLabelRunProperties());
		labelParagraph.appendChild(trailingRun);
		
		return new NodeRange(labelRun, trailingRun);
	}

	private RunProperties buildLabelRunProperties()
	{
		RunProperties runProperties = (RunProperties)paragraph.getListLabel().getLabelRunProperties(true, 8).deepClone();
		for (int removedPropertyId : removedPropertyIds)
			runProperties.remove(removedPropertyId);

		if (linkedStyleTocEntry)
		{
			NullableInt inlineNumber = readInlineNumber();
			if (inlineNumber.hasValue())
				if (inlineNumber.hasValue())
					runProperties.setInlineNumber(inlineNumber.getValue());
		}

		return runProperties;
	}

	private NullableInt readInlineNumber()
	{
		Inline inline;
		if ((inline = Compat.castOrNull(firstNode, Inline.class)) == null)
			return NullableInt.NONE;

		if (inline.getRunPr().contains(50))
			return new NullableInt((Integer)inline.getRunPr().get(50));

		return NullableInt.NONE;
	}

	private NodeRange getRange()
	{
		computeRange();
		return range;
	}

	@Override
	public final String getDocumentOutlineTitle()
	{
		int trailingChar = (Integer)paragraph.fetchAttribute(1280, 1);
		if (trailingChar == 9)
			return null;

		StringBuilder builder = new StringBuilder();
		NodeRange pageNumberRange = getRange() != null ? getRange() : NodeRange.EMPTY;
		TextOptions textOptions = new TextOptions();
		textOptions.setIncludeFieldCodes(false);
		textOptions.setIncludeHiddenText(false);
		textOptions.setPlainText(true);
		String text = StringUtil.replace(StringUtil.asString(TextExtractor.extract(pageNumberRange, textOptions)), '\u000b', ' ');

		if (paragraph.hasListLabel())
			Compat.append(builder, paragraph.getListLabel().getLabelText());

		if (paragraph.hasListLabel() && !StringUtil.isNullOrEmpty(text))
			switch (paragraph.getListFormat().getEffectiveListLevel().getTrailingCharacter())
			{
			case 0:
				Compat.append(builder, ControlChar.TAB);
				break;
			case 1:
			case 2:
				builder.append(' ');
				break;
			default:
				throw new IllegalArgumentException();
			}

		Compat.append(builder, text);
		return builder.toString();
	}

	@Override
	public final boolean isInFieldCode()
	{
		return false;
	}

	@Override
	public final boolean hasBookmark()
	{
		return true;
	}

	@Override
	public final boolean isLinkedStyleTocEntry()
	{
		return linkedStyleTocEntry;
	}
	
	@Override
	public final int getSequenceValue(String sequenceIdentifier)
	{
		throw new IllegalStateException();
	}

	@Override
	public final int getPageNumber()
	{
		throw new IllegalStateException();
	}

	private void computeRange()
	{
		if (rangeResolved)
			return;
		rangeResolved = true;

        Node startNode = findStartNode();
        Node endNode = findEndNode();
		if (startNode != null && endNode != null)
		{
			if (!paragraph.hasListLabel() && isEmptySpan(startNode, endNode))
				return;

			range = new NodeRange(startNode, endNode);
			return;
		}

		if (!paragraph.hasListLabel())
			return;

		if (paragraph.getParagraphBreakFont().getHidden())
			return;

		if (paragraph.getLinkedTarget() == null && paragraph.getParentSection().isSuppressed() && !paragraph.hasDescendantMarker())
			return;

		range = new NodeRange(paragraph, paragraph);
	}

	private Node findStartNode()
	{
		return findBoundaryNode(1, firstNode, lastNode, false);
	}

	private Node findEndNode()
	{
		return findBoundaryNode(-1, lastNode, firstNode, false);
	}

	// Walks from 'from' towards 'to' (inclusive) in the given direction and returns the first
	// node that carries visible content outside of nested fields.
	private static Node findBoundaryNode(int step, Node from, Node to, boolean emptySpanProbe)
    {
		Node current = from;
		int fieldDepth = 0;
		boolean doneScanning = false;

		while (current != null && !doneScanning)
        {
			doneScanning = current == to;
			switch (current.getNodeType())
			{
			case 17:
				if (((GroupShape)current).isInline())
					return current;
				break;
			case 18:
				if (((Shape)current).isInline())
					return current;
				break;
			case 22:
				if (step == 1 && isFieldStartMarker((FieldStart)current, fieldDepth))
					return current;
				fieldDepth++;
				break;
			case 23:
				fieldDepth--;
				break;
			case 24:
				FieldEnd fieldEnd = (FieldEnd)current;
				if (!fieldEnd.hasSeparator())
					if (step == -1 && isFieldStartMarker(fieldEnd, fieldDepth))
						return current;
					else
						fieldDepth--;
				break;
			case 21:
				Run run = (Run)current;
				if (fieldDepth == 0 && !run.isHidden())
				{
					int boundaryIndex = indexOfBoundaryChar(run.getText(), step);
					if (boundaryIndex != -1)
					{
						trimRun(run, step, boundaryIndex);
						return run;
					}
				}
				break;
			case 26:
				SpecialChar specialChar = (SpecialChar)current;
				if (!emptySpanProbe && fieldDepth == 0 && !specialChar.isHidden())
					if (isWordBoundaryChar(specialChar.getChar()))
						return specialChar;
				break;
			case 35:
				return current;
			}
			current = step == 1 ? current.getNextInOrder() : current.getPreviousInOrder();
		}
		return null;
	}

	private static boolean isFieldStartMarker(FieldChar fieldChar, int fieldDepth) 
	{
		return fieldDepth == 0 && FieldTypeHelper.isBoundaryFieldType(fieldChar.getFieldType()) && !fieldChar.isHidden();
	}

	private static void trimRun(Run run, int step, int boundaryIndex)
	{
		if (step == 1)
		{
			int startIndex = boundaryIndex;
			run.trimStart(startIndex);
			return;
		}
		int endIndex = boundaryIndex + 1;
		run.trimEnd(endIndex);
	}
	
	private static int indexOfBoundaryChar(String str, int step)
	{
		int startIndex;
		int endIndex;

		switch (step)
		{
		case 1:
			startIndex = 0;
			endIndex = str.length();
			break;
		case -1:
			startIndex = str.length() - 1;
			endIndex = -1;
			break;
		default:
			throw new IllegalArgumentException("step");
		}

		boolean hasBoundaryChar = false;
		int i;
		for (i = startIndex; i != endIndex; i += step)
			if (hasBoundaryChar = isWordBoundaryChar(str.charAt(i)))
				break;
		if (hasBoundaryChar)
			return i;
		else
			return -1;
	}

	// Page and column breaks never count; the en space does, other whitespace does not.
	private static boolean isWordBoundaryChar(char ch)
	{
		boolean isBreakChar;
		switch (ch)
		{
		case '\f':
		case '\u000e':
			isBreakChar = false;
			break;
		case '\u2002':
			isBreakChar = true;
			break;
		default:
			isBreakChar = !CharUtil.isWhitespace(ch);
			break;
		}

		return isBreakChar;
	}

	private static boolean isEmptySpan(Node startNode, Node endNode)
	{
		if (findBoundaryNode(1, startNode, endNode, true) == null)
			return true;
		
		if (findBoundaryNode(-1, endNode, startNode, true) == null)
			return true;
				
		return false;
	}	
}
