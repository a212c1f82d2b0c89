package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.pd.g;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The annotations of a page (dH.dsn()).
 */
public final class AnnotationCollection implements Iterable<g> {
    private final dH page;

    AnnotationCollection(dH page) {
        this.page = page;
    }

    @Override
    public Iterator<g> iterator() {
        List<g> result = new ArrayList<>();
        for (PDAnnotation annotation : annotations()) {
            result.add(new g(annotation, page.getNumber(), page.owner().pdf()));
        }
        return result.iterator();
    }

    /** Adds an annotation; a redaction mark (eu) is kept by the mark itself until it is applied. */
    public void c(Object annotation) {
        if (annotation instanceof g) {
            List<PDAnnotation> list = annotations();
            list.add(((g) annotation).annotation());
            page.pdfPage().setAnnotations(list);
        }
    }

    /**
     * Removes the annotation, and its popup, from the page; replies no longer point to it, so the
     * saved file keeps nothing of it.
     */
    public void d(g annotation) {
        COSDictionary removed = annotation.annotation().getCOSObject();
        List<PDAnnotation> list = annotations();
        list.removeIf(item -> item.getCOSObject() == removed || item.getCOSObject().getCOSDictionary(COSName.PARENT) == removed);
        for (PDAnnotation item : list) {
            if (item.getCOSObject().getCOSDictionary(COSName.IRT) == removed) {
                item.getCOSObject().removeItem(COSName.IRT);
            }
        }
        page.pdfPage().setAnnotations(list);
    }

    private List<PDAnnotation> annotations() {
        try {
            return new ArrayList<>(page.pdfPage().getAnnotations());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
