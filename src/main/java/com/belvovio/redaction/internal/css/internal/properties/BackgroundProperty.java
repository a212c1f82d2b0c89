/*
 * Splits one background shorthand value into five longhand lists (attachment, color, image,
 * position, repeat). Each value node is sorted by its kind, and text nodes are sorted by which
 * longhand's keyword dictionary knows the normalized text. Those dictionaries are read from the
 * longhand properties themselves through the parser context, so the sorting follows whatever
 * keywords those properties hold. After sorting, color receives a fallback when nothing was routed
 * to it, and all five lists go to setLonghand with the same important flag.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import java.util.Iterator;

public class BackgroundProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.ShorthandProperty {
    @Override
    public String getName() {
        return "background";
    }

    @Override
    public int getId() {
        return 17;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public void expand(com.belvovio.redaction.internal.core.api.sdk.internal.context.ParserContext context, com.belvovio.redaction.internal.core.api.sdk.internal.parser.PropertyTarget target, com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode value, boolean important) {
        // Each longhand is fetched by id from the context and cast to the property base type it is
        // expected to have. If the registered property has another type, the cast fails with
        // ClassCastException before any node is read.
        com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary backgroundAttachmentKeywords = ((com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordProperty) context.getProperty(18)).getKeywords();
        com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary backgroundColorKeywords = ((com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordProperty) context.getProperty(20)).getKeywords();
        com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary backgroundImageKeywords = ((com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.ImageProperty) context.getProperty(21)).getKeywords();
        com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary backgroundPositionKeywords = ((com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordOrValueProperty) context.getProperty(23)).getKeywords();
        com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary backgroundRepeatKeywords = ((com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordProperty) context.getProperty(24)).getKeywords();
        // Nodes are appended in the order they appear in the shorthand, so a longhand fed by
        // several nodes keeps their relative order.
        com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList backgroundAttachmentValues = new com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList backgroundColorValues = new com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList backgroundImageValues = new com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList backgroundPositionValues = new com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList backgroundRepeatValues = new com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList<>();
        // The iterator is held outside the try so the finally block can dispose of it whether the
        // loop ends normally or through an exception.
        Iterator iterator = com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNodes.toList(value).getIterator();

        try {
            while (iterator.hasNext()) {
                com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode val = (com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode) iterator.next();
                switch (val.getKind()) {
                    case 4:
                        // this node kind carries no background value
                        break;
                    // A node of this kind belongs to no single longhand, so it is copied into all
                    // five lists.
                    case 12:
                        backgroundAttachmentValues.addItem(val);
                        backgroundColorValues.addItem(val);
                        backgroundImageValues.addItem(val);
                        backgroundPositionValues.addItem(val);
                        backgroundRepeatValues.addItem(val);
                        break;
                    // This whole range of kinds counts as position values only.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        backgroundPositionValues.addItem(val);
                        break;
                    case 24:
                    case 41:
                        backgroundImageValues.addItem(val);
                        break;
                    case 27:
                        backgroundColorValues.addItem(val);
                        break;
                    case 35:
                        // Normalized text is tried against the dictionaries in a fixed order, and
                        // the first dictionary that knows the word wins. A word found in two
                        // dictionaries therefore goes to the earlier longhand: attachment, then
                        // color, image, position and repeat.
                        String str = com.belvovio.redaction.internal.core.api.sdk.ms.System.Strings.normalize(val.getText());
                        if (backgroundAttachmentKeywords.get(str) != null) {
                            backgroundAttachmentValues.addItem(val);
                        } else if (backgroundColorKeywords.get(str) != null) {
                            backgroundColorValues.addItem(val);
                        } else if (backgroundImageKeywords.get(str) != null) {
                            backgroundImageValues.addItem(val);
                        } else if (backgroundPositionKeywords.get(str) != null) {
                            backgroundPositionValues.addItem(val);
                        } else if (backgroundRepeatKeywords.get(str) != null) {
                            backgroundRepeatValues.addItem(val);
                        } else if (!"auto".equals(str)) {
                            throw unexpectedValueType(val.getKind());
                        }
                        break;
                    // Any node kind not listed above is rejected, also before any longhand is
                    // written.
                    default:
                        throw unexpectedValueType(val.getKind());
                }
            }
        } finally {
            // Runs on both normal exit and exceptions, and releases the iterator only when it
            // implements Disposable.
            if (com.belvovio.redaction.internal.core.api.sdk.internal.runtime.TypeUtils.isInstanceOf(iterator, com.belvovio.redaction.internal.core.api.sdk.ms.System.Disposable.class)) {
                ((com.belvovio.redaction.internal.core.api.sdk.ms.System.Disposable) iterator).dispose();
            }

        }

        // Color is the only longhand given a fallback: with no color node it receives a node with
        // text initial, while the other four lists may reach setLonghand empty.
        if (backgroundColorValues.size() == 0) {
            backgroundColorValues.addItem(com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNodes.create(null, "initial"));
        }

        setLonghand(target, "background-attachment", backgroundAttachmentValues, important);
        setLonghand(target, "background-color", backgroundColorValues, important);
        setLonghand(target, "background-image", backgroundImageValues, important);
        setLonghand(target, "background-position", backgroundPositionValues, important);
        setLonghand(target, "background-repeat", backgroundRepeatValues, important);
    }
}
