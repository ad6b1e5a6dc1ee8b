package com.lanvelor.fnsdk.core.entity;

import java.util.ArrayList;

/**
 * Request parameters in insertion order. Adding a key that is already there replaces its value in
 * place.
 */
public class SsjjFNParameters {
    private final ArrayList<String> keys = new ArrayList<String>();
    private final ArrayList<String> values = new ArrayList<String>();

    public SsjjFNParameters() {
    }

    public void add(String key, String value) {
        int i = keys.indexOf(key);
        if (i >= 0) {
            values.set(i, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    public void addAll(SsjjFNParameters other) {
        if (other == null) {
            return;
        }
        for (int i = 0; i < other.size(); i++) {
            add(other.getKey(i), other.getValue(i));
        }
    }

    public void clear() {
        keys.clear();
        values.clear();
    }

    public int size() {
        return keys.size();
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public String getValue(String key) {
        int i = keys.indexOf(key);
        return i >= 0 ? values.get(i) : null;
    }

    public String getValue(int index) {
        return values.get(index);
    }
}
