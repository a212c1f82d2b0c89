package com.belvovio.redaction.internal.uri.internal.schemes;

import com.belvovio.redaction.internal.common.lib.imaging.internal.system.Constants;
import com.belvovio.redaction.internal.common.lib.imaging.internal.system.Uri;

/**
 * Any-URI value; a value without a scheme is passed to the base as "anyuri:" plus the value.
 */
 class AnyUri extends Uri {
    public String uri;

    static boolean hasScheme(String value) {
        int k = Constants.indexOf(value, ':');
        if (k < 0) return false;
        // Only text before the first colon is checked; a leading colon leaves it empty, so ":x"
        // counts as having a scheme.
        for (int i = 0; i < k; i++) {
            switch (value.charAt(i)) {
                case '+':
                case '-':
                case '.':
                    continue;
                default:
                    // Non-ASCII letters and digits also pass, and a digit may come first.
                    if (Character.isLetterOrDigit(value.charAt(i)))
                        continue;
                    return false;
            }
        }
        return true;
    }

    public AnyUri(String uri) {
        // The scheme test runs once, deciding both the prefix and the flag passed to the base.
        this(uri, hasScheme(uri));
    }

    private AnyUri(String uri, boolean hasScheme) {
        super(hasScheme ? uri : Constants.concat("anyuri:", uri), !hasScheme);
        // Keeps the caller's string without the added prefix; equals, hashCode and toString all
        // use it.
        this.uri = uri;
    }

    /**
     * Compares the original string values of two URIs.
     *
     * @param a first URI
     * @param b second URI
     * @return whether both hold the same string
     */
    public static boolean sameUri(AnyUri a, AnyUri b) {
        return Constants.equalStrings(a.uri, b.uri);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AnyUri)
            return sameUri((AnyUri) obj, this);
        return false;
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
