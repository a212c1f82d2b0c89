/*
 * Describes what a text redaction does with a match: either replace it with a string or draw a box
 * of a given colour. The constructor used picks the mode and records it as a ReplacementType
 * constant, which has no public setter.
 */
package com.belvovio.redaction;

import java.awt.Color;

public class ReplacementOptions
{
	private int _actionType;
	private String _replacement;
	private com.belvovio.redaction.internal.c.a.ms.d.c.e _boxColor;
	
	public final int getActionType()
	{
		return _actionType;
	}
	
	private void setActionType(int value)
	{
		_actionType = value;
	}
	
	public final String getReplacement()
	{
		return _replacement;
	}
	
	public final void setReplacement(String value)
	{
		_replacement = value;
	}
	
	public final Color getBoxColor()
	{
		return com.belvovio.redaction.internal.c.a.ms.d.c.e.e(getBoxColorInternal());
	}
	
	final com.belvovio.redaction.internal.c.a.ms.d.c.e getBoxColorInternal()
	{
		// Dereferences the field directly, so it must never be null; both constructors set it
		// before anything else.
		return _boxColor.aPY();
	}
	
	public final void setBoxColor(Color value)
	{
		setBoxColorInternal(com.belvovio.redaction.internal.c.a.ms.d.c.e.e(value));
	}
	
	final void setBoxColorInternal(com.belvovio.redaction.internal.c.a.ms.d.c.e value)
	{
		_boxColor = value.aPY();
	}

	public ReplacementOptions(String replacement)
	{
		// Replace-string mode still gets a default box colour object, so getBoxColor works in this
		// mode too.
		this._boxColor = new com.belvovio.redaction.internal.c.a.ms.d.c.e();
		setActionType(ReplacementType.ReplaceString);
		setReplacement(replacement);
	}
	
	public ReplacementOptions(Color boxColor)
	{
		this(com.belvovio.redaction.internal.c.a.ms.d.c.e.e(boxColor));
	}
	
	/**
	 * Draw-box mode leaves the replacement string null, so callers should check getActionType
	 * before using it.
	 */
	ReplacementOptions(com.belvovio.redaction.internal.c.a.ms.d.c.e boxColor)
	{
		this._boxColor = new com.belvovio.redaction.internal.c.a.ms.d.c.e();
		setActionType(ReplacementType.DrawBox);
		setBoxColorInternal(boxColor.aPY());
	}
}
