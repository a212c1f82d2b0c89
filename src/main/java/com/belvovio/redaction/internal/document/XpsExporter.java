/*
 * Writes fixed pages into an XPS package. setup must run first to create the package writer,
 * writeItem then adds each page. finishExport finishes the package, signs it when the XPS options
 * carry a signature, saves it to the output stream and returns the XPS MIME type.
 */
package com.belvovio.redaction.internal.document;

final class XpsExporter extends FixedPageExporter
{
	private com.belvovio.redaction.internal.document.internal.XpsPackageWriter writer;
	private SaveContext context;

	@Override
	protected final void setup(SaveContext context, com.belvovio.redaction.internal.document.internal.PageRenderer renderer)throws Exception
	{
		this.context = context;
		this.writer = createWriter(context, renderer);
	}

	@Override
	protected final void writeItem(com.belvovio.redaction.internal.chart.axis.internal.PageSnapshot image)throws Exception
	{
		this.writer.writePage(image);
	}

	@Override
	protected final SaveOutputParameters finishExport()throws Exception
	{
		this.writer.finish();
		XpsSaveOptions options;
		// Signing happens between finish and save, so the package is signed after all pages are
		// written and before it reaches the output stream. Options that are not XPS options, or
		// that lack signature details or a signature, skip signing.
		if ((options = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.asType(this.context.saveOptions, XpsSaveOptions.class)) != null && options.getDigitalSignatureDetails() != null)
		{
			DigitalSignature signature;
			if ((signature = options.getDigitalSignatureDetails().getSignature()) != null)
			{
                XpsSigner signer;
                (signer = new XpsSigner(this.writer.getPackage())).sign(signature);
			}
		}
        this.writer.getPackage().save(this.context.outputStream);
		return new SaveOutputParameters("application/vnd.ms-xpsdocument");
	}

	private static com.belvovio.redaction.internal.document.internal.XpsPackageWriter createWriter(SaveContext saveContext, com.belvovio.redaction.internal.document.internal.PageRenderer info)throws Exception
	{
        XpsSaveOptions xpsSaveOptions;
        // Unlike finishExport, this casts directly, so saveOptions must be an XpsSaveOptions here.
        xpsSaveOptions = (XpsSaveOptions) saveContext.saveOptions;
		com.belvovio.redaction.internal.document.internal.XpsPackageWriter packageWriter;
		return packageWriter = new com.belvovio.redaction.internal.document.internal.XpsPackageWriter(info, xpsSaveOptions.createWriterOptions(saveContext.document));
	}
}
