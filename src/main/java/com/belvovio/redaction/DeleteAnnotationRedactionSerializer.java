/*
 * Maps a DeleteAnnotationRedaction to and from a deleteAnnotationRedaction XML element whose
 * single attribute, regularExpression, holds the pattern. RedactionSerializer registers it with
 * the other element serializers and calls read or write through that registration.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.redactions.DeleteAnnotationRedaction;

class DeleteAnnotationRedactionSerializer extends RedactionElementSerializer
{
	@Override
	public String getElementName()
	{
		// Used as the key in RedactionSerializer's by-name table, so read is reached only for
		// elements with this local name.
		return "deleteAnnotationRedaction";
	}

	@Override
	public Type getType()
	{
		return Operators.typeOf(DeleteAnnotationRedaction.class);
	}

	@Override
	public Redaction read(XmlElement element) throws BelvoVioRedactionException
	{
		// The expression is the only attribute and is mandatory; a null or empty one is
		// rejected.
		String expr = element.getAttribute("regularExpression");

		if (StringExtensions.isNullOrEmpty(expr))
			throw new BelvoVioRedactionException("DeleteAnnotationRedaction is missing its mandatory attribute: regular expression.");

		return new DeleteAnnotationRedaction(expr);
	}

	@Override
	public void write(XmlElement element, Redaction redaction)
	{
		// Throws ClassCastException for any other redaction type, which writePolicy avoids by
		// choosing the serializer from the redaction's type name.
		DeleteAnnotationRedaction redactionInfo = (DeleteAnnotationRedaction) redaction;

		element.setAttribute("regularExpression", redactionInfo.getExpression().toString());
	}
}
