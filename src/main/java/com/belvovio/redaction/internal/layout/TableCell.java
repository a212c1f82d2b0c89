/*
 * Table cell holding its Line list and, after a single extractContent call, the Cell model and a
 * Content built from that cell's bounds on a page. Lines are exposed read-only through LineSource.
 * The column span comes from the stored Cell, while the row span is always 1. Visitors reach it
 * through accept.
 */
package com.belvovio.redaction.internal.layout;

import com.belvovio.redaction.internal.core.engine.markdown.Bounds;
import com.belvovio.redaction.internal.core.engine.markdown.Cell;
import com.belvovio.redaction.internal.core.engine.markdown.Content;
import com.belvovio.redaction.internal.core.engine.markdown.ContentBuilder;
import com.belvovio.redaction.internal.c.a.markdown.Page;
import com.belvovio.redaction.internal.core.engine.markdown.Spacing;
import com.belvovio.redaction.internal.core.engine.markdown.internal.source.LineSource;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.InvalidStateException;

import java.util.Collections;
import java.util.List;

public class TableCell implements LineSource {

    private final List<Line> lines;
    private Cell cell;
    private Content content;

    public TableCell(List<Line> lines) {
        // Keeps the caller's list itself rather than a copy.
        this.lines = lines;
    }

    public final Content getContent() {
        return this.content;
    }
    private void setContent(Content value) {
        this.content = value;
    };


    @Override
    public final List<Line> getLines() {
        // Returns an unmodifiable view: callers cannot change it, but changes to the backing list
        // still show through.
        return Collections.unmodifiableList(this.lines);
    }

    /**
     * Requires extractContent to have run first, since cell is null until then.
     */
    public final int getColumnSpan() {
        return cell.getColSpan();
    }


    public final int getRowSpan() {
        return 1;
    }

    public final void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Extracts the content of the given cell on the given page.
     *
     * @param cell Cell sub-model.
     * @param currentPage Page containing the cell.
     */
    public final void extractContent(Cell cell, Page currentPage) {
        // A non-null cell marks extraction as done, so a second call throws InvalidStateException.
        if (this.cell != null) {
            throw new InvalidStateException("Cell content was already extracted.");
        }

        this.cell = cell;

        ContentBuilder builder = new ContentBuilder();
        // The Content is built from a Bounds made from the cell's bounds, zero spacing and the
        // given page.
        builder.addBounds(new Bounds(cell.getBounds()));
        builder.setSpacing(new Spacing(0));
        builder.setPage(currentPage);
        setContent(builder.build());
    }
}
