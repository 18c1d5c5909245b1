// Stands in for the app's backend, package "practitioner" (see ../README.md): the practitioner's
// home dashboard.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * practitioner_home: alert_count = the signed-in user's unread messages that are alerts (they carry
 * a message_type, see MessageEndpoints); welcome_video = the guid of the practice's welcome video
 * once it is published (PracticeEndpoints keeps it on the practice), else "". Alerts are made by
 * alert() when a client sets or tracks a game plan's goal or submits an intake form.
 */
public class PractitionerEndpoints implements Endpoints {

    static final int GOAL_SELECT = 6, INTAKE_UPDATE = 8, GOAL_TRACKING = 9;

    @Override
    public void register(Table table) {
        table.on("practitioner_home", request -> {
            int alerts = 0;
            for (JSONObject message : request.store.where("messages", "recipient_id", request.user.opt("id"))) {
                if (message.has("message_type") && message.isNull("read_datetime")) alerts++;
            }
            JSONObject practice = request.store.find("practices", request.body.opt("practice_id"));
            JSONObject video = practice == null ? null : practice.optJSONObject("welcome_video");
            String guid = video != null && video.optBoolean("is_publish") ? video.optString("guid") : "";
            return Request.json("alert_count", alerts, "welcome_video", guid);
        });

        // practitioner_alerts: the unread alerts (messages with a message_type: 6 set goal, 9 track
        // goal, else intake; each names its engagement_id) as alert_messages, the other unread
        // messages counted, and the chats of others not yet answered in the user's conversations.
        table.on("practitioner_alerts", request -> {
            JSONArray alerts = new JSONArray();
            int unreadMessages = 0;
            for (JSONObject message : request.store.where("messages", "recipient_id", request.user.opt("id"))) {
                if (!message.isNull("read_datetime")) continue;
                if (!message.has("message_type")) {
                    unreadMessages++;
                    continue;
                }
                alerts.put(Request.json("message_type", message.get("message_type"), "description", message.optString("subject"),
                        "message_id", message.get("id"), "engagement_id", message.opt("engagement_id")));
            }
            return Request.json("unread_chat_count", ConversationEndpoints.unreadChats(request), "unread_message_count", unreadMessages, "alert_messages", alerts);
        });
    }

    /**
     * An alert from the signed-in client about the game plan: an unread message of that type with
     * the engagement_id, "<client's name> <what>" as subject, to the practitioner their client role
     * in the game plan's practice names, else to the practice's first practitioner.
     */
    static void alert(Request request, JSONObject engagement, int type, String what) throws JSONException {
        Object named = null, first = null;
        for (JSONObject role : request.store.where("roles", "practice_id", engagement.opt("practice_id"))) {
            String name = role.getJSONObject("role").optString("name");
            if (name.equals("client") && same(role.opt("user_id"), request.user.opt("id")) && !role.isNull("practitioner_id")) named = role.opt("practitioner_id");
            if (name.equals("practitioner") && first == null) first = role.opt("user_id");
        }
        String subject = request.user.optString("name") + " " + what;
        MessageEndpoints.send(request, named != null ? named : first, subject, subject).put("message_type", type).put("engagement_id", engagement.opt("id"));
    }
}
