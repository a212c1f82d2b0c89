/*
 * Handles a MACROBUTTON field, whose second code argument (index 1) supplies both the displayed
 * range and the display text. That same text doubles as the merge field name. It acts as a merge
 * field only when mail merge's UseNonMergeFields is on, and never requires a merge value.
 */
package com.belvovio.redaction.internal.document;

/**
 * Represents MACROBUTTON field.
 */
public class FieldMacroButton extends Field implements MergeFieldSurrogate
{
	@Override
	final NodeRange getDisplayRange() throws Exception {
		FieldCodeArgument arg;
		return FieldRanges.fromArgument((arg = this.getFieldCodeArguments().getCodeArgument(1)));
	}

	@Override
	@Deprecated
	public String getMergeFieldName() {
		return getDisplayText();
	}

	@Override
	@Deprecated
	public boolean canWorkAsMergeField() {
		return getStart().getOwnerDocument().getMailMerge().getUseNonMergeFields();
	}

	@Override
	@Deprecated
	public boolean isMergeValueRequired() {
		return false;
	}

	public String getDisplayText() {
		return getFieldCodeArguments().getArgument(1);
	}

}
