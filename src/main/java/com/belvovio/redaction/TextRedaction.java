/*
 * Base for redactions that act on text, holding the ReplacementOptions given at construction,
 * which stay fixed because the setter is private.
 */
package com.belvovio.redaction;

public abstract class TextRedaction extends Redaction
{
	private ReplacementOptions _actionOptions;
	
	public final ReplacementOptions getActionOptions()
	{
		return _actionOptions;
	}
	
	private void setActionOptions(ReplacementOptions value)
	{
		_actionOptions = value;
	}

	protected TextRedaction(ReplacementOptions actionOptions)
	{
		setActionOptions(actionOptions);
	}
}
