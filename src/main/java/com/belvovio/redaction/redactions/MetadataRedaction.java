package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;
import com.belvovio.redaction.internal.c.a.ms.d.M;
import com.belvovio.redaction.internal.c.a.ms.d.a.a.l;
import com.belvovio.redaction.internal.c.a.ms.d.ac;
import com.belvovio.redaction.internal.c.a.ms.d.ao;

import java.util.Iterator;
import java.util.List;

/**
 Represents a single redaction element used to access and edit document metadata.
 */
public abstract class MetadataRedaction extends Redaction {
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

    protected final List<MetadataItem> applyFilter(MetadataCollection source) {
        return l.g(filterItems(source));
    }

    /**
     * Untyped items are included only when this filter holds every bit of All. Typed items are
     * included when they share at least one bit with this filter. For example, filter Author |
     * Title (65537) takes a Title item but not an untyped one.
     */
    final l<MetadataItem> filterItems(MetadataCollection collection) {
        l<MetadataItem> result = new l<MetadataItem>();

        Iterator iterator = collection.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                MetadataItem item = (MetadataItem) iterator.next();
                // Because All is Integer.MAX_VALUE, this test holds only for filters with all 31
                // low bits set, such as All itself or -1.
                if (item.getFilter() == MetadataFilter.None) {
                    if ((this.getFilter() & MetadataFilter.All) == MetadataFilter.All) {
                        result.addItem(item);
                    }
                } else if ((this.getFilter() & item.getFilter()) != MetadataFilter.None ||
                        (this.getFilter() & MetadataFilter.All) == MetadataFilter.All) {
                    result.addItem(item);
                }
            }
        } finally {
            // The iterator is disposed even if a cast or check throws.
            if (c.is(iterator, M.class)) {
                ((M) iterator).dispose();
            }
        }

        return result;
    }

    protected abstract boolean isApplicableTo(MetadataItem item);

    protected abstract RedactionLogEntry applyTo(MetadataItem item, IMetadataAccess metadata);

    public RedactionLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        a ctx = a.bd();

        IMetadataAccess metadata = c.as(formatInstance, IMetadataAccess.class);

        RedactionResult redactionResult;
        if (metadata != null) {
            boolean hasErrors = false;
            l<String> messages = new l<String>();

            // A None filter visits no items, so the overall result is successful with no messages.
            if (this.getFilter() != MetadataFilter.None) {
                Iterator iterator = this.filterItems(metadata.getMetadata()).iterator();
                try {
                    while (iterator.hasNext()) {
                        MetadataItem item = (MetadataItem) iterator.next();
                        RedactionResult result = null;

                        if (this.isApplicableTo(item)) {
                            // Items are changed only when ctx.aZ() is true. Otherwise the item is
                            // recorded as skipped with ctx.ba() as the message.
                            if (ctx.aZ()) {
                                result = this.applyTo(item, metadata).getResult();
                            } else {
                                result = RedactionResult.skipped(ctx.ba());
                            }
                        }

                        // status 0 is a clean result, status 3 a failure
                        if (result != null && result.getStatus() != 0) {
                            // Once set, hasErrors stays true; later results cannot clear it.
                            if (!hasErrors) hasErrors = result.getStatus() == 3;
                            // Every non-clean result adds a message, skips included. The message
                            // carries the runtime class name, the status number, the item name and
                            // the error text.
                            messages.addItem(ao.format(
                            "{0} {1} for {2}: {3}",
                            ac.S(this).getName(),
                            result.getStatus(), item.getOriginalName(), result.getErrorMessage()));
                        }
                    }
                } finally {
                    if (c.is(iterator, M.class)) {
                        ((M) iterator).dispose();
                    }
                }
            }

            String resultMsg = ao.join(";", (String[]) messages.toArray(new String[0]));
            // Any failure makes the whole result failed. With no messages the result is
            // successful. Otherwise it is skipped, and all messages are joined with ";".
            if (hasErrors) {
                redactionResult = RedactionResult.failed(resultMsg);
            } else {
                if (messages.size() == 0) {
                    redactionResult = RedactionResult.successful();
                } else {
                    redactionResult = RedactionResult.skipped(resultMsg);
                }
            }
        } else {
            // Formats without metadata access are skipped, not failed.
            redactionResult = RedactionResult.skipped("This document does not support metadata redaction");
        }
        return new RedactionLogEntry(this, redactionResult);
    }
}
