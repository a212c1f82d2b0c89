/*
 * Converts an angle string with a unit suffix to degrees. It writes the number into value[0] and
 * returns true. When no suffix matches it writes 0 and returns false. The input is trimmed and
 * every '~' is removed before parsing with the invariant culture. A null string therefore fails at
 * trim, and value needs at least one slot.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.dotnet.system.Floats;
import com.belvovio.redaction.internal.chart.series.dotnet.system.PathUtils;
import com.belvovio.redaction.internal.chart.series.dotnet.system.globalization.Cultures;

class AngleParser {
    public static boolean parseAngle(String svalue, float[] value) {
        svalue = svalue.trim();
        if (svalue.endsWith("deg")) {
            value[0] = Floats.parse(PathUtils.replace(PathUtils.replace(svalue, "deg", ""), "~", "").trim(), Cultures.getInvariant());
            return true;
        }
        // This test must stay ahead of the rad test, because a grad string also ends with rad;
        // 100grad gives 0.9 × 100 = 90.
        if (svalue.endsWith("grad")) {
            value[0] = 0.9F * Floats.parse(PathUtils.replace(PathUtils.replace(svalue, "grad", ""), "~", "").trim(), Cultures.getInvariant());
            return true;
        }
        if (svalue.endsWith("rad")) {
            value[0] = (float) (180 / Math.PI * Floats.parse(PathUtils.replace(PathUtils.replace(svalue, "rad", ""), "~", "").trim(), Cultures.getInvariant()));
            return true;
        }
        if (svalue.endsWith("turn")) {
            // Turns scale by a full circle, so 1.5turn gives 1.5 × 360 = 540.
            value[0] = Floats.parse(PathUtils.replace(PathUtils.replace(svalue, "turn", ""), "~", "").trim(), Cultures.getInvariant()) * 360F;
            return true;
        }

        value[0] = 0F;
        return false;
    }
}
