/*
 * Holds a Sample created in the constructor and an int grid that starts null.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Хранилище отсчета и таблицы.
 */
public class Holder {

    private Sample sample;

    public int[][] grid;

    public Holder() {
        this.sample = new Sample();
    }

    // Возвращает отсчет.
    public final Sample getSample() {

        return this.sample;
    }

    // Устанавливает отсчет.
    public final void setSample(Sample value) {
        // Replaces the reference; callers holding the previous Sample keep the old object.
        this.sample = value;
    }
}
