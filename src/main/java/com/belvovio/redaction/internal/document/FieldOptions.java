package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FieldFormatOptions;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * Holds the options that control field handling in a document.
 */
public final class FieldOptions {
    /**
     * The getters below only read these fields, so each option keeps whatever value it was last
     * given, and null for an object option that was never given one.
     */
    private int fieldUpdateCultureSource;
    private IFieldUpdateCultureProvider fieldUpdateCultureProvider;
    private boolean bidiTextSupportedOnUpdate;
    private IFieldUserPromptRespondent userPromptRespondent;
    private IComparisonExpressionEvaluator comparisonExpressionEvaluator;
    private String defaultDocumentAuthor;
    private String customTocStyleSeparator;
    private boolean legacyNumberFormat;
    private boolean useInvariantCultureNumberFormat;
    private IBarcodeGenerator barcodeGenerator;
    private IFieldDatabaseProvider fieldDatabaseProvider;
    private IBibliographyStylesProvider bibliographyStylesProvider;
    private FieldFormatOptions cultureInfo;
    private UserInformation currentUser;
    private ToaCategories toaCategories;
    private String fileName;
    private String templateName;
    private IFieldResultFormatter resultFormatter;
    private IFieldUpdatingCallback fieldUpdatingCallback;
    private IFieldUpdatingProgressCallback fieldUpdatingProgressCallback;
    /**
     * Starts as an empty array, so getBuiltInTemplatesPaths returns an empty array rather than
     * null until a value is assigned.
     */
    private String[] builtInTemplatesPaths = new String[0];
    private Document document;

    /**
     * Package-private, so only code in this package creates options, each instance tied to one
     * document.
     */
    FieldOptions(Document document) {
        this.document = document;
    }

    /**
     * Gets the culture source to be used when fields are updated.
     */
    public final int getFieldUpdateCultureSource() {
        return fieldUpdateCultureSource;
    }

    /**
     * Gets the object responsible for providing the culture used for field updates.
     */
    public final IFieldUpdateCultureProvider getFieldUpdateCultureProvider() {
        return fieldUpdateCultureProvider;
    }

    /**
     * Gets a value indicating whether to update fields to support bidirectional text.
     */
    public final boolean isBidiTextSupportedOnUpdate() {
        return bidiTextSupportedOnUpdate;
    }

    /**
     * Gets the user prompt respondent.
     */
    public final IFieldUserPromptRespondent getUserPromptRespondent() {
        return userPromptRespondent;
    }

    /**
     * Gets the comparison expression evaluator.
     */
    public final IComparisonExpressionEvaluator getComparisonExpressionEvaluator() {
        return comparisonExpressionEvaluator;
    }

    /**
     * Gets the default document author.
     */
    public final String getDefaultDocumentAuthor() {
        return defaultDocumentAuthor;
    }

    /**
     * Gets the custom separator used for TOC styles.
     */
    public final String getCustomTocStyleSeparator() {
        return customTocStyleSeparator;
    }

    /**
     * Gets a value indicating whether a number format switch is set to the old
     * number format.
     */
    public final boolean getLegacyNumberFormat() {
        return legacyNumberFormat;
    }

    /**
     * Gets a value indicating whether a number format switch is set to use an
     * invariant culture number format.
     */
    public final boolean getUseInvariantCultureNumberFormat() {
        return useInvariantCultureNumberFormat;
    }

    /**
     * Gets number format flag.
     */
    final int getNumberFormatFlags() {
        // Starts at zero so an unset option adds nothing. The legacy format is tied to 4 and the
        // invariant-culture format to 8, two distinct bits, so both options can be carried in one
        // int.
        int flags = 0;
        flags = ObjectUtils.selectInt(flags, 4, getLegacyNumberFormat());
        flags = ObjectUtils.selectInt(flags, 8, getUseInvariantCultureNumberFormat());
        return flags;
    }

    /**
     * Gets barcode generator to generate a barcode.
     */
    public final IBarcodeGenerator getBarcodeGenerator() {
        return barcodeGenerator;
    }

    /**
     * Gets the provider of data records pertaining to the document or an external database.
     */
    public final IFieldDatabaseProvider getFieldDatabaseProvider() {
        return fieldDatabaseProvider;
    }

    /**
     * Gets the object providing access to bibliography style descriptions.
     */
    public final IBibliographyStylesProvider getBibliographyStylesProvider() {
        return bibliographyStylesProvider;
    }

    /**
     * Gets the culture information used for field formatting.
     */
    final FieldFormatOptions getCultureInfo() {
        // Package-private: this culture information is used for formatting inside the package and
        // is not part of the public getters.
        return cultureInfo;
    }

    /**
     * Gets the current user information.
     */
    public final UserInformation getCurrentUser() {
        return currentUser;
    }

    /**
     * Gets the current user or a default user if one is not defined.
     */
    final UserInformation getCurrentUserOrDefault() {
        // A null current user falls back to the shared default, so callers of this method never
        // need their own null check.
        return getCurrentUser() != null ? getCurrentUser() : UserInformation.getDefaultUser();
    }

    /**
     * Gets the categories to display in the Table of Authorities.
     */
    public final ToaCategories getToaCategories() {
        return toaCategories;
    }

    /**
     * Gets the categories to display in the Table of Authorities or a default list of categories.
     */
    final ToaCategories getToaCategoriesOrDefault() {
        // A null category list falls back to the defaults, so the Table of Authorities always has
        // categories to show.
        return getToaCategories() != null ? getToaCategories() : ToaCategories.getDefaultCategories();
    }

    /**
     * Gets the file name of the document.
     */
    public final String getFileName() {
        return fileName;
    }

    /**
     * Gets the name of the template attached to the document.
     */
    public final String getTemplateName() {
        return templateName;
    }

    /**
     * Gets object responsible for formatting field results.
     */
    public final IFieldResultFormatter getResultFormatter() {
        return resultFormatter;
    }

    /**
     * Gets the paths of the built-in templates.
     */
    public final String[] getBuiltInTemplatesPaths() {
        // The stored array itself is returned, so changes to its elements are seen by these
        // options.
        return builtInTemplatesPaths;
    }

    /**
     * Gets the callback notified while fields are updated.
     */
    public final IFieldUpdatingCallback getFieldUpdatingCallback() {
        return fieldUpdatingCallback;
    }

    /**
     * Gets interface of callback for progress notifications.
     */
    public final IFieldUpdatingProgressCallback getFieldUpdatingProgressCallback() {
        return fieldUpdatingProgressCallback;
    }
}
