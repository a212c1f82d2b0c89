/*
 * Keeps Forms2OleControl objects in an ArrayList: add passes each control to ListUtil.read and
 * returns that same control, while get and getCount read the list by zero-based index, and an
 * index out of range makes ArrayList throw IndexOutOfBoundsException.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

public class Forms2OleControlCollection implements Iterable<Forms2OleControl> {
    private ArrayList<Forms2OleControl> controls = new ArrayList();

    @Override
    public Iterator<Forms2OleControl> iterator() {
        return this.controls.iterator();
    }

    final Forms2OleControl add(Forms2OleControl control) {
        ListUtil.read(this.controls, control);
        return control;
    }

    public Forms2OleControl get(int index) {
        return this.controls.get(index);
    }

    public int getCount() {
        return this.controls.size();
    }
}
