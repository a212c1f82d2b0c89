/*
 * Wraps a RichValue as a cell value with type id 6. Every text form (appendTo, toText, toString)
 * prints the fixed marker "CELLRICHVALUE" and not the wrapped content, while getContent returns
 * the RichValue itself.
 */
package com.belvovio.redaction.internal.chart.series;

class CellRichValue extends CellValue {
    private final RichValue value;

    public CellRichValue(RichValue value) {
        this.value = value;
    }

    public RichValue getValue() { return value; }

    // type id shared by all rich cell values
    @Override
    public int getTypeId() {
        return 6;
    }

    @Override
    public Object getContent() {
        return value;
    }

    @Override
    public byte getCode() {
        return -1;
    }

    @Override
    public void appendTo(StringBuilder builder, WriteContext context) {
        builder.append("CELLRICHVALUE");
    }

    @Override
    public String toText(WriteContext context) {
        return "CELLRICHVALUE";
    }

    @Override
    public String toString() {
        return "CELLRICHVALUE";
    }

    @Override
    public boolean isSameAs(ValueBase other) {
        // Two values match when they are the same object, or when both have id 6 and their wrapped
        // values share a typeId, even if their contents differ; the cast assumes id 6 belongs only
        // to this class.
        return other == this
                || other.getTypeId() == 6
                && ((CellRichValue)other).value.typeId == value.typeId;
    }
}
