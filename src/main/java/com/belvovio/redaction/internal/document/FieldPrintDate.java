package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.PropertyValueFormatter;

/**
 * The PRINTDATE field is replaced with the date this document was last printed.
 */
public class FieldPrintDate extends Field implements SwitchTypeResolver, CalendarField {

    static ResultFactory factory = new PrintDateFactory();
    private static final NameTable2 switchNames = new NameTable2("\\h", "\\s", "\\u");

    @Override
    final FieldResult buildResult() {
        FieldValue value = createPrintDateValue(this.getStart().getDocument(), CharUtils.getFormatIndex(this));
        return new FieldValueResult(this, value);
    }

    private static DateFormatter2 createPrintDateValue(Document document, int format) {
        return new DateFormatter2(PropertyValueFormatter.read(document.getBuiltInDocumentProperties().getLastPrinted()), format);
    }

    @Override
    public boolean getUseLunarCalendar() {
        return getSwitches().hasSwitch("\\h");
    }

    @Override
    public boolean getUseSakaEraCalendar() {
        return getSwitches().hasSwitch("\\s");
    }

    @Override
    public boolean getUseUmAlQuraCalendar() {
        return getSwitches().hasSwitch("\\u");
    }

    /**
     * Get switch type by name.
     *
     * @param switchName Switch name.
     * @return Switch type.
     * @deprecated
     */
    @Override
    @Deprecated
    public int getSwitchType(String switchName) {
        // All three calendar switches give type 1, and unknown names give 2. The otherwise
        // identical SAVEDATE mapping gives 0 for unknown names instead.
        switch (switchNames.indexOfSwitch(switchName)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    final static class PrintDateFactory implements ResultFactory {
        @Override
        public final FieldValue createValue(Document document, FieldArguments arguments) {
            return createPrintDateValue(document, 0);
        }
    }
}
