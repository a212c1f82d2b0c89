/*
 * Models a LISTNUM field, which takes its display range from FieldLookup and parses the \l level
 * and \s start switches into integers, using -1 for absent or invalid text. Before the field is
 * removed under revision tracking, it refreshes the list labels and records each unrevised
 * collected field's current display result as a NodeAction at that field's end.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayList;

/**
 * Represents LISTNUM field.
 */
public class FieldListNum extends Field implements SwitchTypeResolver {

    private static final NameTable2 switchKeys = new NameTable2("\\l", "\\s");

    @Override
    final NodeRange getDisplayRange() throws Exception {
        return FieldLookup.getListNumRange(this);
    }


    @Override
    public Node remove() throws Exception {
        // This runs before super.remove(), so the results are captured while this field is still
        // in the document.
        refreshListResults();
        return super.remove();
    }

    private void refreshListResults() throws Exception {
        // Nothing is recorded unless revision tracking is enabled on the document.
        if (!getStart().getDocument().isRevisionEnabled())
            return;

        ArrayList<Field> fields = FieldCollector.read(getStart().getDocument(), false, 90);
        // The loop walks backwards so that removing by index does not shift entries it has yet to
        // visit. Fields whose end already carries a revision are skipped.
        for (int i = fields.size() - 1; i >= 0; i--) {
            Field field = fields.get(i);
            if (field.getEnd().getProperties().getRevision() != null)
                fields.remove(i);
        }

        if (fields.size() == 0)
            return;

        Document doc = getStart().getOwnerDocument();
        // List labels are updated before the display results are read, so the recorded text
        // reflects current numbering.
        doc.updateListLabels();
        FieldValueSource source = doc.getRevisionAuthor();
        for (Field field : fields) {
            String result;
            // Fields with an empty or null result get no NodeAction.
            if (StringFormatter.isNullOrEmpty((result = field.getDisplayResult())))
                continue;

            field.getEnd().read(new NodeAction(source.getAuthor(), source.getDateTime(), result));
        }

    }

    public String getListName() {
        return getFieldCodeArguments().getArgument(0);
    }

    public boolean hasListName() {
        return getFieldCodeArguments().hasArgument(0);
    }

    public String getListLevel() {
        return getFieldCodeArguments().getSwitchArgument("\\l", false);
    }

    final int getZeroBasedLevel() {
        int level;

        // For example, "\l 3" gives 2. A level of 0 stays 0, and the -1 returned for a missing or
        // invalid level is passed through unchanged.
        return (level = parseNumber(getListLevel())) > 0
                ? level - 1
                : level;
    }

    public String getStartingNumber() {
        return getFieldCodeArguments().getSwitchArgument("\\s", false);
    }

    final int getStartNumberValue() {
        // For example, "\s 123456" becomes 12345 and then 1234. The -1 for a missing or invalid
        // start is left as is.
        int num = parseNumber(getStartingNumber());
        /* If num has more than 4 digits, return the
         * leading 4 digits only. */
        while (num > 9999)
            num = num / 10;

        return num;
    }

    @Override
    @Deprecated
    public int getSwitchType(String key) {
        switch (switchKeys.indexOf(key)) {
            case 0:
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    private static int parseNumber(String source) {
        // Text must start with a digit, so "-5" or " 5" gives -1 before any parsing.
        if (StringFormatter.isNullOrEmpty(source) || !Character.isDigit(source.charAt(0)))
            return -1;

        int res;

        // Integer.MIN_VALUE is taken as the parse-failure marker and mapped to -1.
        return (res = ColorFormatter.tryParseInt(StringUtils.normalizeNumber(source))) != Integer.MIN_VALUE ? res : -1;
    }

}
