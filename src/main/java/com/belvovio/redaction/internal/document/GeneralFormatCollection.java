/*
 * Presents the \* switches of a field code as a list of numbering-format codes. A switch counts
 * only if it has the \* switch and a format value, and its code comes from
 * NumberingFormats.getFormatCode applied to its value text. Nothing is cached: getCount runs the
 * iterator to the end and get(i) rescans the switches, so each call costs a full scan. Changes go
 * through FieldSwitchSet.setSwitchAt keyed on \*, with a format name or null and a position among
 * these switches.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CollectionEnumerator;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import java.util.Iterator;

public class GeneralFormatCollection implements Iterable<Integer> {
    private FieldSwitchSet fieldCode;

    GeneralFormatCollection(FieldSwitchSet fieldCode) {
        this.fieldCode = fieldCode;
    }

    /**
     * The position is the current count, one past the last \* switch that has a format value.
     */
    public void add(int numberingFormat) throws Exception {
        this.fieldCode.setSwitchAt("\\*", NumberingFormats.getFormatName(numberingFormat), this.getCount());
    }

    /**
     * Indices are gathered before anything is removed and then applied from last to first; matches
     * at 1 and 3 call removeAt(3) and then removeAt(1), so the lower index is still the one that
     * was found even if a removal shifts later entries.
     */
    public void remove(int numberingFormat) throws Exception {
        int i;
        GlyphSet indicesToDelete = new GlyphSet();
        for (i = 0; i < this.getCount(); ++i) {
            if (this.get(i) != numberingFormat) continue;
            indicesToDelete.add(i);
        }
        for (i = indicesToDelete.getCount() - 1; i >= 0; --i) {
            this.removeAt(indicesToDelete.get(i));
        }
    }

    public void removeAt(int index) throws Exception {
        this.fieldCode.setSwitchAt("\\*", null, index);
    }

    public int getCount() {
        int count = 0;
        Iterator<Integer> it = this.iterator();
        while (it.hasNext()) {
            it.next();
            ++count;
        }
        return count;
    }

    /**
     * An index that is negative, or at or past the count, returns 0 instead of throwing.
     */
    public int get(int index) {
        int i = 0;
        for (FieldSwitch formatSwitch : this.fieldCode.getSwitches()) {
            SwitchValue switchValue;
            if (!GeneralFormatCollection.isSwitchField(formatSwitch)) continue;
            if (i == index) {
                switchValue = formatSwitch.getSwitchValue();
                return NumberingFormats.getFormatCode(switchValue.getValueText(true));
            }
            ++i;
        }
        return 0;
    }

    final boolean containsSwitch(int formatCode) {
        for (int i = 0; i < this.getCount(); ++i) {
            if (this.get(i) != formatCode) continue;
            return true;
        }
        return false;
    }

    /**
     * Returns early when the presence of code 54 already equals value, so repeated calls with true
     * add it only once.
     */
    final void setSwitch(int formatCode, boolean value) throws Exception {
        if (this.containsSwitch(54) == value) {
            return;
        }
        if (value) {
            this.add(54);
        } else {
            this.remove(54);
        }
    }

    @Override
    public Iterator<Integer> iterator() {
        return new FieldCodeIterator(this.fieldCode.getSwitches().iterator());
    }

    private static boolean isSwitchField(FieldSwitch formatSwitch) {
        return formatSwitch.hasSwitch("\\*") && formatSwitch.hasFormatValue();
    }

    /**
     * Returns 0 when there are no such switches or when none maps to a code that
     * NumberingFormats.isKnownFormat accepts.
     */
    final int getFirstValidValue() {
        for (int code : this) {
            if (!NumberingFormats.isKnownFormat(code)) continue;
            return code;
        }
        return 0;
    }

    /**
     * hasNext advances the enumerator to the next qualifying switch and next only reads the
     * current one, so callers must call hasNext exactly once before each next, as a for-each loop
     * does.
     */
    static final class FieldCodeIterator
    implements Iterator {
        private CollectionEnumerator<FieldSwitch> enumerator;

        public FieldCodeIterator(Iterator<FieldSwitch> iterator) {
            this.enumerator = new CollectionEnumerator<FieldSwitch>(iterator);
        }

        @Override
        public final boolean hasNext() {
            while (this.enumerator.moveNext()) {
                FieldSwitch cur = this.enumerator.getCurrent();
                if (!GeneralFormatCollection.isSwitchField(cur)) continue;
                return true;
            }
            return false;
        }

        private Integer currentValue() {
            try {
                FieldSwitch formatSwitch = this.enumerator.getCurrent();
                SwitchValue switchValue = formatSwitch.getSwitchValue();
                return NumberingFormats.getFormatCode(switchValue.getValueText(true));
            }
            catch (Exception ex) {
                // Iterator.next cannot declare checked exceptions, so a failure while reading the
                // value text is rethrown wrapped in a RuntimeException.
                throw new RuntimeException(ex);
            }
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return this.currentValue();
        }
    }
}
