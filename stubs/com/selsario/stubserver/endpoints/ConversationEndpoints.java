// Stands in for the app's backend, package "conversation" (see ../README.md): one-to-one chats.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * conversations: {id, members: [user id, user id]}. chats: {id, conversation_id, user{id, name},
 * message, created_date}. chat_list answers a page of chats newest first (the app reverses each
 * page and puts it above the ones it holds).
 */
public class ConversationEndpoints implements Endpoints {

    static final int PAGE_SIZE = 20;

    @Override
    public void register(Table table) {
        table.on("conversation_list", request -> {
            JSONArray answer = new JSONArray();
            for (JSONObject conversation : request.store.all("conversations")) {
                if (!isMember(conversation, request.user)) continue;
                JSONObject other = other(request, conversation);
                List<JSONObject> chats = request.store.where("chats", "conversation_id", conversation.opt("id"));
                JSONObject last = chats.isEmpty() ? null : chats.get(chats.size() - 1);
                answer.put(Request.json("id", conversation.opt("id"),
                        "name", other == null ? "" : other.optString("name"),
                        "image_url", other == null ? "" : other.optString("avatar_url"),
                        "last_message", last == null ? "" : last.optString("message"),
                        "last_conversation_time", last == null ? "" : last.optString("created_date")));
            }
            return Request.json("conversations", answer);
        });

        table.on("conversation_1to1_create", request -> {
            JSONObject target = request.found("users", "to_user", "User");
            for (JSONObject conversation : request.store.all("conversations")) {
                if (isMember(conversation, request.user) && isMember(conversation, target)) {
                    return Request.json("conversation_id", conversation.opt("id"));
                }
            }
            JSONArray members = new JSONArray().put(request.user.opt("id")).put(target.opt("id"));
            JSONObject conversation = request.store.save("conversations", Request.json("members", members));
            return Request.json("conversation_id", conversation.opt("id"));
        }).require("to_user");

        table.on("chat_list", request -> {
            JSONObject conversation = conversation(request);
            List<JSONObject> chats = request.store.where("chats", "conversation_id", conversation.opt("id"));
            Collections.reverse(chats);
            return Request.json("data", Request.page(chats, request.body.optInt("page", 0), PAGE_SIZE, "chats"));
        }).require("conversation_id");

        table.on("chat_post", request -> {
            JSONObject conversation = conversation(request);
            JSONObject chat = request.store.save("chats", Request.json("conversation_id", conversation.opt("id"),
                    "user", Request.json("id", request.user.opt("id"), "name", request.user.opt("name")),
                    "message", request.str("message").trim(),
                    "created_date", MessageEndpoints.now()));
            return Request.json("data", chat);
        }).require("conversation_id", "message");
    }

    /** The conversation of body.conversation_id; 404 unless the signed-in user is in it. */
    private static JSONObject conversation(Request request) {
        JSONObject conversation = request.found("conversations", "conversation_id", "Conversation");
        if (!isMember(conversation, request.user)) throw new ApiException(404, "Conversation not found");
        return conversation;
    }

    /** Over the user's conversations: the chats from others after the user's own last one. */
    static int unreadChats(Request request) {
        int unread = 0;
        for (JSONObject conversation : request.store.all("conversations")) {
            if (!isMember(conversation, request.user)) continue;
            int unanswered = 0;
            for (JSONObject chat : request.store.where("chats", "conversation_id", conversation.opt("id"))) {
                JSONObject from = chat.optJSONObject("user");
                unanswered = from != null && same(from.opt("id"), request.user.opt("id")) ? 0 : unanswered + 1;
            }
            unread += unanswered;
        }
        return unread;
    }

    private static boolean isMember(JSONObject conversation, JSONObject user) {
        JSONArray members = conversation.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (String.valueOf(members.opt(i)).equals(String.valueOf(user.opt("id")))) return true;
        }
        return false;
    }

    private static JSONObject other(Request request, JSONObject conversation) throws JSONException {
        JSONArray members = conversation.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (!String.valueOf(members.opt(i)).equals(String.valueOf(request.user.opt("id")))) {
                return request.store.find("users", members.opt(i));
            }
        }
        return null;
    }
}
