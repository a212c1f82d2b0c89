/*
 * Tracks series numbering for one slide of chart type. The constructor sets the sequence to one
 * past the highest order found on the related slide, using 32-bit unsigned wraparound, and
 * findItem and computeSequence resolve that related slide the same way: line charts go through
 * their parent slide, bar charts through their base slide, while group and pie charts have none.
 * Any other slide type makes both throw InvalidOperationException.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.c.a.s.ms.System.Disposable;
import java.util.Iterator;

class SlideIndexer {
    private final Slide slide;
    private final com.belvovio.redaction.internal.c.a.s.internal.elements.SlideElementData slideElementData;
    /**
     * Items keyed by integer id; filled by callers through getItemsById, since nothing here writes
     * to it.
     */
    private final com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary<Integer, SeriesItem> itemsById = new com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary<Integer, SeriesItem>();
    /**
     * Next order number to hand out, kept within 0 to 0xFFFFFFFF.
     */
    private long sequence;

    public SlideIndexer(Slide slide, com.belvovio.redaction.internal.c.a.s.internal.elements.SlideElementData slideElementData) {
        if (slide == null) throw new ArgumentNullException("slide");
        this.slide = slide;
        this.slideElementData = slideElementData;
        // Example: a highest order of 7 gives 8; 0xFFFFFFFF wraps to 0; group and pie charts get 0
        // + 1 = 1.
        this.sequence = (computeSequence() & 0xffffffffL) + 1 & 0xffffffffL;
    }

    public final Slide getSlide() {
        return this.slide;
    }

    public final boolean isBarChart() {
        return com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeUtil.isInstance(slide, BarChart.class);
    }

    public final boolean isLineChart() {
        return com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeUtil.isInstance(slide, LineChart.class);
    }

    public final boolean isGroupChart() {
        return com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeUtil.isInstance(slide, GroupChart.class);
    }

    public final boolean isPieChart() {
        return com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeUtil.isInstance(slide, PieChart.class);
    }

    public final com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary<Integer, SeriesItem> getItemsById() {
        return itemsById;
    }

    public final long getSequence() {
        return sequence;
    }

    public final void setSequence(long value) {
        sequence = value;
    }

    /**
     * Group and pie checks come first and return null; for line and bar charts the lookup is by
     * series order on the related slide.
     */
    public final SeriesItem findItem(byte seriesOrder) {
        if (isGroupChart() || isPieChart()) {
            return null;
        }
        if (isLineChart()) {
            return ((Slide) ((LineChart) getSlide()).getParentSlide()).getItemByOrder(seriesOrder);
        }
        if (isBarChart()) {
            return ((Slide) ((BarChart) getSlide()).getBaseSlide()).getItemByOrder(seriesOrder);
        }
        throw new InvalidOperationException();
    }

    public final long computeSequence() {
        if (isGroupChart() || isPieChart()) {
            return 0;
        }
        if (isLineChart()) {
            return maxSequenceOf((Slide) ((LineChart) getSlide()).getParentSlide());
        }
        if (isBarChart()) {
            return maxSequenceOf((Slide) ((BarChart) getSlide()).getBaseSlide());
        }
        throw new InvalidOperationException();
    }

    /**
     * Only items whose order info is non-null are kept, so every item passed on has an order to
     * compare.
     */
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<SeriesItem> collectNumberedItems(Slide slide) {
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<SeriesItem> retVal = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<SeriesItem>();
        Iterator<SeriesItem> it = slide.getItems().iterate();
        try {
            while (it.hasNext()) {
                final SeriesItem item = it.next();
                if (item.getOrderInfo() != null) retVal.addItem(item);
            }
        } finally {
            // The iterator is disposed in finally only if it implements Disposable, so it is
            // released even when iteration throws.
            if (com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeUtil.implementsType(it, Disposable.class)) ((Disposable) it).dispose();
        }
        return retVal;
    }

    private long maxSequenceOf(Slide slide) {
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<SeriesItem> items = collectNumberedItems(slide);
        return findMaxSequence(items);
    }

    private long findMaxSequence(com.belvovio.redaction.internal.codesets.Collections.Generic.List<SeriesItem> items) {
        // Starting from 0 means an empty list yields 0, and the constructor then begins numbering
        // at 1.
        long retVal = 0;
        Iterator<SeriesItem> it = items.iterate();
        try {
            while (it.hasNext()) {
                final SeriesItem item = it.next();
                // Orders are compared as unsigned 32-bit values.
                if ((item.getOrderInfo().getOrder() & 0xFFFFFFFFL) > (retVal & 0xFFFFFFFFL)) retVal = item.getOrderInfo().getOrder();
            }
        } finally {
            if (com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeUtil.implementsType(it, Disposable.class)) ((Disposable) it).dispose();
        }
        return retVal;
    }
}
