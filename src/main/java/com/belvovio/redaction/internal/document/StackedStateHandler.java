/*
 * A state handler that treats the top of its state stack as the current state and uses the root
 * state when the stack is empty.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.shaded.engine.document.internal.ElementState;

final class StackedStateHandler extends StateHandlerBase
{

	public StackedStateHandler(StateContext parent, ElementState target)
	{
		super(parent, target);
	}


	@Override
	protected final ElementState peekCurrent(TextNode3 element)
	{
		if (this.stateStack.size() > 0)
		{
			return this.stateStack.peek();
		}
		else
		{
			return this.rootState;
		}
	}

	@Override
	public final ElementState getRoot()
	{
		return this.rootState;
	}

	@Override
	protected final boolean matchesNode(TextNode3 element) throws Exception
	{
		// Matching uses the base class's isMatch check unchanged.
		return isMatch(element);
	}

}
