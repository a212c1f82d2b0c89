/*
 * Tabular Hijri calendar that maps DateTime ticks to a year, month and day by counting whole days.
 * getDatePart turns ticks into a day number and adds the per-instance adjustment of -2..2. It
 * estimates the year from the 30-year cycle, corrects it by one year using getDaysToYear and
 * getDaysInYear, then finds the month in cumulativeDays.
 */
package com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.Globalization;

import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.DateTime;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.InvalidOperationException;

public class HijriCalendar extends Calendar2 {
    static final DateTime maxDate = DateTime.MaxValue.copy();

    static final DateTime minDate = new DateTime(622,
            7, 18);

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    /**
     * Entry m-1 is the count of days before month m; months 1 to 11 alternate 30 and 29 days, and
     * the last entry is 355.
     */
    static final int[] cumulativeDays = new int[]{
        0,
        30,
        59,
        89,
        118,
        148,
        177,
        207,
        236,
        266,
        295,
        325,
        355};

    private int hijriAdjustment = 0;

    public int getHijriAdjustment() {
        return hijriAdjustment;
    }

    public void setHijriAdjustment(int adjustment) {
        // The range is checked before checkReadOnly runs.
        if (adjustment < -2 || adjustment > 2) {
            throw new ArgumentOutOfRangeException(
                    "HijriAdjustment");
        }
        super.checkReadOnly();
        this.hijriAdjustment = adjustment;
    }

    @Override
    public DateTime getMaxSupportedDate() {
        return maxDate;
    }

    @Override
    public DateTime getMinSupportedDate() {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 1451;
        }

        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();

        if (value < 99 || value > 9666) {
            throw new ArgumentOutOfRangeException("value");
        }

        twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return (getDatePart(time.getTicks(), 3));
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        return ((int) ((time.getTicks() / 864000000000L + 1) % 7));
    }

    public int getDaysInYear(int year, int era) {
        checkYear(year, era);
        return !isLeapYear(year, 0)? 354 : 355;
    }

    @Override
    public int getEra(DateTime time) {
        checkDate(time.getTicks());
        return 1;
    }

    @Override
    public int getMonth(DateTime time) {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYear(DateTime date) {
        return getDatePart(date.getTicks(), 0);
    }

    public boolean isLeapYear(int year, int era) {
        checkYear(year, era);
        // Residues 0..10 of 30 count as leap, so 11 of every 30 consecutive years are leap; for
        // example, year 2 gives 36 % 30 = 6, a leap year.
        return (year * 11 + 14) % 30 < 11;
    }

    @Override
    public Object clone() {
        HijriCalendar hijri = new HijriCalendar();
        hijri.setHijriAdjustment(getHijriAdjustment());
        hijri.setTwoDigitYearMax(getTwoDigitYearMax());
        return hijri;
    }

    private static void checkEra(int era) {
        if (0 != era && 1 != era) {
            throw new ArgumentOutOfRangeException(
                    "era");
        }
    }

    private static void checkDate(long time) {
        if (time < minDate.getTicks() || time > maxDate.getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    private static void checkYear(int year, int era) {
        checkEra(era);

        if (year < 1 || year > 9666) {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    private long getDaysToYear(int year) {
        // getDaysToYear(1) is 227013, and each later year adds the lengths of the years before it.
        long day = 227013;
        // account for the whole 30 year cycles

        long num = ((year - 1) / 30) * 30;
        // A full cycle is 30*354 + 11 = 10631 days, and num is a multiple of 30, so this division
        // is exact.
        day += (num * 10631) / 30;

        // deal with the remaining years
        year -= (int) num;
        // At most 29 years remain, and each adds 354 or 355 days.
        while (year > 1) {
            day += 354 + (isLeapYear(--year,
                    0)? 1 : 0);
        }
        return (day);
    }

    private int getDatePart(long ticks, int part) {
        checkDate(ticks);

        long day = ticks / 864000000000L + 1;
        day += getHijriAdjustment();
        // Find the Hijri year. Basically, it has to be either the last year of occurrence, year of occurrence, or next year of occurrence.
        int year = (int) ((day - 227013) * 30 / 10631) + 1;

        // The estimate can be off by one, so the start count and length of the estimated year
        // decide whether to step back or forward.
        long lastDays = getDaysToYear(year);
        long duration = getDaysInYear(year,
                0);

        if (day < lastDays) {
            lastDays -= duration;
            year--;
        } else if (day == lastDays) {
            year--;
            lastDays -= getDaysInYear(year,
                    0);
        } else if (day > lastDays + duration) {
            lastDays += duration;
            year++;
        }
        if (part == 0) {
            return (year);
        }

        int month = 1;
        day -= lastDays;

        // part 1 returns the 1-based day of year.
        if (part == 1) {
            return ((int) day);
        }

        // Example: day of year 31 passes 0 and 30 but not 59, so month stops at 3 and is
        // decremented to 2, with day 31 - 30 = 1.
        while (month <= 12 && day > cumulativeDays[month - 1]) {
            month++;
        }
        month--;
        if (part == 2) {
            return (month);
        } else if (part == 3) {
            day -= cumulativeDays[month - 1];
            return ((int) day);
        }
        throw new InvalidOperationException("InvalidOperation_DateTimeParsing"
        );
    }
}
