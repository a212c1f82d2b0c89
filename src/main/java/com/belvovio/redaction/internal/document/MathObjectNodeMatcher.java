/*
 * Matches any node the base properties accept, plus OfficeMath nodes whose math object is of type
 * 16, and reports its own type as 18.
 */
package com.belvovio.redaction.internal.document;

final class MathObjectNodeMatcher extends MathObjectProperties
{
	@Override
	final boolean matchesNode(Node node)
	{
		if (super.matchesNode(node))
		{
			return true;
		}

		if (node.getNodeType() == 35) // OfficeMath
		{
			if (((OfficeMath)node).getMathObject().getMathObjectType() == 16)
			{
				return true;
			}
		}

		return false;
	}
	
	@Override
	final int getMathObjectType()
	{
		return 18;
	}
}
