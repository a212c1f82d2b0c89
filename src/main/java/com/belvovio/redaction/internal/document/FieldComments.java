/*
 * Reads the document's built-in Comments property and, when the field has a first argument, first
 * writes that argument into it. The value is returned either as a field result or as a string
 * value through the shared factory.
 */
package com.belvovio.redaction.internal.document;

public class FieldComments extends Field
{
	static ResultFactory factory = new CommentsFactory();

	static final class CommentsFactory implements ResultFactory
	{
		@Override
		public final FieldValue create(Document document, FieldArguments d) throws Exception
		{
			return new StringResult(applyComments(document, d));
		}

		private CommentsFactory()
		{
		}
	}

	public FieldComments()
	{
	}

	@Override
	final FieldResult updateResult() throws Exception
	{
		return new FieldValueResult(this, applyComments(getStart().getMainDocument(), getFieldArguments()));
	}

	private static String applyComments(Document document, FieldArguments d) throws Exception
	{
		BuiltInDocumentProperties properties = document.getBuiltInDocumentProperties();
		String feature;
		if ((feature = d.getArgumentAt(0)) != null)
		{
			properties.setComments(feature);
		}

		return properties.getComments();
	}
}
