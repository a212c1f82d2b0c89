/*
 * Describes one resource being saved: its file name, its URI and the owning document, plus an
 * output stream and a keep-open flag that the constructor leaves at null and false. Whether the
 * resource was exported is also tracked, starting as false.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.io.OutputStream;

public class ResourceSavingArgs
{
    private String resourceFileName;

    public String getResourceFileName()
    {
        return resourceFileName;
    }

    private String resourceFileUri;

    public String getResourceFileUri()
    {
        return resourceFileUri;
    }

    private Document doc;
    private boolean resourceExported;

    final boolean isResourceExported()
    {
        return resourceExported;
    }

    public boolean getKeepResourceStreamOpen()
    {
        return keepResourceStreamOpen;
    }

    private OutputStream resourceStream;
    private boolean keepResourceStreamOpen;

    public OutputStream getResourceStream()
    {
        return resourceStream;
    }

    ResourceSavingArgs(Document doc, String resourceFileName, String resourceFileUri)
    {
        // The file name is validated before any field is set, so a name that fails validation
        // leaves no half-built object.
        StringUtils.validate(resourceFileName);
        this.doc = doc;
        this.resourceFileName = resourceFileName;
        this.resourceFileUri = resourceFileUri;
    }
}
