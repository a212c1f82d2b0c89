/*
 * Holds document details for the IDocumentInfo interface; the caller fills in file type and size,
 * and the page count is derived from the page list.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.IDocumentInfo;

class DocumentInfoImpl implements IDocumentInfo {

    private FileType fileType;

    @Override
    public final FileType getFileType() {
        return fileType;
    }

    public final void setFileType(FileType value) {
        fileType = value;
    }

    @Override
    public final int getPageCount() {
        // Counts the list entries, so pages added through getPages raise the count, and a fresh
        // instance reports 0.
        return getPages().size();
    }

    private long size;

    @Override
    public final long getSize() {
        return size;
    }

    public final void setSize(long value) {
        size = value;
    }

    private java.util.List<com.belvovio.redaction.PageInfo> pages;

    @Override
    public final java.util.List<com.belvovio.redaction.PageInfo> getPages() {
        return pages;
    }

    private void setPages(java.util.List<com.belvovio.redaction.PageInfo> value) {
        pages = value;
    }

    DocumentInfoImpl() {
        setPages(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>());
    }
}
