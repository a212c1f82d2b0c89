package com.belvovio.redaction.internal.imaging.codec.decoder.internal.state;

/**
 * Позиция в кодовом потоке.
 */
public class Anchor {

    /**
     * Neither field has a setter; both change only through copyFrom.
     */
    private int position;
    private byte level;

    // Возвращает позицию в потоке.
    public int getPosition() {

        return this.position;
    }

    // Копирует позицию и уровень из другого якоря.
    public final void copyFrom(Anchor other) {

        // Copies values, so this anchor keeps its identity. A null source throws
        // NullPointerException.
        this.level = other.level;
        this.position = other.position;
    }
}
