/*
 * Ordered list of the nested Frameset objects of a frameset: callers can read the count, index
 * into it and iterate, while adding goes through the package-private add, which hands each frame
 * to ListUtil.read.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

public class FramesetCollection
implements Iterable<Frameset> {
    private ArrayList<Frameset> frames = new ArrayList();

    public int getCount() {
        return this.frames.size();
    }

    public Frameset get(int index) {
        return this.frames.get(index);
    }

    @Override
    public Iterator<Frameset> iterator() {
        return this.frames.iterator();
    }

    final void add(Frameset frame) {
        ListUtil.read(this.frames, frame);
    }
}
