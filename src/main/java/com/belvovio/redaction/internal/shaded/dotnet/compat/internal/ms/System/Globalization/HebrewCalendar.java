/*
 * Hebrew calendar for DateTime values from 1583-01-01 to the last tick of 2239-09-29, answering
 * year, month and day through one table-driven conversion. getDatePart checks the tick range and
 * turns the ticks into a Gregorian date. It then reads that Gregorian year's pair from the static
 * yearInfo table through getYearInfo to get the Hebrew date of January 1, and walks forward
 * through the monthDays row for that year. The tables are static, so instances differ only in
 * their two-digit-year window.
 */
package com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.Globalization;

import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.DateTime;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.shaded.dotnet.compat.internal.ms.core.mscorlib.cultures.CalendarData;

public class HebrewCalendar extends Calendar2 {
    static final DateTime minDate = new DateTime(1583,
            1, 1);
    static final DateTime maxDate;

    static {
        DateTime endDate = new DateTime(2239,
                9, 29, 23, 59, 59, 999);
        // A millisecond is 10000 ticks, so adding 9999 to 23:59:59.999 reaches the last tick of
        // that day.
        maxDate = new DateTime(endDate.getTicks()
                + 9999L);
    }

    /**
     * Two ints per Gregorian year from 1583: a day code at the even index and a monthDays row
     * number at the odd index.
     */
    private static final int[] yearInfo = CalendarData.getYearInfo();
    private static final int[][] monthDays = CalendarData.getMonthDays();

    @Override
    public int[] getEras() {
        return new int[]{1};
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
            twoDigitYearMax = 5790;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // 99 is accepted as it is; any other value must lie in 5343..5999, and era 1 is passed
        // only to get past checkValue's era check.
        if (value != 99) {
            checkValue(value, 1, "value");
        }
        twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        // Whole days since tick zero, shifted by one and taken mod 7, giving a value from 0 to 6.
        return (int) (((time.getTicks() / 864000000000L) + 1L) % 7L);
    }

    @Override
    public int getEra(DateTime time) {
        return 1;
    }

    @Override
    public int getMonth(DateTime time) {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYear(DateTime time) {
        return getDatePart(time.getTicks(), 0);
    }

    @Override
    public Object clone() {
        HebrewCalendar hc = new HebrewCalendar();
        hc.setTwoDigitYearMax(getTwoDigitYearMax());
        return hc;
    }

    static void checkEra(int era) {
        if (1 != era && 0 != era) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    static private void checkValue(int value,
                                   int era,
                                   String param) {
        checkEra(era);
        if (value < 5343 || value > 5999) {
            throw new ArgumentOutOfRangeException(param);
        }
    }

    private static void checkTime(long time) {
        if (time < minDate.getTicks() || time > maxDate.getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    /**
     * part selects the result: 0 for the Hebrew year, 2 for the month, 3 for the day of month; any
     * other value throws after the full conversion.
     */
    static int getDatePart(long ticks, int part) {
        int iHebYear = 0, iGregorianYear, iGregorianMonth, iGregorianDay;
        int iHebrewYear = 0, iHebrewMonth = 0, iHebrewDay = 0;
        long lAbsDays;

        checkTime(ticks);

        DateTime dt = new DateTime(ticks);
        iGregorianYear = dt.getYear();
        iGregorianMonth = dt.getMonth();
        iGregorianDay = dt.getDay();
        {
            int hebYear[] = new int[1];
            int year[] = new int[1];
            int day[] = new int[1];
            hebYear[0] = iGregorianYear + 3760;
            // hebYear starts as the Gregorian year plus 3760, and getYearInfo leaves it unchanged;
            // year and day receive the Hebrew month and day of January 1, and the return value is
            // the monthDays row.
            iHebYear = getYearInfo(iGregorianYear, hebYear, year, day);
            iHebrewYear = hebYear[0];
            iHebrewMonth = year[0];
            iHebrewDay = day[0];
        }


        lAbsDays = CalendarData.getAbsoluteDate(iGregorianYear, iGregorianMonth, iGregorianDay);


        // January 1 is already described by the year table entry.
        if (iGregorianMonth == 1
                && iGregorianDay == 1) {
        } else {
            long lDays;
            lDays = CalendarData.getAbsoluteDate(iGregorianYear, 1, 1);

            lDays = lAbsDays - lDays; // Days since January 1 of the Gregorian year

            // Example: January 1 is day 25 of a 29-day month and the date is January 11, so lDays
            // is 10; 35 is more than 29, so lDays drops by 4 to 6, the month advances with day 1,
            // the loop does not run, and the day becomes 1 + 6 - 1 = 6.
            if ((lDays + iHebrewDay) > monthDays[iHebYear][iHebrewMonth]) {
                // Days left after the rest of the starting month.
                lDays -= (monthDays[iHebYear][iHebrewMonth] - iHebrewDay);
                iHebrewMonth++;
                iHebrewDay = 1;

                // With exactly one day left, the date is day 1 of the next month, which is already
                // set.
                if (lDays > 1) {
                    //Now, we need to skip ahead to the appropriate month.

                    while (lDays > monthDays[iHebYear][iHebrewMonth]) {
                        // Remove the # of days for this month.
                        lDays -= monthDays[iHebYear][iHebrewMonth++];

                        if (iHebrewMonth > 13 || monthDays[iHebYear][iHebrewMonth]
                                == 0) {
                            // Past the last month: continue in the next Hebrew year.
                            iHebrewYear++;
                            // On rollover the row comes from the next Gregorian year's entry in
                            // yearInfo.
                            iHebYear = yearInfo[(iGregorianYear + 1 - 1583) * 2
                                    + 1];
                            iHebrewMonth = 1;
                        }
                    }
                    iHebrewDay += (int) lDays - 1;
                }
            } else {
                iHebrewDay += (int) lDays;
            }
        }

        if (part == 0) {
            return (iHebrewYear);
        } else if (part == 2) {
            return (iHebrewMonth);
        } else if (part == 3) {
            return (iHebrewDay);
        }
        throw new InvalidOperationException("InvalidOperation_DateTimeParsing"
        );
    } //GetDatePart


    static int getYearInfo(int gregorianYear, int hebrewYear[], int year[], int day[]) {
        int iHebrewDay, iHebrewMonth, iHebrewYear, iGregorianYearOffset;
        int index;

        // Only Gregorian years 1583..2239 (offsets 0..656) have table entries; any other year
        // throws.
        iGregorianYearOffset = gregorianYear - 1583;

        if (iGregorianYearOffset < 0 || iGregorianYearOffset > 656
        ) {
            throw new ArgumentOutOfRangeException("gregorianYear"
            );
        }

        index = iGregorianYearOffset * 2;

        iHebrewDay = yearInfo[index];
        iHebrewYear = yearInfo[index + 1];
        // The day code picks the Hebrew month and day of January 1: codes 0, 31 and 32 give month
        // 5, days 1, 2 and 3; 30 gives month 3, day 30; 33 gives month 3, day 29; any other code
        // is itself the day, in month 4.
        switch (iHebrewDay) {
            case 0:
                year[0] = 5;
                day[0] = 1;
                break;
            case 30:
                year[0] = 3;
                day[0] = iHebrewDay;
                break;
            case 31:
                year[0] = 5;
                day[0] = 2;
                break;
            case 32:
                year[0] = 5;
                day[0] = 3;
                break;
            case 33:
                year[0] = 3;
                day[0] = 29;
                break;
            default:
                year[0] = 4;
                day[0] = iHebrewDay;
                break;
        }
        return (iHebrewYear);
    }
}
