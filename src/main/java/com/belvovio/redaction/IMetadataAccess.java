/*
 * Lets a redaction read a format's metadata and write back a changed item.
 */
package com.belvovio.redaction;

public interface IMetadataAccess
{
    public MetadataCollection getMetadata();
    public RedactionResult changeMetadata(MetadataItem item);
}
