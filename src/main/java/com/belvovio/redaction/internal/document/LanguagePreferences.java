/*
 * Holds a default editing language and a tracked set of locale ids, and derives the ids used for
 * general, Far East and bidi text. Each derivation checks the default language first and, where
 * that does not qualify, falls back to scanning the tracked set. The value 1033 is the fallback
 * for the general and Far East ids.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import java.util.Iterator;

/**
 * Language settings of a document.
 */
public class LanguagePreferences {
    /**
     * This set is read only through contains and iteration in the private helpers below.
     */
    private ChangeTracker<Integer> localeIds = new ChangeTracker<>();
    // 1033 is en-US
    private int defaultEditingLanguage = 1033;

    /**
     * Gets the locale id of the default editing language.
     *
     * @return Locale id of the default editing language.
     */
    public int getDefaultEditingLanguage() {
        return defaultEditingLanguage;
    }

    static boolean isUnset() {
        return false;
    }

    final boolean getHasBidiLanguage() {
        return getHasHebrewLocale() || getHasBidiLocale();
    }

    final int getLocaleId() {
        // A default language that fails both CharUtils support checks gives 1033, and otherwise
        // the default is returned unchanged.
        if (!CharUtils.isSupportedLocale(defaultEditingLanguage) && !CharUtils.isAlternateSupportedLocale(defaultEditingLanguage)) {
            return 1033;
        } else {
            return defaultEditingLanguage;
        }
    }

    final int getLocaleIdFarEast() {
        if (CharUtils.isFarEastLocale(defaultEditingLanguage)) {
            return computeFarEastLocaleId();
        } else {
            // A result of 1033 means no matching locale was found in the set, so getLocaleId
            // decides the value instead.
            int locale = detectFarEastLocale();
            if (locale != 1033) {
                return locale;
            } else {
                return getLocaleId();
            }
        }
    }

    /**
     * Values 1041 and 1042 pass through unchanged, and any default not matched by a check gives
     * 1033.
     */
    final int computeFarEastLocaleId() {
        if (CharUtils.isSimplifiedChineseLocale(defaultEditingLanguage)) {
            return 0x804;
        }
        if (CharUtils.isTraditionalChineseLocale(defaultEditingLanguage)) {
            return 0x404;
        } else if (defaultEditingLanguage == 1041) {
            return 1041;
        } else if (defaultEditingLanguage == 1042) {
            return 1042;
        } else {
            return 1033;
        }
    }

    private int detectFarEastLocale() {
        // The order sets precedence, so a set holding both 0x804 and 0x404 yields 0x804.
        if (getHasSimplifiedChinese()) {
            return 0x804;
        } else if (getHasTraditionalChinese()) {
            return 0x404;
        } else if (getHasJapaneseLocale()) {
            return 1041;
        } else {
            return 1033;
        }
    }

    /**
     * Gets the language id for the display text in case of bidi.
     */
    final int getLocaleIdBi() {
        // Bidi takes priority here, since a bidi default or any bidi id in the set gives 1025 even
        // when 1037 is also present.
        if (CharUtils.isBidiLocale(defaultEditingLanguage) || getHasBidiLocale()) {
            return 1025;
        }
        // Only without bidi does a Hebrew default or 1037 in the set give 1037, and with neither
        // the result is still 1025.
        return CharUtils.isHebrewLocale(defaultEditingLanguage) || getHasHebrewLocale() ? 1037 : 1025;
    }

    private boolean getHasSimplifiedChinese() {
        return localeIds.contains(0x804) || localeIds.contains(0x1004);
    }

    private boolean getHasTraditionalChinese() {
        return localeIds.contains(0x404) || localeIds.contains(0xc04) || localeIds.contains(0x1404);
    }

    private boolean getHasHebrewLocale() {
        return localeIds.contains(1037);
    }

    private boolean getHasBidiLocale() {
        // Scans the whole set, because bidi membership is decided by CharUtils per id rather than
        // by a fixed list of ids.
        Iterator<Integer> iterator = localeIds.iterator();
        while (iterator.hasNext()) {
            if (CharUtils.isBidiLocale(iterator.next())) {
                return true;
            }
        }
        return false;
    }

    private boolean getHasJapaneseLocale() {
        return localeIds.contains(1041);
    }
}
