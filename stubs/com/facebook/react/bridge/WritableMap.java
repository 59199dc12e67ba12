package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native's WritableMap: a map that is handed to JS. */
public class WritableMap extends HashMap<String, Object> {
    public void putString(String key, String value) {
        put(key, value);
    }

    public boolean hasKey(String name) {
        return containsKey(name);
    }
}
