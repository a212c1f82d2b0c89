package com.belvovio.redaction;

/**
 Represents a collection of metadata items, indexed by their dictionary keys.
 <p/>
 Instances of this class may be obtained from <see cref="IMetadataAccess.Metadata"/> property.
 <p/>
 To modify the metadata of a document, use <see cref="MetadataRedaction"/> classes.
 */
public class MetadataCollection extends com.belvovio.redaction.internal.c.a.ms.d.a.a.b<String, MetadataItem> {
}
