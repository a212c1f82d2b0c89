/*
 * Accepts nodes by type, either a single type, where 0 matches any node, or any type in an array.
 * forNodeType shares instances for 0, 21 and 26 and builds new ones for other types. isSupported
 * is fixed at construction from CharUtils.isSupportedNodeType.
 */
package com.belvovio.redaction.internal.document;

class NodeTypeFilter extends NodeFilter
{
	private int nodeType = 0;
	private int[] nodeTypes;
	private boolean supported;
	private static NodeTypeFilter ANY = new NodeTypeFilter(0);
	private static NodeTypeFilter TYPE_26 = new NodeTypeFilter(26);
	private static NodeTypeFilter TYPE_21 = new NodeTypeFilter(21);

	protected NodeTypeFilter(int nodeType)
	{
		this.nodeType = nodeType;
		this.initSupported();
	}

	static NodeTypeFilter forNodeType(int nodeType)
	{
		switch (nodeType)
		{
			case 0:
				return ANY;
			case 21:
				return TYPE_21;
			case 26:
				return TYPE_26;
			default:
				return new NodeTypeFilter(nodeType);
		}
	}

	private void initSupported()
	{
		// With a non-empty array every entry must be supported; otherwise the single nodeType
		// decides, which stays 0 for the array constructor.
		if (this.nodeTypes != null && this.nodeTypes.length > 0)
		{
			for (int i = 0; i < this.nodeTypes.length; ++i)
			{
				if (!CharUtils.isSupportedNodeType(this.nodeTypes[i]))
				{
					this.supported = false;
					return;
				}
			}
			this.supported = true;
		}
		else
		{
			this.supported = CharUtils.isSupportedNodeType(this.nodeType);
		}
	}

	public NodeTypeFilter(int[] nodeTypes)
	{
		this.nodeTypes = nodeTypes;
		this.initSupported();
	}

	@Override
	boolean accept(Node node) throws Exception
	{
		// A non-null array decides alone, so an empty one accepts no node.
		if (this.nodeTypes != null)
		{
			int[] types;
			int count = (types = this.nodeTypes).length;
			for (int i = 0; i < count; ++i)
			{
				int type = types[i];
				if (node.getNodeType() == type)
				{
					return true;
				}
			}
			return false;
		}
		else if (this.nodeType == 0 || node.getNodeType() == this.nodeType)
		{
			return true;
		}
		return false;
	}

	@Override
	final boolean isSupported()
	{
		return this.supported;
	}
}
