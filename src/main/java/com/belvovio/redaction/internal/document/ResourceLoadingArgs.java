/*
 * Describes one resource being loaded: its type, the URI to load, which can be changed through
 * setUri, the URI as first given, and any bytes supplied through setData.
 */
package com.belvovio.redaction.internal.document;

public class ResourceLoadingArgs
{
    private int resourceType;

    public int getResourceType()
    {
        return resourceType;
    }

    private String uri;
    private String originalUri;

    public String getUri()
    {
        return uri;
    }

    public void setUri(String value)
    {
        uri = value;
    }

    public void setData(byte[] value)
    {
        data = value;
    }

    private byte[] data;

    final byte[] getData()
    {
        return data;
    }

    /**
     * Both a null array and a zero-length array count as empty.
     */
    final boolean isDataEmpty()
    {
        return data == null || data.length == 0;
    }

    ResourceLoadingArgs(String absoluteUri, String originalUri, int resourceType)
    {
        this.originalUri = originalUri;
        this.resourceType = resourceType;
        // The URI starts as the absolute form, while the form as first given stays in originalUri.
        setUri(absoluteUri);
    }
}
