/*
 * Turns an OfficeMath subtree into a tree of MathLayoutNode objects by walking it as a document
 * visitor. buildMath is the entry point: it creates the shared MathContext, has collectMath push a
 * root node and walk the math, then finishes layout, gives an empty result a fallback size and
 * shifts the result so it does not start left of its minimum x. During the walk, stack holds the
 * open math nodes and currentNode is the node that receives new children; runs become text or
 * line-break nodes, and shapes and one field type get nodes of their own. The callbacks depend on
 * buildMath having set mathContext and pushed a root first.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

import java.util.ArrayList;

final class MathLayoutVisitor extends DocumentVisitor
{
	/**
	 * Open math nodes, innermost on top; the root pushed before a walk stays beneath the nodes
	 * pushed for each math start.
	 */
	private ObjectStack<MathLayoutNode> stack = new ObjectStack<MathLayoutNode>();
	private MathLayoutNode currentNode;
	private MathContext mathContext;

	@Override
	public final int visitOfficeMathStart(OfficeMath node) throws Exception
	{
		// The new node is created with the enclosing node as its parent and becomes the target for
		// everything inside this math object.
		currentNode = CharUtils.createLayout(node, currentNode, mathContext);
		stack.push(currentNode);

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitOfficeMathEnd(OfficeMath node)
	{
		// Popping and then peeking returns currentNode to the enclosing node, which is the pushed
		// root once the outermost math object ends.
		stack.pop();
		currentNode = stack.peek();

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitRun(Run node)
	{
		if (!isLocked())
		{
			// A run containing a line break becomes a single LineBreakNode, and the rest of its
			// characters are not added.
			if (StringFormatter.contains(node.getText(), ControlChar.LINE_BREAK))
			{
				// Inside a field result that has an open result node, the break goes to that node
				// instead of to currentNode.
				if (node.isFieldResult() && currentNode.getFieldResult() != null)
				{
					currentNode.getFieldResult().addChild(new LineBreakNode(mathContext));
				}
				else
				{
					currentNode.addChild(new LineBreakNode(mathContext));
				}
			}
			else
			{
				for (TextRunNode wn : splitTextRuns(node.getText(), CharUtils.createLayout(node, 1)))
				{
					currentNode.addChild(wn);
				}
			}
		}

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitShapeStart(Shape node)
	{
		currentNode.addChild(new ShapeNode(mathContext, currentNode.getLayoutParent(), node.getRunAttributes(), node));

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitFieldStart(FieldStart node) throws Exception
	{
		// Field type 71 becomes a hyperlink node built from the field argument; any other field
		// may have its result laid out inline, and finishFieldStart runs in both cases.
		if (node.getFieldType() == 71)
		{
			currentNode.addChild(new HyperlinkNode(mathContext, currentNode.getLayoutParent(), node.getRunAttributes(), node.getArgument()));
		}
		else
		{
			processFieldResult(node);
		}

		finishFieldStart();

		return VisitorAction.CONTINUE;
	}

	private void processFieldResult(FieldStart fieldStart) throws Exception
	{
		Field field = fieldStart.getField();

		// A field with a separator is not expanded here, and a missing, invalid or empty result
		// range adds nothing.
		if (field.hasSeparator())
		{
			return;
		}

		NodeRange b;
		if ((b = field.getResultRange()) == null || b.isInvalid() || b.isEmpty())
		{
			return;
		}

		// The result range is walked by this same visitor, so its runs reach currentNode through
		// the callbacks above.
		b.accept(this, new FieldResultContext(b, false), 1);
	}

	@Override
	public final int visitFieldSeparator(FieldSeparator node)
	{
		endFieldResult();

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitFieldEnd(FieldEnd node)
	{
		// visitFieldSeparator already calls endFieldResult, so only fields without a separator
		// call it here.
		if (!node.hasSeparator())
		{
			endFieldResult();
		}

		return VisitorAction.CONTINUE;
	}

	final MathLayoutNode buildMath(OfficeMath math) throws Exception
	{
		mathContext = new MathContext(math.getDocument());

		// A top-level math whose linked math also passes isTopLevelMath gets a bare node, with no
		// walk and no layout.
		if (math.isTopLevel() && isTopLevelMath(math.getLinkedMath()))
		{
			return new MathLayoutNode(mathContext, math);
		}

		collectMath(math);
		currentNode.finishLayout();

		// An empty layout gets a square whose sides are half the run's font size, e.g. size 24
		// gives 12 by 12 at the origin.
		if (currentNode.isLayoutEmpty() && currentNode.getBounds().isEmpty())
		{
			int size;

			float f = (float)(((size = math.getRunAttributes().getSize()) / 2.0));
			currentNode.setBounds(new BoundsRect(0, 0, f, f));
		}

		// If the bounds start left of minX, the result moves right by the gap: bounds x of -3 with
		// minX 0 gives f = 3, so bounds x, currentX and the transform each shift by 3.
		if (currentNode.getBounds().getX() < currentNode.getMinX())
		{
			BoundsRect xhj = currentNode.getBounds();
			float f = currentNode.getMinX() - xhj.getX();

			currentNode.setCurrentX(currentNode.getCurrentX() + f);
			currentNode.setBounds(new BoundsRect(xhj.getX() + f, xhj.getY(), xhj.getWidth(), xhj.getHeight()));

			// translate needs a matrix, so an identity matrix is created first when there is none.
			if (currentNode.getTransform().getMatrix() == null)
			{
				currentNode.getTransform().setMatrix(new IdentityTransform());
			}

			currentNode.getTransform().getMatrix().translate(f, 0, 0);
		}

		currentNode.complete();

		return currentNode;
	}

	private void collectMath(OfficeMath math) throws Exception
	{
		// Math that is not top-level is laid out under a fresh OfficeMath holding a NullMathObject
		// in the same document, which serves only as the parent of the root node.
		OfficeMath nullParent = math.isTopLevel()
			? math
			: new OfficeMath(math.getDocument(), new NullMathObject());

		// When both the math and its parent pass isTopLevelMath, layoutMath merges that chain of
		// ancestors into one root instead of doing a single walk.
		if (isTopLevelMath(math) && isTopLevelMath(math.getParentMath()))
		{
			this.currentNode = layoutMath(math, CharUtils.createLayout(nullParent, null, mathContext));
			this.stack.push(this.currentNode);

			return;
		}

		currentNode = CharUtils.createLayout(nullParent, null, mathContext);
		stack.push(currentNode);
		currentNode.setAvailableWidth(getAvailableWidth(math));
		math.accept(this);
	}

	private static boolean isTopLevelMath(Node node)
	{
		if (node != null && node.getNodeType() == 35
			&& ObjectUtils.<OfficeMath>cast(node, OfficeMath.class).getMathObjectType() == 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Walks math into a node of its own and moves the result into target: an empty target adopts
	 * the first child, otherwise the children of the new node's unwrapped block are appended to
	 * target's unwrapped block. It then repeats for the parent while that parent passes
	 * isTopLevelMath, so target collects every level; if either side has no block to unwrap, it
	 * returns at once and no parents are visited.
	 */
	private MathLayoutNode layoutMath(OfficeMath math, MathLayoutNode target) throws Exception
	{
		currentNode = CharUtils.createLayout(math, null, mathContext);
		stack.push(currentNode);
		currentNode.setAvailableWidth(getAvailableWidth(math));
		math.accept(this);

		if (target.getChildren().size() == 0)
		{
			// This needs the walk to have produced at least one child.
			target.addChild((MathLayoutNode)currentNode.getChildren().get(0));
		}
		else
		{
			MathLayoutNode currentUnwrapped = unwrapSingleChild(currentNode);
			MathLayoutNode targetUnwrapped;

			if ((targetUnwrapped = unwrapSingleChild(target)) == null || currentUnwrapped == null)
			{
				return target;
			}

			for (MathLayoutNode child : currentUnwrapped.getChildren())
			{
				targetUnwrapped.addChild(child);
			}
		}

		if (isTopLevelMath(math.getParentMath()))
		{
			layoutMath(ObjectUtils.<OfficeMath>cast(math.getParentMath(), OfficeMath.class), target);
		}

		return target;
	}

	/**
	 * Descends through type-1 nodes that have exactly one child and returns the first block child
	 * found, or null once a node has another type or another child count.
	 */
	private static MathLayoutNode unwrapSingleChild(MathLayoutNode node)
	{
		MathLayoutNode child;
		while (node.getType() == 1 && node.getChildren().size() == 1)
		{
			if ((child = (MathLayoutNode)node.getChildren().get(0)).isBlock())
			{
				return child;
			}

			node = child;
		}

		return null;
	}

	private static float getAvailableWidth(OfficeMath math)
	{
		Cell cell;
		// A cell ancestor takes precedence over the section; with neither, NaN is returned and no
		// indent is subtracted.
		Section section = (Section)math.getAncestor(NodeType.SECTION);
		float availableWidth;

		if ((cell = (Cell)math.getAncestor(NodeType.CELL)) != null)
		{
			CellFormat cf;
			availableWidth = (float)((cf = cell.getCellFormat()).getWidth() - cf.getLeftPadding() - cf.getRightPadding());
		}
		else if (section != null)
		{
			// With more than one text column, the column width is used instead of the full text
			// width.
			availableWidth = section.getPageSetup().getTextColumns().getCount() > 1
				? (float)section.getPageSetup().getTextColumns().getWidth()
				: section.getPageSetup().getTextWidth();
		}
		else
		{
			return Float.NaN;
		}

		double indent;
		// The indent is divided by 20 before it is subtracted, e.g. width 450 and indent 720 give
		// 450 - 36 = 414.
		availableWidth = availableWidth - (float)((indent = getParagraphIndent(math)) / 20.0);

		return availableWidth;
	}

	/**
	 * Sums the paragraph's left and right indents and, when the paragraph has property 0x3E8
	 * naming a style that fetchStyle finds, adds that style's indents too. A style side is skipped
	 * when the paragraph has its own property for that side (0x488 for left, 0x47E for right) or
	 * when the style value is zero. Example: paragraph indents 10 and 0 with style indents 20 and
	 * 5, and neither side property set, give 35.
	 */
	private static float getParagraphIndent(OfficeMath math)
	{
		ParagraphAttributes pf;
		float indent = (pf = math.getParentParagraph().getParagraphAttributes()).getLeftIndent() + pf.getRightIndent();

		DocumentBase document = math.getParentParagraph().getDocument();

		boolean includeLeft = !pf.hasProperty(0x488);
		boolean includeRight = !pf.hasProperty(0x47E);

		if (!pf.hasProperty(0x3E8))
		{
			return indent;
		}

		Style s;
		if ((s = document.getStyles().fetchStyle((Integer)pf.get(0x3E8), false)) == null)
		{
			return indent;
		}

		float withLeft;
		float total;

		total = (withLeft = indent + getStyleSpacing(s.getParagraphAttributes().getLeftIndent(), includeLeft))
			+ getStyleSpacing(s.getParagraphAttributes().getRightIndent(), includeRight);

		return total;
	}

	private static float getStyleSpacing(float value, boolean include)
	{
		if (include && !MathUtil.isZero(value))
		{
			return value;
		}

		return 0;
	}

	/**
	 * Splits run text into TextRunNodes: characters that fail isWordChar, other than '/', collect
	 * in plainText and become nodes without a trailing space, while word characters and '/'
	 * collect in markedText and become nodes with one. Switching kind flushes the other buffer, so
	 * at most one buffer holds text at a time, and '&' flushes both and stands alone. For "x/y",
	 * with x and y word characters, the output is "x/" then "y".
	 */
	private ArrayList<TextRunNode> splitTextRuns(String s, MathRunProperties runProperties)
	{
		ArrayList<TextRunNode> list = new ArrayList<TextRunNode>();

		StringBuilder plainText = new StringBuilder();
		StringBuilder markedText = new StringBuilder();
		MathRunProperties source = runProperties;
		MathRunProperties current = runProperties;

		// When there is a parent, buffered text uses a clone with alignment cleared, while source
		// keeps the original properties for the immediate flushes below.
		if (runProperties.getParent() != null)
		{
			current = (MathRunProperties)runProperties.clone();
			current.setAlignment(null);
		}

		for (int i = 0; i < s.length(); i++)
		{
			char charAt;

			if ((charAt = s.charAt(i)) == '&')
			{
				plainText = flushRun(current, false, plainText, list);
				markedText = flushRun(current, true, markedText, list);
				ListUtil.add(list, new TextRunNode(mathContext, "&", current));
			}
			else if (!CharTypes.isWordChar(charAt) && charAt != '/')
			{
				markedText = flushRun(current, true, markedText, list);
				plainText.append(charAt);
			}
			else
			{
				plainText = flushRun(current, false, plainText, list);
				markedText.append(charAt);

				// The first character of a run that has a parent, and any text up to and including
				// a '/', are flushed at once with the unmodified properties.
				if ((i == 0 && source.getParent() != null) || charAt == '/')
				{
					markedText = flushRun(source, true, markedText, list);
				}
			}
		}

		// The returned builders are ignored here because the buffers are not used again.
		flushRun(current, false, plainText, list);
		flushRun(current, true, markedText, list);

		return list;
	}

	/**
	 * Emits a node only for non-empty text and always returns a fresh builder, which callers
	 * assign back to clear their buffer.
	 */
	private StringBuilder flushRun(MathRunProperties runProperties, boolean trailingSpace, StringBuilder builder, ArrayList<TextRunNode> list)
	{
		TextRunNode wn;
		if (builder.length() > 0)
		{
			(wn = new TextRunNode(mathContext, builder.toString(), runProperties)).setTrailingSpace(trailingSpace);
			list.add(wn);
		}

		return new StringBuilder();
	}
}
