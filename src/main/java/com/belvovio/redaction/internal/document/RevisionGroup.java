/*
 * Wraps one revision (an insertion, format change, style change or move) behind a common
 * interface, keeping new revision info with the same author and date plus the nodes it spans.
 * getText picks a description in a fixed order: "Table" for a lone table node, a formatted string
 * for a style change, a format description for format changes, and otherwise plain text joined
 * from the filtered node list. getNodes trims that list and caches it. The category and
 * allowed-attribute checks read the attribute ids of a format change.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

import java.util.ArrayList;

/**
 * Helps to access various revisions through the same interface.
 */
public class RevisionGroup
{
	private Style style;
	private RevisionInfo revisionInfo;
	private ArrayList<Node> nodes;

	/**
	 * Nodes of the group that make up the revision's text, built lazily.
	 */
	private ArrayList<Node> filteredNodes;

	/**
	 * Attribute ids that make hasAllowedAttributes true when any of them appears in a format
	 * change.
	 */
	private static int[] allowedAttrIds = new int[] {
			230,
			270,
			235,
			240 };

	/**
	 * Name of the move range of a move revision.
	 */
	private String moveRangeName;

	/**
	 * Stores a new InsertRevision built from the value's type, author and date, not the value
	 * itself.
	 */
	RevisionGroup(ArrayList<Node> nodes, InsertRevision value)
	{
		this.revisionInfo = new InsertRevision(value.getType(), value.getAuthor(), value.getDate());
		this.nodes = nodes;
	}

	RevisionGroup(ArrayList<Node> nodes, AuthorChange value)
	{
		WordAttrCollection attrs = (WordAttrCollection)value.getAttributes().copy();
		this.revisionInfo = new AuthorChange(attrs, value.getAuthor(), value.getDate());
		this.nodes = nodes;
	}

	/**
	 * Takes the run attributes' format revision when they report revisions, otherwise the
	 * paragraph one. The stored info carries a new RunProperties as its attributes, and the node
	 * list holds only the style's document.
	 */
	RevisionGroup(Style style)
	{
		AuthorChange value = style.getRunAttrs().hasRevisions() ? style.getRunAttrs().getFormatRevision() : style.getParagraphAttrs().getFormatRevision();
		this.revisionInfo = new AuthorChange(new RunProperties(), value.getAuthor(), value.getDate());
		this.style = style;
		this.nodes = new ArrayList<>();
		this.nodes.add(style.getDocument());
	}

	RevisionGroup(ArrayList<Node> nodes, MoveRevision value, String name)
	{
		this.revisionInfo = new MoveRevision(value.getType(), value.getAuthor(), value.getDate());
		this.nodes = nodes;
		this.moveRangeName = name;
	}

	/**
	 * Checks run in order, so a lone table node wins over every other case. A style group never
	 * reaches the format branch, even though its info is an AuthorChange.
	 */
	public String getText()
	{
		// node type 5: table
		if (this.nodes.size() == 1 && this.nodes.get(0).getNodeType() == 5)
		{
			return "Table";
		}

		if (this.style != null)
		{
			// Style revision
			String runStyle = this.style.getRunAttrs().hasRevisions() ? HashUtils.toText(this.style.getRunAttrs().getFormatRevision(), this.style.getDocument()) : "";
			String paragraphStyle = this.style.getParagraphAttrs().hasRevisions() ? HashUtils.toText(this.style.getParagraphAttrs().getFormatRevision(), this.style.getDocument()) : "";

			// style type 1: paragraph, 2: character
			if (this.style.getType() == 1)
			{
				// Example: style "S" with run text "A" and paragraph text "B" gives "S: A, B";
				// with empty paragraph text it gives "S: A" without the comma.
				return StringFormatter.format("{0}: {1}{2}{3}", this.style.getName(), runStyle, StringFormatter.isNullOrEmpty(paragraphStyle) ? "" : ", ", paragraphStyle);
			}
			else if (this.style.getType() == 2)
			{
				return StringFormatter.format("{0}: {1}", this.style.getName(), runStyle);
			}
			// Styles of any other type yield an empty string.
			return "";
		}

		// Formatting revision - return a string describing the revision
		if (getFormatRevisionInfo() != null)
		{
			return HashUtils.toText(getFormatRevisionInfo(), getFirstNode().getDocument());
		}

		return getPlainText();
	}

	final Node getFirstNode()
	{
		return this.nodes.get(0);
	}

	/**
	 * Built once and cached, so changes to nodes after the first call are not seen. Example: [run,
	 * end-of-cell paragraph, run] gives [run], and a list starting with an end-of-cell paragraph
	 * gives just that paragraph.
	 */
	final ArrayList<Node> getNodes()
	{
		if (this.filteredNodes == null)
		{
			// Stop at the first end-of-cell paragraph (node type 8), keeping it
			// only when it is the first node; skip nodes of type 28.
			this.filteredNodes = new ArrayList<>();
			for (Node node : this.nodes)
			{
				if (node.getNodeType() == 8)
				{
					Paragraph para = (Paragraph)node;
					if (para.isEndOfCell())
					{
						if (this.nodes.get(0) == node)
						{
							ListUtil.add(this.filteredNodes, node);
						}
						break;
					}
				}

				if (node.getNodeType() != 28)
				{
					ListUtil.add(this.filteredNodes, node);
				}
			}
		}
		return this.filteredNodes;
	}

	private String getPlainText()
	{
		StringBuilder text = new StringBuilder();
		for (Node node : getNodes())
		{
			ObjectUtils.appendTo(text, node.isComposite() ? ((CompositeNode)node).getSuffixText() : node.getText());
		}
		return text.toString();
	}

	final InsertRevision getInsertRevisionInfo()
	{
		return ObjectUtils.tryCast(this.revisionInfo, InsertRevision.class);
	}

	final MoveRevision getMoveRevisionInfo()
	{
		return ObjectUtils.tryCast(this.revisionInfo, MoveRevision.class);
	}

	final AuthorChange getFormatRevisionInfo()
	{
		return ObjectUtils.tryCast(this.revisionInfo, AuthorChange.class);
	}

	final String getMoveRangeName()
	{
		return this.moveRangeName;
	}

	/**
	 * True only for format-change groups whose attributes contain at least one id from
	 * allowedAttrIds.
	 */
	final boolean hasAllowedAttributes()
	{
		if (getFormatRevisionInfo() != null && getFormatRevisionInfo().getAttributes().containsAny(allowedAttrIds))
		{
			return true;
		}
		return false;
	}

	final int getRevisionCategories()
	{
		// One flag per range of 1000 attribute ids
		int catFlags = 0;
		if (getFormatRevisionInfo() != null)
		{
			for (int a : getFormatRevisionInfo().getAttributes().getAttributeIds())
			{
				// Stops early once all five flags (31) are set. Example: ids 120 and 2050 give 0x1
				// | 0x4 = 5, and ids of 5000 or more set no flag.
				if (catFlags == 31)
				{
					break;
				}

				if (a < 1000)
				{
					catFlags |= 0x1;
				}
				else if (a < 2000)
				{
					catFlags |= 0x2;
				}
				else if (a < 3000)
				{
					catFlags |= 0x4;
				}
				else if (a < 4000)
				{
					catFlags |= 0x8;
				}
				else if (a < 5000)
				{
					catFlags |= 0x10;
				}
			}
		}
		return catFlags;
	}
}
