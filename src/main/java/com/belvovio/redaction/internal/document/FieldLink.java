/*
 * Exposes the parts of a LINK field code. Positional arguments 0 to 2 are the prog id, the source
 * full name and the source item. The \a switch gives the auto-update flag, and the \f switch
 * argument gives the format update type.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;

/**
 * Represents LINK field.
 */
public class FieldLink extends Field implements SwitchTypeResolver {
    private static final NameTable2 switchKeys = new NameTable2("\\a", "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u", "\\f");

    public String getProgId() {
        return getFieldCodeArguments().getArgument(0);
    }

    public String getSourceFullName() {
        return getFieldCodeArguments().getArgument(1);
    }

    public String getSourceItem() {
        return getFieldCodeArguments().getArgument(2);
    }

    public boolean getAutoUpdate() {
        return getFieldCodeArguments().hasSwitch("\\a");
    }

    public String getFormatUpdateType() {
        return getFieldCodeArguments().getSwitchArgument("\\f", false);
    }

    @Override
    @Deprecated
    public int getSwitchType(String key) {
        // The index in switchKeys decides the type: the first eight keys give 1, "\f" (index 8)
        // gives 2, and an unknown key (any index outside 0 to 8) gives 0. For example, "\h" is at
        // index 3 and gives 1.
        switch (switchKeys.indexOf(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return 1;
            case 8:
                return 2;

            default:
                return 0;
        }
    }
}
