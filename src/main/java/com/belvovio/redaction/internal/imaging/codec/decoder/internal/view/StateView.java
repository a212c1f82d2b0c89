/*
 * Adds nothing to State; its constructor shares the given state's Info, Anchor and Settings
 * objects.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.view;

import com.belvovio.redaction.internal.imaging.codec.decoder.internal.state.State;

/**
 * Производное состояние без дополнительных полей.
 */
public class StateView extends State {

    public StateView(State other) {
        super(other);
    }
}
