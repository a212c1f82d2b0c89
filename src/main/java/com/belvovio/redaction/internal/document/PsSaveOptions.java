/*
 * Save options that build a PsWriter from the document's section options, with its producer
 * string, metafile rendering options, output optimization and JPEG quality taken from these
 * settings.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.document.internal.PsWriter;

public class PsSaveOptions extends FixedPageSaveOptions
{
    final PsWriter createPsWriter(Document doc)
    {
        PsWriter writer = new PsWriter(doc.getSectionOptions());
        writer.setProducer("Aspose.Words for Java 26.10.0");
        writer.setRenderingOptions(getMetafileRenderingOptions().createOptions(doc, getOptimizeOutput()));
        writer.setJpegQuality(getJpegQuality());
        return writer;
    }

    @Override
    public int getSaveFormat()
    {
        return 47;
    }
}
