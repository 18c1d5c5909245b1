// Part of the stand-in for the app's backend (see README.md here): the in-memory data.
package com.selsario.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named collections of JSONObjects. Objects are handed out live: change one and it is changed in
 * the store. Ids are compared as text, so 3 and "3" are the same id.
 */
public class Store {

    private final Map<String, List<JSONObject>> collections = new LinkedHashMap<>();

    private List<JSONObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    public synchronized List<JSONObject> all(String name) {
        return new ArrayList<>(collection(name));
    }

    public synchronized JSONObject find(String name, Object id) {
        return findBy(name, "id", id);
    }

    public synchronized JSONObject findBy(String name, String field, Object value) {
        for (JSONObject item : collection(name)) {
            if (same(item.opt(field), value)) return item;
        }
        return null;
    }

    public synchronized List<JSONObject> where(String name, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : collection(name)) {
            if (same(item.opt(field), value)) found.add(item);
        }
        return found;
    }

    /** Adds the item, giving it the next free id when it has none; an item with a stored id replaces it. */
    public synchronized JSONObject save(String name, JSONObject item) {
        List<JSONObject> items = collection(name);
        if (!item.has("id")) {
            int max = 0;
            for (JSONObject other : items) max = Math.max(max, other.optInt("id"));
            try {
                item.put("id", max + 1);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (same(items.get(i).opt("id"), item.opt("id"))) {
                items.set(i, item);
                return item;
            }
        }
        items.add(item);
        return item;
    }

    public synchronized boolean remove(String name, Object id) {
        return collection(name).removeIf(item -> same(item.opt("id"), id));
    }

    /** Adds every object of every collection in {"collection": [objects], ...}. */
    public synchronized void merge(JSONObject seed) throws JSONException {
        for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray items = seed.getJSONArray(name);
            for (int i = 0; i < items.length(); i++) {
                save(name, items.getJSONObject(i));
            }
        }
    }
}
