/*
 * Checkbox form field: after the base class reads its input state, the field's HTML is parsed
 * again and checked is set when the input element found there has an attribute named checked.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FieldReadContext;

class CheckBoxField extends HtmlFormField
{
	private boolean checked;
	
	CheckBoxField(String name)
	{
		super(name);
	}

	@Override
	final void readInputState(FieldReadContext input) throws Exception
	{
		super.readInputState(input);
		
		HtmlElement element = HtmlDocument.read(getHtml(), null, false, false).getRoot().findElement("input");
		for (HtmlAttribute attribute : element.getAttributes())
			if ("checked".equals(attribute.getName()))
			{
				checked = true;
				break;
			}
	}
	
	final boolean getChecked()
	{
		return checked;
	}
}
