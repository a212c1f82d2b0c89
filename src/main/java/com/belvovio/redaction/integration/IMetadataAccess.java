/*
 * Reads a document's metadata collection and changes one metadata item, returning a
 * RedactionResult.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;

public interface IMetadataAccess
{
    MetadataCollection getMetadata();

    RedactionResult changeMetadata(MetadataItem metadata);
}
