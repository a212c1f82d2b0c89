package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Пара таблиц со ссылкой на контекст.
 */
public class Lookup {
    // Ссылка на родительский контекст.
    private Context context;

    // Первая таблица.
    private int[][] tableA;

    // Вторая таблица.
    private int[][] tableB;

    public Ref ref;

    // Возвращает первую таблицу.
    public final int[][] getTableA() {

        return this.tableA;
    }

    // Устанавливает первую таблицу.
    public final void setTableA(int[][] value) {

        // Stores the array itself, not a copy, so later writes through either reference are seen
        // by both.
        this.tableA = value;
    }

    // Возвращает вторую таблицу.
    public final int[][] getTableB() {

        return this.tableB;
    }

    // Устанавливает вторую таблицу.
    public final void setTableB(int[][] value) {

        this.tableB = value;
    }

    // Возвращает ссылку на родительский контекст.
    public final Context getContext() {

        return this.context;
    }

    // Устанавливает ссылку на родительский контекст.
    public final void setContext(Context value) {

        // Stores the reference only. The Context's own lookup field is not updated, so the caller
        // must set both sides.
        this.context = value;
    }
}
