/*
 * Maps an AnnotationRedaction to and from an XML element named annotationRedaction. The pattern
 * goes in the regularExpression attribute and the replacement text in the replacement attribute.
 * RedactionSerializer picks this class by element name when reading a policy and by type name when
 * writing one.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.redactions.AnnotationRedaction;

class AnnotationRedactionSerializer extends RedactionElementSerializer
{
	@Override
	public String getElementName()
	{
		// Registered under this name in RedactionSerializer, so changing it stops policies written
		// with the old name from being read.
		return "annotationRedaction";
	}

	@Override
	public Type getType()
	{
		return Operators.typeOf(AnnotationRedaction.class);
	}

	@Override
	public Redaction read(XmlElement element) throws BelvoVioRedactionException
	{
		// Only the expression is checked; the replacement is passed on as read, with no check for
		// null or empty.
		String replacement = element.getAttribute("replacement");
		String expr = element.getAttribute("regularExpression");

		if (StringExtensions.isNullOrEmpty(expr))
			throw new BelvoVioRedactionException("AnnotationRedaction is missing its mandatory attribute: regular expression.");

		return new AnnotationRedaction(expr, replacement);
	}

	@Override
	public void write(XmlElement element, Redaction redaction)
	{
		// The cast assumes the caller chose this serializer by the redaction's type name, as
		// RedactionSerializer.writePolicy does.
		AnnotationRedaction redactionInfo = (AnnotationRedaction) redaction;

		element.setAttribute("replacement", redactionInfo.getReplacement());
		element.setAttribute("regularExpression", redactionInfo.getExpression().toString());
	}
}
