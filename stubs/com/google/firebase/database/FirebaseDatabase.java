/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a small
 * working replacement that keeps the whole tree in memory. Only the members the app calls.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tree is nested maps of string keys; leaves are strings, numbers and booleans. A write copies
 * the maps along its path, so a value once read never changes under its reader. At first use the
 * tree is loaded from the JSON file that the system property "stubs.database" names; unset, the
 * database starts empty.
 */
public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aInt = a.matches("-?(0|[1-9][0-9]{0,8})"), bInt = b.matches("-?(0|[1-9][0-9]{0,8})");
            if (aInt && bInt) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            if (aInt != bInt) return aInt ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;
    private Object root;
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("stubs.database");
            if (file != null) {
                try {
                    instance.root = fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Cannot load " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
    }

    /** A new key that sorts after every key pushed before it. */
    synchronized String pushKey() {
        return String.format("-%013d%06d", System.currentTimeMillis(), ++pushCount);
    }

    /** Returns a copy of node with value at path; maps left empty are dropped, as Firebase does. */
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = newNode();
        if (node instanceof Map) {
            map.putAll(cast(node));
        }
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(JSONObject json) throws JSONException {
        Map<String, Object> map = newNode();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : value);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object node) {
        return (Map<String, Object>) node;
    }
}
