/*
 * Erases metadata values. Every item qualifies. An accepted item is cloned, every entry of the
 * clone's bT() list is set to empty, and the clone is written back through IMetadataAccess.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.ao;

public class EraseMetadataRedaction extends MetadataRedaction
{
    public EraseMetadataRedaction()
    {
        this(Integer.MAX_VALUE);
    }

    public EraseMetadataRedaction(int filter)
    {
        super(filter);
    }

    @Override
    protected boolean isApplicableTo(MetadataItem item)
    {
        return true;
    }

    @Override
    protected RedactionLogEntry applyTo(MetadataItem item, IMetadataAccess metadata)
    {
        // When acceptance is refused, nothing is changed and the entry is logged as skipped.
        if (Redactor.b(new RedactionDescription(1, 1, item.getActualValue())))
        {
            MetadataItem clone = item.createClone();
            for (int i = 0; i < clone.bT().size(); i++)
            {
            	clone.bT().set_Item(i, ao.Empty);
            }

            return new RedactionLogEntry(this, metadata.changeMetadata(clone));
        }
        else
        {
            return new RedactionLogEntry(this, RedactionResult.skipped("Redaction rejected by user"));
        }

    }
}
