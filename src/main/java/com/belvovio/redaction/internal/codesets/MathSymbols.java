/*
 * Converts text between plain characters and the styled forms held in three lookup tables (named
 * italic, bold and bold-italic), then swaps a few ASCII marks for other symbols. The static
 * initializer builds every table once. fillMaps walks a fixed plain reference string alongside
 * each styled string, filling a per-style plain-to-styled map and the shared reverse map
 * charsByText. convertMathSymbols normalizes styled input back to plain characters through
 * charsByText, restyles it through the chosen style map, and finally applies specialSymbols. All
 * state is static and is written only during class initialization, so conversion only reads it.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.shaded.office.words.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.shaded.office.words.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.shaded.office.words.exceptions.ArgumentException;
import com.belvovio.redaction.internal.shaded.office.words.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.shaded.office.words.internal.text.TextBuilder;
import com.belvovio.redaction.internal.shaded.office.words.ms.System.CharHelper;
import com.belvovio.redaction.internal.shaded.office.words.ms.System.Disposable;
import com.belvovio.redaction.internal.shaded.office.words.ms.System.EnumHelper;
import com.belvovio.redaction.internal.shaded.office.words.ms.System.StringHelper;

import java.util.Iterator;

class MathSymbols {

    /**
     * Maps a plain char to its styled form. The value is a String because a styled form can be a
     * surrogate pair of two chars.
     */
    private static final Dictionary<Character, String> italicChars;
    private static final Dictionary<Character, String> boldChars;
    private static final Dictionary<Character, String> boldItalicChars;
    /**
     * Reverse map shared by all three styles, from a styled form back to its plain char. It lets
     * input that is already in any style be normalized before restyling.
     */
    private static final Dictionary<String, Character> charsByText;
    /**
     * Maps one-char ASCII keys to replacement strings. It is filled by initSpecialSymbols and
     * applied to every result, whatever the style.
     */
    private static final Dictionary<String, String> specialSymbols;

    static {
        // Length of the same plain reference string that fillMaps walks. It is used only as an
        // initial capacity, so each style map is sized for one entry per reference char.
        final int mathSymbolsCount = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039A\u039B\u039C\u039D\u039E\u039F\u03A0\u03A1\u03A3\u03A4\u03A5\u03A6\u03A7\u03A8\u03A9\u03B1\u03B2\u03B3\u03B4\u03B5\u03B6\u03B7\u03B8\u03B9\u03BA\u03BB\u03BC\u03BD\u03BE\u03BF\u03C0\u03C1\u03C2\u03C3\u03C4\u03C5\u03C6\u03D5\u03C7\u03C8\u03C9\u03F5".length();

        italicChars = new Dictionary<>(mathSymbolsCount);
        boldChars = new Dictionary<>(mathSymbolsCount);
        boldItalicChars = new Dictionary<>(mathSymbolsCount);
        // Multiplied by three because all three fillMaps calls add their reverse entries to this
        // one map. A styled form that appears in two style strings at the same position maps to
        // the same plain char, so the order of the calls does not change the result.
        charsByText = new Dictionary<>(mathSymbolsCount * 3);

        // The styled string must list its forms in the same order as the reference string. The
        // plain digits in it mean that italicChars maps each digit to itself, and so does
        // charsByText.
        fillMaps(
                "\uD835\uDC4E\uD835\uDC4F\uD835\uDC50\uD835\uDC51\uD835\uDC52\uD835\uDC53\uD835\uDC54\u210E\uD835\uDC56\uD835\uDC57\uD835\uDC58\uD835\uDC59\uD835\uDC5A\uD835\uDC5B\uD835\uDC5C\uD835\uDC5D\uD835\uDC5E\uD835\uDC5F\uD835\uDC60\uD835\uDC61\uD835\uDC62\uD835\uDC63\uD835\uDC64\uD835\uDC65\uD835\uDC66\uD835\uDC67\uD835\uDC34\uD835\uDC35\uD835\uDC36\uD835\uDC37\uD835\uDC38\uD835\uDC39\uD835\uDC3A\uD835\uDC3B\uD835\uDC3C\uD835\uDC3D\uD835\uDC3E\uD835\uDC3F\uD835\uDC40\uD835\uDC41\uD835\uDC42\uD835\uDC43\uD835\uDC44\uD835\uDC45\uD835\uDC46\uD835\uDC47\uD835\uDC48\uD835\uDC49\uD835\uDC4A\uD835\uDC4B\uD835\uDC4C\uD835\uDC4D0123456789\uD835\uDEE2\uD835\uDEE3\uD835\uDEE4\uD835\uDEE5\uD835\uDEE6\uD835\uDEE7\uD835\uDEE8\uD835\uDEE9\uD835\uDEEA\uD835\uDEEB\uD835\uDEEC\uD835\uDEED\uD835\uDEEE\uD835\uDEEF\uD835\uDEF0\uD835\uDEF1\uD835\uDEF2\uD835\uDEF4\uD835\uDEF5\uD835\uDEF6\uD835\uDEF7\uD835\uDEF8\uD835\uDEF9\uD835\uDEFA\uD835\uDEFC\uD835\uDEFD\uD835\uDEFE\uD835\uDEFF\uD835\uDF00\uD835\uDF01\uD835\uDF02\uD835\uDF03\uD835\uDF04\uD835\uDF05\uD835\uDF06\uD835\uDF07\uD835\uDF08\uD835\uDF09\uD835\uDF0A\uD835\uDF0B\uD835\uDF0C\uD835\uDF0D\uD835\uDF0E\uD835\uDF0F\uD835\uDF10\uD835\uDF19\uD835\uDF11\uD835\uDF12\uD835\uDF13\uD835\uDF14\uD835\uDF16",
                italicChars
        );

        fillMaps(
                "\uD835\uDC1A\uD835\uDC1B\uD835\uDC1C\uD835\uDC1D\uD835\uDC1E\uD835\uDC1F\uD835\uDC20\uD835\uDC21\uD835\uDC22\uD835\uDC23\uD835\uDC24\uD835\uDC25\uD835\uDC26\uD835\uDC27\uD835\uDC28\uD835\uDC29\uD835\uDC2A\uD835\uDC2B\uD835\uDC2C\uD835\uDC2D\uD835\uDC2E\uD835\uDC2F\uD835\uDC30\uD835\uDC31\uD835\uDC32\uD835\uDC33\uD835\uDC00\uD835\uDC01\uD835\uDC02\uD835\uDC03\uD835\uDC04\uD835\uDC05\uD835\uDC06\uD835\uDC07\uD835\uDC08\uD835\uDC09\uD835\uDC0A\uD835\uDC0B\uD835\uDC0C\uD835\uDC0D\uD835\uDC0E\uD835\uDC0F\uD835\uDC10\uD835\uDC11\uD835\uDC12\uD835\uDC13\uD835\uDC14\uD835\uDC15\uD835\uDC16\uD835\uDC17\uD835\uDC18\uD835\uDC19\uD835\uDFCE\uD835\uDFCF\uD835\uDFD0\uD835\uDFD1\uD835\uDFD2\uD835\uDFD3\uD835\uDFD4\uD835\uDFD5\uD835\uDFD6\uD835\uDFD7\uD835\uDEA8\uD835\uDEA9\uD835\uDEAA\uD835\uDEAB\uD835\uDEAC\uD835\uDEAD\uD835\uDEAE\uD835\uDEAF\uD835\uDEB0\uD835\uDEB1\uD835\uDEB2\uD835\uDEB3\uD835\uDEB4\uD835\uDEB5\uD835\uDEB6\uD835\uDEB7\uD835\uDEB8\uD835\uDEBA\uD835\uDEBB\uD835\uDEBC\uD835\uDEBD\uD835\uDEBE\uD835\uDEBF\uD835\uDEC0\uD835\uDEC2\uD835\uDEC3\uD835\uDEC4\uD835\uDEC5\uD835\uDEC6\uD835\uDEC7\uD835\uDEC8\uD835\uDEC9\uD835\uDECA\uD835\uDECB\uD835\uDECC\uD835\uDECD\uD835\uDECE\uD835\uDECF\uD835\uDED0\uD835\uDED1\uD835\uDED2\uD835\uDED3\uD835\uDED4\uD835\uDED5\uD835\uDED6\uD835\uDEDF\uD835\uDED7\uD835\uDED8\uD835\uDED9\uD835\uDEDA\uD835\uDEDC",
                boldChars
        );

        fillMaps(
                "\uD835\uDC82\uD835\uDC83\uD835\uDC84\uD835\uDC85\uD835\uDC86\uD835\uDC87\uD835\uDC88\uD835\uDC89\uD835\uDC8A\uD835\uDC8B\uD835\uDC8C\uD835\uDC8D\uD835\uDC8E\uD835\uDC8F\uD835\uDC90\uD835\uDC91\uD835\uDC92\uD835\uDC93\uD835\uDC94\uD835\uDC95\uD835\uDC96\uD835\uDC97\uD835\uDC98\uD835\uDC99\uD835\uDC9A\uD835\uDC9B\uD835\uDC68\uD835\uDC69\uD835\uDC6A\uD835\uDC6B\uD835\uDC6C\uD835\uDC6D\uD835\uDC6E\uD835\uDC6F\uD835\uDC70\uD835\uDC71\uD835\uDC72\uD835\uDC73\uD835\uDC74\uD835\uDC75\uD835\uDC76\uD835\uDC77\uD835\uDC78\uD835\uDC79\uD835\uDC7A\uD835\uDC7B\uD835\uDC7C\uD835\uDC7D\uD835\uDC7E\uD835\uDC7F\uD835\uDC80\uD835\uDC81\uD835\uDFCE\uD835\uDFCF\uD835\uDFD0\uD835\uDFD1\uD835\uDFD2\uD835\uDFD3\uD835\uDFD4\uD835\uDFD5\uD835\uDFD6\uD835\uDFD7\uD835\uDF1C\uD835\uDF1D\uD835\uDF1E\uD835\uDF1F\uD835\uDF20\uD835\uDF21\uD835\uDF22\uD835\uDF23\uD835\uDF24\uD835\uDF25\uD835\uDF26\uD835\uDF27\uD835\uDF28\uD835\uDF29\uD835\uDF2A\uD835\uDF2B\uD835\uDF2C\uD835\uDF2E\uD835\uDF2F\uD835\uDF30\uD835\uDF31\uD835\uDF32\uD835\uDF33\uD835\uDF34\uD835\uDF36\uD835\uDF37\uD835\uDF38\uD835\uDF39\uD835\uDF3A\uD835\uDF3B\uD835\uDF3C\uD835\uDF3D\uD835\uDF3E\uD835\uDF3F\uD835\uDF40\uD835\uDF41\uD835\uDF42\uD835\uDF43\uD835\uDF44\uD835\uDF45\uD835\uDF46\uD835\uDF47\uD835\uDF48\uD835\uDF49\uD835\uDF4A\uD835\uDF53\uD835\uDF4B\uD835\uDF4C\uD835\uDF4D\uD835\uDF4E\uD835\uDF50",
                boldItalicChars
        );


        // Sized three to match the three keys that initSpecialSymbols adds. These entries do not
        // depend on the style maps.
        specialSymbols = new Dictionary<>(3);
        initSpecialSymbols();
    }


    // Maps already styled symbols back to plain ones, then applies the requested style.
    public static String convertMathSymbols(String source, int newStyle) {
        // Starts as a copy of source, so style 1, which skips both passes, still goes through the
        // special-symbol replacement below.
        TextBuilder result = new TextBuilder(source);

        // Style 1 leaves styled symbols as they are. Every other value either normalizes and
        // restyles, or throws.
        if (1 != newStyle) {
            Dictionary<Character, String> possibleStyleChars = null;

            TextBuilder sb = new TextBuilder();
            int step;
            // First pass: steps over one char, or two when a surrogate pair starts, and swaps each
            // styled form found in charsByText for its plain char. Anything unknown is copied
            // unchanged. Example: the two-char italic form of 'a' becomes the single char 'a'.
            for (int i = 0; i < source.length(); i += step) {
                step = CharHelper.isHighSurrogate(source.charAt(i)) ? 2 : 1;
                Character[] grr = {'\0'};
                boolean gr = charsByText.tryGetValue(StringHelper.substring(source, i, step), grr);
                char ch = grr[0];
                if (gr)
                    sb.appendChar(ch);
                else
                    sb.appendRange(source, i, step);
            }

            // Chooses the target map, where 0 and 3 both pick italicChars. Any other value throws
            // here, after the first pass has already run, and the message names the style through
            // EnumHelper and FontStyle.
            switch (newStyle) {
                case 2:
                    possibleStyleChars = MathSymbols.boldChars;
                    break;
                case 0:
                case 3:
                    possibleStyleChars = MathSymbols.italicChars;
                    break;
                case 4:
                    possibleStyleChars = MathSymbols.boldItalicChars;
                    break;
                default:
                    throw new ArgumentException(StringHelper.format("The '{0}' font style is not supported by the ConvertMathSymbols function.", new Object[]{EnumHelper.getName(FontStyle.class, newStyle)}));
            }

            String styleStr = sb.toString();
            // Replaces the copy of source, so from here on the result is built only from the
            // normalized text.
            result = new TextBuilder();

            // Second pass: a surrogate pair left after normalization has no plain form in the
            // tables, so it is copied unchanged. Single chars are looked up in the chosen map.
            // Continuing the example with style 2, the plain 'a' becomes its two-char form from
            // boldChars.
            for (int i = 0; i < styleStr.length(); i += step) {
                step = CharHelper.isHighSurrogate(styleStr.charAt(i)) ? 2 : 1;
                if (step > 1)
                    result.appendString(StringHelper.substring(styleStr, i, step));
                else {
                    String[] grr = {null};
                    boolean gr = possibleStyleChars.tryGetValue(styleStr.charAt(i), grr);
                    String val = grr[0];
                    if (gr)
                        result.appendString(val);
                    else
                        result.appendChar(styleStr.charAt(i));
                }
            }
        }

        // Runs for every style, including 1, passing each key and value of specialSymbols to
        // TextBuilder.replace.
        Iterator enumerator = specialSymbols.entryIterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair<String, String> kv = (KeyValuePair<String, String>) enumerator.next();
                result.replace(kv.getKey(), kv.getValue());
            }
        } finally {
            // The iterator is disposed in finally, and only when it implements Disposable, so it
            // is released even if a replacement throws.
            if (NumericHelper.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        return result.toString();
    }

    // A styled symbol outside the BMP takes two chars (a surrogate pair).
    private static void fillMaps(String regular, Dictionary<Character, String> styledCharacters) {
        // i walks the reference string one char at a time while j walks the styled string by one
        // or two chars. This keeps both aligned by position even though their char lengths differ.
        // The styled string must hold one form for each reference char, or charAt runs past its
        // end. Example: at i = 0, the reference char 'a' is paired with the styled string's first
        // form.
        for (int i = 0, j = 0; i < "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039A\u039B\u039C\u039D\u039E\u039F\u03A0\u03A1\u03A3\u03A4\u03A5\u03A6\u03A7\u03A8\u03A9\u03B1\u03B2\u03B3\u03B4\u03B5\u03B6\u03B7\u03B8\u03B9\u03BA\u03BB\u03BC\u03BD\u03BE\u03BF\u03C0\u03C1\u03C2\u03C3\u03C4\u03C5\u03C6\u03D5\u03C7\u03C8\u03C9\u03F5".length(); i++) {
            char ch = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039A\u039B\u039C\u039D\u039E\u039F\u03A0\u03A1\u03A3\u03A4\u03A5\u03A6\u03A7\u03A8\u03A9\u03B1\u03B2\u03B3\u03B4\u03B5\u03B6\u03B7\u03B8\u03B9\u03BA\u03BB\u03BC\u03BD\u03BE\u03BF\u03C0\u03C1\u03C2\u03C3\u03C4\u03C5\u03C6\u03D5\u03C7\u03C8\u03C9\u03F5".charAt(i);
            int step = CharHelper.isHighSurrogate(regular.charAt(j)) ? 2 : 1;
            String styledChar = StringHelper.substring(regular, j, step);
            // The style map and the reverse map are filled in the same step, so every styled form
            // that can be produced can also be normalized back.
            styledCharacters.set(ch, styledChar);
            charsByText.set(styledChar, ch);
            j += step;
        }
    }

    /**
     * Pairs each char of "-*'" with the form at the same position in the replacement string. It
     * uses the same surrogate-aware walk as fillMaps, so a two-char replacement would still line
     * up.
     */
    private static void initSpecialSymbols() {
        for (int i = 0, j = 0; i < "-*'".length(); i++) {
            char ch = "-*'".charAt(i);
            int step = CharHelper.isHighSurrogate("\u2212\u2217\u2032".charAt(j)) ? 2 : 1;
            String san = StringHelper.substring("\u2212\u2217\u2032", j, step);
            // Keys are stored as one-char strings so they can be passed straight to
            // TextBuilder.replace in convertMathSymbols.
            specialSymbols.set(StringHelper.newString(ch, 1), san);
            j += step;
        }
    }
}
