/*
 * Wraps a loaded format instance and its source path, runs redactions on it and writes the result.
 * redactWith applies the redactions in array order and adds one log entry per redaction to a
 * summary. An exception in one redaction is logged and does not stop the rest. The save overloads
 * chain from default options, to a derived file name, to a stream that gets either a rasterized
 * PDF or the format's own save. close disposes the instance when it supports disposal.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;
import com.belvovio.redaction.internal.c.a.ms.d.ao;
import com.belvovio.redaction.internal.c.a.ms.d.e.o;

import java.io.Closeable;
import java.io.OutputStream;

public final class Document implements Closeable
{
    private String documentPath;
    public final String getDocumentPath()
    {
        return this.documentPath;
    }
    final void setDocumentPath(String value)
    {
        this.documentPath = value;
    }

    private DocumentFormatInstance formatInstance;
    public final DocumentFormatInstance getFormatInstance()
    {
        return this.formatInstance;
    }
    final void setFormatInstance(DocumentFormatInstance value)
    {
        this.formatInstance = value;
    }

    public final void close()
    {
        com.belvovio.redaction.internal.c.a.ms.d.M disposable = c.as(getFormatInstance(), com.belvovio.redaction.internal.c.a.ms.d.M.class);
        if (disposable != null)
        {
            disposable.dispose();
        }

    }

    public final RedactionSummary redactWith(Redaction redaction)
    {
        return redactWith(new Redaction[]{ redaction });
    }

    public final RedactionSummary redactWith(Redaction[] redactions)
    {
        RedactionSummary summary = new RedactionSummary();
        for(Redaction redaction : redactions)
        {
        	// When this check fails the redaction is not run, but it still gets a skipped entry,
        	// so the summary keeps one entry per redaction.
        	if(a.bb().aZ())
        	{        		
	            try
	            {
	                summary.ci().addItem(redaction.applyTo(getFormatInstance()));
	            }
	            catch (Exception exception)
	            {
	                // The message names the document path, or "[stream]" when no path is set, so
	                // the entry shows which input failed.
	                RedactionLogEntry logEntry = new RedactionLogEntry(redaction, RedactionResult.failed(ao.format("Failed to apply redaction {0} to {1}: {2}", redaction,
	                    ao.isNullOrEmpty(getDocumentPath()) ? "[stream]" : getDocumentPath(),
	                    exception.toString())));
	                summary.ci().addItem(logEntry);
	            }
        	}
        	else
        	{
	            RedactionLogEntry logEntry = new RedactionLogEntry(redaction, RedactionResult.skipped(ao.format("Trial mode allows only {0} redaction(s) to apply", 1)));
	            summary.ci().addItem(logEntry);
	        }

        }
        return summary;
    }

    public final String save()
        throws Exception
    {
        // The defaults rasterize to PDF and add the suffix, so dir/report.docx is written as
        // dir/report_<suffix>.pdf.
        SaveOptions saveOptions = new SaveOptions();
        saveOptions.setRasterizeToPDF(true);
        saveOptions.setAddSuffix(true);

        return save(saveOptions);
    }

    public final String save(SaveOptions saveOptions)
        throws Exception
    {
        // The new name keeps the source directory and base name. It adds "_" plus the suffix only
        // when AddSuffix is set, and it ends in .pdf when rasterizing or the source extension
        // otherwise.
        String newFilename = o.combine(o.getDirectoryName(getDocumentPath()),
            ao.format("{0}{1}{2}", o.getFileNameWithoutExtension(getDocumentPath()),
                saveOptions.getAddSuffix() ? ao.concat(new String[]{"_", saveOptions.getRedactedFileSuffix()}) :
                    ao.Empty, saveOptions.getRasterizeToPDF() ? ".pdf" :
                    o.getExtension(getDocumentPath())));
        com.belvovio.redaction.internal.c.a.ms.d.e.j tempStream = com.belvovio.redaction.internal.c.a.ms.d.e.f.hP(newFilename);
        try
        {
            save(tempStream.toOutputStream(), saveOptions);
            tempStream.close();
        }
        finally
        {
            if (tempStream != null)
                tempStream.dispose();
        }

        return newFilename;
    }

    public final void save(OutputStream stream, SaveOptions saveOptions)
        throws Exception
    {
        // Rasterizing needs the format to implement IRasterizableDocument; otherwise an exception
        // is thrown instead of falling back to the format's own save.
        if (saveOptions.getRasterizeToPDF())
        {
            IRasterizableDocument document = c.as(getFormatInstance(), IRasterizableDocument.class);
            if (document != null)
            {
                document.rasterize(stream, saveOptions.getRasterization());
            }
            else
            {
                throw new com.belvovio.redaction.internal.c.a.ms.d.V("Given format does not support rasterization");
            }

        }
        else
        {
            getFormatInstance().save(stream);
        }

    }
}
