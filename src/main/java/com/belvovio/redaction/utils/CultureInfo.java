package com.belvovio.redaction.utils;

import com.belvovio.redaction.internal.c.a.ms.System.Globalization.SystemCultureInfo;
import com.belvovio.redaction.internal.c.a.ms.System.IFormatProvider;
import com.belvovio.redaction.internal.c.a.ms.System.Threading.ManagedThread;
import com.belvovio.redaction.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.System.ArgumentException;
import com.belvovio.redaction.internal.c.g.f.logging.Log;
import com.belvovio.redaction.utils.common.Public;
import com.belvovio.redaction.exception.DocumentRuntimeException;
import com.belvovio.redaction.exception.BelvoVioRuntimeException;

import java.util.Locale;

/**
 * Provides information about culture (language, locale, etc.) of the System.
 */
@Public
public class CultureInfo implements IFormatProvider {

    private final String name;
    private static CultureInfo defaultCulture = new CultureInfo("");

    /**
     * Constructs the object with the specified name.
     *
     * @param language the desired culture name, may be an empty string,
     *                 or culture names as defined by ISO 639 and ISO 3166
     * @param country  the desired culture name, may be skipped or empty string
     */
    @Public
    public CultureInfo(String language, String country) {
        this.name = normalizeCulture(language, country);
    }

    /**
     * Constructs the object with the specified name.
     *
     * @param language the desired culture name, may be an empty string,
     *                 or culture names as defined by ISO 639 and ISO 3166
     */
    @Public
    public CultureInfo(String language) {
        name = normalizeCulture(language, null);
    }

    /**
     * Constructs the object with the culture associated with the specified
     * locale.
     * <p>
     * Note: To get the culture info to use as a default culture you can do something like that:
     * <pre>
     *     Locale locale = Locale.getDefault();
     *     CultureInfo cultureInfo = new CultureInfo(locale).toSystemCulture();
     * </pre>
     * </p>
     *
     * @param locale the culture/locale to associate with
     * @throws IllegalArgumentException if {@code locale} is {@code null}
     * @see Locale
     */
    @Public
    public CultureInfo(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("locale is null");
        }
        this.name = locale.toString();
    }

    public SystemCultureInfo toSystemCulture() {
        return SystemCultureInfo.fromLocale(new Locale(name));
    }

    @Override
    public Object getFormat(Type provider) {
        return toSystemCulture().getFormat(provider);
    }

    /**
     * Returns the default culture info.
     *
     * @return default culture info
     */
    @Public
    public static CultureInfo getDefault() {
        return defaultCulture;
    }

    /**
     * Sets the default culture info.
     *
     * @param language the desired culture name, may be an empty string,
     *                 or culture names as defined by ISO 639 and ISO 3166
     */
    @Public
    public static void setDefault(String language) {
        setDefault(language, "");
    }

    /**
     * Sets the default culture info.
     *
     * @param language the desired culture name, may be an empty string,
     *                 or culture names as defined by ISO 639 and ISO 3166
     * @param country  the desired culture name, may be skipped or empty string
     */
    @Public
    public static void setDefault(String language, String country) {
        String culture = normalizeCulture(language, country);

        if (country == null) {
            country = "";
        }

        Locale.setDefault(new Locale(language, country));
        try {
            ManagedThread.getCurrentThread().setCurrentCulture(SystemCultureInfo.getCultureInfo(culture));
        } catch (ArgumentException | NotSupportedException e) {
            if (e.getMessage() != null && (e.getMessage().contains("Culture Name")
                    && e.getMessage().contains("is not a supported culture")
                    || e.getMessage().contains("Neutral cultures cannot be used in formatting and parsing " +
                    "and therefore cannot be set as the thread's current culture"))) {
                ManagedThread.getCurrentThread().setCurrentCulture(SystemCultureInfo.getInvariantCulture());
            } else {
                Log.error(e, "d3c89b3bc65f - Can't set thread culture info");
                throw new BelvoVioRuntimeException(e);
            }
        }
        defaultCulture = new CultureInfo(culture);
    }

    private static String normalizeCulture(String language, String country) {
        if (language == null) {
            throw new DocumentRuntimeException("language is null");
        }
        if (StringExtensions.isNullOrEmpty(country)) {
            return language;
        }

        if (language.contains("-")) {
            String[] split = language.split("-");
            language = split[0];
            country = split[1];
        }

        return String.format("", language, country);
    }

    /**
     * Returns the name for the culture.
     */
    @Public
    public String getName() {
        return name;
    }

    public static SystemCultureInfo getInvariantCulture() {
        return SystemCultureInfo.getInvariantCulture();
    }
}
