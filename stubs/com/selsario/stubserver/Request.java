// Part of the stand-in for the app's backend (see README.md here): one call to an endpoint.
package com.selsario.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Request {

    /** The posted JSON (multipart text parts become string fields). */
    public final JSONObject body;
    public final Store store;
    /** The signed-in user (the "users" object of the token), or null on open endpoints without a token. */
    public final JSONObject user;
    /** "http://host:port" as the client called it, for URLs in answers. */
    public final String baseUrl;
    /** Multipart file parts by part name. */
    public final Map<String, List<Upload>> files;
    private final ApiServer server;

    Request(ApiServer server, JSONObject body, JSONObject user, String baseUrl, Map<String, List<Upload>> files) {
        this.server = server;
        this.store = server.store();
        this.body = body;
        this.user = user;
        this.baseUrl = baseUrl;
        this.files = files;
    }

    public String str(String field) {
        return body.optString(field);
    }

    /** True when the field is absent, null or blank. */
    public boolean missing(String field) {
        return body.isNull(field) || String.valueOf(body.opt(field)).trim().isEmpty();
    }

    /** The stored object of collection whose id is body[field]; 404 "<what> not found" when there is none. */
    public JSONObject found(String collection, String field, String what) {
        JSONObject item = store.find(collection, body.opt(field));
        if (item == null) throw new ApiException(404, what + " not found");
        return item;
    }

    public List<Upload> files(String part) {
        return files.getOrDefault(part, Collections.emptyList());
    }

    /** Keeps the bytes and returns the URL where the server serves them (GET). */
    public String saveFile(Upload upload) {
        return baseUrl + server.saveFile(upload);
    }

    /** A JSONObject from key, value pairs: Request.json("message", "Saved", "id", 3). */
    public static JSONObject json(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
        }
        return object;
    }

    /** {key: page (from 0) of the items, size to a page, paginate_info{total_pages, current_page}}. */
    public static JSONObject page(List<JSONObject> items, int page, int size, String key) throws JSONException {
        int from = Math.min(items.size(), page * size);
        return json(key, new JSONArray(items.subList(from, Math.min(items.size(), from + size))),
                "paginate_info", json("total_pages", Math.max(1, (items.size() + size - 1) / size), "current_page", page));
    }

    /** Puts every key of from into into. */
    public static void putAll(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** A copy of an object without the given keys. */
    public static JSONObject without(JSONObject object, String... keys) throws JSONException {
        JSONObject copy = new JSONObject(object.toString());
        for (String key : keys) copy.remove(key);
        return copy;
    }
}
