package com.belvovio.redaction.redactions;

import com.belvovio.redaction.Redaction;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IPaginatedDocument;
import com.belvovio.redaction.internal.core.ported.ms.lang.TypeUtils;

/**
 * Removes pages from the document.
 */
public class RemovePageRedaction extends Redaction {
    ///#region Properties

    private PageSeekOrigin origin;


    /**
     * Selects whether the index counts from the first page or from the last.
     */
    public final PageSeekOrigin getOrigin() {
        return origin;
    }

    private void setOrigin(PageSeekOrigin value) {
        origin = value;
    }

    private int index;


    /**
     * 0-based page positon.
     */
    public final int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    private int count;


    /**
     * The number of pages to delete.
     */
    public final int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }
    ///#endregion

    /**
     * Creates a new instance of {@link RemovePageRedaction} class.
     *
     * @param origin The position to seek pages from.
     * @param index  The 0-based page position.
     * @param count  The number of pages to delete.
     */
    public RemovePageRedaction(PageSeekOrigin origin, int index, int count) {
        // Values are stored without range checks. Negative or oversized index and count reach
        // removePages unchanged.
        setOrigin(origin);
        setIndex(index);
        setCount(count);
    }

    /**
     * Implementation of actual redaction function which is specific to chosen redaction type.
     *
     * @param formatInstance The instance of document format to redact.
     * @return The result of the redaction.
     */
    @Override
    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance) {
        // get paginated document instance
        IPaginatedDocument fixedInstance = TypeUtils.as(formatInstance, IPaginatedDocument.class);
        // Formats without pagination are reported as skipped, not failed, so a mixed batch
        // continues.
        if (fixedInstance != null) {
            // apply redactions using paginated document processing
            return new RedactorLogEntry(this, fixedInstance.removePages(getOrigin(), getIndex(), getCount()));
        }
        return new RedactorLogEntry(this, RedactionResult.skipped("This format does not support pagination."));
    }
}
