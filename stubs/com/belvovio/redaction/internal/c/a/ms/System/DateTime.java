// Stand-in for the shaded helper library: System.DateTime over java.time.LocalDateTime and a kind.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

public class DateTime
{
    private static final int UNSPECIFIED = 0;
    private static final int UTC = 1;
    private static final int LOCAL = 2;

    /** The text forms Parse accepts: ISO 8601, Date.toString(), RFC 1123 and US month/day/year. */
    private static final DateTimeFormatter[] FORMATS = {
            new DateTimeFormatterBuilder().parseCaseInsensitive()
                    .append(DateTimeFormatter.ISO_LOCAL_DATE)
                    .optionalStart().appendLiteral('T').optionalEnd()
                    .optionalStart().appendLiteral(' ').optionalEnd()
                    .optionalStart().append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
                    .optionalStart().appendOffsetId().optionalEnd()
                    .toFormatter(Locale.ROOT),
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US),
            DateTimeFormatter.RFC_1123_DATE_TIME,
            new DateTimeFormatterBuilder().parseCaseInsensitive()
                    .appendPattern("M/d/yyyy")
                    .optionalStart().appendPattern(" h:mm[:ss] a").optionalEnd()
                    .optionalStart().appendPattern(" H:mm[:ss]").optionalEnd()
                    .toFormatter(Locale.US),
    };

    /** DateTime.MinValue. */
    public static final DateTime MIN_VALUE = new DateTime(LocalDateTime.of(1, 1, 1, 0, 0), UNSPECIFIED);

    private final LocalDateTime value;
    private final int kind;

    private DateTime(LocalDateTime value, int kind)
    {
        this.value = value;
        this.kind = kind;
    }

    /**
     * DateTime.Parse. A text with a zone or offset gives the local time of that instant; a text
     * without one is taken as it stands.
     */
    public static DateTime parse(String text)
    {
        String trimmed = text.trim();
        for (DateTimeFormatter format : FORMATS)
        {
            try
            {
                TemporalAccessor parsed = format.parseBest(trimmed, ZonedDateTime::from, LocalDateTime::from,
                        LocalDate::from);
                if (parsed instanceof ZonedDateTime)
                    return new DateTime(((ZonedDateTime) parsed).withZoneSameInstant(ZoneId.systemDefault())
                            .toLocalDateTime(), LOCAL);
                if (parsed instanceof LocalDateTime)
                    return new DateTime((LocalDateTime) parsed, UNSPECIFIED);
                return new DateTime(((LocalDate) parsed).atStartOfDay(), UNSPECIFIED);
            }
            catch (DateTimeParseException e)
            {
                // try the next form
            }
        }
        // An unreadable text throws IllegalArgumentException here, where .NET's DateTime.Parse
        // throws FormatException.
        throw new IllegalArgumentException("String '" + text + "' was not recognized as a valid DateTime.");
    }

    /** DateTime.Now. */
    public static DateTime getNow()
    {
        return new DateTime(LocalDateTime.now(), LOCAL);
    }

    /** DateTime.ToUniversalTime(): local and unspecified times are taken as local. */
    public DateTime toUniversalTime()
    {
        if (kind == UTC)
            return this;
        return new DateTime(value.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime(), UTC);
    }

    /** Milliseconds since the Java epoch, for java.util.Date. */
    public long toEpochMillis()
    {
        ZoneId zone = kind == UTC ? ZoneOffset.UTC : ZoneId.systemDefault();
        return value.atZone(zone).toInstant().toEpochMilli();
    }

    @Override
    public String toString()
    {
        // Gives the ISO form, e.g. "2020-01-02T15:04:05", rather than .NET's culture-formatted
        // text such as "1/2/2020 3:04:05 PM".
        return value.toString();
    }
}
