/*
 * Bundles an Info, an Anchor, Settings, two flags and a counter. The protected constructor builds
 * a subclass from an existing state by sharing its Info, Anchor and Settings objects. copyFrom
 * takes the Info and Anchor references but copies Settings values into this state's own object.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.state;

import com.belvovio.redaction.internal.imaging.codec.decoder.internal.owner.StateOwner;

/**
 * Базовое состояние.
 */
public class State {
    private Info info;
    // Позиция в кодовом потоке.
    private Anchor anchor;
    private Settings settings;

    private boolean flagA;
    private boolean flagB;
    private long counter;

    // Владелец, создаваемый для каждого состояния.
    private final StateOwner owner = StateOwner.create();

    public State() {
        this.anchor = new Anchor();
        this.info = new Info();
        this.settings = new Settings();
    }

    // Разделяет вложенные объекты другого состояния и копирует его скалярные поля.
    protected State(State other) {
        // Field initializers run after this call, so even a copied state gets its own new
        // StateOwner rather than the source's.
        super();
        // A null source gets fresh nested objects and default flags and counter, just like the
        // public constructor.
        if (other == null) {
            this.anchor = new Anchor();
            this.info = new Info();
            this.settings = new Settings();
            return;
        }
        // Shared by reference: settings changed through either state are seen by both until
        // setSettings replaces one side's object.
        this.info = other.info;
        this.anchor = other.anchor;
        this.settings = other.settings;

        this.flagA = other.flagA;
        this.flagB = other.flagB;

        this.counter = other.counter;
    }

    // Возвращает владельца состояния.
    public final StateOwner getOwner() {
        return owner;
    }

    // Возвращает настройки текущего состояния.
    public final Settings getSettings() {
        return settings;
    }

    // Задает настройки текущего состояния.
    public final void setSettings(Settings settings) {
        // Swaps the reference only; states still sharing the old Settings object keep it.
        this.settings = settings;
    }

    public final boolean isFlagA() {
        return this.flagA;
    }

    public final void setFlagA(boolean value) {
        this.flagA = value;
    }

    public final boolean isFlagB() {
        return this.flagB;
    }

    public final void setFlagB(boolean value) {
        this.flagB = value;
    }

    public final long getCounter() {
        return this.counter;
    }

    public final void setCounter(long value) {
        this.counter = value;
    }

    // Возвращает якорь текущей позиции в потоке.
    public final Anchor getAnchor() {
        return this.anchor;
    }


    // Копирует значения полей из другого состояния.
    public final void copyFrom(State other) {
        this.flagB = other.flagB;
        this.flagA = other.flagA;
        this.info = other.info;
        this.anchor = other.anchor;
        this.counter = other.counter;
        // Настройки копируются по значению, собственный объект настроек сохраняется.
        Settings source = other.settings;
        // Writes into this state's settings object, so any state sharing it through the copy
        // constructor sees the new values too; a null other or null settings throws
        // NullPointerException.
        this.settings.colors.copyFrom(source.colors);
        this.settings.kind = source.kind;
        this.settings.hidden = source.hidden;
        this.settings.locked = source.locked;
        this.settings.enabled = source.enabled;
        this.settings.active = source.active;
        this.anchor.copyFrom(other.anchor);
    }

}
