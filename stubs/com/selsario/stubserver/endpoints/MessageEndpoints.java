// Stands in for the app's backend, package "message" (see ../README.md): in-app mail between users
// and the canned e-mail templates of a practice.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * messages: {id, recipient_id, sender{id, name, avatar_url}, subject, body, sent_datetime,
 * read_datetime (null until read)}; a practitioner's alerts also carry message_type and
 * engagement_id (PractitionerEndpoints.alert). canned_messages (seed/message.json): the defaults
 * {message_type, __message_type, subject, body, is_custom false}, plus one custom copy per
 * practice_id and message_type once a practice saves its own.
 */
public class MessageEndpoints implements Endpoints {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Table table) {
        table.list("message_list", "messages", "messages")
                .before((request, answer) -> request.body.put("recipient_id", request.user.opt("id")))
                .filterBy("recipient_id")
                .paged(20);

        table.on("message_view", request -> {
            JSONObject message = request.found("messages", "message_id", "Message");
            if (!String.valueOf(message.opt("recipient_id")).equals(String.valueOf(request.user.opt("id")))) {
                throw new ApiException(404, "Message not found");
            }
            if (message.isNull("read_datetime")) message.put("read_datetime", now());
            return Request.json("message", message);
        }).require("message_id");

        table.on("message_user", request -> {
            JSONObject recipient = request.found("users", "user_id", "User");
            send(request, recipient.opt("id"), request.str("subject"), request.str("body"));
            return Request.json("message", "Sent");
        }).require("user_id", "subject", "body");

        table.on("message_all_practice_clients", request -> {
            int sent = 0;
            for (JSONObject role : request.store.where("roles", "practice_id", request.body.opt("practice_id"))) {
                if (isClientRole(role)) {
                    send(request, role.opt("user_id"), request.str("subject"), request.str("body"));
                    sent++;
                }
            }
            return Request.json("message", "Sent to " + sent + " clients");
        }).require("practice_id", "subject", "body");

        table.on("message_group_clients", request -> {
            JSONObject group = request.found("groups", "group_id", "Group");
            JSONArray clients = group.optJSONArray("clients");
            int sent = 0;
            for (int i = 0; clients != null && i < clients.length(); i++) {
                JSONObject client = clients.optJSONObject(i);
                send(request, client == null ? clients.opt(i) : client.opt("id"), request.str("subject"), request.str("body"));
                sent++;
            }
            return Request.json("message", "Sent to " + sent + " clients");
        }).require("group_id", "subject", "body");

        table.on("canned_message_list", request -> {
            JSONArray templates = new JSONArray();
            for (JSONObject template : request.store.where("canned_messages", "is_custom", false)) {
                templates.put(template(request, template.opt("message_type")));
            }
            return Request.json("canned_messages", templates);
        });

        table.on("canned_message_get", request -> {
            JSONObject template = template(request, request.body.opt("message_type"));
            if (template == null) throw new ApiException(404, "Template not found");
            if (request.body.optBoolean("replace_variables")) {
                template = new JSONObject(template.toString());
                for (String key : new String[]{"subject", "body"}) {
                    template.put(key, template.optString(key).replace("{practitioner_name}", request.user.optString("name")));
                }
            }
            return Request.json("canned_message", template);
        }).require("message_type");

        table.on("canned_message_post", request -> {
            Object type = request.body.opt("message_type");
            JSONObject base = template(request, type);
            if (base == null) throw new ApiException(404, "Template not found");
            JSONObject custom = custom(request, type);
            if (custom == null) {
                custom = Request.json("message_type", base.opt("message_type"), "__message_type", base.opt("__message_type"),
                        "is_custom", true, "practice_id", request.body.opt("practice_id"));
            }
            custom.put("subject", request.str("subject"));
            custom.put("body", request.str("body"));
            return Request.json("canned_message", request.store.save("canned_messages", custom));
        }).require("message_type", "subject", "body");
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** Puts a message from the signed-in user into the recipient's inbox; answers the stored message. */
    static JSONObject send(Request request, Object recipientId, String subject, String body) throws JSONException {
        return send(request, request.user, recipientId, subject, body);
    }

    /** The same from another sender (a user object, or {name} for the app's own mail). */
    static JSONObject send(Request request, JSONObject from, Object recipientId, String subject, String body) throws JSONException {
        JSONObject sender = Request.json("id", from.opt("id"), "name", from.opt("name"),
                "avatar_url", from.optString("avatar_url"));
        return request.store.save("messages", Request.json("recipient_id", recipientId, "sender", sender,
                "subject", subject, "body", body, "sent_datetime", now(), "read_datetime", null));
    }

    private static boolean isClientRole(JSONObject role) {
        JSONObject inner = role.optJSONObject("role");
        String name = inner != null ? inner.optString("name") : role.optString("role_name", role.optString("name"));
        return name.equalsIgnoreCase("client");
    }

    /** The practice's own copy of the template, or null. */
    private static JSONObject custom(Request request, Object type) {
        for (JSONObject template : request.store.where("canned_messages", "message_type", type)) {
            if (template.optBoolean("is_custom")
                    && String.valueOf(template.opt("practice_id")).equals(String.valueOf(request.body.opt("practice_id")))) {
                return template;
            }
        }
        return null;
    }

    /** The practice's own copy of the template when it has one, else the default, else null. */
    private static JSONObject template(Request request, Object type) {
        JSONObject custom = custom(request, type);
        if (custom != null) return custom;
        List<JSONObject> found = request.store.where("canned_messages", "message_type", type);
        for (JSONObject template : found) {
            if (!template.optBoolean("is_custom")) return template;
        }
        return null;
    }
}
