package com.belvovio.redaction.internal.imaging.codec.decoder.internal.position;

import com.belvovio.redaction.internal.imaging.codec.decoder.internal.state.State;

/**
 * Состояние с позицией в кодовом потоке.
 */
public class PositionState extends State {

    /**
     * This long position is separate from the inherited anchor's int position; setting one leaves
     * the other as it is.
     */
    private long position;

    /**
     * position starts at 0 even when other is a PositionState; only State fields are taken from
     * it.
     */
    public PositionState(State other) {
        super(other);
    }


    // Возвращает текущую позицию в кодовом потоке.
    public final long getPosition() {

        return this.position;
    }

    // Устанавливает текущую позицию в кодовом потоке.
    public final void setPosition(long value) {

        this.position = value;
    }
}
