package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.licensing.LicenseValidation;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionDescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * Utilities for redaction logic
 */
public class RedactionUtils
{
    /**
     * Renders text into bitmap to measure size of the text
     *
     * @param text The text to measure;
     * @param font The font to use.
     */
    public static Size renderText(String text, DrawingFont font)
    {
        // Delegates with addAsci false, so the text is measured exactly as given.
        return renderText(text, font, false);
    }

    /**
     * Renders text into bitmap to measure size of the text
     *
     * @param text    The text to measure;
     * @param font    The font to use;
     * @param addAsci True to convert the text before measuring.
     */
    public static Size renderText(String text, DrawingFont font, boolean addAsci)
    {
        // When text passes the StringExtensions.isNullOrEmpty check, a zero size is returned and no bitmap is created.
        if (!StringExtensions.isNullOrEmpty(text))
        {
            // The 100 by 256 bitmap only provides a drawing surface for measuring; its size does
            // not limit the measured result.
            Bitmap bitmap = new Bitmap(100, 256);
            Size value = null;
            try
            {
                // The nested finally blocks dispose the graphics before the bitmap, and release
                // both even if measuring throws.
                Graphics graphics = Graphics.fromImage(bitmap);
                try
                {
                    // With addAsci set, StringExtensions.toUpper(text) is measured instead of the raw text.
                    value = graphics.measureString(addAsci ? StringExtensions.toUpper(text) : text, font).toSize();
                }
                finally
                {
                    if (graphics != null)
                    {
                        graphics.dispose();
                    }
                }
            }
            finally
            {
                if (bitmap != null)
                {
                    bitmap.dispose();
                }
            }
            return value;
        }
        else
        {
            return new Size(0, 0);
        }
    }

    /**
     * Replace occurrences of text with pattern.
     *
     * @param instance        Current document instance.
     * @param text            Text where replace occurrences.
     * @param pattern         Pattern to search.
     * @param replacementText Text to replace.
     * @param group           The option value to apply.
     * @param license         License
     * @return Text with replaced fragments.
     */
    public static String replaceWithPattern(final DocumentFormatInstance instance, String text, Pattern pattern, String replacementText, final int group, final LicenseValidation license)
    {
        // Here group goes to the builder unchanged, unlike replaceWithRegex, which passes it
        // through mapOptions first.
        final ReplacementBuilder builder = RedactionTextHelper.redactTextWithReplacement(
                text,
                Regex.fromPattern(pattern),
                replacementText,
                license,
                group
        );

        // Each candidate redaction is applied only if the document instance accepts it.
        builder.applyRedactions(new ReplacementBuilder.RedactionHandler()
        {
            @Override
            public boolean accept(RedactionDescription description)
            {
                return instance.isRedactionAccepted(description);
            }
        }, group);

        return builder.toString();
    }

    /**
     * Replace occurrences of text with regex.
     *
     * @param instance        Current document instance.
     * @param text            Text where replace occurrences.
     * @param regEx           Regex expression to search.
     * @param replacementText Text to replace.
     * @param license         License
     * @param group           The option value to apply.
     * @return The replacement text.
     */
    public static final ReplacementText replaceWithRegex(final DocumentFormatInstance instance, String text, Regex regEx, String replacementText, LicenseValidation license, int group) throws IllegalArgumentException
    {
        // Rejects a null regex, and also the case where both the expression text and the
        // replacement pass the StringExtensions.isNullOrEmpty check.
        if (regEx == null || (StringExtensions.isNullOrEmpty(regEx.toString()) && StringExtensions.isNullOrEmpty(replacementText)))
        {
            throw new IllegalArgumentException("Regular expression is null or expression and replacement value are empty!");
        }

        // The builder receives mapOptions(group), while applyRedactions below receives the
        // unmapped group.
        final ReplacementBuilder builder = RedactionTextHelper.redactTextWithReplacement(
                text,
                regEx,
                replacementText,
                license,
                mapOptions(group)
        );

        ReplacementText result = new ReplacementText();

        // Changed is the negation of applyRedactions' return value.
        result.setChanged(!builder.applyRedactions(new ReplacementBuilder.RedactionHandler()
        {
            @Override
            public boolean accept(RedactionDescription description)
            {
                return instance.isRedactionAccepted(description);
            }
        }, group));

        result.setText(builder.toString());

        return result;
    }

    /**
     * Maps the option value to the value passed to the text helper.
     */
    static int mapOptions(int group)
    {
        // 0 and 4 both map to 3, and 1, 2, 3 map to 4, 5, 6. Any other value, including negatives,
        // maps to 0.
        switch (group)
        {
            case 0:
            case 4:
                return 3;
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Replaces current file extension with another
     *
     * @param instance Current document instance.
     * @param newText  File extension to use.
     */
    public static final void applyText(DocumentFormatInstance instance, String newText)
    {
        // Despite the method name, only the file extension is changed.
        instance.setFileExtension(newText);
    }

    /**
     * Consumes the iterator completely, so it cannot be reused afterwards.
     */
    private static <T> List<T> toList(Iterator<T> iterator)
    {
        List<T> list = new ArrayList<T>();
        while (iterator.hasNext())
        {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * Selects up to count pages starting at index, counted from the start or the end. The result
     * keeps document order. Example with 5 pages: Begin, index 1, count 2 gives pages 1 and 2. The
     * other origin, index 0, count 2 gives 3 and 4. A count of zero or less, or an index outside
     * the range, selects nothing.
     */
    public static final <T> GenericList<T> selectPages(Iterator<T> pages, PageSeekOrigin origin, int index, int count)
    {
        List<T> pagesList = toList(pages);
        int pageCount = pagesList.size();
        int pageStep = origin == PageSeekOrigin.Begin ? 1 : -1;
        // For a non-Begin origin, index 0 is the last page, which is pageCount - 1.
        int startPage = origin == PageSeekOrigin.Begin ? index : (pageCount - 1 - index);
        ArrayList<Integer> selectedPages = new ArrayList<Integer>();
        // The loop stops at count pages or at either end of the document, whichever comes first,
        // so the result may hold fewer than count pages.
        for (int page = startPage;
             selectedPages.size() < count && page >= 0 && page <= pageCount - 1;
             page += pageStep)
        {
            selectedPages.add(page);
        }
        int i = 0;
        GenericList<T> original = new GenericList<T>();
        for (T p : pagesList)
        {
            // i is the zero-based position of p in pagesList.
            if (selectedPages.contains(i++))
            {
                original.add(p);
            }
        }
        return original;
    }

    /**
     * Creates an iterator of page numbers with specified count
     * of pages in the document.
     *
     * @param pages The array of pages to get indices from.
     */
    public static final Iterator<Integer> pageIndexIterator(final Image[] pages)
    {
        // Yields 0 through pages.length - 1, one per page. It throws NoSuchElementException once
        // exhausted, and remove does nothing.
        return new Iterator<Integer>()
        {
            private int _position = 0;

            @Override
            public boolean hasNext()
            {
                return pages.length > _position;
            }

            @Override
            public Integer next()
            {
                if (hasNext())
                {
                    return _position++;
                }
                throw new NoSuchElementException();
            }

            @Override
            public void remove()
            {
            }
        };
    }
}
