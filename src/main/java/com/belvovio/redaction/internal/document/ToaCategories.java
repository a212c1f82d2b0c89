package com.belvovio.redaction.internal.document;

/// <summary>
/// Allows customizing the heading for each category of the table of authorities.
/// </summary>
public class ToaCategories
{
    /**
     * Shared by getDefaultCategories. The public constructor builds an independent set each time.
     */
    private static ToaCategories defaultInstance = new ToaCategories();

    private com.belvovio.redaction.internal.chart.axis.internal.IndexMap<String> categoryNames = new com.belvovio.redaction.internal.chart.axis.internal.IndexMap<String>();

    /// <summary>
    /// Initializes an instance of this class.
    /// </summary>
    public ToaCategories()
    {
        // Categories are numbered 1 to 7. Other numbers have no heading here.
        categoryNames.set(1, "Cases");
        categoryNames.set(2, "Statutes");
        categoryNames.set(3, "Other Authorities");
        categoryNames.set(4, "Rules");
        categoryNames.set(5, "Treatises");
        categoryNames.set(6, "Regulations");
        categoryNames.set(7, "Constitutional Provisions");
    }

    /// <summary>
    /// Returns the default heading names for each category of a table of authorities.
    /// </summary>
    public static ToaCategories getDefaultCategories()
    {
        return defaultInstance;
    }

    /// <summary>
    /// Returns a heading text for the specified category.
    /// </summary>
    public String get(int number)
    {
        String name;
        if ((name = categoryNames.get(number)) != null)
            return name;

        // Unknown categories fall back to their number as text. For example, 8 gives "8".
        return Integer.toString(number);
    }
}
