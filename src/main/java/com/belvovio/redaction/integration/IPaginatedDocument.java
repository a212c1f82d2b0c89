package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.redactions.PageSeekOrigin;

/**
 * Defines behavior for classes that allow you to delete document pages
 */
public interface IPaginatedDocument
{
    /**
     * Removes a range of pages from document
     */
    RedactionResult removePages(PageSeekOrigin offset, int count, int filter);
}
