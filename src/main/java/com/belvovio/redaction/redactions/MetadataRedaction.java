/*
 * Base for redactions that edit a document's metadata items. applyTo(DocumentFormatInstance) casts
 * the format to IMetadataAccess and narrows its items through filterItems using the bit-mask
 * filter. For each remaining item it asks isApplicableTo and, if the license allows, the per-item
 * applyTo, folding every result into a RedactionReport. Documents without metadata access get a
 * skipped entry.
 */
package com.belvovio.redaction.redactions;

import com.belvovio.redaction.Redaction;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IMetadataAccess;
import com.belvovio.redaction.integration.MetadataCollection;
import com.belvovio.redaction.integration.MetadataItem;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.licensing.LicenseValidation;

import java.util.Iterator;
import java.util.List;

/**
 Represents a single redaction element used to access and edit document metadata.
 */
public abstract class MetadataRedaction extends Redaction {
    /**
     * A bit mask compared with each item's filter; a value of None makes applyTo process no items.
     */
    private int filter;

    /**
     Gets or sets metadata type filter.
     */
    public final int getFilter() {
        return filter;
    }

    public final void setFilter(int value) {
        filter = value;
    }

    /**
     Initializes a new instance of the {@link MetadataRedaction} class.
     */
    protected MetadataRedaction(int filter) {
        this.setFilter(filter);
    }

    /**
     * Gives subclasses the filtered items as a java.util.List.
     */
    protected final List<MetadataItem> applyFilter(MetadataCollection source) {
        return GenericList.toJavaList(filterItems(source));
    }

    final GenericList<MetadataItem> filterItems(MetadataCollection collection) {
        GenericList<MetadataItem> result = new GenericList<MetadataItem>();

        Iterator iterator = collection.values().iterator();
        try {
            while (iterator.hasNext()) {
                MetadataItem item = (MetadataItem) iterator.next();
                // Untyped items are included only when this filter contains every bit of All.
                if (item.getFilter() == MetadataFilters.None) {
                    if ((this.getFilter() & MetadataFilters.All) == MetadataFilters.All) {
                        result.addItem(item);
                    }
                } else if ((this.getFilter() & item.getFilter()) != MetadataFilters.None ||
                        (this.getFilter() & MetadataFilters.All) == MetadataFilters.All) {
                    // Typed items pass on any shared bit or on the All bits: with a filter of 6,
                    // an item filtered 2 passes since 6 & 2 = 2, while one filtered 8 passes only
                    // if the All bits are all set in 6.
                    result.addItem(item);
                }
            }
        } finally {
            // The disposal runs even if iteration or a cast throws.
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    protected abstract boolean isApplicableTo(MetadataItem item);

    protected abstract RedactorLogEntry applyTo(MetadataItem item, IMetadataAccess metadata);

    @Override
    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        // A null here, for formats that are not IMetadataAccess, leads to the skipped entry at the
        // end.
        IMetadataAccess metadata = Operators.as(formatInstance, IMetadataAccess.class);

        if (metadata != null) {
            // The report folds the item results and holds the license of this operation.
            RedactionReport report = new RedactionReport(this);
            LicenseValidation ctx = report.getLicense();

            if (this.getFilter() != MetadataFilters.None) {
                Iterator iterator = this.filterItems(metadata.getMetadata()).iterator();
                try {
                    while (iterator.hasNext()) {
                        MetadataItem item = (MetadataItem) iterator.next();
                        // This stays null for items that isApplicableTo rejects, and that null is
                        // still passed to addResult with the item name.
                        RedactionResult result = null;

                        if (this.isApplicableTo(item)) {
                            // Items are changed only when the license allows it. Otherwise the item
                            // is recorded as skipped with the license message.
                            if (ctx.isRedactionAllowed()) {
                                // Only the result of the subclass's log entry is kept.
                                result = this.applyTo(item, metadata).getResult();
                            } else {
                                result = RedactionResult.skipped(ctx.getMessage());
                            }
                        }

                        // Every result that is not Applied adds a message, skips included; a
                        // failure makes the whole result failed.
                        report.addResult(item.getOriginalName(), result);
                    }
                } finally {
                    if (Operators.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            // This is returned even when the filter is None and no item was visited.
            return report.toLogEntry();
        }
        return new RedactorLogEntry(this, RedactionResult.skipped("This document does not support metadata redaction"));
    }
}
