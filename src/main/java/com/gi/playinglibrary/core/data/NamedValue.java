/*
 * Mutable pair of a name and a float value. The no-argument constructor starts with an empty name
 * and a value of zero.
 */
package com.gi.playinglibrary.core.data;

/**
 * Used to store float values with a name
 *
 */
public class NamedValue {

    private String name;
    private float value;

    public NamedValue() {
        this("", 0F);
    }

    public NamedValue(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
