package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's FindReplaceOptions. A search by Pattern follows the
 * pattern's own flags; match case applies to plain-string searches, which nothing here makes.
 */
public class FindReplaceOptions {

    /**
     * Direction, match case and legacy order are stored but never read, so they change no search
     * here, unlike in the word-processing engine.
     */
    private int direction;
    private boolean matchCase;
    private boolean useLegacyOrder;
    private IReplacingCallback replacingCallback;

    public void setDirection(int value) {
        direction = value;
    }

    public void setMatchCase(boolean value) {
        matchCase = value;
    }

    public void setUseLegacyOrder(boolean value) {
        useLegacyOrder = value;
    }

    public IReplacingCallback getReplacingCallback() {
        return replacingCallback;
    }

    public void setReplacingCallback(IReplacingCallback value) {
        replacingCallback = value;
    }
}
