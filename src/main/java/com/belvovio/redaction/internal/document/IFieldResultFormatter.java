package com.belvovio.redaction.internal.document;

import java.util.Date;

/**
 * Allows to specify formatting of field results.
 */

public interface IFieldResultFormatter
{
    /**
     * Formats a numeric result of field result computation according to specified arguments.
     *
     * @param result          Value to be formatted.
     * @param formatSpecifier Format specifier.
     * @return Formatted string.
     */
    String formatNumeric(double result, String formatSpecifier);

    /**
     * Formats a date/time result of field result computation according to specified arguments.
     *
     * @param result          Value to be formatted.
     * @param formatSpecifier Format specifier.
     * @param isHijriCalendar Calendar flag.
     * @return Formatted string.
     */
    String formatDateTime(Date result, String formatSpecifier, int isHijriCalendar);

    /**
     * Formats textual result of field result computation according to specified arguments.
     *
     * @param result         Value to be formatted.
     * @param formatSwitches Format switches.
     * @return Formatted string.
     */
    String format(String result, int formatSwitches);

    /**
     * Formats numeric result of field result computation according to specified arguments.
     *
     * @param result         Value to be formatted.
     * @param formatSwitches Format switches.
     * @return Formatted string.
     */
    String format(double result, int formatSwitches);
}
