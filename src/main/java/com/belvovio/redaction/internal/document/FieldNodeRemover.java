/*
 * Handles fields whose start has type 49 when the save format is one of 50 to 54. For such a
 * field, the node at the start of its result is moved to just before the field end, visited by the
 * save preparer and recorded. removeNodes later deletes every recorded node, so it must run after
 * all processField calls.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;

/// Provides methods for post-processing fields with temporary content.
final class FieldNodeRemover
{
	private DocumentSavePreparer visitor;

	private SaveContext options;

	private ArrayList<Node> removedNodes = new ArrayList<Node>();

	FieldNodeRemover(DocumentSavePreparer visitor, SaveContext options)
	{
		this.options = options;
		this.visitor = visitor;
	}

	/// Runs accept method for node with temporary content.
	final void processField(Field field) throws Exception
	{
		if (field.getStart().getFieldType() != 49)
			return;

		switch (options.saveOptions.getSaveFormat())
		{
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
				collectNode(getResultNode(field), field.getEnd());
				break;
			default:
				break;
		}
	}

	/// Removes nodes with temporary content.
	final void removeNodes()
	{
		for (Node node : removedNodes)
			node.remove();
	}

	private static Node getResultNode(Field field) throws Exception
	{
		return field.getResultRange().getStartPosition().getNode();
	}

	private void collectNode(Node node, Node container) throws Exception
	{
		Run run = ObjectUtils.safeCast(node, Run.class);
		// A run with empty text is neither moved, visited nor recorded.
		if (run != null && "".equals(run.getText()))
			return;

		// The node is moved before the visitor runs, so the visitor sees it at its new place.
		container.insertBeforeSelf(node);
		ListUtil.add(removedNodes, node);
		node.accept(visitor);
	}
}
