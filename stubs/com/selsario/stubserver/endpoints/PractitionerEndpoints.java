// Stands in for the app's backend, package "practitioner" (see ../README.md): the practitioner's
// home dashboard.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * practitioner_home: alert_count = the signed-in user's unread messages that are alerts (they carry
 * a message_type, see MessageEndpoints); welcome_video = the guid of the practice's welcome video
 * once it is published (PracticeEndpoints keeps it on the practice), else "".
 */
public class PractitionerEndpoints implements Endpoints {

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
}
