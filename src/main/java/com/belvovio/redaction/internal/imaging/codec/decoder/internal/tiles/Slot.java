package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Слот с координатами и битами состояния.
 */
public class Slot {

    // Битовые флаги слота.
    private byte bits;
    public int x;
    public int y;
    public int z;

    // Возвращает битовые флаги слота.
    public final byte getBits() {

        return this.bits;
    }

    // Устанавливает битовые флаги слота.
    public final void setBits(byte value) {

        this.bits = value;
    }
}
