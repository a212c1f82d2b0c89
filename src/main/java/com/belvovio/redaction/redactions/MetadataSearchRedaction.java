package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IMetadataAccess;
import com.belvovio.redaction.integration.MetadataItem;
import com.belvovio.redaction.integration.RedactionUtils;
import com.belvovio.redaction.internal.core.ported.ms.System.DeepCloneable;
import com.belvovio.redaction.internal.core.ported.ms.System.Text.RegularExpressions.RegexWrapper;
import com.belvovio.redaction.internal.core.ported.ms.System.StringFormatter;
import com.belvovio.redaction.internal.core.ported.ms.lang.TypeUtils;
import com.belvovio.redaction.licensing.LicenseManager;
import com.belvovio.redaction.licensing.LicenseValidation;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Metadata redaction using a regular expression to search inside values for text to replace. Optionally, RegularExpression can be used to specify the names of the metadata fields to process.
 */
public class MetadataSearchRedaction extends MetadataRedaction {
    /**
     * Null only if a Pattern-based constructor is given a null pattern; the String constructors
     * always wrap the pattern.
     */
    private RegexWrapper valueRegex;


    /**
     * Represents the regular expression to look for the field values.
     */
    public final Pattern getValueExpression() {
        return RegexWrapper.toPattern(getValueRegex());
    }

    final RegexWrapper getValueRegex() {
        return valueRegex;
    }

    private void setValueRegex(RegexWrapper valueRegex) {
        this.valueRegex = valueRegex;
    }

    private String replacement;

    /**
     * Gets the replacement text.
     */
    public final String getReplacement() {
        return replacement;
    }

    private void setReplacement(String value) {
        replacement = value;
    }

    private RegexWrapper keyRegex;

    /**
     * When set, restricts handling only to fields which name matches this regular expression.
     */
    public final Pattern getKeyExpression() {
        return RegexWrapper.toPattern(getKeyRegex());
    }

    final RegexWrapper getKeyRegex() {
        return keyRegex;
    }

    private void setKeyRegex(RegexWrapper keyRegex) {
        this.keyRegex = keyRegex;
    }

    @Override
    public String getDescription() {
        // Keys appear in the description only when a key expression was supplied.
        String search = getKeyRegex() != null ? StringFormatter.format("keys \"{0}\", values \"{1}\"", getKeyRegex(), getValueRegex()) : StringFormatter.format("values \"{0}\"", getValueRegex());
        return StringFormatter.format("{0} (serching for {1} in \"{2}\")", super.getDescription(), search, MetadataFilters.toString(getFilter()));
    }

    /**
     * Initializes a new instance of the {@link MetadataSearchRedaction} class.
     *
     * @param valuePattern The regular expression to look for in field values.
     * @param replacement  The replacement text.
     */
    public MetadataSearchRedaction(String valuePattern, String replacement) {
        this(new RegexWrapper(valuePattern), replacement, null);
    }

    /**
     * Initializes a new instance of the {@link MetadataSearchRedaction} class.
     *
     * @param valuePattern The regular expression to look for in field values.
     * @param replacement  The replacement text.
     * @param keyPattern   The regular expression to look for field names.
     */
    public MetadataSearchRedaction(String valuePattern, String replacement, String keyPattern) {
        this(new RegexWrapper(valuePattern), replacement, new RegexWrapper(keyPattern));
    }

    /**
     * Initializes a new instance of the {@link MetadataSearchRedaction} class.
     *
     * @param valueRegex  The regular expression to look for in field values.
     * @param replacement The replacement text.
     */
    public MetadataSearchRedaction(Pattern valueRegex, String replacement) {
        this(RegexWrapper.fromPattern(valueRegex), replacement);
    }

    MetadataSearchRedaction(RegexWrapper valueRegex, String replacement) {
        this(valueRegex, replacement, null);
    }

    /**
     * Initializes a new instance of the {@link MetadataSearchRedaction} class.
     *
     * @param valueRegex  The regular expression to look for in field values.
     * @param replacement The replacement text.
     * @param keyRegex    The regular expression to look for field names.
     */
    public MetadataSearchRedaction(Pattern valueRegex, String replacement, Pattern keyRegex) {
        this(RegexWrapper.fromPattern(valueRegex), replacement, RegexWrapper.fromPattern(keyRegex));
    }

    MetadataSearchRedaction(RegexWrapper valueRegex, String replacement, RegexWrapper keyRegex) {
        super(-1);

        setReplacement(replacement);

        setValueRegex(valueRegex);

        // When no key expression is given, the field stays null, and isApplicableTo then accepts
        // every field name.
        if (keyRegex != null) {
            setKeyRegex(keyRegex);
        }
    }

    /**
     * Checks if metadata field is applicable.
     *
     * @param metadataField The metadata field to check.
     * @return {@code true} if applicable.
     */
    @Override
    protected boolean isApplicableTo(MetadataItem metadataField) {
        // A null key regex means every field qualifies. Otherwise the field's original name must
        // match before its values are searched.
        if (getKeyRegex() == null ? true : (getKeyRegex() == null ? false : getKeyRegex().isMatch(metadataField.getOriginalName())))

        {
            //iterate through each value of the metadata field
            {
                // Returns true on the first matching value. A field with no values is never
                // applicable.
                Iterator<String> oldYieldValue = metadataField.getValues().iterator();
                try {
                    while (oldYieldValue.hasNext()) {
                        String v = oldYieldValue.next();
                        {
                            if (getValueRegex().isMatch(v)) {
                                return true;
                            }
                        }
                    }
                } finally {
                    // The finally block disposes the iterator even on the early return, and only
                    // when it is DeepCloneable.
                    if (TypeUtils.isInstance(oldYieldValue, DeepCloneable.class)) {
                        ((DeepCloneable) oldYieldValue).dispose();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Applies defined metadata redaction to specific{@link IMetadataAccess} instance.
     *
     * @param metadataItem         The metadata field.
     * @param metadataInstance The metadata instance.
     * @return The result of the redaction returned in the RedactorLogEntry object.
     */
    @Override
    protected RedactorLogEntry applyTo(MetadataItem metadataItem, IMetadataAccess metadataInstance) {
        // Null when the metadata access is not a DocumentFormatInstance; it is passed on to the
        // replacement unchanged.
        DocumentFormatInstance instance = TypeUtils.as(metadataInstance, DocumentFormatInstance.class);
        // The license is read once per call and shared by every value replaced below.
        LicenseValidation license = LicenseManager.getLicense();

        if (isApplicableTo(metadataItem)) {
            boolean modified = false;
            // Values are edited on a clone, so the original item is untouched unless
            // changeMetadata is actually called.
            MetadataItem clonedItem = metadataItem.createClone();

            for (int i = 0; i < clonedItem.getValues().size(); i++) {
                String value = clonedItem.getValues().get(i);

                //check if match succeeds

                if (getValueRegex().isMatch(value)) {
                    // The wrapper is converted back to a Pattern on each matching value. Only
                    // values that match are rewritten.
                    clonedItem.getValues().set(i, RedactionUtils.replaceWithPattern(instance, value, getValueExpression(), getReplacement(), 1, license));
                    modified = true;
                }
            }

            // Metadata is written back only if at least one value changed.
            if (modified) {
                return new RedactorLogEntry(this, metadataInstance.changeMetadata(clonedItem));
            }
        }

        // Reached when the key or value expression does not match, and also when nothing was
        // modified.
        return new RedactorLogEntry(this, RedactionResult.skipped(StringFormatter.format("Not applicable metadata item: {0}", metadataItem.getOriginalName())));
    }
}
