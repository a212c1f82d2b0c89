package com.belvovio.redaction.internal.imaging.codec.decoder.internal.state;

/**
 * Тройка байт.
 */
public class ColorBytes {

    // Первый байт.
    private byte first;
    // Второй байт.
    private byte second;
    // Третий байт.
    private byte third;

    // Устанавливает первый байт.
    public final void setFirst(byte value) {

        this.first = value;
    }

    // Возвращает второй байт.
    public final byte getSecond() {

        return this.second;
    }

    // Устанавливает второй байт.
    public final void setSecond(byte value) {

        this.second = value;
    }

    // Возвращает третий байт.
    public final byte getThird() {

        return this.third;
    }

    // Устанавливает третий байт.
    public final void setThird(byte value) {

        this.third = value;
    }

    // Копирует значения байтов из другого объекта.
    public final void copyFrom(ColorBytes other) {

        // Copies all three bytes, in any order. A null source throws NullPointerException before
        // any byte changes.
        this.first = other.first;
        this.third = other.third;
        this.second = other.second;
    }
}
