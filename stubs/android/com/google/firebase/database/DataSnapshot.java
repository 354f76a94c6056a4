/*
 * Stand-in for a Realtime Database snapshot (see FirebaseDatabase): getValue maps the node onto
 * the class asked for, as the SDK does, here with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        // Gson fills fields directly and needs no no-argument constructor, unlike the SDK, which
        // throws without one.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(value), valueType);
    }
}
