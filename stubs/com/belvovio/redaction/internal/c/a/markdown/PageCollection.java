package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.PDPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pages of a document (PdfDocument.getPages()), numbered from 1.
 */
public final class PageCollection implements Iterable<PdfPage> {
    private final PdfDocument owner;

    PageCollection(PdfDocument owner) {
        this.owner = owner;
    }

    /** Iterates over the pages as they are now; deleting pages while iterating is safe. */
    @Override
    public Iterator<PdfPage> iterator() {
        List<PdfPage> pages = new ArrayList<>();
        for (PDPage page : owner.pdf().getPages()) {
            pages.add(owner.page(page));
        }
        return pages.iterator();
    }

    public int size() {
        return owner.pdf().getNumberOfPages();
    }

    /** The page with the given number (from 1). */
    public PdfPage get(int number) {
        return owner.page(owner.pdf().getPage(number - 1));
    }

    /** Appends a new empty page and returns it. */
    public PdfPage add() {
        PDPage page = new PDPage();
        owner.pdf().addPage(page);
        return owner.page(page);
    }

    /**
     * Deletes the page with the given number (from 1). Its dictionary is emptied, so a bookmark
     * or link still pointing to it brings none of its content into the saved file.
     */
    public void delete(int number) {
        PDPage page = owner.pdf().getPage(number - 1);
        owner.pdf().removePage(page);
        page.getCOSObject().clear();
    }
}
