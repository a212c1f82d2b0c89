/*
 * Turns text into a number value when CharUtils.parseNumber accepts it, otherwise into a text
 * value.
 */
package com.belvovio.redaction.internal.document;

abstract class CssValue {
    static CssValue parse(String s) {
        CssNumber number;
        if ((number = CharUtils.parseNumber(s)) != null) {
            return number;
        }
        return new CssTextValue(s);
    }

    abstract boolean matches(CssValue value, int mode);
}
