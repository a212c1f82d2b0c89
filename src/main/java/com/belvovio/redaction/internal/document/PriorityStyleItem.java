/*
 * Gives subclasses a constant kind, priority and sort key, and a new default handler on each
 * createHandler call; the final methods keep subclasses from changing these.
 */
package com.belvovio.redaction.internal.document;

/** Base for style items with a fixed priority and sort key. */
abstract class PriorityStyleItem extends StyleItemBase {
    protected PriorityStyleItem(StyleContext2 styleContext, int priority) {
        super(styleContext, priority, 1);
    }

    @Override
    final ParseNode createHandler() {
        return new DefaultStyleHandler();
    }

    @Override
    final int getPriority() {
        // Returns a constant whatever priority the constructor passed on.
        return Integer.MIN_VALUE + 3;
    }

    @Override
    final int getSortKey() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected final int getKind() {
        return 1;
    }
}
