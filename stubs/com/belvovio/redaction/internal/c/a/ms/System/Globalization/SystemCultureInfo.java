// Stand-in for the shaded helper library: System.Globalization.CultureInfo over java.util.Locale.
package com.belvovio.redaction.internal.c.a.ms.System.Globalization;

import com.belvovio.redaction.internal.c.a.ms.System.IFormatProvider;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.System.ArgumentException;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public class SystemCultureInfo implements IFormatProvider
{
    private static final SystemCultureInfo INVARIANT = new SystemCultureInfo(Locale.ROOT);

    private final Locale locale;

    private SystemCultureInfo(Locale locale)
    {
        this.locale = locale;
    }

    /** The culture of a Java locale. */
    public static SystemCultureInfo fromLocale(Locale locale)
    {
        return new SystemCultureInfo(locale);
    }

    /**
     * CultureInfo.GetCultureInfo(name): "" is the invariant culture; a name whose language Java
     * does not know throws.
     */
    public static SystemCultureInfo getCultureInfo(String name)
    {
        if (name.isEmpty())
            return INVARIANT;
        Locale locale = Locale.forLanguageTag(name.replace('_', '-'));
        if (locale.getLanguage().isEmpty()
                || !Arrays.asList(Locale.getISOLanguages()).contains(locale.getLanguage()))
            throw new ArgumentException("Culture Name " + name + " is not a supported culture.", "name");
        return new SystemCultureInfo(locale);
    }

    /** CultureInfo.InvariantCulture. */
    public static SystemCultureInfo getInvariantCulture()
    {
        return INVARIANT;
    }

    /** GetFormat(type): the number or date symbols of the culture, else null. */
    @Override
    public Object getFormat(Type formatType)
    {
        if (formatType == Operators.typeOf(DecimalFormatSymbols.class))
            return DecimalFormatSymbols.getInstance(locale);
        if (formatType == Operators.typeOf(DateFormatSymbols.class))
            return DateFormatSymbols.getInstance(locale);
        return null;
    }

    @Override
    public String toString()
    {
        // The invariant culture prints as "und" here, while .NET gives its empty Name.
        return locale.toLanguageTag();
    }
}
