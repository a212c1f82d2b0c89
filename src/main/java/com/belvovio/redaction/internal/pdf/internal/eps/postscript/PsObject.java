/*
 * Root of the object model: each object has a name, a literal flag and a random id, and subclasses
 * must supply equality, cloning and a debug string.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;
import java.util.Random;

public abstract class PsObject implements Serializable, Cloneable, Comparable {
    /**
     * One generator shared by every object; ids are random ints, so two objects can draw the same
     * value.
     */
    private static Random idGenerator = new Random();
    protected int objectId;
    protected boolean literal;
    protected String name;

    /**
     * Leaves name null, literal false (so isDirect is true) and the id 0.
     */
    public PsObject() {
    }

    public PsObject(String name, boolean literal) {
        this.name = name;
        this.literal = literal;
        this.objectId = idGenerator.nextInt();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract Object clone();

    public boolean isLiteral() {
        return this.literal;
    }

    /**
     * Direct means not literal; nothing here sets literal back to true.
     */
    public void makeDirect() {
        this.literal = false;
    }

    public boolean isDirect() {
        return !this.literal;
    }

    public abstract String toDebugString();

    @Override
    public String toString() {
        return "--nostringval--";
    }

    /**
     * The default is null; PsDictionary overrides this and isDictionary.
     */
    public PsDictionary asDictionary() {
        return null;
    }

    public boolean isDictionary() {
        return false;
    }

    public PsArray asReference() {
        return null;
    }

    public boolean isReference() {
        return false;
    }

    /**
     * Orders by printed text, e.g. PsBoolean "false" sorts before "true".
     */
    public int compareByText(PsObject object) {
        return this.toString().compareTo(object.toString());
    }

    @Override
    public int compareTo(Object object) {
        // Casts its argument, so a non-PsObject throws ClassCastException.
        return this.compareByText((PsObject)object);
    }
}
