/*
 * Stand-in for the Firebase Realtime Database client's Query (see FirebaseDatabase): reads of the
 * in-memory tree, with orderByChild and equalTo.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equalTo);
    }

    /** Keeps the children whose child orderBy is this very string; a stored number never matches. */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    /** Answers once, later, on the main thread, with the data as it is then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(filter(database.read(path))));
            }
        });
    }

    private Object filter(Object value) {
        if (orderBy == null || equalTo == null || !(value instanceof Map)) {
            return value;
        }
        Map<String, Object> kept = FirebaseDatabase.newNode();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.cast(value).entrySet()) {
            Object child = new DataSnapshot(entry.getValue()).child(orderBy).getValue();
            if (equalTo.equals(child)) {
                kept.put(entry.getKey(), entry.getValue());
            }
        }
        return kept.isEmpty() ? null : kept;
    }
}
