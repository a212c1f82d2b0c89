/*
 * Expands the cue shorthand into cue-before and cue-after, passing the raw value nodes to the
 * target without parsing them here.
 */
package com.belvovio.redaction.internal.css.internal.properties;

public class CueProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.ShorthandProperty {
    @Override
    public String getName() {
        return "cue";
    }

    @Override
    public int getId() {
        return 87;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public void expand(com.belvovio.redaction.internal.core.api.sdk.internal.context.ParserContext context, com.belvovio.redaction.internal.core.api.sdk.internal.parser.PropertyTarget target, com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode value, boolean important) {
        com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.IGenericList cues = com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNodes.toList(value);

        // More than two nodes is an error, reported with the text of the third node.
        if (cues.size() > 2) {
            throw com.belvovio.redaction.internal.core.api.sdk.internal.parser.CssErrors.invalidValue(((com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode) cues.getItem(2)).toString());
        }

        // a single value applies to both cue-before and cue-after
        if (cues.size() == 1) {
            cues.addItem(cues.getItem(0));
        }

        // With two nodes the first goes to cue-before and the second to cue-after, so a b gives
        // before a and after b. Both longhands share the important flag.
        target.setProperty("cue-before", (com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode) cues.getItem(0), important);
        target.setProperty("cue-after", (com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode) cues.getItem(1), important);
    }
}
