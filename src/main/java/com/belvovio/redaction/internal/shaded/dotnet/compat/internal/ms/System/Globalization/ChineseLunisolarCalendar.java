/*
 * Chinese lunisolar calendar whose eras, years, months, days of month and days of week all come
 * from a CalendarHelper built over the Chinese era table. The class itself keeps only the
 * supported range and the two-digit-year window.
 */
package com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.Globalization;

import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.DateTime;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.core.mscorlib.cultures.CalendarData;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.core.mscorlib.cultures.CalendarHelper;

public class ChineseLunisolarCalendar extends Calendar2 {
    /**
     * One helper per instance, bound to this calendar; both the era list and the setter's upper
     * year bound come from it.
     */
    CalendarHelper helper = new CalendarHelper(this,
            CalendarData.getChineseEraData());

    @Override
    public int[] getEras() {
        return helper.getEras();
    }

    @Override
    public DateTime getMaxSupportedDate() {
        return DateTime.MaxValue.copy();
    }

    @Override
    public DateTime getMinSupportedDate() {
        return DateTime.MinValue.copy();
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset window; the first read stores 4362, so later reads and clones see a
        // fixed value.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 4362;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        if (value < 99 || value > helper.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        this.twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return helper.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        return helper.getDayOfWeek(time);
    }

    @Override
    public int getEra(DateTime time) {
        return helper.getEra(time);
    }

    @Override
    public int getMonth(DateTime time) {
        return helper.getMonth(time);
    }

    @Override
    public int getYear(DateTime date) {
        return helper.getYear(date);
    }

    @Override
    public Object clone() {
        // The copy gets only the two-digit year max, and since it goes through the setter it is
        // checked again against 99 and the helper's maximum year.
        ChineseLunisolarCalendar cc = new ChineseLunisolarCalendar();
        cc.setTwoDigitYearMax(getTwoDigitYearMax());
        return cc;
    }

    public static int currentEra = 1;
}
