/*
 * Document writer for XAML output. It writes nothing for field separators, and reports form fields
 * as unsupported through the error reporter, returning 0 for them.
 */
package com.belvovio.redaction.internal.document;

final class XamlTreeWriter extends DocumentWriter
{
	private ErrorReporter errors;

	XamlTreeWriter(Document document, ResourceContext resources, WriterOptions options, ErrorReporter errors)
	{
		super(document, false, true, false, resources, options);
		this.errors = errors;
	}

	@Override
	final void visitSeparator(FieldSeparator node)
	{
	}

	@Override
	final int visitFormField(FormField node)
	{
		errors.report(1, "FormField nodes are not supported in XAML yet.");
		return 0;
	}
}
