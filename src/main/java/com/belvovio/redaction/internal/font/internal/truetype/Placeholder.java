/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

class Placeholder {

    public Placeholder() {
    }
}
