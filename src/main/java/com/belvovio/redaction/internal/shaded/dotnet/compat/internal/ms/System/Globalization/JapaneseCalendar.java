/*
 * Japanese era calendar supported from 1868-09-08 to DateTime.MaxValue, where eras and every
 * date-part lookup go to a CalendarHelper built over the Japanese era table.
 */
package com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.Globalization;

import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.DateTime;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.core.mscorlib.cultures.CalendarData;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.core.mscorlib.cultures.CalendarHelper;

public class JapaneseCalendar extends Calendar2 {
    static final DateTime minDate = new DateTime(1868,
            9, 8);

    /**
     * One helper per instance, tied to this calendar; its maximum year is the upper bound that
     * setTwoDigitYearMax accepts.
     */
    CalendarHelper helper = new CalendarHelper(this,
            CalendarData.getJapaneseEraData());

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
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset window; the default of 99 is also the lowest value the setter accepts.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 99;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // A value outside 99 to the helper's maximum year throws, naming the parameter year.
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
    public int getYear(DateTime time) {
        return helper.getYear(time);
    }

    @Override
    public Object clone() {
        // The copy keeps only the window value, checked again by the setter; its helper and
        // supported dates come from the new instance.
        JapaneseCalendar jc = new JapaneseCalendar();
        jc.setTwoDigitYearMax(getTwoDigitYearMax());
        return jc;
    }
}
