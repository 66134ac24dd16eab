/*
 * Holds one config entry as id, value and time, with getters only, so nothing here sets it.
 */
package com.example.guagua.mode;

public class Config {
    private int id;
    private int value;
    private int time;

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public int getTime() {
        return time;
    }
}
