// Stands in for the app's backend, package "document" (see ../README.md): the Nutrition (type 1) and
// Guidance (type 2) documents of the content library.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * content_documents (seed/document.json): {id, document_type, name, description, practice{name},
 * attachments[{attachment_name, attachment_url}]}. An attachment_url that starts with "/" is a
 * path on this server and goes out with the server's address in front.
 */
public class DocumentEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        table.list("document_list", "content_documents", "data").filterBy("document_type")
                .then((request, answer) -> {
                    JSONArray documents = answer.getJSONArray("data");
                    for (int i = 0; i < documents.length(); i++) {
                        documents.put(i, withAddress(request, documents.getJSONObject(i)));
                    }
                });
        table.on("document_get", request ->
                Request.json("data", withAddress(request, request.found("content_documents", "id", "Document"))))
                .require("id");
    }

    private static JSONObject withAddress(Request request, JSONObject document) throws JSONException {
        JSONObject copy = new JSONObject(document.toString());
        JSONArray attachments = copy.optJSONArray("attachments");
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            JSONObject attachment = attachments.getJSONObject(i);
            if (attachment.optString("attachment_url").startsWith("/")) {
                attachment.put("attachment_url", request.baseUrl + attachment.optString("attachment_url"));
            }
        }
        return copy;
    }
}
