package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

/**
 * Holds a named set of geometry option values.
 */
public final class GeometryOptions implements Copyable {
    /**
     * Defaults: width 1, flag 0, empty data.
     */
    private int width = 1;
    private int flag = 0;
    /**
     * data is never null. It starts empty, and setData stores an empty array when given null.
     */
    private byte[] data = new byte[0];
    private String name;

    public GeometryOptions(String name) {
        setName(name);
    }

    /**
     * Gets name of option.
     * 
     * @return The field value.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name of option.
     * 
     * @param value The field value.
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets width.
     * 
     * @return The field value.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets width.
     * 
     * @param value The field value.
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets data.
     * 
     * @return The field value.
     */
    public byte[] getData() {
        // Returns the stored array itself, so writes by the caller change this object.
        return data;
    }

    /**
     * Sets data; a copy of the given array is stored, null stores an empty array.
     * 
     * @param value The field value.
     */
    public void setData(byte[] value) {
        // Passing the already stored array leaves it as is, without copying.
        if (value == data) {
            return;
        }
        if (null == value) {
            data = new byte[0];
        } else {
            // A separate copy is stored, so later changes to the caller's array do not reach this
            // object.
            data = new byte[value.length];
            System.arraycopy(value, 0, data, 0, value.length);
        }
    }

    /**
     * Gets flag.
     * 
     * @return The field value.
     */
    public int getFlag() {
        return flag;
    }

    /**
     * Sets flag.
     * 
     * @param value The field value.
     */
    public void setFlag(int value) {
        flag = value;
    }

    public GeometryOptions copy() {
        return new GeometryOptions(this);
    }

    /**
     * Goes through setData, so the copy owns its own data array rather than sharing the source's.
     */
    private GeometryOptions(GeometryOptions src) {
        setName(src.getName());
        setWidth(src.getWidth());
        setFlag(src.getFlag());
        setData(src.getData());
    }

    @Override
    public Object copy5() {
        return copy();
    }
}
