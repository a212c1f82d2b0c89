package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import java.util.ArrayList;

/// Replaces string results with name references where they can be resolved.
final class ReferenceResolver implements ResultTransformer
{
	/// Indicates whether a single string node is replaced with a name reference or with the initial node name.
	private boolean keepNodes;

	/// Indicates whether names should be resolved or not.
	private boolean resolveNames;

	/// Indicates whether references should be resolved or not.
	private boolean resolveReferences;

	/// Initializes a new instance of the processor.
	ReferenceResolver()
	{
		this(false);
	}

	/// Initializes a new instance of the processor.
	ReferenceResolver(boolean keepNodes)
	{
		this(keepNodes, true, true);
	}

	/// Initializes a new instance of the processor.
	private ReferenceResolver(boolean keepNodes, boolean name, boolean reference)
	{
		this.keepNodes = keepNodes;
		this.resolveNames = name;
		this.resolveReferences = reference;
	}

	/// Transform expression results to display them properly.
	@Override
	public final ArrayList<Object> transformResults(ArrayList<Object> result, ExpressionContext expression) throws Exception
	{
		// An empty list is returned as it is, not copied.
		if (result.size() == 0)
		{
			return result;
		}

		// With both kinds of resolution off, nothing can change, so the input list itself is
		// returned.
		if (!resolveNames && !resolveReferences)
		{
			return result;
		}

		// The output keeps the input order and size. Each item is either the resolved node or the
		// original value.
		ArrayList<Object> outList = new ArrayList<Object>(result.size());
		for (Object val : (Iterable<Object>)result)
		{
			// A string result that names something is replaced with the resolved reference
			ResultNode node;
			StringResult sValue = ObjectUtils.tryCast(val, StringResult.class);
			if (sValue != null && (node = resolveName(sValue.getValue(), expression)) != null)
			{
				ListUtil.add(outList, node);
			}
			else
			{
				ListUtil.add(outList, val);
			}
		}

		return outList;
	}

	/// Transform evaluated nodes to keep initial node of expression inside.
	@Override
	public final NodeSet transformNodes(NodeSet nodes, ExpressionContext expression, String initialNodeName)
	{
		// Only a set with exactly one node is rewritten. Any other count is returned unchanged.
		if (nodes.getCount() == 1)
		{
			ResultNode node = nodes.getFirst();
			StringResult sValue = ObjectUtils.tryCast(node, StringResult.class);
			if (sValue != null)
			{
				// keepNodes chooses between a NameReference on the string and a plain string
				// holding initialNodeName.
				node = keepNodes ? (ResultNode)new NameReference(expression, sValue.getValue()) : (ResultNode)new StringResult(initialNodeName);
				nodes.setSingle(node);
			}
			else
			{
				nodes.setSingle(node);
			}
		}

		return nodes;
	}

	@Override
	public final boolean onUnresolvedFieldResult(char errorOrdinal, String fieldName, int fieldIndex, StringBuilder output)
	{
		// Always false, so unresolved field results are never handled here.
		return false;
	}

	private ResultNode resolveName(String referenceName, ExpressionContext expression) throws Exception
	{
		ResultNode reference = null;
		if (resolveReferences)
		{
			reference = ReferenceLookup.find(expression, referenceName, false);
		}

		// A name starting with a digit is never looked up as a defined name. Only the reference
		// lookup applies, and its result may be null.
		if (StringUtils.isNotEmpty(referenceName) && Character.isDigit(referenceName.charAt(0)))
		{
			return reference;
		}

		// A defined name wins over the reference found above.
		if (resolveNames && expression.hasName(referenceName))
		{
			return new NameReference(expression, referenceName);
		}

		return reference;
	}
}
