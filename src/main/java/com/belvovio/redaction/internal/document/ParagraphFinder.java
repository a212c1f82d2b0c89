/*
 * Finds the paragraph for a field by walking document nodes and handing each paragraph node to a
 * subclass's processParagraph, which returns the match or null. findFieldParagraph first asks the
 * field's owner to visit from the field start with this finder. Only if that finds nothing does it
 * call the onNotFound hook and search from the start node's level-2 ancestor.
 */
package com.belvovio.redaction.internal.document;

abstract class ParagraphFinder
{
	protected final Paragraph findFieldParagraph(Field field) throws Exception
	{
		field.getParagraphs().reset();
		Paragraph paragraph;
		if ((paragraph = field.getParagraphs().getOwner().visitNode(field.getStart(), this)) == null)
		{
			onNotFound();
			paragraph = findParagraph(field.getStart().getAncestor(2), true, true);
		}

		return paragraph;
	}

	final void reset()
	{
		onReset();
	}

	protected void onReset()
	{
	}

	protected void onNotFound()
	{
	}

	protected final Paragraph findParagraph(Node node, boolean z, boolean z1) throws Exception
	{
		// The walk runs forward only when exactly one flag is true, so findFieldParagraph's (true,
		// true) call walks backward.
		NodeWalker walker = z ^ z1 ? NodeWalker.forwardFrom(node) : NodeWalker.backwardFrom(node);

		// When z1 is true, the first pass visits the start node itself before the walker advances.
		for (boolean z2 = z1; z2 || walker.read(null, z, true, true, false, true); z2 = false)
		{
			Paragraph paragraph;
			if ((paragraph = visitNode(walker.getNode())) != null)
			{
				return paragraph;
			}
		}

		return null;
	}

	final Paragraph visitNode(Node node) throws Exception
	{
		// Only nodes of type 8 are passed on, cast to Paragraph; every other node, and null,
		// yields null.
		if (node != null && node.getNodeType() == 8)
		{
			return processParagraph((Paragraph)node);
		}

		return null;
	}

	abstract Paragraph processParagraph(Paragraph paragraph) throws Exception;

	abstract boolean accepts();

	boolean isExcluded(Paragraph paragraph)
	{
		return false;
	}
}
