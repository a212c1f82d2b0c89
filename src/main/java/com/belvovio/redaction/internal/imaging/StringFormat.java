/*
 * Holds text layout settings: format flags fixed at construction, alignment, four indents, a line
 * spacing factor, and tab stops with the offset of the first one. Values are stored as given,
 * except that setTabStops checks its arguments. equals covers every setting, including exact tab
 * stop bits and the Point3 from getTabs, and hashCode folds the same settings together.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.collections.FloatList;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.ObjectEquality;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.numerics.FloatComparer;

@com.belvovio.redaction.internal.vendor.graphics.imaging.system.TypeAttribute
public final class StringFormat extends DisposableImageStream {

    /**
     * setTabStops replaces the whole list. equals and hashCode read this list directly rather than
     * through getTabStopArray.
     */
    private final com.belvovio.redaction.internal.vendor.graphics.imaging.internal.collections.FloatList tabStopData = new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.collections.FloatList();
    /**
     * getTabs returns this very instance, and equals and hashCode include it.
     */
    private final Point3 tabs = new Point3();
    private int alignment;
    private int leftIndent;
    private int rightIndent;
    private int formatFlags;
    private int lineSpacingFactor;
    private int leadingIndent;
    private int hangingIndent;
    private float firstTabOffset;

    public StringFormat() {
        this(0);
    }

    /**
     * Only the flags come from the caller. The line spacing factor starts at 1, the other int
     * settings at 0, firstTabOffset at 0, and there are no tab stops.
     */
    public StringFormat(int formatFlags) {
        this.formatFlags = formatFlags;
        this.leftIndent = 0;
        this.rightIndent = 0;
        this.lineSpacingFactor = 1;
        this.alignment = 0;
        this.leadingIndent = 0;
        this.hangingIndent = 0;
    }

    /**
     * The flags have no setter, so they keep the value given to the constructor.
     */
    public int getFormatFlags() {
        return this.formatFlags;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public int getHangingIndent() {
        return this.hangingIndent;
    }

    public void setHangingIndent(int value) {
        this.hangingIndent = value;
    }

    public int getLeadingIndent() {
        return this.leadingIndent;
    }

    public void setLeadingIndent(int value) {
        this.leadingIndent = value;
    }

    public int getLineSpacingFactor() {
        return this.lineSpacingFactor;
    }

    public void setLineSpacingFactor(int value) {
        this.lineSpacingFactor = value;
    }

    public int getRightIndent() {
        return this.rightIndent;
    }

    public void setRightIndent(int value) {
        this.rightIndent = value;
    }

    public int getLeftIndent() {
        return this.leftIndent;
    }

    public void setLeftIndent(int value) {
        this.leftIndent = value;
    }

    public float getFirstTabOffset() {
        return this.firstTabOffset;
    }

    public float[] getTabStopArray() {
        return this.tabStopData.toArray();
    }

    public Point3 getTabs() {
        return this.tabs;
    }

    /**
     * A negative offset is rejected but zero is accepted, and a null array throws
     * ArgumentNullException. Both checks run before any field changes, so a failed call keeps the
     * old stops. A valid call clears the list and appends the new values, so setTabStops(10f, new
     * float[]{20f, 20f}) leaves exactly two stops.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {

        if (firstTabOffset < 0) {
            throw new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException("Must be positive number.", "firstTabOffset");
        }
        if (tabStops == null) {
            throw new com.belvovio.redaction.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException("tabStops");
        }

        this.firstTabOffset = firstTabOffset;
        this.tabStopData.clear();
        this.tabStopData.addRange(tabStops);
    }

    /**
     * Returns a {@code String} that represents the current {@code Object}.
     *
     * @return A {@code String} that represents the current {@code Object}.
     */
    @Override
    public String toString() {
        // The flags are formatted by EnumBase using the entries that StringFormatFlags registers.
        return com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Constants.concat(new String[]{"[StringFormat, FormatFlags=",
                com.belvovio.redaction.internal.vendor.graphics.imaging.system.EnumBase.format(StringFormatFlags.class, this.formatFlags), "]"});
    }

    /**
     * Determines whether the specified {@code Object} is equal to the current {@code Object}.
     *
     * @param obj The {@code Object} to compare with the current {@code Object}.
     * @return {@code true} if the specified {@code Object} is equal to the current {@code Object}; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof StringFormat)) {
            return false;
        }

        StringFormat stringFormat = (StringFormat) obj;

        // firstTabOffset is compared through FloatComparer, while the tab stop values are compared
        // by exact bits, so the two float parts follow different rules.
        return this.getAlignment() == stringFormat.getAlignment() &&
                this.getLeftIndent() == stringFormat.getLeftIndent() &&
                this.getRightIndent() == stringFormat.getRightIndent() &&
                this.getFormatFlags() == stringFormat.getFormatFlags() &&
                this.getLineSpacingFactor() == stringFormat.getLineSpacingFactor() &&
                this.getLeadingIndent() == stringFormat.getLeadingIndent() &&
                this.getHangingIndent() == stringFormat.getHangingIndent() &&
                FloatComparer.areEqual(stringFormat.getFirstTabOffset(), this.getFirstTabOffset()) &&
                areTabStopsEqual(this.tabStopData, stringFormat.tabStopData) &&
                ObjectEquality.areEqual(this.getTabs(), stringFormat.getTabs());
    }

    // Compares the tab stops element by element using their bit patterns; a missing list counts as empty.
    private static boolean areTabStopsEqual(FloatList first, FloatList second) {
        if (first == second) {
            return true;
        }
        int count = first == null ? 0 : first.size();
        if (count != (second == null ? 0 : second.size())) {
            return false;
        }
        for (int index = 0; index < count; index++) {
            // Bit comparison counts 0.0f and -0.0f as different stops, and two NaNs with identical
            // bits as equal.
            if (Float.floatToIntBits(first.get(index)) != Float.floatToIntBits(second.get(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current {@code Object}.
     */
    @Override
    public int hashCode() {

        // Each setting is folded in by multiplying the running value by 397 and XOR-ing the next
        // one. With alignment 1 and left indent 2, the first two steps give 1 * 397 ^ 2 = 399.
        int result = this.getAlignment();
        result = (result * 397) ^ this.getLeftIndent();
        result = (result * 397) ^ this.getRightIndent();
        result = (result * 397) ^ this.getFormatFlags();
        result = (result * 397) ^ this.getLineSpacingFactor();
        result = (result * 397) ^ this.getLeadingIndent();
        result = (result * 397) ^ this.getHangingIndent();
        result = (result * 397) ^ Float.floatToIntBits(this.getFirstTabOffset());
        result = (result * 397) ^ this.tabStopData.hashCode();
        result = (result * 397) ^ this.getTabs().hashCode();

        return result;
    }
}
