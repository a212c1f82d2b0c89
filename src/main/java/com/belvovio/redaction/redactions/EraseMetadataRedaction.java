package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IMetadataAccess;
import com.belvovio.redaction.integration.MetadataItem;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 * Defines method of metadata redaction to fully erase metadata.
 */
public class EraseMetadataRedaction extends MetadataRedaction
{
    @Override
    public String getDescription()
    {
        return StringExtensions.format("{0} (erasing \"{1}\")", super.getDescription(), MetadataFilters.toString(this.getFilter()));
    }

    /**
     * Initializes a new instance of the {@link EraseMetadataRedaction} class with filter -1 (all bits set).
     */
    public EraseMetadataRedaction()
    {
        // -1 has all bits set in two's complement, so every filter flag is selected.
        this(-1);
    }

    /**
     * Initializes a new instance of the {@link EraseMetadataRedaction} class.
     * @param filter Metadata filter.
     */
    public EraseMetadataRedaction(int filter)
    {
        super(filter);
    }
    /**
     * Returning true means every item passing the filter is erased, whatever its current value.
     */
    @Override
    protected boolean isApplicableTo(MetadataItem metadata)
    {
        // does not depend on previous value, applicable to any metadata item
        return true;
    }

    @Override
    protected RedactorLogEntry applyTo(MetadataItem current, IMetadataAccess documentFormat)
    {
        DocumentFormatInstance formatInstance = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(documentFormat, DocumentFormatInstance.class);
        // Each item is offered for approval as a Cleanup, with its actual value, before anything
        // is changed.
        if (formatInstance.isRedactionAccepted(new RedactionDescription(RedactionType.Metadata,
                RedactionActionType.Cleanup, current.getActualValue())))
        {
            // Edits go to a clone, so current stays untouched and only the clone reaches
            // changeMetadata.
            MetadataItem metadata = current.createClone();
            // Every value slot is overwritten in place, so the number of values stays the same.
            for(int i=0; i < metadata.getValues().size(); i++){
                metadata.getValues().set(i, StringExtensions.EMPTY);
            }
            return new RedactorLogEntry(this, documentFormat.changeMetadata(metadata));
        }
        else
        {
            // A rejected item is logged as skipped and its metadata is left as it was.
            return new RedactorLogEntry(this,
                RedactionResult.skipped("Redaction rejected by user"));
        }
    }
}
