/*
 * Replaces regex matches inside metadata values, optionally only for items whose original name
 * matches a second pattern. Every public constructor funnels into the package-private one taking
 * the value pattern, replacement and optional key pattern, which passes MetadataFilter.All to the
 * base as the type filter. isApplicableTo screens an item by key and by any matching value.
 * applyTo repeats that check, rewrites matching values on a clone and hands the clone to the
 * metadata access, or returns a skipped entry.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;
import com.belvovio.redaction.internal.c.a.ms.d.M;
import com.belvovio.redaction.internal.c.a.ms.d.ao;
import com.belvovio.redaction.internal.c.a.ms.d.i.a.e;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 Represents a redaction that replaces matching metadata values.
 */
public class MetadataSearchRedaction extends MetadataRedaction {
    /**
     Gets or sets the regex value pattern to search for.
     */
    public final Pattern getValueExpression() {
        // Builds the Pattern returned to callers from the stored value through e.h.
        return e.h(getValueRegex());
    }

    final e getValueRegex() {
        return valueExpression;
    }

    private void setValueRegex(e valueRegex) {
        valueExpression = valueRegex;
    }

    private e valueExpression;

    /**
     Gets or sets the text to replace matching metadata values with.
     */
    private String replacement;

    public final String getReplacement() {
        return replacement;
    }

    private void setReplacement(String value) {
        replacement = value;
    }

    /**
     Gets or sets the key pattern to apply the redaction to.
     <p/>
     If <c>null</c>, all keys will be processed.
     */
    public final Pattern getKeyExpression() {
        return e.h(getKeyRegex());
    }

    final e getKeyRegex() {
        return keyExpression;
    }

    private void setKeyRegex(e keyRegex) {
        keyExpression = keyRegex;
    }

    private e keyExpression;

    /**
     Initializes a new instance of the {@link MetadataSearchRedaction} class.
     */
    public MetadataSearchRedaction(String valuePattern, String replacement) {
        // No key pattern is given, so the key stays null and every item name qualifies.
        this(new e(valuePattern), replacement, null);
    }

    /**
     Initializes a new instance of the {@link MetadataSearchRedaction} class.
     */
    public MetadataSearchRedaction(String valuePattern, String replacement, String keyPattern) {
        this(new e(valuePattern), replacement, new e(keyPattern));
    }

    /**
     Initializes a new instance of the {@link MetadataSearchRedaction} class.
     */
    public MetadataSearchRedaction(Pattern valueRegex, String replacement) {
        // Pattern arguments are converted with e.a before they reach the shared constructor.
        this(e.a(valueRegex), replacement);
    }

    MetadataSearchRedaction(e valueRegex, String replacement) {
        this(valueRegex, replacement, null);
    }

    /**
     Initializes a new instance of the {@link MetadataSearchRedaction} class.
     */
    public MetadataSearchRedaction(Pattern valueRegex, String replacement, Pattern keyRegex) {
        this(e.a(valueRegex), replacement, e.a(keyRegex));
    }

    MetadataSearchRedaction(e valueRegex, String replacement, e keyRegex) {
        super(MetadataFilter.All);
        this.setReplacement(replacement);
        this.setValueRegex(valueRegex);

        // Leaving keyExpression null is what makes isApplicableTo skip the name check.
        if (keyRegex != null) {
            this.setKeyRegex(keyRegex);
        }
    }

    protected boolean isApplicableTo(MetadataItem item) {
        // With a key pattern, the item's original name, not its dictionary key, must match; after
        // that, one matching value is enough to return true.
        if (this.getKeyRegex() == null || this.getKeyRegex() != null && this.getKeyRegex().isMatch(item.getOriginalName())) {
            Iterator iterator = item.getValueList().iterator();
            try {
                while (iterator.hasNext()) {
                    if (this.getValueRegex().isMatch((String) iterator.next())) {
                        return true;
                    }
                }
            } finally {
                // This block runs on every exit, including the early return, so dispose is called
                // whenever c.is(iterator, M.class) is true.
                if (c.is(iterator, M.class)) {
                    ((M) iterator).dispose();
                }
            }
        }

        return false;
    }

    protected RedactionLogEntry applyTo(final MetadataItem item, IMetadataAccess metadata) {
        // One context from a.bd() is shared by every value replaced in this call.
        a ctx = a.bd();

        if (this.isApplicableTo(item)) {
            boolean isChanged = false;
            // Changes are made on a clone, so the passed-in item stays untouched; the clone is
            // what changeMetadata receives.
            MetadataItem newItem = item.createClone();

            for (int index = 0; index < newItem.getValueList().size(); index++) {
                String value = newItem.getValueList().get_Item(index);

                // Each value is tested again because applicability only shows that some value
                // matches; values that do not match are kept as they are.
                if (this.getValueRegex().isMatch(value)) {
                    al result =
                            q.a(value, this.getValueRegex(), this.getReplacement(), ctx);

                    // The object passed here forwards each RedactionDescription to Redactor.b, and
                    // RedactionType.Metadata is passed along with it.
                    result.a(new al.a() {
                        public boolean a(RedactionDescription description) {
                            return Redactor.b(description);
                        }

                        public String getDelegateId() {
                            return "BelvoVio.Redaction.Redactor.IsRedactionAccepted(BelvoVio.Redaction.Redactions.RedactionDescription)";
                        }
                    }, RedactionType.Metadata);

                    // Values are overwritten by index in the clone's list, which is why the loop
                    // uses an index rather than an iterator.
                    newItem.getValueList().set_Item(index, result.toString());
                    isChanged = true;
                }
            }

            if (isChanged) {
                return new RedactionLogEntry(this, metadata.changeMetadata(newItem));
            }
        }

        // Reached when the item is not applicable or nothing changed; the message names the item,
        // e.g. "Not applicable metadata item: Author".
        return new RedactionLogEntry(this,
                RedactionResult.skipped(ao.format("Not applicable metadata item: {0}", item.getOriginalName())));
    }
}
