// Part of the stand-in for the app's backend (see README.md here): the endpoints of one URL package.
package com.selsario.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The general handler: each method registers one endpoint of this package over a Store
 * collection. idField names the body field that holds the item's id (the item's own key is "id").
 */
public class Table {

    /** Body fields that NetworkClient adds to every request; never saved. */
    public static final String[] META = {"package_version", "app_version", "current_role_type"};

    final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    /** A custom endpoint. */
    public Endpoint on(String name, Action action) {
        Endpoint endpoint = new Endpoint(action);
        endpoints.put(name, endpoint);
        return endpoint;
    }

    /** {answerKey: [items]}, narrowed by filterBy/paged. */
    public Endpoint list(String name, String collection, String answerKey) {
        Endpoint[] self = new Endpoint[1];
        self[0] = on(name, request -> {
            Endpoint endpoint = self[0];
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject item : request.store.all(collection)) {
                boolean keep = true;
                for (String field : endpoint.filters) {
                    if (!request.missing(field) && !String.valueOf(item.opt(field)).equals(request.str(field))) keep = false;
                }
                if (keep) items.add(item);
            }
            if (endpoint.pageSize > 0) return Request.page(items, request.body.optInt("page", 0), endpoint.pageSize, answerKey);
            return Request.json(answerKey, new JSONArray(items));
        });
        return self[0];
    }

    /** {answerKey: the item whose id is body[idField]}; 404 when there is none. */
    public Endpoint get(String name, String collection, String idField, String answerKey) {
        return on(name, request -> Request.json(answerKey, request.found(collection, idField, answerKey)))
                .require(idField);
    }

    /**
     * When body[idField] is set (and not -1) the stored item gets the body's fields (404 when there
     * is none); otherwise the body is saved as a new item. Answers {answerKey: item}.
     */
    public Endpoint post(String name, String collection, String idField, String answerKey) {
        return on(name, request -> {
            JSONObject fields = Request.without(request.body, META);
            fields.remove(idField);
            JSONObject item;
            if (request.missing(idField) || request.str(idField).equals("-1")) {
                item = request.store.save(collection, fields);
            } else {
                item = request.found(collection, idField, answerKey);
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("id")) item.put(key, fields.get(key));
                }
            }
            return Request.json(answerKey, item);
        });
    }

    /** Removes the item whose id is body[idField]: {"message": "Deleted"}; 404 when there is none. */
    public Endpoint delete(String name, String collection, String idField) {
        return on(name, request -> {
            JSONObject item = request.found(collection, idField, "Item");
            request.store.remove(collection, item.opt("id"));
            return Request.json("message", "Deleted");
        }).require(idField);
    }
}
