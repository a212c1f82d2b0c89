/*
 * Describes a document format: the file extensions it claims, the type that implements it and
 * string key/value data for its setup. supportsExtension tests a candidate extension against the
 * comma-separated filter.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.a.a.b;
import com.belvovio.redaction.internal.c.a.ms.d.ao;

public class DocumentFormatConfiguration
{
    private String extensionFilter;
    public final String getExtensionFilter()
    {
        return this.extensionFilter;
    }
    public final void setExtensionFilter(String value)
    {
        this.extensionFilter = value;
    }

    private Class documentType;
    public final Class getDocumentType()
    {
        return this.documentType;
    }
    public final void setDocumentType(Class value)
    {
        this.documentType = value;
    }

    private b<String, String> initializationData;
    public final b<String, String> getInitializationData()
    {
        return this.initializationData;
    }
    public final void setInitializationData(b<String, String> value)
    {
        this.initializationData = value;
    }

    public DocumentFormatConfiguration()
    {
        setInitializationData(new b<String, String>());
    }

    /**
     * A null or empty filter supports no extension. Otherwise each comma-separated entry is
     * compared with fileExtension, and the first equal one returns true.
     */
    public final boolean supportsExtension(String fileExtension)
    {
        if (!ao.isNullOrEmpty(getExtensionFilter()))
        {
            String[] extensions = ao.split(getExtensionFilter(), ',');
            for(String extension : extensions)
            {
                if(ao.compare(fileExtension, extension, true) == 0)
                {
                    return true;
                }

            }

        }

        return false;
    }
}
