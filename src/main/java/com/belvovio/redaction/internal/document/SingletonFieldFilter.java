/*
 * Node filter, shared through a single instance created on first use. It accepts only FieldStart
 * nodes that require special handling and emits them through CharUtils.emit. Other node types fail
 * the safe cast and are rejected.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class SingletonFieldFilter extends NodeVisitor2
{
	private static SingletonFieldFilter instance;

	private SingletonFieldFilter()
	{
	}

	@Override
	protected final boolean accepts(Node3 node)
	{
		FieldStart fieldStart = ObjectUtils.safeCast(node, FieldStart.class);
		return fieldStart != null && fieldStart.requiresSpecialHandling();
	}

	@Override
	protected final void process(AlignmentComplexAttribute node, VmlWriter writer)
	{
		CharUtils.emit(node, writer);
	}

	static SingletonFieldFilter getInstance()
	{
		if (instance == null)
		{
			instance = new SingletonFieldFilter();
		}
		return instance;
	}
}
