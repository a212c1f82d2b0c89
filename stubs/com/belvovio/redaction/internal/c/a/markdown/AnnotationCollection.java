package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.pd.Annotation;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The annotations of a page (PdfPage.getAnnotations()).
 */
public final class AnnotationCollection implements Iterable<Annotation> {
    private final PdfPage page;

    AnnotationCollection(PdfPage page) {
        this.page = page;
    }

    @Override
    public Iterator<Annotation> iterator() {
        List<Annotation> result = new ArrayList<>();
        for (PDAnnotation annotation : annotations()) {
            result.add(new Annotation(annotation, page.getNumber(), page.owner().pdf()));
        }
        return result.iterator();
    }

    /** Adds an annotation; a redaction mark (RedactionAnnotation) is kept by the mark itself until it is applied. */
    public void add(Object annotation) {
        if (annotation instanceof Annotation) {
            List<PDAnnotation> list = annotations();
            list.add(((Annotation) annotation).annotation());
            page.pdfPage().setAnnotations(list);
        }
    }

    /**
     * Removes the annotation, and its popup, from the page; replies no longer point to it, so the
     * saved file keeps nothing of it.
     */
    public void delete(Annotation annotation) {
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
