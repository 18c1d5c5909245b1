// Stands in for the app's backend, package "practitioner" (see ../README.md): the practitioner's
// home dashboard.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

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
    }
}
